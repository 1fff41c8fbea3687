/*
 * Turns a payment URL into a POST request. Scheme, host and path form the endpoint, and the
 * decoded query string becomes the form parameters. The response's "d" object either reports an
 * already-paid order straight to the listener or is handed to PaymentV2.aliPay, which reports
 * through the same listener.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAliXinPayment {
	private Activity mActivity;
	private PaymentV2.IPaymentResultListener listener;
	private PaymentV2 pay;
	
	private LoadingDialog dialog;
	public WebAliXinPayment(Activity context, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = context;
		this.listener = listener;
		pay = new PaymentV2(mActivity);
	}

	public void getAliPayData(String url) {
		Common.println("url:" + url);
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.web_alixin_payment_paying), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancelling only hides the dialog; the request is not cancelled, so a late
				// response is still processed.
				dialog.progressDialogDismiss();
			}
		});
		String temp = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);
		String parameters = Common.getQuery(url);
		Map<String, String> map = Common.getParseParametersWithDecode(parameters);
		Common.println("temp:" + temp);
		WebAPI.getInstance(mActivity).requestPost(temp, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						dialog.progressDialogDismiss();
						Common.println(":::::::::::::::" + str);
						try {
							JSONObject json = new JSONObject(str);
							// getJSONObject throws when "d" is missing; the catch below then skips
							// both paths and the listener is not called.
							JSONObject jo = json.getJSONObject("d");
							// pf 为 1 表示已支付完成
							if (jo.optInt("pf") == 1) {
								// An already-paid order reports success without launching Alipay;
								// oid is "" if the response lacks it.
								String oid = jo.optString("oid");
								listener.paymentResult(PaymentV2.ALI_PAY_TYPE, true, oid);
							} else
								pay.aliPay(listener, jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error only closes the dialog, with no listener callback.
						dialog.progressDialogDismiss();
					}
				});
	}
}
