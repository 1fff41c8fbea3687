/*
 * Sets REPEAT tiling on both axes for a view's background when it is a bitmap; any other
 * background is left untouched.
 */
package com.garravio.brinotra.util;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 背景平铺: makes a view's tiled bitmap background repeat again (older Android versions lose the
 * tile mode set in xml).
 */
public class FixRepeat {
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg instanceof BitmapDrawable) {
			BitmapDrawable bitmap = (BitmapDrawable) bg;
			// Mutated first so other drawables that share this bitmap state keep their own tile
			// mode.
			bitmap.mutate();
			bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}
}
