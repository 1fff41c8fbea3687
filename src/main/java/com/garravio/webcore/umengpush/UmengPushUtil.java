/*
 * Connects the app to Umeng push and reports this device's push registration to a server endpoint.
 * init() must run first, because the receiver and addConfig() both use the PushAgent it fetches.
 * registerUmentPushReceiver() listens for "callback_receiver_action", and each such broadcast
 * stores the agent's registration id in UmengData, then calls addConfig(). addConfig() posts the
 * device token as JSON together with device, app, mall and user identifiers.
 */
package com.garravio.webcore.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.data.UserData;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushUtil {
    private Context mContext;
    private PushAgent mPushAgent;

    public UmengPushUtil(Context context) {
        mContext = context;
    }

    public void init() {
        mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.onAppStart();
    }

    private void startActivity(JSONObject json) {
        JSONObject extra = json.optJSONObject("body").optJSONObject("extra");
        Bundle bundle = new Bundle();
        if(extra != null) {
            String mid = extra.optString("mid");
            String detailId = extra.optString("DetailID");
            String url = extra.optString("url");
            String activityId = extra.optString("ActivityID");
            String detailParamId = extra.optString("DetailParamID");
            if (!TextUtils.isEmpty(mid)) {
                bundle.putString("mid", mid);
            }
            if (!TextUtils.isEmpty(detailId)) {
                bundle.putString("DetailID", detailId);
            }
            if (!TextUtils.isEmpty(url)) {
                bundle.putString("url", url);
            }
            if (!TextUtils.isEmpty(activityId)) {
                bundle.putString("ActivityID", activityId);
            }
            if (!TextUtils.isEmpty(detailParamId)) {
                bundle.putString("DetailParamID", detailParamId);
            }
        }
    }

    /**
     * 注册友盟广播
     */
    public void registerUmentPushReceiver() {

        Common.println("注册广播:");
        callbackReceiver = new CallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_receiver_action");
        mContext.registerReceiver(callbackReceiver, intentFilter);

    }

    /**
     * 取消友盟广播
     */
    public void UnregisterUmengPushReceiver() {
        Common.println("取消广播:");
        // Must follow registerUmentPushReceiver(), the only place that sets callbackReceiver.
        mContext.unregisterReceiver(callbackReceiver);

    }

    private CallbackReceiver callbackReceiver;
    /**
     * The no-argument constructor ties this handler to the looper of the thread that created this
     * object, so the receiver's token work runs there.
     */
    public Handler handler = new Handler();

    //广播接收器
    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Common.println("收到广播:" + intent.getAction());
            if (intent.getAction().equals("callback_receiver_action")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is saved before uploading so that addConfig() reads it back from
                        // UmengData.
                        String registrationId = mPushAgent.getRegistrationId();
                        UmengData.setDeviceToken(mContext, registrationId);
                        addConfig();
                    }
                });
            }
        }
    }

    /**
     * 上传推送端配置接口
     */
    public void addConfig() {
        // The stored token wins. The agent's registration id is used only when the stored value is
        // empty or the literal text "null", and when both are missing nothing is sent.
        String deviceToken = UmengData.getDeviceToken(mContext);
        JSONObject json=new JSONObject();
        if (TextUtils.isEmpty(deviceToken)|| "null".equals(deviceToken)) {
            deviceToken = mPushAgent.getRegistrationId();
        }
        Common.println("上传推送配置deviceToken：" + deviceToken);
        try {
            if (TextUtils.isEmpty(deviceToken)|| "null".equals(deviceToken)) {
                return;
            }
            json.put("DeviceToken",deviceToken);
            json.put("ProjectConfigId",String.valueOf(Common.getProjectConfigId(mContext)));
            json.put("UUId", SystemInfoUtil.getUniqueID(mContext));
            json.put("AppInfoId",Common.getAppInfoId(mContext));
            json.put("IMEI",SystemInfoUtil.getIMEI(mContext));
            // OSType is always sent as "1".
            json.put("OSType","1");
            json.put("MallID",Common.getMid(mContext));
            // The user token goes in a nested "Header" object, not at the top level of the body.
            JSONObject head=new JSONObject();
            head.put("Token",UserData.getUserToken(mContext));
            json.put("Header",head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Common.println("推送json == " + json);
        WebAPI webIntface = new WebAPI(mContext);

        // Posts the JSON to the push config endpoint. Both callbacks only log, so a failed upload
        // is not retried from here.
        webIntface.requestPostJson(Constant.ADD_UMENG_PUSH_CONFIG, json, new StringCallback(){

            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("error:"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("youmeng_str:" + response);

            }
        });
    }
}
