/*
 * Holds build flags, environment codes and the endpoint URLs of the app, and tells whether a host
 * is on a stored whitelist. Most URLs are built once by static initializers from getHttp, a host
 * prefix and the suffix from getApiType, which reads the stored environment choice through
 * ChangeApiData. The suffix is therefore fixed when the class first loads, and changing the stored
 * choice later does not change the final fields. Those initializers call
 * BrinotraApplication.getInstance().getApplicationContext(), so the application instance must
 * already exist when this class is first touched.
 */
package com.garravio.webcore.util;

import android.text.TextUtils;

import com.garravio.webcore.BrinotraApplication;
import com.garravio.webcore.R;
import com.garravio.brinotra.data.ChangeApiData;
import com.garravio.brinotra.data.WhiteUrlData;

import org.json.JSONArray;
import org.json.JSONException;

public class Constant {
	/**
	 * DEBUG is a compile-time false; LOG, LOC_LOG and CrashHandler.DEBUG all copy it.
	 */
	public static final boolean DEBUG = false;
	public static final String CSRC_ANDROID = "1";
	public static final String SRC_ANDROID = "1";
	public static final String SRC_HTML = "3";
	/**
	 * These three codes are the same strings that getApi compares against the stored choice: "0"
	 * formal, "1" test, "2" pre-release.
	 */
	public static final String API_TEST = "1";
	public static final String API_PRE_RELEASE = "2";
	public static final String API_FORMAL = "0";
	public static final String USER_IF_LINE = "http://10.5.4.11:8888/ifOnline.html";//联网点击链接
	public static final String BING = "http://10.5.4.11:8888/bindOnline.html";//设置默认mid
	public static final String CANCEL = "http://10.5.4.11:8888/appOffLine.html";//下线链接
	public static final String AUTH = "http://10.5.4.11:8888/code.html";//电信联网授权页面
	public static final String UPLOAD_MAC = "http://www.baidu.com?isAppClient=1";

	public static final boolean LOG = DEBUG;
	public static final boolean LOC_LOG = DEBUG;
	public static final String PSRC_ADNROID = "1";
	public static final String PSRC_HTML = "3";

	//二维码url
	public static final String JD_QR_CODE = getHttp() + "m" + getApiType() + ".retail-platform.example/api/custom/Custom/GetScanUrl";

	/** 轨迹接口地址 */
	// 上线
	public static final String TRACK_URL = getTrack();
	//活动轨迹
	public static final String UPLOAD_ACTIVITY = TRACK_URL + "TrackPageview";
	//点击事件轨迹
	public static final String UPLOAD_ACTION = TRACK_URL + "trackevent";
	//错误日志上传地址
	public static final String OPEN_API_ERROR = "https://openapi.retail-platform.example/app/LogSystemError";
	//有赞商品配置信息获取地址
	public static final String YOUZAN_GET_CONFIG = getHttp() + "m" + getApiType() + ".retail-platform.example/api/custom/youzan/YZConfig";
	//有赞登录
	public static final String YOUZAN_LOGIN = getHttp() + "m" + getApiType() + ".retail-platform.example/api/custom/youzan/login";
	//有赞登出
	public static final String YOUZAN_LOGOUT = getHttp() + "m" + getApiType() + ".retail-platform.example/api/custom/youzan/logout";
	//获取应用初始化信息
	public static String GET_APP_CONFIG = getHttp() + "res" + getApiType() + ".retail-static.example/nativeapp/custom" + getApiType() + "/pa_" + BrinotraApplication.getInstance().getApplicationContext().getResources().getString(R.string.project_app_id) + "/appconfig.json";
	//获取应用白名单
	public static String GET_WHITE_LIST = getHttp() + "res" + getApiType() + ".retail-static.example/nativeapp/custom" + getApiType() + "/whitelist.json";
	//获取应用初始化原生菜单相关数据
	public static String GET_TAB_CONFIG = getHttp() + "res" + getApiType() + ".retail-static.example/nativeapp/custom" + getApiType() + "/pa_" + BrinotraApplication.getInstance().getApplicationContext().getResources().getString(R.string.project_app_id) + "/TabHeaderConfig.json";
	//应用更新接口地址
	public static String UPDATE_APP = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/APP/GetAppVersion";
	//商场ID列表接口
	public static final String MALL_LIST_URL = getHttp() + "m" + getApiType() +".retail-platform.example/a/home/mid/mall/list";
	//上传友盟token的接口
	public static final String ADD_UMENG_PUSH_CONFIG = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/APP/SetPushMsgConsumer";
	//获取未读消息数量
	public static final String ADD_GET_UNREADER_COUNT = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/APP/GetUnReaderCount";
	//阅读某条消息
	public static final String ADD_READ_MESSAGE = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/APP/ReadMessage";
	//获取广告列表
	public static final String GET_ADLIST = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/APP/GetAPPAdvertisement";
	//获取商场列表
	public static final String GET_MALL_LIST = getHttp() + "m" + getApiType() +".retail-platform.example/api/home/Mall/GetListByMallID";

	/** 轨迹配置地址 */
	private static final String BRINOTRA_TRACK_URL = "https://track.retail-platform.example/api/";
	//切换接口环境地址
	public static final String CHANGE_API = "https://api.retail-platform.example/Mall/ChangeApi";

	/**
	 * Reads the whitelist JSON array stored through WhiteUrlData, where each element carries a
	 * "url" host, and reduces the argument with Common.getHost before comparing. An empty or
	 * unparseable list gives false.
	 */
	public static boolean getUrlWhiteList(String host){
		String list = WhiteUrlData.getWhiteConfigs(BrinotraApplication.getInstance().getApplicationContext());
		if (!TextUtils.isEmpty(list)){
			try {
				JSONArray jsonArray = new JSONArray(list);
				for (int i = 0; i < jsonArray.length(); i++){
					String whiteHost = jsonArray.optJSONObject(i).optString("url");
					String urlHost = Common.getHost(host);
					// A host matches an entry exactly or as a dotted subdomain. For the entry
					// "example.com", the suffix checked is ".example.com", so "a.example.com"
					// matches but "badexample.com" does not. An entry that already starts with "."
					// is used as the suffix unchanged.
					if (!TextUtils.isEmpty(whiteHost) && (urlHost.equals(whiteHost) || urlHost.endsWith(whiteHost.startsWith(".") ? whiteHost : "." + whiteHost))){
						return true;
					}
				}
			} catch (JSONException e) {
				// A parse error is only logged and the method falls through to false. A match
				// found before the bad element has already returned true.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * The stored code maps to the constant with the same value. An empty code or any code outside
	 * "0", "1" or "2" falls back to API_FORMAL.
	 */
	public static String getApi(){
		String api = ChangeApiData.getChangeApi(BrinotraApplication.getInstance().getApplicationContext());
		if(TextUtils.isEmpty(api)){
			return API_FORMAL;
		}else{
			if(api.equals("0")){
				return API_FORMAL;
			}else if(api.equals("1")){
				return API_TEST;
			}else if(api.equals("2")){
				return API_PRE_RELEASE;
			}else{
				return API_FORMAL;
			}
		}
	}
	
	/**
	 * Gives the same mapping as getApiType: "1" becomes "-t", "2" becomes "-p", and everything
	 * else becomes the empty suffix of the formal environment.
	 */
	public static String getApiString(){
		String api = ChangeApiData.getChangeApi(BrinotraApplication.getInstance().getApplicationContext());
		if(TextUtils.isEmpty(api)){
			return "";
		}else{
			if(api.equals("0")){
				return "";
			}else if(api.equals("1")){
				return "-t";
			}else if(api.equals("2")){
				return "-p";
			}else{
				return "";
			}
		}
	}
	
	/**
	 * The suffix is inserted right after the host prefix. For example, a stored "1" turns
	 * UPDATE_APP's host into "m-t.retail-platform.example", while "0" or no value leaves it as
	 * "m.retail-platform.example".
	 */
	public static String getApiType(){
		String api = ChangeApiData.getChangeApi(BrinotraApplication.getInstance().getApplicationContext());
		if (TextUtils.isEmpty(api)) {
			return "";
		}else if(api.equals("0")){
			return "";
		}else if(api.equals("1")){
			return "-t";
		}else if(api.equals("2")){
			return "-p";
		}else{
			return "";
		}
	}
	
	/**
	 * Every URL assembled in this class goes through this scheme.
	 */
	private static String getHttp(){
		return "https://";
	}
	
	
	/**
	 * BRINOTRA_TRACK_URL is a compile-time constant, so it is already set when TRACK_URL's
	 * initializer calls this method, even though it is declared later. A non-constant field here
	 * would still be null at that point, and TRACK_URL would start with "null".
	 */
	private static String getTrack(){
		return BRINOTRA_TRACK_URL;
	}
}
