/*
 * Holds mall and project settings as string preferences: a mall name, an app config, three ids,
 * the current city and a first-launch marker. Every getter maps a missing value to an empty
 * string. The three id setters check their input with Common.isNumeric and, when it fails, log a
 * warning and keep the previous value. The other setters write whatever they receive.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.util.Common;

public class MallData {
	private static String mallname = "MallData_mall_name";
	private static String  app_config = "MallData_app_config";
	private static String mid = "MallData_mian_mall_id";
	// 项目配置id
	private static String pjcid = "MallData_project_config_id";
	// 项目id
	private static String projectappid = "MallData_project_id";
	// 当前城市名称
	private static String city = "MallData_city";
	
	/**
	 * Stored as a string, not a Boolean, so getFrist returns "" until setFrist has written
	 * something.
	 */
	private static String frist_open_app = "MallData_frist_open_app";

	public static String getMallName(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(mallname);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setMallName(Context context, String mallname) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MallData.mallname, mallname);
	}

	public static String getAppConfig(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(app_config);
		if (data == null) {
			return "";
		}
		return data;
	}
	
	public static void setAppConfig(Context context, String appConfig) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MallData.app_config, appConfig);
	}

	public static String getMid(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(mid);	
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setMid(Context context, String mid) {
		// An empty id only triggers a warning here; whether it is then stored depends on the
		// Common.isNumeric result below.
		if(TextUtils.isEmpty(mid)){
			Common.println("警告:","设置mid为空");
		}
		// When Common.isNumeric rejects the value, the method returns before writing, so the
		// previously saved mid stays in place and callers get no signal beyond the log.
		if(!Common.isNumeric(mid)){
			Common.println("警告:","mid不是int类型");
			return;
		}
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MallData.mid, mid);
	}

	public static String getProjectConfigId(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(pjcid);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setProjectConfigId(Context context, String projectConfigId) {
		// Same checks as setMid: empty input is only logged, and a value failing Common.isNumeric
		// is dropped without touching the stored id.
		if(TextUtils.isEmpty(projectConfigId)){
			Common.println("警告:","设置projectConfigId为空");
		}
		if(!Common.isNumeric(projectConfigId)){
			Common.println("警告:","projectConfigId不是int类型");
			return;
		}
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MallData.pjcid, projectConfigId);
	}

	public static String getProjectAppId(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(projectappid);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setProjectAppId(Context context, String projectID) {
		// Checked like the other id setters; a rejected projectID never reaches storage.
		if(TextUtils.isEmpty(projectID)){
			Common.println("警告:","设置appid为空");
		}
		if(!Common.isNumeric(projectID)){
			Common.println("警告:","appid不是int类型");
			return;
		}
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				MallData.projectappid, projectID);
	}
	//获取当前城市
	public static String getCity(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(city);	
		if (data == null) {
			return "";
		}
		return data;
	}
	//设置当前城市
	public static void setCity(Context context, String city) {
		
		// No checks here: any string, including an empty one, replaces the stored city.
		SharedPreferencesData.getInstance(context).setSharedPreferences(MallData.city, city);
	}
	
	//获取是否第一次安装过app
	public static String getFrist(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(frist_open_app);
		if (data == null) {
			return "";
		}
		return data;
	}
	
	//第一次安装过app
	public static void setFrist(Context context, String city) {
		// The parameter named city carries the first-launch marker; any non-empty string written
		// here makes getFrist stop returning "".
		SharedPreferencesData.getInstance(context).setSharedPreferences(MallData.frist_open_app, city);
	}
}
