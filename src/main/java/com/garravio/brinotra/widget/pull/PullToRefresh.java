package com.garravio.brinotra.widget.pull;

import android.content.Context;

import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

/**
 * A pull-to-refresh list that pages through a server list (PullToRefreshPinnedSection's loader;
 * rows without pinned sections show as a plain list).
 */
public class PullToRefresh extends PullToRefreshPinnedSection {
	public PullToRefresh(Context context) {
		super(context);
	}
}
