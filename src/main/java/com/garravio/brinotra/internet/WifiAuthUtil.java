/*
 * Runs the mall Wi-Fi sign-in check and reports the outcome through IShowAuthViewListener.
 * getConfig fetches the app config, overwrites the static SSID with this mid's value, and then
 * picks one of three flows. The first is a single probe request (wifiAuth). The second is a POST
 * to the config's AuthUrl (jrjWifiAuth). The third is an SSID check, an online-status query,
 * extraction of an auth address and a final upload (checkSSID → checkUserOfLine →
 * getCheckIsInternetUrl → upladMac). getConfig (or getSSID) must run first, because it stores the
 * listener that every later callback calls without a null check. Server results are saved in
 * CydycData, and exit later reads them back.
 */
package com.garravio.brinotra.internet;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.CydycData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiAuthUtil {
    private Context context;
    public static final int WIFI_AUTH_SUCDESS = 0x418;

    public static String TAG="朝大上网认证";
    /**
     * Static, so every instance shares it. getConfig replaces it with the server's value, and
     * every flow compares the device SSID against it.
     */
    public static String SSID = "CYjoycityWifi-free";
    /**
     * Set only in getConfig; all response handlers call it directly, so calling checkUserOfLine or
     * upladMac before getConfig leaves it unset.
     */
    private IShowAuthViewListener listener;
    //true 是测试 false 是线上
    public static  boolean isTest = false;

    public WifiAuthUtil(Context context) {
        this.context = context;
    }

    /**
     * Nothing reaches either listener when the device has no connection, when the request fails,
     * or when the config has no entry for this mid. The only effect in those cases is a log line.
     */
    public void getConfig(IShowAuthViewListener listener, final IAppConfigCompleteListener appConfigCompleteListener) {
        Common.println("获取配置数据");
        this.listener = listener;
        if (isTest) {
            checkSSID();
        } else {
            if (Common.isConnect(context)) {
                Map<String, String> map = new HashMap<String, String>();
                WebAPI.getInstance(context).requestGet(Constant.GET_APP_CONFIG, map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Common.println("获取配置数据异常" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Common.println("========");
                        Common.println("获取配置数据 == " + response);
                        try {
                            JSONObject jsonObjectAll = new JSONObject(response);
                            // The config-complete callback fires whenever a "Mall" object exists,
                            // before any auth flow starts, even if no entry matches this mid.
                            JSONObject jsonObjectData = jsonObjectAll.optJSONObject("Mall");
                            if (jsonObjectData != null) {
                                appConfigCompleteListener.onAppConfigComplete(response);
                            }
                            if (jsonObjectData != null && jsonObjectData.optJSONObject(Common.getMid(context)) != null) {
                                JSONObject jsonObject = jsonObjectData.optJSONObject(Common.getMid(context));
                                String ssid = jsonObject.optString("ssid");
                                Common.println("解析数据" + jsonObject);
                                // From here on, the server's SSID is the one compared with the
                                // device's SSID, replacing the built-in default.
                                SSID = ssid;

                                // Mids 10180 and 10179 go to jrjWifiAuth with this mid's config
                                // entry. For all other mids, ReleaseConfig.isHxgcWifi chooses the
                                // single-probe flow over the multi-step checkSSID flow.
                                if (Common.getMid(context).equals("10180") || Common.getMid(context).equals("10179")) {
                                    jrjWifiAuth(jsonObject);
                                } else {
                                    if (ReleaseConfig.isHxgcWifi(context)) {
                                        wifiAuth();
                                    } else {
                                        checkSSID();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * wifi认证
     */
    private void wifiAuth() {
        Common.println("服务端获取到的SSID:" + SSID + ":本地获取到的SSID:" + SystemInfoUtil.getSSID(context));
        // Uses contains rather than equals, so a device SSID with extra characters around the
        // configured name still counts as a match.
        if (!SystemInfoUtil.getSSID(context).contains(SSID)) {
            // Not on the mall network: the listener gets (true, false) and no request is sent.
            listener.onShowAuth(true, false, SSID);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String url = "http://www.baidu.com?isAppClient=1";
        WebAPI.getInstance(context).requestGetNoParam(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("wifiAuth返回参数:onError");
                listener.onShowAuth(true, true, SSID);
            }

            @Override
            public void onResponse(String response, int id) {
                // Trimming lets a body such as "0\n" compare as "0" and yield (true, true). Any
                // other body, for example "1", yields (false, true), and a request error yields
                // (true, true).
                if (!TextUtils.isEmpty(response)) {
                    response = response.trim();
                }
                Common.println("wifiAuth返回参数:" + response);
                if (response.equals("0")) {
                    listener.onShowAuth(true, true, SSID);
                } else {
                    listener.onShowAuth(false, true, SSID);
                }
            }
        });
    }


    private void jrjWifiAuth(JSONObject jsonObject) {
        if (!SystemInfoUtil.getSSID(context).contains(SSID)) {
            listener.onShowAuth(true, false, SSID);
            return;
        }
        // The auth address comes from this mid's config entry. The device IMEI goes out as
        // userName and the Wi-Fi IP as userIp.
        String url = jsonObject.optString("AuthUrl");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", SystemInfoUtil.getIMEI(context));
        map.put("userIp", SystemInfoUtil.getLocalIpAddressByWifi(context));
        WebAPI.getInstance(context).requestPost(url, map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onShowAuth(true, true, SSID);
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("金融街认证结果：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // errorNumber 1 gives (false, true) and any other number gives (true, true). A
                    // reply without errorNumber calls nothing, while unparsable JSON gives (true,
                    // true).
                    if(jsonObject.has("errorNumber")) {
                        if(jsonObject.optInt("errorNumber") == 1){
                            listener.onShowAuth(false, true, SSID);
                        }else{
                            listener.onShowAuth(true, true, SSID);
                            if (jsonObject.has("e_d"))
                            {
                                jsonObject.optString("e_d");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onShowAuth(true, true, SSID);
                }
            }
        });
    }


    /**
     * 1、检测是否连接商场的wifi
     */
    private void checkSSID() {
        Common.println(TAG+"服务端获取到的SSID:" + SSID + ":本地获取到的SSID:" + SystemInfoUtil.getSSID(context));
        // Any exception from reading the device SSID is handled as "not on the mall network".
        try {
            if (SystemInfoUtil.getSSID(context).contains(SSID)) {
                Common.println(TAG+"链接了商场的wifi");
                checkUserOfLine();
            } else {
                listener.onShowAuth(true, false, SSID);
            }
        } catch (Exception e) {
            listener.onShowAuth(true, false, SSID);
        }
    }


    /**
     * 2、测试用户是否在线
     */
    public void checkUserOfLine() {
        // Public entry to step 2. isTest decides whether an offline result goes straight to
        // upladMac or first through auth-address extraction.
        if (isTest)
            testIsUserOfLine();
        else
            isUserOfLine();
    }

    /**
     * 测试查看用户是否在线
     */
    private void testIsUserOfLine() {
        // Sends the same request as isUserOfLine. The difference is that msg 0 or 2 posts directly
        // to the fixed probe address through upladMac, with no address extraction.
        Map<String, String> map = new HashMap<String, String>();
        map.put("marketId", "539020d8b97dee0e6c48b6ff");
        map.put("userip", SystemInfoUtil.getLocalIpAddressByWifi(context));
        WebAPI.getInstance(context).requestPost(Constant.USER_IF_LINE, map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onShowAuth(true, true, SSID);
                Common.println("isUserOfLine返回异常:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("isUserOfLine返回数据:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int msg = jsonObject.optInt("msg");
                    JSONObject result = jsonObject.optJSONObject("result");
                    // Only msg 1 or 3 overwrite the stored marketId, endUserMac, userurl and
                    // userip. Any other value leaves the earlier values in place for exit to use.
                    if (msg == 1 || msg == 3) {
                        String marketId = result.optString("marketId");
                        String endUserMac = result.optString("endUserMac");
                        String userUrl = result.optString("userurl");
                        String userip = result.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userUrl);
                        CydycData.setUserip(context, userip);
                    }
                    // msg 0 or 2 continues to the upload; msg 1 gives (true, true) and msg 3 gives
                    // (false, true). Any other value, or a JSON parse failure, leaves the listener
                    // uncalled.
                    if (msg == 0) {
                        upladMac("http://www.baidu.com?isAppClient=1");
                    } else if (msg == 1) {
                        listener.onShowAuth(true, true, SSID);
                    } else if (msg == 2) {
                        upladMac("http://www.baidu.com?isAppClient=1");
                    } else if (msg == 3) {
                        listener.onShowAuth(false, true, SSID);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 3、判断用户是否在线
     */
    private void isUserOfLine() {
        Map<String, String> map = new HashMap<String, String>();
        // The marketId sent is this fixed constant, whatever the mid config says; the user IP is
        // the device's Wi-Fi address.
        map.put("marketId", "539020d8b97dee0e6c48b6ff");
        map.put("userip", SystemInfoUtil.getLocalIpAddressByWifi(context));
        WebAPI.getInstance(context).requestPost(Constant.USER_IF_LINE, map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onShowAuth(true, true, SSID);
                Common.println("isUserOfLine返回异常:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("isUserOfLine返回数据:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int msg = jsonObject.optInt("msg");
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (msg == 1 || msg == 3) {
                        String marketId = result.optString("marketId");
                        String endUserMac = result.optString("endUserMac");
                        String userUrl = result.optString("userurl");
                        String userip = result.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userUrl);
                        CydycData.setUserip(context, userip);
                    }
                    // msg 0 or 2 goes on to fetch the probe page and pull an auth address out of
                    // it before uploading. msg 1 and 3 end the flow here with the same mapping as
                    // the test path.
                    if (msg == 0) {
                        getCheckIsInternetUrl();
                    } else if (msg == 1) {
                        listener.onShowAuth(true, true, SSID);
                    } else if (msg == 2) {
                        getCheckIsInternetUrl();
                    } else if (msg == 3) {
                        listener.onShowAuth(false, true, SSID);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 4、测试链接
     * 访问http://www.baidu.com，从返回数据中截取认证地址。
     */
    private void getCheckIsInternetUrl() {
        Map<String, String> map = new HashMap<String, String>();
        // A POST with no parameters to the fixed probe address. The whole response body is passed
        // to interceptionUrl.
        WebAPI.getInstance(context).requestPost("http://www.baidu.com?isAppClient=1", map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println(TAG+"getCheckIsInternetUrl异常：" + e.getMessage());
                listener.onShowAuth(true, true, SSID);
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println(TAG+"访问朝大网络华三返回数据：" + response);
                //  截取数据
                String url = interceptionUrl(response);
                Common.println(TAG+"截取地址：" + url);
                // If no address was found, the listener gets (true, true) and no upload is made.
                if (!TextUtils.isEmpty(url)) {
                    upladMac(url);
                } else {
                    listener.onShowAuth(true, true, SSID);
                }
            }
        });
    }

    /**
     * 解析认证链接
     */
    private String interceptionUrl(String response) {
        String url = "";
        // In test mode the body is never scanned, so the result is always empty.
        if (!isTest) {
            url = getUrl(response);
            Common.println(url);
        }
        return url;
    }

    public String getUrl(String msg) {
        Pattern urlPattern = Pattern.compile("http://[\\w\\.\\-/:?=&]+");
        Matcher urlMatcher = urlPattern.matcher(msg);
        if (urlMatcher.find()) {
            return urlMatcher.group();
        } else {
            return "";
        }

    }

    /**
     * 5、上传mac进行认证
     */
    public void upladMac(String url) {
        // Public and callable with any address. It posts an empty parameter map and reads the
        // reply as JSON with a "msg" code.
        Common.println("upladMac；" + url);
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(context).requestPost(url, map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onShowAuth(true, true, SSID);
                // Besides telling the listener (true, true), it shows the error text as a toast on
                // the given context.
                Common.Toast(context, "upladMac返回数据:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("upladMac返回数据:" + response);
                Common.Toast(context, "upladMac返回数据:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int msg = jsonObject.optInt("msg");
                    JSONObject result = jsonObject.optJSONObject("result");
                    // msg 0, 1 and 2 all store the result fields. msg 1 gives (false, true), msg 0
                    // and 2 give (true, true), and any other code or a parse failure calls
                    // nothing.
                    if (msg == 0 || msg == 1 || msg == 2) {
                        String marketId = result.optString("marketId");
                        String endUserMac = result.optString("endUserMac");
                        String userUrl = result.optString("userurl");
                        String userip = result.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userUrl);
                        CydycData.setUserip(context, userip);
                    }
                    if (msg == 0) {
                        listener.onShowAuth(true, true, SSID);
                    } else if (msg == 1) {
                        listener.onShowAuth(false, true, SSID);
                    } else if (msg == 2) {
                        listener.onShowAuth(true, true, SSID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 退出
     */
    public void exit() {
        // Sends the marketId and endUserMac last stored by the online check or the upload. The
        // reply and any error are ignored, so the caller learns nothing about the outcome.
        Map<String, String> map = new HashMap<String, String>();
        map.put("marketId", CydycData.getMarketId(context));
        map.put("endUserMac", CydycData.getEndUserMac(context));
        WebAPI.getInstance(context).requestPost(Constant.CANCEL, map, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Reads the mall's Wi-Fi name from the app config and tells the listener whether the phone is
     * on that network and whether it still has to sign in.
     */
    public void getSSID(IShowAuthViewListener listener) {
        // Passes a config listener that does nothing, so only the auth callback matters to this
        // caller.
        getConfig(listener, new IAppConfigCompleteListener() {
            @Override
            public void onAppConfigComplete(String response) {
            }
        });
    }

    /** Adds a line to the Wi-Fi sign-in log (wifi_auth.log in the app's files), for support. */
    public void saveLog(String msg) {
        Common.println(msg);
        // The second FileWriter argument (true) opens the file for appending, so each call adds
        // one line. Try-with-resources closes the writer, and an IOException is only printed.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "wifi_auth.log"), true)) {
            // Locale.CHINA fixes the timestamp's digits and format regardless of the device's
            // locale setting.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface IShowAuthViewListener {
        /**
         * In the code shown, isOnLine is false only when the device is not on the configured SSID.
         * isShow is false only when wifiAuth gets a body other than "0", when errorNumber is 1,
         * when the online check returns msg 3, or when the upload returns msg 1.
         */
        void onShowAuth(boolean isShow, boolean isOnLine, String ssid);
    }


    public interface IAppConfigCompleteListener {
        /**
         * Receives the raw config body, and only when that body contains a "Mall" object.
         */
        void onAppConfigComplete(String response);
    }

}
