/*
 * Persists six string values, each under its own key in the shared preferences file, with paired
 * get and set methods that all follow the same pattern. Getters return an empty string instead of
 * null when nothing is stored, so an unset value and an explicitly empty one look the same to
 * callers. Setters write synchronously through SharedPreferencesData and do no checking or
 * trimming.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class ShareKeyData {
	private static String sinaKeyDate = "sinaKeyData_date";
	private static String sinaSecretDate = "sinaSecretData_date";
	private static String sinaRedirectURIDate = "sinaRedirectURI_date";
	private static String weixinKeyDate = "weixinKeyData_date";
	private static String weixinSecretDate = "weixinSecretData_date";
	/**
	 * These key names are persisted; renaming any of these strings orphans values saved by earlier
	 * runs.
	 */
	private static String umengDate = "umengDate_date";
	/**
	 * Returns "" until setSinaKeyDate has stored a value.
	 */
	public static String getSinaKeyDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(sinaKeyDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	public static void setSinaKeyDate(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				sinaKeyDate, date);
	}
	/**
	 * Like the other getters, this one cannot tell a missing secret from an empty one.
	 */
	public static String getSinaSecretDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(sinaSecretDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	public static void setSinaSecretDate(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				sinaSecretDate, date);
	}
	public static String getWeixinKeyDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(weixinKeyDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	public static void setWeixinKeyDate(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				weixinKeyDate, date);
	}
	public static String getWeixinSecretDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(weixinSecretDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	public static void setWeixinSecretDate(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				weixinSecretDate, date);
	}
	/**
	 * Holds the redirect URI as an unchecked string; an empty result means it was never set or was
	 * set to empty.
	 */
	public static String getSinaRedirectURIDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(sinaRedirectURIDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	public static void setSinaRedirectURIDate(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				sinaRedirectURIDate, date);
	}
	public static String getUmengDate(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(umengDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	/**
	 * The parameter name mallname has no link to malls here; the value is stored under the
	 * umengDate key.
	 */
	public static void setUmengDate(Context context, String mallname) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				umengDate, mallname);
	}
	
}
