/*
 * Loads the current site's path points, first from a cached JSON file and then from the network,
 * and hands them to a listener as a map from floor ID to MallcoAbsorptionInfo. getPathInfo stores
 * the listener, parses the cache if there is one, and then downloads; the download parses the
 * response and overwrites the cache. Each parse runs on its own new thread and calls the listener
 * from there. With a cache present the listener is usually called twice, and callers must move to
 * the main thread themselves for UI work.
 */
package com.brivono.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivono.sdk.adsorption.Absorption;
import com.brivono.sdk.bean.MallcoAbsorptionInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.FileUtils;
import com.brivono.sdk.util.WebAPI;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 吸附数据
 */
public class AdsorptionData {

    private static final String TAG = "AdsorptionData";
    private static AdsorptionData mInstance;
    private AdsorptionDataListener mListener;
    private Context context;

    public interface AdsorptionDataListener {
        // 获取吸附数据
        void onAdsorptionData(HashMap<Integer, MallcoAbsorptionInfo> pathInfo);
    }

    public static AdsorptionData getInstance() {
        synchronized (AdsorptionData.class) {
            if (mInstance == null) {
                mInstance = new AdsorptionData();
            }
            return mInstance;
        }
    }

    public AdsorptionData() {
        // The context is read once, when the instance is built; a later change to the config's
        // context is not seen here.
        this.context = BrinotraLocationConfig.getInstance().getContext();
    }

    /**
     * 获取吸附数据
     */
    public void init(AdsorptionDataListener listener) {
        getPathInfo(listener);
    }

    /**
     * 获取吸附数据
     */
    public void getPathInfo(AdsorptionDataListener mListener) {
        Common.println(TAG, "getPathInfo");
        // Each call replaces the stored listener, and parse threads read this field only when they
        // finish, so a later listener also receives the results of parses started earlier.
        this.mListener = mListener;
        // The cache name is the site id plus "_absorbPath.json", the same path the download writes
        // to.
        String filePath = FileUtils.getAbsorbPath() + BrinotraLocationConfig.getInstance().getMid() + "_absorbPath.json";
        File f = new File(filePath);
        Common.println(TAG, "f.exists():" + f.exists());
        if (f.exists()) {
            new FileUtils().readFileInBytes(filePath, new FileUtils.ReadListener() {
                @Override
                public void onRead(byte[] bytes) {
                    // An empty cache file returns here without calling requestAbsorbData, so this
                    // call never reaches the download.
                    if (bytes == null || bytes.length <= 0) {
                        return;
                    }
                    String json = new String(bytes);
                    if (!TextUtils.isEmpty(json)) {
                        Common.println(TAG, "路径数据读取完成");
                        parseJson(json);
                        requestAbsorbData();
                    }
                }
            });
        } else {
            requestAbsorbData();
        }
    }

    /**
     * 请求吸附数据
     */
    private void requestAbsorbData() {
        HashMap<String, String> params = new HashMap<>();
        String url = "https://gis.api.vendor.example/backup/lydw/absorbPath/" + BrinotraLocationConfig.getInstance().getMid() + "_absorbPath.json";
        WebAPI.getInstance(context).requestGet(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // An empty body leaves the cache as it was and sends nothing to the listener.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                parseJson(result);
                // The raw response is saved straight away, while parseJson runs separately and
                // only prints its failures, so a body that does not parse is still written to the
                // cache.
                String path = FileUtils.getAbsorbPath() + BrinotraLocationConfig.getInstance().getMid() + "_absorbPath.json";
                File file = new File(path);
                new FileUtils().saveFile(file, result);
                Common.println(TAG, "路径数据保存完成");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println(TAG, "Request bt config data failed...");
            }
        });
    }

    /**
     * 解析json 吸附数据
     */
    private void parseJson(final String jsonStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, MallcoAbsorptionInfo> absorbPointsMap = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getBoolean throws when the key is missing, which ends the parse in the catch
                    // below with no callback; a false value also gives no callback.
                    boolean pathMatcher = jsonObject.getBoolean("pathMatcher");
                    if (pathMatcher) {
                        JSONArray pathPoints = jsonObject.getJSONArray("pathPoints");
                        int length = pathPoints.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject o = pathPoints.getJSONObject(i);
                            // Floors without a floorID go under key 0, and a repeated floorID
                            // replaces the earlier entry in the map.
                            int floorID = o.optInt("floorID", 0);
                            // A missing floorPath gives null and the length call throws, so one
                            // bad floor aborts the whole parse.
                            JSONArray floorPath = o.optJSONArray("floorPath");
                            int pLength = floorPath.length();
                            double[][] pathPointArray = new double[pLength][2];
                            for (int j = 0; j < pLength; j++) {
                                JSONArray jsonArray = floorPath.getJSONArray(j);
                                // Points that do not have exactly two numbers stay at (0, 0) in
                                // the array.
                                if (jsonArray.length() == 2) {
                                    double x = jsonArray.getDouble(0);
                                    double y = jsonArray.getDouble(1);
                                    // Values pass through float, so 12.3456789 is kept as about
                                    // 12.345679.
                                    pathPointArray[j][0] = (float) x;
                                    pathPointArray[j][1] = (float) y;
                                }
                            }
                            //排序吸附数据
                            pathPointArray = Absorption.sortPathPoints(pathPointArray);
                            MallcoAbsorptionInfo absorbPoints = new MallcoAbsorptionInfo();
                            absorbPoints.setPathMatching(pathMatcher);
                            absorbPoints.setFloorID(floorID);
                            absorbPoints.setFloorPath(pathPointArray);
                            absorbPointsMap.put(floorID, absorbPoints);
                        }
                        if (mListener != null) {
                            Common.println(TAG, "absorbPointsMap:" + absorbPointsMap.size());
                            mListener.onAdsorptionData(absorbPointsMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
