/*
 * Loads the current mall's per-floor path points for position snapping and delivers them as a map
 * from floor id to AbsorptionInfo. getPathInfo stores the listener, reads a cached JSON file when
 * one exists, and then requests the same file from the network. Each source that yields a
 * non-empty string is parsed on its own worker thread, and a network response also overwrites the
 * cache. With a cache present, the listener can therefore be called twice, in either order, each
 * time with a freshly built map.
 */
package com.garravio.webcore.location.data;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.webcore.location.adsorption.Absorption;
import com.garravio.webcore.location.bean.AbsorptionInfo;
import com.garravio.webcore.location.util.FileUtils;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.webcore.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 吸附数据
 * <p>
 */
public class AdsorptionData {
    private static final String TAG = "AdsorptionData";

    /**
     * Taken from LocationConfig at construction and used only for the web request.
     */
    private final Context context;

    private static AdsorptionData mInstance;
    private AdsorptionDataListener mListener;

    /**
     * The whole check runs under the class lock, so concurrent first calls share one instance; the
     * public constructor still allows separate instances, each with its own listener.
     */
    public static AdsorptionData getInstance() {
        synchronized (AdsorptionData.class) {
            if (mInstance == null) {
                mInstance = new AdsorptionData();
            }

            return mInstance;
        }
    }

    public AdsorptionData() {
        this.context = LocationConfig.getContext();
    }

    /**
     * Called from the parsing thread, not the main thread.
     */
    public interface AdsorptionDataListener {
        void onAdsorptionData(HashMap<Integer, AbsorptionInfo> absorbPointsMap);
    }

    /**
     * 初始化
     *
     */
    public void init(AdsorptionDataListener listener) {

        /** 获取路径数据 */
        getPathInfo(listener);

    }

    /**
     * 获取路径坐标数据
     */
    public void getPathInfo(AdsorptionDataListener mListener) {
        Common.println(TAG, "getPathInfo");
        // Stored in a field because both the cache parse and the network parse read it when they
        // finish.
        this.mListener = mListener;
        /*优先读取本地文件*/
        String path = FileUtils.getAbsorbPath() + LocationConfig.getMid() + "_absorbPath.json";
        File f = new File(path);
        Common.println(TAG, "f.exists():" + f.exists());
        if (f.exists()) {
            FileUtils readFile = new FileUtils();
            readFile.readFileInBytes(path, new FileUtils.ReadListener() {
                @Override
                public void onRead(byte[] data) {
                    String jsonStr = new String(data);
                    // An empty cached file stops here, so no network request is sent either.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Common.println(TAG, "路径数据读取完成");

                        // parseJson only starts a thread, so the request below begins before the
                        // cached data is parsed.
                        parseJson(jsonStr);

                        /*发送网络请求*/
                        requestAbsorbData();
                    }
                }
            });

        } else {

            /*发送网络请求*/
            requestAbsorbData();
        }
    }

    /**
     * 发送网络请求
     */
    private void requestAbsorbData() {
        HashMap<String, String> map = new HashMap<>();
        String floorCoordinateUrl = "http://gis.api.example/backup/lydw/absorbPath" +
                "/" + LocationConfig.getMid() + "_absorbPath.json";
        WebAPI.getInstance(context).requestGet(floorCoordinateUrl, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure is only logged; any cached data already parsed stays with the listener.
                Common.println(TAG, "Request bt config data failed...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    //错误情况处理
                    return;
                }

                // The raw response is written to the cache right after parsing starts, whether or
                // not it parses.
                parseJson(response);

                /*保存本地文件*/
                String path = FileUtils.getAbsorbPath() + LocationConfig.getMid() +
                        "_absorbPath.json";
                File f = new File(path);
                FileUtils saveFile = new FileUtils();
                saveFile.saveFile(f, response);
                Common.println(TAG, "路径数据保存完成");

            }


        });
    }

    /**
     * 解析json数据
     *
     * @param jsonStr
     */
    private void parseJson(final String jsonStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, AbsorptionInfo> absorbPointsMap = new HashMap<>();
                try {
                    JSONObject mallData = new JSONObject(jsonStr);
                    // A missing "pathMatcher" throws and is caught below; false skips every floor,
                    // and the listener is not called.
                    boolean pathMatching = mallData.getBoolean("pathMatcher");

                    if (pathMatching) {
                        JSONArray pathPoints = mallData.getJSONArray("pathPoints");

                        int pathLength = pathPoints.length();
                        for (int index = 0; index < pathLength; index++) {

                            JSONObject floorPathJsonsObject = pathPoints.getJSONObject(index);
                            int floorID = floorPathJsonsObject.optInt("floorID", 0);
                            // A floor without "floorPath" leaves this null, and the length call
                            // then throws, abandoning the whole parse in the catch below.
                            JSONArray floorPathJsons = floorPathJsonsObject.optJSONArray(
                                    "floorPath");

                            int size = floorPathJsons.length();
                            double[][] floorPathPoints = new double[size][2];
                            for (int i = 0; i < size; i++) {

                                JSONArray posArray = floorPathJsons.getJSONArray(i);
                                // Entries that are not exactly two long stay at (0, 0) in the
                                // array.
                                if (posArray.length() == 2) {
                                    double x = posArray.getDouble(0);
                                    double y = posArray.getDouble(1);
                                    // Coordinates go through float, so they keep only single
                                    // precision.
                                    floorPathPoints[i][0] = (float) x;
                                    floorPathPoints[i][1] = (float) y;
                                }
                            }
                            // Sorted by x because floorPathMatching's search and early stops rely
                            // on that order.
                            floorPathPoints = Absorption.sortPathPoints(floorPathPoints);
                            AbsorptionInfo absorptionInfo = new AbsorptionInfo();
                            absorptionInfo.setPathMatching(pathMatching);
                            absorptionInfo.setFloorID(floorID);
                            absorptionInfo.setFloorPath(floorPathPoints);

                            // A repeated floorID replaces the earlier floor's entry.
                            absorbPointsMap.put(floorID, absorptionInfo);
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
