/*
 * Process-wide settings object, created lazily and shared by the engine. Values stay null, 0 or
 * false until the app sets them, and BrinotraLocMgr and WifiLocUtil read getContext() from it.
 */
package com.brivono.sdk.config;

import android.content.Context;

/**
 * The engine's settings, set by the app before it starts the engine: context, mall id, mode,
 * the building's angle to north and the debug switch.
 */
public class BrinotraLocationConfig {
	private static BrinotraLocationConfig instance;

	private Context context;
	private String mid;
	/** "0" the live servers, "1" the test servers, "2" live */
	public static String mode = "0";
	private double angle;
	private boolean debug;

	/**
	 * synchronized so concurrent first calls get the same instance.
	 */
	public static synchronized BrinotraLocationConfig getInstance() {
		if (instance == null) {
			instance = new BrinotraLocationConfig();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * mode is static, so setting it through the instance changes it for every reader of
	 * BrinotraLocationConfig.mode.
	 */
	public void setMode(String mode) {
		BrinotraLocationConfig.mode = mode;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
