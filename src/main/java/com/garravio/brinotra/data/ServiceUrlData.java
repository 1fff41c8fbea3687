/*
 * Keeps two service page URLs, palmService and serviceManage, as separate preference strings. Each
 * getter turns a missing value into "" and each setter stores its argument as given.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 服务: the service pages' urls; each getter gives "" when unset.
 */
public class ServiceUrlData {
	/**
	 * Keys carry the class name as a prefix, like the other stores that write through the same
	 * SharedPreferencesData.
	 */
	public static String getpalmService(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ServiceUrlData_palmService");
		return data == null ? "" : data;
	}

	public static void setpalmService(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ServiceUrlData_palmService", value);
	}

	public static String getserviceManage(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ServiceUrlData_serviceManage");
		return data == null ? "" : data;
	}

	public static void setserviceManage(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ServiceUrlData_serviceManage", value);
	}
}
