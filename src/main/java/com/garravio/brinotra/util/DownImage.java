/*
 * Builds sized image URLs through Common and loads them with Volley into plain ImageViews, into
 * NetworkImageViews with placeholder drawables, or into caller-supplied ImageListeners. It also
 * opens LookImgActivityV2 for a single URL or for a JSON array of images. The singleDownloadImg
 * methods go through the ImageLoader of the shared ImageCacheManager, while batchDownloadImg
 * methods use the loader the caller passes in, so a list adapter can share one loader across rows.
 * The stored context starts activities and is handed to Common.getNormalImgURL. Every viewPhotos
 * launch adds FLAG_ACTIVITY_NEW_TASK. getDiaplayImg and getURLpng2jpg are standalone helpers with
 * no shared state.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garravio.brinotra.LookImgActivityV2;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

public class DownImage {
	/**
	 * Shared instance created by either getInstance overload; whichever overload runs first
	 * decides which context is kept.
	 */
	private static DownImage downImage;
	/**
	 * Used to start LookImgActivityV2 and passed to Common.getNormalImgURL; through getInstance it
	 * is an application context, through the public constructor it is whatever the caller gives.
	 */
	private Context context;

	public DownImage(Context context) {
		this.context = context;
	}

	/**
	 * Lazy singleton that is not synchronized. The application Context of the one given on the first
	 * call is kept for the life of the process, and later contexts are ignored.
	 */
	public static DownImage getInstance(Context context) {
		if (downImage == null) {
			downImage = new DownImage(context.getApplicationContext());
		}
		return downImage;
	}

	/**
	 * Falls back to the application context when no instance exists yet. Starting an activity from
	 * that context needs FLAG_ACTIVITY_NEW_TASK, which viewPhotos sets.
	 */
	public static DownImage getInstance() {
		if (downImage == null) {
			downImage = new DownImage(BrinotraApplication.getInstance());
		}
		return downImage;
	}

	/**
	 * Scales the top-left imgW by imgH pixels of bitmap by the same factor on both axes, so the
	 * result is width pixels wide. For example, width 540, imgW 1080 and imgH 720 give a factor of
	 * 0.5 and a 540 by 360 bitmap. imgW must be positive, and imgW and imgH must fit inside bitmap
	 * or Bitmap.createBitmap throws IllegalArgumentException.
	 */
	public Bitmap getDiaplayImg(Bitmap bitmap, int width, int imgW, int imgH) {
		/**
		 * 按照显示宽度与图片宽度的比例，等比例调整宽和高
		 */
		float sX = 1, sY = 1;
		// The cast to double keeps the ratio from being truncated by integer division, where 540 /
		// 1080 would give 0 and scale the image to nothing.
		double temp = (double) width / imgW;
		sX *= temp;
		sY *= temp;
		Matrix matrix = new Matrix();
		matrix.postScale(sX, sY); // 长和宽放大缩小的比例

		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, imgW, imgH,
				matrix, true);
		return resizeBmp;
	}

	/**
	 * 查看图片。
	 */
	public void viewPhotos(Object objUrl) {
			// objUrl is turned into text with toString, so a null object, empty text and the
			// literal text null are all skipped before any Intent is built.
			Common.println("objUrl:" + objUrl);
			if (objUrl != null) {
				String url = objUrl.toString();
				if (!TextUtils.isEmpty(url) && !url.equals("null")) {
					Intent intent = new Intent(context, LookImgActivityV2.class);
					// URLs that do not contain "brinotra" are dropped silently, and the caller gets
					// no feedback.
					if (url.contains("brinotra")) {// 只查看mallcoo图片
						intent.putExtra("url", url);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		}
		/**
		 * 查看图片。传入内容描述的显示在标题内容。
		 */
		public void viewPhotos(Object objUrl, String headerName) {
				// Same checks as the one-argument overload; headerName is added as an extra even
				// when it is null.
				Common.println("objUrl:" + objUrl);
				if (objUrl != null) {
					String url = objUrl.toString();
					if (!TextUtils.isEmpty(url) && !url.equals("null")) {
						Intent intent = new Intent(context, LookImgActivityV2.class);
						if (url.contains("brinotra")) {// 只查看mallcoo图片
							intent.putExtra("url", url);
							intent.putExtra("headerName", headerName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			}

	/**
	 * Opens the viewer on the whole array, passed as one JSON string, starting at index i; i is
	 * not checked against the array length, and a null or empty array does nothing.
	 */
	public void viewPhotos(JSONArray jsonArray, int i) {
		Common.println("jsonArray:=====" + jsonArray);
		if (jsonArray != null && jsonArray.length() >= 1) {
			Intent intent = new Intent(context, LookImgActivityV2.class);
			intent.putExtra("json", jsonArray.toString());
			intent.putExtra("position", i);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**
	 * 查看图片。传入内容描述的显示在标题内容。
	 */
	public void viewPhotos(JSONArray jsonArray, int i,String headerName) {
		// Same as the two-argument array overload with headerName added to the extras.
		Common.println("jsonArray:=====" + jsonArray);
		if (jsonArray != null && jsonArray.length() >= 1) {
			Intent intent = new Intent(context, LookImgActivityV2.class);
			intent.putExtra("json", jsonArray.toString());
			intent.putExtra("position", i);
			intent.putExtra("headerName", headerName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**
	 * Same as the three-argument array overload plus isNewProduct, put as a boolean extra.
	 */
	public void viewPhotos(JSONArray jsonArray, int i,String headerName,boolean isNewProduct) {
		Common.println("jsonArray:=====" + jsonArray);
		if (jsonArray != null && jsonArray.length() >= 1) {
			Intent intent = new Intent(context, LookImgActivityV2.class);
			intent.putExtra("json", jsonArray.toString());
			intent.putExtra("position", i);
			intent.putExtra("headerName", headerName);
			intent.putExtra("isNewProduct", isNewProduct);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/*
	 * 获取转码后的图片。 jjiv1b9cbf2f-50c3-4d55-9412-cc88298d3a84.png
	 * jjiv1b9cbf2f-50c3-4d55-9412-cc88298d3a84.jpg
	 */
	public String getURLpng2jpg(String url) {
		// Replaces everything after the last dot with jpg, so a/b.png and a/b.jpeg both become
		// a/b.jpg. With no dot, lastIndexOf gives -1, substring(0, 0) is empty and the result is
		// just jpg. Null, empty text and the literal text null come back unchanged.
		Common.println("getURLpng2jpg:" + url);
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			url = url.substring(0, url.lastIndexOf(".") + 1);
			url = url + "jpg";
		}
		return url;
	}

	/**
	 * Loads the URL built by Common.getFullImgURL from the size and cst into mImageView. Volley's
	 * ImageLoader can call onResponse first with a null bitmap while the request is still running,
	 * hence the null check. Errors are ignored, which leaves the view showing whatever it had.
	 */
	public void singleDownloadImg(final ImageView mImageView, String imgURL,
			int width, int height, int cst) {
		String url = Common.getFullImgURL(imgURL, width, height, cst);
		getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					mImageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * Like the five-argument overload, with cst fixed at 1.
	 */
	public void singleDownloadImg(final ImageView mImageView, String imgURL,
			int width, int height) {
		String url = Common.getFullImgURL(imgURL, width, height, 1);

		getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					mImageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * Loads imgURL exactly as given, without passing it through Common.
	 */
	public void singleDownloadImg(final ImageView mImageView, String imgURL) {
		getImageLoader().get(imgURL, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					mImageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * The URL is built with 1 as its last argument whatever cst is. cst only decides, once the
	 * bitmap arrives, whether it is shown as it is or first converted by
	 * Common.convertToBlackWhite.
	 */
	public void singleDownloadImg(final NetworkImageView mImageView,
			String imgURL, int width, int height, final int cst) {
		String url = Common.getFullImgURL(imgURL, width, height, 1);
		getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					Bitmap bitm = null;
					// 2: 黑白显示
					if (cst == 2)
						bitm = Common.convertToBlackWhite(response.getBitmap());
					else
						bitm = response.getBitmap();
					mImageView.setImageBitmap(bitm);
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * The listener variants hand every callback straight to imageListener, which has to handle the
	 * early null-bitmap response and errors itself.
	 */
	public void singleDownloadImg(String imgURL, int width, int height,
			int cst, ImageListener imageListener) {
		String url = Common.getFullImgURL(imgURL, width, height, cst);
		getImageLoader().get(url, imageListener);
	}

	public void singleDownloadImg(String imgURL, int width, int height,
			ImageListener imageListener) {
		String url = Common.getFullImgURL(imgURL, width, height, 1);
		getImageLoader().get(url, imageListener);
	}

	public void singleDownloadImg(String imgURL, ImageListener imageListener) {
		getImageLoader().get(imgURL, imageListener);
	}

	/**
	 * Takes the URL from Common.getNormalImgURL with the stored context instead of the sized
	 * builder.
	 */
	public void singleDownloadImgFull(String imgURL, ImageListener imageListener) {
		String url = Common.getNormalImgURL(context, imgURL);
		getImageLoader().get(url, imageListener);
	}

	/**
	 * Passes width with a fixed height of 1 and 3 as the last argument, the same arguments
	 * batchDownloadImgByWidth uses.
	 */
	public void singleDownloadImgFullByWidth(String imgURL, int width,
			ImageListener imageListener) {
		String url = Common.getFullImgURL(imgURL, width, 1, 3);
		getImageLoader().get(url, imageListener);
	}

	//任意图片的高度等高变换
	public void singleDownloadImgFullHeight(String imgURL, int height,
											ImageListener imageListener) {
		// Mirror of singleDownloadImgFullByWidth: width fixed at 1, the given height, and 4 as the
		// last argument.
		String url = Common.getFullImgURL(imgURL, 1, height, 4);
		getImageLoader().get(url, imageListener);
	}
	/**
	 * 商家列表下载图片。默认是广场图片。
	 * 
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 * @param width
	 * @param height
	 * @param cst
	 */
	public void batchDownloadImg(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL, int width,
			int height, int cst) {
		// The placeholders are set before setImageUrl because NetworkImageView starts the load
		// inside setImageUrl and applies the default drawable at that moment while no bitmap is
		// available.
		String url = Common.getFullImgURL(imgURL, width, height, cst);
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(url, imageLoader);

	}
	/**
	 * 裁切全部一样。
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 * @param width
	 * @param height
	 * @param cst
	 * @param quality image quality.
	 */
	public void batchDownloadImg(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL, int width,
			int height, int cst,int quality) {
		// Same as the six-argument overload, with quality passed on to the five-argument
		// getFullImgURL.
		String url = Common.getFullImgURL(imgURL, width, height, cst,quality);
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(url, imageLoader);
	}
	/**
	 * 裁切全部一样。注意设置默认和错误图片。
	 * @param imageLoader
	 * @param mImageView
	 * @param imgDefault
	 * @param imgURL
	 * @param width
	 * @param height
	 * @param cst
	 * @param quality image quality.
	 */
	public void batchDownloadImg(final ImageLoader imageLoader,
								 final NetworkImageView mImageView,int imgDefault, String imgURL, int width,
								 int height, int cst,int quality) {
		// imgDefault serves as both the placeholder and the error drawable in place of
		// ic_brinotra_head.
		String url = Common.getFullImgURL(imgURL, width, height, cst,quality);
		mImageView.setErrorImageResId(imgDefault);
		mImageView.setDefaultImageResId(imgDefault);
		mImageView.setImageUrl(url, imageLoader);
	}
	/**
	 * 下载图片。
	 * 
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 * @param width
	 * @param height
	 */
	public void batchDownloadImg(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL, int width,
			int height) {
		// Same as the six-argument overload with cst fixed at 1.
		String url = Common.getFullImgURL(imgURL, width, height, 1);
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(url, imageLoader);
	}

	/**
	 * 下载图片，裁切成按照宽度。
	 * 
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 * @param width
	 */
	public void batchDownloadImgByWidth(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL, int width) {
		// Uses the same fixed arguments as singleDownloadImgFullByWidth.
		String url = Common.getFullImgURL(imgURL, width, 1, 3);
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(url, imageLoader);
	}

	/**
	 * 下载GIF或者原型图片。
	 * 
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 */
	public void batchDownloadImg(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL) {
		// The URL comes from Common.getNormalImgURL rather than the sized builder.
		String url = Common.getNormalImgURL(context, imgURL);
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(url, imageLoader);
	}

	/**
	 * imgURL reaches the view unchanged, so the caller must pass a complete URL.
	 */
	public void batchDownloadImgNoProcessUrl(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL) {
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head);
		mImageView.setImageUrl(imgURL, imageLoader);
	}

	/**
	 * 下载图片，使用小图作为默认和错误图片。
	 * 
	 * @param imageLoader
	 * @param mImageView
	 * @param imgURL
	 * @param width
	 * @param height
	 */
	public void batchDownloadImgSmall(final ImageLoader imageLoader,
			final NetworkImageView mImageView, String imgURL, int width,
			int height) {
		String url = Common.getFullImgURL(imgURL, width, height, 1);
		// Differs from the five-argument NetworkImageView overload only in using the small head
		// drawable as placeholder and error image.
		mImageView.setErrorImageResId(R.drawable.ic_brinotra_head_small);
		mImageView.setDefaultImageResId(R.drawable.ic_brinotra_head_small);
		mImageView.setImageUrl(url, imageLoader);
	}

	/**
	 * 批量下载图片。
	 * 
	 * @param imageLoader
	 * @param imgURL
	 * @param width
	 * @param height
	 * @param imageListener
	 *            Response listener.
	 */
	public void batchDownloadImg(ImageLoader imageLoader, String imgURL,
			int width, int height, ImageListener imageListener) {
		// Uses the caller's loader, so the request shares that loader's cache and queue rather
		// than ImageCacheManager's.
		String url = Common.getFullImgURL(imgURL, width, height, 1);
		imageLoader.get(url, imageListener);

	}
	/**
	 * 批量下载图片。
	 * 
	 * @param imageLoader
	 * @param imgURL
	 * @param width
	 * @param height
	 * @param cst
	 * @param imageListener
	 *            Response listener.
	 */
	public void batchDownloadImg(ImageLoader imageLoader, String imgURL,
			int width, int height, int cst, ImageListener imageListener) {
		String url = Common.getFullImgURL(imgURL, width, height, cst);
		imageLoader.get(url, imageListener);

	}

	/**
	 * 获取ImageLoader。
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		// Looked up on every call; all singleDownloadImg methods therefore share the cache held by
		// ImageCacheManager's instance.
		return ImageCacheManager.getInstance().getImageLoader();
	}

	/**
	 * 获得请求队列。
	 * 
	 * @return
	 */
	private RequestQueue getRequestQueue() {
		// Volley.newRequestQueue creates and starts a new queue on each call, with its own disk
		// cache and worker threads.
		return Volley.newRequestQueue(context);
	}

}
