/*
 * Lets one ImageView float over this layout: a finger drags it, a short tap counts as a click, and
 * on release it slides to the nearer side edge. setMoveButton must be called first. The button's
 * touch listener sets canMove, which onInterceptTouchEvent reads on the later move and up events
 * it sees before the button does. Each step calls button.layout and then keepPosition so that a
 * later layout pass keeps the new place, and on release the two handlers carry out the slide.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravio.brinotra.util.Common;

public class MoveableButtonLayout extends RelativeLayout {

	// 触摸坐标
	private int touchX;
	private int touchY;
	private int moveX;
	// 控制圖片移动
	private boolean canMove = false;
	// 请必须注意button的setOnTouchListener的应用不能和setOnClickListener同时应用
	// listener为浮动按钮被点击时接收到的事件
	private OnButtonClickListener listener;
	// 悬浮按钮
	private ImageView button;

	// 定义浮动球的上下左右坐标
	private int mLeft;
	private int mRight;
	private int mTop;
	private int mBottom;
	/**
	 * Makes only the first ACTION_DOWN record the button's bounds.
	 */
	private boolean firstTouch = true;

	/**
	 * Moves the button right 15 px per message, re-posting every 1 ms until its right edge reaches
	 * this layout's right edge; the last step is shortened so it stops exactly there.
	 */
	Handler rightMoveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int rightMax = getWidth() - button.getWidth();
			if (button.getLeft() < rightMax) {
				int moveMax = rightMax - button.getLeft();
				int moveValue = 15;
				if (moveMax < moveValue)
					moveValue = moveMax;

				button.layout(button.getLeft() + moveValue, button.getTop(),
						button.getRight() + moveValue, button.getBottom());
				keepPosition();
				sendEmptyMessageDelayed(0, 1);
			}
		};
	};

	/**
	 * Mirror of rightMoveHandler toward the left edge at 0: from left 40 it steps to 25, then 10,
	 * then 0, and stops.
	 */
	Handler leftMoveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (button.getLeft() > 0) {
				int moveMax = button.getLeft();
				int moveValue = 15;
				if (moveMax < moveValue)
					moveValue = moveMax;

				button.layout(button.getLeft() - moveValue, button.getTop(),
						button.getRight() - moveValue, button.getBottom());
				keepPosition();
				sendEmptyMessageDelayed(0, 1);
			}
		};
	};

	public MoveableButtonLayout(Context context) {
		super(context);
	}

	public MoveableButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveableButtonLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMoveButton(ImageView bt) {
		button = bt;

		// 拦截TOUCH事件，使按钮可以被拖动
		button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs after this layout's onInterceptTouchEvent has seen the ACTION_DOWN, so
				// canMove applies from the first move on; returning true keeps the gesture on the
				// button.
				setCanMove();
				return true;
			}

		});
	}

	private void setCanMove() {
		canMove = true;
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		listener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a button, this layout behaves as a plain RelativeLayout.
		if (button == null) {
			return super.onInterceptTouchEvent(ev);
		} else {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The first bounds are kept for good; the drag keeps the button at their size.
				if (firstTouch) {
					// 获取圖片的上下左右坐标
					mLeft = button.getLeft();
					mTop = button.getTop();
					mRight = button.getRight();
					mBottom = button.getBottom();
					firstTouch = false;
				}

				// These coordinates are in this layout's space, since the event has not yet been
				// passed to the button.
				touchX = (int) ev.getX();
				touchY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// 获取触屏坐标--ACTION_UP
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();
				// A tap needs less than 10 px of movement on both axes; the listener must be set
				// before then, as it is called without a null check.
				if (canMove && Math.abs(upX - touchX) < 10
						&& Math.abs(upY - touchY) < 10
						&& button.getVisibility() == View.VISIBLE) {
					// 移动範圍小於10像素 && 控件可見 = 处理点击事件
					listener.onButtonClick();
				}

				// canMove is cleared so that a later touch elsewhere cannot drag the button; the
				// slide runs after every release, whether tap or drag.
				canMove = false;
				animation();
				break;
			case MotionEvent.ACTION_MOVE:
				if (canMove) {
					// 获取触屏坐标--ACTION_MOVE
					int x = (int) ev.getX();
					int y = (int) ev.getY();

					// 调整圖片的移动坐标位置
					int newLeft = x - (mRight - mLeft) / 2;
					int newTop = y - (mBottom - mTop) / 2;
					int newRight = newLeft + (mRight - mLeft);
					int newBottom = newTop + (mBottom - mTop);

					// 判断四个角是否有一个触碰屏幕边界
					if (newLeft < 0 || newTop < 0 || newRight > getWidth()
							|| newBottom > getHeight())
						;
					else {
						// moveX changes only on accepted steps, and animation uses it to pick a
						// side.
						moveX = x;
						// 根据摁下,移动,抬起动作来调整圖片位置
						button.layout(newLeft, newTop, newRight, newBottom);
						keepPosition();
					}
				}
			}

			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Puts the button's place into its layout params, so that a later layout pass of this layout
	 * leaves it where it was moved to.
	 */
	private void keepPosition() {
		// The new params carry no RelativeLayout rules, so from here on only the margins place the
		// button.
		LayoutParams params = new LayoutParams(button.getWidth(), button.getHeight());
		// RelativeLayout places margins inside its padding, hence the subtraction.
		params.leftMargin = button.getLeft() - getPaddingLeft();
		params.topMargin = button.getTop() - getPaddingTop();
		button.setLayoutParams(params);
	}

	private void animation() {
		// moveX stays 0 until the first accepted step, so a tap before any drag slides left; with
		// a width of 1080, 540 goes left and 541 goes right.
		if (moveX <= getWidth() / 2) {
			leftMoveHandler.sendEmptyMessage(0);
		} else {
			rightMoveHandler.sendEmptyMessage(0);
		}
	}

	public interface OnButtonClickListener {
		/** 悬浮按鈕被点击时= 回呼 **/
		public abstract void onButtonClick();
	}
}
