/*
 * Runs the main screen: a bottom tab bar built from server JSON, one FrameLayout per tab, and one
 * fragment per tab held in a field and created lazily. Tab clicks, home-item taps, new intents,
 * child-activity results and broadcasts all lead to setFragment or setActivityFragment. These hide
 * every container, show the chosen one, create its fragment on first use in a transaction
 * committed with state loss allowed, and report the page through Common.uploadGoForward. Nulling a
 * fragment field forces that tab to rebuild; initInfo nulls them all and reopens home.
 */
package com.garravio.brinotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garravio.brinotra.activity.ActivitiesMainFragmentV5;
import com.garravio.brinotra.base.BaseFragmentActivityForMain;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.FristStartData;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.WifiInternetFragment;
import com.garravio.brinotra.groupon.GrouponFragmentV2;
import com.garravio.brinotra.groupon.GrouponMainFragmentV2;
import com.garravio.brinotra.home.HomeFragment;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.language.LanguageSettingActivity;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.map.MapFragment;
import com.garravio.brinotra.map.MapFragmentV2;
import com.garravio.brinotra.message.MessageFragmentV2;
import com.garravio.brinotra.more.MoreFragment;
import com.garravio.brinotra.preferential.PreferentialMainFragmentV5;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shop.ShopListFragment;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.userv3.user.AccountActivityV2;
import com.garravio.brinotra.user.UserFragment;
import com.garravio.brinotra.update.UpdateHelper;
import com.garravio.brinotra.user.UserFragmentV2;
import com.garravio.brinotra.userv3.user.UserFragmentV3;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.LetterUtil;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipCardFragmentV2;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftTicketFragment;
import com.garravio.brinotra.vipcard.MallVipPointsMainExchangeFragment;
import com.garravio.brinotra.webview.FavoriteWebViewFragment;
import com.garravio.brinotra.webview.MobileMallWebViewFragment;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewFragment;
import com.garravio.brinotra.webview.ServiceWebViewFragment;
import com.garravio.brinotra.widget.home.HomeTab;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.wxc.TimeFragment;
import com.garravio.brinotra.wxc.XFruitFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the first-start guide overlay, the change-mall icon and
 * the update icon registered in getViews.
 */
public class MainActivity extends BaseFragmentActivityForMain implements View.OnClickListener{
    /**
     * Every fragment field below stays null until its tab is first shown. setFragment then creates
     * it and reuses it on later visits. Putting a field back to null makes the next visit build a
     * new instance, which replaces the old one in the same container.
     */
    private HomeFragment homeFragment;
    private UserFragment userFragment;
    private UserFragmentV3 userFragmentV3;
    private UserFragmentV2 userFragmentV2;
    /**
     * Both preferential fields hold the same class; ReleaseConfig.isOldPreferential decides which
     * one setFragment and setActivityFragment use, and only the V5 one receives cid/scid
     * arguments.
     */
    private PreferentialMainFragmentV5 preferentialFragmentV5;
    private PreferentialMainFragmentV5 preferentialFragment;
    /**
     * Like the preferential pair, ReleaseConfig.isOldActivity selects which of these two fields is
     * used; only activityFragmentV5 gets category arguments or setItemSelected calls.
     */
    private ActivitiesMainFragmentV5 activityFragmentV5;
    private ActivitiesMainFragmentV5 activityFragment;
    private MoreFragment moreFragment;
    private MallVipCardFragmentV2 vipCardFragment;
    private ServiceWebViewFragment serviceFragment;
    private MobileMallWebViewFragment mobileMallFragment;
    /**
     * The message tab only ever builds messageFragmentV2; messageFragment is only cleared in
     * initInfo.
     */
    private MessageFragmentV2 messageFragmentV2;
    private MessageFragmentV2 messageFragment;
    private ShopListFragment shopListFragment;
    /**
     * ReleaseConfig.isOldMap picks between these two map implementations, both in setFragment and
     * in the back-key handling.
     */
    private MapFragmentV2 mapFragmentV2;
    private MapFragment mapFragment;
    private WifiInternetFragment wifiFragment;
    private LookingForwardFragment waitFragment;
    private FavoriteWebViewFragment favoriteFragment;
    private GrouponFragmentV2 grouponFragment;
    private GrouponMainFragmentV2 grouponMainFragmentV2;
    private TimeFragment timeFragment;
    private XFruitFragment xFruitFragment;
    /**
     * For the xFruit tab, xFruitWebFragment (a web page) is preferred over xFruitFragment (the
     * native screen) whenever it exists; see the choice made in setFragment.
     */
    private NewWebViewFragment xFruitWebFragment;
    private NewWebViewFragment webFragment;
    private MallVipPointsMainExchangeFragment pointFragment;
    /**
     * Declared as a plain Fragment because it comes from MallVipGiftTicketFragment.newInstance
     * rather than a constructor.
     */
    private Fragment mallVipGiftTicketFragment;

    /**
     * Each FrameLayout is the container in main_v2 that holds one tab's fragment;
     * setViewVisibility keeps at most one of them visible at a time.
     */
    private FrameLayout homeFra;
    private FrameLayout preferentialFra;
    private FrameLayout activitiesFra;
    private FrameLayout userFra;
    private FrameLayout moreFra;
    private FrameLayout vipCardFra;
    private FrameLayout serviceFra;
    private FrameLayout mobileMallFra;
    private FrameLayout messageFra;
    private FrameLayout shopListFra;
    private FrameLayout mapFra;
    private FrameLayout wifiFra;
    private FrameLayout waitFra;
    private FrameLayout favoriteFra;
    private FrameLayout grouponFra;
    private FrameLayout timeFra;
    private FrameLayout xFruitFra;
    private FrameLayout webFra;
    private FrameLayout giftFra;
    private FrameLayout pointFra;
    
    /**
     * Host for the tab bar view; setTabClick clears it and adds a freshly built HomeTab view each
     * time it runs.
     */
    private LinearLayout tab;
    
    /**
     * Holds the transaction most recently begun by setFragment, setActivityFragment or
     * refreshUser; each of them starts a new one here and commits it before returning, and later
     * code such as the mall-change path calls remove on whatever transaction is left here.
     */
    private FragmentTransaction ft;

    /**
     * Filled from the floor extras when a child activity returns MapFragment.SHOP_LIST.
     */
    private String floorId = "";
    private String floorName = "";
    private StartActivityUtil startActivityUtil;

    /**
     * Overlay for a four-step first-start guide, used only when Common.checkMall returns 185; the
     * four child layouts are its steps and onClick advances through them.
     */
    private View fristView;
    private LinearLayout wxcFristOne;
    private LinearLayout wxcFristTwo;
    private LinearLayout wxcFristThree;
    private LinearLayout wxcFristFour;
    private ImageView dashedLineElement;
    private ImageView changeMall;
    private ImageView updateNew;
    private RelativeLayout mainMask;

    // tab id
    public int home = HomeWidgetUtil.TAB_HOME;
    /**
     * These fields copy the HomeWidgetUtil tab constants, so the comparisons in setFragment and
     * setViewVisibility match whether callers pass these fields or the HomeWidgetUtil.TAB_* values
     * directly.
     */
    public int preferential = HomeWidgetUtil.TAB_PREFERENTIAL;
    public int activities = HomeWidgetUtil.TAB_ACTIVITIES;
    public int user = HomeWidgetUtil.TAB_USER;
    public int more = HomeWidgetUtil.TAB_MORE;
    public int message = HomeWidgetUtil.TAB_MESSAGE;
    public int vipCard = HomeWidgetUtil.TAB_VIP;
    public int service = HomeWidgetUtil.TAB_SERVICE;
    public int mobileMall = HomeWidgetUtil.TAB_MOBILE_MALL;
    public int shopList = HomeWidgetUtil.TAB_SHOP_LIST;
    public int map = HomeWidgetUtil.TAB_MAP;
    public int wifi = HomeWidgetUtil.TAB_WIFI_INTERNET;
    public int wait = HomeWidgetUtil.TAB_WAIT;
    public int favorite = HomeWidgetUtil.TAB_FAVORITE;
    public int groupon = HomeWidgetUtil.TAB_GROUPON;
    public int park = HomeWidgetUtil.TAB_PARK;
    public int time = HomeWidgetUtil.TAB_TIME;
    public int xFruit = HomeWidgetUtil.TAB_X_FRUIT;
    public int web = HomeWidgetUtil.TAB_WEB;
    public int gift = HomeWidgetUtil.TAB_GIFT;
    public int point = HomeWidgetUtil.TAB_POINT;

    private MainUtil mainUtil = null;

    /**
     * Static so other classes can read whether the current tab bar has a More tab; setTabClick
     * resets it to false and the tab-data callback sets it again.
     */
    public static boolean isTabMore = false;
    /**
     * These three flags are only ever set to true, in the tab-data callback of setTabClick;
     * onActivityResult and onNewIntent read them to choose between rebuilding a tab in place and
     * opening a separate screen.
     */
    private boolean isTabUser = false;
    private boolean isTabVipCard = false;
    private boolean isTabWXTime = false;
    /**
     * Set after a successful sign-in from StartActivityUtil; the next time an existing user
     * fragment is shown, the flag is cleared and that fragment's getTopCount is called once.
     */
    private boolean readUserSign = false;

    /**
     * Builds the tab bar view, tracks which item is selected and shows the unread badge set by
     * getMyState.
     */
    private HomeTab homeTab = new HomeTab();
    private BrinotraBroadcastReceiver mBroadcastReceiver;
    /**
     * Last tab list delivered by HomeTab; startActivityOrFragment scans it to decide whether a
     * home item should switch to a tab or open an activity.
     */
    private JSONArray tabJsonArray;
    
    /**
     * Back-to-exit flag: true for 2000 ms after the first back press on the home tab, then cleared
     * by mHandler.
     */
    boolean isExit = false;//退出

    /**
     * Setup order matters: the layout must be inflated before getViews, and getViews must run
     * before initInfo because setFragment toggles the containers it looks up. initInfo runs here
     * and runs again when MainUtil reports mall info through createMainUtil.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_v2);
        // A stored mid of "136" is rewritten to "135" before MainUtil or any fragment reads it.
        if(Common.getMid(this).equals("136")){
        	MallData.setMid(this, "135");
        }
        mainUtil = new MainUtil(this);
        mBroadcastReceiver = new BrinotraBroadcastReceiver();
        // mWifiBroadcastReceiver is declared further down and must be assigned here, before the
        // Receiver helper registers it.
        mWifiBroadcastReceiver = new WifiBroadcastReceiver();
        startActivityUtil = new StartActivityUtil(this);

        // The beacon and wifi registrations happen through the Receiver helper; the shared
        // BrinotraBroadcastReceiver also gets the login and sign-out actions below.
        new Receiver().registerBeaconsBoradcastReceiver(this, mBroadcastReceiver);
        new Receiver().wifiRegisterBoradcastReceiver(this, mWifiBroadcastReceiver);

        registerReceiver();
        registerSignOutReceiver();
        //注册广播  
        if (Common.checkMall(this) == 97) {
            // The mall-change broadcast is only listened for when Common.checkMall returns 97;
            // other malls ignore that action.
            registerChangeMallBroadcastReceiver();
        }
        getViews();

        initInfo();
        // Version check for the home screen runs after initInfo so the home fragment already
        // exists.
        new UpdateHelper(this).checkNewVersionToUpdate(UpdateHelper.HOME);
        createMainUtil();
    }

    /**
     * Looks up every container and overlay view once; the fields are used without null checks
     * afterwards, so each id must exist in main_v2.
     */
    private void getViews() {
        tab = (LinearLayout) findViewById(R.id.home_tab);

        homeFra = (FrameLayout) findViewById(R.id.main_home);
        preferentialFra = (FrameLayout) findViewById(R.id.main_preferential);
        activitiesFra = (FrameLayout) findViewById(R.id.main_activity);
        userFra = (FrameLayout) findViewById(R.id.main_user);
        moreFra = (FrameLayout) findViewById(R.id.main_more);
        messageFra = (FrameLayout) findViewById(R.id.main_message);
        vipCardFra = (FrameLayout) findViewById(R.id.main_card);
        serviceFra = (FrameLayout) findViewById(R.id.main_service);
        mobileMallFra = (FrameLayout) findViewById(R.id.main_mobile_mall);
        shopListFra = (FrameLayout) findViewById(R.id.main_shop_list);
        mapFra = (FrameLayout) findViewById(R.id.main_map);
        wifiFra = (FrameLayout) findViewById(R.id.main_wifi);
        waitFra = (FrameLayout) findViewById(R.id.main_wait);
        favoriteFra = (FrameLayout) findViewById(R.id.main_favorite);
        grouponFra = (FrameLayout) findViewById(R.id.main_groupon);
        timeFra = (FrameLayout) findViewById(R.id.main_time);
        xFruitFra = (FrameLayout)findViewById(R.id.main_x_fruit);
        webFra = (FrameLayout) findViewById(R.id.main_web);
        giftFra = (FrameLayout) findViewById(R.id.main_gift);
        pointFra = (FrameLayout) findViewById(R.id.main_point);

        fristView =  findViewById(R.id.wxc_frist);
        // Drawable.setAlpha takes 0 to 255, so 100 leaves the overlay background about 39 percent
        // opaque.
        fristView.getBackground().setAlpha(100);
        wxcFristOne = (LinearLayout) findViewById(R.id.wxc_frist_one);
        wxcFristTwo = (LinearLayout) findViewById(R.id.wxc_frist_two);
        wxcFristThree = (LinearLayout) findViewById(R.id.wxc_frist_three);
        wxcFristFour = (LinearLayout) findViewById(R.id.wxc_frist_four);
        mainMask = (RelativeLayout) findViewById(R.id.main_mask);

        changeMall = (ImageView)findViewById(R.id.change_mall);
        updateNew = (ImageView)findViewById(R.id.update_new);
        changeMall.setOnClickListener(this);
        updateNew.setOnClickListener(this);

        dashedLineElement = (ImageView) findViewById(R.id.dashed_line_element);
        fristView.setOnClickListener(this);

        // For mall 185 with no first-start marker stored, the overlay starts INVISIBLE rather than
        // GONE, so it keeps its layout and its steps have sizes when initFrstStartView positions
        // them. In every other case it is GONE.
        if(Common.checkMall(this) == 185){
            if(TextUtils.isEmpty(FristStartData.getFristStart(this))){
                fristView.setVisibility(View.INVISIBLE);
            }else{
                fristView.setVisibility(View.GONE);
            }
        }else {
            fristView.setVisibility(View.GONE);
        }


        initMask();
    }

    /**
     * Asks the server config endpoint for key IsHaveMask. The mask is shown only when both "m" and
     * "d" are 1, for example {"m":1,"d":1}; {"m":1,"d":0} or any other m hides it. Unparsable JSON
     * or a network error leaves the current visibility unchanged.
     */
    private void initMask() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "IsHaveMask");
        WebAPI.getInstance(this).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println("isHaveMask = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int m = jsonObject.optInt("m");
                    if(m == 1){
                        if(jsonObject.optInt("d") == 1){
                            mainMask.setVisibility(View.VISIBLE);
                        }else {
                            mainMask.setVisibility(View.GONE);

                        }
                    }else {
                        mainMask.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.println("isHaveMaskError = " + volleyError);
            }
        });
    }


    /**
     * Runs on every focus gain, including returns from other activities, so initFrstStartView must
     * hide the overlay once the first-start marker exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            initFrstStartView();
        }
    }

    /**
     * Shows the guide once for mall 185 and stores "false" as the marker, so any non-empty value
     * later means the guide was seen. It then positions the steps. Step one sits 100 px above the
     * home promotions bottom. The dashed line goes at 1.125 tab widths, so a 160 px tab gives x =
     * 180. Step four's bottom rests on the tab bar: screen 1920, tab 120, step 300 gives y = 1500.
     * This needs homeFragment, which initInfo has already created.
     */
    private void initFrstStartView() {
        if(Common.checkMall(this) == 185){
            if(!TextUtils.isEmpty(FristStartData.getFristStart(this))){
                fristView.setVisibility(View.GONE);
                return;
            }
            fristView.setVisibility(View.VISIBLE);
            FristStartData.setFristStart(this,"false");
        }else {
            fristView.setVisibility(View.GONE);
        }

        wxcFristOne.setY(homeFragment.getHomePromotionsHeight() - 100);
        dashedLineElement.setX(homeTab.getTabItemWidth() + homeTab.getTabItemWidth() / 8);
        wxcFristFour.setY(Common.getHeight(this) - (homeTab.getTabItemHeight() + wxcFristFour.getHeight()));
        // Only step one stays shown at first; onClick reveals the others one at a time.
        wxcFristTwo.setVisibility(View.INVISIBLE);
        wxcFristThree.setVisibility(View.INVISIBLE);
        wxcFristFour.setVisibility(View.INVISIBLE);
    }

    /**
     * Hands the launch intent to MainUtil; when it reports that mall info is available, initInfo
     * rebuilds every tab so they pick up the new data.
     */
    public void createMainUtil() {
        mainUtil.create(getIntent(), new MainUtil.IMallInfoListener() {
            @Override
            public void getMallInfo() {
                initInfo();
            }
        });
    }

    /**
     * Reads the stored mall config fresh on every call; it can be null before any config has been
     * saved, which is why the tab handlers check it before use.
     */
    private MallConfig getMallConfig() {
        MallConfigDB db = new MallConfigDB(this);
        return db.getMallConfig();
    }
    
    /**
     * setIntent makes the new intent the one onResume passes to MainUtil. The flags are applied in
     * order, so the last one wins: with gotoHome and gotoUser both true, the user tab ends up
     * visible. The mask config is fetched again only when extras are present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        Bundle b = intent.getExtras();
        Common.println("b == " + b);
        if (b != null) {
            boolean gotoHome = b.getBoolean("gotoHome");
            boolean gotoUser = b.getBoolean("gotoUser");
            boolean gotoVipCard = b.getBoolean("gotoVipCard");
            boolean gotoWXTime = b.getBoolean("gotoWXTime");
            boolean gotoXFruit = b.getBoolean("gotoXFruit");
            
            if (gotoHome) {
                setFragment(home, true);
            }

            if (gotoUser) {
                setFragment(user, true);
            }

            // With a VIP tab, the card fragment is nulled so it rebuilds with current data;
            // without one, the card opens as its own activity. setFragment still returns without
            // doing anything for a logged-out user.
            if (gotoVipCard) {

                if(isTabVipCard){
                    vipCardFragment = null;
                    setFragment(vipCard, false);
                }else {
                    Intent vipIntent = new Intent(this,MallVipCardMainActivity.class);
                    startActivity(vipIntent);
                }
            }
            
            if (gotoWXTime) {
                setFragment(time, true);
            }

            if(gotoXFruit){
            	setFragment(xFruit, true);
            }

            initMask();
        }
    }

    /**
     * On every resume, MainUtil gets the current intent and routes any item it yields through
     * StartActivityUtil, and the unread badge is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mainUtil.resume(getIntent(), new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject json) {
                startActivity(json);
            }
        });
        getMyState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shuts down MainUtil and the location service of the configured type, then unregisters the
     * login and sign-out actions from the shared receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainUtil.onDestroy();
        // 销毁定位
        LocationMgr.getInstance().destroyLocationServer(this, LocationTypeConfig.getLocationType(this));

        // 销毁广播
        unLoginReceiver();
        unRegisterSignOutReceiver();
    }

    
    /**
     * Each helper creates a new Receiver and passes it mBroadcastReceiver, so every action lands
     * in the same BrinotraBroadcastReceiver.onReceive.
     */
    public void registerReceiver() {
        new Receiver().registerBoradcastReceiver(this, mBroadcastReceiver);
    }
    
    public void registerChangeMallBroadcastReceiver() {
    	new Receiver().registerChangeMallBroadcastReceiver(this, mBroadcastReceiver);
    }
    
    public void unLoginReceiver() {
        new Receiver().unRegisterBoradcastReceiver(this, mBroadcastReceiver);
    }

    public void registerSignOutReceiver() {
        new Receiver().registerSignOutBoradcastReceiver(this, mBroadcastReceiver);
    }

    public void unRegisterSignOutReceiver() {
        new Receiver().unRegisterSignOutBoradcastReceiver(this, mBroadcastReceiver);
    }

    public void unRegisterBeaconsBoradcastReceiver() {
        new Receiver().unRegisterSignOutBoradcastReceiver(this, mBroadcastReceiver);
    }

    /**
     * Loads mall info through MallUtil. When the data arrives, the home header's name and icon are
     * refreshed; when the config arrives and its check-in type is 1, the user is signed in
     * automatically.
     */
    public void getMallInfo() {
        new MallUtil().initMallInfo(this, new MallUtil.IDataLoadCompletedLinstener() {

            @Override
            public void onDataLoadCompleted(JSONObject json) {
                homeFragment.setMallNameAndIcon();
            }
        }, new MallUtil.MallConfigCompletedLinstener() {

            @Override
            public void onMallConfigCompleted() {
                if(getMallConfig().getCheckInType() == 1){
                    SignUtil.sign(MainActivity.this, null);
                }
            }
        });
    }

    /**
     * Resets the screen to a fresh state by nulling every tab fragment field except the two
     * groupon ones, which are reused. It then reopens home, which creates a new HomeFragment,
     * rebuilds the tab bar and reloads mall info. Old fragments are not removed here; each is
     * swapped out by the replace on its tab's next visit.
     */
    private void initInfo() {
        homeFragment = null;
        moreFragment = null;
        userFragment = null;
        userFragmentV2 = null;
        userFragmentV3 = null;

        preferentialFragmentV5 = null;
        preferentialFragment = null;
        activityFragmentV5 = null;
        activityFragment = null;

        messageFragment = null;
        messageFragmentV2 = null;
        
        vipCardFragment = null;
        serviceFragment = null;
        mobileMallFragment = null;
        mapFragment = null;
        mapFragmentV2 = null;
        shopListFragment = null;
        wifiFragment = null;
        waitFragment = null;

        favoriteFragment = null;
        timeFragment = null;
        xFruitFragment = null;
        webFragment = null;
        xFruitWebFragment = null;
        mallVipGiftTicketFragment = null;
        pointFragment = null;
        // Must come before wifiAuth below, which registers its callback on the homeFragment
        // created here.
        setFragment(home, false);

        // Rebuilding the tab bar also re-fetches the tab list, which refreshes tabJsonArray and
        // the isTab flags.
        setTabClick();

        getMallInfo();

        // Wifi authentication is only started for Cydyc mids and for malls 185 and 97.
        if (CydycUtil.isCydycByMid(this) || Common.checkMall(this) == 185 ||
        		Common.checkMall(this) == 97) {
                wifiAuth();
        }
    }
    
    /**
     * With a user token, posts to GET_V3_COUNT and puts the "unc" count on the tab badge; optInt
     * gives 0 if the key is missing. Without a token the badge is set to 0. Parse or network
     * errors leave the badge as it was.
     */
    public void getMyState(){
        String userToken = UserData.getUserToken(this);
        if(userToken != null && !"".equals(userToken)){
            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(this).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject json = new JSONObject(response);

                        int unreadNoticeCount = json.optInt("unc");
                        homeTab.setMyStatus(unreadNoticeCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                    }
                }
            });
        }else {
            homeTab.setMyStatus(0);
        }
    }

    /**
     * Replaces the tab bar with a new HomeTab view. Clicks dispatch on the item's "t" value, and
     * the data callback records the tab list and flags. isTabMore is cleared before the rebuild;
     * the other isTab flags are not.
     */
    private void setTabClick() {
        tab.removeAllViews();

        isTabMore = false;
        tab.addView(homeTab.initHomeTab(this, new HomeWidgetUtil.IClickListener() {

            @Override
            public void clickListener(JSONObject json) {
                Common.println("TAB:" + json);
                int type = json.optInt("t");
                if (type == HomeWidgetUtil.TAB_HOME) {
                    setFragment(home, false);
                } else if (type == HomeWidgetUtil.TAB_PREFERENTIAL) {
                	// Config-dependent tabs require both a stored mall config and stored mall
                	// info; otherwise a "config not complete" toast is shown and the current tab
                	// stays. A wait flag in the config opens the placeholder activity instead of
                	// the tab.
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	                	if(getMallConfig().isPromotionWait()) {
	                    	startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST);
	                    }else{
	                    	setFragment(preferential, false);
	                    }
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_ACTIVITIES) {
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	                    if(getMallConfig().isActivitiesWait()) {
	                    	startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST);
	                    }else{
	                    	setFragment(activities, false);
	                    }
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_USER) {
                    setFragment(user, true);
                } else if (type == HomeWidgetUtil.TAB_MORE) {
                    setFragment(more, false);
                } else if (type == HomeWidgetUtil.TAB_MESSAGE) {
                    setFragment(message, false);
                } else if (type == HomeWidgetUtil.TAB_WIFI_INTERNET) {
                    setFragment(wifi, false);
                } else if (type == HomeWidgetUtil.TAB_FAVORITE) {
                    setFragment(favorite, false);
                } else if (type == HomeWidgetUtil.TAB_VIP) {
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	                	if(getMallConfig().isVipWait()) {
	                    	startWaitActivity(HomeWidgetUtil.VIP_CARD);
	                    }else{
	                    	setFragment(vipCard, false);
	                    }
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_SERVICE) {
                    setFragment(service, false);
                } else if (type == HomeWidgetUtil.TAB_MOBILE_MALL) {
                	// Only when Common.checkMall returns 89 does an empty "weburl" on the tab item
                	// show the wait placeholder instead of the mobile mall fragment.
                	if(Common.checkMall(MainActivity.this) == 89){
                    	Common.println("json == " + json);
                		String weburl = json.optString("weburl");
                		if(TextUtils.isEmpty(weburl)){
                    		setFragment(wait, false);
                    	}else{
                        	setFragment(mobileMall, false);
                    	}
                	}else{
                    	setFragment(mobileMall, false);
                	}
                } else if (type == HomeWidgetUtil.TAB_SHOP_LIST) {
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	                	if(getMallConfig().isShopWait()) {
	                    	startWaitActivity(HomeWidgetUtil.SHOP_LIST);
	                    }else{
	                    	setFragment(shopList, false);
	                    }
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_MAP) {
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	                	if(getMallConfig().isMapWait()) {
	                    	startWaitActivity(HomeWidgetUtil.MAP);
	                    }else{
	                    	setFragment(map, false);
	                    }
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_GROUPON) {
                	if(getMallConfig() != null && new MallInfoDB(MainActivity.this).getMallInfo() != null){
	            		setFragment(groupon, false);
                	}else{
                		Toast.makeText(MainActivity.this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
                	}
                } else if (type == HomeWidgetUtil.TAB_PARK) {
                	// The park tab has no fragment; it builds {"type": PARK_LIST} and opens it
                	// through StartActivityUtil like a home item.
                	JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", HomeWidgetUtil.PARK_LIST);
                        startActivity(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(type == HomeWidgetUtil.TAB_TIME){
                    setFragment(time, false);
                } else if(type == HomeWidgetUtil.TAB_X_FRUIT){
                	 setFragment(xFruit, false);
                } else if(type == HomeWidgetUtil.TAB_WEB){
                    // Web, gift and point pass the tab JSON along; the web tab reads its URL from
                    // it, but only when its fragment is first created.
                    setFragment(web, false,json);
                }else if(type == HomeWidgetUtil.TAB_GIFT){
                    setFragment(gift,false,json);
                }else if(type == HomeWidgetUtil.TAB_POINT){
                    setFragment(point,false,json);
                }
            }
        }, new HomeTab.IDataLoadCompletedLinstener() {

            @Override
            public void onDataLoadCompleted(JSONArray json) {
                // The list may be null, in which case no flags change; each entry's "t" is
                // compared with every flagged tab type, so one entry can set at most one flag.
                tabJsonArray = json;
                if(tabJsonArray != null){
                    for (int i = 0; i < tabJsonArray.length(); i++) {
                        JSONObject tabJsonObject = tabJsonArray.optJSONObject(i);
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_MORE) {
                            isTabMore = true;
                        }
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_USER) {
                            isTabUser = true;
                        }
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_VIP) {
                            isTabVipCard = true;
                        }
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_TIME) {
                            isTabWXTime = true;
                        }
                    }
                }
            }
        }));
    }


    /**
     * Rebuilds or refreshes the user fragment in place for the active "my" version, without
     * changing visibility, the selected tab or the page log. Callers null the field first when
     * they want a new instance. For mall 185 under the new version it also refreshes the salon
     * ticket count, which setFragment does not.
     */
    private void refreshUser() {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        if (ReleaseConfig.isNewMy(this)) {
            if (userFragmentV2 == null) {
                userFragmentV2 = new UserFragmentV2();
                ft.replace(R.id.main_user, userFragmentV2, user + "");
            }else{
            	if (readUserSign) {
                    readUserSign = false;
                    userFragmentV2.getTopCount();
                }
            	if(Common.checkMall(this) == 185){
            		userFragmentV2.getMyVipCard();
            		userFragmentV2.getSalonTicketCount();
            	}
            }
        } else if (ReleaseConfig.isThreeVersionMy(this)) {
            if (userFragmentV3 == null) {
                userFragmentV3 = new UserFragmentV3();
                ft.replace(R.id.main_user, userFragmentV3, user + "");
            }else{
            	if (readUserSign) {
                    readUserSign = false;
                    userFragmentV3.getTopCount();
                }
            }
        } else {
            if (userFragment == null) {
                userFragment = new UserFragment();
                ft.replace(R.id.main_user, userFragment, user + "");
            }else{
            	if (readUserSign) {
                    readUserSign = false;
                    userFragment.getTopCount();
                }
            }
        }
        
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Opens the preferential or activities tab at a category. On first creation, byid and
     * bychildid go in as "cid"/"scid" arguments; for an existing V5 fragment, setItemSelected
     * moves it. The old versions ignore the ids. For any other type, only the container switches
     * and an empty transaction is committed.
     */
    public void setActivityFragment(int type,int byid,int bychildid){
    	FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        
        setViewVisibility(type);
        
        if (type == preferential) {
        	if(ReleaseConfig.isOldPreferential(this)){

                if (preferentialFragment == null) {
                    preferentialFragment = new PreferentialMainFragmentV5(false, this);
                    ft.replace(R.id.main_preferential, preferentialFragment, preferential + "");
                }

                Common.uploadGoForward(this, preferentialFragment.getClass().toString().replace("class ", ""), "", "");
                fragmentName = preferentialFragment.getClass().toString().replace("class ", "");
            }else{

                if (preferentialFragmentV5 == null) {
                	preferentialFragmentV5 = new PreferentialMainFragmentV5(false, this);
                	Bundle bundle = new Bundle();
                	bundle.putInt("cid", byid);
                	bundle.putInt("scid", bychildid);
                	preferentialFragmentV5.setArguments(bundle);
                    ft.replace(R.id.main_preferential, preferentialFragmentV5, preferential + "");
                }else{
                	preferentialFragmentV5.setItemSelected(byid, bychildid);
                }

                Common.uploadGoForward(this, preferentialFragmentV5.getClass().toString().replace("class ", ""), "", "");
                fragmentName = preferentialFragmentV5.getClass().toString().replace("class ", "");
            }
        } else if (type == activities) {
        	if(ReleaseConfig.isOldActivity(this)){

                if (activityFragment == null) {
                    activityFragment = new ActivitiesMainFragmentV5(false, this);
                    ft.replace(R.id.main_activity, activityFragment, activities + "");
                }

                Common.uploadGoForward(this, activityFragment.getClass().toString().replace("class ", ""), "", "");
                fragmentName = activityFragment.getClass().toString().replace("class ", "");
            }else{

                if (activityFragmentV5 == null) {
                    activityFragmentV5 = new ActivitiesMainFragmentV5(false, this);
                    
                    Bundle bundle = new Bundle();
                	bundle.putInt("cid", byid);
                	bundle.putInt("scid", bychildid);
                	activityFragmentV5.setArguments(bundle);
                	
                    ft.replace(R.id.main_activity, activityFragmentV5, activities + "");
                }else{
                	activityFragmentV5.setItemSelected(byid, bychildid);
                }

                Common.uploadGoForward(this, activityFragmentV5.getClass().toString().replace("class ", ""), "", "");
                fragmentName = activityFragmentV5.getClass().toString().replace("class ", "");
            }
        }
        
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the three-argument form with no tab JSON, which only matters for the web tab.
     */
    public void setFragment(final int type, boolean uploadUserFragment) {
        setFragment(type, uploadUserFragment, null);
    }

    /**
     * VIP, message, time, gift and point need a login. Without one, the call returns before
     * anything changes, so the visible tab and the selected item stay as they were. Otherwise the
     * chosen container is shown, its fragment is created if needed and the page is logged.
     */
    public void setFragment(final int type, boolean uploadUserFragment, JSONObject json) {

        if ((type == HomeWidgetUtil.TAB_VIP || type == HomeWidgetUtil.TAB_MESSAGE || type == HomeWidgetUtil.TAB_TIME
                || type == HomeWidgetUtil.TAB_GIFT || type == HomeWidgetUtil.TAB_POINT) && !UserUtil.isLogin(this)) {
            return;
        }
        Common.println("type ==== " + type);
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        setViewVisibility(type);

        // The first home visit initializes an SDK through Common and wires three callbacks: item
        // taps go to startActivityOrFragment, the mall picker opens MallListActivity with the
        // current city and request code 500, and the header's right button opens the QR scanner
        // with request code CaptureMergeActivity.QR.
        if (type == home) {
            if (homeFragment == null) {
                Common.initYouzanSdk(this);
                homeFragment = new HomeFragment(new HomeFragment.IStartItem() {
                    @Override
                    public void startItem(JSONObject json) {
                        if (json != null) {
                            startActivityOrFragment(json);
                        }
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, MallListActivity.class);
                        Common.println("startActivity:" + MallData.getCity(MainActivity.this));
                        intent.putExtra("city", MallData.getCity(MainActivity.this));
                        startActivityForResult(intent, 500);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, CaptureMergeActivity.class);
                        intent.putExtra("isHomeHeaderRight", true);
                        startActivityForResult(intent,CaptureMergeActivity.QR);
                        Common.println("打开");
                    }
                });

                ft.replace(R.id.main_home, homeFragment, home + "");
            }

            // The page name is the fragment's class name without the "class " prefix: "class
            // com.garravio.brinotra.home.HomeFragment" becomes
            // "com.garravio.brinotra.home.HomeFragment". It is logged and stored in the inherited
            // fragmentName field.
            Common.uploadGoForward(this, homeFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = homeFragment.getClass().toString().replace("class ", "");
        } else if (type == preferential) {
            if(ReleaseConfig.isOldPreferential(this)){

                if (preferentialFragment == null) {
                    preferentialFragment = new PreferentialMainFragmentV5(false, this);
                    ft.replace(R.id.main_preferential, preferentialFragment, preferential + "");
                }

                Common.uploadGoForward(this, preferentialFragment.getClass().toString().replace("class ", ""), "", "");
                fragmentName = preferentialFragment.getClass().toString().replace("class ", "");
            }else{

                if (preferentialFragmentV5 == null) {
                    preferentialFragmentV5 = new PreferentialMainFragmentV5(false, this);
                    ft.replace(R.id.main_preferential, preferentialFragmentV5, preferential + "");
                }

                Common.uploadGoForward(this, preferentialFragmentV5.getClass().toString().replace("class ", ""), "", "");
                fragmentName = preferentialFragmentV5.getClass().toString().replace("class ", "");
            }
        } else if (type == activities) {
            if(ReleaseConfig.isOldActivity(this)){

                if (activityFragment == null) {
                    activityFragment = new ActivitiesMainFragmentV5(false, this);
                    ft.replace(R.id.main_activity, activityFragment, activities + "");
                }

                Common.uploadGoForward(this, activityFragment.getClass().toString().replace("class ", ""), "", "");
                fragmentName = activityFragment.getClass().toString().replace("class ", "");
            }else{

                if (activityFragmentV5 == null) {
                    activityFragmentV5 = new ActivitiesMainFragmentV5(false, this);
                    ft.replace(R.id.main_activity, activityFragmentV5, activities + "");
                }

                Common.uploadGoForward(this, activityFragmentV5.getClass().toString().replace("class ", ""), "", "");
                fragmentName = activityFragmentV5.getClass().toString().replace("class ", "");
            }
        } else if (type == user) {
            if (ReleaseConfig.isNewMy(this)) {
                if (userFragmentV2 == null) {
                    userFragmentV2 = new UserFragmentV2();
                    ft.replace(R.id.main_user, userFragmentV2, user + "");
                }else{
                	if (readUserSign) {
                        readUserSign = false;
                        userFragmentV2.getTopCount();
                    }
                	if(Common.checkMall(this) == 185){
                		userFragmentV2.getMyVipCard();
                	}
                }
                if (uploadUserFragment) {
                    Common.uploadGoForward(this, userFragmentV2.getClass().toString().replace("class ", ""), "", "");
                    fragmentName = userFragmentV2.getClass().toString().replace("class ", "");
                }
            } else if (ReleaseConfig.isThreeVersionMy(this)) {
                if (userFragmentV3 == null) {
                    userFragmentV3 = new UserFragmentV3();
                    ft.replace(R.id.main_user, userFragmentV3, user + "");
                }else{
                	if (readUserSign) {
                        readUserSign = false;
                        userFragmentV3.getTopCount();
                    }
                }
                if (uploadUserFragment) {
                    Common.uploadGoForward(this, userFragmentV3.getClass().toString().replace("class ", ""), "", "");
                    fragmentName = userFragmentV3.getClass().toString().replace("class ", "");
                }
            } else {
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    ft.replace(R.id.main_user, userFragment, user + "");
                }else{
                	if (readUserSign) {
                        readUserSign = false;
                        userFragment.getTopCount();
                    }
                }
                if (uploadUserFragment) {
                    Common.uploadGoForward(this, userFragment.getClass().toString().replace("class ", ""), "",
                            "");
                    fragmentName = userFragment.getClass().toString().replace("class ", "");
                }
            }
        } else if (type == more) {
        	
        	// The static message-changed flag is shared with the message tab; whichever of the two
        	// tabs is shown first rebuilds and clears it, so the other keeps its old instance.
        	Common.println("============== onClick moreFragment: " + moreFragment + ", MessageFragmentV2.isMsgChanged: " + MessageFragmentV2.isMsgChanged);
        	if(MessageFragmentV2.isMsgChanged){
        		moreFragment = null;
        		MessageFragmentV2.isMsgChanged = false;
        	}
        	
            if (moreFragment == null) {
                moreFragment = new MoreFragment();
                ft.replace(R.id.main_more, moreFragment, more + "");
            }

            Common.uploadGoForward(this, moreFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = moreFragment.getClass().toString().replace("class ", "");
        } else if (type == message) {
        	
        	Common.println("============== onClick messageFragmentV2: " + messageFragmentV2 + ", MessageFragmentV2.isMsgChanged: " + MessageFragmentV2.isMsgChanged);
        	if(MessageFragmentV2.isMsgChanged){
            	messageFragmentV2 = null;
            	MessageFragmentV2.isMsgChanged = false;
        	}
        	
            if (messageFragmentV2 == null) {
                messageFragmentV2 = new MessageFragmentV2(false);
                ft.replace(R.id.main_message, messageFragmentV2, message + "");
            }

            Common.uploadGoForward(this, messageFragmentV2.getClass().toString().replace("class ", ""),
                    "", "");
            fragmentName = messageFragmentV2.getClass().toString().replace("class ", "");
        } else if (type == vipCard) {
            if (vipCardFragment == null) {
                vipCardFragment =  new MallVipCardFragmentV2(false, -1, null);
                ft.replace(R.id.main_card, vipCardFragment, vipCard + "");
            }

            Common.uploadGoForward(this, vipCardFragment.getClass().toString().replace("class ", ""), "",
                    "");
            fragmentName = vipCardFragment.getClass().toString().replace("class ", "");
        } else if (type == service) {
            if (serviceFragment == null) {
                serviceFragment = new ServiceWebViewFragment();
                ft.replace(R.id.main_service, serviceFragment, service + "");
            }

            Common.uploadGoForward(this, serviceFragment.getClass().toString().replace("class ", ""), "",
                    "");
            fragmentName = serviceFragment.getClass().toString().replace("class ", "");
        } else if (type == mobileMall) {
            if (mobileMallFragment == null) {
                mobileMallFragment = new MobileMallWebViewFragment();
                ft.replace(R.id.main_mobile_mall, mobileMallFragment, mobileMall + "");
            }

            Common.uploadGoForward(this, mobileMallFragment.getClass().toString().replace("class ", ""),
                    "", "");
            fragmentName = mobileMallFragment.getClass().toString().replace("class ", "");
        } else if (type == shopList) {
            if (shopListFragment == null) {
                shopListFragment = new ShopListFragment(false, this);
                ft.replace(R.id.main_shop_list, shopListFragment, shopList+ "");
            }

            Common.uploadGoForward(this, shopListFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = shopListFragment.getClass().toString().replace("class ", "");
        } else if (type == map) {
        	// The old map receives the mid through its constructor; V2 receives it, and a hidden
        	// back button, through arguments.
        	if(ReleaseConfig.isOldMap(this)){
                if (mapFragment == null) {
                    mapFragment = new MapFragment(Common.getMid(this), false);
                    ft.replace(R.id.main_map, mapFragment, map + "");
                }

                Common.uploadGoForward(this, mapFragment.getClass().toString().replace("class ", ""), "", "");
                fragmentName = mapFragment.getClass().toString().replace("class ", "");
            }else{
                if (mapFragmentV2 == null) {
                    mapFragmentV2 = new MapFragmentV2();
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", Common.getMid(this));
                    bundle.putBoolean("isShowBack", false);
                    mapFragmentV2.setArguments(bundle);
                    ft.replace(R.id.main_map, mapFragmentV2, map + "");
                }

                Common.uploadGoForward(this, mapFragmentV2.getClass().toString().replace("class ", ""), "", "");
                fragmentName = mapFragmentV2.getClass().toString().replace("class ", "");
            }
            
        } else if (type == wait) {
            if (waitFragment == null) {
                waitFragment = new LookingForwardFragment();
                ft.replace(R.id.main_wait, waitFragment, wait + "");
            }

            Common.uploadGoForward(this, waitFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = waitFragment.getClass().toString().replace("class ", "");
        } else if (type == wifi) {
            if (wifiFragment == null) {
                wifiFragment = new WifiInternetFragment(new WifiInternetFragment.IStartItem() {
                    @Override
                    public void startItem(JSONObject json) {
                        if (json != null) {
                            startActivityOrFragment(json);
                        }
                    }
                });
                ft.replace(R.id.main_wifi, wifiFragment, wifi + "");
            }

            Common.uploadGoForward(this, wifiFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = wifiFragment.getClass().toString().replace("class ", "");
        } else if (type == favorite) {
            if (favoriteFragment == null) {
                favoriteFragment = new FavoriteWebViewFragment();
                ft.replace(R.id.main_favorite, favoriteFragment, favorite + "");
            }

            Common.uploadGoForward(this, favoriteFragment.getClass().toString().replace("class ", ""), "",
                    "");
            fragmentName = favoriteFragment.getClass().toString().replace("class ", "");
        } else if (type == groupon) {
        	if(ReleaseConfig.isOpenCatagoryGroupon(this)){
	            if (grouponMainFragmentV2 == null) {
	            	grouponMainFragmentV2 = new GrouponMainFragmentV2(false, this);
	                ft.replace(R.id.main_groupon, grouponMainFragmentV2, "groupon");
	            }else{
	            	grouponMainFragmentV2.getData();
	            }
	            Common.uploadGoForward(this, grouponMainFragmentV2.getClass().toString().replace("class ", ""),
	                    "", "");
	            fragmentName = grouponMainFragmentV2.getClass().toString().replace("class ", "");
        	}else{
	            if (grouponFragment == null) {
	            	grouponFragment = new GrouponFragmentV2();
	                ft.replace(R.id.main_groupon, grouponFragment, "groupon");
	            }
	            Common.uploadGoForward(this, grouponFragment.getClass().toString().replace("class ", ""),
	                    "", "");
	            fragmentName = grouponFragment.getClass().toString().replace("class ", "");
        	}
        } else if (type == time) {
            if (timeFragment == null) {
                timeFragment = new TimeFragment();
                ft.replace(R.id.main_time, timeFragment, "time");
            }else{
                Common.println("isfirst=========="+"//true");
                timeFragment.getWxcWifiName(true);
            }
            Common.uploadGoForward(this, timeFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = timeFragment.getClass().toString().replace("class ", "");
            
        } else if (type == xFruit) {
            if (xFruitWebFragment == null) {
            	// A web fragment is created only for mall 185. Elsewhere the native market
            	// (XFruitFragment) is created on the first visit.
            	if(Common.checkMall(this) == 185){
                    xFruitWebFragment = new NewWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", Constant.WX_MARKET);
                    bundle.putBoolean("isHeader", true);
                    xFruitWebFragment.setArguments(bundle);
                    ft.replace(R.id.main_x_fruit, xFruitWebFragment, "xFruit");
            	}else if(xFruitFragment == null){
            		xFruitFragment = new XFruitFragment();
            		ft.replace(R.id.main_x_fruit, xFruitFragment, "xFruit");
            	}
            }
            // Whichever xFruit fragment exists is logged, with the web one preferred when both are
            // set.
            Fragment market = xFruitWebFragment != null ? xFruitWebFragment : xFruitFragment;
            Common.uploadGoForward(this, market.getClass().toString().replace("class ", ""), "", "");
            fragmentName = market.getClass().toString().replace("class ", "");
        } else if (type == web) {
            if (webFragment == null) {
                webFragment = new NewWebViewFragment();
                if(json != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", json.optString("weburl"));
                    bundle.putBoolean("isHeader", true);
                    webFragment.setArguments(bundle);
                }
                ft.replace(R.id.main_web, webFragment, "web");
            }

            Common.uploadGoForward(this, webFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = webFragment.getClass().toString().replace("class ", "");
        } else if (type == gift) {
            if (mallVipGiftTicketFragment == null) {
                mallVipGiftTicketFragment = MallVipGiftTicketFragment.newInstance(false);
                ft.replace(R.id.main_gift, mallVipGiftTicketFragment, "gift");
            }

            Common.uploadGoForward(this, mallVipGiftTicketFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = mallVipGiftTicketFragment.getClass().toString().replace("class ", "");
        }else if (type == point) {
            // Built with this activity and without a back button, since it lives inside a tab.
            if (pointFragment == null) {
                pointFragment = new MallVipPointsMainExchangeFragment(this);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowBack", false);
                pointFragment.setArguments(bundle);
                ft.replace(R.id.main_point, pointFragment, "point");
            }

            Common.uploadGoForward(this, pointFragment.getClass().toString().replace("class ", ""), "", "");
            fragmentName = pointFragment.getClass().toString().replace("class ", "");
        }

        // Allowing state loss keeps this from throwing when a broadcast or network callback
        // switches tabs after the activity has saved its state; the cost is that such a change may
        // be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Selects the tab item, hides every container and then shows the one for type. A type with no
     * container, such as park, leaves all of them hidden.
     */
    private void setViewVisibility(int type) {
        homeTab.selectItem(type);

        homeFra.setVisibility(View.GONE);
        preferentialFra.setVisibility(View.GONE);
        activitiesFra.setVisibility(View.GONE);
        userFra.setVisibility(View.GONE);
        moreFra.setVisibility(View.GONE);
        messageFra.setVisibility(View.GONE);
        vipCardFra.setVisibility(View.GONE);
        serviceFra.setVisibility(View.GONE);
        mobileMallFra.setVisibility(View.GONE);
        shopListFra.setVisibility(View.GONE);
        mapFra.setVisibility(View.GONE);
        wifiFra.setVisibility(View.GONE);
        waitFra.setVisibility(View.GONE);
        favoriteFra.setVisibility(View.GONE);
        grouponFra.setVisibility(View.GONE);
        timeFra.setVisibility(View.GONE);
        xFruitFra.setVisibility(View.GONE);
        webFra.setVisibility(View.GONE);
        giftFra.setVisibility(View.GONE);
        pointFra.setVisibility(View.GONE);

        if (type == home) {
            homeFra.setVisibility(View.VISIBLE);
        } else if (type == preferential) {
            preferentialFra.setVisibility(View.VISIBLE);
        } else if (type == activities) {
            activitiesFra.setVisibility(View.VISIBLE);
        } else if (type == user) {
            userFra.setVisibility(View.VISIBLE);
        } else if (type == more) {
            moreFra.setVisibility(View.VISIBLE);
        } else if (type == message) {
            messageFra.setVisibility(View.VISIBLE);
        } else if (type == vipCard) {
            vipCardFra.setVisibility(View.VISIBLE);
        } else if (type == service) {
            serviceFra.setVisibility(View.VISIBLE);
        } else if (type == mobileMall) {
            mobileMallFra.setVisibility(View.VISIBLE);
        } else if (type == shopList) {
            shopListFra.setVisibility(View.VISIBLE);
        } else if (type == map) {
            mapFra.setVisibility(View.VISIBLE);
        } else if (type == wifi) {
            wifiFra.setVisibility(View.VISIBLE);
        } else if (type == wait) {
            waitFra.setVisibility(View.VISIBLE);
        } else if (type == favorite) {
            favoriteFra.setVisibility(View.VISIBLE);
        } else if (type == groupon) {
            grouponFra.setVisibility(View.VISIBLE);
        } else if(type == time){
            timeFra.setVisibility(View.VISIBLE);
        } else if(type == xFruit){
            xFruitFra.setVisibility(View.VISIBLE);
        } else if(type == web){
            webFra.setVisibility(View.VISIBLE);
        }else if (type == gift){
            giftFra.setVisibility(View.VISIBLE);
        }else if (type == point){
            pointFra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a tapped home item. Without a stored config and mall info it only shows a toast.
     * Otherwise it reads "type" and the optional "cid"/"scid" (0 when absent) and checks whether
     * the tab bar has a tab for that item. For example, PREFERENTIAL_LIST with a preferential tab
     * opens that tab at the category, while the same item without the tab opens through
     * StartActivityUtil.
     */
    private void startActivityOrFragment(JSONObject json) {
    	
    	if(getMallConfig() != null && new MallInfoDB(this).getMallInfo() != null){
	        Common.println("========== 商场配置信息   Module jsonObject == " + json);
	        int itemType = json.optInt("type");
	        
	        int byid = 0;
	        int bychildid = 0;
	        
	        if(json.has("cid")){
	        	byid = json.optInt("cid");
	        }
	        
	        if(json.has("scid")){
	        	bychildid = json.optInt("scid");
	        }
	        
	        boolean isStartFragment = false;
	        
	        // With no tab list loaded yet, every item opens as an activity.
	        if(tabJsonArray != null){
	            for (int i = 0; i < tabJsonArray.length(); i++) {
	                JSONObject tabJsonObject = tabJsonArray.optJSONObject(i);
	                
	                int tabType = tabJsonObject.optInt("t");// 一级导航
	                HomeWidgetUtil.println("tabType:" + tabType + ":itemType:" + itemType); // 二级模块
	
	                if (tabType == HomeWidgetUtil.TAB_PREFERENTIAL && itemType == HomeWidgetUtil.PREFERENTIAL_LIST) {
	                	// A wait flag in the config sends the user to the placeholder activity and
	                	// returns at once, so neither a tab nor StartActivityUtil is used.
	                	if(getMallConfig().isPromotionWait()) {
	                		startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST);
	                		return;
	                	}else{
		                	isStartFragment = true;
		                	setActivityFragment(HomeWidgetUtil.TAB_PREFERENTIAL,byid,bychildid);
	                	}
	                } else if (tabType == HomeWidgetUtil.TAB_ACTIVITIES && itemType == HomeWidgetUtil.ACTIVITIES_LIST) {
	                	if(getMallConfig().isActivitiesWait()) {
	                		startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST);
	                		return;
	                	}else{
		                	isStartFragment = true;
		                	setActivityFragment(HomeWidgetUtil.TAB_ACTIVITIES,byid,bychildid);
	                	}
	                } else if (tabType == HomeWidgetUtil.TAB_MORE && itemType == HomeWidgetUtil.MORE) {
	                	isStartFragment = true;
	                    setFragment(HomeWidgetUtil.TAB_MORE, false);
	                } else if (tabType == HomeWidgetUtil.TAB_VIP && itemType == HomeWidgetUtil.VIP_CARD) {
	                	if(getMallConfig().isVipWait()) {
	                		startWaitActivity(HomeWidgetUtil.VIP_CARD);
	                		return;
	                	}else{
		                	isStartFragment = true;
		                	setFragment(HomeWidgetUtil.TAB_VIP, false);
	                	}
	                } else if (tabType == HomeWidgetUtil.TAB_WIFI_INTERNET && itemType == HomeWidgetUtil.WIFI_INTERNET) {
	                	isStartFragment = true;
	                    setFragment(HomeWidgetUtil.TAB_WIFI_INTERNET, false);
	                } else if (tabType == HomeWidgetUtil.TAB_WIFI_INTERNET && itemType == HomeWidgetUtil.APP_DOWNLOAD) {
	                	isStartFragment = true;
	                    setFragment(HomeWidgetUtil.TAB_WIFI_INTERNET, false);
	                } else if (tabType == HomeWidgetUtil.TAB_USER && itemType == HomeWidgetUtil.MY_PAGE) {
	                	isStartFragment = true;
	                    setFragment(HomeWidgetUtil.TAB_USER, false);
	                } else if(tabType == HomeWidgetUtil.TAB_TIME && itemType == HomeWidgetUtil.MIXC_TIME){
	                	isStartFragment = true;
	                    setFragment(HomeWidgetUtil.TAB_TIME, false);
	                } else if(tabType == HomeWidgetUtil.TAB_X_FRUIT && itemType == HomeWidgetUtil.ACORN_MARKET){
	                	isStartFragment = true;
	                	Common.println("TAB====:" + false);
	                    setFragment(HomeWidgetUtil.TAB_X_FRUIT, false);
	                } else if(tabType == HomeWidgetUtil.TAB_GIFT && itemType == HomeWidgetUtil.GIFT_EXCHANGE_TICKET){
	                	isStartFragment = true;
	                	setFragment(HomeWidgetUtil.TAB_GIFT, false);
	                } else if(tabType == HomeWidgetUtil.TAB_POINT&& itemType == HomeWidgetUtil.POINT_EXCHANGE){
	                	isStartFragment = true;
	                	setFragment(HomeWidgetUtil.TAB_POINT, false);
	                }
	            }
	            
	            // isStartFragment stays false only if no tab entry matched the item type, so an
	            // item is never both shown as a tab and started as an activity.
	            if(!isStartFragment) {
	            	startActivity(json);
	            }
	        }else{
	        	startActivity(json);
	        }
    	}else{
    		Toast.makeText(this, getResources().getString(R.string.mainActivity_not_complete_config), Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * Overload taking item JSON rather than an Intent. A successful sign-in through
	 * StartActivityUtil reloads the home fragment and flags the user tab to refresh its counts on
	 * its next visit.
	 */
	private void startActivity(JSONObject json) {
		startActivityUtil.startActivity(json, new StartActivityUtil.SignSuccessLinstener() {
			
			@Override
			public void onSignSuccess() {
				reload();
				readUserSign = true;
			}
		});
	}
    
    /**
     * Only the listed item types open the placeholder activity; any other type does nothing.
     * PARK_LIST and PARK_DETAILS appear twice, which does not change the result.
     */
    private void startWaitActivity(int type) {
        if (type == HomeWidgetUtil.SHOP_LIST || type == HomeWidgetUtil.SHOP_DETAILS ||
                type == HomeWidgetUtil.FOOD_LIST || type == HomeWidgetUtil.FOOD_DETAILS ||
                type == HomeWidgetUtil.GROUPON_LIST || type == HomeWidgetUtil.GROUPON_DETAILS ||
                type == HomeWidgetUtil.PARK_LIST || type == HomeWidgetUtil.PARK_DETAILS ||
                type == HomeWidgetUtil.VIP_CARD ||
                type == HomeWidgetUtil.ACTIVITIES_LIST || type == HomeWidgetUtil.ACTIVITIES_DETAILS ||
                type == HomeWidgetUtil.PARK_LIST || type == HomeWidgetUtil.PARK_DETAILS ||
                type == HomeWidgetUtil.SALE_LIST || type == HomeWidgetUtil.SALE_DETAILS ||
                type == HomeWidgetUtil.MOVIE_LIST || type == HomeWidgetUtil.MOVIE_DETAILS ||
                type == HomeWidgetUtil.MAP ||
                type == HomeWidgetUtil.PREFERENTIAL_LIST) {
            Intent intent = new Intent(this, LookingForwardActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Back is handled in this order: web history of a visible service page, then of a visible
     * mobile mall page, then the shop list's own handling, then an open map pop layer, then a jump
     * to home. Only on home does the double-press exit apply. Keys other than back return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
    		if(serviceFragment != null && serviceFra.getVisibility() == View.VISIBLE && serviceFragment.canGoBack()){
                serviceFragment.goBack();
                return true;
            }
        	
        	if(mobileMallFragment != null && mobileMallFra.getVisibility() == View.VISIBLE && mobileMallFragment.canGoBack()){
                mobileMallFragment.goBack();
                return true;
            }
        	
        	// Unlike the two web pages, the shop list is asked whenever it exists, even while its
        	// tab is hidden.
        	if (shopListFragment != null) {
                boolean result = shopListFragment.onKeyDown();
                if(result){
                    return true;
                }
            }
        	
        	if(ReleaseConfig.isOldMap(this)){
        		if (mapFragment != null && mapFragment.checkPopLayer()) {
                    mapFragment.closePopLayer();
                    return true;
                }
        	}else{
        		if (mapFragmentV2 != null && mapFragmentV2.checkPopLayer()) {
        			mapFragmentV2.closePopLayer();
                    return true;
                }
        	}
        	
        	if(homeFra.getVisibility() == View.GONE){
        		setFragment(home, false);
                return true;
        	}else{
        		// The first press shows a toast and schedules a reset after 2000 ms. A second
        		// press within that window finishes the activity and ends the process with
        		// System.exit(0).
        		if (!isExit) {
                    isExit = true;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.mainActivity_exit), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                	finish();
                	System.exit(0);
                }
        	}
        }
        
        return false;
    }

    /**
     * Any message clears the exit flag; the only one sent is the delayed empty message from
     * onKeyDown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Assumes homeFragment exists, which holds once initInfo has run in onCreate.
     */
    private void reload() {
        homeFragment.reload();
    }

    /**
     * Home scroll content is only re-initialized for the Xtj app type.
     */
    public void refreshHome() {
        if (XtjUtil.isXtjByAppType(this)) {
            homeFragment.initScroll(false);
        }
    }

    /**
     * The branches form one else-if chain: the first tests requestCode 1000, the rest mostly test
     * resultCode. So any child returning, say, 500 rebuilds the screen unless its request code was
     * 1000. A request 1000 whose result is not in its list does nothing, and the later branches
     * are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("MainOnActivityResult:" + requestCode + ":resultCode:" + resultCode);
        
        if (requestCode == 1000) {
        	Common.println("SKYRING == LoginActivity.LOGIN_OK");
            // Login, logout or profile edit: the current user fragment and the VIP card are
            // nulled. Mall 203 also reloads the user data on the home fragment. Then the user tab
            // is rebuilt in place if present, or else the VIP tab is shown, and favorites are
            // reloaded.
            if (resultCode == LoginActivity.LOGIN_OK
                    || resultCode == AccountActivityV2.LOGIN_OUT // 成功退出
                    || resultCode == AccountActivityV2.MODIFY // 成功修改头像等信息
                    || resultCode == AccountActivityV2.LOGIN_OUT // 成功退出
                    || resultCode == AccountActivityV2.MODIFY // 成功修改头像等信息
            ) {
            	
                if (ReleaseConfig.isNewMy(this)) {
                    userFragmentV2 = null;
                } else if (ReleaseConfig.isThreeVersionMy(this)) {
                    userFragmentV3 = null;
                } else {
                    userFragment = null;
                }
                if(Common.checkMall(this)==203){
                    homeFragment.getUserData();
                }

                vipCardFragment = null;
                refreshHome();

                Common.println("isTabUser == " + isTabUser);
                Common.buryPrintln("isTabUser == " + isTabUser);
                
                if (isTabUser) {
                    Common.println("setFragment(user)");
                    refreshUser();
                }else if (isTabVipCard) {
                    setFragment(vipCard, false);
                }
                
                favoriteFragmentReload();
            }
        } else if (resultCode == MapFragment.SHOP_LIST) {
        	
        	if(data != null){
	            floorId = data.getStringExtra("floorId");
	            floorName = data.getStringExtra("floorName");
	            Common.println("floorId:" + floorId + ":floorName:" + floorName);
        	}
        } else if (resultCode == 500) {
            // Mall changed: removal of the home fragment is queued on the last transaction, then
            // initInfo rebuilds every tab with a new home fragment and the mask config is fetched
            // again.
            ft.remove(homeFragment);
            initInfo();
            initMask();
        } else if (resultCode == CaptureMergeActivity.QR) {
        		Common.println("ssssssssss");
        		String qrResult = data.getStringExtra("str");
        		Common.println("扫码结果"+qrResult);
        		mqu = new MultiQRUtil(this);
        		mqu.checkQR(qrResult, mCallBack,new HomeWidgetUtil.IClickListener() {
					
					@Override
					public void clickListener(JSONObject json) {
						Common.println("返回结果："+ json);
						 startActivity(json);
					}
				});
        } else if (resultCode == 100) {

            Common.println("=============== MessageFragmentV2.isMsgChanged: " + MessageFragmentV2.isMsgChanged);
            if (MessageFragmentV2.isMsgChanged) {
            	messageFragmentV2 = null;
            	Common.println("=============== reset messageFragmentV2: " + messageFragmentV2);
            }
        } else if (resultCode == LanguageSettingActivity.LANGUAGE_SETTING) {
            ft.remove(homeFragment);
            initInfo();
            setFragment(more, false);
            setTabClick();
            homeTab.selectItem(HomeWidgetUtil.TAB_MORE);
        }else if(resultCode == WifiAuthUtil.WIFI_AUTH_SUCDESS){
            if (homeFragment != null) {
                homeFragment.wifiAuthSuccess();
            }

            startActivityUtil.setAuthSuccess();
        }else if(requestCode == CaptureMergeActivity.SKY_RING_LOGIN){
            String user_token_v3= UserData.getUserToken(this);
            if(!TextUtils.isEmpty(user_token_v3)){
                mqu.openSkyRingWeb();
            }
        }
    }


    /**
     * Set when a QR result is handled and reused by the sky ring login branch.
     */
    MultiQRUtil mqu;
	/**
	 * Only one beacon dialog is kept; any earlier one is dismissed before a new one replaces it.
	 */
	LoadingDialog beaconsDialog;

    /**
     * Shown when a scan matches both an event and a shop. Button type 1 opens the event page in a
     * web view with its url, message, name and id. The other button opens the shop detail for
     * msid.
     */
    MultiQRUtil.MultiQRCallBack mCallBack = new MultiQRUtil.MultiQRCallBack() {
        @Override
        public void MultiCallBack(
				String url,
				final String msg,
				String n,
				int id,
				int msid) {
			final int eventID = id;
            new LoadingDialog().alertDialogCallback(MainActivity.this, MainActivity.this.getResources().getString(R.string.mainActivity_message),
        			msg,
        			MainActivity.this.getResources().getString(R.string.mainActivity_enter_activity_detail),
        			MainActivity.this.getResources().getString(R.string.mainActivity_enter_shop_detail),
        			new LoadingDialog.CallbackListener() {
				
						@Override
						public void callback(int type) {
							if(type == 1){
								Intent intent = new Intent(MainActivity.this, NewWebViewActivity.class);
			                    intent.putExtra("url", url);
			                    intent.putExtra("msg", msg);
			                    intent.putExtra("n", n);
			                    intent.putExtra("id", eventID);
			                    // preActivity tells the web view which screen launched it.
			                    intent.putExtra("preActivity", getLocalClassName());
			                    startActivity(intent);
							}else{
								ConfigUtils.luachShopDatailActivity(MainActivity.this, msid);
							}
						}
					});
            
        }
    };



    private WifiBroadcastReceiver mWifiBroadcastReceiver;

    /**
     * On a connectivity broadcast with an active mobile or wifi network, re-initializes the home
     * scroll and reloads the time tab's wifi name and exchange details. Each refresh happens only
     * if that tab is created and visible. With no active network or another network type, nothing
     * happens.
     */
    class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);


            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (homeFragment != null && homeFra.getVisibility() == View.VISIBLE) {
                        homeFragment.initScroll(false);
                    }

                    if (timeFragment != null && timeFra.getVisibility() == View.VISIBLE) {
                    	timeFragment.getWxcWifiName(false);
                        timeFragment.getExchangeDetails();
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    if (homeFragment != null && homeFra.getVisibility() == View.VISIBLE) {
                        homeFragment.initScroll(false);
                    }

                    if (timeFragment != null && timeFra.getVisibility() == View.VISIBLE) {
                        timeFragment.getWxcWifiName(false);
                        timeFragment.getExchangeDetails();
                    }
                }
            }
        }

    }

    /**
     * Registers the home fragment's wifi-auth callback. The web area is shown when not on the auth
     * wifi, or when on it and no auth is needed; in the latter case mall 185 also drops the time
     * fragment so it rebuilds. Each result is passed to StartActivityUtil, and the completion
     * toast is shown whenever no auth is required.
     */
    private void wifiAuth() {
        homeFragment.setAuthResult(new HomeFragment.AuthResult() {
            @Override
            public void onAuthResult(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid) {
                if (isConnectionAuthWifi) {
                    if (!isAuthRequired) {
                        homeFragment.setWebVisbility();
                        if(Common.checkMall(getApplicationContext()) == 185){
                            if(timeFragment != null){
                                timeFragment = null;
                            }
                        }
                    }
                } else {
                    homeFragment.setWebVisbility();
                }
                Common.println("wifiAuth:setAuthResult:isAuthRequired:" + isAuthRequired + ":isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
                startActivityUtil.setWifiAuthInfo(isAuthRequired, isConnectionAuthWifi, ssid);
                if(!isAuthRequired){
                	Toast.makeText(MainActivity.this, getResources().getString(R.string.wifi_auth_setting_mixc_complete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lets the favorites page react before the activity's own restart handling runs.
     */
    @Override
    protected void onRestart() {
        if (favoriteFragment != null) {
            favoriteFragment.onRestart();
        }
        super.onRestart();
    }

    public void favoriteFragmentReload(){
        if(favoriteFragment != null){
            favoriteFragment.reload();
        }
    }

    /**
     * Guide step counter, starting at 1. A click at step n hides step n and shows step n+1; the
     * click at step 4 hides the whole overlay. The counter keeps increasing after that, but no
     * branch matches any more.
     */
    private int wxcFrist = 1;

    /**
     * Only the three views registered in getViews arrive here. Change mall opens the mall list
     * with an empty city and request code 500; update opens the download page in a web view.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.wxc_frist) {
            if (wxcFrist == 1) {
                wxcFristOne.setVisibility(View.GONE);
                wxcFristTwo.setVisibility(View.VISIBLE);
                wxcFristThree.setVisibility(View.GONE);
                wxcFristFour.setVisibility(View.GONE);
            } else if (wxcFrist == 2) {
                wxcFristOne.setVisibility(View.GONE);
                wxcFristTwo.setVisibility(View.GONE);
                wxcFristThree.setVisibility(View.VISIBLE);
                wxcFristFour.setVisibility(View.GONE);
            } else if (wxcFrist == 3) {
                wxcFristOne.setVisibility(View.GONE);
                wxcFristTwo.setVisibility(View.GONE);
                wxcFristThree.setVisibility(View.GONE);
                wxcFristFour.setVisibility(View.VISIBLE);
            } else if (wxcFrist == 4) {
                wxcFristOne.setVisibility(View.GONE);
                wxcFristTwo.setVisibility(View.GONE);
                wxcFristThree.setVisibility(View.GONE);
                wxcFristFour.setVisibility(View.GONE);
                fristView.setVisibility(View.GONE);
            }
            wxcFrist++;
        }else if(v.getId() == R.id.change_mall){
            Intent intent = new Intent(this, MallListActivity.class);
            intent.putExtra("city","");
            startActivityForResult(intent, 500);
        }else if(v.getId() == R.id.update_new){
            String url = "https://app.mall.example/h5/download/index.html";
            Intent in = new Intent(this, NewWebViewActivity.class);
            in.putExtra("url", url);
            in.putExtra("preActivity", getLocalClassName());
            startActivity(in);
        }
    }

    /**
     * Receives every action registered through Receiver: login and logout refresh user-dependent
     * tabs, the beacon action offers a dialog for a nearby item, and the mall change action
     * rebuilds the screen.
     */
    class BrinotraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Common.println("action:"+intent.getAction());
            // On login, check-in type 1 signs in automatically. The user tab is rebuilt only if a
            // real token exists, treating the literal "null" as missing. Then the home, favorite
            // and letter parts refresh. Automatic sign-in is skipped while no mall config is stored.
            if (intent.getAction().equals("com.brinotra.login")) {
            	if(getMallConfig() != null && getMallConfig().getCheckInType() == 1){
                    SignUtil.sign(MainActivity.this, null);
                }

            	String strToken = UserData.getUserToken(MainActivity.this);
        		if(strToken != null && !"".equals(strToken) && !"null".equals(strToken)){
                    if (ReleaseConfig.isNewMy(MainActivity.this)) {
                        userFragmentV2 = null;
                    } else if (ReleaseConfig.isThreeVersionMy(MainActivity.this)) {
                        userFragmentV3 = null;
                    } else {
                        userFragment = null;
                    }
                    refreshUser();
        		}
                refreshHome();

                favoriteFragmentReload();

                if(homeFragment != null){
                    if(Common.checkMall(context) == 203){
                        homeFragment.login();
                    }
                }

                // The letter check runs on every login broadcast, whether or not a token was
                // found.
                new LetterUtil(MainActivity.this).startLetter();
            } else if (intent.getAction().equals("com.brinotra.login.out")) {
                // Unlike login, logout rebuilds the user fragment without checking the token, and
                // it does not refresh the home scroll. Mall 203 also tells the home fragment to
                // exit its logged-in state.
                if (ReleaseConfig.isNewMy(MainActivity.this)) {
                    userFragmentV2 = null;
                } else if (ReleaseConfig.isThreeVersionMy(MainActivity.this)) {
                    userFragmentV3 = null;
                } else {
                    userFragment = null;
                }
                refreshUser();

                favoriteFragmentReload();

                Common.println("homeFragment===="+String.valueOf(homeFragment));
                if(homeFragment != null){
                    if(Common.checkMall(context) == 203) {
                        homeFragment.exit();
                    }
                }
            }else if (intent.getAction().equals("com.brinotra.beacons")){
            	Bundle bundle = intent.getExtras();
            	if(bundle != null){
            		// Only beacon broadcasts carrying startMainActivity = true raise a dialog. Its
            		// title and content come from the JSON in the "data" extra. If that JSON does
            		// not parse, the new dialog object is kept but never shown.
            		boolean startMainActivity = bundle.getBoolean("startMainActivity");
            		if(startMainActivity){
            			if(beaconsDialog != null){
            				beaconsDialog.dialogDismiss();
            			}
            			
            			beaconsDialog = new LoadingDialog();
	            		try {
	            			String data = bundle.getString("data");
	            			JSONObject jsonObject = new JSONObject(data);
	            			String title = jsonObject.optString("title");
	            			String content = jsonObject.optString("content");
	            			
		            		beaconsDialog.alertDialogCallback(context, title,
		        					content, MainActivity.this.getResources().getString(R.string.mainActivity_look),
		        					MainActivity.this.getResources().getString(R.string.mainActivity_cancel) ,new LoadingDialog.CallbackListener() {
		                       
		                        @Override
		                        public void callback(int type) {
		                        	if(type == 1){
		                        		// The "look" button hands the beacon intent itself to
		                        		// MainUtil, which yields the item to open through
		                        		// StartActivityUtil.
		                        		mainUtil.resume(intent, new HomeWidgetUtil.IClickListener() {
		        							
		        							@Override
		        							public void clickListener(JSONObject json) {
		        								startActivity(json);
		        							}
		        						});
		                        	}
		                        }
		                    });
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
            	}
            }else if (intent.getAction().equals("com.brinotra.change.mall")){
            	//切换商场
            	ft.remove(homeFragment);
                // Like the mall-change activity result, initInfo here recreates home and every
                // other tab for the new mall.
                initInfo();
            }
        }
    }

}
