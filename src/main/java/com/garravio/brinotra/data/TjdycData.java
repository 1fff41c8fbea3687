/*
 * Stores the first-time score help flag as free text under one preference key. The getter turns a
 * missing value into "", so "" means nothing was ever stored.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * whether the score help is shown the first time; each getter gives "" when unset.
 */
public class TjdycData {
	public static String getFristScoreHelp(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("TjdycData_FristScoreHelp");
		return data == null ? "" : data;
	}

	public static void setFristScoreHelp(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("TjdycData_FristScoreHelp", value);
	}
}
