/*
 * Keeps six independent string settings, each under its own prefixed key, in the shared
 * preferences file through SharedPreferencesData. Every setter overwrites its key at once with a
 * synchronous write. Every getter returns the raw stored value, which is null when that key has
 * never been set, so callers must handle null themselves. The fields hold only key names; the
 * values themselves live in the preferences file.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class CydycData {
	private static String MARKET_ID = "CydycData_market_id";
	private static String USER_URL = "CydycData_user_url";
	private static String USER_IP = "CydycData_user_ip";
	private static String CYDUC_PHONE = "CydycData_phone";
	private static String CYDUC_KEY = "CydycData_key";
	/**
	 * Key strings are looked up by exact text, so changing any of them leaves previously saved
	 * values unreachable.
	 */
	private static String END_USER_MAC = "CydycData_end_user_mac";

	public static void setMarketId(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MARKET_ID, date);
	}

	/**
	 * Returns null, not an empty string, before setMarketId has run.
	 */
	public static String getMarketId(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				MARKET_ID);
	}

	/**
	 * Passing null here removes the entry, since putString with a null value acts like remove.
	 */
	public static void setendUserMac(Context context, String id) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				END_USER_MAC, id);
	}

	public static String getEndUserMac(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				END_USER_MAC);
	}
	
	public static void setUserUrl(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				USER_URL, date);
	}

	public static String getUserUrl(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				USER_URL);
	}

	public static void setUserip(Context context, String id) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				USER_IP, id);
	}

	public static String getUserip(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				USER_IP);
	}
	
	public static void setCydycPhone(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				CYDUC_PHONE, date);
	}

	public static String getCydycPhone(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				CYDUC_PHONE);
	}

	public static void setCydycKey(Context context, String id) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				CYDUC_KEY, id);
	}

	public static String getCydycKey(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(
				CYDUC_KEY);
	}
}
