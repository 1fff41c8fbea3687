/*
 * A point along a route paired with a float direction; the point is null until set, either
 * directly or built from x and y, and the direction defaults to 0.
 */
package com.brinotra.map.bean.map;

import android.graphics.PointF;

public class RoutePoint {
	
	private PointF mPoint;
	private float mDirection;
	
	public void setPointF(PointF point) {
		this.mPoint = point;
	}
	
	public void setPointF(float x, float y) {
		this.mPoint = new PointF(x, y);
	}
	
	public PointF getPoint() {
		return mPoint;
	}
	
	public void setDirection(float direction) {
		this.mDirection = direction;
	}
	
	public float getDirection() {
		return this.mDirection;
	}

}
