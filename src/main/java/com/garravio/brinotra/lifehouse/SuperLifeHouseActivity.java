/*
 * Shows a single web page for the current mall. The header's back button closes the screen, and
 * the WebView loads the web base URL with the mall id appended.
 */
package com.garravio.brinotra.lifehouse;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;

/**
 * 超级生活: the life-house mall's page (the route switches the mall id to it before opening this).
 */
public class SuperLifeHouseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_life_house);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getString(R.string.super_life_house_title));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an outside browser.
		web.setWebViewClient(new WebViewClient());
		// Common.getMid is read once here and appended with no separator, so the page does not
		// follow a later change of mall.
		web.loadUrl(Constant.getWebviewUrl() + Common.getMid(this));
	}
}
