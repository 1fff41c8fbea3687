/*
 * Builds the query string shared by location requests from the config and the Wi-Fi manager.
 */
package com.brivono.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.Uri;

import com.brivono.sdk.config.BrinotraLocationConfig;

import java.util.List;

public class WifiLocUtil {
	/**
	 * Adds what every location request carries: the mall id, the app's package and the latest
	 * Wi-Fi scan as "bssid,level" pairs joined by ";".
	 */
	public static String addPublicParams(String url) {
		Context context = BrinotraLocationConfig.getInstance().getContext();
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		StringBuilder aps = new StringBuilder();
		// Reads the scan results the system already holds without starting a scan; a null list
		// gives an empty aps value.
		List<ScanResult> results = wifi.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				if (aps.length() > 0) {
					aps.append(';');
				}
				aps.append(r.BSSID).append(',').append(r.level);
			}
		}
		// The parameters are appended as they stand, so url must already end in ? or &: "loc?"
		// with mid 7 becomes "loc?mid=7&app=...&aps=...", each value URI-encoded.
		return url + "mid=" + Uri.encode(BrinotraLocationConfig.getInstance().getMid())
				+ "&app=" + Uri.encode(context.getPackageName()) + "&aps=" + Uri.encode(aps.toString());
	}
}
