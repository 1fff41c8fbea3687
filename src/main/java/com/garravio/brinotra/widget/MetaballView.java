/*
 * Draws two dots that pulse in opposite phase. Each draw advances a shared phase and schedules the
 * next redraw 50 ms later.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading mark: two dots, one growing as the other shrinks.
 */
public class MetaballView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float phase;

	public MetaballView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFE8384F);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius lets two dots fit across the width and one fit down the height.
		float r = Math.min(getWidth() / 4f, getHeight() / 2f);
		float grow = (float) Math.abs(Math.sin(phase));
		// The left dot ranges from half to full radius and the right one from full to half, so
		// their radii always sum to 1.5 r.
		canvas.drawCircle(r, getHeight() / 2f, r * (0.5f + grow / 2), paint);
		canvas.drawCircle(getWidth() - r, getHeight() / 2f, r * (1 - grow / 2), paint);
		phase += 0.1f;
		postInvalidateDelayed(50);
	}
}
