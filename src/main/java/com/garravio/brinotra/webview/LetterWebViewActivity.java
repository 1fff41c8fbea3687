/*
 * Full-screen activity that opens the address passed in the intent extra "url" inside a
 * pull-to-refresh WebView and delegates page behaviour to WebViewAchieve. onCreate reads the
 * intent, records the address in the inherited mUrlList, and finds the views. setData then builds
 * WebViewAchieve with listeners. These listeners drive the progress bar, open native screens from
 * link clicks, and run a JavaScript callback after sharing; the header callbacks are left empty.
 * Lifecycle events and activity results are forwarded to that same WebViewAchieve instance. The
 * back key is swallowed, so navigation back happens only through goBack.
 */
package com.garravio.brinotra.webview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivityForWebView;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;

import org.json.JSONObject;

public class LetterWebViewActivity extends BaseActivityForWebView implements View.OnClickListener {

    public LinearLayout loadingView, loadfailedView, noDataView;
    public TextView noDataText;

    public ImageView imageView;
    public AnimationDrawable draw;

    /**
     * Starting address read from the intent. It is also passed to Common.setPreAction and added to
     * mUrlList before WebViewAchieve is created.
     */
    private String url = "";

    private String preActivity = "";

    private WebView mWebView;
    //下拉刷新waebview
    private PullToRefreshWebView mPullToRefreshWebView;

    private FrameLayout loadingViewAll;

    /**
     * Created once in setData and shared by the lifecycle overrides and setClassName. The null
     * checks there guard calls made before setData has run.
     */
    private WebViewAchieve mBaseOtherWebView;
    ProgressBar progressbar = null;


    /**
     * Set from a result whose code is 1000 and then handed to WebViewAchieve.setClassName. If no
     * data comes back, it keeps its previous value.
     */
    private String recivePreActivity = "";

    /**
     * 跳转工具
     */
    private StartActivityUtil startActivityUtil;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_webview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        startActivityUtil = new StartActivityUtil(this);
        preActivity = getIntent().getStringExtra("preActivity");
        // Copies the intent extra into the inherited preActivityName field before the views are
        // built.
        preActivityName = preActivity;
        // getView must run before setData, because setData passes mWebView, url and mUrlList into
        // WebViewAchieve.
        getView();
        setData();
    }

    private void getView() {
        url = getIntent().getStringExtra("url");
        Common.buryPrintln("url == " + url);

        Common.setPreAction(url);
        mUrlList.add(url);
        mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pulltoRefreshWebView);
        // The WebView that is actually loaded is the one nested inside the pull-to-refresh
        // wrapper, not a separate view from the layout.
        mWebView = mPullToRefreshWebView.getRefreshableView();
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // A maximum of 100 matches WebView progress values, so the numbers the listener receives
        // can be set on the bar directly.
        progressbar.setMax(100);

        getLoadingView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mBaseOtherWebView != null) {
            mBaseOtherWebView.onRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseOtherWebView != null) {
            mBaseOtherWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseOtherWebView != null) {
            mBaseOtherWebView.onDestroy();
        }
    }


    /**
     * 获取自定义loading view
     */
    private void getLoadingView() {
        // Looks up the shared loading container and its three child states. It then starts the
        // frame animation right away, so the spinner is already running before any page loads.
        loadingViewAll = (FrameLayout) findViewById(R.id.loading_view);
        loadingView = (LinearLayout) findViewById(R.id.common_loading);
        loadfailedView = (LinearLayout) findViewById(R.id.common_loadfail);
        noDataView = (LinearLayout) findViewById(R.id.common_nodata);
        noDataText = (TextView) findViewById(R.id.common_nodata_text);
        imageView = (ImageView) findViewById(R.id.common_loading_anim);// 获取到ImageView的引用。
        draw = (AnimationDrawable) imageView.getDrawable();// 获取到AnimationDrawable的引用。
        draw.start();
    }

    /**
     * 控制界面状态
     *
     * @param isview true:显示加载中 false:显示加载失败
     */
    public void setShowLoading(boolean isview) {
        // Clears earlier click handlers so a tap on the loading or empty state does nothing while
        // this state is shown.
        loadingView.setOnClickListener(null);
        noDataView.setOnClickListener(null);
        loadingViewAll.setVisibility(View.VISIBLE);
        if (isview) {
            loadingView.setVisibility(View.VISIBLE);
            loadfailedView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadfailedView.setVisibility(View.VISIBLE);
        }
        // The empty-data view is hidden in both branches, so only loading or failure can be
        // visible after this call.
        noDataView.setVisibility(View.GONE);

    }

    private void setData() {
        Common.println("传入的url == " + url);
        // mUrlList, this activity, the intent's preActivity, the inner WebView and the starting
        // url all go to WebViewAchieve. From then on it owns page loading and the JavaScript
        // bridge.
        mBaseOtherWebView = new WebViewAchieve(mUrlList, this, preActivity, mWebView, url, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                // Link data from the page is handed to StartActivityUtil, which decides which
                // native screen to open.
                startActivityUtil.startActivity(jsonObject, null);
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progresscur) {
                progressbar.setProgress(progresscur);
                // Progress is shown step by step and the bar is hidden only when it reaches
                // exactly 100, for example 40 then 100.
                if (progresscur == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {

            }
        }, new TemplateFour.ITitleChangedLinstener() {
            @Override
            public void onTitleChanged(String title) {

            }
        }, new WebViewAchieve.IShareListener() {
            @Override
            public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title, final String callbackFunctionNameJs) {
                // Turns the page's callback name into a script URL. For example, a callback named
                // done becomes javascript:done(), and it is loaded only after shareSNS reports
                // completion.
                final String shareCallbackScript = "javascript:" + callbackFunctionNameJs + "()";
                Common.println("sr:" + sr + ":wr:" + wr + ":wu:" + wu + ":au:" + au + ":imgUrl:" + imgUrl + ":title:" + title);
                shareSNS(title, sr, wr, wu, au, imgUrl, new SNSUtil.IShareCompleteListener() {
                    @Override
                    public void onShareComplete() {
                        mWebView.loadUrl(shareCallbackScript);
                    }
                });
            }
        }, new WebViewAchieve.OnHeaderInitListener() {
            @Override
            public void onHeaderInit(String title, String rightBtnTxt, String rightBtnTxtImg, String rightBtnImgLocation, String rightBtnImg, String rightBtn2Txt, String rightBtn2Img, String haveLine, String lineColor, String lineImg, String rightBtnCallback, String rightBtn2Callback, String titleBtnCallback, String backToHome, String isLSJhome) {

            }

            @Override
            public void onHeaderRightText(String rightStr, String rightJavaScript) {

            }

            @Override
            public void onHeaderRightTextWithImg(String rightStr, String rightImg, String rightJavaScript, String place) {
            }

            @Override
            public void onHeaderRightImage(String rightImg, String rightJavaScript) {

            }

            @Override
            public void onHeaderRightTextTwo(String rightStrTwo, String rightJavaScriptTwo) {
            }

            @Override
            public void onHeaderRightImageTwo(String rightImgTwo, String rightJavaScriptTwo) {

            }

            @Override
            public void onHeaderLeftText(String leftStr, String leftJavaScript) {

            }

            @Override
            public void onHeaderLeftTextWithImg(String leftStr, String leftImg, String rightJavaScript, String place) {
            }

            @Override
            public void onHeaderLeftImage(String leftImg, String leftJavaScript) {
            }

            @Override
            public void onHeaderLeftTextTwo(String leftStrTwo, String leftjavaScriptTwo) {

            }

            @Override
            public void onHeaderLeftImageTwo(String leftImgTwo, String leftjavaScriptTwo) {

            }

            @Override
            public void onSearchHeader(String hintStr, String rightStr, String rightImg, String suggestJavaScript, String rightJavaScript) {

            }

            @Override
            public void onHeaderTabInit(String tabJsonString) {

            }

            @Override
            public void onHeaderLineInit(String isHaveLine, String lineColor, String lineImg) {

            }

            @Override
            public void onHeaderTransparent(int headergone) {

            }
        });

    }


    public void onClick(View v) {

    }

    /**
     * 返回
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 前进
     */
    public void goForward() {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * 刷新
     */
    public void refreshWebview() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }


    public void setClassName() {

        // Relies on setData having created mBaseOtherWebView; unlike the lifecycle methods, there
        // is no null check here.
        mBaseOtherWebView.setClassName(recivePreActivity);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("onActivityResult:::::::::");
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1000 carries an optional preActivity extra. The QR code branch reads
        // the scanned text from the "str" extra and passes it to MultiQRUtil.checkQR.
        if (resultCode == 1000) {
            if (data != null) {
                recivePreActivity = data.getStringExtra("preActivity");
            }
            setClassName();
        } else if (resultCode == CaptureMergeActivity.QR) {
            String str = data.getStringExtra("str");
            Common.println("str==" + str);
            MultiQRUtil mqu = new MultiQRUtil(this);
            mqu.checkQR(str, null, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key without calling super, so back presses neither close the
        // activity nor go back in the page. Every other key gets the default handling.
        return (KeyEvent.KEYCODE_BACK == keyCode) ? true : super.onKeyDown(keyCode, event);
    }
}
