/*
 * A Gallery in which each fling moves exactly one item, because the fling is turned into a single
 * left or right key press.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The movie posters' gallery: one poster moves per fling.
 */
public class MovieGallery extends Gallery {
	public MovieGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) goes to the previous item, and a leftward one goes
		// to the next.
		int key = velocityX > 0 ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		return true;
	}
}
