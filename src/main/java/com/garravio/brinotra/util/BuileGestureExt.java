/*
 * Wraps a listener in a GestureDetector that reports only the direction of mostly vertical
 * scrolls; the caller must feed touch events to the detector.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Builds a gesture detector for lists: a vertical scroll tells its direction, 0 down the list
 * (finger up), 1 back up (finger down).
 */
public class BuileGestureExt {
	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	private final Context context;
	private final OnGestureResult result;

	public BuileGestureExt(Context context, OnGestureResult result) {
		this.context = context;
		this.result = result;
	}

	public GestureDetector Buile() {
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					// distanceY is the previous y minus the current y, so a finger moving up gives
					// 0. This fires on every scroll step, not once per gesture.
					result.onGestureResult(distanceY > 0 ? 0 : 1);
				}
				// Returning false leaves the scroll unconsumed, so the list still scrolls.
				return false;
			}
		});
	}
}
