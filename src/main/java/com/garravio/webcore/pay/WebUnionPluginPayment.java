/*
 * Fetches UnionPay plugin order data for a page URL, launches the plugin, and later turns the
 * plugin's returned intent into a listener result. getUnionPluginData posts the URL's decoded
 * query to the URL without its query. When CheckCallback returns 1, the "d" object goes to
 * PaymentV2.unionPluginPay, which records its oid and opens the plugin. unionPayResult must then
 * be called on this same instance, because its PaymentV2 holds that oid.
 */
package com.garravio.webcore.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.webcore.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUnionPluginPayment {
	private Activity mActivity;
	/**
	 * Shared between the launch and the result call, so both must use one WebUnionPluginPayment
	 * object.
	 */
	private PaymentV2 pay;
	private PaymentV2.IPaymentResultListener listener;
	private LoadingDialog dialog;

	public WebUnionPluginPayment(Activity activity, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = activity;
		this.listener = listener;
		pay = new PaymentV2(activity);
	}

	public void getUnionPluginData(final String url) {
		Common.println("url:" + url);

		dialog = new LoadingDialog();
		// Cancelling only hides the dialog; the request still completes and may still open the
		// plugin.
		dialog.progressDialogShowIsCancelable(mActivity, "\u652f\u4ed8\u4e2d...", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		String temp = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);
		String parameters = Common.getQuery(url);
		HashMap<String, String> map = Common.getParseParametersWithDecode(parameters);
		
		Common.println("temp:" + temp);
		WebAPI.getInstance(mActivity).requestPostJsonByMap(temp, map, new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				dialog.progressDialogDismiss();
				Common.println(":::::::::::::::" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = CheckCallback.checkPayHttpResult(mActivity, jsonObject);
					if(result == 1){
						// Unlike the Alipay flow there is no pf check here, so every accepted
						// reply is sent to the plugin.
						JSONObject data = jsonObject.optJSONObject("d");
						pay.unionPluginPay(data);
					}
					
				} catch (JSONException e) {
					// Malformed JSON is only printed, and the plugin is not opened.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Failures close the dialog and show a toast, and the listener is not called.
				dialog.progressDialogDismiss();
				Toast.makeText(mActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 接受银联商务支付的返回结果，并处理
	 * 
	 * @param data
	 *            银联客户端返回的数据
	 */
	public void unionPayResult(Intent data) {
		// A null intent or an empty "pay_result" is skipped here, so unionPluginPayResult only
		// receives an intent that has a value.
		if (data != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {

			pay.unionPluginPayResult(listener, data);
		}
	}
}
