/*
 * Subclass of IBeacon that adds a UUID filter on top of the base major filter and lets callers
 * write the RSSI. Parsing is done by the base fromScanData, and the result is copied into this
 * type through the copy constructor.
 */
package com.brivono.sdk.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import com.garravio.bledetector.IBeacon;

/**
 * The engine's name for an iBeacon advertisement; the parsing is the beacon push library's. The
 * RSSI can be replaced by a mean of several scans.
 */
public class BrinotraLocIBeacon extends IBeacon {
	public BrinotraLocIBeacon() {
	}

	private BrinotraLocIBeacon(IBeacon beacon) {
		super(beacon);
	}

	/**
	 * Null when the record holds no iBeacon frame, or its UUID differs from uuidFilter (ignoring
	 * case), or its major is not one of majorFilters; a null filter accepts all.
	 */
	public static BrinotraLocIBeacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device, String uuidFilter, int[] majorFilters) {
		// The base method applies the major filter first; the UUID is compared only after that.
		IBeacon beacon = fromScanData(scanData, rssi, device, majorFilters);
		if (beacon == null || uuidFilter != null && !uuidFilter.equalsIgnoreCase(beacon.getProximityUuid())) {
			return null;
		}
		return new BrinotraLocIBeacon(beacon);
	}

	/**
	 * Writes the protected field inherited from IBeacon, which also changes where the beacon falls
	 * in compareTo order.
	 */
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
