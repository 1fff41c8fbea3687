/*
 * Maps the Mode enum onto the integer modes of the list pull base. It also wraps a listener that
 * takes the refreshed view into the base's argument-less listener, so the scroll and web pull
 * views share one gesture mechanism.
 */
package com.garravio.brinotra.widget.pull.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh of scroll and web views: the list's pull (widget.pull) with a Mode and a
 * listener that is handed the view refreshed.
 */
public abstract class PullToRefreshBase<T extends View> extends com.garravio.brinotra.widget.pull.PullToRefreshBase<T> {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context) {
		super(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		// Any value other than DISABLED, null included, means pull from the top.
		setMode(mode == Mode.DISABLED ? MODE_DISABLED : MODE_PULL_DOWN_TO_REFRESH);
	}

	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		setOnRefreshListener(new com.garravio.brinotra.widget.pull.PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes this outer view, so the listener gets the pull view, not the inner
				// refreshable view.
				listener.onRefresh(PullToRefreshBase.this);
			}
		});
	}
}
