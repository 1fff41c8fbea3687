package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scrolling page: as tall as all its rows, so it does not scroll itself.
 */
public class NoScrollListView extends McListView {
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
