/*
 * Starts a member-card recharge and carries it through Alipay. getVipAliRecharge or
 * getVipUnionRecharge posts the card name, token, sid, pay type and price to the recharge endpoint
 * while a loading dialog shows. On a checked success, the Alipay branch hands the server response
 * to aliPay. aliPay runs the Alipay SDK on a worker thread and posts the raw result to mHandler,
 * which reports it to the stored listener together with aliOid. payType, aliCallBack and aliOid
 * are instance state shared by these steps, so one Payment should drive one recharge at a time.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment {

	private LoadingDialog dialog;
	private Activity mActivity;
	private UnionPayCallBackListener unionCallBack;
	private AliPayCallBackListener aliCallBack;
	private PointPayCallBackListener pointCallBack;
	private refreshCallBackListener refreshCallBack;
	/**
	 * Message code for a recharge response delivered through mHandler. That branch reads the body
	 * from the "str" key of the message bundle and repeats the checks done in getVipRecharge's
	 * response listener.
	 */
	private final int RECHARGE_CARD = 9;

	/**
	 * Marks messages whose obj is the result string from PayTask.pay; only payRunnable in aliPay
	 * sends them.
	 */
	private static final int SDK_PAY_FLAG = 2046;
	/**
	 * Handler() binds to the looper of the thread that constructs Payment, so Payment must be
	 * built on the UI thread for the toasts and callbacks below to run there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = null;
			switch (msg.what) {
			case RECHARGE_CARD:
				bd = msg.getData();
				try {
					dialog.progressDialogClose();
					JSONObject jsonObject = new JSONObject(bd.getString("str"));
					int checkResult = CheckCallback.checkHttpResult(mActivity,
							jsonObject);
					if (checkResult == 1) {
						if (payType == PaymentV2.ALI_PAY_TYPE) {
							aliPay(jsonObject);
						} else if (payType == PaymentV2.UNION_PAY_TYPE) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay; PayResult splits it into a
				// status code and result text.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					// Every outcome reaches aliCallBack with aliOid, which is -1 unless some
					// response seen by this instance carried an oid.
					if(TextUtils.isEmpty(""+aliOid)){
						aliCallBack.payCallBack(false,aliOid);
					}else{
						aliCallBack.payCallBack(true,aliOid);
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						aliCallBack.payCallBack(false,aliOid);
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						aliCallBack.payCallBack(false,aliOid);
						Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Order id from the recharge response. It starts at -1 and is overwritten only when a response
	 * has a non-null "oid", so a later response without one keeps the earlier value.
	 */
	int aliOid = -1;
	/**
	 * 构造函数用于UI和数据操作相关初始化
	 * 
	 * @param mActivity
	 */
	public Payment(Activity mActivity) {
		this.mActivity = mActivity;
		dialog = new LoadingDialog();
	}

	/**
	 * Pay type of the pending recharge. getVipRecharge sets it, and the response handler reads it
	 * to pick the SDK branch; it is -1 before the first request.
	 */
	private int payType = -1;

	/**
	 * 支付宝充值请求
	 * 
	 * @param jsonObject
	 */
	public void aliPay(JSONObject jsonObject) {
		try {
			// "sn" is required: getString throws when it is missing, the catch below swallows
			// that, and then no payment thread starts and no callback fires.
			final String strSign = jsonObject.getString("sn");
			Common.println("strSign:::::::::::::::" + strSign);
			if (!jsonObject.isNull("oid")) {
				aliOid = jsonObject.getInt("oid");
			}
			Common.println("aliPay:::::::::::"+aliOid);
			Runnable payRunnable = new Runnable() {

				@SuppressWarnings("static-access")
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(strSign,true);

					// The result goes back through mHandler so that the toast and the listener run
					// on the handler's thread instead of the worker.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both listeners and the type are stored before the post, because the response path reads
	 * payType and the Alipay result path reads aliCallBack; a second call before the first
	 * response overwrites them. The error listener only logs and does not close the dialog.
	 */
	@SuppressWarnings("deprecation")
	private void getVipRecharge(Context context, final int sid, final int type,
			final String price, UnionPayCallBackListener unionListener,
			AliPayCallBackListener aliListener) {
		unionCallBack = unionListener;
		aliCallBack = aliListener;
		payType = type;
		dialog.progressDialogShowIsCancelable(mActivity, "请等待...");
		Common.println("sid:" + sid + ":pt:" + type + ":price:" + price);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "" + sid);
		map.put("py", "" + type);
		map.put("p", price);
		// The card name and token are read from MovieData for the given context and identify the
		// member to the server.
		map.put("c", MovieData.getMovieCardName(context));
		map.put("t", MovieData.getMovieToken(context));
		WebAPI.getInstance(mActivity).requestPost(Constant.RECHARGE_CARD, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						try {
							dialog.progressDialogClose();
							JSONObject jsonObject = new JSONObject(str);
							int checkResult = CheckCallback.checkHttpResult(
									mActivity, jsonObject);
							// CheckCallback returning 1 means the server accepted the request; any
							// other value starts no payment.
							if (checkResult == 1) {
								if (payType == PaymentV2.ALI_PAY_TYPE) {
									aliPay(jsonObject);
								} else if (payType == PaymentV2.UNION_PAY_TYPE) {
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Common.println("error:" + arg0.getMessage());
					}
				});
	}

	/**
	 * 会员银联充值
	 * 
	 * @param context
	 * @param sid
	 * @param price
	 * @param unionListener
	 */
	public void getVipUnionRecharge(Context context, final int sid,
			final String price, UnionPayCallBackListener unionListener) {
		// null is passed for the Alipay listener, so only the union listener is stored.
		getVipRecharge(context, sid, PaymentV2.UNION_PAY_TYPE, price,
				unionListener, null);
	}

	/**
	 * 会员支付宝充值
	 * 
	 * @param context
	 * @param sid
	 * @param price
	 * @param aliListener
	 */
	public void getVipAliRecharge(Context context, final int sid,
			final String price, AliPayCallBackListener aliListener) {
		// null is passed for the union listener; aliCallBack must be non-null, because the result
		// handler calls it unconditionally.
		getVipRecharge(context, sid, PaymentV2.ALI_PAY_TYPE, price, null,
				aliListener);
	}

	public interface UnionPayCallBackListener {
		/**
		 * 支付回调接口
		 * 
		 * @param resultCode
		 */
		void payCallBack(int resultCode);
	}

	/**
	 * isPaySuccess is true only for status 9000; oid is the stored aliOid.
	 */
	public interface AliPayCallBackListener {
		/**
		 * 支付回调接口
		 * 
		 * @param isPaySuccess
		 */
		void payCallBack(boolean isPaySuccess, int oid);
	}

	public interface PointPayCallBackListener {
		/**
		 * 支付回调接口
		 * 
		 */
		void payCallBack(boolean isPaySuccess);
	}

	public interface refreshCallBackListener {
		/**
		 * 支付回调接口
		 * 
		 * @param isPaySuccess
		 */
		void refreshCallBack(boolean isPaySuccess);
	}
}
