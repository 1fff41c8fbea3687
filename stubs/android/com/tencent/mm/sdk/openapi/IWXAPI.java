// Stands in for the old WeChat SDK's API.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent WeChat opened the app's entry page with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
