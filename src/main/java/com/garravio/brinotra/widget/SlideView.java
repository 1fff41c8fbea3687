/*
 * Scrolls its own content horizontally between 0 and the holder's width. Drags move it directly,
 * and on release a Scroller animates it to the nearer end. The listener hears the target status
 * when the animation starts, not when it ends.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garravio.brinotra.R;

/**
 * A list row that slides left to show its delete button (the "holder"); the listener hears when
 * it opens (2) or closes (0).
 */
public class SlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final LinearLayout content;
	private final View holder;
	private final Scroller scroller;
	private OnSlideListener listener;
	private float lastX, downX;

	public SlideView(Context context) {
		super(context);
		scroller = new Scroller(context);
		// The inflated layout must contain view_content and holder, which the other methods rely
		// on.
		LayoutInflater.from(context).inflate(R.layout.slide_view, this, true);
		content = (LinearLayout) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/** Slides back closed. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int x) {
		// Starts a 200 ms animation from the current offset; the redraw it triggers lets
		// computeScroll step the view.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
		if (listener != null) {
			// Any nonzero target counts as open.
			listener.onSlide(this, x == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// lastX is reset here too, because onTouchEvent measures each drag step from it.
			downX = lastX = ev.getX();
		}
		// Only a horizontal move of more than 20 px is taken from the children.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = holder.getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left raises the offset, which is clamped to [0, width]. For
				// example, a 30 px drag left from 0 with a 100 px holder gives 30.
				int x = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(width, x)), 0);
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With a width of 100, an offset of 60 opens the row and 40 closes it.
				smoothScrollTo(getScrollX() > width / 2 ? width : 0);
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
