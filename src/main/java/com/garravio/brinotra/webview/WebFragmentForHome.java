/*
 * Shows one home tab as a web page whose address comes from the fragment arguments. onViewCreated
 * binds the host activity, the WebView and the progress bar. onActivityCreated, which runs after
 * it, reads the url, opens a loading dialog and hands everything to WebViewAchieve. Of the
 * listeners passed in, only the item click, progress and tab-select callbacks act. Progress
 * reaching 100 closes the dialog and hides the bar.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONObject;

public class WebFragmentForHome extends BaseFragment{
    private WebView mWebView;

    private String url;

    public TextView noDataText;

    private LoadingDialog dialog;
    private ProgressBar progressbar;

    /**
     * Set in onViewCreated and used as the dialog context and as the WebHomeActivity target in tab
     * selection.
     */
    private Activity mActivity;
    private View view;
    private StartActivityUtil startActivityUtil;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_fragment_for_home;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here; a missing "url" key yields an empty string.
        url = getArguments().getString("url","");
        // Runs after onViewCreated, so mActivity and mWebView are already set when setData uses
        // them.
        setView();
        setData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mActivity = getActivity();
        startActivityUtil = new StartActivityUtil(mActivity);
        mWebView = (WebView) view.findViewById(R.id.webView);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // Matches the 0–100 progress reported to onDataLoadCompleted.
        progressbar.setMax(100);

    }

    public void setView(){
        dialog = new LoadingDialog();
        dialog.progressDialogShow(
                mActivity,
                getResources().getString(R.string.service_webview_fragment_loading),
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
    }

    private void setData() {
        // WebViewAchieve drives the WebView and reports page events through the listeners given
        // here; those with empty bodies have no effect in this fragment.
        new WebViewAchieve(
                mActivity,
                mWebView,
                url,
                new HomeWidgetUtil.IClickListener() {
                    @Override
                    public void clickListener(JSONObject mObject) {
                        // The clicked item's JSON goes to StartActivityUtil with a null second
                        // argument.
                        startActivityUtil.startActivity(mObject, null);
                    }
                }, new TemplateFour.IDataLoadCompletedLinstener() {
                    @Override
                    public void onHXServiceLinstener(String haveHXService,
                                                     String im) {
                    }

                    @Override
                    public void onDataLoadCompleted(int progress) {
                        // The progress bar tracks every report, but the dialog stays open until
                        // the value is exactly 100.
                        progressbar.setProgress(progress);
                        if (progress == 100) {
                            dialog.progressDialogClose();
                            // The bar is hidden for good once loading completes; it is not shown
                            // again for later loads in this fragment.
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                }, new TemplateFour.ITitleChangedLinstener() {
            // Title, share and header callbacks are all empty, so requests from the page to change
            // the header or share content do nothing here.
            @Override
            public void onTitleChanged(String title) {
            }
        }, new WebViewAchieve.IShareListener() {
            @Override
            public void onShare(String sr, String wr, String wu,
                                String au, String imgUrl, String title,
                                String callbackFunctionNameJs) {
            }
        }, new WebViewAchieve.OnHeaderInitListener() {
            @Override
            public void onHeaderInit(String title, String rightBtnTxt,
                                     String rightBtnTxtImg, String rightBtnTxtImgLocation,
                                     String rightBtnImg, String rightBtn2Txt,
                                     String rightBtn2Img, String haveLine,
                                     String lineColor, String lineImg,
                                     String rightBtnCallback, String rightBtn2Callback,
                                     String titleBtnCallback, String backToHome,
                                     String isLSJhome) {
            }

            @Override
            public void onHeaderRightText(String rightStr, String rightJavaScript) {
            }

            @Override
            public void onHeaderRightTextWithImg(String rightStr,
                                                 String rightImg,
                                                 String rightJavaScript,
                                                 String location) {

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
            public void onHeaderLeftTextWithImg(String leftStr, String leftImg,
                                                String rightJavaScript, String location) {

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
            public void onSearchHeader(String hintStr, String rightStr,
                                       String rightImg, String suggestJavaScript,
                                       String rightJavaScript) {
            }

            @Override
            public void onHeaderTabInit(String tabJsonString) {
            }

            @Override
            public void onHeaderLineInit(String isHaveLine, String lineColor, String lineImg) {

            }

            // The scroll value for a transparent header is ignored as well.
            @Override
            public void onHeaderTransparent(int scrollValue) {

            }
        }, new WebViewAchieve.OnHomeTabListener() {
            @Override
            public void onHomeTabSelect(String url, String tabTag,
                                        String isNeedRefresh) {
                // Tab selection is logged, then forwarded to the host activity.
                Common.println("url == " + url + ",tabTag = " + tabTag + ",isNeedrefresh = " + isNeedRefresh);
                // This cast requires the host to be a WebHomeActivity; any other host throws a
                // ClassCastException here.
                WebHomeActivity webHomeActivity = (WebHomeActivity) mActivity;
                // The host activity receives the url, tag and refresh flag unchanged.
                webHomeActivity.setTabSelectFromFragment(url, tabTag, isNeedRefresh);

            }
        });
    }
}
