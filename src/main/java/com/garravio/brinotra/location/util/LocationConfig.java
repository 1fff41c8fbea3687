package com.garravio.brinotra.location.util;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.location.garvotro.GarvotroLocMgr;

public final class LocationConfig {

	/**
	 * Placeholder value; setAPP_KEY must be called before the key is used.
	 */
	private static String APP_KEY = "YOUR_APP_KEY";
	private static int CONSUMER_ID = 0;
	public static int AppId = 0;
	private static Context context;
	private static String mid = "";
	/**
	 * -1 means no heading has been set yet.
	 */
	private static double angle = -1;
	public static String AppName = "garvotro";
	public static String AppDirName = "garvotro";
	public static String AppDbName = "garvotro";

	/**
	 * "0" and "2" select production and "1" selects test; LocationConstant copies this once at
	 * class load.
	 */
	public static String mode = "0";// 0、2 生产环境，1 测试环境

	public static int getCONSUMER_ID() {
		return CONSUMER_ID;
	}

	public static void setCONSUMER_ID(int consumerId) {
		CONSUMER_ID = consumerId;
	}

	public static String getAPP_KEY() {
		return APP_KEY;
	}

	public static void setAPP_KEY(String appKey) {
		APP_KEY = appKey;
	}

	public static Context getContext() {

		return context;
	}

	public static void setContext(Context context) {

		LocationConfig.context = context;
	}

	public static String getMid() {
		return mid;
	}

	public static void setMid(String mid) {
		LocationConfig.mid = mid;
	}

	/**
	 * @Title: getAngle
	 * @Description: 获取方向
	 * @return double 返回类型
	 */
	public static double getAngle() {
		return angle;
	}

	public static void setMode(String mode) {
		LocationConfig.mode = mode;
	}

	/**
	 * @Title: setAngle
	 * @Description: 设置方向
	 * @param @param
	 *            angle
	 * @return void 返回类型
	 */
	public static void setAngle(double angle) {

		LocationConfig.angle = angle;
		// Each set is also pushed to the GarvotroLocMgr singleton.
		GarvotroLocMgr.getInstance().setHeading(angle);

	}

	public static void init(int AppId, String AppName) {
		LocationConfig.AppId = AppId;
		// An empty name keeps the "garvotro" defaults for all three names.
		if (!TextUtils.isEmpty(AppName)) {
			LocationConfig.AppName = AppName;
			LocationConfig.AppDirName = AppName;
			LocationConfig.AppDbName = AppName;
		}

	}

}
