/*
 * Launches third-party payments from order data supplied by the server and reports each outcome
 * through IPaymentResultListener as a pay type, a success flag and an order id. Alipay runs
 * PayTask on a worker thread and returns through mHandler. The UnionPay plugin and the Baidu
 * wallet open another activity, so their results return as activity result data that the host
 * passes to unionPluginPayResult and baiduPayResult. WeChat Pay sends a request through IWXAPI and
 * learns the outcome from a "com.brinotra.weixin.payment" broadcast. The field oid is set when a
 * payment starts and read when its result arrives, so one instance handles one payment at a time.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.BaiduPaymentWebViewActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类
 * 
 */
public class PaymentV2 {
	private static final int SDK_PAY_FLAG = 2046;
	private Activity mActivity;
	public static int PAYMENT_OK = 200;
	/** 无返回结果 */
	public static final int NO_PAYMENT = -1;
	/**
	 * These type codes are sent to the server as the pay-type parameter, passed as the first
	 * argument of paymentResult, and compared against by Payment and SalePay.
	 */
	public static final int UNION_PAY_TYPE = 5;// 银联支付
	public static final int ALI_PAY_TYPE = 2;// 支付宝支付
	public static final int VIP_PAY_TYPE = 6;// 会员卡支付
	public static final int DEPOSIT_PAY_TYPE = 101;// 押金支付
	public static final int SCORE_PAY_TYPE = 99;// 积分支付
	public final static int INTEGRAL_PAY_TYPE = 100;// 智慧商场积分支付
	public final static int WEIXIN_PAY_TYPE = 9;// 微信支付
	public static final int UNION_WIDGET_PAY_TYPE = 11;// 银联控件支付
	public final static int BAIDU_PAY_TYPE = 12;// 百度钱包支付
	public static final int FULL_CHANNEL_UNION_PAY_TYPE = 13; // 银联全渠道获取TN并且拉起银联支付
	
	public interface IPaymentResultListener {
		/**
		 * @param payType
		 *            :支付类型
		 * @param isPaySuccess
		 *            : 支付是否成功
		 * @param orderId
		 *            : 订单号
		 */
		void paymentResult(int payType, boolean isPaySuccess, String orderId);
	}

	/**
	 * Set by aliPay and used only by mHandler. The union and Baidu result methods take their
	 * listener as an argument, and WeChat uses weixinResultListener.
	 */
	private IPaymentResultListener listener;
	private IPaymentResultListener weixinResultListener;
	private IWXAPI api;
	private WeixinPayBroadcastReceiver mBroadcastReceiver;

	/**
	 * 构造方法
	 * 
	 * @param mActivity
	 */
	public PaymentV2(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Order id of the pending payment, set by aliPay, unionPluginPay and weixinPay. For Alipay and
	 * UnionPay, an empty value turns a reported success into false with "".
	 */
	private String oid;

	/**
	 * Bound to the looper of the constructing thread, so PaymentV2 must be created on the UI
	 * thread for the toasts and callbacks here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					// Status 9000 with no known oid still reports false and "", so a success is
					// only ever paired with an order id.
					if (TextUtils.isEmpty(oid))
						listener.paymentResult(ALI_PAY_TYPE, false, "");
					else
						listener.paymentResult(ALI_PAY_TYPE, true, oid);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						listener.paymentResult(ALI_PAY_TYPE, false, "");
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						listener.paymentResult(ALI_PAY_TYPE, false, "");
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
	 * 支付宝充值请求
	 * 
	 * @param listener
	 * @param json
	 */
	public void aliPay(IPaymentResultListener listener, JSONObject json) {
		this.listener = listener;
		try {
			Common.println("json == " + json);
			// A null json returns without starting anything or calling back, though the listener
			// has already been replaced.
			if (json != null) {
				// optString gives "" when "oid" is absent, which the handler then treats as an
				// unidentified order.
				oid = json.optString("oid");
				// A missing "sn" throws here, is caught below, and no thread is started.
				final String strSign = json.getString("sn");
				Common.println("strSign:" + strSign);
				Runnable payRunnable = new Runnable() {

					@SuppressWarnings("static-access")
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

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 银联plugin 启动
	 * 
	 * @param jsonObject
	 */
	public void unionPluginPay(JSONObject jsonObject) {
		// "tn" and "code" go straight to the UnionPay plugin. Its result comes back as a result
		// Intent that the host passes to unionPluginPayResult.
		oid = jsonObject.optString("oid");
		String respCode = jsonObject.optString("code");
		String respMessage = jsonObject.optString("tn");
		Common.println("respMessage == " + respMessage);
		UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,
				respMessage, respCode);
	}

	/**
	 * 银联plugin 获取返回结果
	 * 
	 * @param listener
	 * @param data
	 */
	public void unionPluginPayResult(IPaymentResultListener listener,
			Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		String str = data.getExtras().getString("pay_result");
		if (!TextUtils.isEmpty(str)) {
			if (str.equalsIgnoreCase("success")) {
				if (TextUtils.isEmpty(oid))
					listener.paymentResult(UNION_WIDGET_PAY_TYPE, false, "");
				else
					listener.paymentResult(UNION_WIDGET_PAY_TYPE, true, oid);
			} else if (str.equalsIgnoreCase("fail")) {
				listener.paymentResult(UNION_WIDGET_PAY_TYPE, false, "");
			} else if (str.equalsIgnoreCase("cancel")) {
			}
		}
	}

	/**
	 * 百度钱包支付
	 * 
	 * @param jsonObject
	 */
	public void baiduPayment(JSONObject jsonObject) {
		// This local oid shadows the field, so the Baidu path leaves the shared oid untouched; the
		// order id comes back in the activity's result instead.
		String oid = jsonObject.optString("oid");
		String no = jsonObject.optString("no");
		Intent intent = new Intent(mActivity,
				BaiduPaymentWebViewActivity.class);
		intent.putExtra("oid", oid);
		intent.putExtra("no", no);
		intent.putExtra("preActivity", mActivity.getLocalClassName());
		// The request code lets the host route the result to baiduPayResult.
		mActivity.startActivityForResult(intent,
				BaiduPaymentWebViewActivity.BAI_DU_PAYMENT);
	}

	/**
	 * 百度钱包支付结果
	 * 
	 * @param listener
	 * @param data
	 */
	public void baiduPayResult(IPaymentResultListener listener, Intent data) {
		// A null Intent produces no callback. Otherwise a missing "result" extra reports false.
		if (data != null) {
			listener.paymentResult(BAIDU_PAY_TYPE,
					data.getBooleanExtra("result", false),
					data.getStringExtra("oid"));
		}
	}

	public void weixinPay(String oid,
			IPaymentResultListener weixinResultListener, JSONObject json) {
		// A new receiver is created and registered on mActivity on each call; it hands itself to
		// Receiver for unregistering after the first matching broadcast.
		mBroadcastReceiver = new WeixinPayBroadcastReceiver();
		this.weixinResultListener = weixinResultListener;
		Common.println("weixinPay::::::" + weixinResultListener);
		registerBoradcastReceiver(mActivity, mBroadcastReceiver);
		Common.println("jsonObject:" + json);
		String appId = json.optString("appId");
		WeiXinPayData.setAppIdData(mActivity, appId);
		this.oid = oid;
		String partnerId = json.optString("partnerId");
		String prepayId = json.optString("prepayId");
		String nonceStr = json.optString("nonceStr");
		String timeStamp = json.optString("timeStamp");
		// packageValue is a fixed literal. The other fields come from the response, and optString
		// turns missing ones into empty strings.
		String packageValue = "Sign=WXPay";
		String sign = json.optString("sign");
		api = WXAPIFactory.createWXAPI(mActivity, appId);
		api.registerApp(appId);

		// The WeChat API level the installed client reports is compared with a fixed minimum.
		// Below it, only a toast appears and no listener callback follows.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

		if (!isPaySupported) {
			Toast.makeText(mActivity, "微信版本过低请升级微信", Toast.LENGTH_SHORT)
					.show();
		} else {
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			// isSent is only logged; the actual outcome arrives later through the broadcast.
			boolean isSent = api.sendReq(req);
			Common.println("bool:" + isSent + ":" + "正常调起支付:");
		}
	}

	class WeixinPayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerBoradcastReceiver is handled; a missing
			// isPayOk extra counts as false.
			if (intent.getAction().equals("com.brinotra.weixin.payment")) {
				boolean isPayOk = intent.getBooleanExtra("isPayOk", false);
				new Receiver().unRegisterBoradcastReceiver(context,
						mBroadcastReceiver);
				// Unlike Alipay, WeChat passes isPayOk through even when oid is empty; only the
				// order id becomes "".
				if (TextUtils.isEmpty(oid))
					weixinResultListener.paymentResult(WEIXIN_PAY_TYPE,
							isPayOk, "");
				else
					weixinResultListener.paymentResult(WEIXIN_PAY_TYPE,
							isPayOk, oid);
				Common.println("isPayOk:" + isPayOk + ":" + "weixinResultListener:" + weixinResultListener);
			}
		}

	}

	public void registerBoradcastReceiver(Context context,
			BroadcastReceiver mBroadcastReceiver) {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.brinotra.weixin.payment");
		context.registerReceiver(mBroadcastReceiver, mFilter);
	}

	/**
	 * 反注册
	 **/
	public void unRegisterBoradcastReceiver(Context context,
			BroadcastReceiver mBroadcastReceiver) {
		// The null check lets this run before any receiver was registered.
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param isPayOk
	 */
	public void sendBroadcastReceiver(Context context, boolean isPayOk) {
		// Sends the broadcast that WeixinPayBroadcastReceiver waits for; the action string must
		// match the one registered above.
		Intent intent = new Intent("com.brinotra.weixin.payment");
		intent.putExtra("isPayOk", isPayOk);
		context.sendBroadcast(intent);
	}

}
