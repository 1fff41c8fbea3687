/*
 * Shows the home web page inside a fragment and keeps a native header bar in step with it.
 * onCreateView reads the page address, search hint, right label and a transparency flag from the
 * arguments and picks one of two layouts. onViewCreated binds the views, shows one of two headers,
 * builds the WebViewAchieve in setData, and then styles the header in initHeader. The page then
 * drives the header through listener callbacks that set text, images and JavaScript function
 * names, and the click listeners later run those names in the WebView as "javascript:" URLs. With
 * the location-style header, initHeader also fetches a mall list, picks a mall, and reloads the
 * home URL when the mall changes.
 */
package com.garravio.webcore.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.webcore.MainActivity;
import com.garravio.webcore.R;
import com.garravio.webcore.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallListDB;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.webcore.malllist.MallListActivity;
import com.garravio.webcore.malllist.SortModel;
import com.garravio.webcore.util.ChangeApiUtil;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.widget.ScrollSwipeRefreshLayout;
import com.garravio.webcore.widget.TabWidget;
import com.garravio.webcore.widget.header.TabHeader;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragmentForHome extends Fragment {

    /**
     * Full "javascript:name()" URLs for the header buttons that WebUtils.headerInit wires up. Each
     * stays empty until the page supplies a name, and while it is empty the matching click
     * listener does nothing.
     */
    private String rightBtnCallbackjs = "";
    private String rightBtn2Callbackjs = "";
    private String titleBtnCallbackjs = "";
    private String suggestCallbackjs = "";
    /**
     * Unlike the fields above, these two hold bare function names taken from
     * onHomeSearchJSCallbackInit. setSearchHeader wraps them into calls.
     */
    private String searchCallbackjs = "";
    /**
     * Both come from the fragment arguments. onHomeSearchJSCallbackInit reuses them as the search
     * hint and right label when the page asks for the search header.
     */
    private String searchHint = "";
    private String rightStr = "";
    /**
     * 0 selects the normal layout and any other value selects the transparent one. The value 1
     * also starts the bottom header image at alpha 0, so it can fade in through
     * onHeaderTransparent.
     */
    private int istrans = 0;
    private Activity mActivity;
    private WebView mWebView;
    private ScrollSwipeRefreshLayout swipeLayout;
    private TabHeader tabHeader;
    private TabHeader tabAppHeader;
    private ProgressBar progressbar;
    private NetworkImageView tabHeaderBottom;
    private ImageLoader mImageLoader;
    private View tabLine;
    /**
     * Created once in setData. onDestroy, onActivityResult, setWifiAuth and the QR-scan click all
     * delegate to this object.
     */
    private WebViewAchieve mBaseOtherWebView;
    private LinearLayout webviewTimeout;
    public TextView noDataText;
    /**
     * Fragment创建完成回调
     */
    private OnFragmentCreateCompleted onFragmentCreateCompleted;
    /**
     * Starts as the address from the arguments. getMallListData replaces it with a mall-specific
     * home URL when it switches malls.
     */
    private String url;
    private View view;
    private View searchView;
    private View tabView;
    private String cityName = "";
    /**
     * Set only by the city-name constructor. getMallList reads it once to show cityName instead of
     * requesting the list, then clears it.
     */
    private boolean isFromMallList = false;
    /**
     * When true, getMallListData picks the nearest mall. When false, it picks the mall whose id
     * matches the one stored in MallData.
     */
    private boolean isNeedLocationMall = false;
    private List<SortModel> SourceDateList;
    /**
     * Filled from the location provider when it has a fix; otherwise the values from the last fix
     * stay. A value of 0 is treated as unknown and skips the distance calculation.
     */
    private double currentLo, currentLa;
    /**
     * Index into SourceDateList of the mall that getMallListData finally shows and may switch to.
     */
    private int position;
    private double minDistance;

    /**
     * With this constructor there is no creation callback, cityName stays empty and both flags are
     * false. getMallList then requests the list and matches the stored mall id.
     */
    public WebFragmentForHome() {
    }

    /**
     * Used after the user picks a city from the mall list: the next getMallList shows cityName in
     * the header once and skips the network request.
     */
    public WebFragmentForHome(OnFragmentCreateCompleted onFragmentCreateCompleted, String cityName) {
        this.onFragmentCreateCompleted = onFragmentCreateCompleted;
        this.cityName = cityName;
        isFromMallList = true;
    }

    @SuppressLint("ValidFragment")
    public WebFragmentForHome(OnFragmentCreateCompleted onFragmentCreateCompleted, boolean isNeedLocation) {
        this.onFragmentCreateCompleted = onFragmentCreateCompleted;
        isNeedLocationMall = isNeedLocation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be set before the view is created. A missing string key falls back to an
        // empty string, and a missing "istrans" reads as 0, which selects the normal layout.
        url = getArguments().getString("url", "");
        searchHint = getArguments().getString("searchHint", "");
        rightStr = getArguments().getString("rightStr", "");
        istrans = getArguments().getInt("istrans");
        if (istrans == 0) {
            return inflater.inflate(R.layout.fragment_web_fragment_for_home, container, false);
        }
        return inflater.inflate(R.layout.fragment_web_fragment_for_home_trans, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Common.println("onActivityCreated");
    }

    /**
     * Writes to tabHeader, which onViewCreated assigns along with mActivity, so this must run
     * after the view exists. The click casts the activity to MainActivity, so the host must be
     * that activity.
     */
    public void setHomeRightCityInfo(String cityName) {
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_home_location);
        tabHeader.setRightTextWithImg(cityName, drawable, "0");
        tabHeader.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).gotoMallChange();
            }
        });
    }

    /**
     * Before setData has created the WebViewAchieve, the flag is dropped rather than stored.
     */
    public void setWifiAuth(boolean isWifiAuth) {
        if (mBaseOtherWebView != null) {
            mBaseOtherWebView.setWifiAuth(isWifiAuth);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the WebView cleanup to WebViewAchieve when the fragment is destroyed.
        mBaseOtherWebView.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Common.println("onViewCreated");
        // mActivity must be set first, because the image loader, ReleaseConfig and every later
        // listener read it.
        mActivity = getActivity();
        mImageLoader = new DownImage(mActivity).getImageLoader();
        tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
        tabAppHeader = (TabHeader) view.findViewById(R.id.tab_app_header);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        searchView = view.findViewById(R.id.search_inc);
        tabView = view.findViewById(R.id.tab_inc);
        tabHeaderBottom = (NetworkImageView) view.findViewById(R.id.tab_home_header_bottom);
        tabLine = view.findViewById(R.id.tab_line);
        // Only one of the two headers is ever visible. The location-style header also hides the
        // bottom header image and its divider line.
        if (ReleaseConfig.isHomeLoacationHeader(mActivity)) {
            tabHeader.setVisibility(View.GONE);
            tabAppHeader.setVisibility(View.VISIBLE);
            tabAppHeader.setLineVisible(View.GONE);
            tabHeaderBottom.setVisibility(View.GONE);
        } else {
            tabHeader.setVisibility(View.VISIBLE);
            tabAppHeader.setVisibility(View.GONE);
        }
        progressbar.setMax(100);
        tabHeader.setLeftImageVisibility(View.GONE);
        swipeLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        webviewTimeout = (LinearLayout) view.findViewById(R.id.webview_timeout);
        mWebView = (WebView) view.findViewById(R.id.webview);
        if (istrans == 1) {
            tabHeaderBottom.setImageAlpha(0);
        }
        tabHeader.setLineVisible(View.GONE);
        // Tapping the timeout panel hides it, reloads the page and reapplies the header styling.
        // In location mode, that styling step requests the mall list again.
        webviewTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewTimeout.setVisibility(View.GONE);
                mWebView.reload();
                initHeader();
            }
        });
        // Both headers send every touch to headerTouch. Because it returns true, the header
        // consumes all touch events itself.
        tabHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return headerTouch(arg0, arg1);
            }
        });
        tabAppHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return headerTouch(arg0, arg1);
            }
        });
        // The creation callback fires after the views are bound but before setData, so
        // mBaseOtherWebView is still null at that point.
        if (onFragmentCreateCompleted != null) {
            onFragmentCreateCompleted.onFragmentCreateCompleted();
        }
        // The QR-scan button goes on whichever header was made visible above.
        if (ReleaseConfig.isHomeLoacationHeader(mActivity)) {
            setQrScan(tabAppHeader);
        } else {
            setQrScan(tabHeader);
        }

        // Tapping the location text on the location-style header opens the mall list screen.
        tabAppHeader.setLeftLocationTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MallListActivity.class));
            }
        });

        // setData must run before initHeader. initHeader can lead to getMallListData, which calls
        // mBaseOtherWebView.initUrl.
        setData();
        initHeader();
    }

    /**
     * The parameter shadows the field, so this works on whichever header is passed in. The click
     * asks WebViewAchieve to open the QR scanner with a fixed title and the result name
     * "qrResult".
     */
    private void setQrScan(TabHeader tabHeader) {
        tabHeader.setRightImage(R.drawable.ic_qr_scan);
        tabHeader.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.println("setRightImageClickListener");
                mBaseOtherWebView.openQrScan("扫一扫", "qrResult");
            }
        });
    }

    /**
     * Counts second-finger presses on the header. It is reset after the ChangeApiUtil dialog opens
     * and by the 12-second timer.
     */
    int pointerDownCount = 0;

    /**
     * Only second-pointer-down events count. For example, presses 1 to 9 raise the count to 9, and
     * the first of them posts a 12-second reset; a 10th press inside that window sees 9, opens the
     * ChangeApiUtil dialog and resets the count. Slower tapping lets the timer clear the count
     * first.
     */
    private boolean headerTouch(View arg0, MotionEvent arg1) {
        if (arg1.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            if (pointerDownCount >= 9) {
                new ChangeApiUtil(mActivity).show();
                pointerDownCount = 0;
            } else {
                pointerDownCount++;
                if (pointerDownCount == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pointerDownCount = 0;
                        }
                    }, 12000);
                }
            }
        }
        return true;
    }

    private void initHeader() {
        // Reads the header style values from the shared tab configuration through Common.
        // optString gives an empty string for a missing key, so an absent setting skips its step.
        JSONObject heJsonObject = Common.getTabJsonObject(mActivity);
        Common.println("header == " + heJsonObject);
        String headerLine = heJsonObject.optString("headerLine");
        String headerBg = heJsonObject.optString("headerbg");
        String headerTextColor = heJsonObject.optString("headerTextColor");
        Common.println("initHeader");
        // The location-style header gets only its background and text colors, then the mall list.
        // It returns before the header line image, which belongs only to the other header.
        if (ReleaseConfig.isHomeLoacationHeader(mActivity)) {
            if (!TextUtils.isEmpty(headerBg)) {
                // A color is parsed as given first; if that throws, it is parsed again with "#" in
                // front. For example, "ff6600" fails, then "#ff6600" parses.
                try {
                    tabAppHeader.setHeaderBgColor(Color.parseColor(headerBg));
                } catch (Exception e) {
                    String headerBg2 = "#" + headerBg;
                    tabAppHeader.setHeaderBgColor(Color.parseColor(headerBg2));
                }
            }
            if (!TextUtils.isEmpty(headerTextColor)) {
                try {
                    tabAppHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
                    tabAppHeader.setLeftLocationTextColor(Color.parseColor(headerTextColor));
                } catch (Exception e) {
                    String headerTextColor2 = "#" + headerTextColor;
                    tabAppHeader.setHeaderTextColor(Color.parseColor(headerTextColor2));
                    tabAppHeader.setLeftLocationTextColor(Color.parseColor(headerTextColor2));
                }
            }
            getMallList();
            return;
        }
        // A non-empty headerLine is downloaded into the bottom header image at screen width for
        // both size arguments. Without one, the image is hidden and the plain divider line is
        // shown instead.
        if (!TextUtils.isEmpty(headerLine)) {
            Common.println("initHeaderLine");
            DownImage.getInstance(mActivity).batchDownloadImg(mImageLoader, tabHeaderBottom, headerLine, Common.getWidth(mActivity), Common.getWidth(mActivity), 3);
        } else {
            tabHeaderBottom.setVisibility(View.GONE);
            tabLine.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(headerBg)) {
            try {
                tabHeader.setHeaderBgColor(Color.parseColor(headerBg));
            } catch (Exception e) {
                String headerBg2 = "#" + headerBg;
                tabHeader.setHeaderBgColor(Color.parseColor(headerBg2));
            }
        }
        if (!TextUtils.isEmpty(headerTextColor)) {
            try {
                tabHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
            } catch (Exception e) {
                String headerTextColor2 = "#" + headerTextColor;
                tabHeader.setHeaderTextColor(Color.parseColor(headerTextColor2));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Common.println("onActivityResult:::::::::");
        super.onActivityResult(requestCode, resultCode, intent);
        mBaseOtherWebView.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 设置Webview数据
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        // Wires the WebView to this fragment. The first listener drives the progress bar, the
        // header listener lets the page rebuild the native header, the tab listener hands tab
        // switches to MainActivity, and the share and pre-load listeners are left empty.
        mBaseOtherWebView = new WebViewAchieve(mActivity, this, swipeLayout, mWebView, url, new WebViewAchieve.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int newProgress) {
                // Progress runs from 0 to 100. At 100 the bar is hidden, and nothing here shows it
                // again.
                progressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }
        }, new WebViewAchieve.ITitleChangedLinstener() {
            @Override
            public void onTitleChanged(String title) {
                Common.println("NewWebViewActivity回调title:" + title);
                tabHeader.initText(title);
            }
        }, new WebViewAchieve.IShareListener() {
            @Override
            public void onShare(String title, String text, String link, String imageURL, String cplink, String WEIXINSHAREWALL, String json) {
            }
        }, new WebViewAchieve.OnHeaderInitListener() {
            // The layout work is delegated to WebUtils.headerInit with the three shared button
            // listeners, and the JavaScript URLs those listeners read are then stored. A name the
            // page leaves empty keeps the previous URL. For example, rightBtnUrl "share" becomes
            // "javascript:share()".
            @Override
            public void onHeaderInit(String headerBg, String headerLine, String headerTextColor, String titleText, String rightBtnImg, String rightBtnText, String rightBtn2Img, String rightBtn2Text, String titleBtnImg, String titleBtnText, String rightBtnUrl, String rightBtn2Url, String titleBtnUrl, String direction, String isLSJhome) {
                Common.println("rightBtnImg == " + rightBtnImg);
                Common.println("rightBtn2Img == " + rightBtn2Img);
                Common.println("titleBtnCallback == " + titleBtnUrl);
                Common.println("isLSJhome == " + isLSJhome);
                WebUtils.headerInit(mActivity, tabHeader, headerBg, headerLine, headerTextColor, titleText, rightBtnImg, rightBtnText, rightBtn2Img, rightBtn2Text,
                        titleBtnImg, titleBtnText, rightBtnUrl, rightBtn2Url, titleBtnUrl, rightBtnCallbackListener, rightBtnCallbackListenerTwo, titleBtnCallbackListener);
                if (!TextUtils.isEmpty(rightBtnUrl)) {
                    Common.println("rightBtnCallback == " + rightBtnUrl);
                    rightBtnCallbackjs = "javascript:" + rightBtnUrl + "()";
                }
                if (!TextUtils.isEmpty(rightBtn2Url)) {
                    Common.println("rightBtn2Callback == " + rightBtn2Url);
                    rightBtn2Callbackjs = "javascript:" + rightBtn2Url + "()";
                }
                if (!TextUtils.isEmpty(titleBtnUrl)) {
                    Common.println("titleBtnUrl == " + titleBtnUrl);
                    titleBtnCallbackjs = "javascript:" + titleBtnUrl + "()";
                }
            }

            @Override
            public void onHeaderRightText(String text, String jsStr) {
                if (!TextUtils.isEmpty(text)) {
                    tabHeader.setRightText(text);
                    tabHeader.setRightTextClickListener(rightClickListener);
                }
                rightJavaScript = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderRightTextWithImg(final String str, String imguri, String jsStr, final String location) {
                if (!TextUtils.isEmpty(str)) {
                    DownImage.getInstance(mActivity).singleDownloadImg(imguri, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                            Common.println("lineImg:" + response.getBitmap());
                            if (response.getBitmap() != null) {
                                final Bitmap bitmap = response.getBitmap();
                                Drawable drawable = new BitmapDrawable(mActivity.getResources(), bitmap);
                                tabHeader.setRightTextWithImg(str, drawable, location);
                            }
                        }
                    });
                    tabHeader.setRightTextClickListener(rightClickListener);
                }
                rightJavaScript = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderRightImage(String imguri, String jsStr) {
                // When the app's own QR scan is enabled, the right image slot stays reserved for
                // the QR button set in setQrScan, so the page's image and script are both ignored.
                if (!ReleaseConfig.isAppQrScan(mActivity)) {
                    if (!TextUtils.isEmpty(imguri)) {
                        tabHeader.setStationImageVisibility(View.GONE);
                        downImageView(tabHeader.getRightImg(), tabHeader.getRightLayout(), imguri);
                        tabHeader.setRightImageClickListener(rightClickListener);
                    }
                    rightJavaScript = "javascript:" + jsStr + "()";
                }
            }

            @Override
            public void onHeaderRightTextTwo(String text, String jsStr) {
                if (!TextUtils.isEmpty(text)) {
                    tabHeader.setRightTextTwo(text);
                    tabHeader.setRightTextTwoClickListener(rightTwoClickListener);
                }
                rightJavaScriptTwo = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderRightImageTwo(String imguri, String jsStr) {
                if (!TextUtils.isEmpty(imguri)) {
                    tabHeader.setStationImageVisibility(View.GONE);
                    downImageView(tabHeader.getRightImgTwo(), tabHeader.getRightLayout(), imguri);
                    tabHeader.setRightImageTwoClickListener(rightTwoClickListener);
                }
                rightJavaScriptTwo = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderTitle(String text, String imguri, String titleBtnUrl) {
                if (!TextUtils.isEmpty(text)) {
                    tabHeader.setHeaderText(text);
                    tabHeader.setTextClickListener(titleBtnCallbackListener);
                }
                if (!TextUtils.isEmpty(imguri)) {
                    // When the title comes with an image, the center text is resized to its
                    // content and centered, so the image and text sit together in the middle.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    tabHeader.getCenterText().setLayoutParams(params);
                    downImageView(tabHeader.getHeaderImg(), null, imguri);
                }
                titleBtnCallbackjs = "javascript:" + titleBtnUrl + "()";
            }

            @Override
            public void onHeaderLeftText(String text, String jsStr) {
                if (!TextUtils.isEmpty(text)) {
                    tabHeader.setLeftText(text);
                    tabHeader.setLeftTextClickListener(leftClickListener);

                }
                leftJavaScript = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderLeftTextWithImg(final String str, final String imguri, String jsStr, final String location) {
                Common.println("leftJS == " + leftJavaScript);
                if (!TextUtils.isEmpty(str)) {
                    DownImage.getInstance(mActivity).singleDownloadImg(imguri, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                            Common.println("lineImg:" + response.getBitmap());
                            if (response.getBitmap() != null) {
                                final Bitmap bitmap = response.getBitmap();
                                Drawable drawable = new BitmapDrawable(mActivity.getResources(), bitmap);
                                tabHeader.setLeftTextWithImg(str, drawable, location);
                            }
                        }
                    });
                    tabHeader.setLeftTextClickListener(leftClickListener);
                }
                leftJavaScript = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderLeftImage(String imguri, String jsStr) {
                Common.println("leftImg = " + imguri);
                Common.println("leftJavaScriptStr = " + jsStr);
                if (!TextUtils.isEmpty(imguri)) {
                    downImageView(tabHeader.getLeftImg(), tabHeader.getLeftLayout(), imguri);
                    tabHeader.setLeftImageClickListener(leftClickListener);
                }
                leftJavaScript = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderLeftTextTwo(String text, String jsStr) {
                if (!TextUtils.isEmpty(text)) {
                    tabHeader.setLeftTextTwo(text);
                    tabHeader.setLeftTextTwoClickListener(leftTwoClickListener);
                }
                leftJavaScriptTwo = "javascript:" + jsStr + "()";
            }

            @Override
            public void onHeaderLeftImageTwo(String imguri, String jsStr) {
                if (!TextUtils.isEmpty(imguri)) {
                    downImageView(tabHeader.getLeftImgTwo(), tabHeader.getLeftLayout(), imguri);
                    tabHeader.setLeftImageTwoClickListener(leftTwoClickListener);
                }
                leftJavaScriptTwo = "javascript:" + jsStr + "()";
            }

            @Override
            public void onSearchHeader(String hintStr, String rightStr, String rightImg, String suggestJavaScriptString, String searchJavaScriptString, String rightJavaScriptString, String focusJavaScriptString, String direction) {
                Common.println("hintStr:" + hintStr + ",rightStr:" + rightStr + ",rightImg:" + rightImg + ",suggestJavaScript:" + suggestJavaScriptString + ",searchJavaScriptString:" + searchJavaScriptString);
                setSearchHeader(rightStr, hintStr, searchJavaScriptString, suggestJavaScriptString, rightJavaScriptString, focusJavaScriptString, direction);
            }

            @Override
            public void onHeaderTabInit(String tabString) {
                if (!TextUtils.isEmpty(tabString)) {
                    try {
                        JSONObject tabdetailObject = new JSONObject(tabString);
                        Common.println("tabJson = " + tabdetailObject);
                        final JSONArray tabArray = tabdetailObject.optJSONArray("tabArray");
                        final String tabSelectJavaScript = tabdetailObject.optString("tabSelectJavaScript");
                        tabHeader.initTab(tabdetailObject, new TabWidget.IOnItemClickListener() {
                            @Override
                            public void itemCilck(int i) {
                                String tabSelectMid = tabArray.optJSONObject(i).optString("index");
                                String js = "javascript:" + tabSelectJavaScript + "(" + jsString(tabSelectMid) + ")";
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
            public void onWebViewTimeOut() {
                webviewTimeout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHeaderLineInit(String visibility, String color, String imgUrl) {
                setHeaderLine(visibility, color, imgUrl);
            }

            @Override
            public void onHeaderTransparent(int scrollY) {
                Common.println("home scrollValue = " + scrollY);
                if (scrollY <= 255) {
                    tabHeader.setHeaderAlpha(scrollY);
                    tabHeaderBottom.setImageAlpha(scrollY);
                }
                if (scrollY > 255) {
                    tabHeader.setHeaderAlpha(255);
                    tabHeaderBottom.setImageAlpha(255);
                }
            }

            @Override
            public void onHomeSearchJSCallbackInit(String suggestHomeJS, String searchHomeJS, String rightJavaScript) {
                suggestCallbackjs = suggestHomeJS;
                searchCallbackjs = searchHomeJS;
                Common.println("suggestCallbackjs:" + suggestCallbackjs + ":searchCallbackjs:" + searchCallbackjs + ":homeRightJavaScript:" + rightJavaScript);
                setSearchHeader(rightStr, searchHint, searchCallbackjs, suggestCallbackjs, rightJavaScript, "", "");
            }
        }, new WebViewAchieve.OnHomeTabListener() {
            @Override
            public void onHomeTabSelect(String url) {
                Common.println(" onHomeTabSelect url == " + url);
                ((MainActivity) mActivity).setTabSelectFromFragment(url, "", "false", false);
            }
        }, new WebViewAchieve.OnUrlLoadBefore() {
            @Override
            public void onUrlLoadBefore(String url) {

            }
        });
    }

    /**
     * "0" shows the header line and "1" hides it; any other value leaves it unchanged. The color
     * is passed as a string to the header, and a downloaded image replaces the line's background
     * when it arrives.
     */
    private void setHeaderLine(String visibility, String color, String imgUrl) {
        if (!TextUtils.isEmpty(visibility)) {
            if (visibility.equals("0")) {
                tabHeader.setLineVisibility(View.VISIBLE);
            } else if (visibility.equals("1")) {
                tabHeader.setLineVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(color)) {
            tabHeader.setLineColor(color);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            DownImage.getInstance(mActivity).singleDownloadImg(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                    Common.println("lineImg:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        final Bitmap bitmap = response.getBitmap();
                        Drawable drawable = new BitmapDrawable(mActivity.getResources(), bitmap);
                        tabHeader.setLineImgBg(drawable);
                    }
                }
            });
        }
    }

    /**
     * These listeners read their field at click time, so a later callback that changes the script
     * takes effect without registering the listener again.
     */
    View.OnClickListener rightBtnCallbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("js == " + rightBtnCallbackjs);
            if (!TextUtils.isEmpty(rightBtnCallbackjs)) {
                mWebView.loadUrl(rightBtnCallbackjs);
            }
        }
    };

    View.OnClickListener rightBtnCallbackListenerTwo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("rightBtn2Callbackjs == " + rightBtn2Callbackjs);
            if (!TextUtils.isEmpty(rightBtn2Callbackjs)) {
                mWebView.loadUrl(rightBtn2Callbackjs);
            }
        }
    };

    View.OnClickListener titleBtnCallbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("titleBtnCallbackjs == " + titleBtnCallbackjs);
            if (!TextUtils.isEmpty(titleBtnCallbackjs)) {
                mWebView.loadUrl(titleBtnCallbackjs);
            }
        }
    };


    /**
     * Replaces the tab area with the search box and hides the normal header layout. Without a
     * page-supplied label, the right text falls back to a fixed label.
     */
    private void setSearchHeader(String rightStr, String hintStr, final String searchJavaScriptString, final String suggestJavaScriptString, final String rightJavaScriptString, final String focusJavaScriptString, String direction) {
        tabView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        tabHeader.setHeaderLayVisibility(View.GONE);
        if (!TextUtils.isEmpty(rightStr)) {
            tabHeader.setRightText(rightStr);
        } else {
            tabHeader.setRightText("搜索");
        }
        if (!TextUtils.isEmpty(hintStr)) {
            tabHeader.setSearchHint(hintStr);
        }


        // A right script takes priority: the right label then runs it, while the search script is
        // kept for the keyboard search action. Without a right script, the label runs the search
        // with the typed text. If neither is given, the previous click behaviour and
        // searchJavaScript stay.
        if (!TextUtils.isEmpty(rightJavaScriptString)) {
            rightJavaScript = "javascript:" + rightJavaScriptString + "()";
            tabHeader.setRightTextClickListener(rightClickListener);
            this.searchJavaScript = searchJavaScriptString;
        } else if (!TextUtils.isEmpty(searchJavaScriptString)) {
            this.searchJavaScript = searchJavaScriptString;
            tabHeader.setRightTextClickListener(searchClickListener);
        }

        // Each text change calls the suggest function with the current text as a quoted argument.
        // Nothing runs when no suggest function was given.
        tabHeader.setEditTextChangedListener(new TabHeader.EditTextChangedListener() {
            @Override
            public void onTextChanged(String str) {
                if (!TextUtils.isEmpty(suggestJavaScriptString)) {
                    String js = "javascript:" + suggestJavaScriptString + "(" + jsString(str) + ")";
                    Common.println("str:" + str + "::" + js);
                    mWebView.loadUrl(js);
                }
            }
        });

        // Runs the focus script on each touch of the search box. It returns false so the box still
        // handles the touch itself for focus and the cursor.
        tabHeader.setSearchEditOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!TextUtils.isEmpty(focusJavaScriptString)) {
                    String js = "javascript:" + focusJavaScriptString + "()";
                    mWebView.loadUrl(js);
                }
                return false;
            }
        });

        tabHeader.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. It hides the keyboard and calls
                // searchJavaScript with the typed text; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) tabHeader.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String js = "javascript:" + searchJavaScript + "(" + jsString(tabHeader.getSearchEditText()) + ")";
                    Common.println("suggestCallbackjs:" + suggestCallbackjs + ":searchCallbackjs:" + searchCallbackjs + ":rightJavaScriptString:" + rightJavaScriptString);
                    Common.println("js == " + js);
                    if (!TextUtils.isEmpty(js)) {
                        mWebView.loadUrl(js);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Holds a bare function name, unlike the full URLs in the fields below. Both the click
     * listener and the keyboard action wrap it with the typed text when they run.
     */
    private String searchJavaScript = "";
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String js = "javascript:" + searchJavaScript + "(" + jsString(tabHeader.getSearchEditText()) + ")";
            Common.println("js == " + js);
            if (!TextUtils.isEmpty(js)) {
                mWebView.loadUrl(js);
            }
        }
    };
    /**
     * Shared by the right text, right image and the search header's right label. Whichever
     * callback set it last decides what every one of them runs.
     */
    private String rightJavaScript = "";
    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("js == " + rightJavaScript);
            if (!TextUtils.isEmpty(rightJavaScript)) {
                mWebView.loadUrl(rightJavaScript);
            }
        }
    };
    private String rightJavaScriptTwo = "";
    View.OnClickListener rightTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("js == " + rightJavaScriptTwo);
            if (!TextUtils.isEmpty(rightJavaScriptTwo)) {
                mWebView.loadUrl(rightJavaScriptTwo);
            }
        }
    };
    /**
     * Shared by the left text, the left text with image and the left image, so the most recent
     * left callback decides what they run.
     */
    private String leftJavaScript = "";
    View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("js == " + leftJavaScript);
            if (!TextUtils.isEmpty(leftJavaScript)) {
                mWebView.loadUrl(leftJavaScript);
            }
        }
    };
    private String leftJavaScriptTwo = "";
    View.OnClickListener leftTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Common.println("js == " + leftJavaScriptTwo);
            if (!TextUtils.isEmpty(leftJavaScriptTwo)) {
                mWebView.loadUrl(leftJavaScriptTwo);
            }
        }
    };

    /**
     * JSONObject.quote returns a double-quoted literal with quotes and backslashes escaped, so
     * user text cannot end the argument early. For example, a"b becomes "a\"b". U+2028 and U+2029
     * are escaped as well, because JSON leaves them raw while older JavaScript treats them as line
     * breaks inside a string.
     */
    private static String jsString(String value) {
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * On success the bitmap is set and the image and optional container are made visible. Errors
     * are ignored, so a failed download leaves both views in their previous state.
     */
    private void downImageView(final ImageView img, final View view, String imgBg) {
        DownImage.getInstance(mActivity).singleDownloadImg(imgBg, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                Common.println("getBitmap:" + response.getBitmap());
                if (response.getBitmap() != null) {
                    img.setImageBitmap(response.getBitmap());
                    img.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * 定义Fragment生命周期回调接口
     */
    public interface OnFragmentCreateCompleted {
        /**
         * Called from onViewCreated once the views are bound, before the WebViewAchieve exists.
         */
        public void onFragmentCreateCompleted();
    }

    /* 获取商场列表 */
    private void getMallList() {
        // The city chosen in the mall list is shown once without a request. Because the flag is
        // then cleared, a later initHeader, such as after a timeout retry, fetches the list.
        if (isFromMallList) {
            tabAppHeader.setLeftLocationWithImg(cityName, ContextCompat.getDrawable(mActivity, R.drawable.ic_main_location), ContextCompat.getDrawable(mActivity, R.drawable.ic_header_arrow));
            isFromMallList = false;
            return;
        }
        // The request body is {"mallid": current mall id}. If the put fails, an empty object is
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mallid", Common.getMid(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs asynchronously and errors are only logged, so the header keeps whatever
        // location text it had.
        new WebAPI(mActivity).requestPostJson(Constant.GET_MALL_LIST, jsonObject, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Common.println("GET_WHITE_LIST error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                Common.println("readMessage:" + response);
                try {
                    JSONObject result = new JSONObject(response);
                    // A reply counts as success only when "m" is 1. The "d" object is stored
                    // through MallListDB before it is parsed and a mall is selected.
                    if (result.has("m") && result.optInt("m") == 1) {
                        JSONObject mallList = result.optJSONObject("d");
                        new MallListDB(mActivity).insertMallListInfo(mallList.toString());
                        getMallListData(mallList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one SortModel per "MallList" entry with its ID, Name and optional Location, then
     * chooses a mall and reloads the page if the mall changed.
     */
    private void getMallListData(JSONObject jsonObject) {
        try {
            SourceDateList = new ArrayList<SortModel>();
            BaiduLocationAPI mBaidu = BaiduLocationAPI.getInstance(mActivity);
            if (mBaidu.mBDLocation != null) {
                Common.println("mBaidu.mBDLocation != null");
                currentLa = mBaidu.mBDLocation.getLatitude();
                currentLo = mBaidu.mBDLocation.getLongitude();
            }
            Common.println("currentLo = " + currentLo);
            Common.println("currentLa = " + currentLa);
            JSONArray mallListArray = jsonObject.optJSONArray("MallList");
            for (int j = 0; j < mallListArray.length(); j++) {
                SortModel model = new SortModel();
                model.setMid(mallListArray.getJSONObject(j).optString("ID"));
                model.setName(mallListArray.getJSONObject(j).optString("Name"));
                // A mall without "Location" keeps 0,0 coordinates. The distance is set only when
                // both the device position and the mall position are non-zero.
                double mallLatitude = 0d, mallLongitude = 0d;
                if (mallListArray.getJSONObject(j).has("Location")) {
                    mallLatitude = mallListArray.getJSONObject(j).optJSONObject("Location").optDouble("latitude");
                    mallLongitude = mallListArray.getJSONObject(j).optJSONObject("Location").optDouble("longitude");
                }
                model.setLatitude(mallLatitude);
                model.setLongitude(mallLongitude);
                if (currentLo != 0d && currentLa != 0d && mallLongitude != 0d && mallLatitude != 0d) {
                    double distance = Common.getDistance(currentLo, currentLa, mallLongitude, mallLatitude);
                    model.setDistance(distance);
                }
                SourceDateList.add(model);
            }
            if (SourceDateList.size() > 0) {
                // The search starts from the first entry's distance, and a later entry replaces it
                // only when it is strictly smaller. On a tie, the earliest entry wins. In id
                // mode, when nothing matches, position keeps the value it had before this call,
                // because it is a field and is not reset for that mode.
                minDistance = SourceDateList.get(0).getDistance();
                // Location mode starts from the first entry, so position always points at an
                // existing mall when the search begins.
                if (isNeedLocationMall) {
                    position = 0;
                }
                for (int k = 0; k < SourceDateList.size(); k++) {
                    if (isNeedLocationMall) {
                        if ((SourceDateList.get(k).getDistance()) < minDistance) {
                            minDistance = SourceDateList.get(k).getDistance();
                            position = k;
                        }
                    } else {
                        // Id mode has no break, so when several entries share the stored id, the
                        // last one wins.
                        if (MallData.getMid(mActivity).equals(SourceDateList.get(k).getMid())) {
                            position = k;
                        }
                    }
                }
                // The chosen mall's name goes into the location header whether or not the mall
                // changed.
                String getPositionMid = SourceDateList.get(position).getMid();
                String getPositionName = SourceDateList.get(position).getName();

                tabAppHeader.setLeftLocationWithImg(getPositionName, ContextCompat.getDrawable(mActivity, R.drawable.ic_main_location), ContextCompat.getDrawable(mActivity, R.drawable.ic_header_arrow));
                // The mall is switched only when the chosen id differs from the current one. The
                // new id is stored, and the home URL is rebuilt from the first tab's "url_pre" by
                // deleting "-##" and replacing every "mid". For example, "a-##/mid" with id 42
                // becomes "a/42". The page then reloads through initUrl.
                if (!getPositionMid.equals(Common.getMid(mActivity))) {
                    MallData.setMid(mActivity, getPositionMid);
                    JSONObject tabJSONObject = Common.getTabJsonObject(mActivity);
                    JSONArray array = tabJSONObject.optJSONArray("d");
                    JSONObject object = array.optJSONObject(0);
                    String homeUrl = object.optString("url_pre").replace("-##", "").replace("mid", getPositionMid);
                    url = homeUrl;
                    mWebView.loadUrl(mBaseOtherWebView.initUrl(url));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
