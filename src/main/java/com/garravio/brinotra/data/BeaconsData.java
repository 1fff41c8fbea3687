/*
 * Persists a single string under the "open_bluetooth" key via SharedPreferencesData; the getter
 * turns an absent value into an empty string so callers can skip null checks.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class BeaconsData {
	private static String open_bluetooth = "open_bluetooth";
	
	public static String getOpenBluetooth(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(open_bluetooth);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setOpenBluetooth(Context context, String mallname) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				open_bluetooth, mallname);
	}
}
