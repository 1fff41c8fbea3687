/*
 * Each flag parses its string resource on every call and is true only when it equals 1; a
 * non-numeric resource throws NumberFormatException.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * “我的”页配置: which cells the user page shows.
 */
public class UserConfig {
	public static boolean isShowFollow(Context context) {
		return Integer.parseInt(context.getResources().getString(R.string.is_show_follow)) == 1;
	}

	public static boolean isShowSign(Context context) {
		return Integer.parseInt(context.getResources().getString(R.string.is_show_sign)) == 1;
	}
}
