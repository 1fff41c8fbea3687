/*
 * Builds a WebView that shows an HTML fragment inside a fixed page head, sized to the width of its
 * container and as tall as its content. setWebView is init plus adding the view to a container.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 富文本: a web view that shows the server's html text (details, rules) inside a page.
 */
public class RichWebViewUtil {
	/**
	 * This head wraps every fragment: the viewport uses the device width, images shrink to fit,
	 * and long words wrap, so the page does not scroll sideways.
	 */
	private static final String HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
			+ "<style>img{max-width:100%;height:auto}body{margin:0;word-wrap:break-word}</style></head><body>";

	/** A new web view with the html in it, to add to a container. */
	public static WebView init(Context context, String html) {
		WebView webView = new WebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		webView.setVerticalScrollBarEnabled(false);
		// The base URL is null, and a null fragment becomes an empty body rather than the text
		// "null".
		webView.loadDataWithBaseURL(null, HEAD + (html == null ? "" : html) + "</body></html>", "text/html", "utf-8", null);
		return webView;
	}

	/** Shows the html in a container. */
	public static void setWebView(Context context, ViewGroup container, String html) {
		container.addView(init(context, html));
	}
}
