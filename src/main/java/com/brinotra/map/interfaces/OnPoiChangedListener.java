/*
 * Callback fired once a tap on the map has been matched to a poi or to none.
 */
package com.brinotra.map.interfaces;

import android.graphics.Point;

import com.brinotra.map.bean.Poi;

public interface OnPoiChangedListener {
	/**
	 * @param poi the poi tapped, null when the tap hit none
	 * @param point the tap on the screen
	 * @param isHighlight whether the poi is one of the highlighted ones of the floor
	 */
	void onPoiChanged(Poi poi, Point point, boolean isHighlight);
}
