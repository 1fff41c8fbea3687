/*
 * Configures a supplied WebView for the home screen, loads its page at once, and then takes over
 * every link tapped inside it. Links matching the groupon transfer address open
 * NewWebViewActivity, and other food or groupon host links open CydycFoodWebViewActivity; both
 * receive the decoded `_url` query value. Any other link either reloads in this same WebView or is
 * turned into a native screen launch through ReconstructionUtil and StartActivityUtil. Load
 * progress goes to the data-load listener, and each finished page has its fn_app script called.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页WebView
 */
public class CydycHomeWebViewUtil {
	private WebView webview;
	private Context context;
	private TemplateFour.ITitleChangedLinstener titleChangedListener;
	private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
	private HomeWidgetUtil.IClickListener itemClickListener;
	private StartActivityUtil startActivityUtil;
	private boolean isFromHome = false;
	private String url = "";

	/**
	 * All setup happens here through getView, so the page starts loading as soon as the object is
	 * built. The context must be an Activity if links reach the last routing branch, because that
	 * branch casts it.
	 */
	public CydycHomeWebViewUtil(Context context, WebView webview, boolean isFromHome, String url, HomeWidgetUtil.IClickListener itemClickListener,
			TemplateFour.IDataLoadCompletedLinstener compleatedListener, TemplateFour.ITitleChangedLinstener titleChangedListener) {
		super();
		this.context = context;
		this.webview = webview;
		this.itemClickListener = itemClickListener;
		this.titleChangedListener = titleChangedListener;
		this.compleatedListener = compleatedListener;
		this.url = url;
		this.isFromHome = isFromHome;
		startActivityUtil = new StartActivityUtil(context);
		getView();
	}

	/**
	 *初始化View
	 */
	private void getView() {
		Common.println("url == " + url);
		// The stored field is replaced with the rewritten address, so reload and later loads work
		// from the form returned by WebViewUtil.getUrl.
		url = WebViewUtil.getUrl(context, url);
		webview.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		webview.getSettings().setSupportZoom(false); // 不支持缩放
		webview.getSettings().setBuiltInZoomControls(false); // 不显示放大缩小 controler
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
		webview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webview.setFocusable(false);
		webview.setFocusableInTouchMode(false);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				Common.println("newProgress == " + newProgress);
				// Every progress step is forwarded, not only the final one, so the listener sees
				// values from 0 up to 100 and must detect completion itself.
				compleatedListener.onDataLoadCompleted(newProgress);
			}
		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The decoded form is used only for matching the hosts. The query is parsed
					// from the raw url, and the `_url` value taken from that map is decoded again
					// before it is used.
					String decodedUrl=URLDecoder.decode(url, "utf-8");
				
					Common.println("mUrl1 == " + decodedUrl);
					String parameters=Common.getQuery(url);
					Map<String, String> map = Common.getParseParameters(parameters);
					// This check must come before the next one, because the transfer address also
					// contains the food host. If the order were swapped, these links would open
					// CydycFoodWebViewActivity instead.
					if (decodedUrl.contains("http://food.cyjoycity.com/Transfer/GoToNuoMiGroupon")) {
						Intent intent=new Intent(context, NewWebViewActivity.class);
						intent.putExtra("isFromHome", true);
						// When the link has no `_url` parameter, an empty string is passed as the
						// target.
						String _url = "";
						if (map.containsKey("_url")) {
							_url = URLDecoder.decode(map.get("_url"), "UTF-8");
						}
						Common.println("jsonObject.optString(url) == " + _url);
						intent.putExtra("url", _url);
						context.startActivity(intent);
					} else if (decodedUrl.contains("food.cyjoycity.com")||decodedUrl.contains("tuan.cyjoycity.com")) {
						Intent intent=new Intent(context, CydycFoodWebViewActivity.class);
						intent.putExtra("isFromHome", true);
						String urlOpen = "";
						if (map.containsKey("_url")) {
							urlOpen = URLDecoder.decode(map.get("_url"), "UTF-8");
						}
						Common.println("jsonObject.optString(url) == " + urlOpen);
						intent.putExtra("urlOpen", urlOpen);
						context.startActivity(intent);
					}  else {
						// Links that WebViewUtil.isLoadUrl accepts stay in this WebView. Any other
						// link has its raw query wrapped as {"parameters": ...} and is
						// reconstructed for APP_LOCATION_WEB_VIEW, so that StartActivityUtil can
						// open the matching screen.
						if (WebViewUtil.isLoadUrl((Activity) context, url)) {
							webview.loadUrl(url);
						} else {
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("parameters", parameters);
								JSONObject jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);
								startActivityUtil.startActivity(jo, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Returning true stops the WebView from navigating on its own, so loading in place
				// happens only through the explicit loadUrl in the fallback branch.
				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished load, including pages reached by in-place
				// navigation, so each page can react to being inside the app.
				webview.loadUrl("javascript:fn_app()");
			}
		});
		
		Common.println("mUrl1 == " + url);
		webview.loadUrl(url);
	}

	/**
	 *刷新View 
	 */
	public void reload(String mUrl) {
		
		// The new address goes through the same rewrite as the constructor and replaces the stored
		// url.
		url = WebViewUtil.getUrl(context, mUrl);
		webview.loadUrl(url);
	}

	/**
	 *返回键 
	 */
	public void goBack() {
		webview.goBack();
	}

}
