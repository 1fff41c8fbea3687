/*
 * Stacks a menu under a content layer. open shifts the last child right by 70% of this layout's
 * width and close puts it back; each tells the listener the end fraction (1 or 0) and then the
 * matching event. The open flag drives touch handling: while open, touches on the shifted content
 * are taken here, and a lift closes the menu.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The menu home's two layers: the left menu (first child) under the main content (second child).
 * open() moves the content aside to show the menu; a tap on the moved content closes it. While
 * intercepting is on, that tap does not reach the content's children.
 */
public class DragLayout extends FrameLayout {
	private DragListener dragListener;
	private boolean isOpen = false;
	private boolean isIntercept = true;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	private View content() {
		// Whichever child is topmost, that is the last one added, is treated as the content.
		return getChildAt(getChildCount() - 1);
	}

	public void open() {
		// E.g. a layout 1000 pixels wide moves the content 700 pixels right.
		content().setTranslationX(getWidth() * 0.7f);
		isOpen = true;
		if (dragListener != null) {
			dragListener.onDrag(1);
			dragListener.onOpen();
		}
	}

	public void close() {
		content().setTranslationX(0);
		isOpen = false;
		if (dragListener != null) {
			dragListener.onDrag(0);
			dragListener.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches at or right of the content's shifted left edge are taken, so the exposed
		// menu strip still gets its own taps.
		return isOpen && isIntercept && ev.getX() >= content().getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isOpen && event.getAction() == MotionEvent.ACTION_UP) {
			close();
		}
		// Returns true while open, so the rest of the gesture arrives here; once close has run on
		// the lift, events fall to the FrameLayout default.
		return isOpen || super.onTouchEvent(event);
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}
}
