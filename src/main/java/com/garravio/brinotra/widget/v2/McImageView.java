/*
 * Adds nothing to the platform ImageView; it gives layouts a class of the app's own to name, built
 * in code or from XML.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view in its layouts.
 */
public class McImageView extends ImageView {
	public McImageView(Context context) {
		super(context);
	}

	public McImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
