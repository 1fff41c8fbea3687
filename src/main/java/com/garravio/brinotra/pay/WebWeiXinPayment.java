/*
 * Starts a WeChat payment from a page URL. The URL is split into scheme, host and path, and its
 * query becomes a decoded parameter map that is posted to that endpoint while a cancelable loading
 * dialog is shown. CheckCallback checks the JSON reply. On result 1, the "d" object either marks
 * the order as already paid (pf == 1), which goes straight to the listener, or holds the request
 * fields passed to PaymentV2.weixinPay. postRequest is a separate form-encoded HTTPS POST helper
 * that blocks its caller until the reply is read.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebWeiXinPayment {
	private Activity mActivity;
	private PaymentV2 pay;
	private PaymentV2.IPaymentResultListener listener;
	/**
	 * A new dialog is created on each getWeixinPayData call, and the cancel click and both
	 * callbacks dismiss whichever dialog this field holds at that moment.
	 */
	private LoadingDialog dialog;

	public WebWeiXinPayment(Activity activity, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = activity;
		this.listener = listener;
		// One PaymentV2 is built per instance and reused for every WeChat payment this object
		// starts.
		pay = new PaymentV2(activity);
	}

	/**
	 * 获取微信付款的数据
	 * 
	 * @param url
	 */
	public void getWeixinPayData(final String url) {
		Common.println("url:" + url);

		dialog = new LoadingDialog();
		// Cancelling only hides the dialog; the POST below is still sent and its callback still
		// runs and may start the payment.
		dialog.progressDialogShowIsCancelable(mActivity, "\u652f\u4ed8\u4e2d...", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		// Drops the query so the endpoint is scheme + "://" + host + path; the query travels in
		// the POST body instead.
		String temp = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);
		String parameters = Common.getQuery(url);
		Map<String, String> map = Common.getParseParametersWithDecode(parameters);
		
		WebAPI.getInstance(mActivity).requestPostJsonByMap(temp, map, new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				dialog.progressDialogDismiss();
				Common.println(":::::::::::::::" +response);
	
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any result other than 1 ends here with no listener call, so whatever the
					// user sees then comes from CheckCallback.
					int result = CheckCallback.checkPayHttpResult(mActivity, jsonObject);
					if(result == 1){
						// The order id for the SDK path is read from the top level of the reply,
						// while the already-paid path below uses the "oid" inside "d".
						String oid = jsonObject.optString("oid");
						JSONObject data = jsonObject.optJSONObject("d");
						int pf = data.optInt("pf");
						// pf == 1 means no WeChat step is needed, and success is reported at once
						// with that id.
						if(pf == 1){
							String cOid = data.optString("oid");
							listener.paymentResult(PaymentV2.WEIXIN_PAY_TYPE, true, cOid);
						}else{
							pay.weixinPay(oid, listener, data);
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; the dialog is already closed
					// and the listener is not called.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Network or HTTP failures close the dialog and show a toast without calling the
				// listener.
				dialog.progressDialogDismiss();
				Common.println(e.getMessage());
				Toast.makeText(mActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Runs the POST in a FutureTask on a new thread, then waits in futureTask.get(), so the
	 * calling thread stays blocked until the reply is read or the timeouts expire; the body is
	 * only logged.
	 */
	private void postRequest(final String path, final Map<String, String> param) {
		// Filled by the worker thread. It stays empty when the status is not 200 or any step
		// throws, so call() then returns "".
		final StringBuilder stringBuilder = new StringBuilder();
		FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpsURLConnection httpsURLConnection = null;
				BufferedReader bufferedReader = null;
				try {
					URL url = new URL(path);
					// 实例化HttpsURLConnection对象
					httpsURLConnection = (HttpsURLConnection) url.openConnection();
					// 设置请求方式和请求超时时间
					httpsURLConnection.setRequestMethod("POST");
					// Connect and read each time out after 8 seconds, so a stalled server holds
					// the waiting caller for at most about 16 seconds.
					httpsURLConnection.setConnectTimeout(8 * 1000);
					httpsURLConnection.setReadTimeout(8 * 1000);
					// 设置输入输出流
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setDoInput(true);
					httpsURLConnection.setUseCaches(false);
					// 设置重定向
					httpsURLConnection.setInstanceFollowRedirects(true);
					// 设置表单键值数据属性
					httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					DataOutputStream outputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
					StringBuilder tempParams = new StringBuilder();
					Set<String> keys = param.keySet();
					for (String key : keys) {
						// Values are UTF-8 URL-encoded and keys are used as they are, and every
						// pair ends with '&': {a=1, b=x y} gives a=1&b=x+y& in map order.
						tempParams.append(key + "=" + URLEncoder.encode(param.get(key), "UTF-8") + "&");
					}
					outputStream.writeBytes(tempParams.toString());
					outputStream.flush();
					outputStream.close();
					// 启用连接
					Common.println("connection == " + httpsURLConnection.getResponseMessage());
					// getResponseMessage above has already sent the request, so this reads the
					// cached status.
					if (httpsURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
						// 获取返回数据
						InputStream inputStream = httpsURLConnection.getInputStream();
						bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						while ((line = bufferedReader.readLine()) != null) {
							stringBuilder.append(line);
						}
						System.out.println(stringBuilder);
					}
				} catch (Exception e) {
					// Exceptions are only printed, so call() still returns whatever was read so
					// far.
					e.printStackTrace();
				} finally {
					if (bufferedReader != null) {
						bufferedReader.close();
					}
					if (httpsURLConnection != null) {
						httpsURLConnection.disconnect();
					}
				}
				return stringBuilder.toString();
			}
		});
		new Thread(futureTask).start();
		try {
			// get() waits for the worker and rethrows its failure wrapped, and that failure is
			// only printed here.
			String s = futureTask.get();
			Common.println("s == " + s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
