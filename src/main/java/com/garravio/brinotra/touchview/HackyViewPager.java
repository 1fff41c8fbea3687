/*
 * Only interception is overridden: when the superclass throws IllegalArgumentException, the pager
 * returns false and declines to intercept. The touch then stays with the child view instead of
 * crashing the app.
 */
package com.garravio.brinotra.touchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo viewer's pager: a ViewPager that ignores the pointer-index errors a zoomed image's
 * multi-touch can raise while it intercepts a gesture.
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
