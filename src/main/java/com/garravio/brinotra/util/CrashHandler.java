/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns the crash's stack
 * trace and cause chain into text. It writes that text to crash.txt under a storage path and
 * starts a background thread that gathers user, device and location parameters alongside the
 * URL-encoded trace. init must run first: it records the Context that postError reads and keeps
 * the previous default handler. After a crash the failing thread sleeps ten seconds and then kills
 * the process.
 */
package com.garravio.brinotra.util;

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
import org.apache.http.message.BasicNameValuePair;

/**
 * Save the debugging information when an uncaught exception occurs 当发生未捕获的异常时保存调试信息
 * 
 * */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	public static final boolean DEBUG = false;
	/**
	 * Default handler that was installed before init; consulted only when handleException returns
	 * false.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static CrashHandler INSTANCE; // 单例
	private Context mContext; // Context Environmental Context
	/**
	 * Appended to getPath() by plain concatenation with no separator added, so the path from
	 * Common.getCrashFile() decides where the directory ends.
	 */
	private String fileName = "crash.txt";
	/**
	 * Filled by postReport with the saved file's lines joined without line breaks;
	 * saveCrashInfoToFile and showResponseResult use their own locals of the same name.
	 */
	String result;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so
	 * getInstance must first run on a thread with a Looper; any message, whatever its content,
	 * deletes the saved crash file.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			File file = new File(getPath() + fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	};

	private CrashHandler() {

	}

	/**
	 * getInstance
	 * <p>
	 * 获取CrashHandler实例 ,单例模式
	 * </p>
	 */
	public static CrashHandler getInstance() {

		if (INSTANCE == null) {

			INSTANCE = new CrashHandler();

		}

		return INSTANCE;

	}

	/**
	 * Must run before any crash, because postError dereferences mContext.
	 */
	public void init(Context ctx) {

		mContext = ctx;

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true in every case, so control takes the else branch: the thread
		// sleeps 10 seconds, while the postError thread keeps running, then the process is killed
		// and exits with status 10.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// sleep for a while and let the main thread handles system exit
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}

	}

	/**
	 * handleException
	 * <p>
	 * 自定义的异常捕获方法，在这里，我们更愿意称它为异常处理方法
	 * </p>
	 */
	private boolean handleException(Throwable ex) {

		// A null Throwable skips saving but still reports true.
		if (ex != null) {

			ex.getLocalizedMessage();

			Common.println("result 开始 ");

			saveCrashInfoToFile(ex);// Get Error Log
		}

		return true;

	}

	// 写入文件
	private String saveCrashInfoToFile(Throwable ex) {

		// Trace text is captured in memory first; for a chain A caused by B caused by C, B and C
		// appear in A's printout as Caused by sections and again from this loop.
		Writer info = new StringWriter();

		PrintWriter printWriter = new PrintWriter(info);

		ex.printStackTrace(printWriter);

		Throwable cause = ex.getCause();

		while (cause != null) {

			cause.printStackTrace(printWriter);

			cause = cause.getCause();

		}

		String result = info.toString();

		Common.println("result == " + result);

		// Reporting starts on its own thread before the file is written, so the two proceed
		// concurrently.
		postError(result);

		printWriter.close();

		try {
			if (!new File(getPath()).exists()) {
				new File(getPath()).mkdirs();
			}

			File file = new File(getPath() + fileName);
			// Either way the file is rewritten from scratch: a missing one is created, an existing
			// one is deleted and FileOutputStream recreates it, so only the latest trace remains.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
			}

			// Written as UTF-8, the same charset postReport reads with; any IO failure is only
			// printed.
			Writer writer = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");

			writer.write(result);

			writer.close();

			Common.println("result 完成 ");

		} catch (Exception e) {

			e.printStackTrace();

		}

		return null;

	}

	// 读取已保存的崩溃日志
	private void sendCrashReportsToServer(Context ctx) {

		File file = new File(getPath() + fileName);
		if (file.exists()) {
			postReport(file);
		}

	}

	// 读取崩溃日志文件内容到 result
	private void postReport(File file) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputReader = new InputStreamReader(new FileInputStream(file),
					"UTF-8");

			bufferedReader = new BufferedReader(inputReader);

			String line = null;
			// readLine strips line terminators and nothing is added back, so a multi-line trace
			// becomes one continuous line.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	// 在后台线程中收集错误日志的上报参数
	public void postError(final String errorStr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uuid = SystemInfoUtil.getUniqueID(mContext);

				BaiduLocationAPI mBaidu = BaiduLocationAPI
						.getInstance(mContext.getApplicationContext());

				String ip = SystemInfoUtil.getIpAddress(mContext);
				String errorMes = null;
				try {
					// A fixed digit suffix is appended before UTF-8 URL encoding; if encoding
					// fails, errorMes stays null and the "e" pair carries null.
					errorMes = URLEncoder.encode(errorStr + "198601011212",
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				NameValuePair err = new BasicNameValuePair("e", errorMes);// 错误日志
				NameValuePair t2 = new BasicNameValuePair("t2",
						UserData.getUserToken(mContext));
				NameValuePair s = new BasicNameValuePair("_s", "1");// 客户端标识
				NameValuePair deviceId = new BasicNameValuePair("_uuid", uuid);// 设备号
				NameValuePair deviceIp = new BasicNameValuePair("_ip", ip);// ip
				NameValuePair userId = new BasicNameValuePair("m",
						UserData.getUserUID(mContext));// userId
				NameValuePair mid = new BasicNameValuePair("mid",
						Common.getMid(mContext));// brinotra id
				NameValuePair v = new BasicNameValuePair("_av",
						SystemInfoUtil.getVersionCode(mContext));// 客户端版本号
				NameValuePair vn = new BasicNameValuePair("_avn",
						SystemInfoUtil.getVersionName(mContext));// 客户端版本名称
				NameValuePair i = new BasicNameValuePair("_i",
						SystemInfoUtil.getUniqueID(mContext));// 设备唯一标识

				NameValuePair pm = new BasicNameValuePair("_pm",
						SystemInfoUtil.getMODEL());// 客户端设备名称
				NameValuePair pv = new BasicNameValuePair("_pv",
						SystemInfoUtil.getRELEASE());// 客户端设备版本
				NameValuePair sw;
				NameValuePair sh;
				// Screen size lookups are guarded: any exception sets both width and height to
				// "0".
				try {
					sw = new BasicNameValuePair("_sw",
							String.valueOf(Common.getWidth(mContext)));// 客户端设备宽（单位：px）
					sh = new BasicNameValuePair("_sh",
							String.valueOf(Common.getHeight(mContext)));// 客户端设备高（单位：px）
				} catch (Exception e1) {
					sw = new BasicNameValuePair("_sw", "0");// 客户端设备宽（单位：px）
					sh = new BasicNameValuePair("_sh", "0");// 客户端设备高（单位：px）
					e1.printStackTrace();
				}

				NameValuePair ma = new BasicNameValuePair("_ma", "1");// 客户端设备MNC
				NameValuePair ml = new BasicNameValuePair("_ml", "1");// 客户端设备MCC
				NameValuePair lt = new BasicNameValuePair("_x", "");
				NameValuePair lg = new BasicNameValuePair("_y", "");
				NameValuePair mc = new BasicNameValuePair("_mc",
						SystemInfoUtil.getMacAddress(mContext));// macAddress

				NameValuePair at = new BasicNameValuePair("_at",
						String.valueOf(Common.checkMall(mContext)));
				NameValuePair city;
				NameValuePair lon;
				NameValuePair lat;
				NameValuePair addr;
				// Location fields come from the last location held in mBDLocation; without one or
				// without a city, city and address are empty and longitude and latitude are "0".
				if (mBaidu.mBDLocation != null
						&& mBaidu.mBDLocation.getCity() != null) {
					city = new BasicNameValuePair("_c",
							mBaidu.mBDLocation.getCity());// 客户端定位城市
					lon = new BasicNameValuePair("_lo", ""
							+ mBaidu.mBDLocation.getLongitude());// 客户端经度
					lat = new BasicNameValuePair("_la", ""
							+ mBaidu.mBDLocation.getLatitude());// 客户端纬度
					addr = new BasicNameValuePair("_addr", ""
							+ mBaidu.mBDLocation.getAddrStr());// 客户端定位地址
				} else {
					mBaidu = BaiduLocationAPI.getInstance(mContext);
					city = new BasicNameValuePair("_c", "");// 客户端定位城市
					lon = new BasicNameValuePair("_lo", "0");// 客户端经度
					lat = new BasicNameValuePair("_la", "0");// 客户端纬度
					addr = new BasicNameValuePair("_addr", "");// 客户端定位地址
				}

				// Pairs are added in a fixed order, 24 entries, starting with the encoded error.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(err);
				nameValuePairs.add(t2);
				nameValuePairs.add(s);
				nameValuePairs.add(deviceId);
				nameValuePairs.add(deviceIp);
				nameValuePairs.add(userId);
				nameValuePairs.add(mid);
				nameValuePairs.add(v);
				nameValuePairs.add(vn);
				nameValuePairs.add(i);
				nameValuePairs.add(pm);
				nameValuePairs.add(pv);
				nameValuePairs.add(sw);
				nameValuePairs.add(sh);
				nameValuePairs.add(ma);
				nameValuePairs.add(ml);
				nameValuePairs.add(lt);
				nameValuePairs.add(lg);
				nameValuePairs.add(mc);
				nameValuePairs.add(at);
				nameValuePairs.add(city);
				nameValuePairs.add(lon);
				nameValuePairs.add(lat);
				nameValuePairs.add(addr);

			}

		}).start();
	}

	/**
	 * show 返回的数据
	 */
	private void showResponseResult(HttpResponse response) {
		// A null response is ignored; otherwise the body is read line by line into a local string
		// and printed to standard output.
		if (null == response) {
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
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

	public void sendPreviousReportsToServer() {

	}

	/**
	 * 获取路径sdcard优先
	 */
	private String getPath() {
		// External storage is used when its state equals MEDIA_MOUNTED, otherwise the data
		// directory, with Common.getCrashFile() appended as is.
		String filepath = "";
		String path = Common.getCrashFile();

		if (externalMemoryAvailable()) {
			filepath = Environment.getExternalStorageDirectory() + path;
		} else {
			filepath = Environment.getDataDirectory() + path;
		}
		return filepath;
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
