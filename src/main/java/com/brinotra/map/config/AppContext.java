/*
 * Holds one shared AppContext with the application Context, plus static settings (MID, app type,
 * mode, language) that choose the server base URL. init sets these values; until it runs, the URL
 * getters use the defaults (app type "1", mode "0") and getContext returns null. The building and
 * map file URLs are built by appending a fixed path to whichever base getUrl picks.
 */
package com.brinotra.map.config;

import android.content.Context;

import com.brinotra.map.util.Common;

public class AppContext {

	static String TAG = "AppContext";

	private static String BRINOTRA_MAP_URL = "http://api.mapvendor.example/";
	private static String TEST_BRINOTRA_MAP_URL = "http://api-t.mapvendor.example/";
	private static String PRE_BRINOTRA_MAP_URL = "http://api-p.mapvendor.example/";
	private static String LONG_FOR_MAP_URL = "http://api.customer-a.example/";
	private static String WS_MAP_URL = "http://api.customer-b.example/";

	private static AppContext instance;

	private Context mContext;

	public static String language = "0";
	public static String Chinese = "1";
	public static String English = "2";

	private static String APP_TYPE = "1";
	private static String MID = "";
	private static String MODE = "0";

	public static String followingSystem = "0";

	/**
	 * The values go into static fields, so a later init on any instance replaces them for all
	 * callers; it also sets the debug flag in Common before logging.
	 */
	public void init(Context context , String mid , String app_type, String mode, boolean isDebug) {
		mContext = context;
		APP_TYPE = app_type ;
		MID = mid ;
		MODE = mode ;
		Common.setDebug(isDebug);
		Common.println(TAG, "MID:" + MID + ":APP_TYPE:" + APP_TYPE + ":MODE:" + MODE + ":isDebug:" + isDebug);
	}

	/**
	 * Defaults app type "1" and mode "0", which getUrl maps to BRINOTRA_MAP_URL.
	 */
	public void init( Context context , String mid , boolean isDebug ) {
		init( context, mid, "1", "0" , isDebug ) ;
	}

	/**
	 * Created lazily under the class lock; creating it does not call init.
	 */
	public synchronized static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}

		return instance;
	}

	public Context getContext() {
		return mContext;
	}

	private static String getUrl() {
		String url = BRINOTRA_MAP_URL;
		Common.println(TAG, "MID:" + MID + ":APP_TYPE:" + APP_TYPE + ":MODE:" + MODE);
		// App type is checked before mode: "77" or "37" select their own URL whatever the mode.
		// Otherwise mode "1" gives the test URL and "2" the PRE URL; mode "0" or any other value
		// stays on BRINOTRA_MAP_URL, e.g. type "1", mode "2" gives PRE_BRINOTRA_MAP_URL.
		if ( APP_TYPE.equals("77"))
			url = LONG_FOR_MAP_URL;
		else 	if ( APP_TYPE.equals("37"))
			url = WS_MAP_URL;
		else 
		if (MODE.equals("0"))
			url = BRINOTRA_MAP_URL;
		else if (MODE.equals("1"))
			url = TEST_BRINOTRA_MAP_URL;
		else if (MODE.equals("2"))
			url = PRE_BRINOTRA_MAP_URL;
		return url;
	}
    private static String K_BUILDING_JSON_URL = "Services/MallFloorPOI" ; //大厦框架地址
    private static String K_MAP_SVG_URL = "map/"; //地图文件地址
	/**
	 * The path is joined directly, relying on each base URL ending in a slash.
	 */
	public static String getBuildingJsonUrl(){
		return  getUrl() + K_BUILDING_JSON_URL;
	}

	public static String getMapSvgUrl() {
		return getUrl() + K_MAP_SVG_URL;
	}

	public void setMid(String mid) {
		MID = mid;
	}
	/**
	 * True only for mode "2", the mode that getUrl maps to PRE_BRINOTRA_MAP_URL.
	 */
	public static boolean getTestMode(){
		if("2".equals(MODE)){
			return true ;
		}
		return false;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		AppContext.language = language;
	}
}
