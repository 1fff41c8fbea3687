/*
 * Stores two string values, a statistics setting and a device token, as preferences; both getters
 * return an empty string when the value has never been written.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class UmengData {
	/**
	 * Saved values are found by this exact key text, so keep it unchanged even though its prefix
	 * differs from the other field's.
	 */
	private static String statistics = "YouMengData_statistics";
	private static String deviceToken = "UmengData_deviceToken";

	public static String getStatistics(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(statistics);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setStatistics(Context context, String statistics) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				UmengData.statistics, statistics);
	}

	public static String getDeviceToken(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(deviceToken);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setDeviceToken(Context context, String deviceToken) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				UmengData.deviceToken, deviceToken);
	}

}
