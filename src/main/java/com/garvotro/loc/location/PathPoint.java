package com.garvotro.loc.location;

/**
 * A point of a floor's absorption set: positions snap to the nearest of these points.
 */
public class PathPoint {
	private final float x;
	private final float y;

	public PathPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
