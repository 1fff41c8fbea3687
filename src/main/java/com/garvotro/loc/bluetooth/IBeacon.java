/*
 * Wraps the library's iBeacon under the positioning package's name; fromScanData parses through
 * the library's four-argument form with null as its last argument.
 */
package com.garvotro.loc.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The positioning engine's name for an iBeacon advertisement; the parsing is the beacon push
 * library's.
 */
public class IBeacon extends com.garravio.bledetector.IBeacon {
	private IBeacon(com.garravio.bledetector.IBeacon beacon) {
		super(beacon);
	}

	public static IBeacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
		com.garravio.bledetector.IBeacon beacon = fromScanData(scanData, rssi, device, null);
		// Scan data the library cannot parse gives null.
		return beacon == null ? null : new IBeacon(beacon);
	}
}
