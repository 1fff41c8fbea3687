/*
 * Runs the splash step: requests the ad list, caches the first ad in AdvertisementDB, and after a
 * delay picks the next screen, starts it and finishes the current activity. The ad request and the
 * delayed runnable run independently, so the runnable uses the freshly fetched imgUrl and url only
 * if the response arrived in time. Otherwise it falls back to the cached ad whose istest matches
 * Constant.getApi(). Destinations are checked in order: first-launch guide, then ad screen, then a
 * home screen chosen by mall. context must be an Activity, since the runnable casts it and calls
 * finish.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.brinotra.AdvertisementActivity;
import com.garravio.brinotra.FristLoginActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.AdvertisementDB;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartUtils {

    private Context context;
    private String imgUrl = "";
    private String url = "";
    /**
     * When false, the first-launch guide is skipped even on a first run.
     */
    private boolean isHaveFristLogin = true;
    /**
     * Never reassigned in this class; it is only forwarded as an intent extra.
     */
    private boolean isWebHome = true;
    /**
     * Delay in milliseconds before navigating, 2000 unless the three-argument start overrides it.
     */
    private int time = 2000;

    public void start(Context context) {
        this.context = context;
        startActivity();
    }

    public void start(Context context, boolean isHaveFristLogin) {
        this.context = context;
        this.isHaveFristLogin = isHaveFristLogin;
        startActivity();
    }

    public void start(Context context, boolean isHaveFristLogin, int time) {
        this.context = context;
        this.isHaveFristLogin = isHaveFristLogin;
        this.time = time;
        startActivity();
    }

    /**
     * Private helper unrelated to Context.startActivity: it starts the ad request, then schedules
     * navigation without waiting for that request.
     */
    private void startActivity() {
        Map<String, String> map = new HashMap<>();
        WebAPI.getInstance(context).requestPost(Constant.GET_ADLIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("m") == 1) {
                        JSONArray array = json.optJSONArray("d");
                        if (array != null && array.length() > 0) {
                            // The first ad is stored with istest set to Constant.getApi(), so a
                            // cached ad from another API setting is rejected at read time.
                            new AdvertisementDB(context)
                                    .insertAdvertisementInfo(array.optJSONObject(0).put("istest", Constant.getApi())
                                            .toString());
                            imgUrl = array.optJSONObject(0).optString("adp");
                            url = array.optJSONObject(0).optString("url");
                        } else {
                            new AdvertisementDB(context).delete(Common.getMid(context));
                            Common.println("delete DB");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("GET_ADLIST error:" + error.getMessage());
            }
        });
        // Handler() binds to the calling thread's looper, so start must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //跳转到引导界面
                Intent intent;
                // An empty stored value marks the first launch; it is set to "false" straight away
                // so the guide appears once.
                if (isHaveFristLogin && TextUtils.isEmpty(MallData.getFrist(context))) {
                    MallData.setFrist(context, "false");
                    intent = new Intent(context, FristLoginActivity.class);
                    if (Common.getMid(context).equals("260")) {
                        intent.putExtra("isWebHome", isWebHome);
                    }
                } else {
                    // Both empty means the network response did not arrive in time or carried no
                    // ad, so the cache is tried.
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {
                        JSONObject json = new AdvertisementDB(context).getAdvertisement();
                        Common.println("advertiseJson == " + json);
                        if (json != null && json.optString("istest").equals(Constant.getApi())) {
                            imgUrl = json.optString("adp");
                            url = json.optString("url");
                        }
                    }
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {
                        // For mall types 37 and 185, the "isFirstIn" preference (default true)
                        // selects the mall list over MainActivity; nothing in this class writes
                        // that preference.
                        if (Common.checkMall(context) == 37
                                || Common.checkMall(context) == 185) {
                            Boolean isFirstIn = false;
                            SharedPreferences preferences = context.getSharedPreferences("myActivityName",
                                    Context.MODE_PRIVATE);
                            isFirstIn = preferences.getBoolean("isFirstIn", true);
                            if (!isFirstIn)
                                intent = new Intent(context, MainActivity.class);
                            else {
                                intent = new Intent(context, MallListActivity.class);
                                intent.putExtra("isWS", true);
                                intent.putExtra("city", "");
                            }
                        } else if (Common.getMid(context).equals("260")) {
                            intent = new Intent(context, NewWebViewActivity.class);
                            intent.putExtra("isWebHome", isWebHome);
                            intent.putExtra("preActivity", ((Activity) (context)).getLocalClassName());
                            intent.putExtra("url", Constant.CDPGC_COMING_SOON_YRL);
                        } else {
                            intent = new Intent(context, MainActivity.class);
                        }
                    } else {
                        intent = new Intent(context, AdvertisementActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("imgUrl", imgUrl);
                        if (Common.getMid(context).equals("260")) {
                            intent.putExtra("isWebHome", isWebHome);
                        }
                    }
                }
                // Finishing the splash activity keeps Back from returning to it.
                context.startActivity(intent);
                ((Activity) context).finish();
            }

        }, time);
    }
}
