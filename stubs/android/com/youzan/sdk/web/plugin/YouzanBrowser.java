// Stands in for the old Youzan shop SDK's browser: a plain WebView.
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.web.event.ShareDataEvent;

public class YouzanBrowser extends WebView {

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideTopbar(boolean hide) {
    }

    public void subscribe(ShareDataEvent event) {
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

    /**
     * Always false here; the shop SDK's browser takes the results of its own file chooser.
     */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }
}
