/*
 * Shows the mall tab in one of two ways, chosen by the number Common.checkMall returns when the
 * fragment's activity is created. With 89, a TemplateFour view is built from the tab URL and
 * placed under a header, and a loading page stays visible until progress reaches 100. With 15, the
 * plain WebView is used instead. A logged-in user first gets an address from a POST to
 * Constant.WFJ_AUTH; otherwise the default address is loaded. onCreateView must run first because
 * both paths use the views it caches.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileMallWebViewFragment extends Fragment implements View.OnClickListener {

    private View view;
    private WebView webview;
    private Activity mActivity;
    /**
     * Default address, used by the plain WebView path unless the auth response or getTabUrl
     * replaces it.
     */
    private String url = "http://www.mall.example";
    private LoadingDialog dialog;
    private TemplateFour templateFour;
    private LinearLayout webViewLin;

    private LoadingView loadingpage;

    private Header header;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new LoadingDialog();
        // checkMall is called once per test. Both tests are independent ifs, so a value other than
        // 89 or 15 leaves every view in its layout default and loads nothing.
        if (Common.checkMall(getActivity()) == 89) {
            loadingpage.setShowLoading(true);
            url = Common.getTabUrl(mActivity, HomeWidgetUtil.TAB_MOBILE_MALL);
            header.setVisibility(View.VISIBLE);
            webViewLin.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            // Tapping the failure state runs setData again, which builds a new TemplateFour and
            // appends its view to webViewLin.
            loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setData();
                }
            });
            setData();
            // Only this branch sets templateFour, which onClick later uses when the back button in
            // the header is pressed.
            header.setLeftClickListener(this);
        }
        if (Common.checkMall(getActivity()) == 15) {
            webViewLin.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            if (UserUtil.isLogin(mActivity)) {
                wfjAuth();
            } else {
                setView();
            }
        }
    }


    private void setData() {
        Common.println("MobileMallWebViewFragment传入的url == " + url);
        templateFour = new TemplateFour(mActivity);
        // The view returned by initTemplateFour is added to the container, while TemplateFour
        // itself handles the page. Title changes are copied into the header text.
        webViewLin.addView(templateFour.initTemplateFour(url, false, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progress) {
                Common.println("progress:" + progress);
                // The loading page is hidden only at exactly 100; lower progress values are just
                // logged.
                if (progress == 100) {
                    loadingpage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {

            }
        }, new TemplateFour.ITitleChangedLinstener() {
            @Override
            public void onTitleChanged(String title) {
                header.setHeaderText(title);
            }
        }));

    }

    /**
     * Posts the value from UserData.getUserPwd under key "p", logging only a masked line. If the
     * response has m equal to 1, its url field replaces the address and the page is loaded. Any
     * other m value, or unparsable JSON, loads nothing. A network error closes the dialog and
     * falls back to setView with the current address.
     */
    public void wfjAuth() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", UserData.getUserPwd(mActivity));
        Common.println("p == ***");
        WebAPI.getInstance(mActivity).requestPost(Constant.WFJ_AUTH, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Common.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.optInt("m") == 1) {
                        url = jsonObject.getString("url");
                        Common.println("url == " + url);
                        setView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.progressDialogClose();
                setView();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onActivityCreated, so mActivity and all the cached views are ready by the
        // time either mall path uses them.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.mobile_mall, container, false);
        webview = (WebView) view.findViewById(R.id.webView);
        webViewLin = (LinearLayout) view.findViewById(R.id.webview_lin);
        loadingpage = (LoadingView) view.findViewById(R.id.loadingpage);
        header = (Header) view.findViewById(R.id.header);
        return view;
    }

    public void setView() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);

        // The dialog stays open until onPageFinished closes it. Cancelling it does not stop the
        // load.
        dialog.progressDialogShow(mActivity, getResources().getString(R.string.mobile_mall_webview_fragment_loading), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                MainActivity act = (MainActivity) getActivity();
            }
        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress expects a value from 0 to 10000, so WebView progress is
                // scaled by 100. For example, 45 becomes 4500.
                mActivity.setProgress(newProgress * 100);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Every link is loaded in this same WebView, so the user never leaves the fragment
                // for a browser.
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


            public void onPageFinished(WebView view, String url) {
                dialog.progressDialogClose();
                super.onPageFinished(view, url);
            }

        });

        webview.loadUrl(url);

    }

    /**
     * Lets the hosting screen ask whether the plain WebView has history before it decides to call
     * goBack.
     */
    public boolean canGoBack() {
        Common.println("" + webview.canGoBack());
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
                templateFour.loadHomeUrl();
                break;

            default:
                break;
        }
    }

}
