/*
 * Activity opened when a Umeng push notification is clicked. onMessage reads the JSON "body"
 * string from the intent, and getBundle() copies chosen fields of its "extra" object into a
 * Bundle. The main activity is then started with that bundle before this one finishes.
 */
package com.garravio.webcore.umengpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garravio.webcore.R;
import com.garravio.webcore.util.Common;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Common.println("body == " + body);
        // With no body there is nothing to route, so the activity closes at once.
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        try {
            Common.startMainActivity(this, getBundle(body));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns an empty string for a missing key, and such keys are skipped, so the
     * bundle holds only fields that are present; without an "extra" object it is empty. Two keys
     * are renamed: "redirect" is stored as "url", and "msgid" as "msgId".
     */
    private Bundle getBundle(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONObject extra = json.optJSONObject("extra");
        Common.println("extra: " + extra);
        Bundle bundle = new Bundle();
        if(extra != null) {
            String mid = extra.optString("mid");
            String detailId = extra.optString("DetailID");
            String url = extra.optString("redirect");
            String activityId = extra.optString("ActivityID");
            String detailParamId = extra.optString("DetailParamID");

            String msgId = extra.optString("msgid");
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
            if(!TextUtils.isEmpty(msgId)) {
                bundle.putString("msgId", msgId);
            }
        }
        return bundle;
    }
}
