package com.garravio.brinotra.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture detector for lists: a vertical scroll tells its direction, 0 down the list (finger
 * up), 1 back up (finger down).
 */
public class BuileGestureExt extends GestureDetector {
	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	public BuileGestureExt(Context context, final OnGestureResult result) {
		super(context, new SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					result.onGestureResult(distanceY > 0 ? 0 : 1);
				}
				return false;
			}
		});
	}
}
