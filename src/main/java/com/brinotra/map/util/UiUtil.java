/*
 * Builds canvases for drawing onto bitmaps.
 */
package com.brinotra.map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class UiUtil {
	/**
	 * A canvas on the bitmap that draws with anti-aliasing and bitmap filtering.
	 */
	public static Canvas createCanvas(Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		// The filter clears no flags and adds anti-aliasing and bitmap filtering to every paint
		// used on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return canvas;
	}
}
