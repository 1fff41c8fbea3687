/*
 * Bitmap helpers: round-corner masking, subsampled decoding, shrinking to a JPEG size limit,
 * Base64 and file export under the external storage root, NV21 conversion, and a multipart upload.
 * Every JPEG is encoded at quality 90 through the private jpeg helper. The upload runs on OkHttp's
 * worker thread and hands its result to Volley-style listeners on the main thread through MAIN.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 图片: round corners, scaling, files on the SD card, and picture upload.
 */
public class ImageUtil {
	/**
	 * Main-looper handler, so upload callbacks reach the listeners on the UI thread rather than on
	 * OkHttp's worker.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** A directory under the SD card ("/Brinotra/web" and the like). */
	public static String getPath(String path) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The radius is half the shorter side: a 100x60 bitmap gets radius 30, fully rounding the
		// short edges, and a square becomes a circle.
		return getCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
	}

	public static Bitmap getCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rect is drawn first as a mask; SRC_IN then keeps bitmap pixels only where
		// that mask is opaque.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** A picture file scaled down to about width x height. */
	public static Bitmap createBitmapFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still reaches both targets. A 4000x3000 file
		// for 1000x1000 gets sample 2: at 2, 1000x750 falls short, so it decodes at 2000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getDiskBitmap(String path) {
		// Gives null for a missing file; decodeFile also gives null for a file it cannot decode.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	public static Bitmap readBitmap(Context context, String path) {
		return getDiskBitmap(path);
	}

	/** Halves the picture until it is under 500 KB as JPEG. */
	public static Bitmap comp(Bitmap bitmap) {
		Bitmap result = bitmap;
		// Each pass re-encodes the picture and halves both sides. The width guard ends the loop at
		// width 1 even if the limit is not reached.
		while (jpeg(result, 90).length > 500 * 1024 && result.getWidth() > 1) {
			result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
		}
		return result;
	}

	private static byte[] jpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static String bitmaptoString(Bitmap bitmap) {
		return Base64.encodeToString(jpeg(bitmap, 90), Base64.DEFAULT);
	}

	/** Writes the picture as JPEG to getPath(pathName)/imageName. */
	public static void saveBitmap(Bitmap bitmap, String pathName, String imageName) {
		File dir = new File(getPath(pathName));
		// Any IOException ends in the catch, which only logs through Common.println; the method
		// returns normally either way.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, imageName));
			out.write(jpeg(bitmap, 90));
			out.close();
		} catch (IOException e) {
			Common.println("saveBitmap: " + e.getMessage());
		}
	}

	/** Blocking: call off the main thread. */
	public static Drawable getDrawableFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return Drawable.createFromStream(in, "img");
		} finally {
			in.close();
		}
	}

	/** The picture as NV21 (Y plane, then interleaved V/U), as the QR scanner reads camera frames. */
	public static byte[] rgb2YUV(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		// NV21 holds w*h luma bytes plus w*h/2 chroma bytes, one V/U pair for each 2x2 block.
		byte[] yuv = new byte[w * h * 3 / 2];
		int uv = w * h;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int c = argb[j * w + i];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				// Integer weights scaled by 256, with +128 for rounding before the shift; every
				// result is clamped to 0-255.
				int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				yuv[j * w + i] = (byte) Math.max(0, Math.min(255, y));
				// Chroma is taken from the top-left pixel of each 2x2 block. The bound check keeps
				// odd widths or heights from writing past the buffer.
				if (j % 2 == 0 && i % 2 == 0 && uv + 1 < yuv.length) {
					int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
					int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
					yuv[uv++] = (byte) Math.max(0, Math.min(255, v));
					yuv[uv++] = (byte) Math.max(0, Math.min(255, u));
				}
			}
		}
		return yuv;
	}

	/** Uploads getPath(pathName)/imageName as the form field name, with the app's system parameters. */
	public void uploadImg(Context context, String pathName, String imageName, String name, String url,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		File file = new File(getPath(pathName), imageName);
		MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Entries with null values are left out of the form.
		Map<String, String> params = ParamUtils.getSystemParams(-1, new HashMap<String, String>());
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				form.addFormDataPart(e.getKey(), e.getValue());
			}
		}
		// The picture part is labelled image/jpeg and named imageName, whatever the file holds.
		form.addFormDataPart(name, imageName, RequestBody.create(MediaType.parse("image/jpeg"), file));
		Request request = new Request.Builder().url(url).post(form.build()).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						errorListener.onErrorResponse(new VolleyError(e.getMessage()));
					}
				});
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				// Body, success flag and code are read on the worker thread and the response
				// closed before posting, so the main-thread runnable only uses plain values.
				final String body = response.body().string();
				final boolean ok = response.isSuccessful();
				final int code = response.code();
				response.close();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							listener.onResponse(body);
						} else {
							// A non-2xx answer reaches errorListener with only the status, such as
							// "HTTP 500"; the body is dropped.
							errorListener.onErrorResponse(new VolleyError("HTTP " + code));
						}
					}
				});
			}
		});
	}
}
