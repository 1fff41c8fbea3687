package com.garravio.brinotra.widget.pull;

import android.content.Context;

import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

/**
 * The movie list's pull-to-refresh list: its rows pin the date sections.
 */
public class PullToRefreshForMovie extends PullToRefreshPinnedSection {
	public PullToRefreshForMovie(Context context) {
		super(context);
	}
}
