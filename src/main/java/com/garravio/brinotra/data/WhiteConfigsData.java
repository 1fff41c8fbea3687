/*
 * Keeps the in-app jump whitelist as a single string preference, returning an empty string when
 * unset; the value is stored exactly as given, with no parsing.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 跳转到应用内的白名单
 */
public class WhiteConfigsData {
	private static String white_configs = "white_configs";

	public static String getWhiteConfigs(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(white_configs);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setWhiteConfigs(Context context, String background) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				white_configs, background);
	}
}
