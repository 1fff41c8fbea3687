package com.garvotro.loc.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceUtils {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getOSInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}
}
