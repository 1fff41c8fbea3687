/*
 * Stores and loads one string preference; unlike most sibling classes, the getter passes through
 * null when the key was never written.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class ChangeApiData {
	private static String ChangeApi = "Change_Api_Data_api";

	public static void setChangeApi(Context context, String date) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(ChangeApi, date);
	}
	
	public static String getChangeApi(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(ChangeApi);
	}
}
