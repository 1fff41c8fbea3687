/*
 * Keeps the state of an app update download, the apk name and url, the download id and the last
 * check time, as four string keys in the shared preferences singleton. Setters overwrite one key
 * each and getters return "" for an unset key.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * State for app update downloads; every getter maps unset to "".
 */
public class VersionData {

	/**
	 * Unlike the prefixed keys in UserData, these names carry no class prefix, so any other writer
	 * of "apk_name" or "apk_url" in the same file would replace them.
	 */
	private static final String APK_NAME = "apk_name";
	private static final String APK_URL = "apk_url";
	private static final String DOWNLOAD_ID = "download_id";
	/**
	 * Check time is saved as a string; callers must parse it.
	 */
	private static final String CHECK_TIME = "check_time";

	// apk名
	public static void setApkName(Context context, String status) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(APK_NAME, status);
	}

	public static String getApkName(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(APK_NAME);
		if (data == null) {
			return "";
		}
		return data;
	}

	// 下载地址
	public static void setApkUrl(Context context, String apkurl) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(APK_URL, apkurl);
	}

	public static String getApkUrl(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(APK_URL);
		if (data == null) {
			return "";
		}
		return data;
	}

	// 下载ID
	public static void setDownloadId(Context context, String downloadid) {
		// The id is kept as text, so a numeric download id has to be turned into a string before
		// saving and parsed back after getDownloadId.
		SharedPreferencesData.getInstance(context).setSharedPreferences(DOWNLOAD_ID, downloadid);
	}

	public static String getDownloadId(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(DOWNLOAD_ID);
		if (data == null) {
			return "";
		}
		return data;
	}

	// 存储检查更新的时间
	public static void setCheckTime(Context context, String json) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(CHECK_TIME, json);
	}

	/**
	 * "" before the first check, which callers can read as never checked.
	 */
	public static String getCheckTime(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(CHECK_TIME);
		if (data == null) {
			return "";
		}
		return data;
	}

}
