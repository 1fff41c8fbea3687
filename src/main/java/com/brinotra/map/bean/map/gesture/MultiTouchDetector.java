/*
 * Turns two-finger touches into zoom callbacks on the listener given at construction. The
 * constructor checks once, by reflection, that MotionEvent has the pointer methods needed; if not,
 * onTouchEvent declines every event. A flag records whether a two-finger gesture is under way, so
 * move and end callbacks fire only after a start. When fewer than two pointers remain, an active
 * gesture is ended with the argument-free end callback.
 */
package com.brinotra.map.bean.map.gesture;

import android.view.MotionEvent;

import com.brinotra.map.interfaces.OnZoomChangedListener;
import com.garvotro.loc.util.LogMgr;

import java.lang.reflect.Method;

public class MultiTouchDetector {
	private static final String TAG = MultiTouchDetector.class.getSimpleName();
	
	private final OnZoomChangedListener mListener;
	
	private boolean mInMultiTouchMode = false;
	
	private boolean mMultiTouchAPISupported = false;
	
	public MultiTouchDetector(OnZoomChangedListener listener) {
		mListener = listener;
		
		checkAPISupport();
	}
	
	/**
	 * Walks MotionEvent's public methods and counts matches. getPointerCount matches by name
	 * alone, while getPointerId, getX and getY must take a single int, so the argument-free getX()
	 * and getY() are not counted.
	 */
	private void checkAPISupport() {
		try {
			Method[] methods = MotionEvent.class.getMethods();
			
			int numAPIs = 0;
			
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				
				String methodName = method.getName();
				Class[] paramTypes = method.getParameterTypes();
				
				if (methodName.equals("getPointerCount")) {
					numAPIs++;
				} else if (methodName.equals("getPointerId")
						&& paramTypes.length == 1 && paramTypes[0] == int.class) {
					numAPIs++;
				} else if (methodName.equals("getX")
						&& paramTypes.length == 1 && paramTypes[0] == int.class) {
					numAPIs++;
				} else if (methodName.equals("getY")
						&& paramTypes.length == 1 && paramTypes[0] == int.class) {
					numAPIs++;
				}
			}
			
			// Each required method adds one when found, so if any is absent the count stays below
			// 4 and support stays off.
			mMultiTouchAPISupported = numAPIs == 4;
		} catch (Exception e) {
			mMultiTouchAPISupported = false;
		}
	}
	
	public boolean isInMultiTouchMode() {
		return mInMultiTouchMode;
	}
	
	public boolean isMultiTouchSupported() {
		return mMultiTouchAPISupported;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (!isMultiTouchSupported()) {
			return false;
		}
		
		try {
			int pointerCount = event.getPointerCount();
			
			// With one pointer left there is no second coordinate pair, so the gesture ends
			// through the argument-free callback; the event is consumed only if a gesture was
			// active.
			if (pointerCount < 2) {
				// Not two points detected.
				if (mInMultiTouchMode) {
					mListener.onZoomEnded();
					
					mInMultiTouchMode = false;
					
					return true;
				} else {
					return false;
				}
			}
			
			// Gets the masked (not specific to a pointer) action.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			
			// Only pointer indexes 0 and 1 are read; any further pointers are ignored.
			float x_0 = event.getX(0);
			float x_1 = event.getX(1);
			float y_0 = event.getY(0);
			float y_1 = event.getY(1);
			
			switch (action) {
			case MotionEvent.ACTION_POINTER_1_DOWN:
				mListener.onZoomStarted(x_0, y_0, x_1, y_1);
				
				mInMultiTouchMode = true;
				
				break;
			case MotionEvent.ACTION_MOVE:
				if (mInMultiTouchMode) {
					mListener.onZooming(x_0, y_0, x_1, y_1);
				}
				
				break;
			case MotionEvent.ACTION_POINTER_1_UP:
				if (mInMultiTouchMode) {
					mListener.onZoomEnded(x_0, y_0, x_1, y_1);
					
					mInMultiTouchMode = false;
				}
				
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			// Any failure is logged and the event declined, and mInMultiTouchMode keeps its value.
			LogMgr.e(TAG, "onTouchEvent", e);
			
			return false;
		}
		
		// Every event with two or more pointers is consumed, including actions that fall to the
		// default branch.
		return true;
	}
	
}
