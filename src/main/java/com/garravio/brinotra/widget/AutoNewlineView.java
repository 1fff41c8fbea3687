/*
 * A FlowLayout whose children get fixed gaps. The spacings are converted from dp to pixels once,
 * at construction, and applied to each added child as its right and bottom margins.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.v2.FlowLayout;

/**
 * Child views in rows that wrap to a new line, with the given gaps (dp) between them.
 */
public class AutoNewlineView extends FlowLayout {
	private int horizontalSpacing;
	private int verticalSpacing;

	/** From a layout: keeps the layout's attributes (its id among them), with the default gaps. */
	public AutoNewlineView(Context context, AttributeSet attrs) {
		// The defaults are 0 dp between items in a row and 10 dp between rows.
		this(context, attrs, 0, 10);
	}

	public AutoNewlineView(Context context, int horizontalSpacing, int verticalSpacing) {
		this(context, null, horizontalSpacing, verticalSpacing);
	}

	private AutoNewlineView(Context context, AttributeSet attrs, int horizontalSpacing, int verticalSpacing) {
		super(context, attrs);
		// Stored in pixels, and addView applies these values as they are.
		this.horizontalSpacing = Common.dip2px(context, horizontalSpacing);
		this.verticalSpacing = Common.dip2px(context, verticalSpacing);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Params that are not margin params are copied into new MarginLayoutParams that keep the
		// width and height. ViewGroup's other addView overloads end up here, so every child gets
		// the gaps.
		MarginLayoutParams lp = params instanceof MarginLayoutParams ? (MarginLayoutParams) params
				: new MarginLayoutParams(params);
		// These overwrite any right or bottom margin the child already had.
		lp.rightMargin = horizontalSpacing;
		lp.bottomMargin = verticalSpacing;
		super.addView(child, index, lp);
	}
}
