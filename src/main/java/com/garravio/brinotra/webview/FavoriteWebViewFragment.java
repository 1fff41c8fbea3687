/*
 * Hosts a WebView, with JavaScript on, that loads the member's favorites page. The address is
 * built from the app's web base, the favorite list path and the member id, then passed through
 * WebViewUtil.getUrl. onCreateView sets up the header and view and loads the page once; reload and
 * onRestart load it again afterwards.
 */
package com.garravio.brinotra.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.header.Header;

/**
 * 收藏 tab: the user's favorites page of the mall's web app, reloaded when the user comes back.
 */
public class FavoriteWebViewFragment extends Fragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favorite_webview_fragment, container, false);
		Header header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(getString(R.string.favorite_webview_fragment_title));
		header.setLeftVisibility(View.GONE);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		reload();
		return view;
	}

	public void reload() {
		// Skipped until onCreateView has created the WebView, so any earlier call does nothing.
		if (webView != null) {
			webView.loadUrl(WebViewUtil.getUrl(getActivity(), Constant.APP_LAPP_URL + "favorite/list?_mid=" + Common.getMid(getActivity())));
		}
	}

	/**
	 * Not a Fragment lifecycle callback, so it runs only when other code calls it.
	 */
	public void onRestart() {
		reload();
	}
}
