/*
 * Turns touches into page moves. A GestureDetector fed from onTouchEvent maps horizontal flings to
 * next or back and taps to itemClick. next and back pick the slide animation for the direction
 * before switching, and they stop at the first and last added child instead of wrapping.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.garravio.brinotra.R;

/**
 * A flipper of pages moved by swiping (or next/back): the listener hears which page shows and
 * which way it came (-1 forward, 1 back), and taps on a page.
 */
public class ScrollViewFlipper extends ViewFlipper {

	public interface IScrollViewFlipperListener {
		void itemTouch(int index, int direction);

		void itemClick(int index);
	}

	/** Asked to keep touches from the parent while a page is being swiped. */
	public interface IInterceptListener {
		void onIIntercept(boolean isIntercept);
	}

	private IScrollViewFlipperListener listener;
	private int cycle;
	private final GestureDetector detector;

	public ScrollViewFlipper(Context context) {
		this(context, null);
	}

	public ScrollViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector receive the rest of the
				// gesture, so later flings and taps are seen.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.itemClick(getDisplayedChild());
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A fling that is more vertical than horizontal, or that lacks its start event, is
				// declined and the page stays.
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// If the finger moved left, the next page shows; if it moved right, the previous
				// one shows.
				if (e2.getX() < e1.getX()) {
					next();
				} else {
					back();
				}
				return true;
			}
		});
	}

	public void setTouchAndClickListener(IScrollViewFlipperListener listener) {
		this.listener = listener;
	}

	/** The number of pages there will be (they may be added as they load). */
	public void setCycle(int count) {
		cycle = count;
	}

	private int pages() {
		// The larger of the announced count and the number of pages added so far.
		return Math.max(cycle, getChildCount());
	}

	public void next() {
		int index = getDisplayedChild();
		// The limit is the smaller of pages() and the child count, so only children already added
		// can be shown. On the last child nothing happens, for example at index 2 of 3 children.
		if (index + 1 < Math.min(pages(), getChildCount())) {
			setInAnimation(getContext(), R.anim.push_left_in);
			setOutAnimation(getContext(), R.anim.push_left_out);
			showNext();
			if (listener != null) {
				listener.itemTouch(getDisplayedChild(), -1);
			}
		}
	}

	public void back() {
		if (getDisplayedChild() > 0) {
			setInAnimation(getContext(), R.anim.push_right_in);
			setOutAnimation(getContext(), R.anim.push_right_out);
			showPrevious();
			if (listener != null) {
				listener.itemTouch(getDisplayedChild(), 1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
