/*
 * Draws one tab cell with square corners and centred text. When filled, it paints a solid block in
 * the frame colour and can add a bottom bar; otherwise it draws only the top and bottom frame
 * lines, plus a right edge on request. The setters for text, fill and right line each call
 * invalidate, so the next onDraw shows the change. onDraw first loads the tab JSON into
 * RoundedRectangleUtil's static colour fields, and the colour getters and drawText read those
 * fields afterwards.
 */
package com.garravio.brinotra.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

public class CenterRectangleWidget extends View {

	private Canvas canvas;
	private String text = "";
	private String color = "";
	private boolean isFill = false;
	private Context context;
	private boolean isRightLine = false;
	private JSONObject tabJson;

	public CenterRectangleWidget(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	/**
	 * Does not call invalidate, so new colours appear only at the next redraw.
	 */
	public void setTabJsonColor(JSONObject tabJson) {
		this.tabJson = tabJson;
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// This must run before any colour getter or drawText, because they read static fields
		// shared by all tab widgets. A null tabJson leaves the colours from the last widget that
		// set them.
		RoundedRectangleUtil.setTabColorJson(tabJson);
		float gap = RoundedRectangleUtil.getGap();
		float size = RoundedRectangleUtil.getSize(context);
		float paintSize = RoundedRectangleUtil.getPaintSize(context);
		// Width and height are the view size minus the 1px gap, so a 100px-wide view draws its
		// right edge at x 99.
		float width = RoundedRectangleUtil.getWidth(this);
		float height = RoundedRectangleUtil.getHeight(this);
		boolean isFrame = RoundedRectangleUtil.getIsFrame(context);
		boolean isBox = RoundedRectangleUtil.getIsBox(context);
		if (isFill) {
			Paint paint = new Paint();
			paint.setColor(RoundedRectangleUtil.getFrameColor(context));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(paintSize);
			canvas.drawLine(gap, gap, width, gap, paint);
			canvas.drawLine(gap, gap, gap, height, paint);
			canvas.drawLine(gap, height, width, height, paint);
			canvas.drawLine(width, height, width, gap, paint);
			// The paint keeps its default FILL style, so this rectangle paints the whole area from
			// gap to width and height, covering the four lines above.
			canvas.drawRect(gap, gap, width, height, paint);
			if (isBox) {
				paint.setColor(RoundedRectangleUtil.getBoxColor(context));
				// The bar is size tall and reaches height + gap, the view's bottom pixel. With
				// density 2 and a 100px view, size is 10 and height is 99, so the bar spans y 89
				// to 100.
				canvas.drawRect(gap, height - size, width, height + gap, paint);
			}
		} else {
			if (isFrame) {
				Paint paint = new Paint();
				paint.setColor(RoundedRectangleUtil.getFrameColor(context));
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(paintSize);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(30);
				// The left edge is never drawn here, and the right edge is drawn only when
				// isRightLine is set.
				canvas.drawLine(gap, gap, width, gap, paint);
				canvas.drawLine(gap, height, width, height, paint);
				Common.println("isRightLine:"+isRightLine);
				if(isRightLine) {
					canvas.drawLine(width, height, width, gap, paint);
				}
			}
		}

		// The text is drawn last so it sits on top of any fill or bar.
		RoundedRectangleUtil.drawText(context, this, canvas, text, isFill);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setViewFill(boolean isFill) {
		this.isFill = isFill;
		invalidate();
	}

	public void setIsRightLine(boolean isRightLine) {
		this.isRightLine = isRightLine;
		invalidate();
	}
}
