/*
 * Keeps one flag as text under a fixed preference key. The getter returns the raw string, so
 * callers compare it with "true" themselves; an unset flag reads as "", which is neither.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 会员资料修改: whether the card info may be changed ("true"/"false"); each getter gives "" when unset.
 */
public class WxcModifyVipInfoData {
	public static String getFlag(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("WxcModifyVipInfoData_Flag");
		return data == null ? "" : data;
	}

	public static void setFlag(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("WxcModifyVipInfoData_Flag", value);
	}
}
