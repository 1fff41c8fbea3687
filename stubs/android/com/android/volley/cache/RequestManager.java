// Stands in for the Volley helper library's RequestManager (not served): the app's one request queue.
package com.android.volley.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (queue == null) {
            throw new IllegalStateException("RequestManager.init was not called");
        }
        return queue;
    }
}
