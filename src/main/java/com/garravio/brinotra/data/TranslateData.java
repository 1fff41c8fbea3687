/*
 * Keeps the translations as one JSON text under KEY, without parsing it. A missing value reads as
 * "", so check for empty before parsing it as JSON.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 翻译: the server's translations (json), as last fetched.
 */
public class TranslateData {
	private static final String KEY = "TranslateData_translate";

	public static String getTranslate(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(KEY);
		return data == null ? "" : data;
	}

	public static void setTranslate(Context context, String translate) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(KEY, translate);
	}
}
