/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it renders
 * the stack trace and its causes to text and starts a background POST of that text to
 * Constant.OPEN_API_ERROR, together with device, user and location fields. It then writes the same
 * text to crash.txt under getPath(), sleeps ten seconds so the upload can run, and kills the
 * process. init must receive a Context before any crash, because postError reads mContext for
 * every field it sends.
 */
package com.garravio.webcore.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.BaiduLocationAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 需要在Application中注册，为了要在程序启动器就监控整个程序。
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Copies Constant.DEBUG.
	 */
	public static final boolean DEBUG = Constant.DEBUG;
	public static final String TAG = "CrashHandler";
	/**
	 * The name is appended directly to getPath(). The writer, the reader and mHandler all use the
	 * same name.
	 */
	private String fileName = "crash.txt";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = null;
	// 程序的Context对象
	private Context mContext;
	/**
	 * postReport fills this with the log's lines joined together without line breaks.
	 */
	String result;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the instance.
	 * getInstance therefore has to be called first on a thread that has a Looper, such as the main
	 * thread, or construction throws. Any message sent to it deletes the crash log.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			File file = new File(getPath()+fileName);
			if(file.exists()) file.delete();
		};
	};
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Creates the single instance lazily on first call.
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		mContext = context;
		// The previous default is read before this instance replaces it. In the reverse order,
		// getDefaultUncaughtExceptionHandler would return this instance, and delegating to it
		// would recurse.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//如果不设为CrashHandler.instance，程序还是会弹出错误，所以此处应该调用setDefaultUncaughtExceptionHandler（）将其设为程序的默认handler。
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当程序中有未被捕获的异常，系统将会调用此方法。
	 * 如果交给系统处理，系统会出现错误提示框，用户体验不好，所以让程序自己来处理，即包装！
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true on every path, so the crash always ends in the
		// sleep-and-kill branch. The saved default handler is reached only when handleException
		// returns false.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// 等待错误日志上传后结束进程
			try {
				// This waits for the background thread started by postError, which is never
				// joined. An upload that takes longer than ten seconds is cut off by the kill
				// below.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			// System.exit(10) follows the kill to end the VM if the process is still running.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * @param ex
	 *            异常信息
	 * @return true 如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable counts as handled with nothing recorded, so the process is still
		// killed.
		if (ex == null) {
			return true;
		}
		ex.getLocalizedMessage();
		// The trace is saved and uploaded before the caller sleeps.
		saveCrashInfoToFile(ex);
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @param ex
	 * @return 返回文件名称,便于将文件传送到服务器
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		// printStackTrace already includes "Caused by" sections. Walking getCause prints each
		// cause again as its own trace, so nested causes appear more than once in the text.
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		// The upload starts before the disk write, so a failing write does not stop the report
		// from being sent.
		postError(result);
		printWriter.close();
		try {
			if (!new File(getPath()).exists()) {
				new File(getPath()).mkdirs();
			}
			File file = new File(getPath()+fileName);
			// Both branches end in a fresh file, because FileOutputStream creates the file anew.
			// The log holds only the latest crash.
			if (!file.exists()) {
				file.createNewFile();
			}else{
				file.delete();
			}
			// UTF-8 here matches the charset postReport reads with.
			Writer fr = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			fr.write(result);
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the log back only if a crash file is present.
	 */
	private void sendCrashReportsToServer(Context ctx) {
		File file = new File(getPath()+fileName);
		if(file.exists()) {
			postReport(file);
		}
	}
	/**
	 * Lines are appended without separators, so line breaks are lost. On a read error, result
	 * keeps its previous value.
	 */
	private void postReport(File file) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String str = "";
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendPreviousReportsToServer() {
	}
	/**
	 * The request runs on its own thread because Android disallows network calls on the main
	 * thread. Each field is read from mContext when the thread runs, not when the crash is caught.
	 */
	public void postError(final String errorStr){
		new Thread(new Runnable() {

			@Override
			public void run() {

				String mUniqueID = SystemInfoUtil.getUniqueID(mContext);
				BaiduLocationAPI mBaiduLocation = BaiduLocationAPI.getInstance(mContext.getApplicationContext());
				String ipAddress = SystemInfoUtil.getIpAddress(mContext);
				BasicNameValuePair error = null;
				// The fixed digit suffix becomes part of the sent "e" value.
				String errorMsg = errorStr + "198601011212";
				try {
					// The text is URL-encoded here and encoded again by UrlEncodedFormEntity, so
					// it is double-encoded on the wire. A space becomes "+" here and then "%2B".
					errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If encoding fails, the "e" field is sent with a null value.
					errorMsg = null;
				}
				error = new BasicNameValuePair("e", errorMsg);

				System.out.println("error == " + errorMsg);
				BasicNameValuePair t2 = new BasicNameValuePair("t2", UserData.getUserToken(mContext));
				BasicNameValuePair source = new BasicNameValuePair("_s", "1");
				BasicNameValuePair uid = new BasicNameValuePair("_uuid", mUniqueID);
				BasicNameValuePair ip = new BasicNameValuePair("_ip", ipAddress);

				BasicNameValuePair m = new BasicNameValuePair("m", UserData.getUserUID(mContext));
				BasicNameValuePair mid = new BasicNameValuePair("mid", Common.getMid(mContext));
				BasicNameValuePair app_version = new BasicNameValuePair("_av", SystemInfoUtil.getVersionCode(mContext));
				BasicNameValuePair app_versionName = new BasicNameValuePair("_avn", SystemInfoUtil.getVersionName(mContext));

				// _i sends the same unique ID as _uuid.
				BasicNameValuePair i = new BasicNameValuePair("_i", SystemInfoUtil.getUniqueID(mContext));

				BasicNameValuePair _pm = new BasicNameValuePair("_pm", SystemInfoUtil.getMODEL());
				BasicNameValuePair _pv = new BasicNameValuePair("_pv", SystemInfoUtil.getRELEASE());

				BasicNameValuePair _sw = null, _sh = null;
				// If Common throws while reading the screen size, both dimensions are sent as "0".
				try {
					_sw = new BasicNameValuePair("_sw", String.valueOf(Common.getWidth(mContext)));
					_sh = new BasicNameValuePair("_sh", String.valueOf(Common.getHeight(mContext)));
				} catch (Exception e) {
					_sw = new BasicNameValuePair("_sw", "0");
					_sh = new BasicNameValuePair("_sh", "0");
					e.printStackTrace();
				}
				BasicNameValuePair _ma = new BasicNameValuePair("_ma", "1");
				BasicNameValuePair _ml = new BasicNameValuePair("_ml", "1");
				BasicNameValuePair _x = new BasicNameValuePair("_x", "");
				BasicNameValuePair _y = new BasicNameValuePair("_y", "");
				BasicNameValuePair _mc = new BasicNameValuePair("_mc", SystemInfoUtil.getMacAddress(mContext));
				BasicNameValuePair _at = new BasicNameValuePair("_at", String.valueOf(Common.getProjectConfigId(CrashHandler.this.mContext)));

				BasicNameValuePair _c;
				BasicNameValuePair _lo;
				BasicNameValuePair _la;
				BasicNameValuePair addr;
				// Coordinates and address are sent only when the last fix has a city. Otherwise
				// the city and address are empty and both coordinates are "0".
				if(mBaiduLocation.mBDLocation != null && mBaiduLocation.mBDLocation.getCity() != null) {
					_c = new BasicNameValuePair("_c", mBaiduLocation.mBDLocation.getCity());
					_lo = new BasicNameValuePair("_lo", "" + mBaiduLocation.mBDLocation.getLongitude());
					_la = new BasicNameValuePair("_la", "" + mBaiduLocation.mBDLocation.getLatitude());
					addr = new BasicNameValuePair("_addr", "" + mBaiduLocation.mBDLocation.getAddrStr());
				}else{
					BaiduLocationAPI.getInstance(mContext);
					_c = new BasicNameValuePair("_c", "");
					_lo = new BasicNameValuePair("_lo", "0");
					_la = new BasicNameValuePair("_la", "0");
					addr = new BasicNameValuePair("_addr", "");
				}

				// The order of the list is the order of the fields in the form body.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(error);
				list.add(t2);
				list.add(source);
				list.add(uid);
				list.add(ip);
				list.add(m);
				list.add(mid);
				list.add(app_version);
				list.add(app_versionName);
				list.add(i);
				list.add(_pm);
				list.add(_pv);
				list.add(_sw);
				list.add(_sh);
				list.add(_ma);
				list.add(_ml);
				list.add(_x);
				list.add(_y);
				list.add(_mc);
				list.add(_at);
				list.add(_c);
				list.add(_lo);
				list.add(_la);
				list.add(addr);

				UrlEncodedFormEntity uefentity = null;
				try {
					uefentity = new UrlEncodedFormEntity(list);
					HttpPost post = new HttpPost(Constant.OPEN_API_ERROR);
					post.setEntity(uefentity);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(post);
					showResponseResult(response);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the whole response body into one string, joining lines without separators, and prints
	 * it. A null response is ignored.
	 */
	private void showResponseResult(HttpResponse resp) {
		if (null == resp) {
			return;
		}

		HttpEntity entity = resp.getEntity();
		try {
			InputStream in = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String result = "";
			String line = "";
			while (null != (line = reader.readLine())) {
				result += line;
			}
			System.out.println("错误日志上传返回值 == " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses external storage when it is mounted and the data directory otherwise, then appends
	 * Common.getCrashFile() to the chosen root.
	 */
	private String getPath(){
		String path = "";
		if(externalMemoryAvailable()){
			path = Environment.getExternalStorageDirectory()+Common.getCrashFile();
		}else{
			path = Environment.getDataDirectory()+Common.getCrashFile();
		}
		return path;
	}
	/**
	 * Only MEDIA_MOUNTED counts as available, so a read-only mount falls back to the data
	 * directory.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
