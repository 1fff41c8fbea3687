/*
 * Bootstraps the app, but only in the main process. It checks three runtime permissions and, if
 * all are granted, runs intiAll to start the map, hot-patch, analytics, push and share SDKs, the
 * shared OkHttp client, the image loader and a whitelist download. The object also holds app-wide
 * mutable state that other screens read and write: the last location fix, the current floor, a
 * cart list and a few JSON holders. Push traffic runs through a message handler that builds
 * notifications and refreshes the unread count, and through a click handler that turns the
 * message's extra JSON into a Bundle. That Bundle is sent through a one-shot broadcast so the
 * click can be reported as read and the main activity opened. Order inside intiAll matters:
 * initHotfixApp must run before initHotfix, and initOkhttp before initImageLoader.
 */
package com.garravio.webcore;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WhiteUrlData;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.receiver.MessageReadReceiver;
import com.garravio.brinotra.receiver.StartMainActivityReceiver;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.CrashHandler;
import com.garravio.webcore.util.ImageLoaderConfigurationFactory;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.mipush.sdk.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns null until onCreate has passed the main-process check, and it stays null in
 * every other process of the app because onCreate returns early there.
 */
public class BrinotraApplication extends Application {

    /**
     * Broadcast action sent after push registration finishes, whether it succeeded or failed, so a
     * listener never waits forever for a device token.
     */
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    /**
     * 1024 * 1024 * 30 = 31,457,280 bytes, the disk budget handed to ImageCacheManager in
     * createImageCache.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 30;
    /**
     * PNG is lossless, so Bitmap.compress ignores the quality value for this format; quality 100
     * only matters if the format is changed to a lossy one.
     */
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;
    public boolean m_bKeyRight = true;
    public JSONArray jsonItemArray;
    //store shoppingCar list
    public List<JSONObject> shoppingCarList;
    public JSONObject vipCardSettings = null;
    public CrashHandler crashHandler;
    /**
     * Set only by the location callback in getMyLocationByBaidu; it becomes true only after a fix
     * that has a non-null city. Until then localLat and localLng stay 0.0 and localCity stays
     * null.
     */
    public boolean isLoction = false;
    public double localLat = 0.0;
    public double localLng = 0.0;
    public String localCity;
    public final int START_APP = 4;
    private PushAgent mPushAgent;
    public static IUmengRegisterCallback mRegisterCallback;
    private static BrinotraApplication mInstance = null;
    private PushBroadcastReceiver pushReceiver;
    /**
     * Only stored and returned through the accessors below; nothing in this class sets or reads it
     * on its own.
     */
    private boolean isMyProcessInBackground = false;
    /**
     * hitfixAppId and hotfixAppVersion are filled by initHotfixApp, which must run before
     * initHotfix reads them; they are static, so they outlive any single instance.
     */
    public static String hitfixAppId, hotfixAppVersion, height, width;
    /**
     * Floor selection defaults to id "0" with name "1F". The setters store whatever they are
     * given, including null, with no check that the id and name still match.
     */
    private String mCurFloorId = "0";
    private String mCurFloorName = "1F";

    public boolean isMyProcessInTheBackground() {
        return isMyProcessInBackground;
    }

    public void setMyProcessInTheBackground(boolean isInBackGround) {
        isMyProcessInBackground = isInBackGround;
    }

    public String getCurFloorId() {
        return mCurFloorId;
    }

    public void setCurFloorId(String mCurFloorId) {
        this.mCurFloorId = mCurFloorId;
    }

    public String getCurFloorName() {
        return mCurFloorName;
    }

    public void setCurFloorName(String mCurFloorName) {
        this.mCurFloorName = mCurFloorName;
    }

    /**
     * Built by initOkhttp and shared with OkHttpUtils and the image loader. It stays null if
     * initOkhttp catches an exception, and initImageLoader then passes null to the config factory.
     */
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // getProcessName returns null when the pid is not found, so equals below is false and
        // onCreate returns without initialising anything.
        String curProcess = getProcessName(this, android.os.Process.myPid());
        Common.println("curProcess = " + curProcess);
        // Application.onCreate runs once in every process the app starts, so this guard keeps SDK
        // setup and receiver registration to the process named after the package.
        if (!getPackageName().equals(curProcess)) {
            // 不是主进程
            return;
        }
        // Assigned only after the process check, so code running in a secondary process sees a
        // null instance.
        mInstance = this;
        String[] PERMISSIONS_EXTERNAL = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // All three permissions must be granted. If any is missing, intiAll is skipped entirely
        // here and every SDK, the HTTP client and the image loader stay uninitialised.
        if (AndPermission.hasPermissions(this, PERMISSIONS_EXTERNAL)) {
            Common.println("有权限");
            intiAll();
        }
        // The receiver is registered whether or not the permissions were granted. Its action is
        // the count_key string resource, so it only hears broadcasts that use exactly that action.
        mIntentFilter = new IntentFilter(getResources().getString(R.string.count_key));
        startMainActivityReceiver = new StartMainActivityReceiver();
        Common.println("注册广播接收者的对象");
        registerReceiver(startMainActivityReceiver, mIntentFilter);
    }

    public void intiAll() {
        Common.println("初始化开始");
        // The map SDK is initialised before getMyLocationByBaidu runs further down, because the
        // location request depends on it.
        SDKInitializer.initialize(this);
        //阿里云热修复
        initHotfixApp();
        //阿里云热修复
        initHotfix();
        // The common SDK init runs before initUmengPushConfig creates the PushAgent, so the push
        // agent starts from an initialised base.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, getResources().getString(R.string.umeng_push_message_secret));
        getMyLocationByBaidu();
        // Sets up the request queue and the disk image cache; this does not depend on
        // okHttpClient, which is built later by initOkhttp.
        init();
        Common.initYouzanSdk(this);
        initUmengPushConfig();
        PlatformConfig.setWeixin(Common.getWeiXin(), Common.getWeiXinSecret());
        PlatformConfig.setSinaWeibo(Common.getSina(), Common.getSinaSecret(), "http://sns.whalecloud.com");
        // Must come before initImageLoader, which reads okHttpClient when it builds the loader
        // configuration.
        initOkhttp();
        initImageLoader();
        getWhiteUrl();
        Common.println("初始化结束");
    }

    /**
     * 获取白名单
     */
    private void getWhiteUrl() {
        // Sends a GET with no parameters. The response is stored only if it parses as a JSON array
        // with at least one element, so an empty array, an error or unparsable text leaves any
        // previously stored whitelist unchanged.
        new WebAPI(this).requestGet(Constant.GET_WHITE_LIST, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("GET_WHITE_LIST error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("readMessage:" + response);
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        WhiteUrlData.setWhiteConfigs(BrinotraApplication.this, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the app id from resources and the installed versionName. If the package lookup throws,
     * the version falls back to "1.0.0", so initHotfix always gets a non-null version string.
     */
    private void initHotfixApp() {
        hitfixAppId = getResources().getString(R.string.hotfix_app_id);
        try {
            hotfixAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            hotfixAppVersion = "1.0.0";
        }
    }

    private void initHotfix() {
        // The listener only logs what the patch loader reports; neither a successful load nor a
        // restart request changes any state here.
        HotFixManager.getInstance().initialize(this, hotfixAppVersion, hitfixAppId, true, new PatchLoadStatusListener() {
            @Override
            public void onload(final int mode, final int code, final String info, final int handlePatchVersion) {
                Common.println("mode == " + mode + ",code == " + code + ",info == " + info + ",handlePatchVersion = " + handlePatchVersion);
                if (code == 1) {
                    // 表明补丁加载成功
                    Common.println("补丁加载成功");
                } else if (code == 12) {
                    // 表明新补丁生效需要重启
                    Common.println("补丁生效需要重启");
                }
            }
        });
        // Asks for a newer patch right after initialize, so the query uses the version and app id
        // set by initHotfixApp.
        HotFixManager.getInstance().queryNewHotPatch();

    }

    /**
     * imageLoader
     */
    private void initImageLoader() {
        // Depends on okHttpClient already being built, which is why intiAll calls initOkhttp
        // first.
        ImageLoaderConfiguration configuration = ImageLoaderConfigurationFactory.getConfig(this, okHttpClient);
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 初始化okhttpclient
     */
    private void initOkhttp() {
        try {
            // Use the platform's default trust store for certificate validation
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Connect and read timeouts are 30 seconds each; the write timeout keeps OkHttp's
            // default.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .build();
            // OkHttpUtils then sends its requests through this client. If any of the three caught
            // exceptions is thrown earlier, this line never runs and OkHttpUtils keeps its own
            // default client.
            OkHttpUtils.initClient(okHttpClient);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the running-process list looking for the given pid. It returns null both when the
     * system returns no list and when no entry matches, so callers must handle null.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which comes before onCreate, so classes in secondary dex
        // files can already be loaded when onCreate starts initialising the SDKs.
        MultiDex.install(base);
    }

    /**
     * Returns null before the main process's onCreate has run and in any non-main process; the
     * push receiver code below relies on it being set.
     */
    public static BrinotraApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void init() {
        RequestManager.init(this);
        createImageCache();

    }

    private void createImageCache() {
        // Sets up a disk-only cache with the 30 MB size, PNG format and quality 100 declared at
        // the top of the class.
        ImageCacheManager.getInstance().init(this,
                getPackageCodePath(),
                DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT,
                DISK_IMAGECACHE_QUALITY,
                ImageCacheManager.CacheType.DISK);
    }


    private StartMainActivityReceiver startMainActivityReceiver = null;

    private IntentFilter mIntentFilter = null;

    //获取未读的消息
    private void getUnReaderCount() {
        // Without a stored token no request is sent, so a logged-out user never gets an
        // unread-count broadcast.
        final String token = UserData.getUserToken(this);
        if (TextUtils.isEmpty(token)) return;
        // Request body shape: {"MallID": mid, "Header": {"Token": token}}. If a put throws, the
        // partly built object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MallID", Common.getMid(this));
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Token", token);
            jsonObject.put("Header", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new WebAPI(this).requestPostJson(Constant.ADD_GET_UNREADER_COUNT, jsonObject, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("ADD_GET_UNREADER_COUNT error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("getUnReaderCount:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means field m equals 1. The d value is forwarded as the count extra
                    // in a broadcast with the MESSAGE_READ action; for example {"m":1,"d":"3"}
                    // broadcasts count "3". If d is missing, optString yields an empty string.
                    if (jsonObject.has("m") && jsonObject.optInt("m") == 1) {
                        String d = jsonObject.optString("d");
                        Intent myintent = new Intent();
                        android.os.Bundle b = new android.os.Bundle();
                        b.putString("count", d);
                        myintent.putExtras(b);
                        myintent.setAction(MessageReadReceiver.MESSAGE_READ);
                        Common.println("message count = " + d);
                        BrinotraApplication.this.sendBroadcast(myintent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 读取状态
     *
     * @param messageid
     */
    private void readMessage(String messageid) {
        // Same token check and Header layout as getUnReaderCount, but the top-level keys are
        // lowercase mallid and messageid.
        final String token = UserData.getUserToken(this);
        if (TextUtils.isEmpty(token)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mallid", Common.getMid(this));
            jsonObject.put("messageid", messageid);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Token", token);
            jsonObject.put("Header", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new WebAPI(this).requestPostJson(Constant.ADD_READ_MESSAGE, jsonObject, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Common.println("ADD_GET_UNREADER_COUNT error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Common.println("readMessage:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // After the server confirms the read (m == 1), the unread count is fetched
                    // again, so a click runs readMessage, then getUnReaderCount, then the count
                    // broadcast.
                    if (jsonObject.has("m") && jsonObject.optInt("m") == 1) {
                        getUnReaderCount();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 集成友盟消息推送配置
     */
    public void initUmengPushConfig() {
        // pushReceiver is created only once and reused by every startMsgAction call, which
        // registers and unregisters that same object.
        mPushAgent = PushAgent.getInstance(this);
        if (pushReceiver == null) {
            pushReceiver = new PushBroadcastReceiver();
        }
        //华为推送注册
        HuaWeiRegister.register(this);
        //小米推送注册
        MiPushRegistar.register(this, getResources().getString(R.string.xiaomi_push_id),
                getResources().getString(R.string.xiaomi_push_key));
        // Sends the vendor push library's log output through Common.println; setTag is ignored.
        Logger.setLogger(this, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Common.println("xiaomi = " + content);
            }

            @Override
            public void log(String content) {
                Common.println("xiaomi = " + content);
            }

        });

        //设置通知声音
        mPushAgent.setNotificationPlaySound(1);

        // Registered before mPushAgent.register so that messages delivered right after
        // registration already use these callbacks.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The raw payload is logged first; the click tracking and the toast are posted to
                // the main looper because Toast needs a thread with a Looper and this callback may
                // not run on one.
                Common.println("msg11111:" + msg.getRaw());//消息为json格式
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Common.println("msg22222:" + msg.getRaw() + "msg.builder_id" + msg.builder_id);
                // builder_id 1 gets the custom notification_view layout with title, text and both
                // icons; any other id falls back to the SDK's default notification. Every branch
                // calls getUnReaderCount, so each shown notification also refreshes the unread
                // badge.
                switch (msg.builder_id) {
                    case 1:
                        Common.println("33333333333:");
                        // Below API 26 no channel exists, so the compat builder is used without
                        // one. From API 26 on, a notification must name a channel, so "channel_1"
                        // is created with high importance; creating a channel that already exists
                        // does not reset the importance the user chose.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setSmallIcon(getSmallIconId(context, msg));
                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                            myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                            myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                            myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                            builder.setContent(myNotificationView);
                            builder.setAutoCancel(true);
                            Notification mNotification = builder.build();
                            getUnReaderCount();
                            mNotification.contentView = myNotificationView;
                            return mNotification;
                        } else {
                            NotificationChannel mChannel = new NotificationChannel("channel_1", "message", NotificationManager.IMPORTANCE_HIGH);
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            mNotificationManager.createNotificationChannel(mChannel);
                            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "channel_1");
                            builder.setSmallIcon(getSmallIconId(context, msg));

                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                            myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                            myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                            myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));

                            builder.setCustomContentView(myNotificationView);
                            builder.setAutoCancel(true);
                            Notification mNotification = builder.build();
                            getUnReaderCount();
                            return mNotification;
                        }
                    default:
                        //其他builder_id使用默认通知
                        getUnReaderCount();
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        /**
         * 自定义通知打开动作的回调处理
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openUrl(Context context, UMessage msg) {
                Common.println("openUrl");
                startMsgAction(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                Common.println("openActivity");
                startMsgAction(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Common.println("dealWithCustomAction");
                startMsgAction(context, msg);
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


        // The device token is stored only on success, but CALLBACK_RECEIVER_ACTION is broadcast in
        // both cases, so listeners must read UmengData to tell success from failure.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Common.println("device token: " + deviceToken);
                UmengData.setDeviceToken(BrinotraApplication.this, deviceToken);
                sendBroadcast(new Intent(CALLBACK_RECEIVER_ACTION));
            }

            @Override
            public void onFailure(String code, String message) {
                Common.println("register failed: " + code + " " + message);
                sendBroadcast(new Intent(CALLBACK_RECEIVER_ACTION));
            }
        });
    }


    private String PUSH_STATUS_BAR_COVER_CLICK_ACTION = "PUSH_STATUS_BAR_COVER_CLICK_ACTION_";

    /**
     * Turns a notification click into a self-addressed broadcast: it registers pushReceiver for
     * the click action, then sends the Bundle built by getBundle with that same action, so
     * PushBroadcastReceiver receives it straight away.
     */
    private void startMsgAction(Context context, UMessage message) {

        PUSH_STATUS_BAR_COVER_CLICK_ACTION = PUSH_STATUS_BAR_COVER_CLICK_ACTION + getResources().getString(R.string.count_key);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
        // Registered on the application context rather than the passed-in context, so the
        // registration is not tied to whatever component delivered the click.
        getInstance().getApplicationContext().registerReceiver(pushReceiver, filter);

        Intent intent = new Intent();
        Bundle bundle = getBundle(message);
        intent.putExtras(bundle);
        intent.setAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
        getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 自定义广播动作
     */
    class PushBroadcastReceiver extends BroadcastReceiver {

        /**
         * Unregisters itself before doing anything else, so each registration made in
         * startMsgAction handles exactly one broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //注销广播
            getInstance().getApplicationContext().unregisterReceiver(pushReceiver);
            Common.println("click:" + intent.getAction());
            Common.println("click:" + PUSH_STATUS_BAR_COVER_CLICK_ACTION);
            // The action is compared with the current value of the field, so it only matches a
            // broadcast sent by startMsgAction.
            if (intent.getAction().equals(PUSH_STATUS_BAR_COVER_CLICK_ACTION)) {

                Bundle bundle = intent.getExtras();
                Common.println("push message =================== bundle: " + bundle);
                if (bundle != null) {
                    // Marks the bundle as coming from a push. A non-empty msgId is reported as
                    // read before the main activity starts with the same bundle; an empty bundle
                    // still opens it, only without any routing keys.
                    bundle.putBoolean("isPush", true);
                    String msgId = bundle.getString("msgId");
                    if (!TextUtils.isEmpty(msgId)) {
                        readMessage(msgId);
                    }
                    Common.startMainActivity(context, bundle);
                }
            }
        }

    }

    /**
     * No request is made without a network connection. The callback stops the location API on its
     * first result, so each call yields at most one fix.
     */
    public void getMyLocationByBaidu() {
        if (Common.isConnect(getApplicationContext())) {
            final BaiduLocationAPI bapi = BaiduLocationAPI.getInstance(getApplicationContext());
            bapi.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    bapi.stop();

                    // A fix without a city counts as a failure: isLoction goes false and the
                    // previous city and coordinates are kept.
                    if (location != null && location.getCity() != null) {
                        isLoction = true;
                        // Every occurrence of the brinotra_application_city string resource is
                        // removed from the city name before it is stored.
                        localCity = location.getCity().replace(getResources().getString(R.string.brinotra_application_city), "");
                        Common.println("city == " + localCity);
                        localLat = location.getLatitude();
                        localLng = location.getLongitude();
                    } else
                        isLoction = false;
                }
            });
        }
    }

    /**
     * Copies selected string fields from the raw payload's extra object into a Bundle. "redirect"
     * becomes "url" and "msgid" becomes "msgId", while mid, DetailID, ActivityID and DetailParamID
     * keep their names. Empty or missing values are left out, and a payload with no extra yields
     * an empty Bundle. For example, extra {"redirect":"/a","msgid":"42"} gives url="/a" and
     * msgId="42".
     */
    private Bundle getBundle(UMessage msg) {
        JSONObject extra = msg.getRaw().optJSONObject("extra");

        Common.println("getBundle: " + msg.getRaw());
        Common.println("body: " + msg.getRaw().optJSONObject("body"));
        Common.println("extra: " + extra);

        Bundle bundle = new Bundle();
        if (extra != null) {
            //Get data in extra field

            String mid = extra.optString("mid");
            String detailID = extra.optString("DetailID");
            String url = extra.optString("redirect");
            String actId = extra.optString("ActivityID");
            String detailParamID = extra.optString("DetailParamID");

            //消息ID
            String msgId = extra.optString("msgid");



            if (!TextUtils.isEmpty(mid))
                bundle.putString("mid", mid);
            if (!TextUtils.isEmpty(detailID))
                bundle.putString("DetailID", detailID);
            if (!TextUtils.isEmpty(url))
                bundle.putString("url", url);
            if (!TextUtils.isEmpty(actId))
                bundle.putString("ActivityID", actId);
            if (!TextUtils.isEmpty(detailParamID))
                bundle.putString("DetailParamID", detailParamID);
            if (!TextUtils.isEmpty(msgId))
                bundle.putString("msgId", msgId);
        }

        return bundle;

    }
}
