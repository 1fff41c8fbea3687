/*
 * Keeps all modules in one vertical LinearLayout whose first child is the refresh label, so the
 * positions used by ADD_VIEW_POSITION and removeViews count that label. onInterceptTouchEvent
 * records the down point, and onTouchEvent measures the pull from it. A refresh lasts until
 * onRefreshComplete, and no new pull starts meanwhile.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The home page's scroll view: its modules stacked under a refresh label; pulled down at the top
 * and let go past the label's height, it asks the OnRefreshListener to reload. Horizontal swipes
 * stay with the modules (banners, menus).
 */
public class ScrollViewForHorizontalV2 extends ScrollView {
	/** Where modules go: after the refresh label. */
	public static final int ADD_VIEW_POSITION = 1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface ScrollListener {
		void scrollOritention(int l, int t, int oldl, int oldt);
	}

	private LinearLayout container;
	private TextView label;
	private OnRefreshListener onRefreshListener;
	private ScrollListener scrollListener;
	private float downX, downY;
	private boolean pulling, refreshing;
	private int threshold;

	public ScrollViewForHorizontalV2(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewForHorizontalV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Builds the (again) empty page: the refresh label alone. */
	public void init(Context context) {
		// 48 dp in pixels is both the label's height and the pull distance needed to refresh; at
		// density 3.0 it is 144 px.
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setHeight(threshold);
		label.setVisibility(GONE);
		container.addView(label);
		// Everything added later goes into this container, not directly into the ScrollView.
		addView(container);
	}

	public void addChild(View child) {
		container.addView(child);
	}

	public void addChild(View child, int position) {
		// A position past the end is clamped to the child count, so the child is appended instead.
		container.addView(child, Math.min(position, container.getChildCount()));
	}

	/** Removes the modules from position on. */
	public void removeViews(int position) {
		// A position at or beyond the child count removes nothing; removeViews(1) keeps only the
		// label.
		if (position < container.getChildCount()) {
			container.removeViews(position, container.getChildCount() - position);
		}
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		label.setVisibility(GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.scrollOritention(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from the down point recorded in onInterceptTouchEvent, so that method
		// must have seen the down event.
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// A pull counts only at the very top and only downward; returning true keeps
				// ScrollView's own handling out while the label shows.
				if (!refreshing && getScrollY() == 0 && dy > 0) {
					pulling = true;
					label.setVisibility(VISIBLE);
					label.setText(dy > threshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					// Cancel never refreshes. With a threshold of 96, an up event at dy 100
					// refreshes, while at dy 90 the label just hides.
					if (dy > threshold && ev.getActionMasked() == MotionEvent.ACTION_UP && onRefreshListener != null) {
						refreshing = true;
						label.setText(R.string.pull_to_refresh_refreshing_label);
						onRefreshListener.onRefresh();
					} else {
						label.setVisibility(GONE);
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
