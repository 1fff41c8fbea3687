/*
 * Wraps an existing WebView so a page is shown inside it and some of its links are handed back to
 * native code. The constructor stores the listeners and immediately configures the view and loads
 * the first page; reload loads a different address later. Each link is checked with
 * WebViewUtil.isLoadUrl. Links that pass stay in the same view. Links that fail have their query
 * string wrapped into a JSON object, passed through ReconstructionUtil, and given to the click
 * listener. Page progress goes to the completion listener. Both listeners are called without null
 * checks, so callers must supply them.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebViewUtil {
    private WebView webview;
    private Activity mActivity;
    private JSONObject reloadJson = new JSONObject();
    /**
     * Holds the address passed in, which getView replaces with the WebViewUtil.getUrl result
     * before loading. It is never updated by reload.
     */
    private String url = "";
    private HomeWidgetUtil.IClickListener itemClickListener;
    private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
    private TemplateFour.ITitleChangedLinstener titleChangedListener;
    private boolean isFromHome;
    private StartActivityUtil startActivityUtil;

    public HomeWebViewUtil(Activity mActivity, WebView webview, boolean isFromHome, String url, HomeWidgetUtil.IClickListener itemClickListener, TemplateFour.IDataLoadCompletedLinstener compleatedListener, TemplateFour.ITitleChangedLinstener titleChangedListener) {
        this.mActivity = mActivity;
        this.webview = webview;
        this.itemClickListener = itemClickListener;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.url = url;
        this.isFromHome = isFromHome;
        startActivityUtil = new StartActivityUtil(mActivity);
        // Runs last so that every field the clients read, including the listeners and activity, is
        // already set when loading begins.
        getView();
    }


    private void getView() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setLoadWithOverviewMode(true);

        // Every progress step from 0 to 100 is forwarded unchanged, so the listener decides what
        // to do at 100.
        webview.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                //1.设置进度条
                compleatedListener.onDataLoadCompleted(newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @SuppressLint("SetJavaScriptEnabled")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //2.截取地址并传递到下一界面
                try {
                    Common.println("isLoad:" + WebViewUtil.isLoadUrl(mActivity, url));
                    // isLoadUrl runs twice, once for the log and once for the decision, so both
                    // calls must give the same answer for the log to be accurate.
                    if (WebViewUtil.isLoadUrl(mActivity, url)) {//判断是否加载
                        webview.loadUrl(url);
                    } else {
                        // For a link such as a?b=1, only the query part is kept and stored under
                        // "parameters" before being converted for APP_LOCATION_WEB_VIEW.
                        String parameters = Common.getQuery(url);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("parameters", parameters);
                        JSONObject jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);
                        itemClickListener.clickListener(jo);
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Always true, so the WebView never navigates by itself. If an exception is caught
                // above, it is printed and the link does nothing.
                return true;

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        // The clients are attached before this load, so the very first page already goes through
        // the link and progress handling above.
        url = WebViewUtil.getUrl(mActivity, url);
        Common.println("url == " + url);
        webview.loadUrl(url);
    }


    /**
     * Resolves the given address the same way the constructor does, but leaves the stored url
     * field unchanged.
     */
    public void reload(String mUrl) {
        String url = WebViewUtil.getUrl(mActivity, mUrl);
        webview.loadUrl(url);
    }

}
