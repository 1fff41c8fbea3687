/*
 * Builds request parameters and their signature for web API calls. getSystemParams fills a map
 * with user token, device, location, app version and screen data. trim drops entries whose value
 * is an empty string, and parseMap joins a map into a key=value&... string. getSignature hashes
 * that string together with the stored API token and the lowercased URL. parseMap follows the
 * map's iteration order, so the signature depends on the order in which the map yields its
 * entries.
 */
package com.garravio.brinotra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.BaiduLocationAPI;

import java.util.Iterator;
import java.util.Map;

public class ParamUtils {


    @SuppressLint("DefaultLocale")
    public static String getSignature(String parseMapString, String url) {
        SharedPreferencesData mSharedPreferences = SharedPreferencesData.getInstance(BrinotraApplication.getInstance());
        String apiToken = mSharedPreferences.getSharedPreferences("API_Token");
        String str = String.format("%s%s%s", parseMapString, apiToken, url.toLowerCase());


        return Common.md5shot(str);
    }

    /******
     * 生成para参数
     *
     * @param params
     * @return para参数
     */
    public static String parseMap(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        // Entries with a null key or value are skipped: {a=1, b=null, c=2} gives 'a=1&c=2'.
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                sb.append(key + "=" + value + "&");
            }

        }
        // Removes the trailing '&'; an empty map yields an empty string.
        if (sb.length() > 0) {
            sb = sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException, and returns the
     * same map. Entries with a null key or value stay; only empty-string values go.
     */
    public static Map<String, String> trim(Map<String, String> params) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    it.remove();
                }
            }
        }

        return params;
    }

    public static Map<String, String> getSystemParams() {
        // -1 means no explicit mall id, so Common.getMid supplies it.
        return getSystemParams(-1, null);
    }

    /**
     * Writes into the caller's map when one is given, so same-named keys are overwritten; m is the
     * one key kept, unless it is empty or the text 'null'.
     */
    public static Map<String, String> getSystemParams(int mid,
                                                      Map<String, String> param) {
        Context context = BrinotraApplication.getInstance();

        if (param == null) {
            param = new ArrayMap<String, String>();
        }

        String uuid = SystemInfoUtil.getUniqueID(context);

        BaiduLocationAPI mBaidu = BaiduLocationAPI
                .getInstance(context.getApplicationContext());

        String ip = SystemInfoUtil.getIpAddress(context);

        param.put("t2", UserData.getUserToken(context));
        param.put("_s", "1");
        param.put("_uuid", uuid);
        param.put("_ip", ip);
        Common.println("params.get(\"m\"):::" + param.get("m"));
        // m falls back to the user UID when missing, empty or the literal text 'null'.
        if (TextUtils.isEmpty(param.get("m"))
                || param.get("m").equals("null")) {
            param.put("m", UserData.getUserUID(context));
        }
        if (mid != -1) {
            param.put("mid", "" + mid);
        } else {
            param.put("mid", Common.getMid(context));
        }
        // 百度定位
        if (mBaidu.mBDLocation != null && mBaidu.mBDLocation.getCity() != null) {
            param.put("_c", mBaidu.mBDLocation.getCity());
            param.put("_lo", "" + mBaidu.mBDLocation.getLongitude());
            param.put("_la", "" + mBaidu.mBDLocation.getLatitude());
            param.put("_addr", "" + mBaidu.mBDLocation.getAddrStr());
        } else {
            BaiduLocationAPI.getInstance(context);
            param.put("_c", "");
            param.put("_lo", "0");
            param.put("_la", "0");
            param.put("_addr", "");
        }
        param.put("_av", SystemInfoUtil.getVersionCode(context));
        param.put("_avn", SystemInfoUtil.getVersionName(context));
        param.put("_i", SystemInfoUtil.getUniqueID(context));
        param.put("_pm", SystemInfoUtil.getMODEL());
        param.put("_pv", SystemInfoUtil.getRELEASE());
        // If reading the screen size throws, '0' is sent for both dimensions so the map is still
        // returned complete.
        try {
            param.put("_sw", String.valueOf(Common.getWidth(context)));
            param.put("_sh", String.valueOf(Common.getHeight(context)));
        } catch (Exception e) {
            param.put("_sw", "0");
            param.put("_sh", "0");
            e.printStackTrace();
        }
        param.put("_ma", "1");
        param.put("_ml", "1");
        param.put("_x", "");
        param.put("_y", "");
        param.put("_mc", SystemInfoUtil.getMacAddress(context));
        param.put("_at", String.valueOf(Common.checkMall(context)));
        return param;
    }
}
