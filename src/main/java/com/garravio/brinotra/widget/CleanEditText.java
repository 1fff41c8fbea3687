/*
 * Wraps a text view inflated from the clean_edit_text layout and passes text, the click listener
 * and focus settings through to it.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A text field with a clear button (id clean) at its end; tapping the field goes to its own
 * listener (setCleanOnClickListener).
 */
public class CleanEditText extends LinearLayout {
	private final TextView edit;

	public CleanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached to this layout, so the inflated views become its children before the field is
		// looked up.
		LayoutInflater.from(context).inflate(R.layout.clean_edit_text, this, true);
		edit = (TextView) findViewById(R.id.clean_edit);
	}

	public void setText(CharSequence text) {
		edit.setText(text);
	}

	public CharSequence getText() {
		return edit.getText();
	}

	public void setCleanOnClickListener(OnClickListener listener) {
		// The listener goes on the inner field, not on this layout.
		edit.setOnClickListener(listener);
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		// Turning focus off also turns off touch focus on the field, so a tap reaches the click
		// listener rather than starting an edit.
		edit.setFocusable(focusable);
		edit.setFocusableInTouchMode(focusable);
	}
}
