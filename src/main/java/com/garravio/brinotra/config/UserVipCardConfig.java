/*
 * Reads the stored card number from SharedPreferencesData under one fixed key and turns a missing
 * value into the empty string, so callers never receive null.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.data.SharedPreferencesData;

/**
 * 会员卡配置: the user's card number that the mall's web pages get as login_id ("" for none).
 */
public class UserVipCardConfig {
	private static final String KEY = "UserVipCardConfig_number";

	public static String getUserVipCardNumber(Context context) {
		String number = SharedPreferencesData.getInstance(context).getSharedPreferences(KEY);
		return number == null ? "" : number;
	}
}
