/*
 * Inflates a WebView block and hands the WebView, URL and callbacks to one of two helpers, chosen
 * by CydycUtil.isCydycByMid; that helper does the page work. Only one helper field is ever set,
 * and reload asks whichever one it is. loadHomeUrl loads the URL through WebViewUtil.getUrl
 * directly. initTemplateFour must run before the other methods, since they use the view, WebView
 * and helper it sets.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.webview.HomeWebViewUtil;

/**
 * 模板四: the mall's web template in a WebView. Cydyc malls take their own link handling
 * (CydycHomeWebViewUtil), every other mall the home one (HomeWebViewUtil).
 */
public class TemplateFour {
	private Context context;
	private View view;
	private WebView webView;
	private String url;
	private HomeWebViewUtil homeWebViewUtil;
	private CydycHomeWebViewUtil cydycHomeWebViewUtil;

	public TemplateFour(Context context) {
		this.context = context;
	}

	public View initTemplateFour(String url, boolean isFromHome, HomeWidgetUtil.IClickListener itemClickListener,
			IDataLoadCompletedLinstener compleatedListener, ITitleChangedLinstener titleChangedListener) {
		this.url = url;
		view = LayoutInflater.from(context).inflate(R.layout.item_template_four, null);
		webView = (WebView) view.findViewById(R.id.template_four_webview);
		if (CydycUtil.isCydycByMid(context)) {
			cydycHomeWebViewUtil = new CydycHomeWebViewUtil(context, webView, isFromHome, url, itemClickListener,
					compleatedListener, titleChangedListener);
		} else {
			// This branch casts the context to Activity, so here the context has to be an
			// activity.
			homeWebViewUtil = new HomeWebViewUtil((Activity) context, webView, isFromHome, url, itemClickListener,
					compleatedListener, titleChangedListener);
		}
		return view;
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public void reload() {
		// The Cydyc helper is checked first; when it is null, the home helper set by
		// initTemplateFour is used.
		if (cydycHomeWebViewUtil != null) {
			cydycHomeWebViewUtil.reload(url);
		} else {
			homeWebViewUtil.reload(url);
		}
	}

	public void loadHomeUrl() {
		webView.loadUrl(WebViewUtil.getUrl(context, url));
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int progress);

		void onHXServiceLinstener(String haveHXService, String im);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}
}
