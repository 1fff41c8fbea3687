/*
 * Wraps the push agent for one Context. init starts the agent. A receiver registered for
 * "callback_receiver_action" reads the agent's registration id on the handler's thread, stores it
 * as the device token and uploads it through addConfig. addConfig prefers the stored token and
 * falls back to the agent's id. registerUmentPushReceiver and UnregisterUmengPushReceiver go in
 * pairs, since the latter unregisters whatever receiver the former last created.
 */
package com.garravio.brinotra.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengPushUtil {

	private Context mContext;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * posted token work runs on that thread.
	 */
	public Handler handler = new Handler();

	private CallbackReceiver callbackReceiver;

	private PushAgent mPushAgent;

	public UmengPushUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void init() {
		mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.onAppStart();
	}
	
	/**
	 * Reads body.extra from the push JSON and copies only its non-empty fields into the Bundle;
	 * keys that are missing or empty are left out rather than stored as empty strings.
	 */
	private void startActivity(JSONObject pushMessage){
		JSONObject extra=pushMessage.optJSONObject("body").optJSONObject("extra");
		Bundle bundle=new Bundle();
		if(null!=extra){
			String mid=extra.optString("mid");
			String DetailID=extra.optString("DetailID");
			String url=extra.optString("url");
			String ActivityID=extra.optString("ActivityID");
			String DetailParamID=extra.optString("DetailParamID");
			if(!TextUtils.isEmpty(mid)){
				bundle.putString("mid", mid);
			}
			if(!TextUtils.isEmpty(DetailID)){
				bundle.putString("DetailID", DetailID);
			}
			if(!TextUtils.isEmpty(url)){
				bundle.putString("url", url);
			}
			if(!TextUtils.isEmpty(ActivityID)){
				bundle.putString("ActivityID", ActivityID);
			}
			if(!TextUtils.isEmpty(DetailParamID)){
				bundle.putString("DetailParamID", DetailParamID);
			}
		}
	}
	
	class CallbackReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Common.println("收到广播:" + intent.getAction());
			if(intent.getAction().equals("callback_receiver_action")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						// mPushAgent is used here without a null check, so init must have run
						// before this broadcast arrives.
						String deviceToken = mPushAgent.getRegistrationId();
						UmengData.setDeviceToken(mContext, deviceToken);
						addConfig();
					}
				});
			}
		}
		
	}
	
	public void registerUmentPushReceiver(){
		Common.println("注册广播:");
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		mContext.registerReceiver(callbackReceiver, filter);
	}	
	
	public void UnregisterUmengPushReceiver(){
		Common.println("取消广播:");
		mContext.unregisterReceiver(callbackReceiver);
	}
	
	public void addConfig() {
		String deviceToken = UmengData.getDeviceToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		// A stored token that is empty or the literal text "null" counts as absent; the agent is
		// then created lazily if init has not run, and its registration id is used instead.
		if(TextUtils.isEmpty(deviceToken) || "null".equals(deviceToken)){
			if(null == mPushAgent){
				init();
			}
			deviceToken = mPushAgent.getRegistrationId();
		}
		Common.println("上传推送配置deviceToken：" + deviceToken);
		if(!TextUtils.isEmpty(deviceToken) && !"null".equals(deviceToken)){
			// The token is posted under key "d" only when it is still non-empty and not "null"
			// after the fallback; the response and any error are only logged.
			map.put("d", deviceToken);
			WebAPI api = new WebAPI(mContext);
			api.requestPost(Constant.ADD_UMENG_PUSH_CONFIG, map,
					new Response.Listener<String>() {
	
						@Override
						public void onResponse(String youmeng_str) {
							Common.println("youmeng_str:" + youmeng_str);
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							Common.println("error:" + error.getMessage());
	
						}
					});
		}
	}
}
