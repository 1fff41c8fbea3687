/*
 * Wraps Volley image loading behind a process-wide singleton. Most methods first turn an image
 * name or URL into a request URL through Common: either getFullImgURL with width, height and a
 * mode number, or getNormalImgURL. They then fetch it with an ImageLoader and put the bitmap into
 * an ImageView or a listener, or hand it to a NetworkImageView along with placeholder drawables.
 * The singleton keeps the Context from whichever getInstance call ran first, and getNormalImgURL
 * uses it. Methods without a loader argument use the shared loader from ImageCacheManager.
 */
package com.garravio.webcore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garravio.webcore.BrinotraApplication;
import com.garravio.webcore.R;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

public class DownImage {

	/**
	 * Through getInstance this is the first caller's context. Later calls return the existing
	 * object without looking at their argument.
	 */
	private Context context;
	private static DownImage downImage = null;

	public DownImage(Context context) {
		this.context = context;
	}

	public static DownImage getInstance(Context context) {
		if (downImage == null)
			downImage = new DownImage(context);
		return downImage;
	}

	/**
	 * Falls back to the application instance when no context is at hand. If the object already
	 * exists, it is returned with its original context.
	 */
	public static DownImage getInstance() {
		if (downImage == null) {
			downImage = new DownImage(BrinotraApplication.getInstance());
		}
		return downImage;
	}

	/**
	 * Takes the top-left dispWidth x dispHeight region of bmpTmp and scales both axes by itemWidth
	 * / dispWidth, which keeps the aspect ratio. For example, itemWidth 360, dispWidth 720 and
	 * dispHeight 400 give fold 0.5 and a result of about 360 x 200. The source must be at least
	 * dispWidth by dispHeight, or createBitmap throws IllegalArgumentException.
	 */
	public Bitmap getDiaplayImg(Bitmap bmpTmp, int itemWidth, int dispWidth,
			int dispHeight) {
		double fold = Double.valueOf(itemWidth) / Double.valueOf(dispWidth);
		Float scaleWidth = ((Double) (1 * fold)).floatValue();
		float scaleHeight = ((Double) (1 * fold)).floatValue();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bmpTmp, 0, 0, dispWidth, dispHeight,
				matrix, true);
	}

	/**
	 * Replaces everything after the last dot with "jpg", so "img/a.png" becomes "img/a.jpg". Null,
	 * empty and the literal "null" come back unchanged.
	 */
	public String getURLpng2jpg(String url) {
		Common.println("getURLpng2jpg:" + url);
		if (TextUtils.isEmpty(url) || "null".equals(url))
			return url;

		int index = url.lastIndexOf(".");
		url = url.substring(0, index + 1) + "jpg";

		return url;
	}

	public void singleDownloadImg(final ImageView imageView, String imgURL,
			int dw, int dh, int st) {

		// The URL is built with the caller's mode st. The error callback is empty, so a failed
		// load leaves the view showing what it had before.
		imgURL = Common.getFullImgURL(imgURL, dw, dh, st);

		getImageLoader().get(imgURL, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				// Skips Volley's immediate null-bitmap callback for uncached images; the bitmap is
				// set on the later call.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		});
	}

	public void singleDownloadImg(final ImageView imageView, String imgURL,
			int dw, int dh) {

		// Same as the overload above, with the mode fixed at 1.
		imgURL = Common.getFullImgURL(imgURL, dw, dh, 1);

		getImageLoader().get(imgURL, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		});
	}

	public void singleDownloadImg(final ImageView imageView, String imgURL) {

		// imgURL reaches the loader as given, without any Common rewriting.
		getImageLoader().get(imgURL, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		});
	}

	public void singleDownloadImg(final NetworkImageView imageView,
			String imgURL, int dw, int dh, final int displayType) {

		imgURL = Common.getFullImgURL(imgURL, dw, dh, 1);

		getImageLoader().get(imgURL, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {

					Bitmap img = null;
					// displayType 2 sends the bitmap through Common.convertToBlackWhite before
					// display; any other value shows it as downloaded.
					if (displayType == 2) { // 黑白
						img = Common.convertToBlackWhite(response.getBitmap());
					} else {
						img = response.getBitmap();
					}
					imageView.setImageBitmap(img);
				}
			}
		});
	}

	/**
	 * 下载单个图片
	 */
	public void singleDownloadImg(String imageName, int dw, int dh, int st,
			ImageLoader.ImageListener listener) {
		imageName = Common.getFullImgURL(imageName, dw, dh, st);
		// The caller's listener gets every Volley callback directly, including the immediate one
		// whose bitmap may be null.
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 下载单个图片
	 */
	public void singleDownloadImg(String imageName, int dw, int dh,
			ImageLoader.ImageListener listener) {
		imageName = Common.getFullImgURL(imageName, dw, dh, 1);
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 下载单个图片
	 */
	public void singleDownloadImg(String imageName, ImageLoader.ImageListener listener) {
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 下载单个图片
	 */
	public void singleDownloadImgFull(String imageName, ImageLoader.ImageListener listener) {
		// Builds the URL with the stored context, which is the one captured by the first
		// getInstance call.
		imageName = Common.getNormalImgURL(context, imageName);
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 按指定宽度下载图片
	 */
	public void singleDownloadImgFullByWidth(String imageName, int dw,
			ImageLoader.ImageListener listener) {
		// Passes height 1 with mode 3, the same pair that batchDownloadImgByWidth uses.
		imageName = Common.getFullImgURL(imageName, dw, 1, 3);
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 按指定高度下载图片
	 */
	public void singleDownloadImgFullHeight(String imageName, int dh,
			ImageLoader.ImageListener listener) {
		// Mirror of the width variant: width 1 with mode 4.
		imageName = Common.getFullImgURL(imageName, 1, dh, 4);
		getImageLoader().get(imageName, listener);
	}

	/**
	 * 批量下载图片到NetworkImageView
	 */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView,
			String imgURL, int dw, int dh, int st) {
		imgURL = Common.getFullImgURL(imgURL, dw, dh, st);
		// Placeholders are set before setImageUrl because NetworkImageView may start loading
		// inside that call. The same drawable shows while loading and after a failure.
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView,
			String imgURL, int dw, int dh, int st, int preDefResId) {
		// This five-argument form of getFullImgURL also receives preDefResId.
		imgURL = Common.getFullImgURL(imgURL, dw, dh, st, preDefResId);
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView,
			final int resId, String imgURL, int dw, int dh, int st,
			int preDefResId) {
		imgURL = Common.getFullImgURL(imgURL, dw, dh, st, preDefResId);
		// The caller's resId replaces the default head drawable for both the loading and the error
		// state.
		imageView.setErrorImageResId(resId);
		imageView.setDefaultImageResId(resId);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView,
			String imgURL, int dw, int dh) {
		imgURL = Common.getFullImgURL(imgURL, dw, dh, 1);
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImgByWidth(ImageLoader loader,
			NetworkImageView imageView, String imgURL, int dw) {
		imgURL = Common.getFullImgURL(imgURL, dw, 1, 3);
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImg(ImageLoader loader,
			final NetworkImageView imageView, String imgURL) {
		// Size-free URL built with the stored context.
		imgURL = Common.getNormalImgURL(context, imgURL);
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImgNoProcessUrl(ImageLoader loader,
			final NetworkImageView imageView, String imgURL) {
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head);

		// The URL is passed to the view unchanged.
		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImgSmall(ImageLoader loader,
			NetworkImageView imageView, String imgURL, int dw, int dh) {
		imgURL = Common.getFullImgURL(imgURL, dw, dh, 1);
		// Uses the small variant of the placeholder drawable.
		imageView.setErrorImageResId(R.drawable.ic_brinotra_head_small);
		imageView.setDefaultImageResId(R.drawable.ic_brinotra_head_small);
		imageView.setImageUrl(imgURL, loader);
	}

	public void batchDownloadImg(ImageLoader loader, String fullImgURL, int dw,
			int dh, ImageLoader.ImageListener listener) {
		// Requests go through the caller's loader, not the shared one from getImageLoader.
		fullImgURL = Common.getFullImgURL(fullImgURL, dw, dh, 1);
		loader.get(fullImgURL, listener);
	}

	public void batchDownloadImg(ImageLoader loader, String fullImgURL, int dw,
			int dh, int st, ImageLoader.ImageListener listener) {
		fullImgURL = Common.getFullImgURL(fullImgURL, dw, dh, st);
		loader.get(fullImgURL, listener);
	}

	/**
	 * Loader shared through ImageCacheManager; every method here that takes no loader argument
	 * uses it.
	 */
	public ImageLoader getImageLoader() {
		return ImageCacheManager.getInstance().getImageLoader();
	}

	private RequestQueue getRequestQueue() {
		return Volley.newRequestQueue(context);
	}

}
