package com.garravio.brinotra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garravio.brinotra.data.SharedPreferencesData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 系统信息: app version, device id, network addresses.
 */
public class SystemInfoUtil {
	private static final String UUID_KEY = "SystemInfoUtil_uuid";

	public static String getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// "0" when the package info cannot be read.
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** A device id made once and kept, so it stays the same between starts. */
	public static String getUniqueID(Context context) {
		SharedPreferencesData data = SharedPreferencesData.getInstance(context);
		String id = data.getSharedPreferences(UUID_KEY);
		// Once stored, the id is reused on every later call.
		if (id == null || id.length() == 0) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A name-based UUID built from ANDROID_ID gives the same id again if preferences are
			// cleared; only when ANDROID_ID is missing is a random UUID stored.
			id = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes()).toString() : UUID.randomUUID().toString();
			data.setSharedPreferences(UUID_KEY, id);
		}
		return id;
	}

	@SuppressLint("MissingPermission")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			// A missing telephony service, a null id, or a refused permission (the catch below)
			// all give the stored device id instead.
			return imei == null ? getUniqueID(context) : imei;
		} catch (SecurityException e) {
			return getUniqueID(context);
		}
	}

	public static String getMODEL() {
		return Build.MODEL;
	}

	public static String getRELEASE() {
		return Build.VERSION.RELEASE;
	}

	public static int getSDKCode() {
		return Build.VERSION.SDK_INT;
	}

	private static WifiInfo wifiInfo(Context context) {
		// The application context is used, so the Wi-Fi service does not hold an Activity.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = wifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** The Wi-Fi's name without the quotes Android puts round it. */
	public static String getSSID(Context context) {
		WifiInfo info = wifiInfo(context);
		// For example, "\"Home\"" becomes Home.
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	public static String getLocalIpAddressByWifi(Context context) {
		WifiInfo info = wifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		// Android packs the address with the low byte first, so ip 0x04030201 gives 1.2.3.4. The &
		// 0xff after each shift removes the sign bits that >> copies in when the top byte is 128
		// or more. With no Wi-Fi info, ip is 0 and the result is 0.0.0.0.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** The first IPv4 address of the device's interfaces, else "". */
	public static String getIpAddress(Context context) {
		try {
			// Interfaces are walked in the order the system lists them and the first non-loopback
			// IPv4 address wins, so with several networks up the result depends on that order.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing the interfaces falls through to the empty result.
			Common.println("getIpAddress: " + e.getMessage());
		}
		return "";
	}

	public static void closeBoard(Context context) {
		if (context instanceof Activity) {
			Common.closeBoard((Activity) context);
		}
	}

	/** Sends a key press, off the main thread as Instrumentation needs. */
	public static void sendKeyCode(final int keyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any failure is only logged, and the caller gets no result because the call
					// has already returned.
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					Common.println("sendKeyCode: " + e.getMessage());
				}
			}
		}.start();
	}

	/** 1 when the time is later than now, 0 when it is now, -1 when it is past. */
	public static int checkToDate(String dateTime) {
		// Only the sign of Common.checkTime is used, and it is flipped: a negative value gives 1
		// and a positive one gives -1.
		return Integer.signum(-Common.checkTime(dateTime));
	}
}
