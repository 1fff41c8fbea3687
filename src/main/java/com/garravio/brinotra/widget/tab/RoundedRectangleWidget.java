/*
 * Strokes a closed outline with all four corners rounded, in the frame colour, and draws no text
 * and no fill. Each corner is a quadratic curve with its control point at the corner, and four
 * straight segments join the curve ends. It never calls setTabColorJson, so the frame colour is
 * whatever RoundedRectangleUtil last held from another widget, or the resource default.
 */
package com.garravio.brinotra.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RoundedRectangleWidget extends View {

	private Context context;
	
	public RoundedRectangleWidget(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}


	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float gap = RoundedRectangleUtil.getGap();
		float size = RoundedRectangleUtil.getSize(context);
		float paintSize = RoundedRectangleUtil.getPaintSize(context);
		float width = RoundedRectangleUtil.getWidth(this);
		float height = RoundedRectangleUtil.getHeight(this);
		Paint paint = new Paint();
		paint.setColor(RoundedRectangleUtil.getFrameColor(context));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paintSize);
		// 1/4外切弧形
		Path path = new Path();
		// This curve runs from (gap, size) to (size, gap) around the top-left corner. With density
		// 2, that is from (1, 10) to (10, 1).
		path.moveTo(gap, size);
		path.quadTo(gap, gap, size, gap);
		canvas.drawPath(path, paint);
		// 1/4外切弧形
		Path downPath = new Path();
		downPath.moveTo(gap, height-size);
		downPath.quadTo(gap, height, size, height);
		canvas.drawPath(downPath, paint);
		// 下边右侧
		Path downRightPath = new Path();
		// The right corners mirror the left ones, using width - size and width in place of gap and
		// size.
		downRightPath.moveTo(width - size, height);
		downRightPath.quadTo(width, height, width, height - size);
		canvas.drawPath(downRightPath, paint);
		// 上边右侧
		Path upRightPath = new Path();
		upRightPath.moveTo(width - size, gap);
		upRightPath.quadTo(width, gap, width, size);
		canvas.drawPath(upRightPath, paint);
		// The straight sides run between the curve endpoints, so each stops size short of the
		// corners.
		canvas.drawLine(size , gap, width - size, gap, paint);// 上横
		canvas.drawLine(gap, size , gap, height - size, paint);// 左竖
		canvas.drawLine(size, height, width - size, height, paint);// 下横
		canvas.drawLine(width, height - size, width, size, paint);// 右竖
	}

}
