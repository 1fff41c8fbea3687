/*
 * Stores the slider flag as a raw string in SharedPreferencesData. The getter returns it
 * unchanged, or "" when unset, and leaves the comparison with "1" to callers.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * whether the card slider is hidden ("1"); each getter gives "" when unset.
 */
public class IsHiddenSliderData {
	public static String getIsHiddenSliderData(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("IsHiddenSliderData_IsHiddenSliderData");
		return data == null ? "" : data;
	}

	public static void setIsHiddenSliderData(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("IsHiddenSliderData_IsHiddenSliderData", value);
	}
}
