/*
 * Shared HTTP gateway built on OkHttpUtils. Every request method leads to request,
 * requestJsonByMap or requestJson. Each of these stops silently when Common.isConnect reports no
 * connection, then uses parseRequestParams to add system parameters and a signature when isParse
 * is set, trims and logs the map, and sends a form or JSON body. Volley-style listeners and
 * ResponseHandlers are adapted by CallBackWrapper and CallbackWrapper2, with the url as the usual
 * cancel tag. Uploads are separate blocking calls that return the server's stored name.
 */
package com.garravio.brinotra.util.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

import com.android.volley.Response;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ParamUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAPI {
    /**
     * These codes pick the switch branch; any other value still builds and logs the params but
     * sends nothing.
     */
    public interface Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * This is the context of whichever caller created the instance; isConnect, UserData and the
     * warning toast all use it.
     */
    private Context context;

    public WebAPI(Context ctx) {
        this.context = ctx;
    }

    public void cancelAll(Context ctx) {

    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static WebAPI instance = null;

    public static WebAPI getInstance() {
        // This passes the application object, so if it is the first call the shared instance holds
        // no Activity.
        return getInstance(BrinotraApplication.getInstance());
    }

    @Deprecated
    public static WebAPI getInstance(Context ctx) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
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
        // The Callback forms pass appType -1 and no tag, so cancelAllByTag cannot stop them;
        // requestGetNoParam alone skips the system parameters and signature.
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

    // Volley-style listeners (the app's callers), adapted to okhttp by CallBackWrapper; the url is the tag.
    public void requestPost(String url, Map<String, String> paramsM, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        request(Method.POST, -1, url, paramsM, new CallBackWrapper(listener, errorListener), true, url);
    }

    /** isParse false: the parameters go as given, without the system parameters and signature. */
    public void requestPost(String url, Map<String, String> paramsM, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean isParse) {
        request(Method.POST, -1, url, paramsM, new CallBackWrapper(listener, errorListener), isParse, url);
    }

    /** For the given mall instead of the current one. */
    public void requestPost(int mid, String url, Map<String, String> paramsM, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        request(Method.POST, mid, url, paramsM, new CallBackWrapper(listener, errorListener), true, url);
    }

    public void requestGet(String url, Map<String, String> paramsM, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Unlike the Callback requestGet, this form sends no system parameters or signature unless
        // the isParse overload is used.
        request(Method.GET, -1, url, paramsM, new CallBackWrapper(listener, errorListener), false, url);
    }

    /** isParse true: with the system parameters and signature, as requestPost sends them. */
    public void requestGet(String url, Map<String, String> paramsM, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean isParse) {
        request(Method.GET, -1, url, paramsM, new CallBackWrapper(listener, errorListener), isParse, url);
    }

    /** A plain call to an outside address: no parameters. */
    public void request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        request(method, -1, url, null, new CallBackWrapper(listener, errorListener), false, url);
    }

    /** A GsonRequest's call (RestUtil): the answer parsed into the handler's type. */
    public void request(int method, String url, Map<String, String> params, ResponseHandler handler, boolean needSystemParams, Object tag) {
        // A null tag falls back to the url, so cancelAllByTag(url) stops the call.
        request(method, -1, url, params, new CallbackWrapper2(handler), needSystemParams, tag == null ? url : tag);
    }

    /** Fetches the signed-in user's data and keeps it in UserData. */
    public void getUserInfo() {
        // The map is empty, so only the system parameters and signature are sent; the user fields
        // come back under short keys inside d.
        requestPost(Constant.USER_INFO_ALL, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject d = new JSONObject(response).optJSONObject("d");
                    // A missing d leaves UserData as it was; optString gives "" for any absent
                    // key, and that "" overwrites the stored value.
                    if (d != null) {
                        UserData.setUserName(context, d.optString("n"));
                        UserData.setUserNick(context, d.optString("nn"));
                        UserData.setUserPhone(context, d.optString("p"));
                        UserData.setUserSex(context, d.optString("g"));
                        UserData.setUserUrl(context, d.optString("pu"));
                    }
                } catch (JSONException e) {
                    Common.println("getUserInfo: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Common.println("getUserInfo: " + error.getMessage());
            }
        });
    }

    /** Uploads a file to the upload server (blocking, off the main thread) and returns its stored name, or "". */
    public String uploadFile(String path, String folder) {
        File file = new File(path);
        // The body is always labelled image/jpeg whatever the file holds; a file that cannot be
        // read fails during the call and gives "".
        return upload(Constant.BRINOTRA_UPLOAD_ROOT_URL, folder, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    public String uploadBitmap(String url, String folder, Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is Bitmap.compress's 0 to 100. The whole JPEG is held in memory, and the part is
        // always named img.jpg.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return upload(url, folder, "img.jpg", RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
    }

    private String upload(String url, String folder, String name, RequestBody body) {
        // The form field f carries the folder, and the field file carries the data with its name.
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("f", folder).addFormDataPart("file", name, body).build();
        okhttp3.Request req = new okhttp3.Request.Builder().url(url).post(form).build();
        try {
            // execute blocks the calling thread until the server answers.
            okhttp3.Response res = OkHttpUtils.getInstance().getOkHttpClient().newCall(req).execute();
            String text = res.body().string();
            // The body is read in full before closing. A reply that is not JSON makes the parse
            // below throw, which gives "".
            res.close();
            JSONObject json = new JSONObject(text);
            // d holds the stored name; a reply without d also gives "".
            return json.optString("d", "");
        } catch (Exception e) {
            Common.println("upload: " + e.getMessage());
            return "";
        }
    }

    /**
     * 用TAG取消请求
     *
     * @param tag
     */
    public void cancelAllByTag(Object tag) {
        // The tag is the one set at send time, which is the url for the listener and
        // ResponseHandler forms.
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    private void log(String url, Map<String, String> params) {
        String paramStr = "";
        StringBuilder strBuilder = new StringBuilder();
        // This only logs and warns. A null key or value raises a toast with the url and key, but
        // the entry stays in the map that is sent.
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
        // For example, {a=1, b=2} logs as url?a=1&b=2, in the map's iteration order.
        Common.println("传入参数:" + url + "?" + paramStr);
    }

    private Map<String, String> parseRequestParams(int appType, String url, Map<String, String> params, boolean isParse) {
        if (params == null) {
            // A null map becomes an empty ArrayMap; a map passed in by the caller gets the system
            // parameters written into it by putAll.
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
        request(method, appType, url, params, callback, isParse, null);
    }

    private void request(int method, int appType, final String url, Map<String, String> params, final Callback callback, boolean isParse, Object tag) {
        // With no connection the method returns without calling the callback, so neither success
        // nor error is reported.
        if (!Common.isConnect(context)) {
            return;
        }

        // The params are built before the switch, so they are logged even when method is neither
        // GET nor POST.
        final Map<String, String> paramsR = parseRequestParams(appType, url, params, isParse);

        switch (method) {
            case Method.GET:
                // The tag is the one given, or null for the Callback forms.
                OkHttpUtils.get().url(url).tag(tag).params(paramsR).build().execute(callback);
                break;
            case Method.POST:
                OkHttpUtils.post().url(url).tag(tag).params(paramsR).build().execute(callback);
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
        // These are the same parameter steps as in request; then every pair with no null part is
        // both put into a JSON object and joined into a query string.
        final Map<String, String> paramsR = parseRequestParams(appType, url, params, isParse);
        StringBuilder strBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey();
                value = entry.getValue();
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
        // For POST the signed parameters go out twice: in reqUrl's query string and in the JSON
        // body.
        String reqUrl = url + "?" + paramStr;

        Common.println("请求url：" + url + "?" + paramStr);
        // All backslashes are taken out of the JSON text, which undoes the \/ that Android's
        // org.json writes for every slash.
        Common.println("请求参数：" + paramJson.toString().replace("\\",""));

        switch (method) {
            case Method.GET:
                // No tag is set on these requests, so cancelAllByTag cannot stop them.
                OkHttpUtils.get().url(url + "?" + paramStr).params(paramsR).build().execute(callback);
                break;
            case Method.POST:
                // A failure while building or queueing the call is only logged, and the callback
                // is not told.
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

        // The map is used as given, with no system parameters, signature or trimming; it must not
        // be null, since it is iterated at once.
        final Map<String, String> paramsR = params;

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            // Pairs with a null key or value are left out of the JSON body without notice.
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey();
                value = entry.getValue();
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

        // Only the system parameters are built here, from an empty map. They are then written into
        // the caller's paramJson, which changes that object and overwrites any key it shares with
        // them.
        final Map<String, String> paramsR = parseRequestParams(appType, url, new HashMap<String, String>(), isParse);
        StringBuilder strBuilder = new StringBuilder();
        String key;
        String value;

        for (Map.Entry<String, String> entry : paramsR.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
            } else {
                key = entry.getKey();
                value = entry.getValue();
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

        // The same parameters also go in the query string.
        String reqUrl = url + "?" + paramStr;
        Common.println("请求url：" + reqUrl);
        Common.println("请求参数：" + paramJson.toString().replace("\\",""));
        // Only POST is handled; any other method builds and logs the request but sends nothing.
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
        // Passes the stored user id and token to Common.writeUserInfo along with a fixed
        // directory.
        Common.writeUserInfo("mnt/sdcard/beacons", UserData.getUserUID(this.context), UserData.getUserToken(this.context));
    }
}
