package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;

/**
 * A text field with a clear button (the child with id clean) beside it.
 */
public class CleanEditText extends LinearLayout {
	private final EditText mEdit;

	public CleanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.clean_edit_text, this, true);
		mEdit = (EditText) findViewById(R.id.clean_edit);
	}

	public void setText(CharSequence text) {
		mEdit.setText(text);
	}

	/** The field takes no typing when not focusable; a tap then goes to the click listener. */
	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		mEdit.setFocusable(focusable);
	}

	/** A tap on the text of the field. */
	public void setCleanOnClickListener(OnClickListener listener) {
		mEdit.setOnClickListener(listener);
	}
}
