/*
 * Carries one call's method, url, params, signing flag and ResponseHandler as a Volley Request
 * subtype assembled through Builder. Volley's own parsing is not used; delivery passes the typed
 * answer straight to the handler's onResponse.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is parsed with Gson into its ResponseHandler's type; RestUtil sends it
 * through WebAPI.
 */
public class GsonRequest<T> extends Request<T> {
    private final Map<String, String> requestParams;
    private final boolean needSystemParams;
    private ResponseHandler<T> responseHandler;

    protected GsonRequest(Builder builder) {
        // No Volley error listener is passed, so the super class has none.
        super(builder.method, builder.url, null);
        this.requestParams = builder.params;
        this.needSystemParams = builder.needSystemParams;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public boolean isNeedSystemParams() {
        return needSystemParams;
    }

    public ResponseHandler<T> getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // This object is only a carrier of request data; given to a Volley queue, it would throw
        // at parse time.
        throw new UnsupportedOperationException("sent by RestUtil through WebAPI");
    }

    @Override
    protected void deliverResponse(T response) {
        // setResponseHandler must have been called first, since the builder does not set a
        // handler.
        responseHandler.onResponse(response);
    }

    public static class Builder {
        /**
         * These are Volley's Request.Method codes, which match WebAPI.Method (GET 0, POST 1).
         * Without a call to method(), the request is a POST.
         */
        int method = Method.POST;
        String url;
        Map<String, String> params = new HashMap<String, String>();
        boolean needSystemParams;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            // This replaces the default empty map rather than merging into it, and a null is kept
            // as it is.
            this.params = params;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        /** Adds the app's system parameters and signature (WebAPI). */
        public Builder needSystemParams() {
            this.needSystemParams = true;
            return this;
        }

        public GsonRequest build() {
            return new GsonRequest(this);
        }
    }
}
