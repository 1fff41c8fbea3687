/*
 * Loads the current site's beacon configuration from a cached JSON file and from the network. It
 * parses it into a map of beacon records keyed "major_minor", a set of UUID-plus-major strings and
 * a table of floor heights, and passes the map, the set and the lower RSSI limit to a listener.
 * getBeaconsInfo parses any cache and then downloads; the download unwraps the body, parses it and
 * rewrites the cache. Parsing runs on a new thread that calls the listener there. A main-looper
 * Handler logs download status and shows a toast after a save.
 */
package com.brivono.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.Constant;
import com.brivono.sdk.util.FileUtils;
import com.brivono.sdk.util.WebAPI;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *蓝牙数据
 */
public class BeaconsData {

    private static final String TAG = "BeaconsData";
    private static BeaconsData mInstance;
    private BeaconDataListener mListener;
    private Context context;

    public double mBh = 85.36;
    /**
     * Keyed by major and minor joined with "_", and replaced by a new map before each parse.
     */
    private HashMap<String, BrinotraLocServerBeaconInfo> mServerBeaconMap = null;// 购物中心蓝牙信息map
    /**
     * Holds the UUID with the major appended, so UUID "ABC" with major 10 gives "ABC10".
     */
    private HashSet<String> mHashSet = null;
    /**
     * Maps the floor ID, as a string, to the floor's "y_length". Unlike the map and the set, this
     * is never replaced, so heights from an earlier parse stay until the same floor ID overwrites
     * them.
     */
    public HashMap<String, Double> mFloorHeight = null;
    /**
     * Written by each parse from the top-level "rssiLowerLimit" and passed along with the
     * callback.
     */
    private int rssiLowerLimit = 0;

    public interface BeaconDataListener {
        // 获取蓝牙数据
        public void onBeaconData(int rssiLowerLimit, HashSet<String> hashSet, HashMap<String, BrinotraLocServerBeaconInfo> beaconMap);
    }

    public static BeaconsData getInstance() {
        synchronized (BeaconsData.class) {
            if (mInstance == null) {
                mInstance = new BeaconsData();
            }
            return mInstance;
        }
    }

    public BeaconsData() {
        mFloorHeight = new LinkedHashMap<String, Double>();
        this.context = BrinotraLocationConfig.getInstance().getContext();
    }

    /**
     * 获取蓝牙数据
     */
    public void init(BeaconDataListener listener) {
        getBeaconsInfo(listener);
    }

    private void getBeaconsInfo(BeaconDataListener mListener) {
        Common.println(TAG, "getBeaconsInfo");
        this.mListener = mListener;
        String filePath = FileUtils.getBtConfPath() + BrinotraLocationConfig.getInstance().getMid() + "_bleConf.json";
        File f = new File(filePath);
        Common.println(TAG, "f.exists():" + f.exists());
        if (f.exists()) {
            // Messages 2 and 3 only log whether a cache was found; both go through the main-thread
            // handler.
            mHandler.sendEmptyMessage(2);
            new FileUtils().readFileInBytes(filePath, new FileUtils.ReadListener() {
                @Override
                public void onRead(byte[] bytes) {
                    // An empty cache file returns here without calling requestBeacon, so no
                    // download follows.
                    if (bytes == null || bytes.length <= 0) {
                        return;
                    }
                    String json = new String(bytes);
                    Common.println(TAG, "getBeaconsInfo:" + json);
                    if (!TextUtils.isEmpty(json)) {
                        Common.println(TAG, "蓝牙数据读取完成");
                        // Fresh collections are made before the parse thread starts, because
                        // parseJSON adds into these fields rather than building its own.
                        mServerBeaconMap = new HashMap<String, BrinotraLocServerBeaconInfo>();
                        mHashSet = new HashSet<String>();
                        parseJSON(json);
                        requestBeacon();
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(3);
            requestBeacon();
        }
    }

    /**
     * 请求蓝牙
     */
    private void requestBeacon() {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = Constant.getBeaconsUrl();
        // Sites "145", "1" and "86" fetch a static file whose body is the configuration itself;
        // every other site uses the URL from Constant.
        if (BrinotraLocationConfig.getInstance().getMid().equals("145") || BrinotraLocationConfig.getInstance().getMid().equals("1") || BrinotraLocationConfig.getInstance().getMid().equals("86")) {
            url = "https://gis.api.vendor.example/backup/lydw/bluetooth/" + BrinotraLocationConfig.getInstance().getMid() + "_bleConf.json";
        }
        WebAPI.getInstance(context).requestGet(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Common.println(TAG, "requestBeacon:" + result);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // A body that is not a JSON object throws here and is caught below, so nothing
                    // is parsed or saved.
                    JSONObject object = new JSONObject(result);
                    // Other sites get the configuration as a string under "d". It is unwrapped
                    // into result, so the cache holds the same bare format as the static file and
                    // the cached read above can parse it directly. An empty or "{}" payload stops
                    // here with nothing parsed or saved.
                    if (!BrinotraLocationConfig.getInstance().getMid().equals("145") && !BrinotraLocationConfig.getInstance().getMid().equals("1") && !BrinotraLocationConfig.getInstance().getMid().equals("86")) {
                        result = object.optString("d");
                        if (TextUtils.isEmpty(result) || "{}".equals(result)) {
                            return;
                        }
                    }
                    mServerBeaconMap = new HashMap<String, BrinotraLocServerBeaconInfo>();
                    mHashSet = new HashSet<String>();
                    parseJSON(result);
                    String path = FileUtils.getBtConfPath() + BrinotraLocationConfig.getInstance().getMid() + "_bleConf.json";
                    File file = new File(path);
                    new FileUtils().saveFile(file, result);
                    // Sent right after saving and before the parse thread finishes, so the toast
                    // does not mean parsing succeeded.
                    mHandler.sendEmptyMessage(0);
                    Common.println(TAG, "蓝牙数据保存完成");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the listener is not called, and any result
                // already parsed from the cache stands.
                mHandler.sendEmptyMessage(1);
                Common.println(TAG, "Request bt config data failed...");
            }
        });
    }

    /**
     * 解析json 蓝牙数据
     */
    private void parseJSON(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key;
                try {
                    JSONObject object = new JSONObject(result);
                    String oneMeterRssiAs = object.optString("oneMeterRssiA");
                    String attenuationFactorNs = object.optString("attenuationFactorN");
                    // Missing keys give "" here, and Float.parseFloat throws
                    // NumberFormatException, which is caught below.
                    float oneMeterRssiA = Float.parseFloat(oneMeterRssiAs);
                    float attenuationFactorN = Float.parseFloat(attenuationFactorNs);
                    rssiLowerLimit = object.optInt("rssiLowerLimit");
                    int rssiFloorLimit = object.optInt("rssiFloorLimit");
                    int mallID = object.optInt("mallID");
                    // A missing "floor" array throws and ends the parse with no callback.
                    JSONArray floors = object.getJSONArray("floor");
                    int length = floors.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject floorJson = floors.getJSONObject(i);
                        int fid = floorJson.optInt("floorID");
                        JSONArray beacons = floorJson.getJSONArray("bluetooth_group");
                        double y_length = floorJson.optDouble("y_length");
                        // The key is the decimal text of the floor ID, so floor 3 gives "3", and
                        // getFloorHeight must be passed that form. A missing "y_length" is stored
                        // as NaN.
                        mFloorHeight.put("" + fid, y_length);
                        int bc_length = beacons.length();
                        for (int j = 0; j < bc_length; j++) {
                            JSONObject bc_sub = beacons.getJSONObject(j);
                            String bluetoothName = bc_sub.optString("bluetoothName");
                            double x = bc_sub.optDouble("x", 0.0);
                            double y = bc_sub.optDouble("y", 0.0);
                            int major = bc_sub.optInt("major");
                            int minor = bc_sub.optInt("minor");
                            int rssi = bc_sub.optInt("rssiThreshold");
                            // getString throws when "UUID" is absent, which aborts the whole parse
                            // with no callback.
                            String uuid = bc_sub.getString("UUID");
                            // Joins the numbers with "_", so major 1 minor 23 ("1_23") and major 12
                            // minor 3 ("12_3") stay apart.
                            key = major + "_" + minor;
                            BrinotraLocServerBeaconInfo bluetooth = new BrinotraLocServerBeaconInfo();
                            bluetooth.setBeanconX(x);
                            bluetooth.setBeanconY(y);
                            bluetooth.setFid(fid);
                            bluetooth.setMajor(major);
                            bluetooth.setMinor(minor);
                            bluetooth.setRssi(rssi);
                            bluetooth.setUuid(uuid);
                            bluetooth.setAttenuationFactorN(attenuationFactorN);
                            bluetooth.setOneMeterRssiA(oneMeterRssiA);
                            bluetooth.setRssiFloorLimit(rssiFloorLimit);
                            bluetooth.setRssiLowerLimit(rssiLowerLimit);
                            bluetooth.setMid(mallID);
                            // A repeated major and minor, even on another floor, replaces the
                            // earlier record, while that record's UUID-plus-major string stays in
                            // the set.
                            mServerBeaconMap.put(key, bluetooth);
                            mHashSet.add(uuid + major);
                        }
                    }
                    // Runs on the parse thread, not the main thread.
                    if (mListener != null) {
                        mListener.onBeaconData(rssiLowerLimit, mHashSet, mServerBeaconMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unboxing a missing entry throws NullPointerException, so only floor IDs stored by a parse
     * can be asked for.
     */
    public double getFloorHeight(String fid) {
        return mFloorHeight.get(fid);
    }

    /**
     * Bound to the main looper so the toast is shown on the UI thread.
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
            // Also drops any queued messages with the same code, so repeats of one status that are
            // still waiting are not handled again.
            mHandler.removeMessages(msg.what);
        }
    };
}
