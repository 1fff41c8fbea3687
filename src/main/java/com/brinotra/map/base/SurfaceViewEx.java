/*
 * Base surface view that implements SurfaceHolder.Callback and sends each of its three
 * constructors into the subclass hook init(), after the SurfaceView superclass is built.
 */
package com.brinotra.map.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class SurfaceViewEx extends SurfaceView  implements SurfaceHolder.Callback {

	public SurfaceViewEx(Context context) {
		super(context);
		// init() runs while a subclass is still being constructed, so its field initializers have
		// not run yet.
		init();
	}
	public SurfaceViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SurfaceViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Does nothing by default, so overriding it is optional.
	 */
	protected void onDestroy(){};
	/**
	 * 此方法只在构造方法里调用
	 */
	protected abstract void init();
}
