/*
 * Turns position fixes from a Bluetooth beacon locator or a Wi-Fi locator into corrected positions
 * for one OnLocationDataChangeListener. A caller binds through LocalBinder, sets the listener,
 * calls init with a location type and then onStart. Each radio fix is snapped onto path data by
 * Absorption once that data has arrived, then used to seed or restart the Inertial tracker. Each
 * inertial update is fed back to the locators, snapped again on the latest fix's floor, reported
 * to the listener and used to re-anchor the tracker. The isStart flag gates incoming fixes, and
 * fid and mid carry the latest fix's floor and mall id into inertial results.
 */
package com.brivono.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.brivono.sdk.adsorption.Absorption;
import com.brivono.sdk.bean.MallcoAbsorptionInfo;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.BluetoothLocation;
import com.brivono.sdk.bluetooth.Scan;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.data.AdsorptionData;
import com.brivono.sdk.inertia.Inertial;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.WifiLocation;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 从Bluetooth蓝牙|WI-FI（无线）单独定位获得定位点，然后经过惯导反馈进行校正和吸附反馈进行校正得最终的定位点。
 */
public class BrinotraLocationService extends Service {

    private String TAG = BrinotraLocationService.class.getSimpleName();

    /**
     * Returned from onBind; LocalBinder hands in-process callers this service instance.
     */
    private IBinder binder = new LocalBinder();

    /**
     * Every callback dereferences this without a null check, so setOnLocationDataChangeListener
     * must be called before init, onStart and any scan or inertial callback.
     */
    private OnLocationDataChangeListener mOnLocationDataChangeListener;//定位监听接口

    private boolean isStart = false;//是否开始定位

    /**
     * Both stay 0 until the first accepted radio fix; the inertial listener uses them for snapping
     * and for the reported floor and mall id.
     */
    private int fid = 0;//楼层id
    private int mid = 0;

    private BluetoothLocation mBluetoothLocation;

    private WifiLocation mWifiLocation;

    private Inertial mInertial;

    private AdsorptionData mPathData;

    /**
     * Receives Bluetooth results; only onBluetoothLocation is gated by isStart, while beacon lists
     * and raw fixes are forwarded whenever they arrive.
     */
    Scan.BluetoothLocationListener mBluetoothLocationListener = new Scan.BluetoothLocationListener() {
        @Override
        public void onBluetoothLocation(BrinotraLocInfo locInfo) {
            if (isStart == false) {
                return;
            }
            // Stored before locationResult so that later inertial updates snap and report on this
            // fix's floor and mall.
            fid = locInfo.getFid();
            mid = locInfo.getMallID();
            locationResult(locInfo);
        }

        @Override
        public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> beaconList, String json) {
            mOnLocationDataChangeListener.onScanBeaconList(beaconList, json);
        }


        @Override
        public void onLocation(BrinotraLocInfo brinotraLocInfo) {
            // Forwards the raw, unsnapped fix as floats with the floor id turned into a string.
            mOnLocationDataChangeListener.onLocation((float) brinotraLocInfo.getX(), (float) brinotraLocInfo.getY(), "" + brinotraLocInfo.getFid());
        }

    };


    /**
     * Mirrors the Bluetooth listener for Wi-Fi results, with the same isStart gate and the same
     * floor and mall bookkeeping.
     */
    WifiLocation.WifiLocationListener mWifiLocationListener = new WifiLocation.WifiLocationListener() {
        @Override
        public void onWifiLocation(BrinotraLocInfo locInfo) {//wifi 定位完成返回位置结果
            if (isStart == false) {
                return;
            }
            fid = locInfo.getFid();
            mid = locInfo.getMallID();
            locationResult(locInfo);
        }

        @Override
        public void onScanAPList(List<ServerApInfo> apLists, String json) {
            mOnLocationDataChangeListener.onScanAPList(apLists, json);
        }

        @Override
        public void onLocation(BrinotraLocInfo brinotraLocInfo) {
            Common.println(TAG, "定位楼层" + brinotraLocInfo.getFid());
            mOnLocationDataChangeListener.onLocation((float) brinotraLocInfo.getX(), (float) brinotraLocInfo.getY(), "" + brinotraLocInfo.getFid());
        }
    };

    /**
     * 设置监听
     */
    public void setOnLocationDataChangeListener(OnLocationDataChangeListener onLocationDataChangeListener) {
        this.mOnLocationDataChangeListener = onLocationDataChangeListener;
    }

    @Override
    public void onCreate() {
        Common.println(TAG, "onCreate");
        super.onCreate();
        // Both singletons are fetched here, so init, onStop and onDestroy depend on onCreate
        // having run first.
        mInertial = Inertial.getInstance();
        mPathData = AdsorptionData.getInstance();
    }

    private void initBluetoothLocation() {
        // Bluetooth LE scanning needs API 18 (JELLY_BEAN_MR2); on older devices mBluetoothLocation
        // stays null and onStart reports BLUETOOTH_ERROR instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            mBluetoothLocation = BluetoothLocation.getInstance();
            mBluetoothLocation.init(mBluetoothLocationListener);
        } else {
            Common.println(TAG, "Your Android version below");
        }
    }

    private void initWifiLocation() {
        mWifiLocation = WifiLocation.getInstance();
        mWifiLocation.init(mWifiLocationListener);
    }

    /**
     * Inertial and path data are set up for every type; until the AdsorptionData listener delivers
     * a map, mPathHashMap stays null and positions pass through unsnapped. A type other than BT or
     * WIFI initializes neither locator.
     */
    public void init(BrinotraLocationEnum.BrinotraLocationType type) {//初始化
        Common.println(TAG, "init:" + type + ":Mid:" + BrinotraLocationConfig.getInstance().getMid());
        mInertial.init();
        mPathData.init(mAdsorptionDataListener);
        if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT) {
            initBluetoothLocation();
        } else if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI) {
            initWifiLocation();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Common.println(TAG, "onBind");
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Common.println(TAG, "onStart");
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // instance starts with a null listener and uninitialized locators.
        return START_STICKY;
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in com.brivono.sdk can reach the service instance through
         * the binder.
         */
        BrinotraLocationService getService() {
            return BrinotraLocationService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Common.println(TAG, "onDestroy");
        // Clearing the flag makes any radio fix that arrives during teardown return early.
        isStart = false;
        if (mBluetoothLocation != null) {
            mBluetoothLocation.onDestroy();
            mBluetoothLocation.onStop();
        }
        if (mWifiLocation != null) {
            mWifiLocation.onStop();
        }

        mInertial.stopInertial();
        mInertial.onDestroy();
        mInertial.unregisterListener();


    }

    public void onStart(BrinotraLocationEnum.BrinotraLocationType type) {
        Common.println(TAG, "onStart:" + type);
        // Guarded so a second onStart while running does not start scanning again; the WIFI branch
        // requires an earlier init with WIFI, otherwise mWifiLocation is null.
        if (!isStart) {
            isStart = true;
            if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT) {
                //判断是否reateBlue.开启搜索蓝牙
                if (mBluetoothLocation != null) {
                    mBluetoothLocation.onStart();
                } else {
                    //"未被初始化蓝牙信号"
                    mOnLocationDataChangeListener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.BLUETOOTH_ERROR, null);
                }
            } else if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI) {
                mWifiLocation.onStart();
            }
        }
    }

    public void onRestart(final BrinotraLocationEnum.BrinotraLocationType type) {
        Common.println(TAG, "onRestart");
        // Unlike onStart this sets the flag unconditionally, and the locator restart, including
        // any BLUETOOTH_ERROR callback, runs on a new background thread.
        isStart = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT) {
                    //判断是否reateBlue.开启搜索蓝牙
                    if (mBluetoothLocation != null) {
                        mBluetoothLocation.onRestart();
                    } else {
                        mOnLocationDataChangeListener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.BLUETOOTH_ERROR, null);
                    }
                } else if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI) {
                    mWifiLocation.onStart();
                }

            }
        }).start();

    }

    public boolean isStart() {
        return isStart;
    }

    public void onStop(BrinotraLocationEnum.BrinotraLocationType type) {
        Common.println(TAG, "onStop");//停止搜索蓝牙
        // Stops inertial tracking and the chosen locator but keeps both instances, so onStart or
        // onRestart can resume with the same objects.
        isStart = false;
        mInertial.stopInertial();
        if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT) {
            if (mBluetoothLocation != null) {
                mBluetoothLocation.onStop();
            }
        } else if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI) {
            mWifiLocation.onStop();
        }

    }

    /**
     * 计算得到寻路需要时事件
     */

    private void locationResult(BrinotraLocInfo brinotraLocInfo) {
        Common.println(TAG, "定位点:" + (float) brinotraLocInfo.getX() + ":y:" + (float) brinotraLocInfo.getY());
        // Snaps the fix onto the path data for the fix's own floor; absorb returns x at index 0
        // and y at index 1.
        if (mPathHashMap != null) {
            double[] doublexy = Absorption.getInstance().absorb(mPathHashMap, brinotraLocInfo.getFid(), brinotraLocInfo.getX(), brinotraLocInfo.getY());//获得吸附后的坐标点

            brinotraLocInfo.setX(doublexy[0]);
            brinotraLocInfo.setY(doublexy[1]);
        } else {
            brinotraLocInfo.setX(brinotraLocInfo.getX());
            brinotraLocInfo.setY(brinotraLocInfo.getY());
        }

        LocPoint pt = new LocPoint();
        pt.setX(brinotraLocInfo.getX());
        pt.setY(brinotraLocInfo.getY());

        // Only the first fix after the tracker stops seeds it and is reported directly as
        // LOCATION_OK. Later fixes only restart the tracker from their snapped point, and the
        // listener then sees them through onInertialChanged.
        if (!mInertial.isStart()) {
            mInertial.setPoint(brinotraLocInfo.getX(), brinotraLocInfo.getY());
            mInertial.startInertial(mInertialListener, brinotraLocInfo.getX(), brinotraLocInfo.getY());
            mOnLocationDataChangeListener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK, brinotraLocInfo);
        } else {
            mInertial.restart(brinotraLocInfo.getX(), brinotraLocInfo.getY());
        }

    }

    /**
     * Replaced as a whole each time AdsorptionData delivers a new map; null means no snapping yet.
     */
    private HashMap<Integer, MallcoAbsorptionInfo> mPathHashMap;
    AdsorptionData.AdsorptionDataListener mAdsorptionDataListener = new AdsorptionData.AdsorptionDataListener() {

        @Override
        public void onAdsorptionData(HashMap<Integer, MallcoAbsorptionInfo> pathHashMap) {//成功加载地图场景
            mPathHashMap = pathHashMap;
        }
    };

    /**
     * 反馈校正
     */

    private long fristInertialTime = 0;
    /**
     * Window length in milliseconds, compared against Date.getTime differences.
     */
    private int TIME = 300;

    /**
     * Handles each dead-reckoned step: the raw position goes back to the locators, then is
     * snapped, reported and used to re-anchor the tracker.
     */
    Inertial.InertialListener mInertialListener = new Inertial.InertialListener() {
        @Override
        public void onInertialChanged(double[] xy) {
            if (xy == null)
                return;
            // Marks the start of a timing window; it is cleared once TIME milliseconds have
            // passed, so the next update opens a new window.
            if (fristInertialTime == 0) {
                fristInertialTime = new Date().getTime();
            }

            long outTime = new Date().getTime();

            LocPoint pt = new LocPoint();
            pt.setX(xy[0]);
            pt.setY(xy[1]);
            double ix = xy[0];
            double iy = xy[1];
            BrinotraLocInfo brinotraLocInfo = new BrinotraLocInfo();
            brinotraLocInfo.setX(ix);
            brinotraLocInfo.setY(iy);
            // The raw, unsnapped inertial position is passed to whichever locators exist, before
            // any snapping.
            if (mBluetoothLocation != null) {
                mBluetoothLocation.setLocationInfo(brinotraLocInfo);//更新定位输入偏移量（方向和步幅）
            }
            if (mWifiLocation != null) {
                mWifiLocation.setInertialInfo(brinotraLocInfo);
            }
            double[] doublexy = new double[2];

            if (mPathHashMap != null) {
                // Uses fid from the latest radio fix, because the inertial result carries no floor
                // of its own.
                doublexy = Absorption.getInstance().absorb(mPathHashMap, fid, ix, iy);//获得吸附后的坐标点
            } else {

                // Without path data the coordinates pass through, rounded to float precision.
                doublexy[0] = (float) ix;
                doublexy[1] = (float) iy;
            }


            BrinotraLocInfo absorbedLocInfo = new BrinotraLocInfo();
            absorbedLocInfo.setFid(fid);
            absorbedLocInfo.setX(doublexy[0]);
            absorbedLocInfo.setY(doublexy[1]);
            absorbedLocInfo.setMallID(mid);
            // The listener receives the snapped position first and then the raw inertial position.
            mOnLocationDataChangeListener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK, absorbedLocInfo);
            mOnLocationDataChangeListener.onLocationInertialChanged((float) ix, (float) iy);//去掉吸附的情况
            // Re-anchors the tracker on the snapped point, so the next step starts from a position
            // on the path.
            mInertial.inertialCorrecting(absorbedLocInfo.getX(), absorbedLocInfo.getY());//更新惯导初始点坐标


            if (outTime - fristInertialTime >= TIME) {
                fristInertialTime = 0;

            }

        }

        @Override
        public void onAngleChanged(float angle) {
            mOnLocationDataChangeListener.onAngleChanged(angle);
        }

        @Override
        public void onDontCorrectingInertialChanged(double[] xy) {

        }

    };

    /**
     * A point holder for the averaging window; its ordering compares x raised to the power y.
     */
    class LocPoint implements Comparable<LocPoint> {
        private double x = 0.0;
        private double y = 0.0;
        private String name = "";

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int compareTo(LocPoint locPoint) {//数值大小比较
            double x1 = x;
            double y1 = y;
            double x2 = locPoint.x;
            double y2 = locPoint.y;
            // For example, (2,3) gives 8 and (3,2) gives 9, so (2,3) sorts first; equal powers
            // compare as 0.
            double power1 = Math.pow(x1, y1);
            double power2 = Math.pow(x2, y2);
            if (power1 > power2) {
                return 1;
            } else if (power1 < power2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Window length for pointAverage: the newest seven points.
     */
    private int size = 7;
    private List<LocPoint> listfirst = new ArrayList<LocPoint>();//待排序存放的第一个容器
    private List<LocPoint> listsecond = new ArrayList<LocPoint>();//待排序存放的第二个容器

    /**
     * 对最近 size 个点求均值
     */
    private double[] pointAverage(LocPoint p) {
        double pX = p.getX();
        double pY = p.getY();
        // The newest point goes to index 0, so trimming from the end drops the oldest; with eight
        // points one removal brings the list back to seven.
        listfirst.add(0, p);
        if (listfirst.size() > size) {
            for (int i = 0; i < listfirst.size(); i++) {
                if (listfirst.size() == size) {
                    break;
                }
                listfirst.remove(listfirst.size() - 1);
            }
        }
        // With fewer than seven points the input's own coordinates are returned; with seven the
        // mean is returned, for example x values 1 to 7 give 4.
        if (listfirst.size() == size) {
            // Cleared and refilled on every call, so it only ever holds a copy of the current
            // window.
            listsecond.removeAll(listsecond);
            for (int i = 0; i < listfirst.size(); i++) {
                listsecond.add(listfirst.get(i));
            }
            Collections.sort(listsecond);
            pX = 0;
            pY = 0;
            for (int j = 0; j < listsecond.size(); j++) {
                pX += listsecond.get(j).getX();
                pY += listsecond.get(j).getY();
            }
            pX = pX / listsecond.size();
            pY = pY / listsecond.size();
        }
        return new double[]{pX, pY};
    }
}
