/*
 * Wraps a PinnedSectionListView in the pull-to-refresh base, allowing a pull when the base's
 * isListAtTop reports the list at its top.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.garravio.brinotra.widget.pull.PullToRefreshBase;

/**
 * A pinned-section list that refreshes when pulled down.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {
	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedSectionListView list = new PinnedSectionListView(context);
		// Gives the list the platform list id so it can be looked up as android.R.id.list.
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		return isListAtTop(refreshableView);
	}
}
