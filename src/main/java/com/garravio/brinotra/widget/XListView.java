/*
 * Installs itself as the ListView's scroll listener and forwards events to the listener given
 * through setOnScrollListener, adding onXScrolling for listeners of that type. onTouchEvent tracks
 * a pull from the down point and, on release, either starts a refresh or hides the header. The
 * refreshing flag blocks new pulls until stopRefresh.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A list with a refresh row on top (adapter position 0): pulled down at the top and let go past
 * its height, it asks the listener to refresh; stopRefresh puts the row away. Loading more is left
 * to the caller's scroll listener (onLoadMore).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A scroll listener that is also told of each scroll step. */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	private final TextView header;
	private final int threshold;
	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private float downY = -1;
	private boolean refreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp in pixels, which is both the header's height and the pull distance that triggers a
		// refresh.
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(threshold);
		header.setVisibility(GONE);
		// Added as a non-selectable header, so adapter positions shift by one.
		addHeaderView(header, null, false);
		// super is called so this list receives the scroll events; the overridden setter below
		// only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void stopLoadMore() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a visible first row counts as the top. With a threshold of 96, a 120 px
				// pull shows the release label and a 60 px pull shows the pull label.
				if (!refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
					header.setVisibility(VISIBLE);
					header.setText(ev.getY() - downY > threshold ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A visible header marks a pull in progress; the header hides again when no
				// refresh starts.
				if (!refreshing && header.getVisibility() == VISIBLE) {
					if (ev.getY() - downY > threshold && listener != null) {
						refreshing = true;
						header.setText(R.string.pull_to_refresh_refreshing_label);
						listener.onRefresh();
					} else {
						header.setVisibility(GONE);
					}
				}
				break;
		}
		// Every event still reaches ListView's own handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, visible, total);
			if (scrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) scrollListener).onXScrolling(view);
			}
		}
	}
}
