/*
 * Keeps the remembered login name, the password and the keep-them flag as three preference strings
 * under the fixed keys below. The name and password getters give "" when unset; the flag is
 * written as text and read back as a boolean.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 记住账号: the login's name and password when the user asked to keep them.
 */
public class RemenberNamePwd {
	private static final String NAME = "RemenberNamePwd_name";
	private static final String PWD = "RemenberNamePwd_pwd";
	private static final String SAVE = "RemenberNamePwd_save";

	public static String getRemenberName(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(NAME);
		return data == null ? "" : data;
	}

	public static void setRemenberName(Context context, String name) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(NAME, name);
	}

	public static String getRemenberPwd(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(PWD);
		return data == null ? "" : data;
	}

	public static void setRemenberPwd(Context context, String pwd) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(PWD, pwd);
	}

	/** Off until the user ticks it. */
	public static boolean getIsSave(Context context) {
		// Only the exact text "true" counts; a missing value or any other text reads as false.
		return "true".equals(SharedPreferencesData.getInstance(context).getSharedPreferences(SAVE));
	}

	public static void setIsSave(Context context, boolean isSave) {
		// String.valueOf writes "true" or "false", which is the form the getter compares against.
		SharedPreferencesData.getInstance(context).setSharedPreferences(SAVE, String.valueOf(isSave));
	}
}
