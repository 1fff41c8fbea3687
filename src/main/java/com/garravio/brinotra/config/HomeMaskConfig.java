/*
 * Parses the is_show_home_mask string resource on every call; only a value that parses to 1 shows
 * the mask, and a non-numeric value throws.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * 首页遮罩: whether the home page shows the loading mask while its web page loads.
 */
public class HomeMaskConfig {
	public static boolean isShowHomeMask(Context context) {
		return Integer.parseInt(context.getResources().getString(R.string.is_show_home_mask)) == 1;
	}
}
