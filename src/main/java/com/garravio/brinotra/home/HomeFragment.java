/*
 * Builds the home screen: it inflates a layout and fills either a plain linear container (when
 * Common.checkMall returns 203) or a pull-to-refresh scroll view with widgets from HomeModule,
 * driven by a JSON config array that the module passes back. The header's text, icons, colours and
 * click targets are set by chains of mall checks, and scroll offset later changes its alpha and
 * colour scheme. When Wi-Fi auth is enabled, wifiAuth chooses one of three flows by mall type;
 * each ends in authResult and HomeModule.setWifiAuthInfo updates, or in wifiAuthSuccess, which
 * shows the web template and rebuilds content. Widget clicks are reshaped by ReconstructionUtil
 * and passed to the IStartItem callback.
 */
package com.garravio.brinotra.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.GroupConfig;
import com.garravio.brinotra.config.HomeMaskConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.PortalData;
import com.garravio.brinotra.data.ServiceUrlData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.internet.WifiAuthActivityV3;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.BackgroundUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.TimeUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.BjjrjUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.header.HeaderHome;
import com.garravio.brinotra.widget.home.HomeModule;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.PromotionsUtil;
import com.garravio.brinotra.widget.home.PromotionsWidget;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.home.TemplateOne;
import com.garravio.brinotra.widget.home.TemplateTwo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class HomeFragment extends Fragment {

    /**
     * Last mall name read from MallInfoDB; the scroll listener reuses it, with a trailing space
     * added, each time it redraws the header text.
     */
    private String mallName = "";
    /**
     * Counts failed MCAppPortalAuth config requests. The error listener calls wifiAuth again while
     * this is below 6, so at most six retries follow the first attempt; nothing here resets it, so
     * the limit covers the fragment's whole lifetime.
     */
    private int portalConfigRetries = 0;
    private Activity mActivity;
    private View view;

    /**
     * Wi-Fi name from the latest auth flow, taken from the listener or from the server config; the
     * follow-up portal requests and wifiAuthSuccess pass it to authResult and setWifiAuthInfo.
     */
    private String SSID = "";
    private ScrollViewForHorizontalV2 scrollview;
    private LinearLayout linearLayout;
    private HomeModule homeModule;
    private RelativeLayout wifiRel;
    private View moveView;
    private TextView wifiMessage;
    private ImageView wifiClose;
    private LoadingView mLoadingView;

    /**
     * Set to true by setConfigData when any config entry is a web view; promotions then stop
     * ending the pull-to-refresh, which is left to the web template reaching load 100. Nothing
     * sets it back to false.
     */
    private boolean isHaveWebView = false;
    private View.OnClickListener headerLeftClicklistener;
    private View.OnClickListener headerRightClicklistener;
    /**
     * Receives the JSON of every tapped home item; the click listeners call it with no null check,
     * so it must be supplied through the three-argument constructor.
     */
    public IStartItem callback;
    private HeaderHome header;

    /**
     * Receives Wi-Fi auth state as (isAuthRequired, isConnectionAuthWifi, ssid). Several call
     * sites use it without a null check, so set it with setAuthResult before wifiAuth runs.
     */
    public AuthResult authResult;

    /**
     * Leaves callback and both header listeners null; a fragment built this way must not reach
     * code that invokes callback.
     */
    public HomeFragment() {

    }

    /**
     * Keeps the item callback and the two header click listeners; setupViews and setMallName
     * attach the listeners to the header later.
     */
    public HomeFragment(IStartItem callback,
                        View.OnClickListener headerLeftClicklistener,
                        View.OnClickListener headerRightClicklistener) {
        this.callback = callback;
        this.headerLeftClicklistener = headerLeftClicklistener;
        this.headerRightClicklistener = headerRightClicklistener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity and homeModule are created here, before onActivityCreated, because setupViews,
        // initScroll and every later step rely on both.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.home_fragment_v2, container, false);
        homeModule = new HomeModule(mActivity);
        return view;
    }

    /**
     * Runs the start-up sequence in a fixed order: views are bound first because every later step
     * touches the header, scroll view or Wi-Fi banner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // Mall 203 builds content in the linear container; the others get a full scroll view
        // reset, since initScroll(false) clears and re-inits the view.
        if (Common.checkMall(mActivity) == 203) {
            initLinerlayout();
        } else {
            initScroll(false);
        }
        // Runs after setupViews, which set a blank name, so the header gets its real name and icon
        // once the stored mall info is known.
        setMallNameAndIcon();
        if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
            wifiAuth();
        }
        // Both config fetches are independent and asynchronous; their results land in
        // ServiceUrlData and are not awaited here.
        getServiceManagerUrl();
        getPalmService();
    }

    /**
     * Posts key ServiceManager to the configs endpoint; only when the reply has m == 1 is the raw
     * d string stored through ServiceUrlData. Other m values, network errors and malformed JSON
     * leave any stored value as it was.
     */
    public void getServiceManagerUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "ServiceManager");
        WebAPI.getInstance(mActivity).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.optInt("m") == 1) {
                        String d = jsonObject.optString("d");
                        ServiceUrlData.setserviceManage(mActivity, d);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    /**
     * Same request pattern as getServiceManagerUrl with key PalmService; the d string is stored
     * only when m == 1, and failures are ignored.
     */
    public void getPalmService() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "PalmService");
        WebAPI.getInstance(mActivity).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.optInt("m") == 1) {
                        String d = jsonObject.optString("d");
                        ServiceUrlData.setpalmService(mActivity, d);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    /**
     * Requires the fragment to be attached: getActivity() is dereferenced directly, so calling
     * this after detach would throw.
     */
    private BrinotraApplication getBrinotraApplication() {
        return (BrinotraApplication) getActivity().getApplication();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the app-wide background flag only when the process is really out of the foreground,
        // so stopping this fragment for another in-app screen leaves it clear.
        if (!BackgroundUtil.isMyProcessInTheForeground(getActivity())) {
            Common.println("app切换到后台");
            getBrinotraApplication().setMyProcessInTheBackground(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a true return from the background, as flagged in onStop; the flag is
        // cleared first so later resumes do not reload again.
        if (getBrinotraApplication().isMyProcessInTheBackground()) {
            Common.println("app 从后台切换到前台");
            getBrinotraApplication().setMyProcessInTheBackground(false);
            refreshData();
        }
    }

    /**
     * Binds the views and sets the mall-independent header parts; it must run before
     * setMallNameAndIcon and wifiAuth, which write into these views.
     */
    private void setupViews() {
        scrollview = view.findViewById(R.id.scrollview);
        linearLayout = view.findViewById(R.id.linear_layout);
        wifiRel = view.findViewById(R.id.wifi_rel);
        moveView = view.findViewById(R.id.move_view);
        wifiMessage = view.findViewById(R.id.wifi_message);
        wifiClose = view.findViewById(R.id.wifi_close);
        header = view.findViewById(R.id.header_home);
        header.setRightClickListener(headerRightClicklistener);
        // Mall 185 hides the left header image; every other mall gets the default head icon at
        // 40dp by 40dp until setMallIcon replaces it.
        if (Common.checkMall(mActivity) == 185) {
            header.getLeftImg().setVisibility(View.GONE);
        } else {
            header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
        }
        if (Common.checkMall(mActivity) != 185) {
            header.setRightImg(R.drawable.qr_style);
        }
        // For malls that DlhlgcUtil.isDlhlgcByMid matches, the whole header is hidden, whatever
        // the mall-name logic sets later.
        if (DlhlgcUtil.isDlhlgcByMid(mActivity)) {
            header.setVisibility(View.GONE);
        }
        // Mall 203 shows the linear container and hides the scroll view, matching the branch
        // onActivityCreated and onReceiveData take for that mall.
        if (Common.checkMall(mActivity) == 203) {
            linearLayout.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
        }
        // Applies the mall-specific header styling with an empty name so the header is laid out
        // before mall info is read; setMallNameAndIcon calls it again with the real name.
        setMallName("");
        mLoadingView = view.findViewById(R.id.loadingpage);
    }

    public void setMallNameAndIcon() {
        // Does nothing when MallInfoDB has no record, which leaves the blank name from setupViews
        // in place. Each read builds a new MallInfoDB and queries again.
        if (new MallInfoDB(getActivity()).getMallInfo() != null) {
            mallName = new MallInfoDB(getActivity()).getMallInfo().getName();
            setMallName(new MallInfoDB(getActivity()).getMallInfo().getName());
            // Mall 255 uses a fixed bundled drawable sized 100dp by 270dp instead of downloading
            // the stored icon URL.
            if (Common.checkMall(mActivity) == 255) {
                header.setLeftImg(R.drawable.ic_rd_head, Common.dip2px(mActivity, 100), Common.dip2px(mActivity, 270));
            } else {
                setMallIcon(new MallInfoDB(getActivity()).getMallInfo().getIcon());
            }
            // Mall 203 also asks HomeModule to draw the mall icon inside its own content, besides
            // the header icon set above.
            if (Common.checkMall(mActivity) == 203) {
                setMallsIcon();
            }
        }
    }

    private void setMallsIcon() {
        if (homeModule != null)
            homeModule.setMallIcon();
    }

    /**
     * WIFI认证
     */
    public void wifiAuth() {
        // Hides the web template before any branch runs; a branch shows it again only once it
        // finds that auth does not block access.
        if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
            homeModule.templateFourVisibility(View.GONE);
        }
        // Branches are tried in order: BjjrjUtil.isDlhlgcByMid, then CydycUtil.isCydycByMid, then
        // malls 185 or 97 with a network connection; any other mall only gets the hide above.
        if (BjjrjUtil.isDlhlgcByMid(mActivity)) {
            WifiAuthUtil util = new WifiAuthUtil(mActivity);
            util.getSSID(new WifiAuthUtil.IShowAuthViewListener() {
                @Override
                public void onShowAuth(boolean isAuthRequired, final boolean isConnectionAuthWifi, final String ssid) {
                    Common.println("isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
                    new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
                    // Template visibility by the two flags: no auth needed and not on the auth
                    // Wi-Fi shows it; auth needed and on the auth Wi-Fi hides it; the two mixed
                    // cases leave it as it was.
                    if (!isAuthRequired && !isConnectionAuthWifi) {
                        homeModule.templateFourVisibility(View.VISIBLE);
                    }
                    if (isAuthRequired && isConnectionAuthWifi) {
                        homeModule.templateFourVisibility(View.GONE);
                    }
                    // The banner appears only when a network name is known; its text is a prefix
                    // string, the name, then a suffix string.
                    if (!TextUtils.isEmpty(ssid)) {
                        wifiRel.setVisibility(View.VISIBLE);
                        wifiMessage.setText(mActivity.getResources().getString(R.string.home_fragment_click_add) + ssid + mActivity.getResources().getString(R.string.home_fragment_free_wife));
                        wifiClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The close icon asks for confirmation; only a callback type of 1
                                // hides the banner, and any other type leaves it showing.
                                new LoadingDialog().alertDialogCallback(mActivity, getResources().getString(R.string.home_fragment_no_connect_wife), getResources().getString(R.string.home_fragment_set) + ssid + getResources().getString(R.string.home_fragment_complete_connect), getResources().getString(R.string.home_fragment_confirm), new LoadingDialog.CallbackListener() {
                                    @Override
                                    public void callback(int type) {
                                        if (type == 1) {
                                            wifiRel.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                        // Already on the auth Wi-Fi with no auth needed counts as success at once,
                        // without waiting for a tap.
                        if (!isAuthRequired && isConnectionAuthWifi) {
                            wifiAuthSuccess();
                        }
                        wifiMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // A tap on the auth Wi-Fi completes at once; otherwise
                                // WifiAuthActivityV3 starts with the name and request code 0x0418,
                                // and onActivityResult looks only at its result code.
                                if (isConnectionAuthWifi) {
                                    wifiAuthSuccess();
                                } else {
                                    new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "不是认证的wifi走认证流程");
                                    Intent intent = new Intent(mActivity, WifiAuthActivityV3.class);
                                    intent.putExtra("ssid", ssid);
                                    startActivityForResult(intent, 0x0418);
                                }
                            }
                        });
                    }
                }

                // After automatic auth, reruns MainUtil.create on the activity's intent and then
                // reloads mall info, so the header name and icon update once the data arrives; the
                // other two listeners do nothing.
                public void onAutoAuthSuccess() {
                    new MainUtil(mActivity).create(mActivity.getIntent(), new MainUtil.IMallInfoListener() {
                        @Override
                        public void getMallInfo() {

                        }
                    });
                    new MallUtil().initMallInfo(mActivity, new MallUtil.IDataLoadCompletedLinstener() {
                        @Override
                        public void onDataLoadCompleted(JSONObject jsonObject) {
                            setMallNameAndIcon();
                        }
                    }, new MallUtil.MallConfigCompletedLinstener() {
                        @Override
                        public void onMallConfigCompleted() {

                        }
                    });
                }
            });
        } else if (CydycUtil.isCydycByMid(mActivity)) {
            if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
                homeModule.templateFourVisibility(View.GONE);
            }

            WifiAuthUtil util = new WifiAuthUtil(mActivity);
            util.getSSID(new WifiAuthUtil.IShowAuthViewListener() {
                @Override
                public void onShowAuth(boolean isAuthRequired, final boolean isConnectionAuthWifi, final String ssid) {

                    // Stored before branching so that later wifiAuthSuccess calls report the same
                    // network name.
                    SSID = ssid;
                    Common.println(":isAuthRequired:" + isAuthRequired + ":isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
                    new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + ":isAuthRequired:" + isAuthRequired + ":isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
                    // Three outcomes: not on the mall Wi-Fi hides the template and reports (true,
                    // false); on it without auth needed shows the template and succeeds; on it
                    // with auth needed hides it and reports (true, true). Both failing outcomes
                    // also show the internet mark.
                    if (!isConnectionAuthWifi) {         //没连接wifi
                        homeModule.templateFourVisibility(View.GONE);
                        new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "没连接商场的网络:");
                        authResult.onAuthResult(true, false, ssid);
                        homeModule.setWifiAuthInfo(true, false, ssid);
                        homeModule.setInitInternetMarkVisible();
                    } else if (!isAuthRequired) {    //不需要认证
                        new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "不需要认证");
                        homeModule.templateFourVisibility(View.VISIBLE);
                        wifiAuthSuccess();
                    } else {    //需要认证
                        homeModule.templateFourVisibility(View.GONE);
                        new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "需要认证:");
                        authResult.onAuthResult(true, true, ssid);
                        homeModule.setWifiAuthInfo(true, true, ssid);
                        homeModule.setInitInternetMarkVisible();
                    }
                }
            });
        } else if ((Common.checkMall(mActivity) == 185 || Common.checkMall(mActivity) == 97) && Common.isConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();
            Common.println("MALL_GET_CONFIGS");
            // The MCAppPortalAuth config gives both the expected Wi-Fi name and the portal URL;
            // the URL is saved through PortalData before the network check.
            map.put("key", "MCAppPortalAuth");
            WebAPI.getInstance(mActivity).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        Common.println("WIFI config == " + arg0);
                        int m = jsonObject.optInt("m");
                        if (jsonObject.optInt("m") == 1) {
                            String d = jsonObject.optString("d");
                            // The d field is itself a JSON string, so it is parsed a second time
                            // to read WifiName and portalUrl.
                            JSONObject jsonObject1 = new JSONObject(d);
                            String ssid = jsonObject1.optString("WifiName");
                            String url = jsonObject1.optString("portalUrl");
                            PortalData.setPortalUrl(mActivity, url);
                            new WifiAuthUtil(mActivity).saveLog("服务端获取到的SSID:" + ssid + ":本地获取到的SSID:" + SystemInfoUtil.getSSID(mActivity));
                            SSID = ssid;
                            Common.Toast(mActivity, "返回ssid:", ssid);
                            Common.println("wxc-test返回参数 = " + ssid);
                            // Uses a containment test on the locally reported SSID rather than
                            // equality: a local name of MallWifi-5F contains a server name of
                            // MallWifi and counts as connected.
                            if (SystemInfoUtil.getSSID(mActivity).contains(ssid)) {
                                new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "连接到了商场wifi:");
                                // Mid "275" checks auth state with mixcAuths; every other mid in
                                // this branch probes the saved portal URL through authMixc.
                                if(Common.getMid(mActivity).equals("275")){
                                    mixcAuths();
                                } else {
                                    authMixc(url);
                                }
                            } else {
                                Common.Toast(mActivity, "没连接商场的网络:", "");
                                Common.println("wxc-test返回参数 = 没连接商场的网络");
                                new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "没连接商场的网络:");
                                // Not on the mall network: reports (true, false, ssid) and shows
                                // the internet mark; the template stays hidden from the start of
                                // wifiAuth.
                                if (authResult != null)
                                    authResult.onAuthResult(true, false, ssid);
                                homeModule.setWifiAuthInfo(true, false, ssid);
                                homeModule.setInitInternetMarkVisible();
                            }
                        } else {
                            Common.Toast(mActivity, "没连接商场的网络:", "");
                            Common.println("wxc-test返回参数 = 没连接商场的网络");
                            new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG + "没连接商场的网络:");
                            if (authResult != null)
                                authResult.onAuthResult(true, false, "");
                            homeModule.setWifiAuthInfo(true, false, "");
                            homeModule.setInitInternetMarkVisible();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Common.println("wxc-test返回参数 = 请求超时");
                    // Each retry reruns all of wifiAuth, including the branch choice and the
                    // network check, so a lost connection during retries ends the loop. With
                    // portalConfigRetries at 6 the error is dropped.
                    if (portalConfigRetries < 6) {
                        portalConfigRetries++;
                        wifiAuth();
                    }
                }
            });
        }
    }

    /**
     * Asks the portal whether this device is online. errCode 0 reports (false, true) and
     * completes; any other code falls back to the mixcAuth probe. A reply without errCode reads as
     * 0 through optInt and counts as online.
     */
    private void authMixc(String url) {
        WebAPI.getInstance(mActivity).requestGet(url + TimeUtil.getUrl(mActivity), new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println("getUserOnline: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("errCode") == 0) {
                        authResult.onAuthResult(false, true, SSID);
                        homeModule.setWifiAuthInfo(false, true, SSID);
                        wifiAuthSuccess();
                    } else {
                        mixcAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, false);
    }

    /**
     * Posts the device's unique ID to a fixed URL with isAppClient=1. A trimmed body of exactly
     * "0" means auth is still required and reports (true, true); any other body, empty included,
     * is taken as authenticated and leads to wifiAuthSuccess.
     */
    private void mixcAuth() {
        Map<String, String> header = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost("http://www.baidu.com?isAppClient=1&uuid=" +
                SystemInfoUtil.getUniqueID(mActivity), header, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (!TextUtils.isEmpty(arg0))
                    arg0 = arg0.trim();
                Common.println("wxc-test返回参数:" + arg0);
                if (arg0.equals("0")) {
                    authResult.onAuthResult(true, true, SSID);
                    homeModule.setWifiAuthInfo(true, true, SSID);
                } else {
                    authResult.onAuthResult(false, true, SSID);
                    homeModule.setWifiAuthInfo(false, true, SSID);
                    wifiAuthSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Common.println("wxc-test-error返回参数:" + arg0.getMessage());
                String result = mActivity.getResources().getString(R.string.wifi_auth_setting_mixc_error);
            }
        });
    }

    /**
     * Reads the auth result page: a code of "auth success" reports (false, true) and completes;
     * any other code, or a missing one, falls through to mixcAuths.
     */
    private void authMixcs() {
        WebAPI.getInstance(mActivity).request(Request.Method.GET, "http://auth.wifi.com/getauthresult.html?href=" + TimeUtil.getUrl(mActivity), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Common.Toast(mActivity, "code", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if (code.equals("auth success")) {
                        authResult.onAuthResult(false, true, SSID);
                        homeModule.setWifiAuthInfo(false, true, SSID);
                        wifiAuthSuccess();
                    } else {
                        mixcAuths();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.println("失败:" + volleyError);
            }
        });
    }

    /**
     * Queries the auth endpoint: success true reports (false, true) and completes; false or a
     * missing key, which optBoolean reads as false, reports (true, true) and leaves the template
     * hidden. Request errors are ignored.
     */
    private void mixcAuths() {
        WebAPI.getInstance(mActivity).request(Request.Method.GET, "http://auth.wifi.com/wx.html?href=" + TimeUtil.getUrl(mActivity), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        authResult.onAuthResult(false, true, SSID);
                        homeModule.setWifiAuthInfo(false, true, SSID);
                        wifiAuthSuccess();
                    } else {
                        authResult.onAuthResult(true, true, SSID);
                        homeModule.setWifiAuthInfo(true, true, SSID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    public void setMallIcon(String mallIcoUrl) {
        Common.println("url===" + mallIcoUrl);
        // Downloads the icon scaled to a 40dp height; mall 185 ends with the left image hidden on
        // every path, and the others fall back to the default head icon when no bitmap comes back.
        DownImage.getInstance(mActivity).singleDownloadImgFullHeight(mallIcoUrl, Common.dip2px(mActivity, 40), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (Common.checkMall(mActivity) == 185) {
                    header.getLeftImg().setVisibility(View.GONE);
                } else {
                    header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                Common.println("arg0:" + arg0 + ":arg0.getBitmap():" + arg0.getBitmap());
                // Volley's ImageListener can be called first with an empty container while the
                // image is still loading, so the default icon shows until a second call delivers
                // the bitmap.
                if (arg0 != null && arg0.getBitmap() != null) {
                    // The bitmap's own pixel size is passed to the header, so the icon keeps the
                    // dimensions DownImage produced.
                    int w = arg0.getBitmap().getWidth();
                    int h = arg0.getBitmap().getHeight();
                    if (Common.checkMall(mActivity) == 185) {
                        header.getLeftImg().setVisibility(View.GONE);
                    } else {
                        header.setLeftImg(arg0.getBitmap(), w, h);
                    }
                } else {
                    if (Common.checkMall(mActivity) == 185) {
                        header.getLeftImg().setVisibility(View.GONE);
                    } else
                        header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
                }
            }
        });
    }

    /**
     * Styles the header through one if-else ladder in which the first matching check wins: group
     * malls first, then Xtj app type, then specific mids, then mall 255, with a default that shows
     * the name left-aligned and not clickable.
     */
    @SuppressLint("ResourceAsColor")
    private void setMallName(String mallName) {
        if (GroupConfig.isGroupMall(mActivity)) {
            // Xtj group malls use white text and a title background, make the name open
            // headerLeftClicklistener, and hide the right side after giving it a QR image.
            if (XtjUtil.isXtjByAppType(mActivity)) {
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName, R.color.white_text, R.drawable.ic_bottom_white);
                header.setHeaderBackground(R.drawable.cd_title);
                header.setLeftEnabled(true);
                header.setLeftClickListener(headerLeftClicklistener);
                header.setRightVisibility(View.GONE);
            } else if (Common.checkMall(mActivity) == 65) {
                header.setLeftVisibility(View.INVISIBLE);
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setHeaderBackground(R.drawable.cd_title);
                header.setHeaderText(mActivity, mallName, R.color.white_text, R.drawable.ic_bottom_white);
                header.setHeaderTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MallListActivity.class);
                        Common.println("startActivity:" + MallData.getCity(mActivity));
                        intent.putExtra("city", MallData.getCity(mActivity));
                        startActivityForResult(intent, 500);
                    }
                });

            } else {
                // Mid "115" only changes the background colour, then continues through the generic
                // group-mall styling below.
                if (Common.getMid(mActivity).equals("115")) {
                    header.setHeaderBackgroundColor(R.color.bg_dcc99c);
                }
                if (Common.checkMall(mActivity) == 185) {
                    header.setLineGone();
                    header.setHeaderBackgroundColor("#00000000");
                } else {
                    header.setLeftText2(mActivity, mallName, R.drawable.bottom_style);
                }
                header.setLeftEnabled(true);
                // Mall 185 opens the mall list from the header text with an empty city, so the
                // list is not filtered; other group malls hand the tap to headerLeftClicklistener.
                if (Common.checkMall(mActivity) == 185) {
                    header.setHeaderText2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, MallListActivity.class);
                            Common.println("startActivity:" + MallData.getCity(mActivity));
                            intent.putExtra("city", "");
                            startActivityForResult(intent, 500);
                        }
                    });
                } else {
                    header.setLeftClickListener(headerLeftClicklistener);
                }
            }
        } else if (XtjUtil.isXtjByAppType(mActivity)) {
            header.setRightImg(R.drawable.ic_qr_white_default);
            header.setLeftText2(mActivity, mallName, R.color.white_text);
            header.setLeftText2Color(mActivity, R.color.white_text);
            header.setHeaderBackground(R.drawable.cd_title);
            header.setRightVisibility(View.GONE);
        } else if (Common.getMid(mActivity).equals("63") || Common.getMid(mActivity).equals("83")) {
            header.setLeftEnabled(false);
        } else if (Common.getMid(mActivity).equals("77")) {
            header.setHeaderBackground(R.drawable.cd_title);
            header.setRightImg(R.drawable.ic_qr_white_default);
            header.setLeftText2(mActivity, mallName, R.color.white_text);
            header.setLeftText2Color(mActivity, R.color.white_text);
        } else if (Common.getMid(mActivity).equals("175")) {
            header.setLeftText2(mActivity, mallName);
            header.setLeftText2Color(mActivity, R.color.black_text);
        } else if (CydycUtil.isCydycByMid(mActivity)) {
            header.setHeaderText(mallName);
            header.setLeftEnabled(false);
        } else if (Common.getMid(mActivity).equals("189")) {
            header.setLeftText2(mActivity, mallName);
            header.setLeftEnabled(false);
        } else if (Common.getMid(mActivity).equals("140")) {
            header.setHeaderText(mallName);
        } else if (Common.getMid(mActivity).equals("195")) {
            header.setHeaderText(mallName);
            header.setLeftEnabled(false);
        } else if (Common.checkMall(mActivity) == 255) {
            header.setRightImg(R.drawable.qr_style);
            header.setLeftEnabled(false);
        } else {
            header.setLeftText2(mActivity, mallName);
            header.setLeftEnabled(false);
        }
    }

    /**
     * Clears the container and adds the module's view; the module later reports the widget config
     * array, which setConfigData turns into widgets. onReceiveData calls it again to rebuild for
     * mall 203.
     */
    public void initLinerlayout() {
        linearLayout.removeAllViews();
        linearLayout.addView(homeModule.initScrollView(new HomeModule.AppItemLocationLintener() {
            @Override
            public void appItemLocation(JSONArray jsonArray) {
                setConfigData(jsonArray);
            }
        }));
    }


    private void refreshData() {
        // Waits 500 ms before rebuilding so the refresh gesture or resume can settle; the Handler
        // is created on the calling thread, which for onResume and onRefresh is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onReceiveData();
                // Auth is rerun after every refresh, so a network change while the app was
                // backgrounded is picked up.
                if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
                    wifiAuth();
                }
            }
        }, 500);
    }


    /**
     * With isRefrsh false the scroll view is cleared and re-initialised; with true, onReceiveData
     * has already removed the module views, so only the content is added again. Both listeners are
     * set again on every call.
     */
    @SuppressLint("ResourceAsColor")
    public void initScroll(boolean isRefrsh) {
        if (!isRefrsh) {
            scrollview.removeAllViews();
            scrollview.init(mActivity);
        }
        scrollview.setonRefreshListener(new ScrollViewForHorizontalV2.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        scrollview.addChild(homeModule.initScrollView(new HomeModule.AppItemLocationLintener() {
            @Override
            public void appItemLocation(JSONArray jsonArray) {
                setConfigData(jsonArray);
            }
        }), ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
        // Worked example for a 1080-pixel-wide screen: imageH is 540, scale is 540 / 255 = 2 in
        // integer division, and h is 270. Screens narrower than 510 pixels give scale 0 and use
        // the other alpha rule.
        int imageW = Common.getWidth(mActivity);
        int imageH = imageW * 1 / 2;
        int scale = imageH / 255;
        int h = imageH / 2;
        scrollview.setScrollListener(new ScrollViewForHorizontalV2.ScrollListener() {

            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                if (ReleaseConfig.isOpenHomeTitleTransparent(mActivity)) {

                    if (t >= 0) {
                        // At the very top the header is hidden, and fully opaque but with a
                        // transparent colour, so the content shows through; any positive offset
                        // shows it again with its background drawable.
                        if (t == 0) {
                            header.setVisibility(View.GONE);
                            header.setHeaderAlpha(255);
                            header.setHeaderBackgroundColor("#00000000");
                        } else {
                            header.setVisibility(View.VISIBLE);
                            header.setHeaderBackground(R.drawable.header_bg_home);
                        }
                        // Above the half-height mark the icons and name are white; from h onwards
                        // they turn black. At the top neither branch runs, so the last colours
                        // stay.
                        if (t < h && t > 0) {
                            header.setRightImg(R.drawable.ic_scan_white);
                            header.setLeftText2Color(mActivity, R.color.white_text);
                            header.setLeftText2Img(mActivity, R.drawable.ic_bottom_white);
                            header.setLeftText2(mActivity, mallName + " ", R.color.white_text, 0,
                                    mActivity.getResources().getDimension(R.dimen.size_14));
                        } else if (t >= h) {
                            header.setRightImg(R.drawable.ic_scan_black);
                            header.setLeftText2Color(mActivity, R.color.black_text);
                            header.setLeftText2Img(mActivity, R.drawable.ic_bottom_default);
                            header.setLeftText2(mActivity, mallName + " ", R.color.black_text, 0,
                                    mActivity.getResources().getDimension(R.dimen.size_14));
                        }
                        // With scale 0, alpha is t / 2 for offsets up to 510, which reaches 255.
                        // Otherwise alpha is t / scale, capped by 242 once t reaches imageH; for
                        // 1080 pixels, t = 300 gives 150, t = 539 gives 269, which is skipped and
                        // keeps the previous alpha, and t = 540 gives 242.
                        if (scale <= 0) {
                            if (t <= 510) {
                                header.setHeaderAlpha(t / 2);
                            }
                        } else {
                            if (t > 0) {
                                if (t >= imageH) {
                                    header.setHeaderAlpha(242);
                                } else {
                                    if (t / scale < 255) {
                                        header.setHeaderAlpha(t / scale);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds content after a refresh or auth success: the linear container for mall 203,
     * otherwise the scroll view with module views removed from ADD_VIEW_POSITION and added again
     * without a full reset.
     */
    private void onReceiveData() {
        if (Common.checkMall(mActivity) == 203) {
            initLinerlayout();
        } else {
            scrollview.removeViews(ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
            initScroll(true);
        }
    }

    public void reload() {
        homeModule.templateFourReload();
    }


    /**
     * Makes two passes: the first only decides isHaveWebView, so it is settled before any widget's
     * load callback reads it; the second adds widgets in array order. Entries with an unknown t
     * are skipped, and the s value is passed as the style.
     */
    public void setConfigData(JSONArray configjsonArray) {
        if (configjsonArray != null) {
            int m;
            for (m = 0; m < configjsonArray.length(); m++) {
                JSONObject configjsonObject = configjsonArray.optJSONObject(m);
                int type = configjsonObject.optInt("t");
                if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
                    isHaveWebView = true;
                }
            }

            for (m = 0; m < configjsonArray.length(); m++) {
                JSONObject configjsonObject = configjsonArray.optJSONObject(m);

                int type = configjsonObject.optInt("t");
                int style = configjsonObject.optInt("s");
                if (type == HomeWidgetUtil.APP_LOCATION_SCROLL) {
                    promotions(style);
                } else if (type == HomeWidgetUtil.APP_LOCATION_ACTIVITY_ITEM) {
                    activityTwoModel(style);
                } else if (type == HomeWidgetUtil.APP_LOCATION_ITEM) {
                    template(style);
                } else if (type == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE) {
                    grouponAndSale(style);
                } else if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
                    webView();
                } else if (type == HomeWidgetUtil.APP_LOACTION_MENU) {
                    // A menu entry also hides the header, so the menu takes over the top of the
                    // screen.
                    header.setVisibility(View.GONE);
                    menuSale(style);
                }
            }
        }
    }

    /**
     * Adds the promotions carousel. Item taps log a RollingScreen action with the tab ID and then
     * forward the reshaped item; the choice button opens the selected list web page for this mid.
     */
    private void promotions(int style) {
        homeModule.initPromotions(new HomeWidgetUtil.IClickListener() {
                                      @Override
                                      public void clickListener(JSONObject jsonObject) {
                                          String tabId = jsonObject.optString("tabId");
                                          // Inside the anonymous listener getClass() returns the
                                          // listener's own inner class, so the logged name is that
                                          // inner class with the "class " prefix removed.
                                          Common.uploadBehavior(mActivity, UserActions.UserActionEnum.RollingScreen, getClass().toString().replace("class ", ""), tabId);
                                          callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL, jsonObject));
                                      }
                                  }
                , new PromotionsWidget.IChoiceClickListener() {
                    @Override
                    public void choiceClickListener() {
                        Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                        String url = Constant.WEBVIEW_URL + "selected/list?type=1&mid=" + Common.getMid(mActivity);
                        Common.println("url" + url);
                        intent.putExtra("url", url);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                        mActivity.startActivity(intent);
                    }
                }, new PromotionsWidget.ITouchClickListener() {
                    @Override
                    public void touchClickListener(JSONObject jsonObject) {
                    }
                }, new PromotionsUtil.IDataLoadCompletedLinstener() {
                    @Override
                    public void onDataLoadCompleted(JSONObject jsonObject) {
                        // Ends the pull-to-refresh when the carousel data arrives, unless a web
                        // view widget exists, in which case webView ends it at load 100.
                        if (!isHaveWebView) {
                            scrollview.onRefreshComplete();
                        }
                    }
                });

        // Malls 185 and 97 and the Cydyc malls get the internet mark, which the Wi-Fi flows later
        // show or hide.
        if (Common.checkMall(mActivity) == 185
                || CydycUtil.isCydycByMid(mActivity)
                || Common.checkMall(mActivity) == 97)
            homeModule.initInternetMark();
    }

    private void activityTwoModel(int style) {
        homeModule.initActivityModel(new HomeWidgetUtil.IClickListener() {
                                         @Override
                                         public void clickListener(JSONObject jsonObject) {
                                             if (!TextUtils.isEmpty(jsonObject.toString())) {

                                             }
                                         }
                                     }
        );
    }

    /**
     * Style 1 adds TemplateOne and style 2 adds TemplateTwo; any other style adds nothing. Both
     * forward taps reshaped as APP_LOCATION_ITEM.
     */
    private void template(int style) {
        if (style == 1) {
            homeModule.initTemplateOne(new HomeWidgetUtil.IClickListener() {
                                           @Override
                                           public void clickListener(JSONObject jsonObject) {
                                               callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));

                                           }
                                       }, new TemplateOne.IDataLoadCompletedLinstener() {
                        @Override
                        public void onDataLoadCompleted() {

                        }
                    }
            );
        } else if (style == 2) {
            homeModule.initTemplateTwo(new HomeWidgetUtil.IClickListener() {
                                           @Override
                                           public void clickListener(JSONObject jsonObject) {
                                               callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));
                                           }
                                       }, new TemplateTwo.IDataLoadCompletedLinstener() {
                        @Override
                        public void onDataLoadCompleted() {
                        }
                    }
            );
        }
    }

    /**
     * Taps on the groupon and sale block are reshaped as APP_LOCATION_GROUPON_AND_SALE before
     * going to the callback.
     */
    private void grouponAndSale(int style) {
        homeModule.initGrouponAndSale(new HomeWidgetUtil.IClickListener() {
                                          @Override
                                          public void clickListener(JSONObject jsonObject) {
                                              callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE, jsonObject));

                                          }
                                      }
        );
    }

    private void menuSale(int style) {

        homeModule.initMenu(new HomeWidgetUtil.IClickListener() {


                                @Override
                                public void clickListener(JSONObject jsonObject) {
                                    // Each menu tap calls startItem twice, first with the reshaped
                                    // object and then with the raw one, so the callback receives
                                    // both forms.
                                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOACTION_MENU, jsonObject));
                                    callback.startItem(jsonObject);
                                }
                            }
        );
    }

    /**
     * Logout handling exists only in the mall 203 module; for other malls this and the two methods
     * below do nothing.
     */
    public void exit() {
        if (Common.checkMall(mActivity) == 203) {
            homeModule.exit();
        }
    }

    public void login() {
        if (Common.checkMall(mActivity) == 203) {
            homeModule.login();
        }
    }

    public void getUserData() {
        if (Common.checkMall(mActivity) == 203) {
            homeModule.getUserData();
        }
    }


    /**
     * Shows the loading overlay when the home mask is enabled or the mid is "117"; it is hidden
     * only when the web template reports load 100, which also ends the pull-to-refresh.
     */
    private void webView() {
        if (HomeMaskConfig.isShowHomeMask(mActivity)) {
            mLoadingView.setShowLoading(true);
        }
        if (Common.getMid(mActivity).equals("117")) {
            mLoadingView.setShowLoading(true);
        }
        homeModule.initTemplateFour(getUrl(), true, new HomeWidgetUtil.IClickListener() {


                                        @Override
                                        public void clickListener(JSONObject jsonObject) {
                                            Common.println("jsonObject == " + jsonObject);
                                            callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject));
                                        }
                                    },
                new TemplateFour.IDataLoadCompletedLinstener() {
                    @Override
                    public void onDataLoadCompleted(int load) {
                        if (load == 100) {
                            scrollview.onRefreshComplete();
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHXServiceLinstener(String haveHXService, String im) {
                    }
                }, new TemplateFour.ITitleChangedLinstener() {
                    @Override
                    public void onTitleChanged(String title) {
                    }
                }
        );
    }

    /**
     * Listed app types, mids and mall codes load the APP_LAPP_URL page; every other mall loads
     * APP_TEMPLATE. Both go through WebViewUtil.getUrl.
     */
    private String getUrl() {
        String url = "";
        if (XtjUtil.isXtjByAppType(mActivity)
                || DlhlgcUtil.isDlhlgcByMid(mActivity)
                || Common.getMid(mActivity).equals("61")
                || Common.checkMall(mActivity) == 89
                || Common.checkMall(mActivity) == 121
                || Common.getMid(mActivity).equals("135")
                || Common.getMid(mActivity).equals("239")
                || Common.getMid(mActivity).equals("117")) {
            url = WebViewUtil.getUrl(mActivity, Constant.APP_LAPP_URL);
        } else {
            url = WebViewUtil.getUrl(mActivity, Constant.APP_TEMPLATE);
        }
        return url;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }

    /**
     * Ignores the request code, so any launched screen that returns
     * WifiAuthUtil.WIFI_AUTH_SUCDESS, not only the 0x0418 auth screen, triggers wifiAuthSuccess.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == WifiAuthUtil.WIFI_AUTH_SUCDESS || resultCode == WifiAuthUtil.WIFI_AUTH_SUCDESS) {
            wifiAuthSuccess();
        }
    }

    public void setWebVisbility() {
        homeModule.templateFourVisibility(View.VISIBLE);
    }

    /**
     * Shows the web template and rebuilds the content. Malls 185 and 97 and the Cydyc malls then
     * hide the internet mark and report (false, true, SSID); callers that already reported this
     * send it a second time.
     */
    public void wifiAuthSuccess() {
        setWebVisbility();
        onReceiveData();
        if (Common.checkMall(mActivity) == 185
                || CydycUtil.isCydycByMid(mActivity)
                || Common.checkMall(mActivity) == 97) {
            homeModule.setInitInternetMarkGone();
            authResult.onAuthResult(false, true, SSID);
            homeModule.setWifiAuthInfo(false, true, SSID);
        } else {
            // Other malls keep the banner for 3 seconds, swap its text and icon to the joined
            // state, and then hide it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiMessage.setText(mActivity.getResources().getString(R.string.home_fragment_successfully_joined_free_wife));
                    Drawable right = mActivity.getResources().getDrawable(R.drawable.ic_wifi_auth_sucess);
                    wifiMessage.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                    wifiRel.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    public int getHomePromotionsHeight() {
        return homeModule.getHomePromotionsHeight();
    }

    public int getHomePromotionsWidth() {
        return homeModule.getHomePromotionsWidth();
    }

    /**
     * The flag pairs used here are (true, false) for not on the mall network, (true, true) for on
     * it but still needing auth, and (false, true) for authenticated.
     */
    public interface AuthResult {
        void onAuthResult(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid);
    }

    /**
     * Receives a tapped home item, either reshaped by ReconstructionUtil for its widget type or,
     * for menus, raw as well.
     */
    public interface IStartItem {
        void startItem(JSONObject jsonObject);
    }
}
