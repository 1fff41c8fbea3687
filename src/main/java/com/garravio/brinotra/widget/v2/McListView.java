/*
 * Measures a ListView as tall as all its rows, for use inside a scrolling page.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a scrolling page: as tall as all its rows.
 */
public class McListView extends ListView {
	public McListView(Context context) {
		super(context);
	}

	public McListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the bits a measure spec has for it; AT_MOST with so
		// large a limit makes ListView add up every row's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
