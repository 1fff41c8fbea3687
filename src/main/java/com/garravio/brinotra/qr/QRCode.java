/*
 * Turns text into black-on-white bitmaps with ZXing. Both public methods go through draw, which
 * encodes into a bit matrix of the requested size and copies it to pixels. The bar code method can
 * then paint the text on a taller canvas below the bars. Bad input or a failed encoding returns
 * null instead of throwing.
 */
package com.garravio.brinotra.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws codes to show: a QR code (tickets, the card's dynamic code, sharing the app) and a bar
 * code (the card number), black on white.
 */
public class QRCode {

	/** A QR code of the text, width by height pixels; null for empty text. */
	public Bitmap create2DCode(String text, int width, int height) {
		return draw(text, BarcodeFormat.QR_CODE, width, height);
	}

	/**
	 * A Code 128 bar code of the text, width by height pixels; with displayCode the text is
	 * written under it.
	 */
	public Bitmap creatBarcode(Context context, String text, int width, int height, boolean displayCode) {
		Bitmap code = draw(text, BarcodeFormat.CODE_128, width, height);
		if (code == null || !displayCode) {
			return code;
		}
		// The text height is a quarter of the bar height, but at least 12 pixels: height 100 gives
		// 25, and height 40 gives 12.
		int textSize = Math.max(height / 4, 12);
		// Two text heights are added below the code, so height 100 gives a bitmap 150 pixels tall.
		Bitmap out = Bitmap.createBitmap(width, height + textSize * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(code, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits one and a half text heights below the code, centred across the width;
		// for height 100 it is at y 137.5.
		canvas.drawText(text, width / 2f, height + textSize * 1.5f, paint);
		return out;
	}

	private Bitmap draw(String text, BarcodeFormat format, int width, int height) {
		// Empty text and non-positive sizes are rejected before ZXing sees them, so callers get
		// null instead of an exception.
		if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Text is encoded as UTF-8 bytes, and margin 1 keeps the blank border narrow.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		// The matrix was requested at exactly width by height, so it is read back one cell per
		// pixel, row by row.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
