/*
 * Shared static helpers that every tab widget calls from onDraw. It turns display density into
 * pixel sizes, derives the rounded, frame and box flags from Common.checkMall, picks colours from
 * hex strings loaded from a tab JSON with resource colours as fallback, and draws the tab text
 * centred. The colour strings are static state shared by all widgets, so setTabColorJson must run
 * before the colour getters and drawText for a widget's own colours to apply.
 */
package com.garravio.brinotra.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

public class RoundedRectangleUtil {
	
	/**
	 * Resource colour ids used whenever the matching JSON colour string is empty.
	 */
	private static int SELECT_TEXT_COLOR = R.color.tab_select_text;
	private static int UNSELECT_TEXT_COLOR = R.color.tab_unselect_text;
	private static int FRAME_COLOR = R.color.tab_frame;
	private static int SELECT_BG_COLOR = R.color.tab_select_bg;
	private static int UNSELECT_BG_COLOR = R.color.tab_unselect_bg;
	private static int SELECT_BOX_COLOR = R.color.tab_box;
	/**
	 * These hold hex digits without the leading '#', which the getters add. Color.parseColor
	 * throws IllegalArgumentException if the result is not a valid colour.
	 */
	private static String selectTextColor = "";// 选中字体颜色
	private static String unselectTextColor = "";// 未选中字体颜色
	private static String frameColor = "";// 边框颜色
	private static String selectBgColor = "";// 选中背景颜色

	/**
	 * 获取密度
	 */
	private static float getDensity(Context context) {
		// Reads the density of the default display on every call, so sizes scale with the screen.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	/**
	 * The context argument is ignored, and every helper is static, so an instance adds nothing.
	 */
	public RoundedRectangleUtil(Context context) {}

	public static void setTabColorJson(JSONObject tabJson) {
		if (tabJson != null) {
			// A key missing from the JSON resets its colour to "", which makes the getters fall
			// back to resources instead of keeping an older value. A null JSON changes nothing.
			selectTextColor = tabJson.has("selectTextColor") ? tabJson.optString("selectTextColor") : "";
			unselectTextColor = tabJson.has("unselectTextColor") ? tabJson.optString("unselectTextColor") : "";
			frameColor = tabJson.has("frameColor") ? tabJson.optString("frameColor") : "";
			selectBgColor = tabJson.has("selectBgColor") ? tabJson.optString("selectBgColor") : "";
		}
	}

	public static float getGap() {
		return 1;
	}

	/**
	 * 获取弧度
	 */
	public static float getSize(Context context) {
		// The corner radius is 5 density-independent pixels, for example 15px at density 3.
		return getDensity(context) * 5;
	}

	public static float getPaintSize(Context context) {
		return getDensity(context) * 1;
	}

	public static float getWidth(View view) {
		// This insets the right edge by the 1px gap, so a 200px-wide view gives 199.
		return (float) view.getWidth() - getGap();
	}

	public static float getHeight(View view) {
		return (float) view.getHeight() - getGap();
	}

	public static boolean getIsRounded(Context context) {
		// The rounded and frame flags are true unless checkMall returns 27, and getIsBox is true
		// exactly in that case. Frame and box are therefore never both on.
		return  Common.checkMall(context) != 27 ? true : false;
	}

	public static boolean getIsFrame(Context context) {
		return Common.checkMall(context) != 27 ? true : false;
	}

	public static boolean getIsBox(Context context) {
		return Common.checkMall(context) == 27 ? true : false;
	}

	public static int getFrameColor(Context context) {
		// A frameColor of "FF0000" becomes "#FF0000"; an empty string falls back to the tab_frame
		// resource.
		return !TextUtils.isEmpty(frameColor) ? Color.parseColor("#" + frameColor) : context.getResources().getColor(FRAME_COLOR);
	}

	public static int getSelectColor(Context context) {
		return !TextUtils.isEmpty(selectBgColor) ? Color.parseColor("#" + selectBgColor) : context.getResources().getColor(SELECT_BG_COLOR);
	}

	public static int getBoxColor(Context context) {
		// The box colour has no JSON override and always comes from the resource.
		return context.getResources().getColor(SELECT_BOX_COLOR);
	}

	public static void drawText(Context context, View view, Canvas canvas, String str, boolean isFill) {
		Paint p = new Paint();
		if (isFill) {
			if (!TextUtils.isEmpty(selectTextColor)) {
				p.setColor(Color.parseColor("#" + selectTextColor));
			} else {
				p.setColor(context.getResources().getColor(SELECT_TEXT_COLOR));
			}
		} else {
			if (!TextUtils.isEmpty(unselectTextColor)) {
				p.setColor(Color.parseColor("#" + unselectTextColor));
			} else {
				p.setColor(context.getResources().getColor(UNSELECT_TEXT_COLOR));
			}
		}
		p.setAntiAlias(true);
		p.setStrokeWidth(getPaintSize(context));
		p.setTextAlign(Paint.Align.CENTER);
		// The text size is 15 density-independent pixels, and x is half of the inset width with
		// CENTER alignment.
		p.setTextSize(getDensity(context) * 15);
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// This places the font box's vertical centre in the middle of the inset height. With H 99,
		// a total font height of 40 and a bottom of 9, the result is y = 99 - 29.5 - 9 = 60.5.
		float y = RoundedRectangleUtil.getHeight(view) - (RoundedRectangleUtil.getHeight(view) - fontTotalHeight) / 2 - fontMetrics.bottom;
		Common.println("str:" + str + ":isFill:" +isFill);
		canvas.drawText(str, RoundedRectangleUtil.getWidth(view) / 2, y, p);
	}
}
