/*
 * Plain holder with getters and setters only. Nothing here checks or converts the values.
 */
package com.garravio.brinotra.location.bean;

import android.graphics.PointF;

/**
 * An access point that a positioning engine used: its name, floor, place and signal.
 */
public class ApInfo {
	private String name;
	private int fid;
	/**
	 * Kept as text exactly as given; nothing here parses it.
	 */
	private String rssi;
	private PointF pos;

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

	public void setPos(PointF pos) {
		this.pos = pos;
	}

	/**
	 * Makes a new PointF, so a point passed earlier to setPos(PointF) is left unchanged.
	 */
	public void setPos(float x, float y) {
		this.pos = new PointF(x, y);
	}
}
