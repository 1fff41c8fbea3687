/*
 * Parses the stored style string, and a missing value means 0; a stored value that is not a number
 * throws NumberFormatException.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 应用样式: 1 when the home page's items come from the app's own assets, else 0.
 */
public class BrinotraAppStyleData {
	private static final String KEY = "BrinotraAppStyleData_style";

	public static int getBrinotraAppStyle(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(KEY);
		return data == null ? 0 : Integer.parseInt(data);
	}
}
