// Stands in for the Youzan shop SDK's browser: a plain WebView that carries the shop's login cookie.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.ui.YouzanClient;

public class YouzanBrowser extends WebView implements YouzanClient {

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void subscribe(Event event) {
    }

    public void hideTopbar(boolean hide) {
    }

    public void sync(YouzanToken token) {
        YouzanSDK.sync(getContext(), token);
        reload();
    }

    /**
     * Empty here; the shop SDK's browser hands the chosen file on to the page.
     */
    public void receiveFile(int requestCode, Intent data) {
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
