/*
 * Reads and writes one string preference through SharedPreferencesData, returning an empty string
 * instead of null when nothing has been stored yet.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class AppData {
	
	private static String updateAppDate="AppData_date";
	
	public static String getUpdateDate(Context context){
		String data=SharedPreferencesData.getInstance(context).getSharedPreferences(updateAppDate);
		if (data == null) {
			return "";
		}
		return data;
	}
	
	public static void setUpdateDate(Context context,String date){
		SharedPreferencesData.getInstance(context).setSharedPreferences(updateAppDate, date);
	}
}
