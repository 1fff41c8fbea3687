/*
 * A Gallery subclass that adds nothing and only passes the context and layout attributes to
 * Gallery.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The map's strip of shop cards under the map.
 */
public class MapGallery extends Gallery {
	public MapGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
