/*
 * Pays a group-buy order in two steps: paymentForPoint posts the order fields and pay type to
 * PAY_GROUPONORDER_V2 behind a cancelable loading dialog, then on result 1 passes the answer's "d"
 * object to the PaymentV2 method for that type. A points payment is reported to the listener at
 * once; the other types finish inside the payment SDKs. Results that come back as activity results
 * are handed in through baiduPayResult and unionPayResult, which use the same PaymentV2 and
 * listener.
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

/**
 * Pays a group-buy order: asks the backend for the chosen pay type's order data, then hands it to
 * that payment's SDK; a points payment is settled by the backend alone.
 */
public class GrouponPay {
	private Activity mActivity;
	private PaymentV2.IPaymentResultListener listener;
	private PaymentV2 pay;
	/**
	 * Replaced on every call; the cancel, response and error handlers dismiss whatever dialog the
	 * field holds when they run.
	 */
	private LoadingDialog dialog;

	public GrouponPay(Activity mActivity, PaymentV2.IPaymentResultListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		pay = new PaymentV2(mActivity);
	}

	public void payment(int oid, String price, String quantity, String phone, String gid, int payType) {
		// Plain payment is the points path with no points, so no "point" field is sent.
		paymentForPoint(oid, price, quantity, phone, gid, payType, null);
	}

	public void paymentForPoint(final int oid, String price, String quantity, String phone, String gid,
			final int payType, String point) {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.sale_pay_paying), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling also cancels the request by its tag, so Volley delivers no response
				// or error for it afterwards.
				dialog.progressDialogDismiss();
				WebAPI.getInstance(mActivity).cancelAllByTag(Constant.PAY_GROUPONORDER_V2);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", "" + oid);
		map.put("gid", gid);
		map.put("p", price);
		map.put("q", quantity);
		map.put("mb", phone);
		map.put("pt", "" + payType);
		// The "point" field is sent only when points are given and non-empty.
		if (!TextUtils.isEmpty(point))
			map.put("point", point);
		WebAPI.getInstance(mActivity).requestPost(Constant.PAY_GROUPONORDER_V2, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						dialog.progressDialogDismiss();
						Common.println(str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							// Any result other than 1 stops here, after the dialog is already
							// dismissed.
							if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
								JSONObject d = jsonObject.optJSONObject("d");
								// Points are settled by the backend, so success is reported at
								// once, with the order id as a string.
								if (payType == PaymentV2.SCORE_PAY_TYPE) {
									listener.paymentResult(payType, true, "" + oid);
								} else if (payType == PaymentV2.ALI_PAY_TYPE) {
									pay.aliPay(listener, d);
								} else if (payType == PaymentV2.WEIXIN_PAY_TYPE) {
									pay.weixinPay("" + oid, listener, d);
								} else if (payType == PaymentV2.UNION_WIDGET_PAY_TYPE
										|| payType == PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE) {
									pay.unionPluginPay(d);
								} else if (payType == PaymentV2.BAIDU_PAY_TYPE) {
									pay.baiduPayment(d);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.progressDialogDismiss();
					}
				});
	}

	public void baiduPayResult(Intent data) {
		pay.baiduPayResult(listener, data);
	}

	public void unionPayResult(Intent data) {
		// Only a result carrying a "pay_result" extra is passed on; one without extras is dropped.
		String str = data.getExtras() == null ? null : data.getExtras().getString("pay_result");
		if (!TextUtils.isEmpty(str))
			pay.unionPluginPayResult(listener, data);
	}
}
