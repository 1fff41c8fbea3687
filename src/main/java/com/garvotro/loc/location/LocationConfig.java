package com.garvotro.loc.location;

/**
 * Settings of the Bluetooth positioning: the proximity UUID of the mall's beacons.
 */
public class LocationConfig {
	public static final String BLE_UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
}
