/*
 * Follows the same pattern as WhiteConfigsData but uses the "white_url" key, so the two values
 * never overwrite each other; the getter returns an empty string when unset.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 跳转到应用内的WhiteUrl
 */
public class WhiteUrlData {
	private static String white_configs = "white_url";

	public static String getWhiteConfigs(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(white_configs);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setWhiteConfigs(Context context, String url) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				white_configs, url);
	}
}
