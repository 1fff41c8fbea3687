/*
 * Holds one application-wide scanner that starts the Bluetooth beacon thread at most once and
 * turns each detection into a Receiver broadcast carrying the beacon's string form. getInstance
 * keeps a single instance on the application context, and runBeacons guards the start. Both
 * listener callbacks funnel into onDataReceived.
 */
package com.garravio.brinotra.beacons;

import android.content.Context;
import android.os.Build;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

/**
 * 商场探针: once the mall's config is in, scans for the mall's beacons and broadcasts the nearest
 * one (Receiver.BEACONS) so the main screen can show what is near.
 */
public class Beacons implements IBeaconDetectedListener {
	private static Beacons instance;
	private final Context context;
	/**
	 * Set once the thread starts and never cleared, so later runBeacons calls return at once.
	 */
	private boolean running;

	private Beacons(Context context) {
		// Keeps the application context, so the long-lived singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized Beacons getInstance(Context context) {
		if (instance == null) {
			instance = new Beacons(context);
		}
		return instance;
	}

	/** Starts the scan once; needs Bluetooth LE (Android 4.3) switched on. */
	public void runBeacons() {
		if (running || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !Common.isBtOpen()) {
			return;
		}
		running = true;
		BluetoothPushManager.getInstance(context).startBltLocThread(this);
	}

	@Override
	public void onDataReceived(boolean isOK, IBeacon beacon) {
		if (isOK && beacon != null) {
			new Receiver().sendBeaconsBroadcastReceiver(context, beacon.toString());
		}
	}

	@Override
	public void onDataListReceived(boolean isOK, ArrayList<IBeacon> list) {
		// Only the first beacon in the list is broadcast; a failed or empty list sends nothing.
		if (isOK && list != null && !list.isEmpty()) {
			onDataReceived(true, list.get(0));
		}
	}
}
