/*
 * Declares the drawing steps for one map area, each given the target canvas and the Area, so a
 * caller can paint only the parts it needs.
 */
package com.brinotra.map.interfaces;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinotra.map.svg.Area;

/**
 * Draws the parts of one map area: its type icon, focus, highlight, name or logo.
 */
public interface IAreaDrawer {
	void drawCommenIcon(Canvas canvas, Area area);

	/**
	 * Overload that also receives four rectangles for the map and the current view, in RectF and
	 * Rect form.
	 */
	void drawCommenIcon(Canvas canvas, Area area, RectF mapRect, RectF visibleRect, Rect realRect, Rect screenRect);

	void drawFocus(Canvas canvas, Area area);

	void drawHighlight(Canvas canvas, Area area);

	void drawName(Canvas canvas, Area area, Point size);

	void drawNameOrLogo(Canvas canvas, Area area, Rect r);
}
