/*
 * Tracks where each touch goes down. While the view is scrolled to the top and the finger moves
 * down, it scales the image and shifts the move view and base line by half the finger's travel. On
 * release or cancel those views animate back over 200 ms. Each of the three views is set through
 * its own setter and is optional; missing ones are skipped.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * The "my" page's scroll view: pulled down at the top, its cover picture grows and the views under
 * it (the move view, down to the base line) follow the finger; let go, they spring back.
 */
public class CustomerScrollView extends ScrollView {
	private ImageView imageView;
	private View moveView;
	private View baseLine;
	/**
	 * Stays -1 until the first down event.
	 */
	private float downY = -1;

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setMoveView(View moveView) {
		this.moveView = moveView;
	}

	public void setBaseLine(View baseLine) {
		this.baseLine = baseLine;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded here too, because a down that a child handles never reaches onTouchEvent,
			// while the moves after it may.
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Half the finger's travel: a 200 px pull gives dy 100.
				float dy = (ev.getY() - downY) / 2;
				if (getScrollY() == 0 && dy > 0 && imageView != null) {
					// With a 400 px tall image, dy 100 gives scale 1.25. max(1, ...) keeps the
					// division defined before the image is laid out, while its height is 0.
					float scale = 1 + dy / Math.max(1, imageView.getHeight());
					imageView.setScaleX(scale);
					imageView.setScaleY(scale);
					if (moveView != null) {
						moveView.setTranslationY(dy);
					}
					if (baseLine != null) {
						baseLine.setTranslationY(dy);
					}
					// Consumed so the scroll view does not also handle this move while stretching.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (imageView != null) {
					imageView.animate().scaleX(1).scaleY(1).setDuration(200);
				}
				if (moveView != null) {
					moveView.animate().translationY(0).setDuration(200);
				}
				if (baseLine != null) {
					baseLine.animate().translationY(0).setDuration(200);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
