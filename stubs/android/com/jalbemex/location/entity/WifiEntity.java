// Stand-in for the Wi-Fi record of the positioning SDK com.jalbemex.location, which no registry serves: keeps the latest scan.
package com.jalbemex.location.entity;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class WifiEntity {
	private static final WifiEntity instance = new WifiEntity();
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();

	public static WifiEntity getInstance() {
		return instance;
	}

	public synchronized void put(List<ScanResult> scanResults) {
		this.scanResults = new ArrayList<ScanResult>(scanResults);
	}
}
