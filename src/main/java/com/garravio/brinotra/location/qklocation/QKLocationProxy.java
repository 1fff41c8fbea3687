/*
 * Bridges the location SDK's callbacks to a single displayed position and heading, smoothing both
 * before reporting them. Callers build the proxy, call initLocation, load the location data, then
 * call startLocaiton; a start request made before the load callback reports success is held and
 * replayed when it does. Position fixes go into mDestLocation, and mCurrentShowLocation is walked
 * toward them in small steps by the main-thread handler, while SDK orientation changes are turned
 * toward by a Timer in 10-degree steps. Each step changes the same QKShowLocation and passes it to
 * the listener under the static lock, unless its map ID is still the default.
 */
package com.garravio.brinotra.location.qklocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.qk.location.Location;
import com.qk.location.LocationManagement;
import com.qk.location.QKLoadDataListener;
import com.qk.location.QKLocationListener;

import java.util.Timer;
import java.util.TimerTask;

public class QKLocationProxy {
    private QKLocationChangedListener mQKLocationChangedListener = null;
    /**
     * Static, so this lock is shared by every proxy instance; it guards reporting and the reset in
     * stopLocation.
     */
    private static Object sInstanceSync = new Object();

    private Handler mUIHandler = null;
    private static final int MSG_SMOOTH_CHANGE_SHOW_LOCATION = 8001;

    private Context mContext = null;
    private SmoothPointInfo mSmoothPointInfo = null;    // 平滑移动位置的辅助类

    // 定义需要展示的位置信息
    private QKShowLocation mDestLocation = null;
    private QKShowLocation mCurrentShowLocation = null;
    /**
     * Time of the last step reported by SmoothPointInfo; SDK orientation updates that arrive
     * within 1000 ms of it are dropped, so the two heading sources don't overwrite each other.
     */
    private long mSmoothChangeAngleTime = 0;

    public final boolean Is_Standar = true;

    // 定位管理器，管理定位等逻辑
    private LocationManagement mLocationManagement = null;
    private boolean mIsLocationInit = false;

    /**
     * Speed in m/s used to size each smoothing step; it is set alongside mSmoothPointInfo's speed
     * to 4 or 1.5.
     */
    private float speedMeterSecond = 3f;        // 默认3m/s
    /**
     * Mode remembered by startLocaiton while data is still loading; 0 means nothing is pending,
     * and the load callback replays any non-zero value.
     */
    private int mCurrentLocationMode = 0;        // 当前的定位模式

    /**
     * Set only by a successful load callback and cleared by deInitLocation, so data must be loaded
     * again after a deInit before location can start.
     */
    private boolean bLoadDataComplete = false;

    /**
     * 定位初始化
     *
     * @param mContext context
     */
    public QKLocationProxy(Context mContext, QKLocationChangedListener listener) {
        this.mContext = mContext;
        // The handler is bound to the main looper, so the step messages and calcNextShowLocation
        // run on the UI thread.
        mUIHandler = new MyHandler(mContext.getMainLooper());
        mQKLocationChangedListener = listener;
        mIsLocationInit = false;

        // Runs on SmoothPointInfo's Timer thread and writes mCurrentShowLocation, so initLocation
        // must have created it before any movement starts.
        mSmoothPointInfo = new SmoothPointInfo(mContext, new SmoothPointInfo.LineEventListener() {
            @Override
            public void everySecondChanged() {
                // 同时更新角度信息
                PointLonLat lonlat = mSmoothPointInfo.getCurrentPoint();
                if (lonlat != null && Double.isNaN(lonlat.lon) == false && Double.isNaN(lonlat.lat) == false) {
                    // The heading is taken from the old shown position to the new point, so it has
                    // to be computed before x and y are overwritten; turns under 5 degrees leave
                    // the orientation unchanged.
                    int angle = get_wifi_and_show_location_phone_angle(lonlat.lon, lonlat.lat);
                    mCurrentShowLocation.x = lonlat.lon;
                    mCurrentShowLocation.y = lonlat.lat;
                    if (Math.abs(mCurrentShowLocation.orientation - angle) >= 5) {
                        mCurrentShowLocation.orientation = angle;
                    }
                    mSmoothChangeAngleTime = System.currentTimeMillis();
                    notifyLocationChanged();
                }
            }
        });
        mSmoothPointInfo.setSpeedMeter(4);
        speedMeterSecond = 4;
    }


    /**
     * Must run before loading data or starting: it creates both show locations with isFirstInit
     * set, so the first fix is shown without smoothing, and registers mQKLocationListener with the
     * SDK.
     */
    public void initLocation() {
        mDestLocation = new QKShowLocation(true);
        mCurrentShowLocation = new QKShowLocation(true);

        if (mLocationManagement == null)
            mLocationManagement = LocationManagement.getInstance(mContext);
        mLocationManagement.setMapStepConfigInfoMeter(90, 180, 270, 0, 0.6f);
        mLocationManagement.setLocationRangeMeter(3.5f);
        mLocationManagement.requestLocationUpdates(mQKLocationListener);

        mIsLocationInit = true;
    }


    /**
     * Requires initLocation first, since mLocationManagement is used directly. Both branches
     * replace initLocation's 90, 180, 270, 0 with 82, 177, 272, 358; the non-standard one also
     * halves the last argument, narrows the range from 3.5 to 2.0 and slows smoothing to 1.5 m/s.
     */
    public void changeLocaitonConfig(boolean isStandarMap) {
        if (isStandarMap) {
            mSmoothPointInfo.setSpeedMeter(4);
            speedMeterSecond = 4;
            mLocationManagement.setMapStepConfigInfoMeter(82, 177, 272, 358, 0.6f);
            mLocationManagement.setLocationRangeMeter(3.5f);
        } else {
            mSmoothPointInfo.setSpeedMeter(1.5f);
            speedMeterSecond = 1.5f;
            mLocationManagement.setMapStepConfigInfoMeter(82, 177, 272, 358, 0.3f);
            mLocationManagement.setLocationRangeMeter(2.0f);
        }
    }

    /**
     * 加载定位文件
     *
     * @param locateDbFileName 文件名字
     * @param isAssetFile      true：从assets文件夹里面读取文件,false：从外部文件里面读取文件
     */
    public void loadLocateDB(String locateDbFileName, boolean isAssetFile) {
        // Ignored before initLocation; the result arrives later through mQKLoadDataListener.
        if (mIsLocationInit == true) {
            if (isAssetFile == true)
                mLocationManagement.loadLocateDBFromAssets(locateDbFileName, mQKLoadDataListener);
            else
                mLocationManagement.loadLocateDBFromExternalFile(locateDbFileName, mQKLoadDataListener);
        }
    }

    public void loadLocateDBUseMapID(String mapId) {
        if (mIsLocationInit == true) {
            mLocationManagement.loadLocationFileUseMapID(mapId, mQKLoadDataListener);
        }
    }

    /**
     * 销毁定位
     */
    public void deInitLocation() {
        // With isFirstInit set, the next fix jumps straight to its position instead of being
        // smoothed.
        if (mDestLocation != null) {
            mDestLocation.isFirstInit = true;
        }
        if (mCurrentShowLocation != null)
            mCurrentShowLocation.isFirstInit = true;
        if (mLocationManagement != null) {
            mLocationManagement.destroy();
            mLocationManagement = null;
        }
        mIsLocationInit = false;
        bLoadDataComplete = false;
    }


    /**
     * 开启定位功能
     *
     * @param locationMode 定位模式，按位组合1和2；数据未加载完成时先记下，加载完成后再开启
     */
    public void startLocaiton(int locationMode) {
        // Only bits 1 and 2 pass through, so a request of 7 starts the SDK with mode 3. If data
        // isn't loaded yet, the raw value is stored instead and replayed from the load callback.
        if (mIsLocationInit == true) {
            int mode = 0;
            if ((locationMode & 1) > 0)
                mode |= 1;
            if ((locationMode & 2) > 0)
                mode |= 2;

            if (bLoadDataComplete == true) {
                mCurrentLocationMode = 0;
                mLocationManagement.requestLocationLooper(mode);
            } else {
                mCurrentLocationMode = locationMode;
                Log.i("QK_Map", "locate data load not complete");
            }

        } else {
            Toast.makeText(mContext, "定位sdk还未初始化~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 定位sdk提供的回调类
     */
    private QKLocationListener mQKLocationListener = new QKLocationListener() {
        @Override
        public void onOrientationChanged(int orientation) {
            // SDK orientation is ignored for 1 s after a SmoothPointInfo step has set the heading.
            if (System.currentTimeMillis() - mSmoothChangeAngleTime >= 1000) {
                processSDKAngleChanged(orientation);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i("QK_Locate", "floor: " + location.getMapId());
            processMyLocation(location);
        }

        @Override
        public void onBackCodeNoticed(int backCode) {
        }

        @Override
        public void onBLELocationPrint(Location location) {

        }

    };

    /**
     * 加载定位数据回调类
     */
    private QKLoadDataListener mQKLoadDataListener = new QKLoadDataListener() {
        @Override
        public void onDataLoadCallback(int successOrNot) {
            // Only 1 counts as success; any other value marks the data as not loaded. On success,
            // a start request held by startLocaiton is replayed.
            if (successOrNot == 1) {
                Log.i("QK_Map", "locate data load success");
                bLoadDataComplete = true;
                if (mCurrentLocationMode > 0) {
                    Log.i("QK_Map", "restart locate...");
                    startLocaiton(mCurrentLocationMode);
                }
            } else {
                bLoadDataComplete = false;
                Log.e("QK_Map", "locate data load failed");
            }
        }
    };
    /**
     * 停止定位功能
     */
    public void stopLocation() {
        if (mIsLocationInit == true) {
            // Clearing the pending mode stops a later load callback from restarting location.
            // Under the lock, queued smoothing steps are dropped and both show locations are
            // replaced, so nothing is reported until the next fix, which is then shown without
            // smoothing.
            mCurrentLocationMode = 0;
            synchronized (sInstanceSync) {
                mUIHandler.removeMessages(MSG_SMOOTH_CHANGE_SHOW_LOCATION);
                mLocationManagement.stopLocation();
                mDestLocation = new QKShowLocation(true);
                mCurrentShowLocation = new QKShowLocation(true);
            }
        } else {
            Toast.makeText(mContext, "定位sdk还未初始化~", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 通知位置发生变化，无效楼层不通知
     */
    private void notifyLocationChanged() {
        synchronized (sInstanceSync) {
            // "ffff" is the default map ID of a new QKShowLocation, so nothing is reported before
            // a fix sets a map. The listener gets the live object, which later steps keep
            // changing, and may be called from the main thread or from either Timer thread.
            if (mCurrentShowLocation.getMapFloor() != null && mCurrentShowLocation.getMapFloor().equals("ffff") == true) {

            } else {
                if (mQKLocationChangedListener != null) {
                    mQKLocationChangedListener.onLocationChanged(mCurrentShowLocation);
                }
            }
        }
    }


    private void processMyLocation(Location location) {
        mDestLocation.MapID = location.getMapId();
        mDestLocation.x = location.getX();
        mDestLocation.y = location.getY();
        // The first fix after init or stop is copied straight to the shown location; the SDK
        // orientation is shifted by 90 degrees, the same offset processSDKAngleChanged applies.
        if (mDestLocation.isFirstInit == true) {
            mDestLocation.isFirstInit = false;
            mCurrentShowLocation.MapID = location.getMapId();
            mCurrentShowLocation.x = location.getX();
            mCurrentShowLocation.y = location.getY();
            mCurrentShowLocation.orientation = location.getOrientation() + 90;
            mCurrentShowLocation.remainTimes = 0;

            notifyLocationChanged();

        } else {
            // 判断楼层是否有变化，
            if (mCurrentShowLocation.MapID.equals(location.getMapId()) == true) {
                // Steps are sized for 100 ms each and the move is capped at 3 s: 6 m at 4 m/s
                // gives 1.5 s, so 15 steps of one fifteenth of the gap each; 20 m gives 5 s,
                // capped to 30 steps. A zero distance gives 0 steps, so nothing moves.
                double distanceTmp = PointLonLat.getDistance(mCurrentShowLocation.x, mCurrentShowLocation.y, mDestLocation.x, mDestLocation.y);
                double disX = mDestLocation.x - mCurrentShowLocation.x;
                double disY = mDestLocation.y - mCurrentShowLocation.y;
                double timeTmp = distanceTmp / speedMeterSecond;        // 按当前速度需要走的时间（单位秒）
                if (timeTmp > 3)
                    timeTmp = 3;
                mCurrentShowLocation.dx = disX / (timeTmp * 10);
                mCurrentShowLocation.dy = disY / (timeTmp * 10);

                // The cast truncates, so 1.55 s gives 15 steps and the leftover fraction of the
                // gap is not covered.
                mCurrentShowLocation.remainTimes = (int) (timeTmp * 1000 / 100);

                // A new fix only resizes the steps of a run already in progress; a message is sent
                // only when none is queued, so one chain of steps runs at a time.
                if (mUIHandler.hasMessages(MSG_SMOOTH_CHANGE_SHOW_LOCATION) == false) {
                    mUIHandler.sendEmptyMessage(MSG_SMOOTH_CHANGE_SHOW_LOCATION);
                }
            } else {
                // A change of map skips smoothing: the position jumps and queued steps are
                // dropped.
                mCurrentShowLocation.MapID = location.getMapId();
                mCurrentShowLocation.x = location.getX();
                mCurrentShowLocation.y = location.getY();
                mCurrentShowLocation.remainTimes = 0;
                mUIHandler.removeMessages(MSG_SMOOTH_CHANGE_SHOW_LOCATION);
                notifyLocationChanged();
            }
        }

    }

    /**
     * Each step adds one dx/dy and requeues itself 150 ms later while steps remain, so 15 steps
     * take about 2.25 s; the message that finds remainTimes at 0 ends the chain.
     */
    private void calcNextShowLocation() {
        if (mCurrentShowLocation.remainTimes > 0) {
            mCurrentShowLocation.x += mCurrentShowLocation.dx;
            mCurrentShowLocation.y += mCurrentShowLocation.dy;
            mCurrentShowLocation.remainTimes--;
            int type = 0;
            if (type == 2) {
                mUIHandler.removeMessages(MSG_SMOOTH_CHANGE_SHOW_LOCATION);
            } else {
                if (mUIHandler.hasMessages(MSG_SMOOTH_CHANGE_SHOW_LOCATION) == false) {
                    mUIHandler.sendEmptyMessageDelayed(MSG_SMOOTH_CHANGE_SHOW_LOCATION, 100 + 50);
                }
            }
            notifyLocationChanged();
        }
    }


    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SMOOTH_CHANGE_SHOW_LOCATION:
                    calcNextShowLocation();
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Heading from the shown position to (x, y), measured clockwise with +y as 0: a move toward +x
     * gives 90, +y gives 0, -y gives 180 and -x gives 270.
     */
    private int get_wifi_and_show_location_phone_angle(double x, double y) {
        double x_tmp = x - mCurrentShowLocation.x;
        double y_tmp = y - mCurrentShowLocation.y;
        int angle = (int) (Math.atan2(y_tmp, x_tmp) * 180.0 / Math.PI);
        if (angle < 0) {
            angle = Math.abs(angle);
        } else {
            angle = 360 - angle;
        }
        int angle_tmp = angle + 90;
        if (angle_tmp >= 360) {
            angle_tmp = angle_tmp - 360;
        }
        return angle_tmp;
    }


    // 目标角度（SDK角度加90度）
    private int mDestAngle;
    // 是否需要加
    private boolean mNeedPlus;
    // 定时器
    private Timer mTimer = null;

    /**
     * Each SDK heading restarts the turn: the old timer is cancelled and the shorter way round is
     * chosen. From 350 to 20 the gap of 330 is at least 180, so it turns upward: 350 steps to 0,
     * then to 10, which is within 15 of 20 and snaps.
     */
    private void processSDKAngleChanged(int angle) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mDestAngle = (angle + 90) % 360;
        if (mDestAngle > mCurrentShowLocation.orientation) {
            int disAngle = mDestAngle - mCurrentShowLocation.orientation;
            if (disAngle < 180) {
                mNeedPlus = true;
            } else {
                mNeedPlus = false;
            }
        } else {
            int disAngle = mCurrentShowLocation.orientation - mDestAngle;
            if (disAngle < 180) {
                mNeedPlus = false;
            } else {
                mNeedPlus = true;
            }
        }
        startAngleTimer();
    }

    /**
     * processSDKAngleChanged has already nulled the Timer, so a new one is made here; the task
     * ticks every 100 ms after a 50 ms delay on the Timer's own thread.
     */
    private void startAngleTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        MyTimerTask task = new MyTimerTask();
        mTimer.schedule(task, 50, 100);
    }

    /**
     * Shortest distance around the circle: 5 and 355 give 350, then min(350, 10) = 10.
     */
    private static int angleGap(int a, int b) {
        int d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    private class MyTimerTask extends TimerTask {
        public MyTimerTask() {
        }

        @Override
        public void run() {
            if (mNeedPlus) {
                mCurrentShowLocation.orientation = (mCurrentShowLocation.orientation + 10) % 360;
                // The 15 degree snap window is wider than the 10 degree step, so the target is
                // caught before being passed; the difference is taken across the wrap at 0 and
                // 359.
                if (angleGap(mCurrentShowLocation.orientation, mDestAngle) < 15) {
                    mCurrentShowLocation.orientation = mDestAngle;
                    cancel();
                }
            } else {
                mCurrentShowLocation.orientation = (mCurrentShowLocation.orientation - 10 + 360) % 360;
                if (angleGap(mCurrentShowLocation.orientation, mDestAngle) < 15) {
                    mCurrentShowLocation.orientation = mDestAngle;
                    cancel();
                }
            }
            // 将该角度通知给监听者
            notifyLocationChanged();
        }
    }

    /**
     * Holds both the shown value and the smoothing state: dx and dy are the per-step offsets and
     * remainTimes the number of steps left. isFirstInit tells processMyLocation to jump instead of
     * smoothing, and the default MapID keeps the object from being reported.
     */
    public class QKShowLocation {
        // 要展示的位置信息
        private String MapID = "ffff";
        private double x = 0;
        private double y = 0;
        private int orientation = 0;
        private boolean isFirstInit;

        private double dx;
        private double dy;
        private int remainTimes = 0;

        QKShowLocation() {
        }

        QKShowLocation(boolean is) {
            this.isFirstInit = is;
        }

        public String getMapFloor() {
            return MapID;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public int getOrientation() {
            return orientation;
        }

        @Override
        public String toString() {
            return "QKShowLocation [MapID=" + MapID + ", x=" + x + ", y=" + y + ", orientation=" + orientation
                    + ", isFirstInit=" + isFirstInit + ", dx=" + dx + ", dy=" + dy + ", remainTimes=" + remainTimes
                    + "]";
        }


    }


    public interface QKIndoorPositionListener {
        void entryPositionRange(String mapid);
    }

    /**
     * Receives the shared QKShowLocation, not a copy, so values needed later should be read during
     * the call.
     */
    public interface QKLocationChangedListener {
        void onLocationChanged(QKShowLocation displayLocation);
    }
}
