/*
 * Callback for pinch zoom, given both touch points at start, during and end.
 */
package com.brinotra.map.interfaces;

public interface OnZoomChangedListener {
	void onZoomStarted(float x1, float y1, float x2, float y2);

	void onZooming(float x1, float y1, float x2, float y2);

	/**
	 * Ending variant that carries no coordinates.
	 */
	void onZoomEnded();

	void onZoomEnded(float x1, float y1, float x2, float y2);
}
