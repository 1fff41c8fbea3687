/*
 * Activity that shows a Youzan shop page in the SDK's YouzanBrowser, with its own back, close and
 * share buttons and a title bar. onCreate first logs out any previous SDK user, then picks the
 * URL: the "shop_order_url" intent extra if it is not empty, otherwise the default shop URL from
 * Common. It wires up the browser clients and header buttons, and then registers the current app
 * user with the SDK. The page is loaded only after that registration succeeds; if it fails, a
 * toast shows the error and the browser stays empty.
 */
package com.garravio.brinotra.youzan;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.SNSActivityV2;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class YouzanWebView extends SNSActivityV2 implements View.OnClickListener {
	private YouzanBrowser mWebView;
	private TextView youzanWebBack, youzanWebClose, youzanWebTitle,
			youzanWebShare;
	/**
	 * Set in onCreate and read by openWebview once registration succeeds.
	 */
	public String OPEN_URL = "";
	public String SHOP_ORDER_URL = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youzan_webview);
		// Logging out before registering makes sure the browser session belongs to the user
		// registered below and not to an earlier one.
		YouzanSDK.userLogout(this);
		SHOP_ORDER_URL = getIntent().getStringExtra("shop_order_url");
		OPEN_URL = Common.getYouzanShopUrl(this);
		// A non-empty order URL replaces the default shop URL; if it is null or empty, the default
		// stays.
		if (!((TextUtils.isEmpty(SHOP_ORDER_URL))
				|| (SHOP_ORDER_URL == null))) {
			OPEN_URL = SHOP_ORDER_URL;
		}
		Common.println("OPEN_URL" + OPEN_URL);
		mWebView = (YouzanBrowser) findViewById(R.id.webview);
		youzanWebBack = (TextView) findViewById(R.id.youzan_web_back);
		youzanWebClose = (TextView) findViewById(R.id.youzan_web_close);
		youzanWebTitle = (TextView) findViewById(R.id.youzan_web_title);
		youzanWebShare = (TextView) findViewById(R.id.youzan_web_share);
		setupWebView();
		initHeader();
		// The SDK's own top bar stays visible alongside this activity's header views.
		mWebView.hideTopbar(false);

		// Registration is asynchronous, so nothing is loaded until its callback runs.
		registerYouzanUser();

		
	}

	@Override

	public void onClick(View v) {
		if (v.getId() == R.id.youzan_web_back) {

			Common.println("mWebView.pageCanGoBack() == "
					+ mWebView.pageCanGoBack());
			Common.println("mWebView.canGoBack() == "
					+ mWebView.canGoBack());
			Common.println("mWebView.getUrl() == " + mWebView.getUrl());
			Common.println("mWebView.getOriginalUrl() == "
					+ mWebView.getOriginalUrl());
			// Back goes one page back inside the shop while the browser reports it can do so; at
			// the first page the activity closes instead.
			if (mWebView.pageCanGoBack()) {
				mWebView.pageGoBack();
			} else {
				finish();
			}

		} else if (v.getId() == R.id.youzan_web_close) {
			finish();
		} else if (v.getId() == R.id.youzan_web_share) {
			Common.println("有赞分享");
			// The share text is built from fixed strings plus the page currently shown, so each
			// share points at the page open at that moment.
			String sr = "示例商场在线购物商城" + mWebView.getUrl();
			String wr = "示例商场在线购物商城";
			String wu = mWebView.getUrl();
			String au = mWebView.getUrl();
			String title = "示例商场";
			String imgUrl = "http://img.example/mc/964bcd28-0eb3-4ac9-8d93-d9b7f6a3340c_130x130_1_0_0.jpg";
			shareSNS(sr, wr, wu, au, imgUrl, title);

		}
		
	}

	private void initHeader() {
		youzanWebBack.setOnClickListener(this);
		youzanWebClose.setOnClickListener(this);
		youzanWebShare.setOnClickListener(this);
	}
	
	private void registerYouzanUser() {

		// The app's stored UID becomes the SDK user id, which links the shop session to the
		// logged-in app user.
		String uid = UserData.getUserUID(this);
		YouzanUser user = new YouzanUser();
		user.setUserId(uid);
		YouzanSDK.asyncRegisterUser(user, new OnRegister() {
			@Override
			public void onFailed(QueryError queryError) {
				// On failure the SDK's error message is shown and no page is loaded.
				Toast.makeText(YouzanWebView.this, queryError.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				Common.println("onSuccess");
				// Loading waits until here so the page opens with the registered user already in
				// place.
				openWebview();
			}
		});
	}

	private void openWebview() {
		mWebView.loadUrl(OPEN_URL);
	}

	private void setupWebView() {
		mWebView.subscribe(new ShareDataEvent() {
			@Override
			public void call(IBridgeEnv env, GoodsShareModel data) {

			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Common.println("shouldOverrideUrlLoading == " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				Common.println("onReceivedSslError");
				// Any SSL error cancels the load, so a page with a bad certificate is never shown.
				handler.cancel();
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Common.println("onReceivedTitle:" + title);
				String mTitle = title;
				// The title is cut before the first "-": "Shoes-My Shop" becomes "Shoes", and a
				// title that starts with "-" leaves the title bar empty.
				if (title.contains("-")) {
					mTitle = title
							.substring(0, title.indexOf("-"));
				}
				Common.println("mTitle:" + mTitle);
				youzanWebTitle.setText(mTitle);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// pageGoBack returns false when there is no page to go back to, and only then does the
		// system back action close the activity.
		if(!mWebView.pageGoBack()){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mWebView.isReceiveFileForWebView(requestCode, data)){

		}
	}

	public YouzanBrowser getWebView() {
		return mWebView;
	}
}
