/*
 * Keeps one string, the portal URL, under a fixed preference key; the getter turns a missing
 * (null) value into "", so callers never see null.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 门户: the portal's url; each getter gives "" when unset.
 */
public class PortalData {
	public static String getPortalUrl(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("PortalData_PortalUrl");
		return data == null ? "" : data;
	}

	public static void setPortalUrl(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("PortalData_PortalUrl", value);
	}
}
