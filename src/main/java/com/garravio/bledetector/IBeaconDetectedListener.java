/*
 * Callback interface with one method for a single beacon and one for a list, each with an isOK
 * flag.
 */
package com.garravio.bledetector;

import java.util.ArrayList;

/**
 * Receives the beacons of one scan window: the strongest one, or all of them (see
 * BluetoothPushManager.setFlag).
 */
public interface IBeaconDetectedListener {
	void onDataReceived(boolean isOK, IBeacon beacon);

	void onDataListReceived(boolean isOK, ArrayList<IBeacon> list);
}
