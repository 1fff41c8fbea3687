/*
 * Plain holder for one fix: mall and floor ids as ints and map coordinates as doubles; the setters
 * do no checks.
 */
package com.brivono.sdk.bean;

/**
 * A position found by the engine: mall, floor and the point on the floor's map.
 */
public class BrinotraLocInfo {
	private int mallID;
	private int fid;
	private double x;
	private double y;

	public int getMallID() {
		return mallID;
	}

	public void setMallID(int mallID) {
		this.mallID = mallID;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
