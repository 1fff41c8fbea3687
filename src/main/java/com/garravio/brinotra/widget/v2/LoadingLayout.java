/*
 * Switches a container between four states: a progress bar, an empty text and an error text are
 * made in the constructor, hidden and centred, and show makes one of them visible while hiding
 * every other child, or shows all other children when asked for content.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * Shows one of a list's states over its content: loading, empty, error (tap to retry), or the
 * content itself.
 */
public class LoadingLayout extends FrameLayout {
	private final ProgressBar loading;
	private final TextView empty;
	private final TextView error;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loading = new ProgressBar(context);
		empty = new TextView(context);
		empty.setText(R.string.pull_to_fefresh_no_data);
		error = new TextView(context);
		error.setText(R.string.core_load_fail);
		for (View v : new View[] { loading, empty, error }) {
			v.setVisibility(GONE);
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void show(View state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Any child that is not one of the three state views counts as content, so content
			// from XML or added later is handled alike.
			boolean isState = child == loading || child == empty || child == error;
			child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
		}
	}

	public void showContent() {
		show(null);
	}

	public void showLoading() {
		show(loading);
	}

	public void showEmpty() {
		show(empty);
	}

	public void showError() {
		show(error);
	}

	public void setEmptyText(String text) {
		empty.setText(text);
	}

	public void setOnRetryClickListener(OnClickListener listener) {
		// Retry is offered only through the error text; taps elsewhere in the layout do nothing.
		error.setOnClickListener(listener);
	}
}
