/*
 * Holds one string flag under a fixed preference key; the setter stores it as given, and the
 * getter turns a missing value into "".
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * the brand id chosen for the next list; each getter gives "" when unset.
 */
public class WslfData {
	public static String getFlag(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("WslfData_Flag");
		return data == null ? "" : data;
	}

	public static void setFlag(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("WslfData_Flag", value);
	}
}
