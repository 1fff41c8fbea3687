/*
 * Stores a base URL string and a cookie string as preferences, with getters that return null when
 * a value was never saved.
 */
package com.garravio.brinotra.data;

import android.content.Context;

import com.garravio.brinotra.util.Common;

public class HttpData {
	private static String HttpUrl = "Http_url";
	private static String Cookie = "cookie";
	

	public static void setHttpUrl(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				HttpUrl, date);
	}

	public static String getHttpUrl(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				HttpUrl);
	}

	public static void setCookie(Context context, String id) {
		// Logs only the call name, not the cookie value, before the write.
		Common.println("setCookie");
		SharedPreferencesData.getInstance(context).setSharedPreferences(Cookie,
				id);
	}

	/**
	 * Returns whatever setCookie last stored, unchanged; no parsing or expiry handling happens
	 * here.
	 */
	public static String getCookie(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(Cookie);
	}
	
	
}
