/*
 * Callback for map state changes: which floor is shown, the zoom level, and the map region visible
 * on screen.
 */
package com.brinotra.map.interfaces;

import android.graphics.Rect;
import android.graphics.RectF;

public interface OnMapChangedListener {
	void onFloorChanged(String buildingId, String floorId);

	void onZoomChanged(float zoomLevel);

	void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea);
}
