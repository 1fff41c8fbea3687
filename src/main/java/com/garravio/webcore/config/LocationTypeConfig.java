/*
 * Reads the positioning method and the map rotation for the current mall from the app config JSON,
 * keyed by the mall id from Common.getMid. getLocationType starts from a value in the string
 * resources, lets the config override it, then maps the numeric code to a LocationEnum value;
 * getAngle starts from 0. Both parse the config string again on every call and swallow malformed
 * JSON, keeping the default.
 */
package com.garravio.webcore.config;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.webcore.R;
import com.garravio.brinotra.data.MallData;
import com.garravio.webcore.location.util.LocationEnum;
import com.garravio.webcore.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机定位方式配置类 */
public class LocationTypeConfig {

    /**
     * 获取手机定位方式
     */
    public static LocationEnum.LocationType getLocationType(Context context) {
        // The resource must hold an integer string; parseInt throws NumberFormatException
        // otherwise, and only JSONException is caught below.
        int locationType = Integer.parseInt(context.getResources().getString(R.string.location_type));
        try {
            String configStr = MallData.getAppConfig(context);
            if (!TextUtils.isEmpty(configStr)) {
                Common.println("本地配置文件" + configStr);
                JSONObject objec_next = new JSONObject(configStr);
                // Expected shape: {"Mall": {"<mid>": {"LocationType": "n", "Angle": "x"}}}. A
                // missing "Mall" object gives null here and the default is kept.
                JSONObject objec = objec_next.optJSONObject("Mall");
                // The mall entry is used only when the id is a key of Mall; otherwise the resource
                // default stands.
                if (objec != null && objec.has(Common.getMid(context))) {
                    JSONObject next = objec.optJSONObject(Common.getMid(context));
                    if (next != null && next.has("LocationType")){
                        // The value is read as a string and parsed, e.g. "LocationType": "3"
                        // becomes 3 and is later mapped to CLOUD_POSITION_BT.
                        locationType = Integer.parseInt(next.optString("LocationType"));
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the exception is thrown before any override, so locationType keeps
            // the resource default.
            e.printStackTrace();
        }
        Common.println("locationType == "+locationType+":mid:"+Common.getMid(context));
        // Any code outside 1..6 falls back to GARVOTRO_WIFI, the same result as code 1.
        LocationEnum.LocationType mLocationType = LocationEnum.LocationType.GARVOTRO_WIFI;
        switch(locationType){
            case 1:
                mLocationType = LocationEnum.LocationType.GARVOTRO_WIFI;
                break;
            case 2:
                mLocationType = LocationEnum.LocationType.RTMAP_LOC;
                break;
            case 3:
                mLocationType = LocationEnum.LocationType.CLOUD_POSITION_BT;
                break;
            case 4:
                mLocationType = LocationEnum.LocationType.BRINOTRA_BT;
                break;
            case 5:
                mLocationType = LocationEnum.LocationType.BRINOTRA_WIFI;
                break;
            case 6:
                mLocationType = LocationEnum.LocationType.BRINOTRA_WIFI_BT;
                break;

        }
        return mLocationType;
    }

    /**
     * 获取地图旋转角度
     */
    public static double getAngle(Context context){
        // 0 is returned when there is no config, no entry for this mall or no Angle key.
        double angle = 0;
        try {
            String configStr = MallData.getAppConfig(context);
            if (!TextUtils.isEmpty(configStr)) {
                JSONObject objec_next = new JSONObject(configStr);
                JSONObject objec = objec_next.optJSONObject("Mall");
                if (objec != null && objec.has(Common.getMid(context))) {
                    JSONObject next = objec.optJSONObject(Common.getMid(context));
                    if (next != null && next.has("Angle")){
                        // e.g. "Angle": "90.5" gives 90.5; text that is not a number throws
                        // NumberFormatException, which the catch below does not cover.
                        angle = Double.valueOf(next.optString("Angle"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return angle;
    }
}
