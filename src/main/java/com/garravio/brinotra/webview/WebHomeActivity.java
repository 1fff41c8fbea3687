/*
 * Runs a home screen whose tabs are defined and selected by a web page in a WebView, while each
 * tab's content lives in a native fragment in one of six stacked containers. onCreate inflates the
 * layout, getView binds the containers and the WebView, and initWebView sets up the WebView and
 * loads the tab-host page. When loading finishes, a page script runs, and the page reports its tab
 * list through onTabArrayInfo; that list is stored in tabJsonArray and the first tab is shown.
 * Later selections come from the page through onTabSelect, or from other code through
 * setTabSelectFromFragment by tab tag. Both paths end in setFragment, which reads tabJsonArray, so
 * no selection can be handled before the tab list has arrived.
 */
package com.garravio.brinotra.webview;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONException;

public class WebHomeActivity extends BaseFragmentActivity {
    /**
     * Holds one fragment per container. Each is created on first selection and then kept, so
     * switching back to a tab reuses its fragment unless a refresh is requested.
     */
    private WebFragmentForHome	fragmentOne;
    private WebFragmentForHome	fragmentTwo;
    private WebFragmentForHome	fragmentThree;
    private WebFragmentForHome	fragmentFour;
    private WebFragmentForHome	fragmentFive;
    private WebFragmentForHome	fragmentSix;

    /**
     * Containers for the six tab positions; after setFragment runs, at most one of them is
     * visible.
     */
    private FrameLayout				mianTabOne;
    private FrameLayout				mianTabTwo;
    private FrameLayout				mianTabThree;
    private FrameLayout				mianTabFour;
    private FrameLayout				mianTabFive;
    private FrameLayout				mianTabSix;

    private WebView	webHomeTab;
    private FragmentTransaction ft;
    /**
     * Stays null until the page reports its tabs. Each element is an object with "index", "tabTag"
     * and "url", and array positions 0 to 5 map to containers one to six in order.
     */
    private JSONArray tabJsonArray;
    /**
     * Tab-host page, loaded once at the end of initWebView.
     */
    private String url = "http://gis.api.tabs.example/backup/lydw/calibrationPoints/tabHost.html";
    /**
     * Created while the activity is constructed, so runnables posted to it run on the main
     * thread's looper.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_home_activity);
        getView();
    }

    private void getView() {
        mianTabOne = (FrameLayout) findViewById(R.id.main_tab_one);
        mianTabTwo = (FrameLayout) findViewById(R.id.main_tab_two);
        mianTabThree = (FrameLayout) findViewById(R.id.main_tab_three);
        mianTabFour = (FrameLayout) findViewById(R.id.main_tab_four);
        mianTabFive = (FrameLayout) findViewById(R.id.main_tab_five);
        mianTabSix = (FrameLayout) findViewById(R.id.main_tab_six);
        webHomeTab = (WebView) findViewById(R.id.main_tab_web);
        initWebView();
    }

    /**
     * Hides all six containers, then compares index with each element's "index", in array order,
     * and the first match wins. For example, with indexes "a", "b" and index "b", position 0
     * fails, position 1 matches, and container two is shown. When none of the entries match, every
     * container stays hidden and an empty transaction is committed.
     */
    private void setFragment(String index, String tabTag, String isNeedRefresh) {
        mianTabOne.setVisibility(View.GONE);
        mianTabTwo.setVisibility(View.GONE);
        mianTabThree.setVisibility(View.GONE);
        mianTabFour.setVisibility(View.GONE);
        mianTabFive.setVisibility(View.GONE);
        mianTabSix.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (index.equals(tabJsonArray.optJSONObject(0).optString("index"))) {
            mianTabOne.setVisibility(View.VISIBLE);
            // A new fragment is built only when none exists or isNeedRefresh is exactly "true".
            // The check is case-sensitive, so "TRUE" keeps the existing fragment. The new fragment
            // receives that entry's "url" as an argument and replaces the container's content
            // under tabTag.
            if (fragmentOne == null || isNeedRefresh.equals("true")) {
                fragmentOne = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(0).optString("url"));
                fragmentOne.setArguments(bundle);
                ft.replace(R.id.main_tab_one, fragmentOne, tabTag);
            }
        } else if (index.equals(tabJsonArray.optJSONObject(1).optString("index"))) {
            mianTabTwo.setVisibility(View.VISIBLE);
            if (fragmentTwo == null || isNeedRefresh.equals("true")) {
                fragmentTwo = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(1).optString("url"));
                fragmentTwo.setArguments(bundle);
                ft.replace(R.id.main_tab_two, fragmentTwo, tabTag);
            }
        } else if (index.equals(tabJsonArray.optJSONObject(2).optString("index"))) {
            mianTabThree.setVisibility(View.VISIBLE);
            if (fragmentThree == null || isNeedRefresh.equals("true")) {
                fragmentThree = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(2).optString("url"));
                fragmentThree.setArguments(bundle);
                ft.replace(R.id.main_tab_three, fragmentThree, tabTag);
            }
        } else if (index.equals(tabJsonArray.optJSONObject(3).optString("index"))) {
            mianTabFour.setVisibility(View.VISIBLE);
            if (fragmentFour == null || isNeedRefresh.equals("true")) {
                fragmentFour = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(3).optString("url"));
                fragmentFour.setArguments(bundle);
                ft.replace(R.id.main_tab_four, fragmentFour, tabTag);
            }
        } else if (index.equals(tabJsonArray.optJSONObject(4).optString("index"))) {
            mianTabFive.setVisibility(View.VISIBLE);
            if (fragmentFive == null || isNeedRefresh.equals("true")) {
                fragmentFive = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(4).optString("url"));
                fragmentFive.setArguments(bundle);
                ft.replace(R.id.main_tab_five, fragmentFive, tabTag);
            }
        } else if (index.equals(tabJsonArray.optJSONObject(5).optString("index"))) {
            mianTabSix.setVisibility(View.VISIBLE);
            if (fragmentSix == null || isNeedRefresh.equals("true")) {
                fragmentSix = new WebFragmentForHome();
                Bundle bundle = new Bundle();
                bundle.putString("url", tabJsonArray.optJSONObject(5).optString("url"));
                fragmentSix.setArguments(bundle);
                ft.replace(R.id.main_tab_six, fragmentSix, tabTag);
            }
        }
        // Commits even if the activity has already saved its state. These calls arrive through
        // posted runnables that may run after onSaveInstanceState, and at that point commit()
        // would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    /**
     * Scans the whole array and calls setFragment with the index of every element whose "tabTag"
     * equals tabTag. If two elements share a tag, both are applied and the later one decides which
     * container ends up visible.
     */
    public void setTabSelectFromFragment(final String url, final String tabTag, String isNeedRefresh) {
        Common.println("tabArray == " + tabJsonArray);
        Common.println("url == " + url + ",tabTag = " + tabTag + ",isNeedrefresh = " + isNeedRefresh);
        for (int i = 0; i < tabJsonArray.length(); i++) {
            if (tabTag.equals(tabJsonArray.optJSONObject(i).optString("tabTag"))) {
                String index = tabJsonArray.optJSONObject(i).optString("index");
                setFragment(index, tabTag, isNeedRefresh);
            }
        }
    }

    private void initWebView() {
        // JavaScript must be on for both the bridge object and the script that onPageFinished
        // runs. The wide viewport combined with overview mode scales the page to the view's width.
        webHomeTab.getSettings().setJavaScriptEnabled(true);
        webHomeTab.getSettings().setSupportZoom(false);
        webHomeTab.getSettings().setBuiltInZoomControls(false);
        webHomeTab.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webHomeTab.getSettings().setLoadWithOverviewMode(true);
        webHomeTab.getSettings().setUseWideViewPort(true);
        webHomeTab.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 打开本地DOM存储
        webHomeTab.getSettings().setDomStorageEnabled(true);
        // 注册JS调用类名
        webHomeTab.addJavascriptInterface(new JavaScriptInterface(), "BrinotraJavaScriptInterface");
        webHomeTab.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Common.println("ssssssssssssssssss");
                // Calls the page's saveTabArrayInfo function each time a page load finishes. The
                // tab list reaches native code only through the bridge's onTabArrayInfo.
                String saveTabsScript = "javascript:saveTabArrayInfo()";
                webHomeTab.loadUrl(saveTabsScript);
            }

        });
        webHomeTab.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // The bridge and both clients are registered before this load starts, so they are already
        // in place when the page runs its scripts.
        webHomeTab.loadUrl(url);
    }

    /**
     * Its methods are exposed to page scripts under the name "BrinotraJavaScriptInterface". The
     * WebView calls them on its own background thread, not on the main thread.
     */
    final class JavaScriptInterface {
        // JS回到原生，并传递3个参数，分别为selTabIndex,tabOpentag,isNeedrefresh
        @JavascriptInterface
        public void onTabSelect(final String index, final String tabTag, final String isNeedRefresh) {
            // Moves the work onto the main thread, because changing view visibility and running
            // fragment transactions must happen there.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Common.println("index = " + index);
                    Common.println("tabTag = " + tabTag);
                    Common.println("isNeedRefresh = " + isNeedRefresh);
                    setFragment(index, tabTag, isNeedRefresh);
                }
            });

        }

        // 获取页面传递过来的TabArray
        @JavascriptInterface
        public void onTabArrayInfo(final String tabJasonArraySring) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Replaces any earlier list, then shows the first element's tab with
                        // refresh "false", so a fragment that already exists is kept. If the JSON
                        // is malformed, the exception is caught, tabJsonArray keeps its old value
                        // and no tab changes.
                        tabJsonArray = new JSONArray(tabJasonArraySring);
                        Common.println("tabArray == " + tabJsonArray);
                        String index = tabJsonArray.optJSONObject(0).optString("index");
                        String tabTag = tabJsonArray.optJSONObject(0).optString("tabTag");
                        setFragment(index, tabTag, "false");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
