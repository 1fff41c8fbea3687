/*
 * Adds nothing to the platform TextView; its three constructors pass straight through so it can be
 * built in code, from XML or with a default style.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view in its layouts.
 */
public class McTextView extends TextView {
	public McTextView(Context context) {
		super(context);
	}

	public McTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public McTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
