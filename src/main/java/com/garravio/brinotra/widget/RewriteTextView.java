/*
 * A TextView subclass that adds no behaviour and only offers the code and layout constructors.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text buttons of the login and card forms.
 */
public class RewriteTextView extends TextView {
	public RewriteTextView(Context context) {
		super(context);
	}

	public RewriteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
