/*
 * A ListView whose vertical over-scroll limit is swapped for a fixed, density-scaled distance, so
 * the list can be pulled past its ends.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that bounces a little past its ends.
 */
public class FlexibleListView extends ListView {
	private final int maxOverScroll;

	public FlexibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 dp in pixels; at density 2.0 that is 80 px.
		maxOverScroll = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScroll, isTouchEvent);
	}
}
