/*
 * Holds an icon's floor id and its map point as plain mutable state; setPoint keeps the given
 * PointF itself and does not copy it.
 */
package com.brinotra.map.bean;

import android.graphics.PointF;

/**
 * An icon drawn on the map: the floor it belongs to and its point.
 */
public class IconData {
	private int fid;
	private PointF point;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		this.point = point;
	}
}
