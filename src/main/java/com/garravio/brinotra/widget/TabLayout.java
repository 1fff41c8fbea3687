/*
 * Horizontal row of tabs that reports which tab a touch lands on. On each ACTION_DOWN it maps the
 * x coordinate to a child index by equal-width slots, tells the registered listener and records
 * the index in lastSelectedItem. The touch is still passed on to the children, and the selected
 * state of the children changes only through reset, selected and resetAll.
 */
package com.garravio.brinotra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {

	public interface OnTabSelectListener{
		public void onSeleted(int position);
	}
	
	private static final int NORMAL_STATE_POSITION = -1;
	private int lastSelectedItem = NORMAL_STATE_POSITION;
	private OnTabSelectListener mOnTabSelectListener;

	@SuppressLint("NewApi")
	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabLayout(Context context) {
		super(context);
	}

	/**
	 * Assumes every child has the same width. getWidth()/getChildCount() is integer division,
	 * truncated before the float cast; for a 300-pixel row of 3 tabs the slot is 100, so x = 250
	 * gives index 2. There must be at least one child, since the width is divided by the child
	 * count.
	 */
	private int calculateSeletedItem(float x) {
		float avgWidth = this.getWidth() / this.getChildCount();
		int mCurrentSelectedItem = (int) (x / avgWidth);
		return mCurrentSelectedItem;
	}

	/**
	 * Returns false for every position, so onInterceptTouchEvent always takes the
	 * changeStateSelected branch.
	 */
	private boolean isStateChange(int positon) {
		return false;
	}

	private void changeStateUnSelected(int mCurrentSelectedItem) {
		getChildAt(mCurrentSelectedItem).setSelected(false);
		lastSelectedItem = NORMAL_STATE_POSITION;
	}
	
	public void reset(int index) {
		View child = getChildAt(index);
		child.setSelected(false);
	}
	
	public void selected(int index) {
		View child = getChildAt(index);
		child.setSelected(true);
	}
	
	public void resetAll() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(false);
		}
	}

	private void changeStateSelected(int mCurrentSelectedItem) {
		lastSelectedItem = mCurrentSelectedItem;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener is told before lastSelectedItem is updated, and only on ACTION_DOWN, not on
		// move or up.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int mCurrentSelectedItem = calculateSeletedItem(ev.getX());
			if (mOnTabSelectListener != null) {
				mOnTabSelectListener.onSeleted(mCurrentSelectedItem);
			}
			if (isStateChange(mCurrentSelectedItem)) {
				changeStateUnSelected(mCurrentSelectedItem);
			} else {
				changeStateSelected(mCurrentSelectedItem);
			}
		}
		// Returns whatever the superclass returns, so a tap only reports the position and still
		// reaches the tapped child.
		return super.onInterceptTouchEvent(ev);
	}

	public OnTabSelectListener getOnTabSelectListener() {
		return mOnTabSelectListener;
	}

	public void setOnTabSelectListener(OnTabSelectListener mOnTabSelectListener) {
		this.mOnTabSelectListener = mOnTabSelectListener;
	}

}
