// Stands in for the Youzan shop SDK (a sign-in service: plain stand-in): a synced token is the
// shop's login cookie.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

public class YouzanSDK {
    static final String SHOP_DOMAIN = ".youzan.com";

    public static void sync(Context context, YouzanToken token) {
        CookieManager.getInstance().setCookie(SHOP_DOMAIN, token.getCookieKey() + "=" + token.getCookieValue());
    }
}
