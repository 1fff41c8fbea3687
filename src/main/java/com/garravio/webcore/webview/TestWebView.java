/*
 * Activity that shows one page, whose address comes from the launching intent's "url" extra,
 * inside a pull-to-refresh container. The WebView keeps link navigation inside itself, and its
 * load progress drives the refresh spinner: pulling reloads the current URL, progress below 100
 * shows the spinner, and 100 hides it.
 */
package com.garravio.webcore.webview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.webcore.R;
import com.garravio.webcore.base.BaseActivityForWebView;
import com.garravio.webcore.util.Common;

public class TestWebView extends BaseActivityForWebView {
    public WebView webview;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        Common.println("111111111");
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Setup refresh listener which reloads the current page
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever URL the view currently shows, which after in-page navigation
                // can differ from the intent's URL.
                webview.loadUrl(webview.getUrl());
            }
        });
        final String webUrl = getIntent().getStringExtra("url");
        webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl(webUrl);

        WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);//设置JS的这个属性为true
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.requestFocus();

        webview.setWebViewClient(new WebViewClient() {
            // 覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL in this same view and returning true keeps navigation
                // from leaving the activity for another browser.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完毕,关闭下拉刷新进度条
                    swipeLayout.setRefreshing(false);

                } else {
                    // Checking first avoids re-setting the spinner on every progress tick, and it
                    // also turns the spinner on for loads not started by a pull, such as the first
                    // load or a followed link.
                    if (!swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        Common.println("222222");
    }

}
