/*
 * Keeps the cover image url as one string in SharedPreferencesData; the getter returns the empty
 * string, not null, before anything is set.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 封面: the "my" page's cover picture; each getter gives "" when unset.
 */
public class CoverDate {
	public static String getCoverImgUrl(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("CoverDate_CoverImgUrl");
		return data == null ? "" : data;
	}

	public static void setCoverImgUrl(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("CoverDate_CoverImgUrl", value);
	}
}
