/*
 * Bridges an okhttp callback to a ResponseHandler. The body is parsed with Gson into the handler's
 * mType during the parse step. The parsed object then goes to onResponse, and its Gson
 * re-serialization goes to onResult.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * okhttp v3 callback 包装类
 */
public class CallbackWrapper2 extends Callback {
    private ResponseHandler responseHandler;

    public CallbackWrapper2(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // An okhttp response body can be read only once, so it is read here in full into a string.
        String string = response.body().string();

        return new Gson().fromJson(string, responseHandler.mType);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // No network response exists on this path, so the handler receives null as its first
        // argument and the exception wrapped in a VolleyError.
        responseHandler.onError(null, new VolleyError(e));
    }

    @Override
    public void onResponse(Object response, int id) {
        responseHandler.onResponse(response);

        // onResult gets the parsed object serialized back to JSON, not the raw body text, so
        // fields outside mType are gone.
        String data = new Gson().toJson(response);

        responseHandler.onResult(data);
    }
}
