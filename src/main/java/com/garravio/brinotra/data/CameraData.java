/*
 * Stores two strings, a code and an image url, under fixed keys in SharedPreferencesData. The
 * getters replace a missing value with the empty string, so callers never see null.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 拍照: the last picture and its code; each getter gives "" when unset.
 */
public class CameraData {
	public static String getCode(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("CameraData_Code");
		return data == null ? "" : data;
	}

	public static void setCode(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("CameraData_Code", value);
	}

	/**
	 * Uses a separate key from the code, so the two values are written and read independently.
	 */
	public static String getImgUrl1(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("CameraData_ImgUrl1");
		return data == null ? "" : data;
	}

	public static void setImgUrl1(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("CameraData_ImgUrl1", value);
	}
}
