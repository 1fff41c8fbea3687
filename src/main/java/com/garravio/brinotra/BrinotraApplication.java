/*
 * Sets up process-wide services when the app starts, and holds shared state that other screens
 * read through the static getInstance(). onCreate sets a default city and the language, records
 * the instance, and starts the Baidu map SDK and a location request. It then installs the crash
 * handler, the Volley request queue and disk image cache, Umeng push, the share platform keys, a
 * shared OkHttp client, the image loader built on that client, and the speech SDK. Push
 * notification clicks go through startMsgAction, which registers a receiver and broadcasts the
 * message extras to it; the receiver unregisters itself and opens the main screen.
 */
package com.garravio.brinotra;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garravio.brinotra.config.ImageLoaderConfigurationFactory;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.CrashHandler;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrinotraApplication extends Application {
    /**
     * 推送回调
     */
    public final static String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    public boolean m_bKeyRight = true;
    public JSONObject vipCardSettings = null;
    // 其他
    public MallConfig mallConfigs;
    public MallInfo mallInfos;
    /**
     * Starts as a city name from resources in onCreate and is replaced only when the location
     * callback delivers a city, so readers may see the default until then, or for good when
     * offline.
     */
    public String localCity;
    /**
     * True only after a location with a non-null city has arrived; localLat and localLng stay 0.0
     * until that happens.
     */
    public boolean isLoction = false;
    public double localLat = 0.0;
    public double localLng = 0.0;
    public CrashHandler crashHandler;
    public List<JSONObject> shoppingCarList;
    public JSONArray jsonItemArray;

    public final int START_APP = 4;

    //增加友盟推送
    public static IUmengRegisterCallback mRegisterCallback;
    private PushAgent mPushAgent;
    private PushBroadcastReceiver pushReceiver;

    /**
     * Built in initOkhttp and passed to both OkHttpUtils and the image loader configuration, so
     * initOkhttp has to run before initImageLoader.
     */
    private OkHttpClient okHttpClient;

    public static String width;
    public static String height;

    /**
     * Only stored here; callers set and read it through the two accessors below.
     */
    private boolean isMyProcessInBackground = false;
    /**
     * Current floor defaults to id "0" with name "1F"; the id and name have separate setters, so
     * callers must update both to keep them in step.
     */
    private String mCurFloorId = "0";
    private String mCurFloorName = "1F";

    public boolean isMyProcessInTheBackground() {
        return isMyProcessInBackground;
    }

    public void setMyProcessInTheBackground(boolean isMyProcessInBackground) {
        this.isMyProcessInBackground = isMyProcessInBackground;
    }

    public String getCurFloorId() {
        return mCurFloorId;
    }

    public void setCurFloorId(String fid) {
        this.mCurFloorId = fid;
    }

    public String getCurFloorName() {
        return mCurFloorName;
    }

    public void setCurFloorName(String floorName) {
        this.mCurFloorName = floorName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the location lookup so localCity always holds a value even if no location
        // ever arrives.
        localCity = getResources().getString(R.string.brinotra_application_beijing);
        // Language is applied before any other setup in onCreate.
        setLanguage();
        // startMsgAction and the push receiver reach the application context through
        // getInstance(), so this must be set before any push click is handled.
        mInstance = this;
        /****初始化百度地图*********/
        SDKInitializer.initialize(this);
        /****初始化获取手机所在城市*****/
        getMyLocationByBaidu();

        crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Sets up the Volley request queue and then the disk image cache.
        init();

        if (ReleaseConfig.isOpenHXChat(getApplicationContext())) {
        }

        // 初始化有赞SDK
        Common.initYouzanSdk(this);

        //增加友盟分享和推送
        initUmengPushConfig();
        PlatformConfig.setWeixin(Common.getWeiXin(), Common.getWeiXinSecret());
        PlatformConfig.setSinaWeibo(Common.getSina(), Common.getSinaSecret());

        //初始化okhttp
        initOkhttp();

        // Reads okHttpClient, so it must follow initOkhttp; called earlier, it would pass a null
        // client to the configuration factory.
        initImageLoader();

        //讯飞语音
        SpeechUtility.createUtility(getApplicationContext(), "appid=" + getString(R.string.app_id));
    }

    /**
     * Builds the Universal Image Loader configuration around the shared OkHttp client, so image
     * downloads use the same connection settings as other requests.
     */
    private void initImageLoader() {
        // 使用基于okhttp的自定义配置
        ImageLoaderConfiguration config = ImageLoaderConfigurationFactory.getConfig(this, okHttpClient);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化okhttp
     */
    private void initOkhttp() {
        // 使用系统默认的证书校验和主机名校验
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
        // Both OkHttpUtils and the image loader share this client, so the 30-second connect and
        // read timeouts apply to both.
        OkHttpUtils.initClient(okHttpClient);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes from secondary dex files can be
        // loaded by the time onCreate initialises the SDKs.
        MultiDex.install(base);
    }

    private void setLanguage() {
        LanguageControl lControl = new LanguageControl(this);
        if (ReleaseConfig.isOpenLanguageSetting(this)) {// 如果是开启多语言设置则根据手机设置来设置语言
            lControl.setBootLanguage();
        } else {// 设为中文简体
            lControl.setChineseLanguage();
        }
    }

    // 应用实例
    private static BrinotraApplication mInstance = null;

    /**
     * Returns null until onCreate has run in this process.
     */
    public static BrinotraApplication getInstance() {
        return mInstance;
    }

    public void setHXUserName(String username) {
    }

    public void setHXPassword(String pwd) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Does nothing without a network connection, leaving localCity, isLoction and the coordinates
     * as they were. Otherwise the first location received stops the client, so each call yields at
     * most one update. The city name has every occurrence of the city-suffix resource string
     * removed before it is stored.
     */
    public void getMyLocationByBaidu() {
        if (Common.isConnect(getApplicationContext())) {
            final BaiduLocationAPI api = BaiduLocationAPI.getInstance(getApplicationContext());
            api.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopped before the null check, so even an empty result ends the request.
                    api.stop();
                    if (location != null && location.getCity() != null) {
                        isLoction = true;
                        localCity = location.getCity().replace(getResources().getString(R.string.brinotra_application_city), "");
                        localLat = location.getLatitude();
                        localLng = location.getLongitude();
                    } else {
                        isLoction = false;
                    }
                }
            });
        }
    }

    /**
     * 图片磁盘缓存配置
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 30;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;//PNG is lossless so quality is ignored but must be provided

    private void init() {
        RequestManager.init(this);
        createImageCache();
    }

    /**
     * Disk-only cache of up to 1024 * 1024 * 30 = 31,457,280 bytes, stored as PNG; the package
     * code path is passed as the second argument.
     */
    private void createImageCache() {
        ImageCacheManager.getInstance().init(this,
                this.getPackageCodePath()
                , DISK_IMAGECACHE_SIZE
                , DISK_IMAGECACHE_COMPRESS_FORMAT
                , DISK_IMAGECACHE_QUALITY
                , ImageCacheManager.CacheType.DISK);
    }

    /**
     * Sets the message handler and the click handler before calling register(). Success and
     * failure of registration both broadcast CALLBACK_RECEIVER_ACTION with no extras, so a
     * listener cannot tell the outcome from the intent and has to read the stored device token
     * instead.
     */
    public void initUmengPushConfig() {
        mPushAgent = PushAgent.getInstance(this);
        // The receiver is created once and kept in the field, so later calls and every
        // startMsgAction reuse the same instance.
        if (pushReceiver == null) {
            pushReceiver = new PushBroadcastReceiver();
        }

        mPushAgent.setDebugMode(false);//关闭调试模式
        //sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                Common.println("msg11111:" + msg.getRaw());
                // Toast needs a thread with a looper, so the click tracking and the toast are
                // posted to the main looper rather than run on the callback's thread.
                new Handler(BrinotraApplication.this.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，记为点击
                        UTrack.getInstance(BrinotraApplication.this.getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                Common.println("msg22222:" + msg.getRaw() + "msg.builder_id" + msg.builder_id);
                // Only builder_id 1 gets the custom notification_view layout with the title, text
                // and both icons; every other id is passed to the library's default builder.
                switch (msg.builder_id) {
                    case 1:
                        Common.println("33333333333:");
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setSmallIcon(getSmallIconId(context, msg));
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        // The notification is dismissed when the user taps it.
                        builder.setAutoCancel(true);
                        Notification mNotification = builder.build();
                        // The custom view is set on the built notification as well as on the
                        // builder, so the returned object carries the layout directly.
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }

            }
        };

        mPushAgent.setMessageHandler(messageHandler);

        /**
         * 点击通知的回调处理，统一转发给startMsgAction
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openUrl(Context context, UMessage uMessage) {
                Common.println("openUrl");
                startMsgAction(context, uMessage);

            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                Common.println("openActivity");
                startMsgAction(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Common.println("dealWithCustomAction");
                startMsgAction(context, uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                Common.println("launchApp");
                startMsgAction(context, uMessage);
            }

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                super.handleMessage(context, uMessage);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // The device token is saved through UmengData before the broadcast, so a listener woken by
        // it can already read the token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Common.println("device token: " + deviceToken);
                //保存推送device token信息
                UmengData.setDeviceToken(BrinotraApplication.this, deviceToken);
                sendBroadcast(new Intent(CALLBACK_RECEIVER_ACTION));
            }

            @Override
            public void onFailure(String code, String message) {
                Common.println("register failed: " + code + " " + message);
                // Failure sends the same action as success; only the log line tells them apart.
                sendBroadcast(new Intent(CALLBACK_RECEIVER_ACTION));
            }
        });

    }

    //推送回调
    private String PUSH_STATUS_BAR_COVER_CLICK_ACTION = "PUSH_STATUS_BAR_COVER_CLICK_ACTION_";

    //点击友盟推送后通过广播转发，然后触发事件
    private void startMsgAction(Context context, UMessage uMessage) {
        // Appends the count_key resource to the field on every call. The filter, the sent intent
        // and the receiver's equality check all read this field, so they use the same value.
        PUSH_STATUS_BAR_COVER_CLICK_ACTION += getResources().getString(R.string.count_key);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
        // Registered just before sending, so the broadcast sent below reaches it; the receiver
        // unregisters itself when it gets it.
        getInstance().getApplicationContext().registerReceiver(pushReceiver, intentFilter);

        Intent intent1 = new Intent();
        intent1.putExtras(BrinotraApplication.this.getBundle(uMessage));
        intent1.setAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
        getInstance().getApplicationContext().sendBroadcast(intent1);
    }

    /**
     * Copies only the non-empty mid, DetailID, url, ActivityID and DetailParamID values from the
     * message's "extra" object; optString yields an empty string for absent keys, which isEmpty
     * then skips. A message without "extra" gives an empty but non-null Bundle. Example: extra
     * {"url":"u","mid":""} produces a Bundle holding only url.
     */
    private Bundle getBundle(UMessage msg) {
        JSONObject extra = msg.getRaw().optJSONObject("extra");
        Common.println("getBundle: " + msg.getRaw());
        Common.println("body: " + msg.getRaw().optJSONObject("body"));
        Common.println("extra: " + extra);
        Bundle bundle = new Bundle();
        if (extra != null) {
            String mid = extra.optString("mid");
            String DetailID = extra.optString("DetailID");
            String url = extra.optString("url");
            String ActivityID = extra.optString("ActivityID");
            String DetailParamID = extra.optString("DetailParamID");
            if (!TextUtils.isEmpty(mid)) {
                bundle.putString("mid", mid);
            }
            if (!TextUtils.isEmpty(DetailID)) {
                bundle.putString("DetailID", DetailID);
            }
            if (!TextUtils.isEmpty(url)) {
                bundle.putString("url", url);
            }
            if (!TextUtils.isEmpty(ActivityID)) {
                bundle.putString("ActivityID", ActivityID);
            }
            if (!TextUtils.isEmpty(DetailParamID)) {
                bundle.putString("DetailParamID", DetailParamID);
            }
        }
        return bundle;
    }

    /**
     * Handles the broadcast sent by startMsgAction and turns it into a launch of the main screen.
     */
    class PushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration made in startMsgAction handles a single
            // broadcast.
            BrinotraApplication.getInstance().getApplicationContext().unregisterReceiver(pushReceiver);

            Common.println("click:" + intent.getAction());
            Common.println("click:" + PUSH_STATUS_BAR_COVER_CLICK_ACTION);

            // Compared against the field's current value, the same value startMsgAction used for
            // the filter and the intent.
            if (intent.getAction().equals(PUSH_STATUS_BAR_COVER_CLICK_ACTION)) {

                Bundle bundle = intent.getExtras();

                Common.println("push message =================== bundle: " + bundle);

                if (bundle != null) {
                    // Marks the extras with isPush=true before handing them to
                    // Common.startMainActivity.
                    bundle.putBoolean("isPush", true);
                    Common.startMainActivity(context, bundle);
                }
            }
        }
    }

}
