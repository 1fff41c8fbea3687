/*
 * Plain holder for one access point reported by the server; the RSSI is kept as a String, not a
 * number.
 */
package com.brivono.sdk.wifi.bean;

import android.graphics.PointF;

/**
 * An access point that the location server used: its name, floor, place and signal.
 */
public class ServerApInfo {
	private String name;
	private int fid;
	private String rssi;
	private PointF pos = new PointF();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public PointF getPos() {
		return pos;
	}

	/**
	 * Replaces the point with a new PointF instead of changing the old one, so a PointF taken
	 * earlier from getPos keeps its values.
	 */
	public void setPos(float x, float y) {
		pos = new PointF(x, y);
	}
}
