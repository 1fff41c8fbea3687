/*
 * Stores the time of the last translation fetch as a string under one preference key. The format
 * is whatever the caller writes, and a missing value reads as "".
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 翻译: when the translations were fetched; each getter gives "" when unset.
 */
public class TranslateLastTimeData {
	public static String getTranslateLastTime(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("TranslateLastTimeData_TranslateLastTime");
		return data == null ? "" : data;
	}

	public static void setTranslateLastTime(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("TranslateLastTimeData_TranslateLastTime", value);
	}
}
