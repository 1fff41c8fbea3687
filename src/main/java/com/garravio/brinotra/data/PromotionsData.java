/*
 * Stores the promotions JSON text as one preference string and returns it unparsed; an unset value
 * comes back as "", so callers must check for empty before parsing it as an array.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 促销: the home page's promotions (json array); each getter gives "" when unset.
 */
public class PromotionsData {
	public static String getPromotionsData(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("PromotionsData_PromotionsData");
		return data == null ? "" : data;
	}

	public static void setPromotionsData(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("PromotionsData_PromotionsData", value);
	}
}
