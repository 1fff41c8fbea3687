/*
 * Adapts an okhttp string callback to a pair of Volley listeners, so callers written against
 * Volley's success and error interfaces can receive okhttp results unchanged.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 回调包装
 */
public class CallBackWrapper extends StringCallback {

    private Response.Listener successListener;
    private Response.ErrorListener errorListener;

    public CallBackWrapper(Response.Listener successListener, Response.ErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the exception message is carried into the VolleyError; the exception object, the
        // call and the request id are not passed on.
        errorListener.onErrorResponse(new VolleyError(e.getMessage()));
    }

    @Override
    public void onResponse(String response, int id) {
        successListener.onResponse(response);
    }
}
