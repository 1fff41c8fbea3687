/*
 * Loads the current mall's Bluetooth beacon configuration and builds one LocBeaconInfo per beacon,
 * keyed by major and minor. It reports them through BeaconDataListener, together with the shared
 * rssiLowerLimit and a set of uuid-plus-major strings. getBeaconsInfo stores the listener, parses
 * a cached file when one exists, then requests fresh data; each non-empty source is parsed on its
 * own thread, so the listener can fire twice, in either order. The map and set fields are replaced
 * before each parse, while mFloorHeight keeps collecting floor heights across parses. Status codes
 * 0 to 3 go to a main-looper Handler that logs them or shows a toast.
 */
package com.garravio.webcore.location.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.webcore.location.util.FileUtils;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.webcore.location.util.LocationConstant;
import com.garravio.webcore.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 蓝牙信标数据
 * <p>
 */
public class BeaconsData {
    private static final String TAG = "BeaconsData";

    private final Context context;

    private static BeaconsData mInstance;
    /**
     * Shared by the cache and network parse threads, which read it when they finish.
     */
    private BeaconDataListener mListener;

    /**
     * Called on a parsing worker thread, not the main thread.
     */
    public interface BeaconDataListener {
        void onBeaconData(int rssiLowerLimit, HashSet<String> hashSet, HashMap<String,
                LocBeaconInfo> devices);
    }

    public double mBh = 85.36;
    private HashMap<String, LocBeaconInfo> mServerBeaconMap = null;
    private HashSet<String> mHashSet = null;
    /**
     * Keys are floor ids as decimal strings and values are the floor's "y_length"; a repeated id
     * overwrites its value.
     */
    public HashMap<String, Double> mFloorHeight = null;//高度

    public static BeaconsData getInstance() {
        synchronized (BeaconsData.class) {
            if (mInstance == null) {
                mInstance = new BeaconsData();
            }

            return mInstance;
        }
    }

    /**
     * The public constructor lets callers bypass getInstance; each instance has its own maps and
     * listener.
     */
    public BeaconsData() {
        this.context = LocationConfig.getContext();
        mFloorHeight = new LinkedHashMap<>();
    }

    /**
     * 初始化
     *
     */
    public void init(BeaconDataListener listener) {
        /** 获取蓝牙信息 */
        getBeaconsInfo(listener);

    }

    /**
     * 获取蓝牙信息
     */
    private void getBeaconsInfo(BeaconDataListener mListener) {
        Common.println(TAG, "getBeaconsInfo");
        this.mListener = mListener;

        /*优先读取本地文件*/
        String path = FileUtils.getBtConfPath() + LocationConfig.getMid() + "_bleConf.json";
        File f = new File(path);
        Common.println(TAG, "f.exists():" + f.exists());
        if (f.exists()) {

            // Code 2 only logs that a cached file exists; code 3 below logs that it does not.
            mHandler.sendEmptyMessage(2);
            FileUtils readFile = new FileUtils();
            readFile.readFileInBytes(path, new FileUtils.ReadListener() {
                @Override
                public void onRead(byte[] data) {
                    String jsonStr = new String(data);
                    // An empty cached file ends here, so no network request is sent either.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Common.println(TAG, "蓝牙数据读取完成");
                        //开启子线程解析数据
                        mServerBeaconMap = new HashMap<>();
                        mHashSet = new HashSet<String>();

                        parseJSON(jsonStr);

                        /*发送网络请求*/
                        requestBeacon();

                    }
                }
            });

        } else {

            mHandler.sendEmptyMessage(3);
            /*发送网络请求*/
            requestBeacon();

        }


    }

    /**
     * 发送蓝牙信标网络请求
     */
    private void requestBeacon() {
        HashMap<String, String> map = new HashMap<>();
        String beaconsUrl = LocationConstant.getBeaconsUrl();
        // Mall ids "145" and "1" use a fixed backup URL that returns the configuration directly;
        // any other id uses LocationConstant's URL, whose reply wraps the configuration under "d".
        String bt_url = LocationConfig.getMid().equals("145") ||
                LocationConfig.getMid().equals("1") ? ("http://gis.api" +
                ".example/backup/lydw/bluetooth" +
                "/" + LocationConfig.getMid() + "_bleConf.json") : beaconsUrl;
        WebAPI.getInstance(context).requestGet(bt_url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Code 1 only logs the failure; data from a cached file, if any, remains in
                // effect.
                mHandler.sendEmptyMessage(1);
                Common.println(TAG, "Request bt config data failed...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    // 错误情况处理
                    return;
                }

                JSONObject dataResult = null;
                try {
                    // For every id, this parse rejects malformed text with JSONException, which
                    // the catch below logs without saving anything.
                    dataResult = new JSONObject(response);

                    // For wrapped replies the configuration is the "d" value taken as a string:
                    // {"d":"{...}"} yields the inner {...}. An empty "d", or "{}" (no beacons),
                    // returns without parsing or saving.
                    if (!LocationConfig.getMid().equals("145") && !LocationConfig.getMid().equals("1")) {
                        response = dataResult.optString("d");
                        if (TextUtils.isEmpty(response)) {
                            // 错误情况处理
                            return;
                        } else if ("{}".equals(response)) {
                            //没有站点蓝牙数据
                            return;
                        }
                    }

                    //开启子线程解析数据
                    mServerBeaconMap = new HashMap<>();
                    mHashSet = new HashSet<String>();

                    parseJSON(response);

                    /*保存本地文件*/
                    String path = FileUtils.getBtConfPath() + LocationConfig.getMid() +
                            "_bleConf.json";
                    File f = new File(path);
                    FileUtils saveFile = new FileUtils();
                    // The saved text is the unwrapped configuration, so a later cache read parses
                    // it without the "d" step.
                    saveFile.saveFile(f, response);
                    mHandler.sendEmptyMessage(0);
                    Common.println(TAG, "蓝牙数据保存完成");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * 在主线程处理状态消息
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                msg.getData();
                Common.Toast(context, TAG, "蓝牙数据保存完成");
            } else if (msg.what == 1) {
                Common.println(TAG, "获取蓝牙数据异常");
            } else if (msg.what == 2) {
                Common.println(TAG, "蓝牙数据已经存在");
            } else if (msg.what == 3) {
                Common.println(TAG, "不存在蓝牙数据去下载");
            }
            // Drops any still-queued messages with the same code, so a burst of one status is
            // handled once.
            mHandler.removeMessages(msg.what);
        }
    };


    /**
     * Written by the parse thread and passed to the listener; 0 until a parse sets it, and optInt
     * leaves it 0 when the key is absent.
     */
    private int rssiLowerLimit = 0;

    /**
     * 解析json数据
     *
     * @param jsonStr
     */
    private void parseJSON(final String jsonStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj;
                try {
                    obj = new JSONObject(jsonStr);
                    // A missing key gives an empty string, and parseFloat then throws
                    // NumberFormatException. That exception is caught below with JSONException.
                    float _k = Float.parseFloat(obj.optString("oneMeterRssiA"));
                    // Both values are copied onto every beacon of this parse.
                    float _n = Float.parseFloat(obj.optString("attenuationFactorN"));
                    rssiLowerLimit = obj.optInt("rssiLowerLimit");
                    int _rssiFloorLimit = obj.optInt("rssiFloorLimit");
                    int mallID = obj.optInt("mallID");

                    // A missing "floor" array throws JSONException, so the listener is not called.
                    JSONArray jsonArray = obj.getJSONArray("floor");

                    int size = jsonArray.length();
                    String str_bluetoothName;
                    double y_length;
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int fid = object.optInt("floorID");
                        JSONArray devices = object.getJSONArray("bluetooth_group");
                        // optDouble gives NaN when "y_length" is absent, and mFloorHeight then
                        // stores NaN for that floor.
                        y_length = object.optDouble("y_length");

                        mFloorHeight.put("" + fid, y_length);
                        double beanconY;
                        double beanconX;
                        int major;
                        String uuid;
                        String key;
                        int devicesLen = devices.length();
                        for (int j = 0; j < devicesLen; j++) {
                            object = devices.getJSONObject(j);
                            str_bluetoothName = object.optString("bluetoothName");
                            beanconX = object.optDouble("x", 0);
                            beanconY = object.optDouble("y", 0);
                            major = object.optInt("major");
                            int minor = object.optInt("minor");
                            int rssiThreshold = object.optInt("rssiThreshold");
                            // getString throws when "UUID" is missing, which abandons the whole
                            // parse, not just this beacon.
                            uuid = object.getString("UUID");
                            // The key is major and minor joined with "_", so major 1 with minor 23
                            // ("1_23") and major 12 with minor 3 ("12_3") stay apart.
                            key = major + "_" + minor;

                            LocBeaconInfo lb = new LocBeaconInfo();

                            lb.setBeanconX(beanconX);
                            lb.setBeanconY(beanconY);
                            lb.setFid(fid);
                            lb.setMajor(major);
                            lb.setMinor(minor);
                            lb.setRssi(rssiThreshold);
                            lb.setUuid(uuid);
                            lb.setAttenuationFactorN(_n);
                            lb.setOneMeterRssiA(_k);
                            lb.setRssiFloorLimit(_rssiFloorLimit);
                            lb.setRssiLowerLimit(rssiLowerLimit);
                            lb.setMid(mallID);
                            // The same major and minor on two floors keep only the beacon parsed
                            // later.
                            mServerBeaconMap.put(key, lb);
                            // uuid and major are joined with no separator, so each entry is the
                            // uuid followed directly by the major digits.
                            mHashSet.add(uuid + "" + major);
                        }
                    }

                    // Runs on this worker thread, after every floor has been added.
                    if (mListener != null) {
                        Common.println(TAG, "mServerBeaconMap:" + mServerBeaconMap.size());
                        mListener.onBeaconData(rssiLowerLimit, mHashSet, mServerBeaconMap);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public double getFloorHeight(String floor) {
        // Unboxing a null for a floor that was never parsed throws NullPointerException; a floor
        // parsed without "y_length" returns NaN.
        return mFloorHeight.get(floor);
    }

}
