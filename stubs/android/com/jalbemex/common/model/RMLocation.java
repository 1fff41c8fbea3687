// Stand-in for the location record of the positioning SDK com.jalbemex.location, which no registry serves.
package com.jalbemex.common.model;

public class RMLocation {
	/** the SDK's building id */
	public String buildID;
	private int error;
	private int floorID;
	private float coordX;
	private float coordY;

	public int getError() {
		return error;
	}

	public int getFloorID() {
		return floorID;
	}

	public float getCoordX() {
		return coordX;
	}

	public float getCoordY() {
		return coordY;
	}
}
