/*
 * Two independent flags, each true until its key holds exactly "false"; any other stored text, or
 * none, still means show.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 公开信: whether the first and second letters are still to be shown ("false" once shown).
 */
public class LetterData {
	private static final String FRIST = "LetterData_frist";
	private static final String SECOND = "LetterData_second";

	public static boolean getIsShowFristData(Context context) {
		// Calling equals on the "false" literal needs no null check: an unset key returns true.
		return !"false".equals(SharedPreferencesData.getInstance(context).getSharedPreferences(FRIST));
	}

	/**
	 * Any value other than "false" written here keeps the letter showing.
	 */
	public static void setIsShowFristData(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(FRIST, value);
	}

	public static boolean getIsShowSecondData(Context context) {
		return !"false".equals(SharedPreferencesData.getInstance(context).getSharedPreferences(SECOND));
	}

	public static void setIsShowSecondData(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(SECOND, value);
	}
}
