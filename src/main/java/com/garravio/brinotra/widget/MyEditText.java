/*
 * An EditText that passes an error on only while the flag set by setIsError is on. Any text change
 * clears the flag, so a later setError shows nothing until the flag is set again.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input box whose error shows only after the input was marked wrong (setIsError); typing
 * clears the mark.
 */
public class MyEditText extends EditText {
	private boolean isError;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	@Override
	public void setError(CharSequence error, Drawable icon) {
		// With the flag off, the error is passed on as null, which clears any error already shown.
		super.setError(isError ? error : null, icon);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		isError = false;
	}
}
