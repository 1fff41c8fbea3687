/*
 * Fetches Alipay order data for a page URL and then pays or reports it. The URL's query is decoded
 * into a map and posted to the URL without its query while a cancelable loading dialog shows. When
 * CheckCallback returns 1, the "d" object either marks the order as already paid (pf == 1), which
 * is reported to the listener with its "oid", or goes to PaymentV2.aliPay, which reports through
 * the same listener once Alipay finishes.
 */
package com.garravio.webcore.pay;

import android.app.Activity;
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

public class WebAliXinPayment {
	private Activity mActivity;
	private PaymentV2 pay;
	private PaymentV2.IPaymentResultListener listener;
	private LoadingDialog dialog;

	public WebAliXinPayment(Activity activity, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = activity;
		this.listener = listener;
		pay = new PaymentV2(activity);
	}

	/**
	 * 获取支付宝付款的数据
	 * 
	 * @param url
	 */
	public void getAliPayData(final String url) {
		Common.println("url:" + url);

		dialog = new LoadingDialog();
		// Cancelling only hides the dialog; the request still completes and may still start
		// Alipay.
		dialog.progressDialogShowIsCancelable(mActivity, "\u652f\u4ed8\u4e2d...", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		String temp = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);
		String parameters = Common.getQuery(url);
		HashMap<String, String> map = Common.getParseParametersWithDecode(parameters);
		WebAPI.getInstance(mActivity).requestPostJsonByMap(temp, map, new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				dialog.progressDialogDismiss();
				Common.println(":::::::::::::::" +response);
	
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = CheckCallback.checkPayHttpResult(mActivity, jsonObject);
					// Any other result ends here with no listener call, so whatever the user sees
					// then comes from CheckCallback.
					if(result == 1){
						JSONObject data = jsonObject.optJSONObject("d");
						int pf = data.optInt("pf");
						if(pf == 1){
							String oid = data.optString("oid");
							listener.paymentResult(PaymentV2.ALI_PAY_TYPE, true, oid);
						}else{
							// aliPay reads "oid" and the signed string "sn" from this same "d"
							// object.
							pay.aliPay(listener, data);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, and the listener is not called.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Request failures close the dialog and show a toast without calling the listener.
				dialog.progressDialogDismiss();
				Common.println("error == " + e.getMessage());
				Toast.makeText(mActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
