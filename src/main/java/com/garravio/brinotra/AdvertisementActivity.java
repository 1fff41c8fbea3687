package com.garravio.brinotra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Splash screen that shows an optional full-screen ad image, then opens the main screen (or the
 * web home when isWebHome is set).
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
	private ImageView advertisementImage;
	private TextView advertisementSkip;
	private String url = "", imgUrl = "";
	private static int ADVERTI = 12345;

	private boolean isWebHome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.advertisement);

		url = getIntent().getStringExtra("url");
		imgUrl = getIntent().getStringExtra("imgUrl");

		isWebHome = getIntent().getBooleanExtra("isWebHome", isWebHome);

		advertisementImage = (ImageView) findViewById(R.id.advertisement_image);
		advertisementSkip = (TextView) findViewById(R.id.advertisement_skip);

		advertisementImage.setOnClickListener(this);
		advertisementSkip.setOnClickListener(this);
		setAdverIMG();
	}

	private boolean isShow = false;

	/**
	 * Two paths can end this screen: a 5-second fallback thread and the image callback. isShow
	 * decides which one navigates.
	 */
	private void setAdverIMG() {
		final long startTime = System.currentTimeMillis();
		// Fall back to the main screen if no ad image has been shown after five seconds, unless Back
		// already left the ad.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Sleeps on a background thread, so startMain can run off the UI thread when
					// no image arrived in time.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isShow && !isFinishing()) {
					startMain();
				}
			}
		}).start();
		if (!TextUtils.isEmpty(imgUrl)) {
			DownImage.getInstance(this).singleDownloadImg(imgUrl, Common.getWidth(this), Common.getHeight(this), new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Set before navigating so the fallback thread does not call startMain a
					// second time; once the fallback thread has moved on, a late failure does nothing.
					if (isFinishing())
						return;
					isShow = true;
					startMain();
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

					if (response.getBitmap() != null) {
						advertisementSkip.setVisibility(View.VISIBLE);
						advertisementImage.setVisibility(View.VISIBLE);
						Bitmap bm = response.getBitmap();
						advertisementImage.setImageBitmap(bm);
						// Marks the ad as shown, so from here only the move below or a click
						// leaves this screen.
						isShow = true;
						final long endTime = System.currentTimeMillis();
						final long value = endTime - startTime;

						// Keeps the ad visible until about 4 s after start. Example: image ready
						// at 1500 ms, so the post waits 2500 ms. Past 4000 ms it moves on at once,
						// unless the fallback thread already has.
						if (value < 4000) {
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// A click already navigated, or Back left the ad, so skip startMain.
									if (isClicked || isFinishing())
										return;
									startMain();
								}
							}, 4000 - value);
						} else if (!isClicked && !isFinishing()) {
							startMain();
						}
					}
				}

			});
		}
	}

	/**
	 * Opens the next screen and finishes this one, so Back does not return to the ad.
	 */
	private void startMain() {
		Intent mainIntent = null;
		if (isWebHome) {
			mainIntent = new Intent(AdvertisementActivity.this, NewWebViewActivity.class);
			mainIntent.putExtra("isWebHome", isWebHome);
			mainIntent.putExtra("preActivity", getLocalClassName());
			mainIntent.putExtra("url", Constant.CDPGC_COMING_SOON_YRL);
		} else {
			mainIntent = new Intent(AdvertisementActivity.this, MainActivity.class);
		}
		startActivity(mainIntent);
		finish();
	}

	private boolean isClicked = false;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.advertisement_image) {
			if (!TextUtils.isEmpty(url)) {
				// Set before opening the detail page so the pending auto-advance does not also
				// fire.
				isClicked = true;
				Intent viewDetailsIntent = new Intent(AdvertisementActivity.this, NewWebViewActivity.class);
				viewDetailsIntent.putExtra("preActivity", getLocalClassName());
				viewDetailsIntent.putExtra("url", url);
				startActivityForResult(viewDetailsIntent, ADVERTI);
			}
		} else if (v.getId() == R.id.advertisement_skip) {
			isClicked = true;
			startMain();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the ad detail page continues to the main screen.
		if (requestCode == ADVERTI) {
			startMain();
		}
	}
}
