/*
 * Wraps a ScrollView in the pull base and moves children from the XML into it; a pull may start
 * only when the scroll view is scrolled to its very top.
 */
package com.garravio.brinotra.widget.pull.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that refreshes when pulled down at its top. Children given in the layout go into
 * the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Indexes 0 and 1 hold the base's label and scroll view, so every child from index 2 on is
		// moved. A ScrollView hosts one direct child, so a second moved child makes addView throw.
		while (getChildCount() > 2) {
			android.view.View child = getChildAt(2);
			removeViewAt(2);
			refreshableView.addView(child);
		}
	}

	@Override
	protected boolean isReadyForPull() {
		return refreshableView.getScrollY() == 0;
	}
}
