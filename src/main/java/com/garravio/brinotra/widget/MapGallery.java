package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The strip of shop cards over the map, one card a shop, scrolled sideways.
 */
public class MapGallery extends Gallery {
	public MapGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
