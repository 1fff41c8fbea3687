/*
 * Base callback for typed requests. At construction it reads T from the subclass's declared type
 * argument into mType, which the parsing side uses to turn the answer into T. onResponse gets the
 * parsed value and onResult the raw text; onError does nothing unless overridden.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 回调: a request's answer parsed into T (the type argument of the handler's subclass), and its raw json.
 */
public abstract class ResponseHandler<T> {
    /** The type the answer is parsed into (CallbackWrapper2). */
    public Type mType;

    public ResponseHandler() {
        // Only the direct superclass is read: new ResponseHandler<List<Shop>>(){} gives
        // List<Shop>, and a raw subclass gets Object.class.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    /** The answer as json, after onResponse. */
    public abstract void onResult(String result);

    public abstract void onResponse(T response);

    public void onError(Request request, VolleyError error) {
    }
}
