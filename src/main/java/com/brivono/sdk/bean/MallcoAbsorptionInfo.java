/*
 * Holds one floor's path-matching switch and its table of absorption points; the array is stored
 * and returned without copying.
 */
package com.brivono.sdk.bean;

/**
 * A floor's absorption points (x, y pairs sorted by x), onto which positions snap.
 */
public class MallcoAbsorptionInfo {
	private boolean pathMatching;
	private int floorID;
	/**
	 * Each row is one point; the setter keeps the array as given, without sorting or checks.
	 */
	private double[][] floorPath;

	public boolean isPathMatching() {
		return pathMatching;
	}

	public void setPathMatching(boolean pathMatching) {
		this.pathMatching = pathMatching;
	}

	public int getFloorID() {
		return floorID;
	}

	public void setFloorID(int floorID) {
		this.floorID = floorID;
	}

	public double[][] getFloorPath() {
		return floorPath;
	}

	public void setFloorPath(double[][] floorPath) {
		this.floorPath = floorPath;
	}
}
