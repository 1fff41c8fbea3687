/*
 * Shows a launch ad and then opens MainActivity. From the intent it reads the click target url and
 * imgUrl, and it treats the image as a GIF when the text after the last dot is exactly "gif".
 * setAdverIMG starts a 5-second fallback thread, then loads either a still image through DownImage
 * or GIF bytes through HttpURLConnection. Once loaded, the ad stays until 4 seconds after start.
 * The flags isShow and isClicked, shared by the timer thread, the load callbacks and the clicks,
 * decide which path leaves the page.
 */
package com.garravio.webcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.webcore.base.BaseActivity;
import com.garravio.webcore.gifview.GifView;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.DownImage;
import com.garravio.webcore.webview.NewWebViewActivity;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * app开屏广告界面
 */
public class AdvertisementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that onActivityResult matches when the ad's web page returns.
	 */
	private static int ADVERTI = 12345;
	private ImageView advertisementImage;// 广告图片
	private TextView advertisementSkip;// 跳过按钮
	private GifView gif1;
	private String url = "", imgUrl = "";
	private boolean isWebHome = false;
	/**
	 * Set once a load finishes or fails, which keeps the 5-second thread from leaving.
	 */
	private boolean isShow = false;
	/**
	 * Set by either click, so a delayed post does not leave while the user is on the ad page.
	 */
	private boolean isClicked = false;
	private boolean isGif = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		url = getIntent().getStringExtra("url");
		imgUrl = getIntent().getStringExtra("imgUrl");
		isWebHome = getIntent().getBooleanExtra("isWebHome", isWebHome);
		advertisementImage = (ImageView) findViewById(R.id.advertisement_image);
		advertisementSkip = (TextView) findViewById(R.id.advertisement_skip);

		// With no dot, lastIndexOf gives -1 and the whole string is compared. "x/ad.gif" gives
		// "gif", but "ad.GIF" does not match.
		String ext = imgUrl.substring(imgUrl.lastIndexOf(".") + 1,
				imgUrl.length());
		if (ext.equals("gif")) {
			isGif = true;
		}
		gif1 = (GifView) findViewById(R.id.gif1);
		advertisementImage.setOnClickListener(this);
		advertisementSkip.setOnClickListener(this);

		setAdverIMG();
	}

	/**
	 * 获得广告数据
	 */
	private void setAdverIMG() {
		// Shared by both load paths to measure the 4-second minimum display.
		final long startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fallback timer: if no ad has been marked shown 5 seconds after start, and Back
					// has not left the ad, it goes to the main page.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isShow && !isFinishing())// 超过5秒关闭广告页面
					startMain();
			}
		}).start();

		// With no image, only the 5-second thread moves on to the main page.
		if (TextUtils.isEmpty(imgUrl)) {// 如果图片链接为空，则不显示广告
			return;
		}
		// gif广告
		if (isGif) {
			// GIFs bypass DownImage and use the raw download in loadGif.
			loadGif(startTime);
			return;
		}
		// 加载广告图片
		DownImage.getInstance(this).singleDownloadImg(imgUrl,
				Common.getWidth(this), Common.getHeight(this),
				new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// once the five-second thread has moved on, a late failure does nothing
						if (isFinishing())
							return;
						// Marking it shown stops the 5-second thread from opening the main page a
						// second time.
						isShow = true;
						startMain();
					}

					@Override
					public void onResponse(
							com.android.volley.toolbox.ImageLoader.ImageContainer container,
							boolean isImmediate) {
						// A call without a bitmap, such as Volley's immediate call for an uncached
						// image, changes nothing; the later call with the bitmap does the work.
						if (null != container.getBitmap()) {
							advertisementSkip.setVisibility(View.VISIBLE);
							advertisementImage.setVisibility(View.VISIBLE);
							Bitmap bmp = container.getBitmap();
							advertisementImage.setImageBitmap(bmp);

							isShow = true;
							// 加载速度太快不产生停留效果
							long limitTime = System.currentTimeMillis()
									- startTime;
							// Keeps the ad up until 4 seconds after start. For example, an image
							// that loaded in 1500 ms waits another 2500 ms. If loading took 4000
							// ms or more, it moves to the main page at once, unless the 5-second
							// timer already has.
							if (limitTime < 4000) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// Skipped if the user clicked or the page is already
										// closing, so the main page is not opened twice.
										if (!isClicked && !isFinishing()) {
											startMain();
										}
									}
								}, 4000 - limitTime);
							} else if (!isClicked && !isFinishing()) {
								startMain();
							}
						}
					}
				});
	}

	/**
	 * 加载gif图
	 * 
	 * @param startTime
	 */
	private void loadGif(final long startTime) {
		imgUrl = Common.getFullImgURL(imgUrl, Common.getWidth(this),
				Common.getHeight(this), 1);
		// The download runs off the main thread, and onPostExecute updates the views on the main
		// thread.
		new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				byte[] data = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(imgUrl);
					conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The stream is opened before the status check, so an error status such as 404
					// is caught below as an IOException; other non-200 codes return null at the
					// check.
					InputStream inputStream = conn.getInputStream();
					int responseCode = conn.getResponseCode();
					if (responseCode != 200) {
						return null;
					}
					byte[] buffer = new byte[1024];
					int len = -1;
					// read returns -1 at end of stream, which ends the loop.
					while ((len = inputStream.read(buffer)) > 0) {
						baos.write(buffer, 0, len);
					}
					data = baos.toByteArray();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return data;
			}

			@Override
			protected void onPostExecute(byte[] data) {
				advertisementSkip.setVisibility(View.VISIBLE);
				// A failed download or undecodable data leaves mMovie null, so no movie is set.
				Movie mMovie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
				if (null != mMovie) {
					gif1.setMovie(mMovie);
					// When playback ends, the view is paused and its time is set to the movie's
					// duration.
					gif1.setOnGifFinishPlaying(new GifView.gifFinishPlayingLintener() {

						@Override
						public void onGifFinishPlaying() {
							gif1.setPaused(true);
							gif1.setMovieTime(gif1.getMovie().duration());
						}
					});
				}
				// Set even when no movie was decoded, which stops the 5-second timer; only the
				// delayed post or immediate move below, or a click, then leaves the page.
				isShow = true;
				// 加载速度太快不产生停留效果
				long limitTime = System.currentTimeMillis() - startTime;
				// Same 4-second rule as the still image: a GIF that loaded after 1000 ms waits
				// another 3000 ms.
				if (limitTime < 4000) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isClicked && !isFinishing()) {
								startMain();
							}
						}
					}, 4000 - limitTime);
				} else if (!isClicked && !isFinishing()) {
					startMain();
				}
			}
		}.execute();
	}

	/**
	 * 跳转到首页
	 */
	private void startMain() {
		// finish closes the ad page, so Back from the main page does not return to it.
		Intent intent = new Intent(AdvertisementActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Without a url the tap is ignored and isClicked stays false, so the timers still move on.
		if (view.getId() == R.id.advertisement_image) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			isClicked = true;
			Intent intent = new Intent(this, NewWebViewActivity.class);
			intent.putExtra("preActivity", this.getLocalClassName());
			intent.putExtra("url", url);
			startActivityForResult(intent, ADVERTI);
		} else if (view.getId() == R.id.advertisement_skip) {
			isClicked = true;
			startMain();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, continues to the main page.
		if (requestCode == ADVERTI) {
			startMain();
		}
	}

}
