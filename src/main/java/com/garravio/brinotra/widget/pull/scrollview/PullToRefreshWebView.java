/*
 * Puts a plain WebView inside the pull-to-refresh base and lets a pull start only while the page
 * is scrolled to its very top.
 */
package com.garravio.brinotra.widget.pull.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that refreshes when pulled down at the page's top.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		// Any scroll offset, even a single pixel, means the gesture scrolls the page instead of
		// starting a pull.
		return refreshableView.getScrollY() == 0;
	}
}
