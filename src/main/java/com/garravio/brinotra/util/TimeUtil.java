/*
 * A pass-through to the portal url stored by PortalData; it holds no state and does no time
 * handling.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.data.PortalData;

/**
 * 商场WiFi: the portal address that the Wi-Fi sign-in pages are asked about.
 */
public class TimeUtil {
	/** The portal url stored from the mall's Wi-Fi config. */
	public static String getUrl(Context context) {
		return PortalData.getPortalUrl(context);
	}
}
