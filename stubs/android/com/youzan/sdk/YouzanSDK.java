// Stands in for the old Youzan shop SDK (a sign-in service: plain stand-in). A user with an id counts
// as registered; the shop pages are ordinary web pages.
package com.youzan.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {
    private static String userId;

    public static void userLogout(Context context) {
        userId = null;
    }

    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user.getUserId())) {
                    callback.onFailed(new QueryError("用户未登录"));
                } else {
                    userId = user.getUserId();
                    callback.onSuccess();
                }
            }
        });
    }
}
