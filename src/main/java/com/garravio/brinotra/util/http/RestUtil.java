/*
 * Lazily created singleton that takes Volley Request objects and sends them through WebAPI
 * instead. It pulls the method, URL, parameters, response handler, system-parameter flag and tag
 * out of the two Gson request types it recognizes. Cancellation goes to OkHttpUtils by tag.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.Request;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 用于使用okhttp3完成以前使用volley完成的请求
 */
public class RestUtil {

    /**
     * volatile so the double-checked locking in getInstance publishes only a fully constructed
     * instance.
     */
    private volatile static RestUtil instance = null;

    private RestUtil() {

    }

    public static RestUtil getInstance() {
        // The field is read once into a local to save a second volatile read on the usual path;
        // the re-check inside the lock keeps two threads that both saw null from building two
        // instances.
        RestUtil tempInstance = instance;
        if (tempInstance == null) {
            synchronized (RestUtil.class) {
                tempInstance = instance;
                if (tempInstance == null) {
                    tempInstance = new RestUtil();
                    instance = tempInstance;
                }
            }
        }
        return tempInstance;
    }

    @SuppressWarnings("unchecked")
    public void excute(Request request) {

        // Any Request that is neither GsonRequest nor GsonRequestV2 matches neither branch and is
        // not sent.
        if (request instanceof GsonRequest) {
            GsonRequest gsonRequest = (GsonRequest) request;

            WebAPI.getInstance().request(gsonRequest.getMethod(), gsonRequest.getUrl(), gsonRequest.getRequestParams(),
                    gsonRequest.getResponseHandler(), gsonRequest.isNeedSystemParams(), gsonRequest.getTag());
        } else if (request instanceof GsonRequestV2) {
            GsonRequestV2 gsonRequest = (GsonRequestV2) request;

            WebAPI.getInstance().request(gsonRequest.getMethod(), gsonRequest.getUrl(), gsonRequest.getRequestParams(),
                    gsonRequest.getResponseHandler(), gsonRequest.isNeedSystemParams(), gsonRequest.getTag());
        }

    }

    /**
     * Cancels directly through OkHttpUtils by tag, without going through WebAPI.
     */
    public void cancelByTag(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

}
