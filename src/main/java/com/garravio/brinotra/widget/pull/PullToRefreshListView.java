/*
 * Supplies a ListView as the refreshable view. Through the optional listener, it reports each
 * scroll callback in which the last row is in view; the base class asks isListAtTop whether a pull
 * may start.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down, and tells when its last row comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private OnLastItemVisibleListener onLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		// Gives the list the platform list id, so it can be found by that id.
		list.setId(android.R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires on every scroll callback while the end is visible, not just once; e.g.
				// first 5 plus 5 visible of 10 rows fires, while an empty list never does.
				if (onLastItemVisibleListener != null && total > 0 && first + visible >= total) {
					onLastItemVisibleListener.onLastItemVisible();
				}
			}
		});
		return list;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPull() {
		return isListAtTop(refreshableView);
	}
}
