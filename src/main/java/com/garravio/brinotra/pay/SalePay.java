/*
 * Asks the server to create a sale payment and dispatches the returned order data to the matching
 * PaymentV2 flow by pay type; results reach the caller's listener. payment shows a loading dialog
 * whose cancel button also cancels pending requests tagged SALE_PAY. The success path unwraps "d"
 * before starting Alipay, WeChat, the UnionPay plugin or Baidu. The host passes activity results
 * from the plugin and Baidu screens back through baiduPayResult and unionPayResult, on the same
 * PaymentV2 so the stored order id is still there.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalePay {
	private Activity mActivity;
	private PaymentV2.IPaymentResultListener listener;
	private PaymentV2  pay;
	private LoadingDialog dialog;
	public SalePay(Activity mActivity, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		pay = new PaymentV2(mActivity);
	}
	public void payment(String oid, String payNo, String transferTelephone, final int payType) {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.sale_pay_paying), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.progressDialogDismiss();
				WebAPI.getInstance(mActivity).cancelAllByTag(Constant.SALE_PAY);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// The "oid" key is omitted when oid is null or empty.
		if (!TextUtils.isEmpty(oid))
			map.put("oid", "" + oid);
		map.put("n", payNo);
		map.put("t", transferTelephone);
		map.put("pt", "" + payType);
		WebAPI.getInstance(mActivity).requestPost(Constant.SALE_PAY, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						dialog.progressDialogDismiss();
						Common.println(str);
						try {
							String oid = "";
							JSONObject jsonObject = new JSONObject(str);
							// For WeChat the order id is taken from the top-level object, before
							// jsonObject is replaced by "d"; the other types read oid from "d"
							// inside PaymentV2.
							if (payType == PaymentV2.WEIXIN_PAY_TYPE)
								oid = jsonObject.optString("oid");
							int checkResult = CheckCallback.checkHttpResult(
									mActivity, jsonObject);
							if (checkResult == 1) {
								// optJSONObject returns null when "d" is missing; in that case
								// aliPay returns without doing anything.
								jsonObject = jsonObject.optJSONObject("d");
								if (payType == PaymentV2.ALI_PAY_TYPE) {
									pay.aliPay(listener, jsonObject);
								} else if (payType == PaymentV2.UNION_PAY_TYPE) {
								} else if (payType == PaymentV2.WEIXIN_PAY_TYPE) {
									pay.weixinPay(oid, listener, jsonObject);
								} else if (payType == PaymentV2.UNION_WIDGET_PAY_TYPE ||
										payType == PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE) {
									pay.unionPluginPay(jsonObject);
								} else if (payType == PaymentV2.BAIDU_PAY_TYPE) {
									pay.baiduPayment(jsonObject);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error only closes the dialog; the listener is not called.
						dialog.progressDialogDismiss();
					}
				});
	}
	public void baiduPayResult(Intent data) {
		pay.baiduPayResult(listener, data);
	}

	public void unionPayResult(Intent data) {
		if (data != null) {
			// An empty or missing "pay_result" skips the call, so the listener hears nothing.
			String str = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(str))
				pay.unionPluginPayResult(listener, data);
		}
	}
}
