/*
 * Groups the app's broadcast plumbing: each feature has an action constant, a send method that
 * builds an Intent for it, and register and unregister methods that bind a caller's
 * BroadcastReceiver to an IntentFilter for that action. The class holds no state, so callers own
 * their receivers and must pair every register with an unregister on the same Context. Broadcasts
 * go through Context.sendBroadcast, so any registered receiver with a matching filter gets them.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.garravio.brinotra.util.Common;

public class Receiver {

	/**
	 * Sends BRINOTRA_LOGIN with no extras; receivers learn only that a login happened.
	 */
	public void sendLoginBroadcastReceiver(Context context) {
		Intent intent = new Intent(Receiver.BRINOTRA_LOGIN);
		context.sendBroadcast(intent);
	}

	public static final String BRINOTRA_LOGIN = "com.brinotra.login";

	/** The login broadcast, as the login screens send it. */
	public void sendBroadcastReceiver(Context context) {
		sendLoginBroadcastReceiver(context);
	}

	/** Listens for the login broadcast. */
	public void registerBoradcastReceiver(Context c, BroadcastReceiver br) {
		registerLoginBoradcastReceiver(c, br);
	}

	public void registerLoginBoradcastReceiver(Context c, BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BRINOTRA_LOGIN);
		c.registerReceiver(br, intentFilter);
	}

	/**
	 * Context.unregisterReceiver drops the receiver from every filter it was registered with, so
	 * this and the other unregister methods are interchangeable; the null check only skips null,
	 * and a receiver that was never registered still makes the platform throw
	 * IllegalArgumentException.
	 */
	public void unRegisterBoradcastReceiver(Context c, BroadcastReceiver br) {
		if (br != null) {
			c.unregisterReceiver(br);
		}
	}

	/*
	 * 退出
	 */

	public void sendSignOutBroadcastReceiver(Context context) {
		Intent intent = new Intent(Receiver.BRINOTRA_SIGN_OUT);
		context.sendBroadcast(intent);
	}

	public static final String BRINOTRA_SIGN_OUT = "com.brinotra.login.out";

	public void registerSignOutBoradcastReceiver(Context c, BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BRINOTRA_SIGN_OUT);
		c.registerReceiver(br, intentFilter);
	}

	public void unRegisterSignOutBoradcastReceiver(Context c,
			BroadcastReceiver br) {
		if (br != null) {
			c.unregisterReceiver(br);
		}
	}

	public static final String BEACONS = "com.brinotra.beacons";

	/**
	 * 
	 * @param context
	 * @param data
	 *            广播Content 内容
	 */
	public void sendBeaconsBroadcastReceiver(Context context, String data) {
		// Receivers get the content under "data" plus isBeacons and startMainActivity, both set to
		// true.
		Intent intent = new Intent(BEACONS);
		Bundle b = new Bundle();
		b.putString("data", data);
		b.putBoolean("isBeacons", true);
		b.putBoolean("startMainActivity", true);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	public void registerBeaconsBoradcastReceiver(Context c,
			BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BEACONS);
		c.registerReceiver(br, intentFilter);

	}

	public void unRegisterBeaconsBoradcastReceiver(Context c,
			BroadcastReceiver br) {
		if (br != null) {
			c.unregisterReceiver(br);
		}
	}

	/**
	 * One receiver gets three actions here, so its onReceive must tell them apart by
	 * intent.getAction().
	 */
	public void wifiRegisterBoradcastReceiver(Context c, BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		c.registerReceiver(br, intentFilter);
	}

	public void unWifiRegisterBoradcastReceiver(Context c, BroadcastReceiver br) {
		Common.println("unWifiRegisterBoradcastReceiver:" + br);
		if (br != null) {

			c.unregisterReceiver(br);
		}
	}

	public static final String BRINOTRA_CHANGE_MALL = "com.brinotra.change.mall";

	public void registerChangeMallBroadcastReceiver(Context c,
			BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BRINOTRA_CHANGE_MALL);
		c.registerReceiver(br, intentFilter);

	}

	public void sendChangeMallBroadcastReceiver(Context context) {
		Intent intent = new Intent(BRINOTRA_CHANGE_MALL);
		context.sendBroadcast(intent);
	}

	/**
	 * WEB_WEI_XIN_PAY and WEIXIN_PAYMENT are only action names; nothing in this class sends or
	 * registers them.
	 */
	public static final String WEB_WEI_XIN_PAY = "com.brinotra.pay.web.weixinpay";

	public static final String WEIXIN_PAYMENT = "com.brinotra.weixin.payment";
}
