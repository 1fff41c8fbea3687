/*
 * Drives one WebView page. It sets up the view, loads a start URL, and turns page navigations,
 * query parameters and calls from page script into native actions: opening pages, payments, QR
 * scans, photos, shake detection, beacon scans, indoor location and Wi-Fi authentication. Results
 * go back to the page by loading "javascript:" URLs that call function names the page supplied. In
 * the home-tab mode new links go to OnHomeTabListener; in the standalone mode they start
 * NewWebViewActivity, and loaded URLs are tracked so a broadcast can close pages. The host must
 * forward onRestart, onPause and onActivityResult, and call onDestroy once to unregister the two
 * receivers the constructor registers.
 */
package com.garravio.webcore.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.webcore.R;
import com.garravio.webcore.WifiAuth.WifiAuthActivityV2;
import com.garravio.webcore.WifiAuth.WifiAuthUtil;
import com.garravio.webcore.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.NavLocation;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.webcore.location.bean.LocInfo;
import com.garravio.webcore.media.Media;
import com.garravio.webcore.pay.PaymentV2;
import com.garravio.webcore.pay.WebAliXinPayment;
import com.garravio.webcore.pay.WebUnionPluginPayment;
import com.garravio.webcore.pay.WebWeiXinPayment;
import com.garravio.webcore.qr.CaptureMergeActivity;
import com.garravio.brinotra.receiver.ConnectionChangeReceiver;
import com.garravio.brinotra.receiver.DeleteLoadedUrlReceiver;
import com.garravio.brinotra.receiver.MessageReadReceiver;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.PhotographUtil;
import com.garravio.webcore.util.ShakeListener;
import com.garravio.webcore.util.SystemInfoUtil;
import com.garravio.webcore.util.WebViewUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.youzan.YouzanActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two receiver callbacks. GetState pushes the connectivity state into the page, and
 * deleteUrl lets a broadcast from another page finish this Activity. Both receivers are registered
 * in initView and removed in onDestroy.
 */
public class WebViewAchieve implements ConnectionChangeReceiver.GetConnectState, DeleteLoadedUrlReceiver.DeleteUrlListener {
    private MediaPlayer media;
    private ShakeListener shake;
    private PhotographUtil photoUtil;
    private SwipeRefreshLayout swipeLayout;
    private WebFragmentForHome fragmentForHome;
    /**
     * Set only by the page through createConnectionState. Until the page sets it, GetState builds
     * its call from whatever value the field holds.
     */
    private String connectionStateJavaScript;//网络状态回调函数名
    /**
     * True only when built by the home-tab constructor. It selects home-tab behaviour: links go to
     * homeTabListener, QR results go through fragmentForHome, and loaded URLs are not tracked or
     * deleted.
     */
    private boolean isFromMainWeb = false;//是否来自首页tab加载
    /**
     * The second constructor keeps the list reference it is given, so URLs that clickURLParsing
     * adds also appear in the caller's list.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();//url列表
    private WebView webview;
    private Activity mActivity;
    /**
     * Holds the URL as given until initView or initUrl replaces it with the WebViewUtil.getUrl
     * form. That form is then used for cookie lookup in isYouzanWeb, for the isBehind check in
     * deleteUrl and for removal in deleteUrlInList.
     */
    private String mUrl = "";//需要加载的url
    /**
     * One-shot target after a payment. clickURLParsing or the pay bridge methods set it, and
     * redirectUrl loads it and then resets it to "", so each value is used at most once.
     */
    private String redirecturl = "";//支付回调用的跳转url
    private String preActivity = "";
    /**
     * Loaded on every onRestart. The eval guard calls startapp.init only if the current page
     * defines it, so pages without that object are not affected.
     */
    private String javaScript = "javascript:eval('if(window.startapp && window.startapp.init){ startapp.init(); }')";
    private int reloadFrequency = 0;
    private String recivePreActivity = "";
    private String photoFunction;
    /**
     * Starts true and becomes false after the first finished page, unless preActivity names a
     * WebViewActivity. So only the first injected script for that page is asked to include the
     * previous Activity name.
     */
    private boolean isAddPreActivity = true;
    private boolean isShake = true;//是否可以摇一摇，活跃启动Activity
    private boolean jsIsShake = true;//js是否可以摇一摇，用于控制js回调函数
    private boolean isNeedRefresh = false;//是否需要重新加载一下,通过url的inrf判断
    private boolean isChooseMallFirst = false;//是否选择商场直达首页页面
    private boolean isLoginToYouzan = false;//是否登录有赞，用于在首页判断登录并进入有赞页面时。
    private boolean isWifiAuth = false;//为true时直接提示wifi认证已完成
    private boolean isScan = true;//是否可以开始扫描蓝牙，防止重复扫描
    private boolean isCydyc = false;//用于告知界面此次连接的wifi认证是否来自特定商场
    //获取蓝牙push管理类
    private BluetoothPushManager mBluetoothPushManager;
    /**
     * Page function that receives a scanned QR text. openQrScan stores it, and onActivityResult
     * reads it when the scanner returns a result that is not a URL.
     */
    private String qrCallback = "";
    /**
     * Kept as a field, unlike the other payment objects, because the result of the union payment
     * arrives later in onActivityResult and is handed back to this same instance.
     */
    private WebUnionPluginPayment webUnionPay;

    /**
     * 从主页添加进来的
     *
     * @param activity
     * @param homeFragment
     * @param swipeLayout
     * @param webview
     * @param url
     * @param compleatedListener
     * @param titleChangedListener
     * @param shareListener
     * @param headerInitListener
     * @param homeTabListener
     * @param urlLoadBefore
     */
    public WebViewAchieve(Activity activity, WebFragmentForHome homeFragment, SwipeRefreshLayout swipeLayout, WebView webview, String url,
                          IDataLoadCompletedLinstener compleatedListener,
                          ITitleChangedLinstener titleChangedListener,
                          IShareListener shareListener,
                          OnHeaderInitListener headerInitListener,
                          OnHomeTabListener homeTabListener,
                          OnUrlLoadBefore urlLoadBefore) {
        // Every field that initView reads must be assigned before it runs, because initView loads
        // the page at once and registers the receivers. urlLoadBefore is called during that load
        // in this mode.
        this.shareListener = shareListener;
        this.mActivity = activity;
        this.fragmentForHome = homeFragment;
        this.webview = webview;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.headerInitListener = headerInitListener;
        this.homeTabListener = homeTabListener;
        this.mUrl = url;
        this.isFromMainWeb = true;
        this.swipeLayout = swipeLayout;
        this.urlLoadBefore = urlLoadBefore;
        initView();
    }

    /**
     * 从其他Activity传递进来的
     *
     * @param urlList
     * @param activity
     * @param preActivity 上Activity名称
     * @param webview
     * @param url
     * @param compleatedListener
     * @param headerInitListener
     * @param isChooseMallFirst
     */
    public WebViewAchieve(ArrayList<String> urlList, Activity activity, String preActivity,
                          SwipeRefreshLayout swipeLayout, WebView webview, String url,
                          IDataLoadCompletedLinstener compleatedListener,
                          ITitleChangedLinstener titleChangedListener,
                          IShareListener shareListener,
                          OnHeaderInitListener headerInitListener,
                          boolean isChooseMallFirst) {
        // homeTabListener, urlLoadBefore and fragmentForHome stay null here. Each is used only on
        // paths where isFromMainWeb is true, and this constructor sets it to false.
        this.shareListener = shareListener;
        this.mUrlList = urlList;
        this.mActivity = activity;
        this.preActivity = preActivity;
        this.webview = webview;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.headerInitListener = headerInitListener;
        this.mUrl = url;
        this.isFromMainWeb = false;
        this.swipeLayout = swipeLayout;
        this.isChooseMallFirst = isChooseMallFirst;
        initView();
    }

    /**
     * When true, auth() shows the "already authenticated" toast and returns without asking
     * WifiAuthUtil for its configuration.
     */
    public void setWifiAuth(boolean isWifiAuth) {
        this.isWifiAuth = isWifiAuth;
    }

    /**
     * Called when the Activity comes back. It re-runs the page init hook and lets shakes act
     * again, since onPause turned isShake off. The page is reloaded only if the start URL carried
     * inrf=1.
     */
    public void onRestart() {
        Common.println("onRestart执行");
        webview.loadUrl(javaScript);
        isShake = true;
        Common.println("isNeedRefresh = " + isNeedRefresh);
        if (isNeedRefresh) {
            webview.reload();
        }
    }

    /**
     * Must be called once for each constructed instance. Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered, so a second call fails. The URL list
     * update runs on a new thread so it does not block teardown.
     */
    public void onDestroy() {
        mActivity.unregisterReceiver(connectionChangeReceiver);
        mActivity.unregisterReceiver(deleteLoadedUrlReceiver);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteUrlInList();
            }
        });
        thread.start();
        if (shake != null) {
            shake.stop();
            shake.cancelVibrato();
        }
        stopLocation();
        stopScanBluetooth();
    }

    /**
     * 从已加载的URL集合中删除当前URL
     */
    private void deleteUrlInList() {
        if (isFromMainWeb || TextUtils.isEmpty(mUrl)) {
            return;
        } else {
            String deleteurl;
            if (mUrl.contains("?")) {
                deleteurl = mUrl.substring(0, mUrl.indexOf("?"));
            } else {
                deleteurl = mUrl;
            }
            Common.deleteUrl(deleteurl);
        }
    }

    /**
     * Only stops shakes from acting. The ShakeListener itself keeps running until onDestroy stops
     * it.
     */
    public void onPause() {
        isShake = false;
    }

    /*Header 回调接口与监听*/
    public interface OnHeaderInitListener {
        /**
         * Receives the /initHeader values parsed by isDevice. Each argument is the URL-decoded
         * query value, or "" when the query lacks that key.
         */
        void onHeaderInit(String title, String rightBtnTxt, String rightBtnTxtImg,
                          String rightBtnTxtImgLocation, String rightBtnImg, String rightBtn2Txt,
                          String rightBtn2Img, String haveLine, String lineColor, String lineImg,
                          String rightBtnCallback, String rightBtn2Callback,
                          String titleBtnCallback, String backToHome, String isLsjHome);

        /**
         * Called from two sources: loadURLParsing when a page starts with
         * _searchheader=_searchheader in its query, and the createSearchHeader bridge call with
         * JSON input. Values missing from either source arrive as "".
         */
        void onSearchHeader(String hintString, String rightStr, String rightImgString, String suggestJavaScriptString,
                            String searchJavaScriptString, String rightJavaScript, String focusJavaScript, String leftBackJavaScript);

        void onHomeSearchJSCallbackInit(String rightStr, String rightJavaScript, String searchJavaScript);

        void onHeaderLeftTextWithImg(String leftStr, String leftImg, String leftJavaScript, String location);

        void onHeaderRightTextWithImg(String rightStr, String rightImg, String rightJavaScript, String location);

        void onHeaderTabInit(String json);

        void onHeaderLineInit(String isHaveLine, String lineColor, String lineImg);

        void onHeaderLeftText(String leftStr, String leftJavaScript);

        void onHeaderTitle(String titleStr, String titleImg, String titleJavaScript);

        void onHeaderRightText(String rightStr, String rightJavaScript);

        void onHeaderRightImage(String rightImg, String rightJavaScript);

        void onHeaderRightTextTwo(String rightStrTwo, String rightJavaScriptTwo);

        void onHeaderRightImageTwo(String rightImgTwo, String rightJavaScriptTwo);

        void onHeaderLeftImage(String leftImg, String leftJavaScript);

        void onHeaderLeftTextTwo(String leftStrTwo, String leftjavaScriptTwo);

        void onHeaderLeftImageTwo(String leftImgTwo, String leftjavaScriptTwo);

        /**
         * scrollY reaches this method already parsed into an int by the onHeaderTransparent bridge
         * method.
         */
        void onHeaderTransparent(int scrollY);

        /**
         * Fired from WebViewClient.onReceivedError for any error code, not only for time-outs.
         */
        void onWebViewTimeOut();
    }

    public interface IDataLoadCompletedLinstener {
        /**
         * Gets every WebView progress value from onProgressChanged, from 0 up to 100.
         */
        void onDataLoadCompleted(int index);
    }

    public interface ITitleChangedLinstener {
        /**
         * Gets "" instead of the title when the title looks like an address (see onReceivedTitle),
         * so the header does not show host names.
         */
        void onTitleChanged(String title);
    }

    public interface OnHomeTabListener {
        /**
         * Home-tab mode only: openUrl passes the target URL here instead of starting a new
         * Activity.
         */
        void onHomeTabSelect(String tabUrl);
    }

    public interface IShareListener {
        /**
         * Arguments come from the sr, wr, wu and au query keys (or bridge arguments) in that
         * order, then the image URL, title and the decoded page callback name.
         */
        void onShare(String standard, String weibo, String wechat, String appMessage, String imgUrl, String title, String callbackFunctionName);
    }

    private IDataLoadCompletedLinstener compleatedListener;

    private ITitleChangedLinstener titleChangedListener;

    private IShareListener shareListener;

    //头部对外接口
    private OnHeaderInitListener headerInitListener;

    private OnHomeTabListener homeTabListener;

    private OnUrlLoadBefore urlLoadBefore;

    public interface OnUrlLoadBefore {
        void onUrlLoadBefore(String tabUrl);//从主页进来的加载之前
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        // JavaScript must be on for the bridge object and for the "javascript:" callback URLs this
        // class loads. DOM storage is enabled for pages that use localStorage.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);//是否支持缩放
        webview.getSettings().setBuiltInZoomControls(false);//是否显示缩放按钮

        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);//缩放到适合屏幕宽度
        webSettings.setUseWideViewPort(true);//加载界面实行双击放大
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//页面优先加载
        webSettings.setDomStorageEnabled(true);

        webview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 安卓5.0后网页中http和https混合后不能隔离开了,这里直接设置为开放所有的。
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Page script reaches JavaScriptInterface under this global name. Only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new JavaScriptInterface(), "BrinotraJavaScriptInterface");
        // 下拉刷新事件
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Reloads by loading the current URL again. The refresh spinner is cleared when
            // onProgressChanged reports 100.
            @Override
            public void onRefresh() {

                // 刷新
                webview.loadUrl(webview.getUrl());
            }
        });
        // Pull-to-refresh starts disabled, and pullRefreshDisable can disable it again.
        // onProgressChanged still drives the spinner directly.
        swipeLayout.setEnabled(false);

        // 浏览器设置
        webview.setWebChromeClient(new WebChromeClient() {

            // Titles are blanked when ".com", ".cn", "http" or "https" appears after the first
            // character. For example "abc.com" has ".com" at index 3, so the listener gets "". A
            // null or empty title is passed through unchanged.
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
                Common.println("onReceivedTitle:" + title);

                Common.println("title:" + title);

                if (titleChangedListener != null) {
                    if (!TextUtils.isEmpty(title)) {
                        if (title.indexOf(".com") > 0 || title.indexOf(".cn") > 0 || title.indexOf("http") > 0
                                || title.indexOf("https") > 0 || title.indexOf(".com.cn") > 0) {
                            titleChangedListener.onTitleChanged("");
                        } else {
                            titleChangedListener.onTitleChanged(title);
                        }
                    } else {
                        titleChangedListener.onTitleChanged(title);
                    }
                }
            }

            // Shows the spinner while progress is below 100 and hides it at 100. The isRefreshing
            // check avoids restarting the animation on each progress step.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 判断加载加载
                if (compleatedListener != null) {
                    compleatedListener.onDataLoadCompleted(newProgress);
                }

                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // webview设置
        webview.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never navigates on its own. Any page change
            // happens through explicit loadUrl calls, mainly in clickURLParsing, or through a new
            // Activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links ending in ".apk" go to the system with ACTION_VIEW instead of loading in
                // the page.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                    return true;
                }

                Common.println("shouldOverrideUrlLoading:" + url);

                // The isYouzanWeb check comes first because it consumes matching links, even when
                // it ends up calling openUrl. isAliPay then handles the "alipays" scheme, and all
                // other links go to clickURLParsing.
                if (isYouzanWeb(url)) {
                    return true;
                } else if (isAliPay(url)) {
                    try {
                        Uri uri_ali = Uri.parse(url);
                        // Builds the Intent from the intent-scheme URL, adds BROWSABLE and clears
                        // the component so any matching app can resolve it. If no app handles it,
                        // the exception is ignored and the click does nothing.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    clickURLParsing(url);
                }

                return true;
            }

            // Runs loadURLParsing for every page start, including loads this class makes, so a
            // search header can be configured straight from the URL query.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Common.println("onPageStarted:" + url);

                try {
                    loadURLParsing(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            // After each page finishes, a script from Common.getJSUrl is injected. The second
            // argument is true only for the first finished page, and always false when preActivity
            // names a WebViewActivity.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Common.println("onPageFinished:" + url);
                if (TextUtils.isEmpty(preActivity)) {
                    webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity, recivePreActivity));
                    isAddPreActivity = false;
                } else if (preActivity.contains("WebViewActivity")) {
                    webview.loadUrl(Common.getJSUrl(mActivity, false, recivePreActivity));
                } else {
                    webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity, recivePreActivity));
                    isAddPreActivity = false;
                }
            }

            // Any load error is reported to the header listener as a time-out, whatever the error
            // code.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                Common.println("errorCode == " + errorCode);
                headerInitListener.onWebViewTimeOut();
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {

                Common.println("onReceivedSslError");
                handler.cancel();//证书验证错误时不加载
            }

        });

        // ----------------------------------------------------------------
        // 检测链接

        registerConnectionChangeReceiver();
        // These receivers stay registered for the life of the instance, until onDestroy
        // unregisters them.
        registerDeleteLoadedUrlReceiver();

        // inrf is read from the URL as passed in, before WebViewUtil.getUrl rewrites mUrl. The
        // value is URL-decoded first, so "%31" also counts as "1" and sets isNeedRefresh.
        Map<String, String> params = Common.getParseParameters(Common.getQuery(mUrl));

        if (!TextUtils.isEmpty(params.get("inrf"))) {
            try {
                String inrf = URLDecoder.decode(params.get("inrf"), "UTF-8");
                isNeedRefresh = inrf.equals("1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // From here on mUrl holds the rewritten URL. That form is what gets loaded, tracked and
        // later compared in deleteUrl.
        mUrl = WebViewUtil.getUrl(mActivity, mUrl);
        Common.println("加载url:" + mUrl);

        // In home-tab mode the listener sees the final URL before the load starts.
        if (isFromMainWeb) {
            Common.println("onUrlLoadBefore " + mUrl);
            urlLoadBefore.onUrlLoadBefore(mUrl);
        }
        webview.loadUrl(mUrl);//加载页面

        // Only standalone pages are tracked. deleteUrlInList removes the entry (without its query)
        // when the page is destroyed.
        if (!isFromMainWeb) {
            Common.addLoadUrl(mUrl);
        }

    }

    /**
     * 对传进来的URL进行处理返回完整URL
     */
    public String initUrl(String url) {
        // Applies the same inrf check and rewrite as initView and updates mUrl, but does not load
        // anything. The caller loads the returned URL.
        Map<String, String> params = Common.getParseParameters(Common.getQuery(url));

        if (!TextUtils.isEmpty(params.get("inrf"))) {
            try {
                String inrf = URLDecoder.decode(params.get("inrf"), "UTF-8");
                isNeedRefresh = inrf.equals("1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mUrl = WebViewUtil.getUrl(mActivity, url);

        return mUrl;
    }

    //判断是否是支付宝链接
    private boolean isAliPay(String url) {
        // True only when Common.getProtocol returns exactly "alipays". Other schemes and http
        // links return false.
        String protocol = Common.getProtocol(url);
        if (protocol.equals("alipays")) {
            return true;
        } else {
            return false;
        }
    }

    // --------------------------------------------------------
    // 检测网络功能

    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Listens for the system CONNECTIVITY_CHANGE broadcast. The receiver calls GetState, which
     * forwards the state to the page.
     */
    private void registerConnectionChangeReceiver() {
        connectionChangeReceiver = new ConnectionChangeReceiver();
        connectionChangeReceiver.setOnGetConnectState(this);
        IntentFilter connectionChangeIntentFilter = new IntentFilter();
        connectionChangeIntentFilter
                .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(connectionChangeReceiver,
                connectionChangeIntentFilter);
    }

    private DeleteLoadedUrlReceiver deleteLoadedUrlReceiver;

    /**
     * Listens for DELETE_URL_ACTION, which openUrl sends on any instance. Every live standalone
     * page, including the sender, gets deleteUrl and decides whether to finish.
     */
    private void registerDeleteLoadedUrlReceiver() {
        deleteLoadedUrlReceiver = new DeleteLoadedUrlReceiver();
        deleteLoadedUrlReceiver.setOnDeleteUrlListener(this);
        IntentFilter deleteLoadUrlFilter = new IntentFilter();
        deleteLoadUrlFilter.addAction(DeleteLoadedUrlReceiver.DELETE_URL_ACTION);
        mActivity.registerReceiver(deleteLoadedUrlReceiver, deleteLoadUrlFilter);
    }


    /**
     * Turns the connection state into a call of the page callback. For example, with
     * connectionStateJavaScript "onNet", being online loads "javascript:onNet('1')" and being
     * offline loads "javascript:onNet('0')".
     */
    @Override
    public void GetState(boolean connectedState) {
        String javaScript;
        if (connectedState) {
            javaScript = "javascript:" + connectionStateJavaScript + "('1')";
        } else {
            javaScript = "javascript:" + connectionStateJavaScript + "('0')";
        }

        webview.loadUrl(javaScript);
    }

    /**
     * Home-tab pages ignore the broadcast. A standalone page finishes when
     * Common.isBehind(deleteUrl, mUrl) is true.
     */
    @Override
    public void deleteUrl(String deleteUrl) {
        if (isFromMainWeb) {
            return;
        }
        if (Common.isBehind(deleteUrl, mUrl)) {
            Common.println("要销毁的URL == " + mUrl);
            mActivity.finish();
        }
    }


    // ---------------------------------------------------------------------
    // java与JavaScript交互

    final class JavaScriptInterface {

        /**
         * 设置标题右字
         */
        @JavascriptInterface
        public void onHeaderRightText(final String rightStr, final String rightJavaScript) {
            // Bridge methods are called on a thread other than the UI thread, so each one posts
            // its work to mHandler. That runs it on mHandler's Looper, and mHandler drops the work
            // when the current page fails the white-list check.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderRightText(rightStr, rightJavaScript);
                    }
                    Common.println("onHeaderRightText");
                }
            });
        }

        @JavascriptInterface
        public void onHeaderTitle(final String titleStr, final String titleImg, final String titleJavaScript) {
            // Header changes are forwarded only when headerInitListener is set. Otherwise the call
            // is just logged.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("titleImg == " + titleImg);
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderTitle(titleStr, titleImg, titleJavaScript);
                    }
                    Common.println("onHeaderRightText");
                }
            });
        }

        @JavascriptInterface
        public void onHeaderRightTextWithImg(final String rightStr, final String rightImg,
                                             final String rightJavaScript, final String location) {
            // location is passed through unchanged and tells the header where the image sits next
            // to the text.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderRightTextWithImg(rightStr, rightImg, rightJavaScript, location);
                    }
                    Common.println("onHeaderRightTextWithImg");
                }
            });
        }

        /**
         * 设置标题右图
         */
        @JavascriptInterface
        public void onHeaderRightImage(final String rightImg, final String rightJavaScript) {
            // The image and the JavaScript to run on tap are both forwarded as raw strings,
            // without URL-decoding.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderRightImage(rightImg, rightJavaScript);

                    }
                    Common.println("onHeaderRightImage");
                }
            });
        }

        /**
         * 设置标题右二字
         */
        @JavascriptInterface
        public void onHeaderRightTextTwo(final String rightStrTwo, final String rightJavaScriptTwo) {

            // Second right-hand text slot. It is forwarded separately from onHeaderRightText, so
            // the page can set both.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (headerInitListener != null) {
                        headerInitListener.onHeaderRightTextTwo(rightStrTwo, rightJavaScriptTwo);

                    }
                    Common.println("onHeaderRightTextTwo");
                }
            });
        }

        /**
         * 设置标题右二图
         */
        @JavascriptInterface
        public void onHeaderRightImageTwo(final String rightImgTwo, final String rightJavaScriptTwo) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderRightImageTwo(rightImgTwo,
                                rightJavaScriptTwo);
                    }
                    Common.println("onHeaderRightImageTwo");
                }
            });
        }

        /**
         * 设置标题左字
         */
        @JavascriptInterface
        public void onHeaderLeftText(final String leftStr,
                                     final String leftJavaScript) {
            // Left-hand header text. leftJavaScript is what the header runs when the text is
            // tapped.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLeftText(leftStr, leftJavaScript);
                    }
                    Common.println("onHeaderLeftText");
                }
            });
        }

        /**
         * 设置标题左字左图
         */
        @JavascriptInterface
        public void onHeaderLeftTextWithImg(final String leftStr, final String leftImg,
                                            final String leftJavaScript, final String location) {
            // Same as onHeaderLeftText but with an image and its position. Arguments are not
            // URL-decoded.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("leftJS == " + leftJavaScript);
                    Common.println("onHeaderLeftTextWithImg");
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLeftTextWithImg(leftStr, leftImg, leftJavaScript, location);
                    }
                }
            });
        }

        /**
         * 设置标题左图
         */
        @JavascriptInterface
        public void onHeaderLeftImage(final String leftImg,
                                      final String leftJavaScript) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLeftImage(leftImg, leftJavaScript);

                    }
                    Common.println("onHeaderLeftImage");
                }
            });
        }

        /**
         * 设置标题左二字
         */
        @JavascriptInterface
        public void onHeaderLeftTextTwo(final String leftStrTwo,
                                        final String leftjavaScriptTwo) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLeftTextTwo(leftStrTwo, leftjavaScriptTwo);
                    }
                    Common.println("onHeaderLeftTextTwo");
                }
            });
        }

        /**
         * 设置标题左二图
         */
        @JavascriptInterface
        public void onHeaderLeftImageTwo(final String leftImgTwo,
                                         final String leftjavaScriptTwo) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLeftImageTwo(leftImgTwo,
                                leftjavaScriptTwo);
                    }
                    Common.println("onHeaderLeftImageTwo");
                }
            });
        }

        /**
         * 初始化标题栏分割线
         */
        @JavascriptInterface
        public void createHeaderLine(final String isHaveLine, final String lineColor,
                                     final String lineImg) {
            // Header divider: whether to show it, plus its colour or image, forwarded as given.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (headerInitListener != null) {
                        headerInitListener.onHeaderLineInit(isHaveLine, lineColor, lineImg);
                    }
                    Common.println("initHeaderLine");
                }
            });
        }

        /**
         * js打开网页
         *
         * @param url
         */
        @JavascriptInterface
        public void openPage(final String url) {
            // Empty URLs are ignored. URLs that isYouzanWeb handles stop there. Anything else
            // opens through openUrl with default header settings.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("openPage:" + url);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (isYouzanWeb(url)) {
                        return;
                    }
                    openUrl(url, null, null, false);
                }
            });
        }

        /**
         * Opens a page whose header is transparent. transType is added to the new Activity's
         * Intent together with isHeaderTransparentPage=true.
         */
        @JavascriptInterface
        public void openHeaderTransparentPage(final String url, final String transType) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("openPage:" + url);
                    if (isYouzanWeb(url)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url, null, transType, false);
                    }
                }
            });
        }

        /**
         * js 打开无头的网页
         *
         * @param url
         */
        @JavascriptInterface
        public void openPageWithoutHeader(final String url) {
            // Same flow as openPage, but openUrl marks the new Activity with isNoHeaderPage=true.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("openPage:" + url);
                    if (isYouzanWeb(url)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url, null, null, true);
                    }
                }
            });
        }

        /**
         * js 关闭当前页面 返回首页
         *
         * @param mid
         */
        @JavascriptInterface
        public void goBackHome(final String mid) {

            // Starts the main Activity with startMainActivity=true. A non-empty mid is both put in
            // the Bundle and stored through MallData.setMid. When this page was opened to choose a
            // mall first, it also records isFirstIn=false and closes itself.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("goBackHome mid = " + mid + ",isChooseMallFirst:" + isChooseMallFirst);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("startMainActivity", true);
                    if (!TextUtils.isEmpty(mid)) {
                        bundle.putString("mid", mid);
                        MallData.setMid(mActivity, mid);
                    }
                    Common.startMainActivity(mActivity, bundle);
                    if (isChooseMallFirst) {
                        // commit() writes synchronously, so the flag is stored before finish()
                        // runs.
                        SharedPreferences mySharedPreferences = mActivity.getSharedPreferences("myActivityName", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putBoolean("isFirstIn", false);
                        editor.commit();
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * js执行微信支付
         */
        @JavascriptInterface
        public void onWeixinPay(final String payUrl, final String redirecturlString) {
            // The redirect URL is URL-decoded here, while the pay URL is decoded later inside
            // weixinPay. A decoded redirect replaces any earlier one, and redirectUrl loads it
            // after a successful payment.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(payUrl))
                        weixinPay(payUrl);
                }
            });
        }

        @JavascriptInterface
        public void onAliPay(final String payUrl, final String redirecturlString) {
            // Same flow as onWeixinPay. An empty redirect argument leaves redirecturl as it was,
            // and an empty payUrl starts no payment.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("onAliPay, payUrl == " + payUrl + "redirecturlString == " + redirecturlString);
                    Common.println("testerAlipay1");
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    Common.println("testerAlipay2");
                    if (!TextUtils.isEmpty(payUrl))
                        aliPay(payUrl);
                }
            });
        }

        /**
         * 银联支付
         *
         * @param payUrl
         * @param redirecturlString
         */
        @JavascriptInterface
        public void onUnionPay(final String payUrl, final String redirecturlString) {
            // Same flow as the other pay methods. unionPay keeps the payment object, because its
            // result comes back in onActivityResult.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(payUrl))
                        unionPay(payUrl);
                }
            });
        }

        /**
         * 打开二维码
         */
        @JavascriptInterface
        public void onQrScan(final String titleString, final String qrCallbackString) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Camera permission and argument checks happen inside openQrScan. Here the
                    // call is only moved onto the handler thread.
                    openQrScan(titleString, qrCallbackString);
                }
            });
        }

        /**
         * 获取SSID
         */
        @JavascriptInterface
        public void getDeviceSSID(final String ssidCallbackString) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The SSID is escaped by toJsStringContent so that quotes or other symbols in
                    // a network name cannot end the single-quoted JS string. A null SSID becomes
                    // the text "null" through String.valueOf.
                    String ssidJs = "javascript:" + ssidCallbackString + "('" + toJsStringContent(String.valueOf(SystemInfoUtil.getSSID(mActivity))) + "')";
                    if (!TextUtils.isEmpty(ssidJs)) {
                        webview.loadUrl(ssidJs);
                    }
                }
            });
        }

        /**
         * 获取当前APP 版本号
         */
        @JavascriptInterface
        public void getAppVersion(final String appVersionCallbackString) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("appVersionCallbackString == " + appVersionCallbackString);
                    // Calls the page callback with the app's version name as a single-quoted
                    // string argument.
                    String versionJs = "javascript:" + appVersionCallbackString + "('" + SystemInfoUtil.getVersionName(mActivity) + "')";
                    Common.println("appVersionJs == " + versionJs);
                    if (!TextUtils.isEmpty(versionJs)) {
                        webview.loadUrl(versionJs);
                    }
                }
            });
        }

        @JavascriptInterface
        public void deviceShake(final String readycallback, final String shakecallback) {
            // Callback names arrive URL-encoded and are decoded before createShake builds the
            // "javascript:" calls. A missing name stays "".
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String readyCallback = "";
                        String shakeCallback = "";
                        if (!TextUtils.isEmpty(readycallback)) {
                            readyCallback = URLDecoder.decode(readycallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(shakecallback)) {
                            shakeCallback = URLDecoder.decode(shakecallback, "UTF-8");
                        }
                        createShake(readyCallback, shakeCallback);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void createConnectionState(final String connectionStateCallback) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Stores the function name that GetState will call on each later connectivity
                    // change.
                    connectionStateJavaScript = connectionStateCallback;
                }
            });
        }

        @JavascriptInterface
        public void deviceIbeaconShake(final String readycallback, final String shakecallback, final String startcallback, final String uuid) {
            // All four arguments are URL-decoded. An empty uuid is passed on as "", and
            // createIbeaconShake then reports status -3 to the page.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String readyCallback = "";
                        String shakeCallback = "";
                        String startCallback = "";
                        String Uuid = "";
                        if (!TextUtils.isEmpty(readycallback)) {
                            readyCallback = URLDecoder.decode(readycallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(shakecallback)) {
                            shakeCallback = URLDecoder.decode(shakecallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(startcallback)) {
                            startCallback = URLDecoder.decode(startcallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(uuid)) {
                            Uuid = URLDecoder.decode(uuid, "UTF-8");
                        }

                        createIbeaconShake(readyCallback, shakeCallback, startCallback, Uuid);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void stopShake() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Shakes stop reaching the page until restartShake. The listener keeps
                    // running, and isShake, which the Activity lifecycle controls, is separate.
                    jsIsShake = false;
                }
            });
        }

        @JavascriptInterface
        public void restartShake() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Turns page-side shake handling back on after stopShake.
                    jsIsShake = true;
                }
            });
        }

        @JavascriptInterface
        public void onWifiLocation(final String callback, final String locationType) {
            // Both values are URL-decoded. wifiLocation treats type "1" as a single fix and "2" as
            // continuous; an empty type matches neither, so nothing is started.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("onWifiLocation");
                    try {
                        String functionName = "", type = "";
                        if (!TextUtils.isEmpty(callback)) {
                            functionName = URLDecoder.decode(callback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(locationType)) {
                            type = URLDecoder.decode(locationType, "UTF-8");
                        }
                        wifiLocation(functionName, type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onStopLocation() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    stopLocation();
                }
            });
        }

        @JavascriptInterface
        public void onScanBluetooth(final String readycallback, final String scancallback,
                                    final String scanType, final String uuid) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("onScanBluetooth");
                    try {
                        // typeString defaults to "1", which in scanBluetooth means the scan stops
                        // after the first beacon found.
                        String readyFunctionName = "", scanFunctionName = "", uuidName = "", typeString = "1";
                        if (!TextUtils.isEmpty(readycallback)) {
                            readyFunctionName = URLDecoder.decode(readycallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(scancallback)) {
                            scanFunctionName = URLDecoder.decode(scancallback, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(scanType)) {
                            typeString = URLDecoder.decode(scanType, "UTF-8");
                        }

                        if (!TextUtils.isEmpty(uuid)) {
                            uuidName = URLDecoder.decode(uuid, "UTF-8");
                        }

                        scanBluetooth(readyFunctionName, scanFunctionName, uuidName, typeString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onStopScanBluetooth() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    stopScanBluetooth();
                }
            });
        }

        /**
         * Lets the page close its own Activity.
         */
        @JavascriptInterface
        public void pageExit() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }

        /**
         * The number is URL-decoded. An empty argument is still passed to Common.callPhone as "".
         */
        @JavascriptInterface
        public void callPhone(final String number) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String phoneNumber = "";
                        if (!TextUtils.isEmpty(number)) {
                            phoneNumber = URLDecoder.decode(number, "UTF-8");
                        }
                        Common call = new Common();
                        call.callPhone(phoneNumber, mActivity);
                        Common.println("callPhone: " + phoneNumber);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void opendCamera(final String APPUpLoad, final String type) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("opendCamera + type");

                    // The camera opens only after the runtime CAMERA permission is granted. If it
                    // is denied, nothing happens and the page gets no callback.
                    AndPermission.with(mActivity)
                            .runtime()
                            .permission("android.permission.CAMERA")
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    if (photoUtil == null) {
                                        photoUtil = new PhotographUtil(mActivity);
                                    }
                                    try {
                                        // photoFunction is reset before decoding, so a stale
                                        // callback from an earlier request is never used.
                                        // onActivityResult reads it when the photo result comes
                                        // back.
                                        photoFunction = "";
                                        if (!TextUtils.isEmpty(APPUpLoad)) {
                                            photoFunction = URLDecoder.decode(APPUpLoad, "UTF-8");
                                        }
                                        photoUtil.opendCamera(type);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {

                                }
                            })
                            .start();
                }
            });
        }

        @JavascriptInterface
        public void openAlbum(final String APPUpLoad, final String type) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("openAlbum + type");
                    // No permission request here, unlike opendCamera. The PhotographUtil helper is
                    // created on first use and then reused.
                    if (photoUtil == null) {
                        photoUtil = new PhotographUtil(mActivity);
                    }
                    try {
                        photoFunction = "";
                        if (!TextUtils.isEmpty(APPUpLoad)) {
                            photoFunction = URLDecoder.decode(APPUpLoad, "UTF-8");
                        }
                        photoUtil.openAlbum(type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void createTabHeader(final String tabJsonString) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("initTabHeader json = " + tabJsonString);
                    if (headerInitListener != null) {
                        try {
                            String json = "";
                            if (!TextUtils.isEmpty(tabJsonString)) {
                                // The tab JSON arrives URL-encoded. It is decoded but not parsed
                                // here, and an empty argument forwards "".
                                json = URLDecoder.decode(tabJsonString, "UTF-8");
                            }
                            headerInitListener.onHeaderTabInit(json);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        @JavascriptInterface
        public void onAcornConsumption() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void onUserLogin(final String userToken) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("onUserLogin");
                    // isLoginToYouzan is set before the token is stored. isYouzanWeb reads it to
                    // decide whether to finish this page after opening YouzanActivity.
                    if (ReleaseConfig.isHaveYouzan(mActivity)) {
                        isLoginToYouzan = true;
                    }
                    UserData.setUserToken(mActivity, userToken);
                    new Receiver().sendLoginBroadcastReceiver(mActivity);
                }
            });
        }

        @JavascriptInterface
        public void onUserLoginV2(final String userJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("onUserLoginV2");
                    if (ReleaseConfig.isHaveYouzan(mActivity)) {
                        isLoginToYouzan = true;
                    }

                    // isLoginToYouzan is already set even when the JSON is empty and the method
                    // returns early.
                    if (TextUtils.isEmpty(userJson)) {
                        return;
                    }

                    String userToken = "", uid = "";
                    try {
                        // optString returns "" for a missing key, so a JSON without UID stores an
                        // empty UID. If parsing fails, both values stay "" and are still stored
                        // and broadcast.
                        JSONObject jsonObject = new JSONObject(userJson);
                        userToken = jsonObject.optString("UserToken");
                        uid = jsonObject.optString("UID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Common.println("onUserLoginV2, uid = " + uid);
                    UserData.setUserToken(mActivity, userToken);
                    UserData.setUserUID(mActivity, uid);
                    new Receiver().sendLoginBroadcastReceiver(mActivity);
                }
            });
        }

        /**
         * 退出登录
         */
        @JavascriptInterface
        public void onUserLogout() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("onUserLogout");
                    // Clears the token, tells other components through a broadcast, then logs out
                    // through Common.logoutYouzan.
                    UserData.delUserToken(mActivity);
                    new Receiver().sendSignOutBroadcastReceiver(mActivity);
                    Common.logoutYouzan(mActivity);
                }
            });
        }

        @JavascriptInterface
        public void pageRefresh(final String refreshUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("pageRefresh == " + refreshUrl);
                    // Loads the URL in this same WebView after the WebViewUtil.getUrl rewrite. It
                    // is not added to mUrlList.
                    webview.loadUrl(WebViewUtil.getUrl(mActivity, refreshUrl));
                }
            });
        }

        @JavascriptInterface
        public void webviewShare(final String sr, final String wr, final String wu, final String au,
                                 final String imgUrl, final String title, final String callbackFunctionName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the callback name is URL-decoded. The share texts and image URL pass to
                    // the listener as received, and nothing happens when shareListener is null.
                    try {
                        String name = "";
                        if (!TextUtils.isEmpty(callbackFunctionName)) {
                            name = URLDecoder.decode(callbackFunctionName, "UTF-8");
                        }
                        Common.println("sr = " + sr);
                        Common.println("wr = " + wr);
                        Common.println("wu = " + wu);
                        Common.println("au = " + au);
                        Common.println("imgUrl = " + imgUrl);
                        Common.println("titleStr = " + title);
                        if (shareListener != null)
                            shareListener.onShare(sr, wr, wu, au, imgUrl, title, name);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * JS调用此接口，实现打开新的浏览器界面
         */
        @JavascriptInterface
        public void openSearchPage(final String searchJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("openPage:" + searchJson);

                    if (!TextUtils.isEmpty(searchJson)) {
                        try {
                            // The JSON must have a non-empty "url". The whole JSON string goes to
                            // the new page as the searchJson extra, so that page can build its
                            // search header.
                            JSONObject jsonObject = new JSONObject(searchJson);
                            String url = jsonObject.optString("url");
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            openUrl(url, searchJson, null, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * JS调用此接口，实现创建搜索的头部
         */
        @JavascriptInterface
        public void createSearchHeader(final String infoJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("initSearchHeader json = " + infoJson);
                    if (!TextUtils.isEmpty(infoJson)) {
                        try {
                            // Keys are read in lower case, and optString gives "" for missing
                            // ones. The values are passed in the listener's argument order: hint,
                            // right text, right image, suggest, search, right-tap, focus, back.
                            JSONObject jsonObject = new JSONObject(infoJson);
                            String rightString = jsonObject.optString("rightstring");
                            String hintString = jsonObject.optString("hintstring");
                            String searchJavaScriptString = jsonObject.optString("searchjavascript");
                            String suggestJavaScriptString = jsonObject.optString("suggestjavascript");
                            String rightJavaScript = jsonObject.optString("rightstringjavascript");
                            String rightImgString = jsonObject.optString("rightimgstring");
                            String focusJavaScript = jsonObject.optString("focusjavascript");
                            String leftBackJavaScript = jsonObject.optString("leftbackjavascript");
                            headerInitListener.onSearchHeader(hintString, rightString, rightImgString, suggestJavaScriptString, searchJavaScriptString, rightJavaScript, focusJavaScript, leftBackJavaScript);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * JS调用此接口，实现是否跟着滚动
         */
        @JavascriptInterface
        public void onHeaderTransparent(final String scrollY) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // scrollY comes from script as a string and is parsed with Integer.valueOf
                    // before it reaches the header.
                    headerInitListener.onHeaderTransparent(Integer.valueOf(scrollY));
                }
            });
        }

        @JavascriptInterface
        public void messageCountReduceOrClear(final String count) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Broadcasts MESSAGE_READ with the count string unchanged in a "count" extra.
                    // The receiving side decides what the count means.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("count", count);
                    intent.putExtras(bundle);
                    intent.setAction(MessageReadReceiver.MESSAGE_READ);
                    Common.println("message count = " + count);
                    mActivity.sendBroadcast(intent);
                }
            });

        }

        @JavascriptInterface
        public void wifiAuth() {
            auth();
        }

        @JavascriptInterface
        public void pullRefreshDisable() {
            swipeLayout.setEnabled(false);
        }

        /**
         * 打开微信小程序
         * id 小程序原始ID
         * path 拉起小程序页面的可带参路径
         */
        @JavascriptInterface
        public void OpenWXMiniProgram(final String id, final String path) {
            // The log line runs on the bridge thread. Only the launch itself is posted to
            // mHandler.
            Common.println("OpenWXMiniProgram：id = " + id + ",path = " + path);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.gotoWXMiniProgram(mActivity, id, path);
                }
            });
        }

        @JavascriptInterface
        public void CMBPay(String mid, String orderManagerId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * If isWifiAuth is set, only a toast is shown. Otherwise WifiAuthUtil.getConfig decides,
     * through its callback, between the auth screen and the "complete" toast.
     */
    private void auth() {
        if (isWifiAuth) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.wifi_auth_setting_mixc_complete), Toast.LENGTH_LONG).show();
            return;
        }

        // For these two mall ids isCydyc becomes true, and the auth screen later gets it as isJrj.
        // Nothing in this class sets it back to false.
        if (Common.getMid(mActivity).equals("10025") || Common.getMid(mActivity).equals("10051")) {
            isCydyc = true;
        }
        new WifiAuthUtil(mActivity).getConfig(
                new WifiAuthUtil.IShowAuthViewListener() {
                    @Override
                    public void onShowAuth(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid) {

                        Common.println(":isAuthRequired:" + isAuthRequired
                                + ":isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);

                        // Not connected to the auth network: open WifiAuthActivityV2 with
                        // isAuth=false. Connected and auth required: open it with isAuth=true.
                        // Connected and not required: only show the toast. Both launches use
                        // request code 1048.
                        if (!isConnectionAuthWifi) {
                            Intent intent = new Intent(mActivity, WifiAuthActivityV2.class);
                            intent.putExtra("ssid", ssid);
                            intent.putExtra("isAuth", false);
                            intent.putExtra("isJrj", isCydyc);
                            mActivity.startActivityForResult(intent, 1048);
                        } else {
                            if (!isAuthRequired) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.wifi_auth_setting_mixc_complete), Toast.LENGTH_LONG).show();
                            } else {
                                //wifi认证跳转
                                Intent intent = new Intent(mActivity, WifiAuthActivityV2.class);
                                intent.putExtra("ssid", ssid);
                                intent.putExtra("isAuth", true);
                                intent.putExtra("isJrj", isCydyc);
                                mActivity.startActivityForResult(intent, 1048);
                            }
                        }
                    }
                },
                new WifiAuthUtil.IAppConfigCompleteListener() {
                    @Override
                    public void onAppConfigComplete(String connectUrl) {

                    }
                }
        );

    }

    /**
     * The pay URL is URL-decoded once more before being handed to the plugin. On success
     * redirectUrl adds the order id, and a failed payment leaves redirecturl set.
     */
    private void unionPay(String payUrl) {
        webUnionPay = new WebUnionPluginPayment(mActivity, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int paymentStatus, boolean isPay, String orderId) {
                Common.println("支付执行");
                if (isPay) {
                    redirectUrl(orderId);
                }
            }
        });
        try {
            String payUrlResult = URLDecoder.decode(payUrl, "UTF-8");
            webUnionPay.getUnionPluginData(payUrlResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as unionPay, but the payment object is local, since nothing in onActivityResult
     * needs it afterwards.
     */
    private void aliPay(String payUrl) {
        WebAliXinPayment aliPayment = new WebAliXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int paymentStatus, boolean isPay, String orderId) {
                Common.println("支付执行");
                if (isPay) {
                    redirectUrl(orderId);
                }
            }
        });
        try {
            String payUrlResult = URLDecoder.decode(payUrl, "UTF-8");
            aliPayment.getAliPayData(payUrlResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern. Only isPay true leads to redirectUrl(orderId); paymentStatus is not used here.
     */
    private void weixinPay(String payUrl) {
        WebWeiXinPayment payment = new WebWeiXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int paymentStatus, boolean isPay, String orderId) {
                if (isPay) {
                    redirectUrl(orderId);
                }
            }
        });

        try {
            String payUrlResult = URLDecoder.decode(payUrl, "UTF-8");
            payment.getWeixinPayData(payUrlResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after the CAMERA permission is granted, and only when both the title and the
     * callback name are non-empty. qrCallback is stored before the scanner starts, so
     * onActivityResult can use it.
     */
    public void openQrScan(final String titleString, final String qrCallbackString) {
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Common.println("openQrScan titleString == " + titleString + ",qrCallbackString = " + qrCallbackString);
                        if (!TextUtils.isEmpty(titleString) && !TextUtils.isEmpty(qrCallbackString)) {
                            qrCallback = qrCallbackString;
                            Intent intent = new Intent(mActivity, CaptureMergeActivity.class);
                            intent.putExtra("title", titleString);
                            // In home-tab mode the fragment starts the scanner, so the result is
                            // delivered to the fragment instead of the Activity.
                            if (isFromMainWeb) {
                                fragmentForHome.startActivityForResult(intent, CaptureMergeActivity.QR);
                            } else {
                                mActivity.startActivityForResult(intent, CaptureMergeActivity.QR);
                            }
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .start();
    }

    /**
     * Called on every page start. host, path and _openpage are decoded and logged only. Just the
     * search-header branch below acts.
     */
    private void loadURLParsing(String loadURL) throws UnsupportedEncodingException {
        Map<String, String> params = Common.getParseParameters(Common.getQuery(loadURL));

        String host = "";
        String path = "";
        String _openpage = "";
        String _searchheader = "";

        if (params.containsKey("host")) {
            host = URLDecoder.decode(params.get("host"), "UTF-8");
        }

        if (params.containsKey("path")) {
            path = URLDecoder.decode(params.get("path"), "UTF-8");
        }

        if (params.containsKey("_openpage")) {
            _openpage = URLDecoder.decode(params.get("_openpage"), "UTF-8");
        }

        if (params.containsKey("_searchheader")) {
            _searchheader = URLDecoder.decode(params.get("_searchheader"), "UTF-8");
        }

        Common.println("host == " + host);
        Common.println("path == " + path);
        Common.println("_openpage == " + _openpage);
        Common.println("_searchheader == " + _searchheader);

        // Acts only when the _searchheader parameter decodes to the literal "_searchheader". Each
        // header value is read from the query key of the same name, and missing keys give "".
        if (!TextUtils.isEmpty(_searchheader) && _searchheader.equals("_searchheader")) {
            String hintString = "";
            String rightString = "";
            String rightImgString = "";
            String suggestJavaScriptString = "";
            String searchJavaScriptString = "";
            String rightJavaScript = "";
            String focusJavaScript = "";
            String leftBackJavaScript = "";

            if (params.containsKey("hintstring")) {
                hintString = URLDecoder.decode(params.get("hintstring"), "UTF-8");
            }

            if (params.containsKey("rightstring")) {
                rightString = URLDecoder.decode(params.get("rightstring"), "UTF-8");
            }

            if (params.containsKey("rightimgstring")) {
                rightImgString = URLDecoder.decode(params.get("rightimgstring"), "UTF-8");
            }

            if (params.containsKey("suggestjavascript")) {
                suggestJavaScriptString = URLDecoder.decode(params.get("suggestjavascript"), "UTF-8");
            }

            if (params.containsKey("searchjavascript")) {
                searchJavaScriptString = URLDecoder.decode(params.get("searchjavascript"), "UTF-8");
            }

            if (params.containsKey("rightstringjavascript")) {
                rightJavaScript = URLDecoder.decode(params.get("rightstringjavascript"), "UTF-8");
            }

            if (params.containsKey("focusjavascript")) {
                focusJavaScript = URLDecoder.decode(params.get("focusjavascript"), "UTF-8");
            }

            if (params.containsKey("leftbackjavascript")) {
                leftBackJavaScript = URLDecoder.decode(params.get("leftbackjavascript"), "UTF-8");
            }

            Common.println("hintString:" + hintString + ":rightStr:" + rightString
                    + ":rightImgString:" + rightImgString
                    + ":suggestJavaScriptString:" + suggestJavaScriptString
                    + ":searchJavaScriptString:" + searchJavaScriptString);
            if (headerInitListener != null) {
                headerInitListener.onSearchHeader(hintString, rightString, rightImgString, suggestJavaScriptString, searchJavaScriptString,
                        rightJavaScript, focusJavaScript, leftBackJavaScript);
            }
        }
    }

    /**
     * Applies only to URLs containing "youzan/youzan" when ReleaseConfig allows it. It then
     * returns true whichever branch runs, so the caller must not load the link itself.
     */
    private boolean isYouzanWeb(String url) {

        if (url.contains("youzan/youzan") && ReleaseConfig.isHaveYouzan(mActivity)) {
            Map<String, String> params = Common.getParseParameters(Common.getQuery(url));
            String cookieString = "";
            String callbackUrl = "";
            try {
                if (params.containsKey("callbackurl")) {
                    callbackUrl = URLDecoder.decode(params.get("callbackurl"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Cookies are read for mUrl, the page's own URL, not for the tapped link.
            cookieString = CookieManager.getInstance().getCookie(mUrl);

            boolean isHaveUID = false;
            if (!TextUtils.isEmpty(cookieString)) {
                String[] cookies = cookieString.split(";");
                if (cookies.length > 0) {
                    for (int i = 0; i < cookies.length; i++) {
                        // 不包含domain、path options属性值的cookie,
                        // String[] cookie = str[i].split("=");，
                        // 当str[i]=_test1=wx-test1时就会出现数组角标越界异常
                        String cookie = cookies[i].trim();
                        // Each cookie is split at its first '='. For example "a=1; _uid=42" gives
                        // " _uid=42", which after trim becomes name "_uid" and value "42". A value
                        // containing '=', such as "k=a=b", keeps "a=b".
                        String cookie_var_name = cookie.substring(0, cookie
                                .indexOf("="));
                        String cookie_var_value = cookie.substring(cookie
                                .indexOf("=") + 1, cookie.length());

                        if (cookie_var_name.equals("_uid")) {
                            if (!TextUtils.isEmpty(cookie_var_value) && !TextUtils.isEmpty(callbackUrl)) {
                                UserData.setUserUID(mActivity, cookie_var_value);
                                Intent intent = new Intent(mActivity, YouzanActivity.class);
                                intent.putExtra("uid", cookie_var_value);
                                intent.putExtra("url", callbackUrl);
                                mActivity.startActivity(intent);
                                // Only after a login through this page (onUserLogin or V2) does
                                // this page close once YouzanActivity starts.
                                if (isLoginToYouzan) {
                                    mActivity.finish();
                                }
                                isHaveUID = true;
                            }
                        }
                    }

                    // Without a usable _uid cookie the link opens as an ordinary page through
                    // openUrl instead.
                    if (!isHaveUID) {
                        openUrl(url, null, null, false);
                    }
                }

            } else {
                openUrl(url, null, null, false);
            }

            return true;
        }

        return false;
    }

    /**
     * WebViewUtil.isLoadUrl decides whether a click is a navigation to load here. Otherwise the
     * link is treated as a command whose query carries host, path and other parameters, and these
     * are dispatched below and in isDevice.
     */
    private void clickURLParsing(String loadURL) {
        try {
            boolean isLoadUrl = WebViewUtil.isLoadUrl(mActivity, loadURL);
            Common.println("是否需要重新加载url:" + isLoadUrl);
            if (isLoadUrl) {
                // Navigations not containing "http" are dropped. A URL that matches a home tab
                // goes back to the main Activity instead of loading here.
                if (loadURL.contains("http") || loadURL.contains("https")) {
                    if (judgeBackHome(Common.replaceUrl(loadURL), loadURL)) {
                        return;
                    }
                    String url = WebViewUtil.getUrl(mActivity, loadURL);
                    Common.println("是否需要重新加载url:" + url);
                    webview.loadUrl(url);
                    Common.setPreAction(url);
                    mUrlList.add(url);
                }
            } else {
                Map<String, String> params = Common.getParseParameters(Common.getQuery(loadURL));

                // Each command click resets the pending redirect. _url wins. redirecturl is read
                // only when _url is missing or empty.
                redirecturl = "";
                if (params.containsKey("_url")) {
                    redirecturl = URLDecoder.decode(params.get("_url"), "UTF-8");
                }
                if (TextUtils.isEmpty(params.get("_url"))) {
                    if (params.containsKey("redirecturl")) {
                        redirecturl = URLDecoder.decode(params.get("redirecturl"), "UTF-8");
                    }
                }

                String _openpage = "";
                String host = "";
                String path = "";

                if (params.containsKey("_openpage")) {
                    _openpage = URLDecoder.decode(params.get("_openpage"), "UTF-8");
                }

                if (params.containsKey("host")) {
                    host = URLDecoder.decode(params.get("host"), "UTF-8");
                }

                if (params.containsKey("path")) {
                    path = URLDecoder.decode(params.get("path"), "UTF-8");
                }

                // host=webview with path=/exit closes the page and skips isDevice. With
                // path=/openpage the decoded "url" parameter is opened through openUrl, and
                // processing then goes on.
                if (!TextUtils.isEmpty(host) && host.equals("webview")) {
                    if (!TextUtils.isEmpty(path) && path.equals("/exit")) {
                        mActivity.finish();
                        return;
                    } else if (!TextUtils.isEmpty(path) && path.equals("/openpage")) {
                        String url = "";
                        if (params.containsKey("url")) {
                            url = URLDecoder.decode(params.get("url"), "UTF-8");
                        }

                        openUrl(url, null, null, false);
                    }
                }

                // _openpage=true opens the whole clicked URL as a new page, and isDevice still
                // runs on the same parameters afterwards.
                if (_openpage.equals("true")) {
                    openUrl(loadURL, null, null, false);
                }

                // The boolean result of isDevice is not needed here. Its side effects are the
                // point.
                isDevice(params, loadURL);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the URL, ignoring case, with each tab's url_pre after two placeholders are
     * replaced: "-##" by Constant.getApiString() and "mid" by the current mall id. Any match sends
     * the app back to the main Activity and returns true. No tab config also returns false.
     */
    private boolean judgeBackHome(String url, String untreatedUrl) {
        JSONObject tabJsonObject = Common.getTabJsonObject(mActivity);


        if (tabJsonObject != null) {
            JSONArray jsonArray = tabJsonObject.optJSONArray("d");

            boolean isHome = false;

            for (int i = 0; i < jsonArray.length(); i++) {

                // optJSONObject(i) and optString return empty values for a malformed entry, so
                // such an entry simply does not match.
                String tabUrl = jsonArray.optJSONObject(i).optString("url_pre").replace("-##", Constant.getApiString()).replace("mid", Common.getMid(mActivity));

                Common.println("返回首页tabUrl = " + tabUrl + ":传入url:" + url + ":bool:" + tabUrl.toLowerCase().equals(url.toLowerCase()));

                if (tabUrl.toLowerCase().equals(url.toLowerCase())) {
                    isHome = true;
                }
            }

            // The Bundle carries the replaced URL, the untouched URL and isNeedRefresh "true", so
            // the main Activity can pick the tab and refresh it.
            if (isHome) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("untreatedUrl", untreatedUrl);//未经处理的URL
                bundle.putString("isNeedRefresh", "true");
                Common.startMainActivity(mActivity, bundle);
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * In home-tab mode the URL goes to the tab listener. Otherwise a tab URL returns home, a URL
     * already loaded elsewhere triggers the delete broadcast, and then a new NewWebViewActivity
     * opens with the given options.
     */
    private void openUrl(String url, String searchJson, String transType, boolean isNoHeaderPage) {

        Common.println("openPage:url: == " + url + ",isFromMainWeb:" + isFromMainWeb);

        // Home-tab pages never start a new Activity from here, and searchJson, transType and
        // isNoHeaderPage are dropped in that mode.
        if (isFromMainWeb) {
            homeTabListener.onHomeTabSelect(url);
        } else {
            String replaceTabUrl = Common.replaceUrl(url);

            if (judgeBackHome(replaceTabUrl, url)) {
                return;
            }

            boolean isHaveUrl = Common.isHaveUrl(replaceTabUrl);
            Common.println("isHaveUrl = " + isHaveUrl + ",tagUrl = " + replaceTabUrl);
            // When Common.isHaveUrl finds the URL already loaded, the broadcast asks every
            // standalone page to check, through deleteUrl, whether it should finish. It is sent
            // before the new page starts.
            if (isHaveUrl) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tagUrl", replaceTabUrl);
                intent.putExtras(bundle);
                intent.setAction(DeleteLoadedUrlReceiver.DELETE_URL_ACTION);
                Common.println("tester tagUrl = " + replaceTabUrl);
                mActivity.sendBroadcast(intent);
            }

            // preActivity tells the next page who opened it, and onPageFinished there uses it.
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            intent.putExtra("url", url);

            if (!TextUtils.isEmpty(searchJson)) {
                intent.putExtra("searchJson", searchJson);
            }

            if (!TextUtils.isEmpty(transType)) {
                intent.putExtra("transType", transType);
                intent.putExtra("isHeaderTransparentPage", true);
            }

            if (isNoHeaderPage) {
                intent.putExtra("isNoHeaderPage", true);
            }

            mActivity.startActivity(intent);
        }
    }

    /**
     * 不带订单号跳转到redirecturl
     */
    public void redirectUrl() {
        redirectUrl("");
    }

    /**
     * Does nothing when no redirect is pending. A non-empty orderId is added through
     * WebViewUtil.getRedirectUrl under the "orderid" key. Clearing afterwards stops a repeat
     * payment callback from redirecting twice.
     */
    public void redirectUrl(String orderId) {
        Common.println("redirecturl == " + redirecturl);
        if (!TextUtils.isEmpty(redirecturl)) {
            if (TextUtils.isEmpty(orderId)) {
                webview.loadUrl(WebViewUtil.getRedirectUrl(mActivity, redirecturl));
            } else {
                webview.loadUrl(WebViewUtil.getRedirectUrl(mActivity, redirecturl, "orderid", orderId));
            }
            redirecturl = "";
        }
    }

    // Runs the JS interface's calls, and only while the page shown is of the app's own hosts (the white list)
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (Constant.getUrlWhiteList(webview.getUrl())) {
                super.dispatchMessage(msg);
            }
        }
    };

    /**
     * The name is passed to Common.getJSUrl in onPageFinished for every later page load.
     */
    public void setClassName(String recivePreActivity) {
        this.recivePreActivity = recivePreActivity;
    }

    /**
     * 参数值设备相关
     **/
    private boolean isDevice(final Map<String, String> maps) throws UnsupportedEncodingException {
        // Same as isDevice with an empty URL.
        return isDevice(maps, "");
    }

    /**
     * Command table keyed by the decoded host and path. The hosts are webview (share, initHeader),
     * pay, device and auth. Returns true when a command matched and false otherwise; the url
     * parameter is reused to hold a decoded pay URL.
     */
    private boolean isDevice(final Map<String, String> maps, String url) throws UnsupportedEncodingException {

        String host = "";
        String path = "";

        if (maps.containsKey("host")) {
            host = URLDecoder.decode(maps.get("host"), "UTF-8");
        }

        if (maps.containsKey("path")) {
            path = URLDecoder.decode(maps.get("path"), "UTF-8");
        }

        String _openpage = "";
        String _searchheader = "";

        if (maps.containsKey("_openpage")) {
            _openpage = URLDecoder.decode(maps.get("_openpage"), "UTF-8");
        }

        if (maps.containsKey("_searchheader")) {
            _searchheader = URLDecoder.decode(maps.get("_searchheader"), "UTF-8");
        }

        Common.println("host == " + host);
        Common.println("path == " + path);
        Common.println("_openpage == " + _openpage);
        Common.println("_searchheader == " + _searchheader);

        // Under host webview, /exit and /openpage are handled earlier in clickURLParsing. Only
        // /share and /initHeader are recognised here.
        if (!TextUtils.isEmpty(host) && host.equals("webview")) {
            if (!TextUtils.isEmpty(path) && path.equals("/share")) {

                String standard = "";
                if (maps.containsKey("sr")) {
                    standard = URLDecoder.decode(maps.get("sr"), "UTF-8");
                }
                String weibo = "";
                if (maps.containsKey("wr")) {
                    weibo = URLDecoder.decode(maps.get("wr"), "UTF-8");
                }

                String wechat = "";
                if (maps.containsKey("wu")) {
                    wechat = URLDecoder.decode(maps.get("wu"), "UTF-8");
                }

                String appMessage = "";
                if (maps.containsKey("au")) {
                    appMessage = URLDecoder.decode(maps.get("au"), "UTF-8");
                }

                String imgUrl = "";
                if (maps.containsKey("imgUrl")) {
                    imgUrl = URLDecoder.decode(maps.get("imgUrl"), "UTF-8");
                }

                String titleStr = "";
                if (maps.containsKey("title")) {
                    titleStr = URLDecoder.decode(maps.get("title"), "UTF-8");
                }

                String callbackFunctionName = "";
                if (maps.containsKey("callbackFunctionName")) {
                    callbackFunctionName = URLDecoder.decode(maps.get("callbackFunctionName"), "UTF-8");
                }

                if (shareListener != null)
                    shareListener.onShare(standard, weibo, wechat, appMessage, imgUrl, titleStr, callbackFunctionName);
                return true;
            }

            // Returns true even when no header listener is set, so the command counts as handled
            // and nothing else runs.
            if (!TextUtils.isEmpty(path) && path.equals("/initHeader")) {
                if (headerInitListener != null) {
                    String title = "";
                    if (maps.containsKey("title")) {
                        title = URLDecoder.decode(maps.get("title"), "UTF-8");
                    }

                    String rightBtnTxt = "";
                    if (maps.containsKey("rightBtnTxt")) {
                        rightBtnTxt = URLDecoder.decode(maps.get("rightBtnTxt"), "UTF-8");
                    }

                    String rightBtnTxtImg = "";
                    if (maps.containsKey("rightBtnTxtImg")) {
                        rightBtnTxtImg = URLDecoder.decode(maps.get("rightBtnTxtImg"), "UTF-8");
                    }

                    String rightBtnTxtImgLocation = "";
                    if (maps.containsKey("rightBtnTxtImgLocation")) {
                        rightBtnTxtImgLocation = URLDecoder.decode(maps.get("rightBtnTxtImgLocation"), "UTF-8");
                    }

                    String rightBtnImg = "";
                    if (maps.containsKey("rightBtnImg")) {
                        rightBtnImg = URLDecoder.decode(maps.get("rightBtnImg"), "UTF-8");
                    }

                    String rightBtn2Txt = "";
                    if (maps.containsKey("rightBtn2Txt")) {
                        rightBtn2Txt = URLDecoder.decode(maps.get("rightBtn2Txt"), "UTF-8");
                    }

                    String rightBtn2Img = "";
                    if (maps.containsKey("rightBtn2Img")) {
                        rightBtn2Img = URLDecoder.decode(maps.get("rightBtn2Img"), "UTF-8");
                    }

                    String haveLine = "";
                    if (maps.containsKey("haveLine")) {
                        haveLine = URLDecoder.decode(maps.get("haveLine"), "UTF-8");
                    }

                    String lineColor = "";
                    if (maps.containsKey("lineColor")) {
                        lineColor = URLDecoder.decode(maps.get("lineColor"), "UTF-8");
                    }

                    String lineImg = "";
                    if (maps.containsKey("lineImg")) {
                        lineImg = URLDecoder.decode(maps.get("lineImg"), "UTF-8");
                    }

                    String rightBtnCallback = "";
                    if (maps.containsKey("rightBtnCallback")) {
                        rightBtnCallback = URLDecoder.decode(maps.get("rightBtnCallback"), "UTF-8");
                    }

                    String rightBtn2Callback = "";
                    if (maps.containsKey("rightBtn2Callback")) {
                        rightBtn2Callback = URLDecoder.decode(maps.get("rightBtn2Callback"), "UTF-8");
                    }

                    String titleBtnCallback = "";
                    if (maps.containsKey("titleBtnCallback")) {
                        titleBtnCallback = URLDecoder.decode(maps.get("titleBtnCallback"), "UTF-8");
                    }

                    String backToHome = "";
                    if (maps.containsKey("backToHome")) {
                        backToHome = URLDecoder.decode(maps.get("backToHome"), "UTF-8");
                    }

                    String isLsjHome = "";
                    if (maps.containsKey("isLSJhome")) {
                        isLsjHome = URLDecoder.decode(maps.get("isLSJhome"), "UTF-8");
                    }
                    headerInitListener.onHeaderInit(title, rightBtnTxt, rightBtnTxtImg,
                            rightBtnTxtImgLocation, rightBtnImg, rightBtn2Txt, rightBtn2Img,
                            haveLine, lineColor, lineImg, rightBtnCallback, rightBtn2Callback,
                            titleBtnCallback, backToHome, isLsjHome);
                }
                return true;
            }

        } else if (!TextUtils.isEmpty(host) && host.equals("pay")) {
            // Only pay URLs given as payurl are used here. Unlike the bridge methods, redirecturl
            // was already set by clickURLParsing from _url or redirecturl.
            if (!TextUtils.isEmpty(path) && path.equals("/weixinpay")) {
                url = "";
                if (maps.containsKey("payurl")) {
                    url = URLDecoder.decode(maps.get("payurl"), "UTF-8");
                }

                if (!TextUtils.isEmpty(url))
                    weixinPay(url);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/alipay")) {
                url = "";
                if (maps.containsKey("payurl")) {
                    url = URLDecoder.decode(maps.get("payurl"), "UTF-8");
                }

                if (!TextUtils.isEmpty(url))
                    aliPay(url);
                return true;
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("device")) {
            // The device commands mirror the bridge methods of the same purpose, reading the same
            // callback names from query keys instead of arguments.
            if (!TextUtils.isEmpty(path) && path.equals("/shake")) {
                String readyCallback = "";
                String shakeCallback = "";

                if (maps.containsKey("readycallback")) {
                    readyCallback = URLDecoder.decode(maps.get("readycallback"), "UTF-8");
                }

                if (maps.containsKey("shakecallback")) {
                    shakeCallback = URLDecoder.decode(maps.get("shakecallback"), "UTF-8");
                }

                createShake(readyCallback, shakeCallback);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/ibeaconshake")) {
                String readyCallback = "";
                String shakeCallback = "";
                String startCallback = "";
                String uuid = "";

                if (maps.containsKey("readycallback")) {
                    readyCallback = URLDecoder.decode(maps.get("readycallback"), "UTF-8");
                }

                if (maps.containsKey("shakecallback")) {
                    shakeCallback = URLDecoder.decode(maps.get("shakecallback"), "UTF-8");
                }

                if (maps.containsKey("startcallback")) {
                    startCallback = URLDecoder.decode(maps.get("startcallback"), "UTF-8");
                }

                if (maps.containsKey("uuid")) {
                    uuid = URLDecoder.decode(maps.get("uuid"), "UTF-8");
                }
                Common.println("whetherOrNotOpenBt:" + Common.whetherOrNotOpenBt());
                Common.println("Common.isBtOpen():" + Common.isBtOpen());

                createIbeaconShake(readyCallback, shakeCallback, startCallback, uuid);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopshake")) {
                jsIsShake = false;
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/restartshake")) {
                jsIsShake = true;
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/wifilocation")) {

                String callback = "";

                if (maps.containsKey("callback")) {
                    callback = URLDecoder.decode(maps.get("callback"), "UTF-8");
                }

                String locationType = "";
                if (maps.containsKey("locationType")) {
                    locationType = URLDecoder.decode(maps.get("locationType"), "UTF-8");
                } else {
                    // Without locationType a single fix is requested. The bridge method
                    // onWifiLocation has no such default.
                    locationType = "1";//单步定位
                }

                wifiLocation(callback, locationType);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopLocation")) {
                stopLocation();
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/scanBluetooth")) {
                String callback = "";

                // The ready callback is read from the key "readycallbay". A query using
                // "readycallback" leaves it "".
                if (maps.containsKey("readycallbay")) {
                    callback = URLDecoder.decode(maps.get("readycallbay"), "UTF-8");
                }

                String scancallback = "";

                if (maps.containsKey("scancallback")) {
                    scancallback = URLDecoder.decode(maps.get("scancallback"), "UTF-8");
                }

                // Defaults to "1" (stop after the first beacon) when scanType is absent.
                String scanType = "1";

                if (maps.containsKey("scanType")) {
                    scanType = URLDecoder.decode(maps.get("scanType"), "UTF-8");
                }

                String uuid = "";

                if (maps.containsKey("uuid")) {
                    uuid = URLDecoder.decode(maps.get("uuid"), "UTF-8");
                }

                scanBluetooth(callback, scancallback, uuid, scanType);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopScanBluetooth")) {
                stopScanBluetooth();
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/call")) {
                String number = "";
                if (maps.containsKey("number")) {
                    number = URLDecoder.decode(maps.get("number"), "UTF-8");
                }
                Common call = new Common();
                call.callPhone(number, mActivity);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/opendcamera")) {
                // The helper is created on first use. photoFunction is reset and then set from
                // APPUpLoad, and onActivityResult calls it with the picture.
                if (photoUtil == null) {
                    photoUtil = new PhotographUtil(mActivity);
                }
                photoFunction = "";
                if (maps.containsKey("APPUpLoad")) {
                    photoFunction = URLDecoder.decode(maps.get("APPUpLoad"), "UTF-8");
                }

                String type = "";
                if (maps.containsKey("type")) {
                    type = URLDecoder.decode(maps.get("type"), "UTF-8");
                }

                photoUtil.opendCamera(type);
                return true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/openalbum")) {
                if (photoUtil == null) {
                    photoUtil = new PhotographUtil(mActivity);
                }
                photoFunction = "";
                if (maps.containsKey("APPUpLoad")) {
                    photoFunction = URLDecoder.decode(maps.get("APPUpLoad"), "UTF-8");
                }

                String type = "";
                if (maps.containsKey("type")) {
                    type = URLDecoder.decode(maps.get("type"), "UTF-8");
                }
                photoUtil.openAlbum(type);
                return true;
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("auth")) {
            // The path is compared in lower case, so "/WifiAuth" also matches.
            if (!TextUtils.isEmpty(path) && path.toLowerCase().equals("/wifiauth")) {

                auth();

                return true;
            }
        }

        // Returned for unknown hosts, unknown paths and empty values.
        return false;
    }

    /**
     * Tells the page at once that shaking is ready, then installs a new ShakeListener. A shake is
     * acted on only while isShake (page in front) and jsIsShake (page allows it) are both true.
     */
    @JavascriptInterface
    private void createShake(final String readyCallback, final String shakeCallback) {
        final String readyJavaScript = "javascript:" + readyCallback + "()";
        Common.println("启动:" + readyCallback + ":js:" + readyJavaScript);
        webview.loadUrl(readyJavaScript);
        shake = new ShakeListener(mActivity, new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (isShake && jsIsShake) {
                    media = getMedia();
                    try {
                        media.prepare();
                        media.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String shakeJavaScript = "javascript:" + shakeCallback + "()";
                    Common.println("摇:" + shakeCallback + ":js:" + shakeJavaScript);
                    webview.loadUrl(shakeJavaScript);
                    // The listener is stopped during the 2000 ms vibration and restarted
                    // afterwards. So at most one shake every 2 seconds reaches the page.
                    shake.stop();
                    shake.startVibrato();

                    // After the delay the vibration stops, detection resumes and the sound player
                    // is released. getMedia builds a new player for the next shake.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            shake.cancelVibrato();
                            shake.start();
                            if (media != null) {
                                media.release();
                                media = null;
                            }

                        }
                    }, 2000);
                }

            }
        });
    }

    /**
     * First checks, in order, Bluetooth support (status -4), an empty UUID (-3) and Bluetooth
     * being on (-2). Each failure calls shakeCallback with a JSON string such as
     * {"status":-3,"msg":…} and returns without starting shake detection.
     */
    @JavascriptInterface
    private void createIbeaconShake(final String readyCallback, final String shakeCallback,
                                    final String startCallback, final String uuid) {
        JSONObject jsonObject = new JSONObject();
        if (!Common.whetherOrNotOpenBt()) {
            try {
                jsonObject.put("status", -4);
                jsonObject.put("msg", "蓝牙版本过低");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
            final String shakeJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakeCallback + ":js:" + shakeJavaScript);
            webview.loadUrl(shakeJavaScript);
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("status", -3);
                jsonObject.put("msg", "因UUID为空导致蓝牙扫描失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakeCallback + ":js:" + errorJavaScript);
            webview.loadUrl(errorJavaScript);
            return;
        }

        if (!Common.isBtOpen()) {
            try {
                jsonObject.put("status", -2);
                jsonObject.put("msg", "蓝牙未开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakeCallback + ":js:" + errorJavaScript);
            webview.loadUrl(errorJavaScript);
            return;
        }

        final String readyJavaScript = "javascript:" + readyCallback + "()";
        Common.println("启动:" + readyCallback + ":js:" + readyJavaScript);
        Common.println("启动:" + shakeCallback);
        webview.loadUrl(readyJavaScript);
        shake = new ShakeListener(mActivity, new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (isShake && jsIsShake) {
                    media = getMedia();
                    try {
                        media.prepare();
                        media.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    shake.stop();
                    shake.startVibrato();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            shake.cancelVibrato();
                            shake.start();
                            if (media != null) {
                                media.release();
                                media = null;
                            }
                        }
                    }, 2000);

                    // isScan stops a new beacon scan from starting while one is still waiting for
                    // its first result. onDataReceived sets it back to true, whether a beacon was
                    // found or not.
                    if (isScan) {
                        isScan = false;
                        //初始化蓝牙系统
                        mBluetoothPushManager = BluetoothPushManager.getInstance(mActivity);
                        mBluetoothPushManager.setUUIDFilter(new String[]{uuid});
                        String startJavaScript = "javascript:" + startCallback + "()";
                        webview.loadUrl(startJavaScript);
                        mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {
                            @Override
                            public void onDataReceived(boolean success, IBeacon ibeaconInfo) {
                                if (success) {
                                    Common.println(ibeaconInfo.toString());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("status", 1);
                                        jsonObject.put("msg", "");
                                        jsonObject.put("uuid", ibeaconInfo.getProximityUuid() + "");
                                        jsonObject.put("major", ibeaconInfo.getMajor() + "");
                                        jsonObject.put("minor", ibeaconInfo.getMinor() + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String shakeJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
                                    Common.println("摇:" + shakeCallback + ":js:" + shakeJavaScript);
                                    webview.loadUrl(shakeJavaScript);
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("status", -5);
                                        jsonObject.put("msg", "没有扫到蓝牙数据");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String shakeJavaScript = "javascript:" + shakeCallback + "('" + jsonObject.toString() + "')";
                                    Common.println("摇:" + shakeCallback + ":js:" + shakeJavaScript);
                                    webview.loadUrl(shakeJavaScript);
                                }
                                // Every result, success or -5, re-arms scanning for the next
                                // shake. The scan thread itself is stopped only by
                                // stopScanBluetooth.
                                isScan = true;
                            }

                            @Override
                            public void onDataListReceived(boolean success, ArrayList<IBeacon> ibeaconInfoList) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Creates the player only when none is held, so a shake during playback reuses it. The
     * completion listener releases it when the sound ends.
     */
    private MediaPlayer getMedia() {
        if (media == null) {
            media = new Media().createLocalMp3(mActivity);
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    media.release();
                }
            });
        }
        return media;
    }

    /**
     * Needed only if a scan was started. mBluetoothPushManager stays null until then.
     */
    private void stopScanBluetooth() {
        if (mBluetoothPushManager != null) {
            mBluetoothPushManager.stopBltLocThread();
        }
    }

    /**
     * Makes the same three pre-checks as createIbeaconShake, with errors going to scanCallback. It
     * then calls the ready callback and starts a beacon scan filtered by the UUID. Results also
     * include rssi.
     */
    private void scanBluetooth(final String callback, final String scanCallback, final String uuid, final String scanType) {
        JSONObject jsonObject = new JSONObject();

        if (!Common.whetherOrNotOpenBt()) {
            try {
                jsonObject.put("status", -4);
                jsonObject.put("msg", "蓝牙版本过低");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
            final String scanJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scanCallback + ":js:" + scanJavaScript);
            webview.loadUrl(scanJavaScript);
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("status", -3);
                jsonObject.put("msg", "因UUID为空导致蓝牙扫描失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scanCallback + ":js:" + errorJavaScript);
            webview.loadUrl(errorJavaScript);
            return;
        }

        if (!Common.isBtOpen()) {

            try {
                jsonObject.put("status", -2);
                jsonObject.put("msg", "蓝牙未开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String errorJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scanCallback + ":js:" + errorJavaScript);
            webview.loadUrl(errorJavaScript);

            return;
        }

        //初始化蓝牙系统
        mBluetoothPushManager = BluetoothPushManager.getInstance(mActivity);
        mBluetoothPushManager.setUUIDFilter(new String[]{uuid});
        String callbackJavaScript = "javascript:" + callback + "()";
        webview.loadUrl(callbackJavaScript);
        mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {
            @Override
            public void onDataReceived(boolean success, IBeacon ibeaconInfo) {
                if (success) {
                    Common.println(ibeaconInfo.toString());

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("status", 1);
                        jsonObject.put("msg", "");
                        jsonObject.put("uuid", ibeaconInfo.getProximityUuid() + "");
                        jsonObject.put("major", ibeaconInfo.getMajor() + "");
                        jsonObject.put("minor", ibeaconInfo.getMinor() + "");
                        jsonObject.put("rssi", ibeaconInfo.getRssi() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String scanJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
                    Common.println("扫描回调:" + scanCallback + ":js:" + scanJavaScript);

                    // With scanType "1" the scan stops on the first beacon, before the page is
                    // told. Any other type keeps scanning and reports each beacon.
                    if (scanType.equals("1")) {
                        mBluetoothPushManager.stopBltLocThread();
                    }

                    webview.loadUrl(scanJavaScript);
                } else {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // A failed report means status -1 in single mode and -5 in continuous
                        // mode. Either way the message is sent to scanCallback.
                        if (scanType.equals("1")) {
                            jsonObject.put("status", -1);
                            jsonObject.put("msg", "蓝牙扫描失败");
                        } else {
                            jsonObject.put("status", -5);
                            jsonObject.put("msg", "没有扫到蓝牙数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String scanJavaScript = "javascript:" + scanCallback + "('" + jsonObject.toString() + "')";
                    Common.println("摇:" + scanCallback + ":js:" + scanJavaScript);
                    webview.loadUrl(scanJavaScript);
                }
            }

            @Override
            public void onDataListReceived(boolean success, ArrayList<IBeacon> ibeaconInfoList) {
            }
        });
    }

    /**
     * Shows a debug toast with both values, then picks the mode: "1" gives a single fix and "2"
     * gives continuous fixes. Other values start nothing and the page gets no reply.
     */
    private void wifiLocation(final String functionName, String locationType) {
        Common.Toast(mActivity, ":functionName:" + functionName + ":locationType:" + locationType);
        if (locationType.equals("1")) {
            singleLocation(functionName);
        } else if (locationType.equals("2")) {
            navLocation(functionName);
        }
    }

    /**
     * The location is stopped as soon as the first result arrives, so the page gets exactly one
     * answer per request.
     */
    private void singleLocation(final String functionName) {
        Common.println("单步定位:" + functionName);
        SingleLocation.getInstance(mActivity).
                requestSingleLocation(
                        new SingleLocation.SingleLocationListener() {
                            @Override
                            public void onSingleLocationLocation(boolean isSuccess, LocInfo locInfo) {
                                float x = 0;
                                float y = 0;
                                String fid = "";

                                SingleLocation.getInstance(mActivity).stopLocation();

                                if (isSuccess) {
                                    if (locInfo != null) {
                                        x = (float) locInfo.getX();
                                        y = (float) locInfo.getY();
                                        fid = String.valueOf(locInfo.getFid());
                                        Common.println("x:" + x + ":y:" + y + ":fid:" + fid);
                                        Common.println("定位成功");
                                    } else {
                                        Common.println("定位失败");
                                    }
                                } else {
                                    Common.println("定位失败");
                                }

                                SingleLocation.getInstance(mActivity).stopLocation();
                                String javaScript = "";
                                // Failure is detected by x and y both being 0 with no floor id. A
                                // successful fix with a non-null locInfo always has a floor id
                                // string, so it takes the success branch: success 1, with data
                                // holding buildingId (the mall id), floorId, x and y.
                                if (x == 0 && y == 0 && TextUtils.isEmpty(fid)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("success", 0);
                                        jsonObject.put("error", "定位失败");
                                        javaScript = "javascript:" + functionName + "('" + jsonObject + "')";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("buildingId", Common.getMid(mActivity));
                                        jsonObject.put("floorId", fid);
                                        jsonObject.put("x", x);
                                        jsonObject.put("y", y);

                                        JSONObject paramJsonOject = new JSONObject();
                                        paramJsonOject.put("success", 1);
                                        paramJsonOject.put("data", jsonObject);

                                        javaScript = "javascript:" + functionName + "('" + paramJsonOject + "')";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Common.println("js:" + javaScript);
                                webview.loadUrl(javaScript);
                            }
                        }
                );
    }

    /**
     * Stops only the continuous NavLocation. A single fix stops itself in its callback.
     */
    private void stopLocation() {
        NavLocation.getInstance(mActivity).stopLocation();
    }

    /**
     * 持续定位
     *
     * @param functionName
     */
    private void navLocation(final String functionName) {
        // Unlike singleLocation, updates keep arriving until stopLocation or onDestroy. Each one
        // is sent to the page and also shown as a toast.
        Common.println("连续:" + functionName);
        NavLocation.getInstance(mActivity).
                requestNavLocation(
                        new NavLocation.NavLocationListener() {
                            @Override
                            public void onNavLocation(boolean isSuccess, LocInfo locInfo) {
                                float x = 0;
                                float y = 0;
                                String fid = "";

                                if (isSuccess) {
                                    if (locInfo != null) {
                                        x = (float) locInfo.getX();
                                        y = (float) locInfo.getY();
                                        fid = String.valueOf(locInfo.getFid());
                                        System.out.println("x:" + x + ":y:" + y + ":fid:" + fid);
                                        Common.println("定位成功");
                                    } else {
                                        Common.println("定位失败");
                                    }
                                } else {
                                    Common.println("定位失败");
                                }

                                String javaScript = "";
                                // Same encoding as singleLocation. For example a failed fix sends
                                // "javascript:fn('{\"success\":0,…}')" with the quotes unescaped.
                                if (x == 0 && y == 0 && TextUtils.isEmpty(fid)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("success", 0);
                                        jsonObject.put("error", "定位失败");
                                        javaScript = "javascript:" + functionName + "('" + jsonObject + "')";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("buildingId", Common.getMid(mActivity));
                                        jsonObject.put("floorId", fid);
                                        jsonObject.put("x", x);
                                        jsonObject.put("y", y);

                                        JSONObject paramJsonOject = new JSONObject();
                                        paramJsonOject.put("success", 1);
                                        paramJsonOject.put("data", jsonObject);

                                        javaScript = "javascript:" + functionName + "('" + paramJsonOject + "')";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Common.println("js:" + javaScript);
                                Common.Toast(mActivity, javaScript);

                                webview.loadUrl(javaScript);
                            }
                        }
                );
    }


    /**
     * Returns false only when java.net.URL rejects the text (for example text with no protocol),
     * so onActivityResult passes it to the page's QR callback. Every valid URL is opened as a new
     * page and returns true.
     */
    private boolean isUrl(String urlString) {

        try {
            URL url = new URL(urlString);
            // For these two mall ids, codes for one particular payment host are first posted to
            // Constant.JD_QR_CODE with MallID and Qrc. The URL in the response's "d" opens only
            // when CheckCallback returns 1, and otherwise nothing opens.
            if (Common.getMid(mActivity).equals("10025") || Common.getMid(mActivity).equals("10051")) {

                if (urlString.contains("http://h5pay.jd.com") || urlString.contains("https://h5pay.jd.com")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("MallID", Common.getMid(mActivity));
                    param.put("Qrc", urlString);
                    new WebAPI(mActivity).requestPost(Constant.JD_QR_CODE, param, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Common.println("ADD_GET_UNREADER_COUNT error:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Common.println("response:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // The request is asynchronous, so isUrl has already returned true
                                // before this runs.
                                int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
                                if (result == 1) {
                                    String url = jsonObject.optString("d");

                                    Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                                    intent.putExtra("preActivity", mActivity.getLocalClassName());
                                    intent.putExtra("url", url);

                                    mActivity.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                    intent.putExtra("preActivity", mActivity.getLocalClassName());
                    intent.putExtra("url", urlString);

                    mActivity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                intent.putExtra("url", urlString);

                mActivity.startActivity(intent);
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println("网址有误");
            return false;
        }
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Checks are made in this order: the QR scanner's resultCode, the six photo request codes,
     * resultCode 1048, and finally any other result with data goes to the pending union payment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("requestCode:" + requestCode + ":resultCode:" + resultCode + ":mid:" + Common.getMid(mActivity));
        // The QR branch matches on resultCode, not on requestCode.
        if (resultCode == CaptureMergeActivity.QR) {
            String reuslt = data.getStringExtra("str");

            // Non-URL scan text goes to the stored page callback, escaped by toJsStringContent.
            // Empty text or an unset callback sends nothing.
            if (!isUrl(reuslt)) {
                if (!TextUtils.isEmpty(qrCallback)) {
                    if (!TextUtils.isEmpty(reuslt)) {
                        String js = "javascript:" + qrCallback + "('" + toJsStringContent(reuslt) + "')";
                        webview.loadUrl(js);
                    }
                }
            }
        } else if (requestCode == 234
                || requestCode == 123
                || requestCode == 456
                || requestCode == 345
                || requestCode == 567
                || requestCode == 678) {
            if (photoUtil != null) {
                photoUtil.onActivityResult(requestCode, resultCode, data, new PhotographUtil.BitmapCompleteListener() {
                    @Override
                    public void onBitmapComplete(String base64) {
                        // A picture becomes a data URL argument, for example
                        // "javascript:fn('data:image/png;base64,…')". An empty result calls fn()
                        // with no argument instead.
                        String javaScript = "javascript:" + photoFunction + "('data:image/png;base64," + base64.trim() + "')";
                        if (TextUtils.isEmpty(base64)) {
                            javaScript = "javascript:" + photoFunction + "()";
                        }
                        Common.println("启动:" + photoFunction + ":js:" + javaScript);
                        Common.println("length:" + base64.length());
                        webview.loadUrl(javaScript);
                    }
                });
            }
        } else if (resultCode == 1048) {
            // Any 1048 result code reaches this toast, whichever request produced it.
            Toast.makeText(mActivity, "您可以在示例商城上网了", Toast.LENGTH_LONG).show();
        } else {
            // Reaches the payment object only if unionPay ran earlier in this instance, and only
            // with a non-null Intent.
            if (data != null && webUnionPay != null) {
                webUnionPay.unionPayResult(data);
            }
        }
    }
}
