/*
 * Hosts one web page in a pull-to-refresh WebView under a native TabHeader, and the page itself
 * sets the header's title, buttons, tabs, search box, divider line and alpha. onCreate reads the
 * intent extras and picks a layout. It binds the views in getView and, only when a connection is
 * present, builds a WebViewAchieve in setData; that object loads the URL and reports back through
 * the listener objects passed to it. Most header callbacks store a "javascript:name()" string in a
 * field and attach a shared click listener that later runs that string with mWebView.loadUrl.
 * Those string fields are the state that links the page's header setup to later taps. Lifecycle
 * events and activity results are forwarded to the WebViewAchieve instance when it exists.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivityForWebView;
import com.garravio.brinotra.sns.SNSUtil.IShareCompleteListener;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.WebViewAchieve.IShareListener;
import com.garravio.brinotra.webview.WebViewAchieve.OnHeaderInitListener;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MoveableButtonLayout;
import com.garravio.brinotra.widget.MoveableButtonLayout.OnButtonClickListener;
import com.garravio.brinotra.widget.TabWidget.IOnItemClickListener;
import com.garravio.brinotra.widget.header.TabHeader;
import com.garravio.brinotra.widget.header.TabHeader.EditTextChangedListener;
import com.garravio.brinotra.widget.home.HomeWidgetUtil.IClickListener;
import com.garravio.brinotra.widget.home.TemplateFour.IDataLoadCompletedLinstener;
import com.garravio.brinotra.widget.home.TemplateFour.ITitleChangedLinstener;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own handler for left-image taps and as the listener for the movable floating
 * button. Each instance is configured by the intent extras url, title, preActivity and searchJson
 * and by the boolean extras read in onCreate.
 */
public class NewWebViewActivity extends BaseActivityForWebView implements OnClickListener, OnButtonClickListener {
    /**
     * Result code another screen can return to close this activity, except when it is the web
     * home; onActivityResult compares resultCode against it. The field is static but not final, so
     * both sides read whatever value it holds at that moment.
     */
    public static int CLOSE_WEB = 98765;

    /**
     * Taken from the pull-to-refresh wrapper in getView. Every injected script and every back,
     * forward and reload goes through this view, and onDestroy destroys it.
     */
    private WebView mWebView;
    private TabHeader tabHeader;
    private PullToRefreshWebView mPullToRefreshWebView;
    private ProgressBar progressbar;
    private MoveableButtonLayout buttonLayout;
    private ImageView bt;

    /**
     * Created only in setData, and setData runs only when a connection exists or when the loading
     * view's retry is tapped. In the offline path it stays null, which is why the lifecycle hooks
     * check it first.
     */
    private WebViewAchieve mBaseOtherWebView;

    /**
     * Read from the "url" extra in getView, appended to the inherited mUrlList, and then handed to
     * WebViewAchieve as the page to load.
     */
    private String url = "";
    private String preActivity = "";
    private boolean isHome = false;
    /**
     * Set to true only by onHeaderInit when backToHome is "1", and nothing here resets it. While
     * true, the left header image opens the main activity instead of finishing this one.
     */
    private boolean isNeedBackToHome = false;
    private boolean isFromReister = false;
    /**
     * The default here is true, but onCreate overwrites it with the extra's default of false.
     * Pull-to-refresh is therefore disabled unless the caller passes "canRefresh" as true.
     */
    private boolean canRefresh = true;
    /**
     * Complete call strings built in onHeaderInit. They stay empty until the page asks for these
     * buttons, and their listeners skip loadUrl while they are empty.
     */
    private String rightBtnCallbackjs = "";
    private String rightBtn2Callbackjs = "";
    private String titleBtnCallbackjs = "";

    private View searchView;
    private View tabView;
    private View line;

    /**
     * Raw JSON from the "searchJson" extra, so it is null when the caller sends none.
     * getSearchHeader treats null the same as empty through TextUtils.isEmpty.
     */
    private String searchJson = "";
    /**
     * Chooses the alternate layout and starts the header at alpha 0; onHeaderTransparent then
     * raises the alpha as the page scrolls.
     */
    private boolean isHeaderTransparentPage = false;
    /**
     * Web-home mode hides the header, the divider line and the progress bar, and uses LoadingView
     * with a retry action instead.
     */
    private boolean isWebHome = false;
    private LoadingView mLoadingView;
    /**
     * Opens the screen described by a JSON object that the page sends through IClickListener.
     */
    private StartActivityUtil startActivityUtil;

    /**
     * The order matters here: the transparent-header flag is read before setContentView because it
     * decides which layout is inflated. getView must finish before setData, since WebViewAchieve
     * needs mWebView and the listeners touch tabHeader, progressbar and mLoadingView.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHeaderTransparentPage = getIntent().getBooleanExtra("isHeaderTransparentPage", false);
        // Falls back to the field's own initial value, false, when the extra is missing.
        isWebHome = getIntent().getBooleanExtra("isWebHome", isWebHome);
        if (isHeaderTransparentPage) {
            setContentView(R.layout.web_view_activity_trans_header);
        } else {
            setContentView(R.layout.web_view_activity);
        }
        // ADJUST_RESIZE shrinks the window so page inputs and the search box stay above the soft
        // keyboard, and STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        startActivityUtil=new StartActivityUtil(this);

        preActivity = getIntent().getStringExtra("preActivity");
        isHome = getIntent().getBooleanExtra("isHome", false);
        isFromReister = getIntent().getBooleanExtra("isFromReister", false);
        canRefresh = getIntent().getBooleanExtra("canRefresh", false);
        // Copies the caller name into the base class field preActivityName as well.
        preActivityName = preActivity;
        getView();

        // When offline, no WebViewAchieve is created and nothing is loaded. The header shows a
        // fixed offline title and the web view is hidden, so every later use of mBaseOtherWebView
        // sees null unless the retry path runs.
        if (Common.isConnect(this)) {

            findViewById(R.id.view_error).setVisibility(View.GONE);
            setData();
            setOnClickListener();
            // Uses the searchJson field filled in by getView; a non-empty value switches the
            // header into search mode before the page's own header callbacks arrive.
            getSearchHeader(searchJson);
        } else {
            tabHeader.initText("无网络");
            findViewById(R.id.pulltoRefreshWebView).setVisibility(View.GONE);
        }
    }

    public ImageView imageView;
    public AnimationDrawable draw;
    public LinearLayout loadingView;
    public LinearLayout loadfailedView;
    public LinearLayout noDataView;

    /**
     * Binds the header, the pull-to-refresh wrapper, the floating button and the progress bar, and
     * reads url, searchJson and title from the intent. It also records the url in mUrlList, the
     * same list object that setData passes to WebViewAchieve.
     */
    private void getView() {

        searchView = findViewById(R.id.search_inc);
        tabView = findViewById(R.id.tab_inc);
        tabHeader = (TabHeader) findViewById(R.id.tab_header);
        url = getIntent().getStringExtra("url");
        searchJson = getIntent().getStringExtra("searchJson");
        String title = getIntent().getStringExtra("title");

        Common.buryPrintln("url == " + url);
        Common.setPreAction(url);
        mUrlList.add(url);

        line = findViewById(R.id.line);

        buttonLayout = (MoveableButtonLayout) findViewById(R.id.base);

        tabHeader.initText(title);
        bt = (ImageView) findViewById(R.id.bt);
        // Registers bt so that taps reach onButtonClick. Its visibility is changed later, only by
        // onHXServiceLinstener.
        buttonLayout.setMoveButton(bt);
        buttonLayout.setOnButtonClickListener(this);
        mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pulltoRefreshWebView);
        // With the mode set to DISABLED, pulling does nothing; this is the case whenever the
        // caller did not pass canRefresh as true.
        if (!canRefresh) {
            mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mWebView = mPullToRefreshWebView.getRefreshableView();
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Matches the 0–100 values delivered to onDataLoadCompleted, where 100 means the load
        // finished.
        progressbar.setMax(100);
        // Only the icon changes; taps still go through onClick, which finishes or goes home
        // according to isHome and isNeedBackToHome.
        if (isFromReister) {
            tabHeader.setLeftImage(R.drawable.ic_title_close);
        }
        if (isHeaderTransparentPage) {
            tabHeader.setHeaderAlpha(0);
        }
        if (isWebHome) {
            tabHeader.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
        }
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Only the web home gets a retry action, because only web-home mode shows the loading page
        // while loading.
        if (isWebHome) {
            getLoadingView();
        }
    }

    /**
     * Retry runs setData again, which builds a fresh WebViewAchieve over the same mWebView and url
     * and replaces the instance stored in mBaseOtherWebView.
     */
    private void getLoadingView() {
        mLoadingView.setOnLoadFailClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setData();
            }
        });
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

    /**
     * The WebView is destroyed first and then the helper is notified. Both steps are null-checked
     * because the offline path never creates the helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mBaseOtherWebView != null) {
            mBaseOtherWebView.onDestroy();
        }
    }

    private void setOnClickListener() {
        tabHeader.setLeftImageClickListener(this);
    }

    /**
     * Holds only the bare function name, with no "javascript:" prefix and no parentheses.
     * searchClickListener builds the full call at tap time from the current search text.
     */
    private String searchJavaScript = "";

    /**
     * Builds the WebViewAchieve that drives the page and passes it five listener objects, one each
     * for page clicks, load progress, titles, sharing and header setup. Each listener turns a page
     * request into native UI changes on this screen.
     */
    private void setData() {
        if (isWebHome) {
            // The loading page appears only in web-home mode and is hidden again when progress
            // reaches 100.
            mLoadingView.setShowLoading(true);
        }
        Common.println("传入的url == " + url);
        mBaseOtherWebView = new WebViewAchieve(mUrlList, this, preActivity, mWebView, url, new IClickListener() {

            @Override
            public void clickListener(JSONObject jsonObject) {

                // A click reported by the page arrives as JSON and is handed straight to
                // StartActivityUtil, with null as its second argument.
                startActivityUtil.startActivity(jsonObject, null);
            }
        }, new IDataLoadCompletedLinstener() {

            @Override
            public void onDataLoadCompleted(int progress) {
                progressbar.setProgress(progress);
                if (progress == 100) {
                    mLoadingView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (isWebHome) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {
                // The floating button is shown only when the first value equals "0" and im is
                // non-empty, and im is stored as the view's tag. This code never hides the button
                // again.
                if (!TextUtils.isEmpty(haveHXService) && haveHXService.equals("0") && !TextUtils.isEmpty(im)) {
                    bt.setVisibility(View.VISIBLE);
                    bt.setTag(im);
                }


            }
        }, new ITitleChangedLinstener() {

            @Override
            public void onTitleChanged(String title) {
                tabHeader.initText(title);
            }
        }, new IShareListener() {

            @Override
            public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title, String callbackFunctionNameJs) {
                // The callback name is wrapped into a call, so "onShared" becomes
                // "javascript:onShared()". That script runs in the page only when shareSNS's
                // completion listener fires.
                final String shareCallbackScript = "javascript:" + callbackFunctionNameJs + "()";
                Common.println("sr:" + sr + ":wr:" + wr + ":wu:" + wu + ":au:" + au + ":imgUrl:" + imgUrl + ":title:" + title + ":callbackFunctionNameJs:" + callbackFunctionNameJs);
                shareSNS(sr, wr, wu, au, imgUrl, title, new IShareCompleteListener() {

                    @Override
                    public void onShareComplete() {
                        mWebView.loadUrl(shareCallbackScript);
                    }
                });
            }
        }, new OnHeaderInitListener() {

            @Override
            public void onHeaderInit(String title, String rightBtnTxt, String rightBtnTxtImg, String rightBtnImgLocation, String rightBtnImg, String rightBtn2Txt, String rightBtn2Img, String haveLine,
                                     String lineColor, String lineImg, String rightBtnCallback, String rightBtn2Callback, String titleBtnCallback, String backToHome,String isLSJhome) {

                Common.println("rightBtnImg == " + rightBtnImg);
                Common.println("rightBtn2Img == " + rightBtn2Img);
                Common.println("titleBtnCallback == " + titleBtnCallback);
                Common.println("isLSJhome == " + isLSJhome);

                if (!TextUtils.isEmpty(title)) {
                    tabHeader.initText(title);
                }

                if (!TextUtils.isEmpty(rightBtnTxt)) {
                    tabHeader.setRightText(rightBtnTxt);
                }
                // Needs both the image URL and the location. The plain text set just above stays
                // on screen until the bitmap arrives, and then text plus drawable replace it; a
                // failed download leaves the plain text.
                if (!TextUtils.isEmpty(rightBtnTxtImg) && !TextUtils.isEmpty(rightBtnImgLocation)) {
                    DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightBtnTxtImg, new ImageListener() {

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                Bitmap bitmap = response.getBitmap();
                                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                tabHeader.setRightTextWithImg(rightBtnTxt, drawable, rightBtnImgLocation);
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

                }

                if (!TextUtils.isEmpty(rightBtn2Txt)) {
                    tabHeader.setRightTextTwo(rightBtn2Txt);
                }
                if (!TextUtils.isEmpty(rightBtnImg)) {
                    // Constant.getUrlWhiteList gates the download: the right image is fetched only
                    // when it returns true for this URL, and otherwise the header's right image is
                    // left unchanged.
                    if (Constant.getUrlWhiteList(rightBtnImg)) {
                        int width = Common.getWidth(NewWebViewActivity.this) / 14;
                        DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightBtnImg, new ImageListener() {

                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                Common.println("singleDownloadImg:rightBtnImg:" + response.getBitmap());
                                if (response.getBitmap() != null) {
                                    tabHeader.setRightImage(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Common.println("singleDownloadImg:rightBtnImg:" + error.getMessage());
                            }
                        });
                    }
                }

                if (!TextUtils.isEmpty(rightBtn2Img)) {
                    // Uses the same URL check as the first right image and puts the result in the
                    // second right image slot.
                    if (Constant.getUrlWhiteList(rightBtn2Img)) {
                        int width = Common.getWidth(NewWebViewActivity.this) / 14;
                        DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightBtn2Img, new ImageListener() {

                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                Common.println("singleDownloadImg:rightBtn2Img:" + response.getBitmap());
                                if (response.getBitmap() != null) {
                                    tabHeader.setRightImageTwo(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                }

                // Shares the divider-line handling with onHeaderLineInit; when all three values
                // are empty it changes nothing.
                setHeaderLine(haveLine, lineColor, lineImg);

                if (!TextUtils.isEmpty(rightBtnCallback)) {
                    Common.println("rightBtnCallback == " + rightBtnCallback);
                    // Turns a bare name into a call, so "share" becomes "javascript:share()". The
                    // same listener is attached to both the right image and the right text.
                    rightBtnCallbackjs = "javascript:" + rightBtnCallback + "()";
                    tabHeader.setRightImageClickListener(rightBtnCallbackListener);
                    tabHeader.setRightTextClickListener(rightBtnCallbackListener);
                }
                // When the value is "1", the right image becomes a fixed drawable and the message
                // count is requested. Right-side taps then open the Q&A list screen instead of
                // running page script.
                if(!TextUtils.isEmpty(isLSJhome)&&isLSJhome.equals("1")){
                    tabHeader.setRightImage(R.drawable.ic_liangshiju_msg);
                    getCount();
                    tabHeader.setRightImageClickListener(rightBtnCallbackListenerLiangshiju);
                    tabHeader.setRightTextClickListener(rightBtnCallbackListenerLiangshiju);
                }

                if (!TextUtils.isEmpty(rightBtn2Callback)) {
                    Common.println("rightBtn2Callback == " + rightBtn2Callback);
                    rightBtn2Callbackjs = "javascript:" + rightBtn2Callback + "()";
                    tabHeader.setRightImageTwoClickListener(rightBtnCallbackListenerTwo);
                    tabHeader.setRightTextTwoClickListener(rightBtnCallbackListenerTwo);
                }

                // Adds a drawable to the right of the title with 5 dp of padding so the title
                // looks tappable, then makes the title run titleBtnCallbackjs.
                if (!TextUtils.isEmpty(titleBtnCallback)) {
                    Common.println("titleBtnUrl == " + titleBtnCallback);
                    titleBtnCallbackjs = "javascript:" + titleBtnCallback + "()";
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_bottom_pressed);
                    TextView centerTV = tabHeader.getCenterText();
                    centerTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    centerTV.setCompoundDrawablePadding(Common.dip2px(NewWebViewActivity.this, 5));
                    tabHeader.setTextClickListener(titleBtnCallbackListener);
                }
                // Only a value of "1" counts, and the flag is only ever set, never cleared.
                if (!TextUtils.isEmpty(backToHome) && backToHome.equals("1")) {
                    isNeedBackToHome = true;
                }
            }

            @Override
            public void onHeaderRightText(String rightStr, String rightJavaScript) {
                if (!TextUtils.isEmpty(rightStr)) {
                    tabHeader.setRightText(rightStr);
                    tabHeader.setRightTextClickListener(rightClickListener);
                }
                NewWebViewActivity.this.rightJavaScript = "javascript:" + rightJavaScript + "()";
            }

            @Override
            public void onHeaderRightTextWithImg(String rightStr, String rightImg, String rightJavaScript, String location) {

                if (!TextUtils.isEmpty(rightStr)) {
                    DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightImg, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            Common.println("lineImg:" + response.getBitmap());
                            if (response.getBitmap() != null) {
                                Bitmap bitmap = response.getBitmap();
                                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                tabHeader.setRightTextWithImg(rightStr, drawable, location);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    tabHeader.setRightTextClickListener(rightClickListener);
                }
                NewWebViewActivity.this.rightJavaScript = "javascript:" + rightJavaScript + "()";
            }

            @Override
            public void onHeaderRightImage(String rightImg, String rightJavaScript) {
                if (!TextUtils.isEmpty(rightImg)) {
                    tabHeader.setStationImageVisibility(View.GONE);
                    downImageView(tabHeader.getRightImg(), rightImg);
                    tabHeader.setRightImageClickListener(rightClickListener);
                }
                NewWebViewActivity.this.rightJavaScript = "javascript:" + rightJavaScript + "()";
            }

            @Override
            public void onHeaderRightTextTwo(String rightStrTwo, String rightJavaScriptTwo) {
                if (!TextUtils.isEmpty(rightStrTwo)) {
                    tabHeader.setRightTextTwo(rightStrTwo);
                    tabHeader.setRightTextTwoClickListener(rightTwoClickListener);
                }
                NewWebViewActivity.this.rightJavaScriptTwo = "javascript:" + rightJavaScriptTwo + "()";
            }

            @Override
            public void onHeaderRightImageTwo(String rightImgTwo, String rightJavaScriptTwo) {
                if (!TextUtils.isEmpty(rightImgTwo)) {
                    tabHeader.setStationImageVisibility(View.GONE);
                    downImageView(tabHeader.getRightImgTwo(), rightImgTwo);
                    tabHeader.setRightImageTwoClickListener(rightTwoClickListener);
                }
                NewWebViewActivity.this.rightJavaScriptTwo = "javascript:" + rightJavaScriptTwo + "()";
            }

            @Override
            public void onHeaderLeftText(String leftStr, String leftJavaScript) {
                if (!TextUtils.isEmpty(leftStr)) {
                    tabHeader.setLeftText(leftStr);
                    tabHeader.setLeftTextClickListener(leftClickListener);
                }
                NewWebViewActivity.this.leftJavaScript = "javascript:" + leftJavaScript + "()";
            }

            @Override
            public void onHeaderLeftTextWithImg(String leftStr, String leftImg, String leftJavaScript, String location) {

                Common.println("leftJS == " + leftJavaScript);
                if (!TextUtils.isEmpty(leftStr)) {

                    DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(leftImg, new ImageListener() {

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            Common.println("lineImg:" + response.getBitmap());
                            if (response.getBitmap() != null) {
                                Bitmap bitmap = response.getBitmap();
                                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                tabHeader.setLeftTextWithImg(leftStr, drawable, location);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    tabHeader.setLeftTextClickListener(leftClickListener);
                }
                NewWebViewActivity.this.leftJavaScript = "javascript:" + leftJavaScript + "()";
            }

            @Override
            public void onHeaderLeftImage(String leftImg, String leftJavaScript) {
                if (!TextUtils.isEmpty(leftImg)) {
                    downImageView(tabHeader.getLeftImg(), leftImg);
                    tabHeader.setLeftImageClickListener(leftClickListener);
                }
                NewWebViewActivity.this.leftJavaScript = "javascript:" + leftJavaScript + "()";
            }

            @Override
            public void onHeaderLeftTextTwo(String leftStrTwo, String leftjavaScriptTwo) {
                if (!TextUtils.isEmpty(leftStrTwo)) {
                    tabHeader.setLeftTextTwo(leftStrTwo);
                    tabHeader.setLeftTextTwoClickListener(leftTwoClickListener);
                }
                NewWebViewActivity.this.leftJavaScriptTwo = "javascript:" + leftjavaScriptTwo + "()";
            }

            @Override
            public void onHeaderLeftImageTwo(String leftImgTwo, String leftjavaScriptTwo) {
                if (!TextUtils.isEmpty(leftImgTwo)) {
                    downImageView(tabHeader.getLeftImgTwo(), leftImgTwo);
                    tabHeader.setLeftImageTwoClickListener(leftTwoClickListener);
                }
                NewWebViewActivity.this.leftJavaScriptTwo = "javascript:" + leftjavaScriptTwo + "()";
            }

            @Override
            public void onSearchHeader(String hintStr, String rightStr, String rightImg, String suggestJavaScriptString, String searchJavaScriptString) {
                Common.println("hintStr:" + hintStr + ":rightStr:" + rightStr + ":rightImg:" + rightImg + ":suggestJavaScript:" + suggestJavaScriptString + ":searchJavaScriptString:" + searchJavaScriptString);
                setSearchHeader(rightStr, hintStr, searchJavaScriptString, suggestJavaScriptString);
            }

            @Override
            public void onHeaderTabInit(String tabJsonString) {
                if (!TextUtils.isEmpty(tabJsonString)) {
                    try {
                        final JSONObject tabJson = new JSONObject(tabJsonString);
                        Common.println("tabJson = " + tabJson);
                        final JSONArray tabArray = tabJson.optJSONArray("tabArray");
                        final String tabSelectJavaScript = tabJson.optString("tabSelectJavaScript");
                        tabHeader.initTab(tabJson, new IOnItemClickListener() {

                            @Override
                            public void itemCilck(int position) {
                                String index = tabArray.optJSONObject(position).optString("index");
                                String js = "javascript:" + tabSelectJavaScript + "('" + index + "')";
                                Common.println("js = " + js);
                                mWebView.loadUrl(js);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onHeaderLineInit(String isHaveLine, String lineColor, String lineImg) {
                setHeaderLine(isHaveLine, lineColor, lineImg);
            }

            @Override
            public void onHeaderTransparent(int scrollValue) {
                Common.println("scrollValue = " + scrollValue);
                if (scrollValue <= 255) {
                    tabHeader.setHeaderAlpha(scrollValue);
                }
                if (scrollValue > 255) {
                    tabHeader.setHeaderAlpha(255);
                }

            }
        });

    }

    /**
     * A value of "0" shows the divider, "1" hides it, and any other value leaves its visibility
     * unchanged. The colour string goes straight to TabHeader. An image URL is downloaded and
     * becomes the divider's background only when a bitmap arrives.
     */
    private void setHeaderLine(String isHaveLine, String lineColor, String lineImg) {
        if (!TextUtils.isEmpty(isHaveLine)) {
            if (isHaveLine.equals("0")) {
                tabHeader.setLineVisibility(View.VISIBLE);
            } else if (isHaveLine.equals("1")) {
                tabHeader.setLineVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(lineColor)) {
            tabHeader.setLineColor(lineColor);
        }
        if (!TextUtils.isEmpty(lineImg)) {
            DownImage.getInstance(this).singleDownloadImg(lineImg, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Common.println("lineImg:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        Bitmap bitmap = response.getBitmap();
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        tabHeader.setLineImgBg(drawable);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Reads the keys rightstring, hintstring, searchjavascript and suggestjavascript. A missing
     * key yields "" from optString, which setSearchHeader treats as not given. Malformed JSON is
     * printed and the header stays in tab mode.
     */
    private void getSearchHeader(String searchJsonStr) {
        if (!TextUtils.isEmpty(searchJsonStr)) {
            try {
                JSONObject searchJson = new JSONObject(searchJsonStr);
                final String rightStr = searchJson.optString("rightstring");
                final String hintStr = searchJson.optString("hintstring");
                final String searchJavaScriptString = searchJson.optString("searchjavascript");
                final String suggestJavaScriptString = searchJson.optString("suggestjavascript");
                searchJson.optString("rightimgstring");
                setSearchHeader(rightStr, hintStr, searchJavaScriptString, suggestJavaScriptString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the tab area for the search area and sets the right text, falling back to a fixed
     * search label. The search tap handler is attached only when a search function name exists.
     * The suggest function is called once with no argument straight away, and then again with the
     * quoted text on every edit.
     */
    private void setSearchHeader(final String rightStr, final String hintStr, final String searchJavaScriptString, final String suggestJavaScriptString) {
        tabView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rightStr)) {
            tabHeader.setRightText(rightStr);
        } else {
            tabHeader.setRightText("搜索");

        }
        if (!TextUtils.isEmpty(hintStr)) {
            tabHeader.setSearchHint(hintStr);
        }
        if (!TextUtils.isEmpty(searchJavaScriptString)) {
            this.searchJavaScript = searchJavaScriptString;
            tabHeader.setRightTextClickListener(searchClickListener);
        }
        // This first call has empty parentheses, so the page's suggest function runs before any
        // text has been typed.
        String suggestJavaScriptStr = "javascript:" + suggestJavaScriptString + "()";
        mWebView.loadUrl(suggestJavaScriptStr);

        tabHeader.setEditTextChangedListener(new EditTextChangedListener() {

            @Override
            public void onTextChanged(String str) {
                // 输入内容作为转义后的字符串参数传给页面
                String suggestJavaScriptStr = "javascript:" + suggestJavaScriptString + "(" + JSONObject.quote(String.valueOf(str)) + ")";
                Common.println("str:" + str + "::" + suggestJavaScriptStr);
                mWebView.loadUrl(suggestJavaScriptStr);
            }
        });
    }

    /**
     * Builds the call when the button is tapped, using the edit text at that moment.
     * String.valueOf turns a null value into "null" before quoting, and JSONObject.quote escapes
     * the text, so ab"c is passed as "ab\"c".
     */
    View.OnClickListener searchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 搜索词作为转义后的字符串参数传给页面
            String js = "javascript:" + searchJavaScript + "(" + JSONObject.quote(String.valueOf(tabHeader.getSearchEditText())) + ")";
            Common.println("js == " + js);
            if (!TextUtils.isEmpty(js)) {
                mWebView.loadUrl(js);
            }
        }
    };


    /**
     * The target view is made visible only after a non-null bitmap arrives. Errors are ignored, so
     * the view keeps its previous image and visibility.
     */
    private void downImageView(final ImageView image, String url) {
        DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(url, new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Common.println("getBitmap:" + response.getBitmap());
                if (response.getBitmap() != null) {
                    image.setImageBitmap(response.getBitmap());
                    image.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Complete call string written by the onHeaderRight* callbacks and shared by the right text
     * and right image listeners.
     */
    private String rightJavaScript = "";

    /**
     * Reads the field at tap time rather than capturing it, so later header updates change what an
     * already attached listener runs.
     */
    OnClickListener rightClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("js == " + rightJavaScript);
            if (!TextUtils.isEmpty(rightJavaScript)) {
                mWebView.loadUrl(rightJavaScript);
            }
        }
    };

    /**
     * Counterpart of rightJavaScript for the second right slot.
     */
    private String rightJavaScriptTwo = "";

    OnClickListener rightTwoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("js == " + rightJavaScriptTwo);
            if (!TextUtils.isEmpty(rightJavaScriptTwo)) {
                mWebView.loadUrl(rightJavaScriptTwo);
            }
        }
    };

    /**
     * Call string for the first left slot, written by the onHeaderLeft* callbacks.
     */
    private String leftJavaScript = "";

    OnClickListener leftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("js == " + leftJavaScript);
            if (!TextUtils.isEmpty(leftJavaScript)) {
                mWebView.loadUrl(leftJavaScript);
            }
        }
    };

    /**
     * Call string for the second left slot.
     */
    private String leftJavaScriptTwo = "";

    OnClickListener leftTwoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("js == " + leftJavaScriptTwo);
            if (!TextUtils.isEmpty(leftJavaScriptTwo)) {
                mWebView.loadUrl(leftJavaScriptTwo);
            }
        }
    };

    /**
     * Runs rightBtnCallbackjs from onHeaderInit, which is kept apart from rightJavaScript used by
     * the onHeaderRight* callbacks.
     */
    OnClickListener rightBtnCallbackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("js == " + rightBtnCallbackjs);
            if (!TextUtils.isEmpty(rightBtnCallbackjs)) {
                mWebView.loadUrl(rightBtnCallbackjs);
            }
        }
    };

    OnClickListener rightBtnCallbackListenerTwo = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("rightBtn2Callbackjs == " + rightBtn2Callbackjs);
            if (!TextUtils.isEmpty(rightBtn2Callbackjs)) {
                mWebView.loadUrl(rightBtn2Callbackjs);
            }
        }
    };


    /**
     * Runs the title callback set up in onHeaderInit, which also added the drawable beside the
     * title.
     */
    OnClickListener titleBtnCallbackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Common.println("titleBtnCallbackjs == " + titleBtnCallbackjs);
            if (!TextUtils.isEmpty(titleBtnCallbackjs)) {
                mWebView.loadUrl(titleBtnCallbackjs);
            }
        }
    };

    /**
     * Opens another instance of this activity at the mall path appended to Constant.APP_LAPP_URL.
     * Only url and preActivity are passed, so that instance uses the default flags, with refresh
     * disabled and a normal header.
     */
    OnClickListener rightBtnCallbackListenerLiangshiju = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 打开商场问答列表页
            Intent intent = new Intent(NewWebViewActivity.this, NewWebViewActivity.class);
            String url = Constant.APP_LAPP_URL + "mall/mallqalist";
            intent.putExtra("preActivity", getLocalClassName());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    /**
     * Only the left header image is handled. A page that is neither home nor flagged to return
     * home just finishes; otherwise the main activity is started with the startMainActivity and
     * gotoHome flags.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_header_left_img:
                if (!isHome && !isNeedBackToHome) {
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("startMainActivity", true);
                    bundle.putBoolean("gotoHome", true);
                    Common.startMainActivity(this, bundle);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Moves back only when the WebView's history allows it and does nothing otherwise; goForward
     * follows the same rule in the other direction.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void goForward() {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    public void refreshWebview() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Caller name taken from result data and pushed into WebViewAchieve by setClassName.
     */
    private String recivePreActivity = "";

    /**
     * Assumes setData has already run, because mBaseOtherWebView is dereferenced without a check.
     */
    public void setClassName() {
        mBaseOtherWebView.setClassName(recivePreActivity);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("onActivityResult:::::::::");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            if (data != null) {
                recivePreActivity = data.getStringExtra("preActivity");
                Common.buryPrintln("recivePreActivity === " + recivePreActivity);
            }
            mBaseOtherWebView.redirectUrl();
            setClassName();
        } else if (resultCode == CLOSE_WEB) {

            if (!isWebHome) {
                if (data != null) {
                    recivePreActivity = data.getStringExtra("preActivity");
                    Common.buryPrintln("CLOSE_WEB == " + CLOSE_WEB);
                }
                setClassName();
                finish();
            }
        } else {
            mBaseOtherWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts an empty parameter map to Constant.LIANG_SHI_JU_GET_COUNT. Only a response with m
     * equal to 1 and d above 0 makes the line view visible; a non-JSON body is printed and errors
     * are only logged.
     */
    private void getCount() {
        Map<String, String> params = new HashMap<String, String>();

        WebAPI.getInstance(this).requestPost(Constant.LIANG_SHI_JU_GET_COUNT, params, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println("getCount:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 有消息数时显示提示
                    if (jsonObject.optInt("m") == 1) {
                        if (jsonObject.optInt("d") > 0) {
                            line.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("getCount:" + error.getMessage());
            }
        });
    }

    @Override
    public void onButtonClick() {

        if (!UserUtil.isLogin(this)) {


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHome) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("startMainActivity", true);
                bundle.putBoolean("gotoHome", true);
                Common.startMainActivity(this, bundle);
                return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
