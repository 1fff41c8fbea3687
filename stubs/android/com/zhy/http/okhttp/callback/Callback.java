// Stands in for okhttputils' callback: the answer is parsed off the main thread, delivered on it.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils' Callback, this one has no onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
