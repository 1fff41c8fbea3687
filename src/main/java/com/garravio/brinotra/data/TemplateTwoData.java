/*
 * Keeps the second home-page template's items JSON and its version as two separate preference
 * strings. Each setter writes only its own key, so storing new items leaves the stored version
 * unchanged. Getters give "" when unset.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 首页模板二: its items and version (json arrays); each getter gives "" when unset.
 */
public class TemplateTwoData {
	public static String getTemplateTwoData(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("TemplateTwoData_TemplateTwoData");
		return data == null ? "" : data;
	}

	public static void setTemplateTwoData(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("TemplateTwoData_TemplateTwoData", value);
	}

	/**
	 * An unset version reads as "", which differs from any non-empty version string it is compared
	 * with.
	 */
	public static String getTemplateTwoVersion(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("TemplateTwoData_TemplateTwoVersion");
		return data == null ? "" : data;
	}

	public static void setTemplateTwoVersion(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("TemplateTwoData_TemplateTwoVersion", value);
	}
}
