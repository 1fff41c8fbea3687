/*
 * Stores the WeChat app id in shared preferences under one fixed key and reads it back, returning
 * an empty string when none is stored.
 */
package com.garravio.brinotra.pay;

import android.content.Context;

import com.garravio.brinotra.data.SharedPreferencesData;

public class WeiXinPayData {
	
	private static String appid = "WeiXinPay_appid";
	public static String getAppIdData(Context context){
		String appId = SharedPreferencesData.getInstance(context).getSharedPreferences(appid);
		if(appId == null){
			return "";
		}
		return appId;
	}
	
	public static void setAppIdData(Context context, String appId){
		SharedPreferencesData.getInstance(context).setSharedPreferences(appid, appId);
	}
}
