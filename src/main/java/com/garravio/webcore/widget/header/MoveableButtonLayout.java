package com.garravio.webcore.widget.header;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravio.webcore.util.Common;

/**
 * Lets a child ImageView be dragged inside this layout and, on release, slide it to the nearer
 * horizontal edge; a release within 10px of the press counts as a click.
 */
public class MoveableButtonLayout extends RelativeLayout{
	
	/**
	 * 按钮
	 */
	private ImageView button;
	
	/**
	 * 按钮开始移动
	 */
	private boolean canMove = false;
	
	/**
	 * 是否首次触屏，首次触屏时记录按钮初始位置
	 */
	private boolean firstTouch = true;
	
	private int mTop,mBottom,mLeft,mRight;
	
	/**
	 * 按钮点击监听
	 */
	private OnButtonClickListener listener;
	
	/**
	 * 点击时候X y 坐标
	 */
	private int touchX ,touchY;
	
	/**
	 * MOVE后X坐标，计算手指抬起时候按钮移动方向是 靠左还是靠右
	 */
	private int moveX;
	
	/**
	 * 手指抬起时候动画运行handler  运行条件 moveX>getWidth()/2,
	 */
	Handler rightMoveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Target left edge is this layout's width minus the button's width, so the button
			// ends flush with the layout's right edge.
			int rightWidth = getWidth()-button.getWidth();
			if (button.getLeft()<rightWidth) {
				int speed = rightWidth-button.getLeft();
				// Steps are capped at 15px and sent every 1ms until the target is reached; e.g.
				// 40px left to go gives moves of 15, 15 and 10.
				if (speed>=15) {
					speed = 15;
				}
				button.layout(button.getLeft()+speed, button.getTop(), button.getRight()+speed, button.getBottom());
				keepPosition();
				sendEmptyMessageDelayed(0, 1);
			}
		}
	};
	/**
	 * 手指抬起时候动画运行handler  运行条件 moveX<=getWidth()/2,
	 */
	Handler leftMoveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (button.getLeft()>0) {
				int speed = 15;
				// The last step is shortened so the button stops exactly at 0 rather than going
				// negative.
				if (button.getLeft()<15) {
					speed= button.getLeft();
				}
				button.layout(button.getLeft()-speed, button.getTop(), button.getRight()-speed, button.getBottom());
				keepPosition();
				sendEmptyMessageDelayed(0, 1);
			}
		}
	};
	
	public MoveableButtonLayout(Context context) {
		super(context);
		
	}
	
	public MoveableButtonLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public MoveableButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 需要移动的按钮
	 */
	public void setMoveButton(ImageView moveButton){
		button = moveButton;
		// Returning true consumes touches on the button, and the parent's intercept still sees
		// them first, marking a drag as started.
		button.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MoveableButtonLayout.this.setCanMove();
				return true;
			}
		});
		
	}
	
	private void setCanMove(){
		canMove = true;
	}
	
	public void setOnButtonClickListener(OnButtonClickListener li){
		listener = li;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (button==null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The first layout bounds are kept for later drags, which keep the button at their size.
			if (firstTouch) {
				mLeft = button.getLeft();
			    mTop = button.getTop();
			    mRight = button.getRight();
			    mBottom = button.getBottom();
			    firstTouch = false;
			}
		    touchX = (int)ev.getX();
			touchY = (int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (canMove) {
				int x = (int)ev.getX();
		        int y = (int)ev.getY();
		    	// Centers the button on the finger using its original width and height.
		    	int left = x-(mRight-mLeft)/2;
		        int top = y-(mBottom-mTop)/2;
		        int right = left+(mRight-mLeft);
		        int bottom = top+(mBottom-mTop);
		        // Moves that would push any edge outside this layout are ignored, so the button
		        // stays at its last valid position.
		        if (left>=0&&top>=0&&right<=getWidth()&&bottom<=getHeight()) {
		        	moveX = x;
		            button.layout(left, top, right, bottom);
		            keepPosition();
				}
				
			}
			break;
		case MotionEvent.ACTION_UP:
			int x = (int)ev.getX();
	        int y = (int)ev.getY();
	        if (canMove) {
	        	int problem = 10;
				if (Math.abs(x-touchX)<problem&&Math.abs(y-touchY)<problem) {
					if (button.getVisibility()==VISIBLE) {
						// listener must be set before a tap, or this throws.
						listener.onButtonClick();
					}
				}
			}
			canMove = false;
			// Runs after every release, even a tap, so the button returns to an edge; a tap with
			// no drag uses the last moveX.
			animation();
			break;

		default:
			break;
		}
		
		// Never intercepts, so children still receive the events this method only watches.
		return super.onInterceptTouchEvent(ev);
	}
	
	
	/**
	 * Puts the button's place into its layout params, so that a later layout pass of this layout
	 * leaves it where it was moved to.
	 */
	private void keepPosition(){
		LayoutParams params = new LayoutParams(button.getWidth(), button.getHeight());
		params.leftMargin = button.getLeft()-getPaddingLeft();
		params.topMargin = button.getTop()-getPaddingTop();
		button.setLayoutParams(params);
	}
	
	private void animation(){
		if (moveX<=getWidth()/2) {
			leftMoveHandler.sendEmptyMessage(0);
		}else{
			rightMoveHandler.sendEmptyMessage(0);
		}
	}
	
	
	
	public interface OnButtonClickListener{
		void onButtonClick();
	}

}
