/*
 * Draws one tab cell whose left corners can be rounded, with centred text on top. When filled, it
 * paints the body in the selected background colour, using quarter-circle wedges for the left
 * corners when both the frame and rounded flags hold. When not filled, it strokes an outline whose
 * left corners are quadratic curves in the rounded case. The rounded, frame and box flags all come
 * from RoundedRectangleUtil. The tab JSON is pushed into the util's shared colour fields at the
 * start of every draw.
 */
package com.garravio.brinotra.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

public class LeftRoundedRectangleWidget extends View {

	private boolean isFill;
	private String text = "";
	private String color = "";
	private Context context;
	private JSONObject tabJson;

	public LeftRoundedRectangleWidget(Context context, AttributeSet attr) {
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
		// The corner arcs have radius size, so each arc sits in a bounding square of side
		// diameter. With density 2, size is 10 and diameter is 20.
		float diameter = size * 2;
		boolean isRounded = RoundedRectangleUtil.getIsRounded(context);
		boolean isFrame = RoundedRectangleUtil.getIsFrame(context);
		boolean isBox = RoundedRectangleUtil.getIsBox(context);
		if (isFill) {
			Paint paint = new Paint();
			paint.setColor(RoundedRectangleUtil.getSelectColor(context));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(paintSize);
			if (isFrame) {
				if (isRounded) {
					canvas.drawLine(size, gap, width, gap, paint);
					canvas.drawLine(gap, size, gap, height - size, paint);
					canvas.drawLine(size, height, width, height, paint);
					canvas.drawLine(width, height, width, gap, paint);
					// 左上角1/4圆弧
					canvas.drawArc(new RectF(gap, gap, diameter, diameter), 180, 90, true, paint);
					// 左下角1/4圆弧
					canvas.drawArc(new RectF(gap, height - diameter, diameter, height), 90, 90, true, paint);
					// Together these two rectangles cover the body except the two left corner
					// squares, and the arc wedges above fill those squares. The first starts at x
					// size and spans the full height; the second fills the left strip between the
					// corners.
					canvas.drawRect(size, gap, width, height, paint);
					canvas.drawRect(gap, size, width, height - size + 1, paint);
				} else {
					canvas.drawRect(gap, gap, width, height, paint);
					canvas.drawRect(gap, gap, width, height - size + 1, paint);
				}
			} else {
				canvas.drawRect(gap, gap, width, height, paint);
				canvas.drawRect(gap, gap, width, height - size + 1, paint);
			}
			// getIsBox and getIsFrame return opposite values, so the bar can only follow the
			// plain-rectangle branch. It is drawn after the body so it overlays the bottom strip.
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
					// A quadratic curve from (gap, size) to (size, gap), with its control point at
					// the corner (gap, gap), bends the outline around the top-left corner. The
					// straight lines below start where the curves end.
					Path path = new Path();
					path.moveTo(gap, size);
					path.quadTo(gap, gap, size, gap);
					canvas.drawPath(path, paint);
					Path downPath = new Path();
					// This mirrors the top curve at the bottom-left corner, using height in place
					// of gap.
					downPath.moveTo(gap, height - size);
					downPath.quadTo(gap, height, size, height);
					canvas.drawPath(downPath, paint);
					canvas.drawLine(size, gap, width, gap, paint);// 上横
					canvas.drawLine(gap, size, gap, height - size, paint);// 左竖
					canvas.drawLine(size, height, width, height, paint);// 下横
					canvas.drawLine(width, height, width, gap, paint);// 右竖
				} else {
					// Square outline case: the corners meet directly, and the left line stops at
					// height - gap.
					canvas.drawLine(gap, gap, width, gap, paint);// 上横
					canvas.drawLine(gap, gap, gap, height - gap, paint);// 左竖
					canvas.drawLine(gap, height, width, height, paint);// 下横
					canvas.drawLine(width, height, width, gap, paint);// 右竖
				}
			}
		}
		Rect rect = new Rect(50, 50, 1000, 200);
		// The text is drawn last so it stays visible over the fill.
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
