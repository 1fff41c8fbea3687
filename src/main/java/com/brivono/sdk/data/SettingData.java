/*
 * Static accessors for three string settings, a URL, a MAC string and an angle, each stored
 * through SharedPreferencesData under a fixed key. Every getter turns an absent value into "", so
 * callers cannot tell an unset setting from one saved as "".
 */
package com.brivono.sdk.data;

import android.content.Context;

public class SettingData {

    /**
     * SharedPreferences key
     */
    private static String url = "Setting_url";
    /**
     * Like url above, these hold preference key names, not the settings themselves.
     */
    private static String mac = "Setting_mac";
    private static String angle = "Setting_angle";

    /**
     * url
     */
    public static String getUrl(Context context) {
        String result = SharedPreferencesData.getInstance(context).getSharedPreferences(url);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * url
     */
    public static void setUrl(Context context, String s) {
        SharedPreferencesData.getInstance(context).setSharedPreferences(url, s);
    }

    /**
     * mac
     */
    public static String getMac(Context context) {
        String result = SharedPreferencesData.getInstance(context).getSharedPreferences(mac);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * mac
     */
    public static void setMac(Context context, String s) {
        SharedPreferencesData.getInstance(context).setSharedPreferences(mac, s);
    }

    /**
     * angle
     */
    public static String getAngle(Context context) {
        String result = SharedPreferencesData.getInstance(context).getSharedPreferences(angle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * angle
     */
    public static void setAngle(Context context, String s) {
        SharedPreferencesData.getInstance(context).setSharedPreferences(angle, s);
    }
}
