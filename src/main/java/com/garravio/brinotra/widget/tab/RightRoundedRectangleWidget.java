/*
 * Draws one tab cell whose right corners can be rounded, mirroring the left-rounded tab. When
 * filled, it paints the body in the frame colour, with quarter-circle wedges at the right corners
 * when both the frame and rounded flags hold, and it can add a bottom bar. When not filled, it
 * strokes an outline whose right corners are quadratic curves. The setTabColorJson call at the
 * start of onDraw refreshes the shared colour fields in RoundedRectangleUtil before any colour is
 * read.
 */
package com.garravio.brinotra.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

public class RightRoundedRectangleWidget extends View {

	private boolean isFill;
	private String text = "";
	private Context context;
	private JSONObject tabJson;

	public RightRoundedRectangleWidget(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public void setTabJsonColor(JSONObject tabJson) {
		this.tabJson = tabJson;
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RoundedRectangleUtil.setTabColorJson(tabJson);
		float gap = RoundedRectangleUtil.getGap();
		float size = RoundedRectangleUtil.getSize(context);
		float paintSize = RoundedRectangleUtil.getPaintSize(context);
		float width = RoundedRectangleUtil.getWidth(this);
		float height = RoundedRectangleUtil.getHeight(this);
		// The right corner arcs have radius size and sit in squares of side diameter placed
		// against the right edge.
		float diameter = size * 2;
		boolean isRounded = RoundedRectangleUtil.getIsRounded(context);
		boolean isFrame = RoundedRectangleUtil.getIsFrame(context);
		boolean isBox = RoundedRectangleUtil.getIsBox(context);
		if (isFill) {
			Paint paint = new Paint();
			// The filled body uses the frame colour here, while the left-rounded tab uses the
			// selected background colour.
			paint.setColor(RoundedRectangleUtil.getFrameColor(context));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(paintSize);
			if (isFrame) {
				if (isRounded) {
					canvas.drawLine(gap, gap, width - size, gap, paint);
					canvas.drawLine(gap, gap, gap, height, paint);
					canvas.drawLine(gap, height, width - size, height, paint);
					canvas.drawLine(width, height - size, width, size, paint);
					canvas.drawRect(gap, gap, width - size, height, paint);
					// Sweep 0 to 90 degrees covers the bottom-right quarter, and 270 to 360 covers
					// the top-right quarter. useCenter true fills each wedge to the corner
					// square's centre.
					canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
					canvas.drawArc(new RectF(width - diameter, gap, width, diameter), 270, 90, true, paint);
					// These two rectangles fill everything except the right corner squares, which
					// the wedges cover. The earlier drawRect ends at width - size and leaves the
					// right strip for these.
					canvas.drawRect(size, gap, width - size + 1, height, paint);
					canvas.drawRect(gap, size, width, height - size + 1, paint);
				} else {
					// Square case: the two overlapping rectangles together reach width and height
					// - gap + 1.
					canvas.drawRect(gap, gap, width - size + 1, height, paint);
					canvas.drawRect(gap, gap, width, height - gap + 1, paint);
				}
			} else {
				canvas.drawRect(gap, gap, width - size + 1, height, paint);
				canvas.drawRect(gap, gap, width, height - gap + 1, paint);
			}
			// Frame and box are never both true, so this bar only overlays the square-cornered
			// body.
			if (isBox) {
				paint.setColor(RoundedRectangleUtil.getBoxColor(context));
				canvas.drawRect(gap, height - size, width, height + gap, paint);
			}
		} else {
			if (isFrame) {
				Paint paint = new Paint();
				paint.setColor(RoundedRectangleUtil.getFrameColor(context));
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(paintSize);
				// 1/4外切弧形
				if (isRounded) {
					// 右下角
					Path downRightPath = new Path();
					// The curve runs from (width - size, height) to (width, height - size) with
					// its control point at the corner. The straight lines below join its ends.
					downRightPath.moveTo(width - size, height);
					downRightPath.quadTo(width, height, width, height - size);
					canvas.drawPath(downRightPath, paint);
					// 右上角
					Path upRightPath = new Path();
					upRightPath.moveTo(width - size, gap);
					upRightPath.quadTo(width, gap, width, size);
					canvas.drawPath(upRightPath, paint);
					canvas.drawLine(gap, gap, width - size, gap, paint);// 上横
					canvas.drawLine(gap, gap, gap, height, paint);// 左竖
					canvas.drawLine(gap, height, width - size, height, paint);// 下横
					canvas.drawLine(width, height - size, width, size, paint);// 右竖
				} else {
					// Square outline: the top and bottom lines stop at width - gap, and the right
					// line runs from height - gap to gap.
					canvas.drawLine(gap, gap, width - gap, gap, paint);// 上横
					canvas.drawLine(gap, gap, gap, height, paint);// 左竖
					canvas.drawLine(gap, height, width - gap, height, paint);// 下横
					canvas.drawLine(width, height - gap, width, gap, paint);// 右竖
				}
			}
		}

		// The text is drawn over the shape, in the selected or unselected text colour according to
		// isFill.
		RoundedRectangleUtil.drawText(context, this, canvas, text, isFill);
	}

	public void setViewFill(boolean isFill) {
		this.isFill = isFill;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}
}
