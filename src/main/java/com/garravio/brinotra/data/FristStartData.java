/*
 * Keeps one string flag in SharedPreferencesData. The getter gives "" until setFristStart writes a
 * value, so callers must treat "" as the unset state.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 首次启动: "false" once the first-start hint was shown; each getter gives "" when unset.
 */
public class FristStartData {
	public static String getFristStart(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("FristStartData_FristStart");
		return data == null ? "" : data;
	}

	public static void setFristStart(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("FristStartData_FristStart", value);
	}
}
