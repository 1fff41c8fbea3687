/*
 * Runs the launch sequence from a splash screen: start sets the context and options, then
 * startActivity asks the server for the current mall's advertisement while a timer of time
 * milliseconds runs. The network callback fills imgUrl and url and caches or deletes this mall's
 * ad record. When the timer fires, it reads those fields, falls back to the cached ad, opens the
 * guide, mall chooser, main or advertisement screen, and finishes the caller. getWhiteUrl
 * separately fetches and caches the URL whitelist, and CheckEmulatorBuild inspects build
 * properties.
 */
package com.garravio.webcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.webcore.AdvertisementActivity;
import com.garravio.webcore.FristLoginActivity;
import com.garravio.webcore.MainActivity;
import com.garravio.webcore.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.WhiteUrlData;
import com.garravio.brinotra.db.AdvertisementDB;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.webview.NewWebViewActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartUtils {
    private Context context;
    /**
     * Filled by the ad reply or by the cached ad; when both are empty, no ad is shown.
     */
    private String imgUrl = "", url = "";

    //第一次是否带有登陆页
    private boolean isHaveFristLogin = true;
    private boolean isWebHome = true;
    //延时跳转时间（毫秒）
    private int time = 3000;

    /**
     * Uses the defaults: the first-launch guide is on and the delay is 3000 ms. context must be an
     * Activity, because the delayed step casts it in order to finish it.
     */
    public void start(Context context) {
        this.context = context;
        startActivity();
    }


    public void start(Context context, boolean isHaveFristLogin) {
        this.context = context;
        this.isHaveFristLogin = isHaveFristLogin;
        startActivity();
    }


    /**
     * time is the delay in milliseconds before the next screen opens.
     */
    public void start(Context context, boolean isHaveFristLogin, int time) {
        this.context = context;
        this.isHaveFristLogin = isHaveFristLogin;
        this.time = time;
        startActivity();
    }

    // 加载URL白名单
    private void getWhiteUrl() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty parameter map. The reply is cached as raw text only when it parses as a
        // JSON array with at least one element, so an empty array or invalid JSON keeps any
        // earlier whitelist.
        new WebAPI(context).requestGet(Constant.GET_WHITE_LIST, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("GET_WHITE_LIST error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("readMessage:" + response);
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        //缓存到本地中
                        WhiteUrlData.setWhiteConfigs(context, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true as soon as any one build property equals the literal it is compared with, such
     * as a board or bootloader reported as unknown or hardware named goldfish.
     */
    public static Boolean CheckEmulatorBuild() {
        String BOARD = android.os.Build.BOARD;
        String BOOTLOADER = android.os.Build.BOOTLOADER;
        String BRAND = android.os.Build.BRAND;
        String DEVICE = android.os.Build.DEVICE;
        String HARDWARE = android.os.Build.HARDWARE;
        String MODEL = android.os.Build.MODEL;
        String PRODUCT = android.os.Build.PRODUCT;
        return "unknown".equals(BOARD)
                || "unknown".equals(BOOTLOADER)
                || "generic".equals(BRAND)
                || "generic".equals(DEVICE)
                || "sdk".equals(MODEL)
                || "sdk".equals(PRODUCT)
                || "goldfish".equals(HARDWARE);
    }


    /**
     * 作用：请求广告信息，延时后跳转到对应页面
     */
    private void startActivity() {
        JSONObject json = new JSONObject();
        try {
            json.put("MallID", Common.getMid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("MallID", Common.getMid(context));
        // The mall id is posted in the map. A reply whose m field is 1 carries the ad in its d
        // object.
        WebAPI.getInstance(context).requestPostJsonByMap(Constant.GET_ADLIST, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("Advertisement error = " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Common.println("Advertisement info = " + response);
                    JSONObject json = new JSONObject(response);
                    // Any reply other than m == 1, a missing d object, or an ad without a photo
                    // deletes this mall's cached ad, so an outdated ad is not shown later.
                    if (json.optInt("m") == 1) {
                        JSONObject object = json.optJSONObject("d");
                        if (object == null || object.toString().equals("null")) {
                            new AdvertisementDB(context).delete(Common.getMid(context));
                            Common.println("delete DB");
                        } else {

                            imgUrl = object.optString("AdvertisementPhoto");
                            if (!TextUtils.isEmpty(imgUrl)) {
                                imgUrl = Common.getFullImgUrl(imgUrl);
                                // Tags the stored record with the current API value, so the
                                // fallback below reuses only an ad fetched from the same API and
                                // mall. url is set only when a photo exists.
                                new AdvertisementDB(context).insertAdvertisementInfo(object.put("istest", Constant.getApi()).toString());
                                url = object.optString("Url");
                            } else {
                                new AdvertisementDB(context).delete(Common.getMid(context));
                                Common.println("delete DB");
                            }
                        }
                    } else {
                        new AdvertisementDB(context).delete(Common.getMid(context));
                        Common.println("delete DB");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The timer starts at once and does not wait for the ad reply. If no reply has arrived
        // within time ms, imgUrl and url are still empty and the cached ad is used. new Handler()
        // binds to the calling thread's looper, so start must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // First launch with the guide enabled: the empty stored flag is set before
                // leaving, so the guide shows only once.
                if (isHaveFristLogin && TextUtils.isEmpty(MallData.getFrist(context))) {
                    //第一次，没有保存Frist,显示导航页。
                    MallData.setFrist(context, "false");
                    intent = new Intent(context, FristLoginActivity.class);
                } else {
                    //网络没有返回广告时，读取本地缓存的广告
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {

                        JSONObject json = new AdvertisementDB(context).getAdvertisement();
                        if (json != null) {
                            String mallId = json.optString("MallId");
                            String inAPI = json.optString("istest");
                            // The cached ad is used only when its API tag and mall id match the
                            // current ones. Otherwise the fields stay empty and the no-ad branch
                            // runs.
                            if (inAPI.equals(Constant.getApi()) && Common.getMid(context).equals(mallId)) {

                                imgUrl = json.optString("AdvertisementPhoto");
                                imgUrl = Common.getFullImgUrl(imgUrl);
                                url = json.optString("Url");
                            }
                        }
                    }

                    //没有广告的
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {

                        if (ReleaseConfig.isNeedChooseMallFirst(context)) {

                            Boolean isFirstIn = false;
                            SharedPreferences preferences = context.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
                            // isFirstIn defaults to true when the preference was never stored,
                            // which sends the user to the mall list.
                            isFirstIn = preferences.getBoolean("isFirstIn", true);

                            //当非第一次加载时
                            if (!isFirstIn) {
                                intent = new Intent(context, MainActivity.class);
                            } else {
                                //第一次时，进入项目选择器。
                                intent = new Intent(context, NewWebViewActivity.class);
                                intent.putExtra("isChooseMallFirst", true);
                                intent.putExtra("preActivity", ((Activity) context).getLocalClassName());
                                // Every occurrence of the literal mid in MALL_LIST_URL is replaced
                                // with the current mall id.
                                intent.putExtra("url", Constant.MALL_LIST_URL.replace("mid", Common.getMid(context)));
                            }
                        } else {
                            intent = new Intent(context, MainActivity.class);
                        }

                    } else {

                        if (ReleaseConfig.isNeedChooseMallFirst(context)) {
                            Boolean isFirstIn = false;
                            SharedPreferences preferences = context.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
                            isFirstIn = preferences.getBoolean("isFirstIn", true);
                            // When a mall must still be chosen, the chooser takes priority over
                            // the ad. The intent is started here and the method returns, skipping
                            // the common start below.
                            if (isFirstIn) {
                                //第一次时，进入项目选择器。
                                intent = new Intent(context, NewWebViewActivity.class);
                                intent.putExtra("isChooseMallFirst", true);
                                intent.putExtra("preActivity", ((Activity) context).getLocalClassName());
                                intent.putExtra("url", Constant.MALL_LIST_URL.replace("mid", Common.getMid(context)));
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                return;
                            }
                        }
                        //要进入广告连接界面
                        intent = new Intent(context, AdvertisementActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("imgUrl", imgUrl);
                    }
                }
                // Every other branch reaches this point with intent set. The splash activity is
                // finished, so Back does not return to it.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        }, time);
    }
}
