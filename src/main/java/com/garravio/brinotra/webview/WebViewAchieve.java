/*
 * Connects one WebView page to native Android features. The constructor configures the WebView,
 * exposes a JavaScript object named BrinotraJavaScriptInterface and routes the first URL. After
 * that, every link the page follows is intercepted and sent through clickURLParsing. It either
 * loads the link here, or reads its query so isDevice can run a native action such as payment,
 * shake, Bluetooth scan, location, camera, share, header or login; anything else goes to the click
 * listener as JSON. Answers reach the page as javascript: URLs calling function names kept in
 * fields. The host activity must forward onRestart, onPause, onActivityResult and onDestroy.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.NavLocation;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.media.Media;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.pay.WebAliXinPayment;
import com.garravio.brinotra.pay.WebUnionPluginPayment;
import com.garravio.brinotra.pay.WebWeiXinPayment;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.ConnectionChangeReceiver;
import com.garravio.brinotra.receiver.DeleteLoadedUrlReceiver;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.PhotographUtil;
import com.garravio.brinotra.util.ShakeListener;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity creates one instance per page and keeps it for the page's life, because the
 * constructor registers two broadcast receivers that only onDestroy unregisters. GetConnectState
 * lets network changes be pushed into the page. DeleteUrlListener lets this activity close itself
 * when another page reopens the same URL.
 */
public class WebViewAchieve implements ConnectionChangeReceiver.GetConnectState,
        DeleteLoadedUrlReceiver.DeleteUrlListener {

    private WebView webview;
    private Activity mActivity;
    private String mHtml = "";
    /**
     * Starts as the URL given to the constructor; initView replaces it with the WebViewUtil.getUrl
     * form. That rewritten value is what Common.addLoadUrl records, what deleteUrl compares
     * against and what deleteUrlInList removes.
     */
    private String url = "";
    /**
     * Page to open once a payment or login finishes. It is set by clickURLParsing from the _url or
     * redirecturl query parameter, or by the onWeixinPay, onAliPay and onUnionPay bridge calls.
     * redirectUrl clears it after loading, so each stored value is loaded at most once.
     */
    private String redirecturl = "";
    /**
     * Only the third constructor sets this. When it contains "WebViewActivity", every
     * page-finished script is built with false for the add-previous flag, and isAddPreActivity is
     * left untouched.
     */
    private String preActivity = "";

    private ConnectionChangeReceiver connectionChangeReceiver;
    private DeleteLoadedUrlReceiver deleteLoadedUrlReceiver;
    /**
     * Name of the page function that hears about connectivity changes. It is set by the
     * initConnectionState bridge call and read by GetState.
     */
    private String connectionStateJavaScript;

    /**
     * clickURLParsing appends each URL it loads into the WebView. The third constructor swaps in
     * the caller's own list, so the caller sees those entries too.
     */
    private ArrayList<String> mUrlList = new ArrayList<String>();

    /**
     * Stays true until the first load reaches 100% progress. So Common.getJSUrl is asked to add
     * the previous activity only on that first completion, unless preActivity names a
     * WebViewActivity.
     */
    private boolean isAddPreActivity = true;
    private ShakeListener shake;
    /**
     * Lifecycle half of the shake gate: onPause sets it false and onRestart sets it true. A shake
     * only counts when both this and jsIsShake are true.
     */
    private boolean isShake = true;
    /**
     * Page half of the shake gate, set through the /stopshake and /restartshake links or the
     * stopShake and restartShake bridge calls.
     */
    private boolean jsIsShake = true;
    /**
     * Sound player shared by both shake handlers. getMedia creates it, and the two-second timer
     * after each shake releases it and sets it back to null.
     */
    private MediaPlayer media;
    /**
     * initView reads this from the inrf query parameter of the starting URL. When inrf decodes to
     * "1", onRestart reloads the page.
     */
    private boolean isNeedRefresh = false;
    /**
     * Loaded on every onRestart. It calls startapp.init() only if the page defines window.startapp
     * with an init function, so pages without that hook are unaffected.
     */
    private String javaScript = "javascript:eval('if(window.startapp && window.startapp.init){ startapp.init(); }')";
    // Runs the JS interface's calls, and only while the page shown is of the app's own hosts (the white list)
    Handler mHandler = new Handler() {
        // The white-list check runs when the message is dispatched, not when it is posted. A
        // bridge call posted while a listed page was shown is dropped if the WebView has moved to
        // an unlisted URL by then, and the page gets no answer.
        @Override
        public void dispatchMessage(Message msg) {
            if (Constant.getUrlWhiteList(webview.getUrl())) {
                super.dispatchMessage(msg);
            }
        }
    };

    // 监听
    private HomeWidgetUtil.IClickListener itemClickListener;
    /**
     * compleatedListener receives every load-progress value and the easemob service flags.
     * titleChangedListener receives each page title from the chrome client.
     */
    private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
    private TemplateFour.ITitleChangedLinstener titleChangedListener;

    /**
     * Receives header layout requests from three sources: the /initHeader link, the _searchheader
     * query parameter and the header bridge calls.
     */
    private OnHeaderInitListener headerInitListener;
    /**
     * Only the second constructor sets this. openPage forwards requests carrying a home-tab tag to
     * it.
     */
    private OnHomeTabListener homeTabListener;
    /**
     * Set through setClassName, and passed to every Common.getJSUrl call made when a page reaches
     * 100% progress.
     */
    private String recivePreActivity = "";

    /**
     * The other payment helpers are local variables, but this one is kept in a field.
     * onActivityResult has to hand the union-pay plugin's returned Intent back to it.
     */
    private WebUnionPluginPayment webUnionPay;

    /**
     * Obtained on the first Bluetooth scan or iBeacon shake. stopScanBluetooth and onDestroy only
     * stop its thread when a scan has set it.
     */
    private BluetoothPushManager mBluetoothPushManager;

    /**
     * Guards the iBeacon shake. It is cleared when a scan starts and set again when that scan
     * reports, so shakes made during a running scan do not start another scan.
     */
    private boolean isScan = true;

    private PhotographUtil photoUtil;

    // 拍照 打开相册 回调的js
    private String photoFunction;

    /**
     * Page function that receives the scanned QR text. onQrScan sets it and nothing clears it, so
     * every later scan result goes to the same function. While it is empty, results go to
     * MultiQRUtil instead.
     */
    private String qrCallback = "";

    /**
     * Receives share requests from both the /share link and the webviewShare bridge call.
     */
    private IShareListener shareListener;

    /**
     * Replaced with a new instance on each login or register request. registerReceiver and
     * unLoginReceiver both act on whichever instance the field holds at that moment.
     */
    private BrinotraBroadcastReceiver mBroadcastReceiver = null;

    /**
     * Plain page constructor, with no tab listener and no previous activity. The listeners are
     * assigned before initView because initView starts the first load, and the clients it installs
     * read these fields from then on.
     */
    public WebViewAchieve(Activity activity, WebView webView, String url,
            HomeWidgetUtil.IClickListener itemClickListener,
            TemplateFour.IDataLoadCompletedLinstener compleatedListener,
            TemplateFour.ITitleChangedLinstener titleChangedListener,
            IShareListener shareListener, OnHeaderInitListener headerInitListener) {
        this.shareListener = shareListener;
        this.mActivity = activity;
        this.webview = webView;
        this.itemClickListener = itemClickListener;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.headerInitListener = headerInitListener;
        this.url = url;

        // Must stay last. It registers receivers and loads the URL, which needs every field above
        // to be set already.
        initView();
    }

    /**
     * Same as the first constructor, but also takes the listener that openPage uses for home-tab
     * tags.
     */
    public WebViewAchieve(Activity activity, WebView webView, String url,
            HomeWidgetUtil.IClickListener itemClickListener,
            TemplateFour.IDataLoadCompletedLinstener compleatedListener,
            TemplateFour.ITitleChangedLinstener titleChangedListener,
            IShareListener shareListener, OnHeaderInitListener headerInitListener, OnHomeTabListener homeTabListener) {
        this.shareListener = shareListener;
        this.mActivity = activity;
        this.webview = webView;
        this.itemClickListener = itemClickListener;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.headerInitListener = headerInitListener;
        this.homeTabListener = homeTabListener;
        this.url = url;

        initView();
    }

    /**
     * Used for pages opened from another activity. preActivity steers the page-finished script,
     * and the given list collects each URL that clickURLParsing loads into this WebView.
     */
    public WebViewAchieve(ArrayList<String> mUrlList, Activity activity, String preActivity, WebView webView,
            String url, HomeWidgetUtil.IClickListener itemClickListener,
            TemplateFour.IDataLoadCompletedLinstener compleatedListener,
            TemplateFour.ITitleChangedLinstener titleChangedListener, IShareListener shareListener,
            OnHeaderInitListener headerInitListener) {
        this.shareListener = shareListener;
        this.mUrlList = mUrlList;
        this.mActivity = activity;
        this.preActivity = preActivity;
        this.webview = webView;
        this.itemClickListener = itemClickListener;
        this.compleatedListener = compleatedListener;
        this.titleChangedListener = titleChangedListener;
        this.headerInitListener = headerInitListener;
        this.url = url;

        initView();
    }

    /**
     * The host activity's onRestart must call this. It reruns the page's startapp.init hook,
     * re-enables shake handling that onPause turned off, and reloads when the starting URL carried
     * inrf=1.
     */
    public void onRestart() {
        Common.println("onRestart执行");
        webview.loadUrl(javaScript);
        isShake = true;
        if (isNeedRefresh) {
            webview.reload();
        }
    }

    /**
     * Must run once per instance from the host's onDestroy. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is no longer registered, so a second call would
     * fail on the first unregister.
     */
    public void onDestroy() {
        if (mBluetoothPushManager != null) {
            mBluetoothPushManager.stopBltLocThread();
        }
        mActivity.unregisterReceiver(connectionChangeReceiver);
        mActivity.unregisterReceiver(deleteLoadedUrlReceiver);

        // Removing the URL from Common's loaded list runs on its own thread, so it may finish
        // after onDestroy has returned.
        new Thread(new Runnable() {

            @Override
            public void run() {
                deleteUrlInList();
            }
        }).start();

        // A shake listener exists only after the page has asked for shake detection.
        if (shake != null) {
            shake.stop();
            shake.cancelVibrato();
        }
    }

    private void deleteUrlInList() {
        if (!TextUtils.isEmpty(url)) {
            String tagUrl = "";
            if (url.contains("?")) {
                tagUrl = url.substring(0, url.indexOf("?"));
            } else {
                tagUrl = url;
            }
            Common.deleteUrl(tagUrl);
        }
    }

    /**
     * Only mutes shake reactions. The shake listener, Bluetooth scans and location updates keep
     * running while the activity is paused.
     */
    public void onPause() {
        isShake = false;
    }

    /**
     * Configures the WebView, installs the chrome and page clients, registers the two receivers,
     * reads the inrf flag and starts the first load. The inrf query is read from the URL as passed
     * in, before WebViewUtil.getUrl rewrites it.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);// 设置运行执行JS
        settings.setSupportZoom(false);// 不支持缩放
        settings.setBuiltInZoomControls(false);// 不显示缩放按钮
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);// 设置网页完全自适应
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // DOM storage gives pages localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // 提供一个JS接口
        webview.addJavascriptInterface(new JavaScriptInterface(), "BrinotraJavaScriptInterface");

        // Handles title, progress and alert events. Progress is where the end-of-load script and
        // the pull-to-refresh reset happen.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Common.println("title:" + title);
                if (titleChangedListener != null) {
                    titleChangedListener.onTitleChanged(title);
                }
            }

            // Ends a pull-to-refresh only when the WebView sits in a FrameLayout whose own parent
            // is a PullToRefreshWebView. In any other layout it does nothing.
            private void refreshComplete(WebView view) {
                ViewParent parentView = view.getParent();
                if (parentView instanceof FrameLayout) {
                    ViewParent parentView2 = parentView.getParent();
                    if (parentView2 instanceof PullToRefreshWebView) {
                        ((PullToRefreshWebView) parentView2).onRefreshComplete();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The listener gets every progress value from 0 to 100, not only completion.
                if (compleatedListener != null)
                    compleatedListener.onDataLoadCompleted(newProgress);
                // At 100% the script from Common.getJSUrl is loaded. For example, a page opened
                // without preActivity passes true on its first completion. isAddPreActivity then
                // becomes false, so every later completion passes false, reloads included.
                if (newProgress == 100) {

                    refreshComplete(view);
                    if (!TextUtils.isEmpty(preActivity)) {

                        // Pages opened from a WebViewActivity always pass false and never clear
                        // isAddPreActivity.
                        if (preActivity.contains("WebViewActivity")) {
                            webview.loadUrl(Common.getJSUrl(mActivity, false, recivePreActivity));
                        } else {
                            webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity, recivePreActivity));
                            isAddPreActivity = false;
                        }

                    } else {
                        webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity, recivePreActivity));
                        isAddPreActivity = false;
                    }

                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Every navigation the page starts is routed here rather than followed by the WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // APK links are never loaded in the WebView. They go to whichever app handles
                // ACTION_VIEW for that URI.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    // 交给其他能打开的应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);

                } else {
                    Common.println("重定向:" + url);

                    // alipays: links become an Intent through Intent.parseUri. setComponent(null)
                    // discards any component named in the URI, so the system picks the target by
                    // action and data. Any failure, including no app able to handle it, is caught
                    // and the page stays as it is.
                    if (isAliPay(url)) {
                        try {
                            Uri.parse(url);
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            mActivity.startActivity(intent);
                        } catch (Exception e) {

                        }

                    } else {
                        // All other links go through the same routing that initView uses for the
                        // first load.
                        clickURLParsing(url);
                    }

                }

                // Returning true every time means the WebView never follows a link on its own.
                // Pages change only through the explicit loadUrl calls in this class.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start checks the URL being loaded for a search-header request, so the
                // header follows the page actually shown.
                super.onPageStarted(view, url, favicon);

                Common.println("onPageStarted:" + url);

                try {
                    loadURLParsing(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Common.println("onPageFinished:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Registered before the first load so connectivity and delete-url broadcasts are heard
        // from the start. onDestroy unregisters both.
        registerConnectionChangeReceiver();
        registerDeleteLoadedUrlReceiver();

        // Example: a starting URL ending in "?inrf=1" sets isNeedRefresh true. "inrf=0" or no inrf
        // parameter leaves it false.
        String paramtString = Common.getQuery(url);
        Map<String, String> parameMap = Common.getParseParameters(paramtString);
        if (!TextUtils.isEmpty(parameMap.get("inrf"))) {
            try {
                isNeedRefresh = URLDecoder.decode(parameMap.get("inrf"), "UTF-8").equals("1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // From here on, url holds the rewritten form. Routing, Common.addLoadUrl and later
        // deleteUrl comparisons all use this form.
        url = WebViewUtil.getUrl(mActivity, url);
        Common.println("加载的url:" + url);
        String userToken = UserData.getUserToken(mActivity);
        if (TextUtils.isEmpty(userToken)) {
            Common.println("清空COOKIE");
        }
        if (!mHtml.isEmpty()) {
            webview.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        } else {

            clickURLParsing(url);
        }
        // Records the URL so openPage in any page can tell it is already open. deleteUrlInList
        // removes the record in onDestroy.
        Common.addLoadUrl(url);
    }

    private boolean isAliPay(String url) {
        // True only when Common.getProtocol returns the scheme alipays exactly.
        return Common.getProtocol(url).equals("alipays");
    }

    /**
     * Listens for the system connectivity broadcast. Each change reaches GetState.
     */
    private void registerConnectionChangeReceiver() {
        connectionChangeReceiver = new ConnectionChangeReceiver();
        connectionChangeReceiver.setOnGetConnectState(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(connectionChangeReceiver, mFilter);
    }

    /**
     * Listens for DELETE_URL_ACTION, which openPage sends before opening a URL that is already
     * open.
     */
    private void registerDeleteLoadedUrlReceiver() {
        deleteLoadedUrlReceiver = new DeleteLoadedUrlReceiver();
        deleteLoadedUrlReceiver.setOnDeleteUrlListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(DeleteLoadedUrlReceiver.DELETE_URL_ACTION);
        mActivity.registerReceiver(deleteLoadedUrlReceiver, mFilter);
    }

    @Override
    public void GetState(boolean isConnected) {
        // Calls the page's connection function with '1' when connected and '0' otherwise. With the
        // callback name onNet, for example, the script is javascript:onNet('1').
        // initConnectionState has to supply the name first.
        String js = "";
        if (isConnected) {
            js = "javascript:" + connectionStateJavaScript + "('" + "1" + "')";
        } else {
            js = "javascript:" + connectionStateJavaScript + "('" + "0" + "')";
        }

        webview.loadUrl(js);
    }

    @Override
    public void deleteUrl(String tagUrl) {
        // Runs for every DELETE_URL_ACTION broadcast in each open instance. Each compares the
        // broadcast tag with its own url through Common.isBehind and finishes its activity when
        // that returns true.
        boolean isBack = Common.isBehind(tagUrl, url);
        if (isBack) {
            Common.println("liuchen 要销毁的URL == " + url);
            mActivity.finish();
        }
    }

    private void unionPay(String payUrl) {
        // The union-pay result comes back through onActivityResult, which hands the Intent to
        // webUnionPay; this listener is called from there. On success, the order id is appended to
        // the pending redirect.
        webUnionPay = new WebUnionPluginPayment(mActivity, new PaymentV2.IPaymentResultListener() {

            @Override
            public void paymentResult(int paymentChannelId, boolean isSucceed, String orderId) {

                Common.println("支付执行");
                if (isSucceed) {
                    redirectUrl(orderId);
                }

            }
        });
        try {
            // payUrl is URL-decoded once more here, on top of any decoding the caller already did.
            webUnionPay.getUnionPluginData(URLDecoder.decode(payUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void aliPay(String payUrl) {
        // Same flow through the Alipay helper. A failed payment leaves redirecturl set, so a later
        // successful payment or login still loads it.
        WebAliXinPayment pay = new WebAliXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {

            @Override
            public void paymentResult(int paymentChannelId, boolean isSucceed, String orderId) {

                Common.println("支付执行");
                if (isSucceed) {
                    redirectUrl(orderId);
                }

            }
        });
        try {
            pay.getAliPayData(URLDecoder.decode(payUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void weixinPay(String payUrl) {
        // Same flow through the WeChat helper. Only success triggers the redirect, and it carries
        // the returned order id.
        WebWeiXinPayment pay = new WebWeiXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {

            @Override
            public void paymentResult(int paymentChannelId, boolean isSucceed, String orderId) {
                if (isSucceed) {
                    redirectUrl(orderId);
                }
            }
        });
        try {
            pay.getWeixinPayData(URLDecoder.decode(payUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one case has an effect. When the _searchheader parameter decodes to the literal
     * "_searchheader", five search options are decoded and passed to onSearchHeader. host, path
     * and _openpage are decoded here only for logging. Missing parameters become empty strings.
     */
    private void loadURLParsing(String url) throws UnsupportedEncodingException {

        String paramtString = Common.getQuery(url);
        Map<String, String> parameMap = Common.getParseParameters(paramtString);

        String host = "";
        if (parameMap.containsKey("host"))
            host = URLDecoder.decode(parameMap.get("host"), "UTF-8");

        String path = "";
        if (parameMap.containsKey("path"))
            path = URLDecoder.decode(parameMap.get("path"), "UTF-8");

        String _openpage = "";
        if (parameMap.containsKey("_openpage"))
            _openpage = URLDecoder.decode(parameMap.get("_openpage"), "UTF-8");

        String _searchheader = "";
        if (parameMap.containsKey("_searchheader"))
            _searchheader = URLDecoder.decode(parameMap.get("_searchheader"), "UTF-8");

        Common.println("host == " + host);
        Common.println("path == " + path);
        Common.println("_openpage == " + _openpage);

        Common.println("_searchheader == " + _searchheader);

        if (!TextUtils.isEmpty(_searchheader)) {
            if (_searchheader.equals("_searchheader")) {
                String hintString = "";
                if (parameMap.containsKey("hintstring"))
                    hintString = URLDecoder.decode(parameMap.get("hintstring"), "UTF-8");
                String rightString = "";
                if (parameMap.containsKey("rightstring"))
                    rightString = URLDecoder.decode(parameMap.get("rightstring"), "UTF-8");
                String rightImgString = "";
                if (parameMap.containsKey("rightimgstring"))
                    rightImgString = URLDecoder.decode(parameMap.get("rightimgstring"), "UTF-8");
                String suggestJavaScriptString = "";
                if (parameMap.containsKey("suggestjavascript")) {
                    suggestJavaScriptString = URLDecoder.decode(parameMap.get("suggestjavascript"), "UTF-8");
                }
                String searchJavaScriptString = "";
                if (parameMap.containsKey("searchjavascript")) {
                    searchJavaScriptString = URLDecoder.decode(parameMap.get("searchjavascript"), "UTF-8");
                }
                Common.println("hintString:" + hintString + ":rightStr:" + rightString + ":rightImgString:"
                        + rightImgString + ":suggestJavaScriptString:" + suggestJavaScriptString
                        + ":searchJavaScriptString:" + searchJavaScriptString);
                // With no header listener attached, the decoded values are only logged.
                if (headerInitListener != null) {
                    headerInitListener.onSearchHeader(hintString, rightString, rightImgString, suggestJavaScriptString,
                            searchJavaScriptString);
                }
            }

        }

    }

    /**
     * Central router for intercepted links and the first load. If WebViewUtil.isLoadUrl accepts
     * the URL, it is loaded here and recorded. Otherwise the query is parsed, the redirect target
     * is taken, and isDevice may run a native action. Only when no native action claims the link
     * is it wrapped as {"parameters": query}, passed through ReconstructionUtil and given to
     * itemClickListener.
     */
    private void clickURLParsing(String url) {
        try {

            boolean isLoad = WebViewUtil.isLoadUrl(mActivity, url);
            Common.println("是否需要重新加载url:" + isLoad);
            if (isLoad) {
                String url1 = WebViewUtil.getUrl(mActivity, url);
                webview.loadUrl(url1);
                Common.setPreAction(url1);
                // Records the rewritten URL that was loaded, not the URL as received.
                mUrlList.add(url1);

            } else {

                String paramtString = Common.getQuery(url);
                Map<String, String> parameMap = Common.getParseParameters(paramtString);

                // Overwritten on every routed link, so a link with neither parameter clears any
                // redirect stored earlier.
                redirecturl = parameMap.containsKey("_url") ? URLDecoder.decode(parameMap.get("_url"),
                        "UTF-8") : "";
                // _url wins when it is non-empty. For example, "?_url=a&redirecturl=b" gives a,
                // while "?_url=&redirecturl=b" gives b.
                if (TextUtils.isEmpty(parameMap.get("_url"))) {
                    redirecturl = parameMap.containsKey("redirecturl") ? URLDecoder.decode(
                            parameMap.get("redirecturl"), "UTF-8") : "";
                }

                boolean isDevice = isDevice(parameMap, url);

                Common.println("clickURLParsing == " + redirecturl + ":" + "isDevice:" + isDevice);

                // Login, register and easemob links make isDevice return false. They still reach
                // the click listener after their native step runs.
                if (!isDevice) {
                    JSONObject jsonObject = new JSONObject();
                    Common.println("parameters == " + paramtString);
                    jsonObject.put("parameters", paramtString);
                    JSONObject jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);
                    if (itemClickListener != null) {
                        itemClickListener.clickListener(jo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Variant with no order id, used by the login and register receiver.
     */
    public void redirectUrl() {
        redirectUrl("");
    }

    public void redirectUrl(String oid) {
        Common.println("redirecturl == " + redirecturl);
        if (!TextUtils.isEmpty(redirecturl)) {
            if (TextUtils.isEmpty(oid)) {
                webview.loadUrl(WebViewUtil.getUrl(mActivity, redirecturl));
            } else {
                webview.loadUrl(WebViewUtil.getUrl(mActivity, redirecturl, "orderid", oid));
            }
            redirecturl = "";
        }
    }

    public void setClassName(String preActivity) {
        // This name is passed to Common.getJSUrl on each page completion from then on.
        this.recivePreActivity = preActivity;
    }

    /**
     * 移动应用内部分交互处理
     * 
     * @param paramterMap
     *            某个动作结构化参数数据
     * @throws UnsupportedEncodingException
     */
    private boolean isDevice(Map<String, String> paramterMap) throws UnsupportedEncodingException {
        return isDevice(paramterMap, "");
    }

    /**
     * Reads the query map to decide whether a link is a native command, and runs it. _openpage is
     * checked first, so it wins over any host. Otherwise host (pay, device, webview, user or
     * easemob) and path pick the action. Returns true when the action replaces normal click
     * handling. Unknown host and path pairs, and the user and easemob cases, return false.
     */
    private boolean isDevice(Map<String, String> paramterMap, String url) throws UnsupportedEncodingException {
        boolean isDevice = false;

        String host = "";
        if (paramterMap.containsKey("host"))
            host = URLDecoder.decode(paramterMap.get("host"), "UTF-8");

        String path = "";
        if (paramterMap.containsKey("path"))
            path = URLDecoder.decode(paramterMap.get("path"), "UTF-8");

        String _openpage = "";
        if (paramterMap.containsKey("_openpage"))
            _openpage = URLDecoder.decode(paramterMap.get("_openpage"), "UTF-8");

        String _searchheader = "";
        if (paramterMap.containsKey("_searchheader"))
            _searchheader = URLDecoder.decode(paramterMap.get("_searchheader"), "UTF-8");

        Common.println("host == " + host);
        Common.println("path == " + path);
        Common.println("_openpage == " + _openpage);
        Common.println("_searchheader == " + _searchheader);

        // The value must equal the literal "_openpage". The new page gets the URL with the text
        // "&_openpage=true" or "_openpage=true" removed where present, plus this activity's class
        // name.
        if (!TextUtils.isEmpty(_openpage) && _openpage.equals("_openpage")) {
            isDevice = true;
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("url", url.replace("&_openpage=true", "").replace("_openpage=true", ""));
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            mActivity.startActivity(intent);

        } else if (!TextUtils.isEmpty(host) && host.equals("pay")) {
            if (!TextUtils.isEmpty(path) && path.equals("/weixinpay")) {
                isDevice = true;
                String payurl = "";
                if (paramterMap.containsKey("payurl"))
                    payurl = URLDecoder.decode(paramterMap.get("payurl"), "UTF-8");

                if (!TextUtils.isEmpty(payurl)) {

                    weixinPay(payurl);
                }
            } else if (!TextUtils.isEmpty(path) && path.equals("/alipay")) {
                isDevice = true;
                String payurl = "";
                if (paramterMap.containsKey("payurl"))
                    payurl = URLDecoder.decode(paramterMap.get("payurl"), "UTF-8");

                if (!TextUtils.isEmpty(payurl)) {

                    aliPay(payurl);
                }
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("device")) {
            // Shake commands: the page names a ready callback, which is called at once, and a
            // shake callback, which is called on each accepted shake.
            if (!TextUtils.isEmpty(path) && path.equals("/shake")) {
                isDevice = true;
                String readycallback = "";
                if (paramterMap.containsKey("readycallback"))
                    readycallback = URLDecoder.decode(paramterMap.get("readycallback"), "UTF-8");

                String shakecallback = "";
                if (paramterMap.containsKey("shakecallback"))
                    shakecallback = URLDecoder.decode(paramterMap.get("shakecallback"), "UTF-8");

                initShake(readycallback, shakecallback);
            } else if (!TextUtils.isEmpty(path) && path.equals("/ibeaconshake")) {
                isDevice = true;
                String readycallback = "";
                if (paramterMap.containsKey("readycallback"))
                    readycallback = URLDecoder.decode(paramterMap.get("readycallback"), "UTF-8");

                String shakecallback = "";
                if (paramterMap.containsKey("shakecallback"))
                    shakecallback = URLDecoder.decode(paramterMap.get("shakecallback"), "UTF-8");

                String startcallback = "";
                if (paramterMap.containsKey("startcallback"))
                    startcallback = URLDecoder.decode(paramterMap.get("startcallback"), "UTF-8");

                String uuid = "";
                if (paramterMap.containsKey("uuid"))
                    uuid = URLDecoder.decode(paramterMap.get("uuid"), "UTF-8");
                Common.println("whetherOrNotOpenBt:" + Common.whetherOrNotOpenBt());
                Common.println("Common.isBtOpen():" + Common.isBtOpen());
                initIbeaconShake(readycallback, shakecallback, startcallback, uuid);
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopshake")) {
                // /stopshake and /restartshake only flip jsIsShake; the listener keeps running
                // either way.
                isDevice = true;
                jsIsShake = false;
            } else if (!TextUtils.isEmpty(path) && path.equals("/restartshake")) {
                isDevice = true;
                jsIsShake = true;
            } else if (!TextUtils.isEmpty(path) && path.equals("/wifilocation")) {
                isDevice = true;
                String callback = "";
                if (paramterMap.containsKey("callback"))
                    callback = URLDecoder.decode(paramterMap.get("callback"), "UTF-8");

                // Defaults to "1", a single fix, when the link has no locationType.
                String locationType = "1";
                if (paramterMap.containsKey("locationType"))
                    locationType = URLDecoder.decode(paramterMap.get("locationType"), "UTF-8");

                wifiLocation(callback, locationType);
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopLocation")) {
                isDevice = true;
                stopLocation();
            } else if (!TextUtils.isEmpty(path) && path.equals("/scanBluetooth")) {
                isDevice = true;
                String readycallback = "";
                // The ready callback is read from the key readycallbay here, while the shake paths
                // read readycallback.
                if (paramterMap.containsKey("readycallbay"))
                    readycallback = URLDecoder.decode(paramterMap.get("readycallbay"), "UTF-8");

                String scancallback = "";
                if (paramterMap.containsKey("scancallback"))
                    scancallback = URLDecoder.decode(paramterMap.get("scancallback"), "UTF-8");

                // Defaults to "1", a single scan, when the link has no scanType.
                String scanType = "1";
                if (paramterMap.containsKey("scanType"))
                    scanType = URLDecoder.decode(paramterMap.get("scanType"), "UTF-8");

                String uuid = "";
                if (paramterMap.containsKey("uuid"))
                    uuid = URLDecoder.decode(paramterMap.get("uuid"), "UTF-8");
                scanBluetooth(readycallback, scancallback, uuid, scanType);
            } else if (!TextUtils.isEmpty(path) && path.equals("/stopScanBluetooth")) {
                isDevice = true;
                stopScanBluetooth();
            } else if (!TextUtils.isEmpty(path) && path.equals("/call")) {
                isDevice = true;
                String number = "";
                if (paramterMap.containsKey("number"))
                    number = URLDecoder.decode(paramterMap.get("number"), "UTF-8");
                Common.callPhone(number, mActivity);
            } else if (!TextUtils.isEmpty(path) && path.equals("/opendcamera")) {
                // photoFunction is reset before APPUpLoad is read, so a callback name from an
                // earlier request is never reused.
                if (photoUtil == null) {
                    photoUtil = new PhotographUtil(mActivity);
                }
                photoFunction = "";
                if (paramterMap.containsKey("APPUpLoad"))
                    photoFunction = URLDecoder.decode(paramterMap.get("APPUpLoad"), "UTF-8");
                isDevice = true;
                photoUtil.opendCamera();
            } else if (!TextUtils.isEmpty(path) && path.equals("/openalbum")) {
                if (photoUtil == null) {
                    photoUtil = new PhotographUtil(mActivity);
                }
                photoFunction = "";
                if (paramterMap.containsKey("APPUpLoad"))
                    photoFunction = URLDecoder.decode(paramterMap.get("APPUpLoad"), "UTF-8");
                isDevice = true;
                photoUtil.openAlbum();
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("webview")) {
            // All seven share values are optional and default to empty strings.
            if (!TextUtils.isEmpty(path) && path.equals("/share")) {
                isDevice = true;
                String sr = "";
                if (paramterMap.containsKey("sr"))
                    sr = URLDecoder.decode(paramterMap.get("sr"), "UTF-8");

                String wr = "";
                if (paramterMap.containsKey("wr"))
                    wr = URLDecoder.decode(paramterMap.get("wr"), "UTF-8");

                String wu = "";
                if (paramterMap.containsKey("wu"))
                    wu = URLDecoder.decode(paramterMap.get("wu"), "UTF-8");

                String au = "";
                if (paramterMap.containsKey("au"))
                    au = URLDecoder.decode(paramterMap.get("au"), "UTF-8");

                String imgUrl = "";
                if (paramterMap.containsKey("imgUrl"))
                    imgUrl = URLDecoder.decode(paramterMap.get("imgUrl"), "UTF-8");
                String title = "";
                if (paramterMap.containsKey("title"))
                    title = URLDecoder.decode(paramterMap.get("title"), "UTF-8");
                String callbackFunctionName = "";
                if (paramterMap.containsKey("callbackFunctionName"))
                    callbackFunctionName = URLDecoder.decode(paramterMap.get("callbackFunctionName"), "UTF-8");
                if (shareListener != null) {
                    shareListener.onShare(sr, wr, wu, au, imgUrl, title, callbackFunctionName);
                }
            }
            // Returns true even when no header listener is attached. The parameters are decoded
            // only when one is.
            if (!TextUtils.isEmpty(path) && path.equals("/initHeader")) {
                isDevice = true;

                if (headerInitListener != null) {

                    String title = "";
                    if (paramterMap.containsKey("title"))
                        title = URLDecoder.decode(paramterMap.get("title"), "UTF-8");

                    String rightBtnTxt = "";
                    if (paramterMap.containsKey("rightBtnTxt"))
                        rightBtnTxt = URLDecoder.decode(paramterMap.get("rightBtnTxt"), "UTF-8");
                    String rightBtnTxtImg = "";
                    if (paramterMap.containsKey("rightBtnTxtImg"))
                        rightBtnTxtImg = URLDecoder.decode(paramterMap.get("rightBtnTxtImg"), "UTF-8");

                    String rightBtnTxtImgLocation = "";
                    if (paramterMap.containsKey("rightBtnTxtImgLocation"))
                        rightBtnTxtImgLocation = URLDecoder.decode(paramterMap.get("rightBtnTxtImgLocation"), "UTF-8");

                    String rightBtnImg = "";
                    if (paramterMap.containsKey("rightBtnImg"))
                        rightBtnImg = URLDecoder.decode(paramterMap.get("rightBtnImg"), "UTF-8");

                    String rightBtn2Txt = "";
                    if (paramterMap.containsKey("rightBtn2Txt"))
                        rightBtn2Txt = URLDecoder.decode(paramterMap.get("rightBtn2Txt"), "UTF-8");

                    String rightBtn2Img = "";
                    if (paramterMap.containsKey("rightBtn2Img"))
                        rightBtn2Img = URLDecoder.decode(paramterMap.get("rightBtn2Img"), "UTF-8");

                    String haveLine = "";
                    if (paramterMap.containsKey("haveLine"))
                        haveLine = URLDecoder.decode(paramterMap.get("haveLine"), "UTF-8");

                    String lineColor = "";
                    if (paramterMap.containsKey("lineColor"))
                        lineColor = URLDecoder.decode(paramterMap.get("lineColor"), "UTF-8");

                    String lineImg = "";
                    if (paramterMap.containsKey("lineImg"))
                        lineImg = URLDecoder.decode(paramterMap.get("lineImg"), "UTF-8");
                    String rightBtnCallback = "";
                    if (paramterMap.containsKey("rightBtnCallback"))
                        rightBtnCallback = URLDecoder.decode(paramterMap.get("rightBtnCallback"), "UTF-8");
                    String rightBtn2Callback = "";
                    if (paramterMap.containsKey("rightBtn2Callback"))
                        rightBtn2Callback = URLDecoder.decode(paramterMap.get("rightBtn2Callback"), "UTF-8");

                    String titleBtnCallback = "";
                    if (paramterMap.containsKey("titleBtnCallback"))
                        titleBtnCallback = URLDecoder.decode(paramterMap.get("titleBtnCallback"), "UTF-8");
                    String backToHome = "";
                    if (paramterMap.containsKey("backToHome"))
                        backToHome = URLDecoder.decode(paramterMap.get("backToHome"), "UTF-8");

                    String isLSJHome = "";
                    // The query key is isLSJhome, with a lowercase h.
                    if (paramterMap.containsKey("isLSJhome"))
                        isLSJHome = URLDecoder.decode(paramterMap.get("isLSJhome"), "UTF-8");

                    headerInitListener.onHeaderInit(title, rightBtnTxt, rightBtnTxtImg, rightBtnTxtImgLocation,
                            rightBtnImg, rightBtn2Txt, rightBtn2Img, haveLine, lineColor, lineImg, rightBtnCallback,
                            rightBtn2Callback, titleBtnCallback, backToHome, isLSJHome);
                }
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("user")) {
            if (!TextUtils.isEmpty(path) && path.equals("/login")) {
                // Arms a fresh receiver whose broadcast later loads redirecturl. isDevice stays
                // false, so the link also goes to the click listener.
                mBroadcastReceiver = new BrinotraBroadcastReceiver();
                isDevice = false;
                registerReceiver();
            } else if (!TextUtils.isEmpty(path) && path.equals("/register")) {
                mBroadcastReceiver = new BrinotraBroadcastReceiver();
                isDevice = false;
                registerReceiver();
            }
        } else if (!TextUtils.isEmpty(host) && host.equals("easemob")) {
            // Passes the two service values to compleatedListener and returns false, so the link
            // is also forwarded as a click.
            if (!TextUtils.isEmpty(path) && path.equals("/service")) {
                String haveHXService = "";
                if (paramterMap.containsKey("haveHXService"))
                    haveHXService = URLDecoder.decode(paramterMap.get("haveHXService"), "UTF-8");

                String im = "";
                if (paramterMap.containsKey("im"))
                    im = URLDecoder.decode(paramterMap.get("im"), "UTF-8");
                isDevice = false;
                if (compleatedListener != null) {
                	compleatedListener.onHXServiceLinstener(haveHXService, im);
                }
            }
        }

        return isDevice;
    }

    // 摇一摇
    @JavascriptInterface
    private void initShake(String readycallbay, final String shakecallback) {
        // Example: the callback name ready gives the script javascript:ready(), which runs as soon
        // as the listener is set up.
        String readycallbayScript = "javascript:" + readycallbay + "()";
        Common.println("启动:" + readycallbay + ":js:" + readycallbayScript);
        webview.loadUrl(readycallbayScript);
        // Replaces any earlier listener stored in shake with a new one.
        shake = new ShakeListener(mActivity, new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {

                // A shake counts only when the activity has not been paused and the page has not
                // stopped shaking.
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

                    String shakecallbackScript = "javascript:" + shakecallback + "()";
                    Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
                    webview.loadUrl(shakecallbackScript);
                    // Listening stops for the two-second window, so at most one shake callback
                    // fires per window.
                    shake.stop();
                    shake.startVibrato(); // 开始 震动
                    // new Handler() binds to the Looper of the thread running onShake, and the
                    // delayed restart runs there.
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

    // 摇一摇 Ibeacon
    @JavascriptInterface
    private void initIbeaconShake(String readycallbay, final String shakecallback, final String startcallback,
            final String uuid) {
        JSONObject jsonObject = new JSONObject();
        // Checks run in this order: Bluetooth support (status -4), an empty uuid (-3), then
        // Bluetooth switched on (-2). The first failing check is reported once through the shake
        // callback, and no listener starts.
        if (!Common.whetherOrNotOpenBt()) { // 蓝牙版本过低 status -4
            try {
                jsonObject.put("status", -4);
                jsonObject.put("msg", "蓝牙版本过低");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The status JSON goes in as a single-quoted string literal, for example
            // shake('{"status":-3,...}'), so the page parses the text itself.
            String shakecallbackScript = "javascript:" + shakecallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
            webview.loadUrl(shakecallbackScript);

        } else if (TextUtils.isEmpty(uuid)) { // 没有UUID status -3
            try {
                jsonObject.put("status", -3);
                jsonObject.put("msg", "因UUID为空导致蓝牙扫描失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String shakecallbackScript = "javascript:" + shakecallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
            webview.loadUrl(shakecallbackScript);
        } else if (!Common.isBtOpen()) { // 蓝牙未开启 status -2
            try {
                jsonObject.put("status", -2);
                jsonObject.put("msg", "蓝牙未开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String shakecallbackScript = "javascript:" + shakecallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
            webview.loadUrl(shakecallbackScript);

        } else {

            String readycallbayScript = "javascript:" + readycallbay + "()";
            Common.println("启动:" + readycallbay + ":js:" + readycallbayScript);
            Common.println("启动:" + shakecallback);
            webview.loadUrl(readycallbayScript);
            // Shakes play the sound and vibrate exactly as in initShake. Instead of calling the
            // shake callback directly, they start an iBeacon scan whose result is sent to that
            // callback.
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

                        // 震动
                        shake.stop();
                        shake.startVibrato(); // 开始震动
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

                        // 蓝牙扫描
                        if (isScan) {
                            isScan = false;
                            mBluetoothPushManager = BluetoothPushManager.getInstance(mActivity);
                            // Only beacons whose proximity UUID matches the page's uuid are
                            // reported.
                            mBluetoothPushManager.setUUIDFilter(new String[] { uuid });
                            String startcallbackScript = "javascript:" + startcallback + "()";
                            webview.loadUrl(startcallbackScript);

                            mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {

                                @Override
                                public void onDataReceived(boolean ble, IBeacon mIBeacon) {
                                    // ble true means a beacon was found: status 1 plus its uuid,
                                    // major and minor, each as a string. Otherwise the callback
                                    // gets status -5.
                                    if (ble) {
                                        Common.println(mIBeacon.toString());
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // status整数型 1：扫描成功
                                            jsonObject.put("status", 1);
                                            jsonObject.put("msg", "");
                                            jsonObject.put("uuid", mIBeacon.getProximityUuid() + "");
                                            jsonObject.put("major", mIBeacon.getMajor() + "");
                                            jsonObject.put("minor", mIBeacon.getMinor() + "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String shakecallbackScript = "javascript:" + shakecallback + "('"
                                                + jsonObject.toString() + "')";
                                        Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
                                        webview.loadUrl(shakecallbackScript);
                                    } else {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // status整数型 -5:没有扫描到蓝牙数据
                                            jsonObject.put("status", -5);
                                            jsonObject.put("msg", "没有扫到蓝牙数据");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String shakecallbackScript = "javascript:" + shakecallback + "('"
                                                + jsonObject.toString() + "')";
                                        Common.println("摇:" + shakecallback + ":js:" + shakecallbackScript);
                                        webview.loadUrl(shakecallbackScript);
                                    }
                                    // Set on both outcomes so the next shake can scan again. The
                                    // scanning thread itself stops only through stopScanBluetooth
                                    // or onDestroy.
                                    isScan = true;
                                }

                                @Override
                                public void onDataListReceived(boolean arg0, ArrayList<IBeacon> arg1) {

                                }
                            });
                        }
                    }
                }
            });

        }
    }

    private MediaPlayer getMedia() {
        // Created on first use and reused while media is non-null. The two-second timer in the
        // shake handlers sets media to null, so the next shake after that gets a fresh player.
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

    private void stopScanBluetooth() {
        // Has no effect until a scan has obtained the manager.
        if (mBluetoothPushManager != null) {
            mBluetoothPushManager.stopBltLocThread();
        }
    }

    private void scanBluetooth(String readycallbay, final String scancallback, final String uuid,
            final String scanType) {
        // Runs the same three checks with the same status codes as initIbeaconShake, reporting
        // through scancallback. When they pass, the uuid filter is set, the ready callback runs
        // and scanning starts at once, with no shake needed.
        JSONObject jsonObject = new JSONObject();
        if (!Common.whetherOrNotOpenBt()) { // 蓝牙版本过低 status -4
            try {
                jsonObject.put("status", -4);
                jsonObject.put("msg", "蓝牙版本过低");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String scancallbackScript = "javascript:" + scancallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scancallback + ":js:" + scancallbackScript);
            webview.loadUrl(scancallbackScript);
        } else if (TextUtils.isEmpty(uuid)) { // 没有UUID status -3
            try {
                jsonObject.put("status", -3);
                jsonObject.put("msg", "因UUID为空导致蓝牙扫描失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String scancallbackScript = "javascript:" + scancallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scancallback + ":js:" + scancallbackScript);
            webview.loadUrl(scancallbackScript);

        } else if (!Common.isBtOpen()) { // 蓝牙未开启 status -2
            try {
                jsonObject.put("status", -2);
                jsonObject.put("msg", "蓝牙未开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String scancallbackScript = "javascript:" + scancallback + "('" + jsonObject.toString() + "')";
            Common.println("摇:" + scancallback + ":js:" + scancallbackScript);
            webview.loadUrl(scancallbackScript);
        } else {
            mBluetoothPushManager = BluetoothPushManager.getInstance(mActivity);
            mBluetoothPushManager.setUUIDFilter(new String[] { uuid });
            String readycallbayScript = "javascript:" + readycallbay + "()";
            webview.loadUrl(readycallbayScript);
            mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {

                @Override
                public void onDataReceived(boolean ble, IBeacon mIBeacon) {
                    if (ble) {
                        Common.println(mIBeacon.toString());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // status整数型 1：扫描成功
                            // -1:扫描失败
                            jsonObject.put("status", 1);
                            jsonObject.put("msg", "");
                            jsonObject.put("uuid", mIBeacon.getProximityUuid() + "");
                            jsonObject.put("major", mIBeacon.getMajor() + "");
                            jsonObject.put("minor", mIBeacon.getMinor() + "");
                            // Only this scan reports rssi; the iBeacon shake result leaves it out.
                            jsonObject.put("rssi", mIBeacon.getRssi() + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String scancallbackScript = "javascript:" + scancallback + "('" + jsonObject.toString() + "')";
                        Common.println("扫描回调:" + scancallback + ":js:" + scancallbackScript);
                        // 单次扫描 扫到后关闭扫描
                        if (scanType.equals("1")) {
                            mBluetoothPushManager.stopBltLocThread();
                        }

                        webview.loadUrl(scancallbackScript);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A miss with scanType "1" is status -1. With continuous scanning it
                            // is -5, and scanning goes on.
                            if (scanType.equals("1")) {
                                // 单次扫描
                                jsonObject.put("status", -1);
                                jsonObject.put("msg", "蓝牙扫描失败");
                            } else {
                                jsonObject.put("status", -5);
                                jsonObject.put("msg", "没有扫到蓝牙数据");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String scancallbackScript = "javascript:" + scancallback + "('" + jsonObject.toString() + "')";
                        Common.println("摇:" + scancallback + ":js:" + scancallbackScript);
                        webview.loadUrl(scancallbackScript);
                    }
                }

                @Override
                public void onDataListReceived(boolean arg0, ArrayList<IBeacon> arg1) {
                }
            });
        }
    }

    // js页面发起的wifi定位
    private void wifiLocation(String functionName, String locationType) {

        // Any locationType other than "1" or "2" requests no location and calls no callback. That
        // includes the empty string the bridge passes when none is given.
        Common.println("functionName:" + functionName + "," + "locationType:" + locationType);
        if (locationType.equals("1")) { // 单步定位
            singleLocation(functionName);
        } else if (locationType.equals("2")) { // 连续定位
            navLocation(functionName);
        }
    }

    private void singleLocation(final String functionName) {
        // Asks for one fix and stops the locator in its callback.
        Common.println("单步定位:" + functionName);

        SingleLocation.getInstance(mActivity).requestSingleLocation(new SingleLocation.SingleLocationListener() {

            @Override
            public void onSingleLocationLocation(boolean isDoor, LocInfo loc) {
                SingleLocation.getInstance(mActivity).stopLocation();
                float x = 0;
                float y = 0;
                String fid = "";
                // The position is used only when isDoor is true and loc is non-null. Otherwise x,
                // y and fid keep their defaults 0, 0 and "".
                if (isDoor) {
                    if (loc != null) {
                        x = (float) loc.getX();
                        y = (float) loc.getY();
                        fid = String.valueOf(loc.getFid());
                        Common.println("x:" + x + ":" + "y:" + y + ":" + "fid:" + fid);
                        Common.println("定位成功");
                    } else {
                        Common.println("定位失败");
                    }
                } else {
                    Common.println("定位失败");
                }
                SingleLocation.getInstance(mActivity).stopLocation();

                String locationCallbayScript = "";
                // Failure is recognised by all three values still holding their defaults, and
                // gives {"success":0,"error":...}. Success gives {"success":1,"data":{buildingId,
                // floorId, x, y}}, with buildingId from Common.getMid.
                if (x == 0 && y == 0 && TextUtils.isEmpty(fid)) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("success", 0);

                        jsonObject.put("error", "定位失败");

                        locationCallbayScript = "javascript:" + functionName + "('" + jsonObject + "')";

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject itemJsonObject = new JSONObject();

                        itemJsonObject.put("buildingId", Common.getMid(mActivity));

                        itemJsonObject.put("floorId", fid);

                        itemJsonObject.put("x", x);

                        itemJsonObject.put("y", y);

                        JSONObject jsonObjects = new JSONObject();

                        jsonObjects.put("success", 1);

                        jsonObjects.put("data", itemJsonObject);

                        locationCallbayScript = "javascript:" + functionName + "('" + jsonObjects + "')";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Common.println("js:" + locationCallbayScript);
                webview.loadUrl(locationCallbayScript);
            }
        });
    }

    private void stopLocation() {
        // Stops only the continuous locator; single fixes stop themselves in their callback.
        NavLocation.getInstance(mActivity).stopLocation();
    }

    private void navLocation(final String functionName) {
        // Same result format as singleLocation, but the locator is not stopped. The callback fires
        // on every update until stopLocation, and a failed update sends success 0 while updates
        // keep coming.
        Common.println("连续:" + functionName);

        NavLocation.getInstance(mActivity).requestNavLocation(new NavLocation.NavLocationListener() {

            @Override
            public void onNavLocation(boolean isDoor, LocInfo loc) {
                float x = 0;
                float y = 0;
                String fid = "";
                if (isDoor) {
                    if (loc != null) {
                        x = (float) loc.getX();
                        y = (float) loc.getY();
                        fid = String.valueOf(loc.getFid());
                        System.out.println("x:" + x + ":" + "y:" + y + ":" + "fid:" + fid);
                        Common.println("定位成功");
                    } else {
                        Common.println("定位失败");
                    }
                } else {
                    Common.println("定位失败");
                }
                String locationCallbayScript = "";
                if (x == 0 && y == 0 && TextUtils.isEmpty(fid)) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("success", 0);

                        jsonObject.put("error", "定位失败");

                        locationCallbayScript = "javascript:" + functionName + "('" + jsonObject + "')";

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject itemJsonObject = new JSONObject();

                        itemJsonObject.put("buildingId", Common.getMid(mActivity));

                        itemJsonObject.put("floorId", fid);

                        itemJsonObject.put("x", x);

                        itemJsonObject.put("y", y);

                        JSONObject jsonObjects = new JSONObject();

                        jsonObjects.put("success", 1);

                        jsonObjects.put("data", itemJsonObject);

                        locationCallbayScript = "javascript:" + functionName + "('" + jsonObjects + "')";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Common.println("js:" + locationCallbayScript);
                webview.loadUrl(locationCallbayScript);
            }
        });

    }

    // 支付/扫描二维码/拍照 回调
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The QR branch is chosen by resultCode, not requestCode, so any result carrying
        // CaptureMergeActivity.QR is treated as a scan. Other results go to the union-pay plugin
        // when a union payment was started and data is present, and to photoUtil when a photo was
        // requested.
        if (resultCode == CaptureMergeActivity.QR) {
            // 获取扫码结果
            String qrResult = data.getStringExtra("str");
            if (!TextUtils.isEmpty(qrCallback)) {
                String js = "javascript:" + qrCallback + "('" + escapeJsString(String.valueOf(qrResult)) + "')";
                webview.loadUrl(js);

            } else {
                Common.println("str==" + qrResult);

                MultiQRUtil mqu = new MultiQRUtil(mActivity);

                // With no page callback set, the scan is handled natively by MultiQRUtil.
                mqu.checkQR(qrResult, null, null);
            }

        } else {
            if (data != null && webUnionPay != null) {
                webUnionPay.unionPayResult(data);
            }

            // 拍照/打开相册后回调
            if (photoUtil != null) {
                photoUtil.onActivityResult(requestCode, resultCode, data, new PhotographUtil.BitmapCompleteListener() {

                    @Override
                    public void onBitmapComplete(String bm) {

                        // A non-empty picture becomes a PNG data URL argument. An empty one calls
                        // the function with no argument, so the page can tell that nothing was
                        // picked.
                        String photoCallbackScript = "javascript:" + photoFunction + "('data:image/png;base64," + bm
                                + "')";
                        if (TextUtils.isEmpty(bm)) {
                            photoCallbackScript = "javascript:" + photoFunction + "()";
                        }
                        Common.println("启动:" + photoFunction + ":js:" + photoCallbackScript);
                        Common.println("length:" + bm.length());
                        webview.loadUrl(photoCallbackScript);

                    }
                });
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Integer.toHexString of a char gives one to four digits, so this loop adds zero
                // to three leading zeros.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public void registerReceiver() {
        // Registers whatever mBroadcastReceiver holds at the time; callers assign a new instance
        // first.
        Receiver mReceiver = new Receiver();
        mReceiver.registerBoradcastReceiver(mActivity, mBroadcastReceiver);
    }

    public void unLoginReceiver() {
        // Unregisters the instance currently in mBroadcastReceiver. That is the receiver itself
        // when called from its onReceive.
        Receiver mReceiver = new Receiver();
        mReceiver.unRegisterBoradcastReceiver(mActivity, mBroadcastReceiver);
    }

    /**
     * One-shot receiver: on a broadcast it unregisters itself, then loads the pending redirect
     * with no order id.
     */
    class BrinotraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Common.println("webViewLogin:" + intent.getAction());
            unLoginReceiver();

            redirectUrl();

        }

    }

    /**
     * Page script calls these methods through window.BrinotraJavaScriptInterface. The WebView runs
     * them off the main thread, so each one only posts a Runnable to mHandler. That Runnable runs
     * on the handler's thread and only while the shown page is on the white list. The methods that
     * decode expect URL-encoded arguments.
     */
    final class JavaScriptInterface {

        /**
         * The header methods down to initHeaderLine pass their values on undecoded and do nothing
         * when no header listener is attached.
         */
        @JavascriptInterface
        public void onHeaderRightText(final String rightStr, final String rightJavaScript) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderRightText(rightStr, rightJavaScript);
                    Common.println("onHeaderRightText");
                }
            });
        }

        @JavascriptInterface
        public void onHeaderRightTextWithImg(final String rightStr, final String rightImg,
                final String rightJavaScript, final String location) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderRightTextWithImg(rightStr, rightImg, rightJavaScript, location);
                    Common.println("onHeaderRightTextWithImg");
                }
            });
        }

        @JavascriptInterface
        public void onHeaderRightImage(final String rightImg, final String rightJavaScript) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderRightImage(rightImg, rightJavaScript);
                    Common.println("onHeaderRightImage");
                }
            });

        }

        @JavascriptInterface
        public void onHeaderRightTextTwo(final String rightStrTwo, final String rightJavaScriptTwo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (headerInitListener != null)
                        headerInitListener.onHeaderRightTextTwo(rightStrTwo, rightJavaScriptTwo);
                    Common.println("onHeaderRightTextTwo");
                }
            });
        }

        @JavascriptInterface
        public void onHeaderRightImageTwo(final String rightImgTwo, final String rightJavaScriptTwo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderRightImageTwo(rightImgTwo, rightJavaScriptTwo);
                    Common.println("onHeaderRightImageTwo");
                }
            });

        }

        @JavascriptInterface
        public void onHeaderLeftText(final String leftStr, final String leftJavaScript) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderLeftText(leftStr, leftJavaScript);
                    Common.println("onHeaderLeftText");
                }
            });

        }

        @JavascriptInterface
        public void onHeaderLeftTextWithImg(final String leftStr, final String leftImg, final String leftJavaScript,
                final String location) {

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

        @JavascriptInterface
        public void onHeaderLeftImage(final String leftImg, final String leftJavaScript) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderLeftImage(leftImg, leftJavaScript);
                    Common.println("onHeaderLeftImage");
                }
            });

        }

        @JavascriptInterface
        public void onHeaderLeftTextTwo(final String leftStrTwo, final String leftjavaScriptTwo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (headerInitListener != null)
                        headerInitListener.onHeaderLeftTextTwo(leftStrTwo, leftjavaScriptTwo);
                    Common.println("onHeaderLeftTextTwo");
                }
            });

        }

        @JavascriptInterface
        public void onHeaderLeftImageTwo(final String leftImgTwo, final String leftjavaScriptTwo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerInitListener != null)
                        headerInitListener.onHeaderLeftImageTwo(leftImgTwo, leftjavaScriptTwo);
                    Common.println("onHeaderLeftImageTwo");
                }
            });

        }

        @JavascriptInterface
        public void initHeaderLine(final String isHaveLine, final String lineColor, final String lineImg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (headerInitListener != null)
                        headerInitListener.onHeaderLineInit(isHaveLine, lineColor, lineImg);

                    Common.println("initHeaderLine");
                }
            });

        }

        // 启动iBeacons接口
        @JavascriptInterface
        public void initBeaconsPush() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Starts the app's Beacons service. No callback reports back to the page.
                    Beacons.getInstance(mActivity).runBeacons();
                    Common.println("initBeaconsPush");
                }
            });
        }

        @JavascriptInterface
        public void openPage(final String url, final String tabTag, final String isNeedRefresh) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(url)) {

                        // A tag that Common.getIsTab accepts goes to homeTabListener, which only
                        // the second constructor sets. Any other request opens a new
                        // NewWebViewActivity.
                        if (!TextUtils.isEmpty(tabTag) && Common.getIsTab(tabTag)) {

                            homeTabListener.onHomeTabSelect(url, tabTag, isNeedRefresh);
                        } else {
                            String tagUrl = "";
                            if (url.contains("?")) {
                                tagUrl = url.substring(0, url.indexOf("?"));
                            } else {
                                tagUrl = url;
                            }

                            boolean isHaveUrl = Common.isHaveUrl(tagUrl);
                            Common.println("liuchen isHaveUrl = " + isHaveUrl + ",tagUrl = " + tagUrl);
                            // If that URL is already open somewhere, the broadcast reaches every
                            // open instance's deleteUrl before the new page starts, and each one
                            // decides through Common.isBehind whether to finish.
                            if (isHaveUrl) {

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("tagUrl", tagUrl);
                                intent.putExtras(bundle);
                                intent.setAction(DeleteLoadedUrlReceiver.DELETE_URL_ACTION);
                                Common.println("liuchen tagUrl = " + tagUrl);
                                mActivity.sendBroadcast(intent);
                            }

                            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                            intent.putExtra("preActivity", mActivity.getLocalClassName());
                            intent.putExtra("url", url);
                            mActivity.startActivity(intent);
                        }

                    }
                }
            });

        }

        @JavascriptInterface
        public void openPage(final String url) {
            // Same as the three-argument form, without the home-tab branch.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(url)) {
                        String tagUrl = "";
                        if (url.contains("?")) {
                            tagUrl = url.substring(0, url.indexOf("?"));
                        } else {
                            tagUrl = url;
                        }

                        boolean isHaveUrl = Common.isHaveUrl(tagUrl);
                        Common.println("liuchen isHaveUrl = " + isHaveUrl + ",tagUrl = " + tagUrl);
                        if (isHaveUrl) {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("tagUrl", tagUrl);
                            intent.putExtras(bundle);
                            intent.setAction(DeleteLoadedUrlReceiver.DELETE_URL_ACTION);
                            Common.println("liuchen tagUrl = " + tagUrl);
                            mActivity.sendBroadcast(intent);
                        }

                        Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                        intent.putExtra("url", url);
                        mActivity.startActivity(intent);
                    }

                }
            });

        }

        @JavascriptInterface
        public void openSearchPage(final String searchJson) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("openPage:" + searchJson);
                    if (!TextUtils.isEmpty(searchJson)) {
                        try {
                            // searchJson must be a JSON object with a non-empty url. The whole
                            // JSON also travels as the searchJson extra. Invalid JSON is logged
                            // and ignored.
                            final JSONObject jsonObject = new JSONObject(searchJson);
                            final String url = jsonObject.optString("url");

                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                                intent.putExtra("preActivity", mActivity.getLocalClassName());
                                intent.putExtra("url", url);
                                intent.putExtra("searchJson", searchJson);
                                mActivity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }

        @JavascriptInterface
        public void openHeaderTransparentPage(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Common.println("openPage:" + url);
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                        intent.putExtra("url", url);
                        // The isHeaderTransparentPage flag is the only difference from a plain
                        // openPage. There is no already-open check.
                        intent.putExtra("isHeaderTransparentPage", true);
                        mActivity.startActivity(intent);
                    }
                }
            });

        }

        @JavascriptInterface
        public void goBackHome() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both flags are handed to Common.startMainActivity in the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("startMainActivity", true);
                    bundle.putBoolean("gotoHome", true);
                    Common.startMainActivity(mActivity, bundle);

                }
            });

        }
        
        @JavascriptInterface
        public void goToHomeTest() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, WebHomeActivity.class);
                    mActivity.startActivity(intent);

                }
            });

        }

        /**
         * @param payUrl
         *            ：微信支付url
         * @param redirecturlString
         *            ：重定向url
         */
        @JavascriptInterface
        public void onWeixinPay(final String payUrl, final String redirecturlString) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // redirecturl is set before the payment starts so the success callback can
                    // load it with the order id. An empty redirecturlString keeps any redirect
                    // stored earlier.
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    if (!TextUtils.isEmpty(payUrl)) {
                        weixinPay(payUrl);
                    }
                }
            });

        }

        /**
         * @param payUrl
         *            ：支付url
         * @param redirecturlString
         *            ：重定向url
         */
        @JavascriptInterface
        public void onAliPay(final String payUrl, final String redirecturlString) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same redirect rule as onWeixinPay, then the Alipay flow.
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(payUrl)) {
                        aliPay(payUrl);
                    }
                }
            });

        }

        /**
         * @param payUrl
         *            ：支付url
         * @param redirecturlString
         *            ：重定向url
         */
        @JavascriptInterface
        public void onUnionPay(final String payUrl, final String redirecturlString) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Same redirect rule, then the union-pay flow, whose result arrives through
                    // onActivityResult.
                    if (!TextUtils.isEmpty(redirecturlString)) {
                        try {
                            redirecturl = URLDecoder.decode(redirecturlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(payUrl)) {
                        unionPay(payUrl);
                    }
                }
            });

        }

        /**
         * @param titleString
         *            二维码标题
         * @param qrCallbackString
         *            回调
         */
        @JavascriptInterface
        public void onQrScan(final String titleString, final String qrCallbackString) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Both the title and the callback are required. Request code 1234 is passed,
                    // but onActivityResult recognises the scan by its result code.
                    if (TextUtils.isEmpty(titleString) || TextUtils.isEmpty(qrCallbackString)) {
                        return;
                    }
                    qrCallback = qrCallbackString;
                    Intent intent = new Intent(mActivity, CaptureMergeActivity.class);
                    intent.putExtra("title", titleString);
                    mActivity.startActivityForResult(intent, 1234);
                }
            });
        }

        /**
         * @param readycallback
         *            ：初始化摇一摇成功
         * @param shakecallback
         *            ：当摇动手机实现的方法
         */
        @JavascriptInterface
        public void deviceShake(final String readycallback, final String shakecallback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Decodes both callback names, then takes the same path as the /shake link.
                    try {
                        String ready = "";
                        if (!TextUtils.isEmpty(readycallback)) {
                            ready = URLDecoder.decode(readycallback, "UTF-8");

                        }
                        String shakeCallbackStr = "";
                        if (!TextUtils.isEmpty(shakecallback)) {
                            shakeCallbackStr = URLDecoder.decode(shakecallback, "UTF-8");

                        }
                        initShake(ready, shakeCallbackStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param connectionStateCallback
         *            网络状态变化回调
         */
        @JavascriptInterface
        public void initConnectionState(final String connectionStateCallback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only stores the function name. The page hears nothing until the next
                    // connectivity broadcast.
                    connectionStateJavaScript = connectionStateCallback;
                }
            });

        }

        /**
         * @param readycallback
         *            ：初始化摇一摇成功
         * @param shakecallback
         *            ：当摇动手机实现的方法
         * @param startcallback
         *            ：开始蓝牙扫描的回调
         * @param uuid
         *            ：蓝牙扫描过滤的UUID
         */
        @JavascriptInterface
        public void deviceIbeaconShake(final String readycallback, final String shakecallback,
                final String startcallback, final String uuid) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Decodes all four arguments, then takes the same path as the /ibeaconshake
                    // link. An empty uuid ends with status -3.
                    try {
                        String ready = "";
                        if (!TextUtils.isEmpty(readycallback)) {
                            ready = URLDecoder.decode(readycallback, "UTF-8");
                        }
                        String shake = "";
                        if (!TextUtils.isEmpty(shakecallback)) {
                            shake = URLDecoder.decode(shakecallback, "UTF-8");
                        }
                        String start = "";
                        if (!TextUtils.isEmpty(startcallback)) {
                            start = URLDecoder.decode(startcallback, "UTF-8");
                        }
                        String uuidStr = "";
                        if (!TextUtils.isEmpty(uuid)) {
                            uuidStr = URLDecoder.decode(uuid, "UTF-8");
                        }
                        initIbeaconShake(ready, shake, start, uuidStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * 结束摇一摇
         */
        @JavascriptInterface
        public void stopShake() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Flips only the page gate; the shake listener keeps running.
                    jsIsShake = false;
                }
            });
        }

        /**
         * 启动摇一摇
         */
        @JavascriptInterface
        public void restartShake() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    jsIsShake = true;
                }
            });
        }

        /**
         * @param callback
         *            ：WIFI的回调
         * @param locationType
         *            ：定位方式 1：单步定位 2：连续定位
         */
        @JavascriptInterface
        public void onWifiLocation(final String callback, final String locationType) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the /wifilocation link, this path has no "1" default, so an empty
                    // locationType requests nothing.
                    try {
                        Common.println("onWifiLocation");
                        String callbackStr = "";
                        if (!TextUtils.isEmpty(callback)) {
                            callbackStr = URLDecoder.decode(callback, "UTF-8");
                        }
                        String locationTypeStr = "";
                        if (!TextUtils.isEmpty(locationType)) {
                            locationTypeStr = URLDecoder.decode(locationType, "UTF-8");
                        }
                        wifiLocation(callbackStr, locationTypeStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 停止Wifi定位
         */
        @JavascriptInterface
        public void onStopLocation() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the continuous locator only.
                    stopLocation();
                }
            });
        }

        /**
         * @param readycallback
         *            ：初始化
         * @param scancallback
         *            :扫描回调
         * @param scanType
         *            ：扫描方式 扫描方式：1：扫描一次 2：连续扫描 默认为1
         * @param uuid
         *            :uuid
         */
        @JavascriptInterface
        public void onScanBluetooth(final String readycallback, final String scancallback, final String scanType,
                final String uuid) {
            // Logged before posting, so this line appears even when the white-list check later
            // drops the call.
            Common.println("onScanBluetooth:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String readycallbackStr = "";
                        if (!TextUtils.isEmpty(readycallback)) {
                            readycallbackStr = URLDecoder.decode(readycallback, "UTF-8");
                        }
                        String scancallbackStr = "";
                        if (!TextUtils.isEmpty(scancallback)) {
                            scancallbackStr = URLDecoder.decode(scancallback, "UTF-8");
                        }
                        // Defaults to "1", a single scan, as the link path does.
                        String scanTypeStr = "1";
                        if (!TextUtils.isEmpty(scanType)) {
                            scanTypeStr = URLDecoder.decode(scanType, "UTF-8");
                        }
                        String uuidStr = "";
                        if (!TextUtils.isEmpty(uuid)) {
                            uuidStr = URLDecoder.decode(uuid, "UTF-8");
                        }
                        scanBluetooth(readycallbackStr, scancallbackStr, uuidStr, scanTypeStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * 停止扫描蓝牙
         */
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
         * @param number
         *            :电话号码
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

                        // The decoded number goes to Common.callPhone; an empty argument passes
                        // the empty string.
                        Common.callPhone(phoneNumber, mActivity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param APPUpLoad
         *            ：APP上传图片完成的回调
         */
        @JavascriptInterface
        public void opendCamera(final String APPUpLoad) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The helper is created on first use and kept for onActivityResult.
                    // photoFunction is reset before the new name is read.
                    if (photoUtil == null) {
                        photoUtil = new PhotographUtil(mActivity);
                    }
                    try {
                        photoFunction = "";
                        if (!TextUtils.isEmpty(APPUpLoad)) {
                            photoFunction = URLDecoder.decode(APPUpLoad, "UTF-8");
                        }
                        photoUtil.opendCamera();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param APPUpLoad
         *            ：APP上传图片完成的回调
         */
        @JavascriptInterface
        public void openAlbum(final String APPUpLoad) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same as opendCamera, but opens the album.
                    if (photoUtil == null) {
                        photoUtil = new PhotographUtil(mActivity);
                    }
                    try {
                        photoFunction = "";
                        if (!TextUtils.isEmpty(APPUpLoad)) {
                            photoFunction = URLDecoder.decode(APPUpLoad, "UTF-8");
                        }
                        photoUtil.openAlbum();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void initTabHeader(final String tabJsonString) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The tab JSON is decoded and passed on as text; parsing it is the listener's
                    // job.
                    if (headerInitListener != null) {
                        try {
                            String tabStr = "";
                            if (!TextUtils.isEmpty(tabJsonString)) {
                                tabStr = URLDecoder.decode(tabJsonString, "UTF-8");
                            }
                            headerInitListener.onHeaderTabInit(tabStr);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }

        @JavascriptInterface
        public void webviewShare(final String sr, final String wr, final String wu, final String au,
                final String imgUrl, final String title, final String callbackFunctionName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Empty or null values are passed through unchanged, except the callback name,
                    // which becomes an empty string.
                    try {
                        String srStr = sr;
                        if (!TextUtils.isEmpty(sr)) {
                            srStr = URLDecoder.decode(sr, "UTF-8");
                        }
                        String wrStr = wr;
                        if (!TextUtils.isEmpty(wr)) {
                            wrStr = URLDecoder.decode(wr, "UTF-8");
                        }
                        String wuStr = wu;
                        if (!TextUtils.isEmpty(wu)) {
                            wuStr = URLDecoder.decode(wu, "UTF-8");
                        }
                        String auStr = au;
                        if (!TextUtils.isEmpty(au)) {
                            auStr = URLDecoder.decode(au, "UTF-8");
                        }
                        String imgUrlStr = imgUrl;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            imgUrlStr = URLDecoder.decode(imgUrl, "UTF-8");
                        }

                        String titleStr = title;
                        if (!TextUtils.isEmpty(title)) {
                            titleStr = URLDecoder.decode(title, "UTF-8");
                        }
                        String callbackFunctionNameStr = "";
                        if (!TextUtils.isEmpty(callbackFunctionName)) {
                            callbackFunctionNameStr = URLDecoder.decode(callbackFunctionName, "UTF-8");
                        }

                        if (shareListener != null) {
                            shareListener.onShare(srStr, wrStr, wuStr, auStr, imgUrlStr, titleStr, callbackFunctionNameStr);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void userLogin() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same as the /login link: arms a receiver whose broadcast loads redirecturl.
                    mBroadcastReceiver = new BrinotraBroadcastReceiver();
                    registerReceiver();
                }
            });

        }

        @JavascriptInterface
        public void userRegister() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same as the /register link.
                    mBroadcastReceiver = new BrinotraBroadcastReceiver();
                    registerReceiver();
                }
            });
        }

        @JavascriptInterface
        public void onHeaderTransparent(final String scroll) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // scroll must be a decimal integer string; Integer.valueOf throws
                    // NumberFormatException for anything else.
                    headerInitListener.onHeaderTransparent(Integer.valueOf(scroll));

                }
            });
        }
    }

    /**
     * Implemented by the host screen to build its header. Values come as strings straight from the
     * page or its query.
     */
    public interface OnHeaderInitListener {

        void onHeaderInit(String title, String rightBtnTxt, String rightBtnTxtImg, String rightBtnTxtImgLocation,
                String rightBtnImg, String rightBtn2Txt, String rightBtn2Img, String isHaveLine, String lineColor,
                String lineImg, String rightBtnCallback, String rightBtn2Callback, String titleBtnCallback,
                String backToHome, String isLSJHome);

        void onHeaderLineInit(String isHaveLine, String lineColor, String lineImg);

        void onHeaderLeftText(String leftStr, String leftJavaScript);

        void onHeaderLeftTextWithImg(String leftStr, String leftImg, String leftJavaScript, String location);

        void onHeaderLeftImage(String leftImg, String leftJavaScript);

        void onHeaderLeftTextTwo(String leftStrTwo, String leftjavaScriptTwo);

        void onHeaderLeftImageTwo(String leftImgTwo, String leftjavaScriptTwo);

        void onHeaderTabInit(String tabJson);

        void onHeaderRightText(String rightStr, String rightJavaScript);

        void onHeaderRightTextWithImg(String rightStr, String rightImg, String rightJavaScript, String location);

        void onHeaderRightImage(String rightImg, String rightJavaScript);

        void onHeaderRightTextTwo(String rightStrTwo, String rightJavaScriptTwo);

        void onHeaderRightImageTwo(String rightImgTwo, String rightJavaScriptTwo);

        void onSearchHeader(String hintString, String rightString, String rightImgString,
                String suggestJavaScriptString, String searchJavaScriptString);

        void onHeaderTransparent(int scroll);
    }

    /**
     * Lets the host switch home tabs when openPage is called with a tab tag. isNeedRefresh is
     * passed through unparsed.
     */
    public interface OnHomeTabListener {

        void onHomeTabSelect(String url, String tag, String isNeedRefresh);

    }

    /**
     * Receives share requests from both the /share link and the webviewShare bridge call. The
     * callback name identifies the page function to tell about the outcome.
     */
    public interface IShareListener {

        void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,
                String callbackFunctionName);
    }
}
