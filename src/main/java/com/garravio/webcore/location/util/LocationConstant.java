/*
 * Maps mall ids to location-service request URLs and builds map-service URLs from the run mode and
 * the current mid. getLocUrl is a plain map lookup. getBeaconsUrl picks a production or test base
 * URL, then appends the beacon-list path and LocationConfig's mid.
 */
package com.garravio.webcore.location.util;

import java.util.HashMap;

public class LocationConstant {

	public static final String REQUEST_URL_SHHXMKL = "http://192.168.2.51:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_SZCOCOCITY = "http://192.168.8.100:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_QDWXC = "http://10.202.11.203:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_NNHYC = "http://172.16.63.3:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_SHFBJP = "http://192.168.40.11:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_BRINOTRA = "http://192.168.2.51:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_SHLFGC = "http://location-app.example/App/GetMCAppInfo?";
	public static final String REQUEST_URL_ZXTF = "http://192.168.51.26:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_H3C = "http://192.168.51.240:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_WSYM = "http://172.31.195.2:8999/App/GetMCAppInfo?";
	public static final String REQUEST_URL_KSJF = "http://10.93.100.250:8999/App/GetMCAppInfo?";
	public static final String REQUEST_URL_ZJGWY = "http://10.10.10.61:8998/App/GetMCAppInfo?";
	public static final String REQUEST_URL_JZXSJ = "http://172.16.10.12:8998/App/GetMCAppInfo?";

	/**
	 * Several ids share one URL, for example "1", "86" and "132". The map is public and static, so
	 * callers can add or replace entries at runtime.
	 */
	public static HashMap<String, String> midToLocUrl = new HashMap<String, String>();
	static {
		midToLocUrl.put("1", REQUEST_URL_SHHXMKL);
		midToLocUrl.put("66", REQUEST_URL_SHFBJP);
		midToLocUrl.put("78", REQUEST_URL_NNHYC);
		midToLocUrl.put("110", REQUEST_URL_QDWXC);
		midToLocUrl.put("120", REQUEST_URL_SHLFGC);
		midToLocUrl.put("119", REQUEST_URL_SZCOCOCITY);
		midToLocUrl.put("86", REQUEST_URL_SHHXMKL);
		midToLocUrl.put("132", REQUEST_URL_SHHXMKL);
		midToLocUrl.put("146", REQUEST_URL_H3C);
		midToLocUrl.put("109", REQUEST_URL_ZXTF);
		midToLocUrl.put("116", REQUEST_URL_WSYM);
		midToLocUrl.put("151", REQUEST_URL_KSJF);
		midToLocUrl.put("153", REQUEST_URL_ZJGWY);
		midToLocUrl.put("123", REQUEST_URL_JZXSJ);
	}

	public static String getLocUrl(String mid) {
		// Returns null for any mid without an entry.
		return midToLocUrl.get(mid);
	}

	private static String BRINOTRA_MAP_URL = "http://api.map-service.example/";
	private static String TEST_BRINOTRA_MAP_URL = "http://api-t.map-service.example/";

	/**
	 * Copied once, when the class is initialized, so a later LocationConfig.setMode call does not
	 * change the URL chosen here.
	 */
	private static String MODE = LocationConfig.mode;// 0、2 生产环境，1 测试环境

	private static String getUrl() {
		String URL = BRINOTRA_MAP_URL;
		// Only "1" selects the test URL. "0", "2" and any other value fall through to the
		// production default.
		if (MODE.equals("0")) {
			// 生产环境
			URL = BRINOTRA_MAP_URL;
		} else if (MODE.equals("1")) {
			// 测试环境
			URL = TEST_BRINOTRA_MAP_URL;
		} else if (MODE.equals("2")) {
			URL = BRINOTRA_MAP_URL;
		}
		return URL;
	}

	private String getAdsorptionUrl() {
		String URL = "";
		return URL;
	}

	public static String getBeaconsUrl() {
		// Example: with MODE "1" and mid "10187", the result is the test base URL followed by
		// "map/GetBTList?mid=10187".
		return getUrl() + "map/GetBTList?mid=" + LocationConfig.getMid();
	}

}
