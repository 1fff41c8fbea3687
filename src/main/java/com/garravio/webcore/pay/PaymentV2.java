/*
 * Launches Alipay, UnionPay plugin and WeChat payments through their SDKs and reports each outcome
 * to an IPaymentResultListener as a pay-type code, a success flag and an order id. Each launcher
 * stores its order id in the shared oid field, so the result paths that read it report the id of
 * the most recent launch on this instance. Alipay runs on a worker thread and returns its result
 * through mHandler. WeChat results arrive later as a broadcast restricted to this package, which
 * the receiver registered in weixinPay turns into a listener call.
 */
package com.garravio.webcore.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.receiver.Receiver;
import com.garravio.webcore.util.Common;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentV2 {
	/**
	 * Pay-type codes used as the listener's first argument; of these, only ALI, UNION_WIDGET,
	 * BAIDU and WEIXIN are reported by this class.
	 */
	public final static int NO_PAYMENT = -1;
	public final static int ALI_PAY_TYPE = 2;
	public final static int UNION_PAY_TYPE = 5;
	public final static int VIP_PAY_TYPE = 6;
	public final static int WEIXIN_PAY_TYPE = 9;
	public final static int UNION_WIDGET_PAY_TYPE = 11;
	public final static int BAIDU_PAY_TYPE = 12;
	public final static int FULL_CHANNEL_UNION_PAY_TYPE = 13;
	public final static int SCORE_PAY_TYPE = 99;
	public final static int INTEGRAL_PAY_TYPE = 100;
	public final static int DEPOSIT_PAY_TYPE = 101;
	
	/**
	 * Message.what tag for the Alipay result; mHandler ignores messages with any other what.
	 */
	private static final int SDK_PAY_FLAG = 2046;

	private Activity mActivity;
	private IWXAPI api;
	private WeixinPayBroadcastReceiver mBroadcastReceiver;
	/**
	 * Set only by weixinPay and read only by the WeChat receiver, separately from listener, which
	 * aliPay sets for mHandler.
	 */
	private IPaymentResultListener weixinResultListener;
	private IPaymentResultListener listener;
	/**
	 * Shared by all payment types: aliPay, unionPluginPay and weixinPay overwrite it, and the
	 * result paths read it to decide success.
	 */
	private String oid;
	
	public static int PAYMENT_OK = 200;
	
	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructed this
	 * PaymentV2; the toasts and listener calls below run there.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "\u652f\u4ed8\u6210\u529f",
							Toast.LENGTH_SHORT).show();
					
					// A "9000" status with no stored oid is still reported as a failure with an
					// empty id, so success never reaches the listener without an id.
					if(TextUtils.isEmpty(oid)){
						listener.paymentResult(ALI_PAY_TYPE, false, "");
					}else{
						listener.paymentResult(ALI_PAY_TYPE, true, oid);
					}
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// The pending status and every other status both report false with an
						// empty id; only the toast differs.
						listener.paymentResult(ALI_PAY_TYPE, false, "");
						Toast.makeText(mActivity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						listener.paymentResult(ALI_PAY_TYPE, false, "");
						Toast.makeText(mActivity, "\u652f\u4ed8\u5931\u8d25",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public PaymentV2(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Records the listener and order id, then pays with the signed order string from "sn". A null
	 * data returns early, and a missing "sn" throws a JSONException that is only printed, so the
	 * listener gets no call in either case.
	 */
	public void aliPay(IPaymentResultListener listener, JSONObject data) {
		this.listener = listener;
		try {
			Common.println("json == " + data);
			if(data == null){
				return;
			}else{
				oid = data.optString("oid");
			}
			
			final String strSign = data.getString("sn");
			Common.println("strSign:" + strSign);
			
			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
			// the result is handed back through mHandler.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(strSign, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the pay-type code, whether the payment succeeded, and the order id.
	 */
	public interface IPaymentResultListener {
		public void paymentResult(int paymentType, boolean bOk, String oid);
	}
	
	// ======================实现银联控件支付=========================
	public void unionPluginPay(JSONObject data) {
		
		// The "code" value becomes the plugin mode and "tn" the transaction number;
		// unionPluginPayResult later reads the oid stored here, so it must run on this same
		// instance.
		oid = data.optString("oid");
		String mode = data.optString("code");
		String tn = data.optString("tn");
		
		Common.println("respMessage == " + tn);
		
		UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,  
                tn, mode);
	}

	/**
	 * 接受银联商务支付的返回结果
	 * 
	 * @param data
	 *            银联客户端返回的数据
	 */
	public void unionPluginPayResult(IPaymentResultListener listener, Intent data) {

		// An intent with no "pay_result" or an empty value returns without calling the listener.
		String str = data.getExtras().getString("pay_result");

		if (TextUtils.isEmpty(str)) {
			return;
		}

		// Matching ignores case. "success" reports the stored oid, "fail" reports false, and any
		// other value, such as "cancel", produces no listener call.
		if (str.equalsIgnoreCase("success")) {
			if (TextUtils.isEmpty(oid)) {
				listener.paymentResult(UNION_WIDGET_PAY_TYPE, false, "");
			} else {
				listener.paymentResult(UNION_WIDGET_PAY_TYPE, true, oid);
			}
		} else if (str.equalsIgnoreCase("fail")) {
			listener.paymentResult(UNION_WIDGET_PAY_TYPE, false, "");
		} else {
			str.equalsIgnoreCase("cancel");
		}
	}
	
	// ====================================================
	
	/**
	 * 百度支付结果
	 */
	public void baiduPayResult(IPaymentResultListener listener, Intent data) {
		if (data != null) {
			// The extras are passed through as they arrive: a missing "result" counts as false,
			// and a missing "oid" arrives as null.
			listener.paymentResult(BAIDU_PAY_TYPE, data.getBooleanExtra("result", false), data.getStringExtra("oid"));
		}
	}
	
	// ======================微信支付=========================
	/**
	 * 微信支付
	 */
	public void weixinPay(String wxOid, IPaymentResultListener listener, JSONObject jsonObject) {

		// The receiver is registered before the request is sent so the result broadcast cannot
		// arrive first; each call replaces the stored receiver and listener.
		mBroadcastReceiver = new WeixinPayBroadcastReceiver();
		this.weixinResultListener = listener;
		Common.println("weixinPay::::::" + listener);
		registerBoradcastReceiver(mActivity, mBroadcastReceiver);
		Common.println("jsonObject:" + jsonObject);
		
		String appId = jsonObject.optString("appId");
		
		WeiXinPayData.setAppIdData(mActivity, appId);
		// The order id comes from the wxOid argument, not from the JSON, which only carries the
		// request fields.
		oid = wxOid;
		String partnerId = jsonObject.optString("partnerId");
		String prepayId = jsonObject.optString("prepayId");
		String nonceStr = jsonObject.optString("nonceStr");
		String timeStamp = jsonObject.optString("timeStamp");
		String sign = jsonObject.optString("sign");
		// The API object is created and registered with the app id taken from the reply, so a
		// request with an empty appId is still attempted with it.
		api = WXAPIFactory.createWXAPI(mActivity, appId);
		api.registerApp(appId);
		
		boolean isSupport = false;
		// 微信客户端需支持支付接口
		boolean isSupPay = api.getWXAppSupportAPI() >= 570425345;
		if (isSupPay) {
			isSupport = true;
		}
		// On this path the listener is not called, and the receiver registered above stays
		// registered.
		if (!isSupport) {
			Toast.makeText(mActivity, "\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\u8bf7\u5347\u7ea7\u5fae\u4fe1", Toast.LENGTH_SHORT).show();

		} else {
			PayReq request = new PayReq();
			// 应用ID
			request.appId = appId;
			// 商户号
			request.partnerId = partnerId;
			// 预支付交易会话的ID
			request.prepayId = prepayId;
			// 随机字符串
			request.nonceStr = nonceStr;
			// 时间戳
			request.timeStamp = timeStamp;
			// 扩展字段
			request.packageValue = "Sign=WXPay";
			// 签名
			request.sign = sign;

			// sendReq reports only whether the request was handed to WeChat; the payment result
			// comes later as the "com.brinotra.weixin.payment" broadcast.
			boolean isSent = api.sendReq(request);
			// Logged only; a false value does not call the listener.
			Common.println("bool:" + isSent + ":\u6b63\u5e38\u8c03\u8d77\u652f\u4ed8:");

		}

	}

	//======================广播接受者========================
	class WeixinPayBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Acts only on the "com.brinotra.weixin.payment" action. isPayOk defaults to false when
		 * the extra is missing, the latest stored receiver is handed to Receiver for
		 * unregistering, and the listener gets the stored oid or "" when none is stored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brinotra.weixin.payment")) {
				boolean isPayOk = intent.getBooleanExtra("isPayOk", false);
				Receiver receiver = new Receiver();
				receiver.unRegisterBoradcastReceiver(context, mBroadcastReceiver);
				if (TextUtils.isEmpty(oid)) {
					weixinResultListener.paymentResult(WEIXIN_PAY_TYPE, isPayOk, "");
				} else {
					weixinResultListener.paymentResult(WEIXIN_PAY_TYPE, isPayOk, oid);
				}
				Common.println("isPayOk:" + isPayOk + ":weixinResultListener:" + weixinResultListener);
			}
		}
	}
	
	/**
	 * 注册广播
	 * 
	 * @param context
	 * @param receiver
	 */
	public void registerBoradcastReceiver(Context context,
			BroadcastReceiver receiver) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.brinotra.weixin.payment");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED keeps out
			// broadcasts from other apps; sendBroadcastReceiver targets this package, so its
			// intent still arrives.
			context.registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, myIntentFilter);
		}
	}

	/**
	 * 注销广播
	 */
	public void unRegisterBoradcastReceiver(Context context,
			BroadcastReceiver receiver) {
		// A null receiver is skipped, but unregistering one that is not registered still makes
		// unregisterReceiver throw IllegalArgumentException.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	// 发送广播
	public void sendBroadcastReceiver(Context context, boolean value) {
		// Sends the result that WeixinPayBroadcastReceiver waits for; setPackage limits delivery
		// to this app.
		Intent intent = new Intent("com.brinotra.weixin.payment");
		intent.setPackage(context.getPackageName());
		intent.putExtra("isPayOk", value);
		context.sendBroadcast(intent);
	}
}
