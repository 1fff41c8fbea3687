/*
 * Draws one small dot per ViewPager page and marks the current one: setViewPager builds the dots
 * from the adapter's count and hooks a page listener that calls select on every page change.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

/**
 * A dot a page under a ViewPager, the current page's dot marked.
 */
public class CircleIndicator extends LinearLayout {
	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		removeAllViews();
		// Without an adapter no dots are built, and select then has nothing to mark.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		int size = Common.dip2px(getContext(), 6);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.core_dot);
			LayoutParams lp = new LayoutParams(size, size);
			// Half the 6 dp size goes on each side, so each dot takes 12 dp of the row and
			// neighbouring dots sit 6 dp apart.
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, lp);
		}
		select(pager.getCurrentItem());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the dot at position is selected; a position outside the dots leaves all of them
			// unselected.
			getChildAt(i).setSelected(i == position);
		}
	}
}
