/*
 * Coordinates indoor positioning for two kinds of callers, one-shot and navigation, over a single
 * bound LocationService. A start call adds the caller's listener to its list and, if nothing is
 * running, launches a background thread that fetches the service from GarvotroLocationServer and
 * registers one coordinate listener and one state listener on it. Each coordinate is stored in the
 * shared mCoordinate field and handed to a main-looper Handler, which builds a LocInfo and passes
 * it to every listener in both lists. Stop calls pop listeners, and once both lists are empty the
 * service listeners are dropped so the next start begins again; destroyServer also unbinds.
 */
package com.garravio.brinotra.location.garvotro;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;
import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.LocationService;
import com.garvotro.loc.location.StateCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单例管理类，管理wifipix定位的监听与服务
 **/
public class GarvotroLocMgr {

    private static final String TAG = "GarvotroLocMgr";
    private static GarvotroLocMgr mManager = null;
    private Coordinate mCoordinate; // 定位坐标
    /**
     * Codes for mLocationStatus, matching the library StateCode values that statusListeners maps
     * from; LOCATION_IDLE is the starting value.
     */
    public static final int LOCATION_OK = 0; // 定位成功
    public static final int LOCATION_FAILURE = 1; // 定位失败
    public static final int LOCATION_SERVER_ERROR = 2;// 服务器发生异常
    public static final int NETWORK_ERROR = 3; // 网络异常
    public static final int NETWORK_TIMEOUT = 4; // 网络超时
    public static final int UNKNOWN_ERROR = 5; // 未知错误
    public static final int ADSORB_ERROR = 6; // 吸附失败
    public static final int LOCATION_IDLE = 7; // 空闲
    /**
     * Last listener passed to the matching start call; it is only used to add that listener to its
     * list.
     */
    OnDataChangeListener singlelistener;
    OnDataChangeListener navlistener;
    /**
     * Copies of GarvotroLocationServer's static connection and service, taken in initService; they
     * are not refreshed when that class's values change later.
     */
    private static ServiceConnection locConn;
    private static LocationService mService;
    /**
     * Read once when the singleton is built, so a later change of context in LocationConfig does
     * not reach this instance.
     */
    private Context context = LocationConfig.getContext();
    /**
     * Listeners in registration order; duplicates are kept, and stop removes from the end, so the
     * most recent entry goes first whoever calls stop.
     */
    private List<OnDataChangeListener> singleLocList = null;
    private List<OnDataChangeListener> navLocList = null;

    /**
     * Handler message codes; NAV_START has no initializer, so its value is 0. Only LOCATION and
     * MESSAGE are sent in this class, and mHandler takes no action on the start and stop codes.
     */
    private static int SINGLE_START = 0x0001;
    private static int NAV_STOP = 0x0002;
    private static int SINGLE_STOP = 0x0003;
    private static int LOCATION = 0x0004;
    private static int MESSAGE = 0x0005;
    private static int NAV_START;

    /**
     * When true, location() switches the service to its simulator without adsorb, and setHeading
     * turns on debug logging.
     */
    private boolean isPeterSimulationLoc = false;
    /**
     * Keeps a second location() thread from starting; it is set before the thread starts and
     * cleared when location() finds no service or when both lists empty.
     */
    private boolean isStart = false;

    public static GarvotroLocMgr getInstance() {
        if (mManager == null) {
            synchronized (GarvotroLocMgr.class) {
                if (mManager == null) {
                    mManager = new GarvotroLocMgr();
                }
            }
        }
        return mManager;
    }

    private GarvotroLocMgr() {
        singleLocList = new ArrayList<OnDataChangeListener>();
        navLocList = new ArrayList<OnDataChangeListener>();
    }

    /**
     * The service and connection are read before binding, and the binding completes
     * asynchronously, so on a first call mService stays null; a later call picks up the service
     * once onServiceConnected has run. Each call also starts a new bind.
     */
    public void initService() {
        mService = GarvotroLocationServer.getLocationService();
        locConn = GarvotroLocationServer.getServiceConnection();
        GarvotroLocationServer.getInstance(context).initService();
    }

    /**
     * Runs on the thread started by a start call. Example: on the first start with no earlier
     * binding, initService binds but mService stays null, so isStart goes back to false and the
     * next start call tries again.
     */
    public void location() {
        if (mService == null) {
            initService();
        }
        Common.println(TAG, "AppId:" + LocationConfig.AppId + ":appName:" + LocationConfig.AppName);
        if (mService != null) {
            if (isPeterSimulationLoc) {
                mService.useSimulator();
                mService.nonAdsorb();
            }
            try {
                // The coordinate is stored in a shared field and processing moves to the main
                // looper through mHandler; a newer coordinate overwrites one that has not been
                // handled yet. Each run replaces changeListener, and stop and destroyServer
                // unregister whichever one is stored.
                changeListener = new OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Coordinate coordinate) {
                        mCoordinate = coordinate;
                        mHandler.sendEmptyMessage(LOCATION);
                    }
                };
                if (mService != null) {
                    mService.registerLocationChangedListener(changeListener);
                    mService.registerServiceStateListener(statusListeners);
                }

            } catch (Exception e) {
                Common.println(TAG, "定位失败：出现异常");
                e.printStackTrace();
            }
        } else {
            isStart = false;
        }
    }

    /**
     * 定位线程通知接口
     *
     * @type 3: 单次线程调用停止 2:路径线程调用停止
     */
    private void stop(int type) {
        // Removes the last entry, not necessarily the caller's own listener; an empty list is left
        // alone.
        if (type == SINGLE_STOP) {
            if (singleLocList != null && singleLocList.size() > 0) {
                singleLocList.remove(singleLocList.size() - 1);
            }
        } else if (type == NAV_STOP) {
            if (navLocList != null && navLocList.size() > 0) {
                navLocList.remove(navLocList.size() - 1);
            }
        }
        // Only when neither kind of caller remains is the service detached and isStart cleared, so
        // the next start runs location() again; the binding itself is released only by
        // destroyServer.
        if (singleLocList.size() == 0 && navLocList.size() == 0) {
            if (mService != null && changeListener != null) {
                mService.unregisterLocationChangedListener(changeListener);
                mService.unregisterServiceStateListener(statusListeners);
            }
            mService = null;
            locConn = null;
            isStart = false;
        }
    }

    /**
     * The listener is added before isStart is checked, so one added while a location thread is
     * already running shares that registration and gets the next coordinate.
     */
    public void startSingleLocation(OnDataChangeListener singlelistener) {
        Common.println(TAG, "SINGLE_START");
        this.singlelistener = singlelistener;
        singleLocList.add(GarvotroLocMgr.this.singlelistener);
        if (!isStart) {
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    location();
                }
            }).start();
        }
    }

    /**
     * 开始路径导航定位
     */
    public void startNavLocation(OnDataChangeListener navlistener) {
        this.navlistener = navlistener;
        Common.println(TAG, "NAV_START");
        navLocList.add(GarvotroLocMgr.this.navlistener);
        if (!isStart) {
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    location();
                }
            }).start();
        }
    }

    /**
     * 停止单次定位
     */
    public void stopSingleLocation() {
        Common.println(TAG, "SINGLE_STOP");
        stop(SINGLE_STOP);
    }

    /**
     * 停止路径导航定位
     */
    public void stopNavLocation() {
        Common.println(TAG, "NAV_STOP");
        stop(NAV_STOP);
    }

    /**
     * Bound to the main looper, so listener callbacks and toasts run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Start and stop codes get no handling beyond the removeMessages at the end.
            if (msg.what == NAV_START || msg.what == SINGLE_START || msg.what == NAV_STOP
                    || msg.what == SINGLE_STOP) {

            } else if (msg.what == LOCATION) {
                if (mCoordinate.getStateCode() == com.garvotro.loc.location.StateCode.LOCATION_OK) {
                    // String.valueOf yields "null" for a null reference, so this tests for missing
                    // coordinates; the early return also skips the removeMessages at the end.
                    if (String.valueOf(mCoordinate.getX()).equals("null") || String.valueOf(mCoordinate.getY()).equals("null")) {
                        Common.println(TAG, "坐标为空定失败");
                        return;
                    } else {
                        Common.Toast(context, TAG, "定位成功:楼层id：" + mCoordinate.getFloorId() + ":X" + mCoordinate.getX() + ":Y:" + mCoordinate.getY());
                        Common.println(TAG, "定位成功");
                        LocInfo locInfo = new LocInfo();
                        locInfo.setX(mCoordinate.getX());
                        locInfo.setY(mCoordinate.getY());
                        // A missing mall id falls back to the configured one; Integer.parseInt
                        // throws NumberFormatException on the main thread if the mall id or floor
                        // id is not a decimal integer.
                        if (String.valueOf(mCoordinate.getMallId()).equals("null")) {
                            locInfo.setMallID(Integer.parseInt(LocationConfig.getMid()));
                        } else {
                            locInfo.setMallID(Integer.parseInt(mCoordinate.getMallId()));
                        }
                        locInfo.setFid(Integer.parseInt(mCoordinate.getFloorId()));

                        // One LocInfo instance is shared by every listener, single listeners
                        // first, so a listener that changes it affects the ones called after it.
                        for (int i = 0; i < singleLocList.size(); i++) {
                            singleLocList.get(i).onLocationChanged(LocationEnum.LocationStatus.LOCATION_OK, locInfo);
                        }

                        for (int i = 0; i < navLocList.size(); i++) {
                            navLocList.get(i).onLocationChanged(LocationEnum.LocationStatus.LOCATION_OK, locInfo);
                        }
                    }
                } else {
                    Common.println(TAG, "定位失败");
                    Common.Toast(context, TAG, "定位失败");
                }
            } else if (msg.what == MESSAGE) {
                Common.Toast(context, TAG, "角度设置成功");
            }
            // Drops queued messages with the same code; a queued LOCATION would only reread
            // mCoordinate, which was just handled.
            mHandler.removeMessages(msg.what);
        }
    };

    /**
     * 销毁定位服务
     */
    public void destroyServer() {
        Common.println(TAG, "destroyServer:" + locConn);
        // Does nothing unless both the service and the connection are held. The lists and isStart
        // are left as they are, so a start call made while isStart is still true does not relaunch
        // location().
        if (mService != null && locConn != null) {
            mService.unregisterLocationChangedListener(changeListener);
            mService.unregisterServiceStateListener(statusListeners);
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, hence the catch.
                context.unbindService(locConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mService = null;
            locConn = null;

        }
    }

    /**
     * Retry timer for setHeading; each call replaces it.
     */
    private Timer mTimer = null;
    private TimerTask mTask = null;

    /**
     * 方向设置，每秒重试直到服务可用
     */
    public void setHeading(final double angle) {
        // Cancelling the earlier timer stops any pending retry for an older angle, so only the
        // newest angle keeps retrying.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Common.println(TAG, "设置角度:angle:" + angle + ":mid:" + LocationConfig.getMid() + ":mService:" + mService);
                // Each failing tick calls initService again. Example: the tick at 0 ms finds
                // mService null and binds; after the binding completes, the next tick's
                // initService copies the service in, and the tick after that applies the heading.
                // An angle of -1 never applies and stops after its first tick.
                if (mService == null || angle == -1 || TextUtils.isEmpty(LocationConfig.getMid())) {
                    initService();
                    Common.println(TAG, "角度设置失败");
                    if (angle == -1) {
                        mTimer.cancel();
                        mTask.cancel();
                    }
                } else {
                    // The toast is sent through mHandler because this runs on the Timer thread.
                    mHandler.sendEmptyMessage(MESSAGE);
                    Common.println(TAG, "角度设置成功");
                    mService.setHeading(angle);
                    mService.setMallId(LocationConfig.getMid());
                    if (isPeterSimulationLoc) {
                        mService.openDebugLog();
                    }
                    // Cancelling from inside the task lets this run finish and prevents any
                    // further runs.
                    mTimer.cancel();
                    mTask.cancel();
                }
            }
        };
        // The first run is immediate, then one run every 1000 ms until a cancel path is taken.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Written by statusListeners; in this class it is only logged.
     */
    int mLocationStatus = LOCATION_IDLE;

    private OnServiceStateListener statusListeners = new OnServiceStateListener() {

        @Override
        public void publish(com.garvotro.loc.location.StateCode state) {
            // Maps each library state to the matching local code and shows a toast for the error
            // states; a state not listed keeps the previous value.
            if (state == com.garvotro.loc.location.StateCode.LOCATION_OK) {
                mLocationStatus = LOCATION_OK;
            } else if (state == com.garvotro.loc.location.StateCode.LOCATION_FAILURE) {
                mLocationStatus = LOCATION_FAILURE;
            } else if (state == StateCode.LOCATION_SERVER_ERROR) {
                com.garravio.brinotra.util.Common.Toast(context, TAG, "定位服务出错。");
                mLocationStatus = LOCATION_SERVER_ERROR;
            } else if (state == StateCode.NETWORK_ERROR) {
                com.garravio.brinotra.util.Common.Toast(context, TAG, "网络异常。");
                mLocationStatus = NETWORK_ERROR;
            } else if (state == StateCode.NETWORK_TIMEOUT) {
                com.garravio.brinotra.util.Common.Toast(context, TAG, "网络超时。");
                mLocationStatus = NETWORK_TIMEOUT;
            } else if (state == StateCode.UNKNOWN_ERROR) {
                com.garravio.brinotra.util.Common.Toast(context, TAG, "未知错误。");
                mLocationStatus = UNKNOWN_ERROR;
            } else if (state == StateCode.ADSORB_ERROR) {
                com.garravio.brinotra.util.Common.Toast(context, TAG, "吸附失败。");
                mLocationStatus = ADSORB_ERROR;
            }
            com.garravio.brinotra.util.Common.println(TAG, "statusListener:" + mLocationStatus);
        }
    };
    /**
     * Set by location() and read when unregistering; it is null until location() has reached a
     * service.
     */
    private OnLocationChangedListener changeListener;
}
