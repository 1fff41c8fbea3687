package com.garravio.webcore.util.http;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.garravio.webcore.BrinotraApplication;
import com.garravio.webcore.data.UserData;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.ParamUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAPI {
    public interface Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    private final OkHttpClient client = new OkHttpClient();
    private Context context;

    public WebAPI(Context ctx) {
        this.context = ctx;
    }

    public void cancelAll(Context ctx) {

    }

    private volatile static WebAPI instance = null;

    public static WebAPI getInstance() {
        return getInstance(BrinotraApplication.getInstance());
    }

    @Deprecated
    public static WebAPI getInstance(Context ctx) {
        if (instance == null) {
            synchronized (WebAPI.class) {
                if (instance == null) {
                    instance = new WebAPI(ctx);
                }
            }
        }
        return instance;
    }

    public void requestPost(String url, Map<String, String> paramsM, Callback callback) {
        request(Method.POST, -1, url, paramsM, callback, true);
    }

    public void requestGet(String url, Map<String, String> paramsM, Callback callback) {
        request(Method.GET, -1, url, paramsM, callback, true);
    }

    public void requestGetNoParam(String url, Map<String, String> paramsM, Callback callback) {
        request(Method.GET, -1, url, paramsM, callback, false);
    }

    public void requestPostJsonByMap(String url, Map<String, String> paramsM, Callback callback) {
        requestJsonByMap(Method.POST, -1, url, paramsM, callback, true);
    }

    public void requestPostJson(String url, JSONObject json, Callback callback) {
        requestJson(Method.POST, -1, url, json, callback, true);
    }

    /**
     * 用TAG取消请求
     *
     * @param tag
     */
    public void cancelAllByTag(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    private void log(String url, Map<String, String> params) {
        String paramStr = "";
        StringBuilder strBuilder = new StringBuilder();
        for (Map.Entry entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                Common.Toast(context, "警告参数为空:" + url + "====", entry.getKey() + "");
            } else {
                // 方便打印
                strBuilder.append(entry.getKey().toString() + "=" + entry.getValue().toString() + "&");
            }
        }
        if (strBuilder.length() > 0) {
            // 去除最后一个"&"
            strBuilder.delete(strBuilder.length() - 1, strBuilder.length());
        }
        paramStr = strBuilder.toString();
        Common.println("传入参数:" + url + "?" + paramStr);
    }

    private Map<String, String> parseRequestParams(int appType, String url, Map<String, String> params, boolean isParse) {
        if (params == null) {
            params = new ArrayMap<String, String>();
        }

        if (isParse) {
            // 加入系统参数并签名
            params.putAll(ParamUtils.getSystemParams(appType, params));
            params = ParamUtils.trim(params);
            String signature = ParamUtils.getSignature(ParamUtils.parseMap(params), url);
            params.put("_sg", signature);
        } else {
            params = ParamUtils.trim(params);
        }

        log(url, params);
        return params;
    }

    private void request(int method, int appType, final String url, Map<String, String> params, final Callback callback, boolean isParse) {
        if (!Common.isConnect(context)) {
            return;
        }

        final Map<String, String> paramsR = parseRequestParams(appType, url, params, isParse);

        switch (method) {
            case Method.GET:
                OkHttpUtils.get().url(url).params(paramsR).build().execute(callback);
                break;
            case Method.POST:
                OkHttpUtils.post().url(url).params(paramsR).build().execute(callback);
                break;
        }
    }


    private void requestJsonByMap(int method, int appType, final String url, Map<String, String> params, final Callback callback, boolean isParse) {
        if (!Common.isConnect(context)) {
            return;
        }

        final JSONObject paramJson = new JSONObject();
        String key;
        String value;

        String paramStr = "";
        final Map<String, String> paramsR = parseRequestParams(appType, url, params, isParse);
        StringBuilder strBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey().toString();
                value = entry.getValue().toString();
                strBuilder.append(key + "=" + value + "&");
                try {
                    paramJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Common.println("key:" + key + ":value:" + value);
            }
        }

        if (strBuilder.length() > 0) {
            // 去除最后一个"&"
            strBuilder.delete(strBuilder.length() - 1, strBuilder.length());
        }
        paramStr = strBuilder.toString();
        String reqUrl = url + "?" + paramStr;

        Common.println("请求url：" + url + "?" + paramStr);
        Common.println("请求参数：" + paramJson.toString().replace("\\",""));

        switch (method) {
            case Method.GET:
                OkHttpUtils.get().url(url + "?" + paramStr).params(paramsR).build().execute(callback);
                break;
            case Method.POST:
                try {
                    OkHttpUtils
                        .postString()
                        .url(reqUrl)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(paramJson.toString().replace("\\",""))
                        .build()
                        .execute(callback);
                } catch (Exception e) {
                    Common.println("发生异常：" + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 用于有赞接口
     *
     * @param url
     * @param params
     * @param callback
     */
    public void requestYouzanPost(String url, Map<String, String> params, Callback callback) {
        if (!Common.isConnect(context)) {
            return;
        }

        final JSONObject paramJson = new JSONObject();
        String key;
        String value;

        final Map<String, String> paramsR = params;

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey().toString();
                value = entry.getValue().toString();
                try {
                    paramJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Common.println("key:" + key + ":value:" + value);
            }
        }

        String reqUrl = url;

        Common.println("请求url：" + url);
        Common.println("请求参数：" + paramJson.toString().replace("\\",""));


        try {
            OkHttpUtils
                .postString()
                .url(reqUrl)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(paramJson.toString().replace("\\",""))
                .build()
                .execute(callback);
        } catch (Exception e) {
            Common.println("发生异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用于直接传入json对象进行请求
     *
     * @param method
     * @param appType
     * @param url
     * @param paramJson
     * @param callback
     * @param isParse
     */
    private void requestJson(int method, int appType, final String url, JSONObject paramJson, final Callback callback, boolean isParse) {
        if (!Common.isConnect(context)) {
            return;
        }

        final Map<String, String> paramsR = parseRequestParams(appType, url, new HashMap<String, String>(), isParse);
        StringBuilder strBuilder = new StringBuilder();
        String key;
        String value;

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey().toString();
                value = entry.getValue().toString();
                strBuilder.append(key + "=" + value + "&");
                try {
                    paramJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Common.println("key:" + key + ":value:" + value);
            }
        }
        String paramStr = "";
        if (strBuilder.length() > 0) {
            // 去除最后一个"&"
            strBuilder.delete(strBuilder.length() - 1, strBuilder.length());
        }
        paramStr = strBuilder.toString();

        String reqUrl = url + "?" + paramStr;
        Common.println("请求url：" + reqUrl);
        Common.println("请求参数：" + paramJson.toString().replace("\\",""));
        switch (method) {
            case Method.POST:
                try {
                    OkHttpUtils
                        .postString()
                        .url(reqUrl)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(paramJson.toString().replace("\\",""))
                        .build()
                        .execute(callback);
                } catch (Exception e) {
                    Common.println("发生异常：" + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    private void setUserInfo() {
        Common.writeUserInfo("mnt/sdcard/beacons", UserData.getUserUID(this.context), UserData.getUserToken(this.context));
    }
}
