/*
 * Gathers the server addresses the app talks to as string fields, most of them a root plus an
 * endpoint path, all computed once when the class is first touched. A stored API choice read
 * through ChangeApiData ("0" formal, "1" test, "2" pre-release, anything else treated as formal)
 * and the mall identity from Common.getMid and Common.checkMall decide which root each family of
 * services uses. The endpoint fields then append their paths to those roots. Because those fields
 * are static and final, they keep the choice seen at initialization, while the public methods read
 * the stored choice again on every call. A separate check decides whether a URL's host belongs to
 * a stored or built-in set of domains, matching whole names or their subdomains.
 */
package com.garravio.brinotra.util;

import java.util.Locale;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.data.ChangeApiData;
import com.garravio.brinotra.data.WhiteConfigsData;

/**
 * Every static field is set during class initialization in the order written, so the first access
 * to any member runs all the root lookups at once. Those lookups call
 * BrinotraApplication.getInstance() and read ChangeApiData, Common and string resources, so the
 * application instance must already be in place; a null instance would throw during initialization
 * and leave the class unusable for the rest of the process.
 */
public class Constant {
	/**
	 * All three flags are compile-time constants, so their value is copied into every class that
	 * reads them; changing one takes effect only after those classes are recompiled as well.
	 */
	public static final boolean DEBUG = false;// 发布时记得更换
	public static final boolean LOG = false;// 打印调试开关
	public static final boolean LOC_LOG = false; // 定位日志开关

	/**
	 * These are the only values getApi returns. The stored choice uses the same strings, so getApi
	 * maps "0", "1" and "2" onto these fields and treats an empty, null or unrecognised value as
	 * API_FORMAL.
	 */
	public static final String API_FORMAL = "0";// 正式的api
	/**
	 * Under this choice every root method returns its test root whatever the mall, and getApiType
	 * and getApiString turn it into the "-t" host suffix.
	 */
	public static final String API_TEST = "1";// 测试的api
	/**
	 * Under this choice the root methods return their PRE_RELEASE_ constants and the host suffix
	 * becomes "-p"; several of those constants hold the same address as the formal one, so some
	 * services do not change with this choice.
	 */
	public static final String API_PRE_RELEASE = "2";// 预发布的api

	/**
	 * The three kinds share the same code per client, "1" for Android and "3" for HTML, so the
	 * kind cannot be told from the value; callers pick the field by name.
	 */
	public static final String CSRC_ANDROID = "1";
	public static final String PSRC_ADNROID = "1";
	public static final String SRC_ANDROID = "1";
	public static final String CSRC_HTML = "3";
	public static final String PSRC_HTML = "3";
	public static final String SRC_HTML = "3";

	public static final String HX_USER_PASSWORD = "YOUR_HX_PASSWORD";
	/**
	 * These two hold short codes, not addresses, despite their names.
	 */
	public static final String HTTPS_URL = "3";
	public static final String HTTP_URL = "4";

	// The mall Wi-Fi portals stand on the mall's own network; a run elsewhere points them at its own
	// stand-in with the settings (system properties) brinotra.wifiPortal and brinotra.jrjPortal.
	private static final String WIFI_PORTAL = System.getProperty("brinotra.wifiPortal", "http://10.5.4.11:8888/");
	/**
	 * Read once, during class initialization, like WIFI_PORTAL; changing the system property
	 * afterwards does not alter JRJ_AUTH, which is built from it on the following lines.
	 */
	private static final String JRJ_PORTAL = System.getProperty("brinotra.jrjPortal", "http://10.0.0.10:8081/");
	/**
	 * Page names are appended straight after the portal root, so a root given through the property
	 * needs its trailing slash; without it the port and file name would run together into one path
	 * segment.
	 */
	public static final String AUTH = WIFI_PORTAL + "code.html";
	public static final String BING = WIFI_PORTAL + "bindOnline.html";
	public static final String CANCEL = WIFI_PORTAL + "appOffLine.html";
	public static final String USER_IF_LINE = WIFI_PORTAL + "ifOnline.html";
	/**
	 * Built on JRJ_PORTAL rather than WIFI_PORTAL, so the two portal hosts can be set
	 * independently through their separate properties.
	 */
	public static final String JRJ_AUTH = JRJ_PORTAL + "BjjrjPort/BjjrjApp";

	public static final String COMMENT_IMG_NAME = "weibo.jpg";
	/**
	 * A path fragment with a leading slash and no host; nothing in this class joins it to a root.
	 */
	public static final String COMMENT_IMG_URL = "/Brinotra/img";
	public static final String UPLOAD_FOLDER = "mc";

	/**
	 * A fixed string with a query flag already attached; it follows neither the API choice nor the
	 * mall.
	 */
	public static final String UPLOAD_MAC = "http://www.baidu.com?isAppClient=1";// 用来上传mac地址的网址

	/**
	 * Scheme prefix for the bare host names used in GET_APP_CONFIG and the two reservation-page
	 * methods. GET_APP_CONFIG calls getApiType twice, so the suffix lands both in the host and in
	 * the path: stored "1" gives "res-t" and "custom-t", stored "0" or nothing gives plain "res"
	 * and "custom". It also reads project_app_id from resources during class initialization.
	 */
	private static final String HTTP = "http://";
	// 应用配置（商场的WiFi名称等）
	public static final String GET_APP_CONFIG = HTTP + "res" + getApiType() + ".retail-static.example/nativeapp/custom" + getApiType() + "/pa_"
			+ BrinotraApplication.getInstance().getString(com.garravio.brinotra.R.string.project_app_id) + "/appconfig.json";
	private static final String HOST = "api.platform.example/";
	/**
	 * getHost returns this for every choice other than formal and test; getApi itself yields only
	 * the three codes, so in practice that means pre-release.
	 */
	private static final String PRE_HOST = "api-p.platform.example/";// 预发布
	private static final String TEST_HOST = "api-t.platform.example/";
	/**
	 * getUrl returns this only for the formal choice and a mall matched by none of its special
	 * cases; test and pre-release always get the two roots that follow, whatever the mall.
	 */
	private static final String BRINOTRA_URL = "http://api.platform.example/";
	/**
	 * Pre-release main API root, returned by getUrl for every mall under that choice.
	 */
	private static final String PRE_RELEASE_BRINOTRA_URL = "http://api-p.platform.example/";// 预发布
	private static final String TEST_BRINOTRA_HTTP_URL = "http://api-t.platform.example/";
	/**
	 * getTrack returns this for every API choice when the mall matches neither of its special
	 * cases, because the track root depends only on the mall.
	 */
	private static final String BRINOTRA_TRACK_URL = "http://track.platform.example/api/";
	/**
	 * Public and without scheme, unlike the private roots around it; nothing in this class adds a
	 * prefix to it.
	 */
	public static final String IMAGE_HOST = "i1.platform.example/";
	/**
	 * getUploadUrl returns this unless Common.getMid gives "77"; the upload root does not follow
	 * the API choice at all.
	 */
	private static final String UPLOAD_URL = "http://upload.platform.example/";
	/**
	 * Chosen by getUploadUrl for mid "77" and for no other case.
	 */
	private static final String UPLOAD_YINZUO_URL = "http://upload.plaza.example/";
	/**
	 * GIS roots picked by getGisUrl under the formal choice: LOC_LONGFOR_URL when checkMall gives
	 * 77, LOC_YINZUO_URL when mid is "77", LOC_WUSHANG_URL when checkMall gives 37,
	 * LOC_BRINOTRA_URL otherwise, tested in that order.
	 */
	private static final String LOC_LONGFOR_URL = "http://gis.estate.example/";
	private static final String LOC_WUSHANG_URL = "http://gis.app.retailer.example/";
	private static final String LOC_BRINOTRA_URL = "http://gisapi.platform.example/";
	private static final String LOC_YINZUO_URL = "http://zygis.plaza.example/";
	/**
	 * Same address as LOC_BRINOTRA_URL, so under the pre-release choice GIS calls reach the formal
	 * default GIS root.
	 */
	private static final String PRE_RELEASE_LOC_BRINOTRA_URL = "http://gisapi.platform.example/";
	/**
	 * Test GIS root; getGisUrl returns it for the test choice whatever the mall.
	 */
	private static final String TEST_LOC_BRINOTRA_URL = "http://gisapi-t.platform.example/";

	/**
	 * Template roots picked by getLappUrl with the same precedence as getUrl; the fields from
	 * APP_TEMPLATE through APP_LAPP_URL append their paths to the result.
	 */
	private static final String LAPP_BRINOTRA_URL = "http://lapp.platform.example/";
	private static final String LAPP_YINZUO_URL = "http://zylapp.plaza.example/";
	/**
	 * The pre-release and test template roots differ from LAPP_BRINOTRA_URL only by the "-p" or
	 * "-t" host suffix, the same suffix getApiType inserts into CDPGC_COMING_SOON_YRL, so the two
	 * ways of building a template address agree.
	 */
	private static final String PRE_RELEASE_LAPP_BRINOTRA_URL = "http://lapp-p.platform.example/";
	private static final String TEST_LAPP_BRINOTRA_HTTP_URL = "http://lapp-t.platform.example/";
	private static final String URL = "http://h5game.platform.example/";
	/**
	 * Game roots chosen by getGameUrl. This family has no per-mall variant, and the pre-release
	 * constant on the next line holds the same address as the formal one.
	 */
	private static final String GAME_BRINOTRA_URL = "http://lottery2.lapp.platform.example/api/";
	private static final String PRE_RELEASE_GAME_BRINOTRA_URL = "http://lottery2.lapp.platform.example/api/";
	private static final String TEST_GAME_BRINOTRA_URL = "http://lottery2.lapp-t.platform.example/api/";

	/**
	 * Webview roots chosen by getWebviewUrl. The test and pre-release constants below hold the
	 * same address as WEBVIEW_BRINOTRA_URL, so outside the formal choice every mall gets that
	 * root.
	 */
	private static final String WEBVIEW_BRINOTRA_URL = "http://m.platform.example/";
	private static final String WEBVIEW_WUSHANG_URL = "http://m.app.retailer.example/";
	private static final String WEBVIEW_YINZUO_URL = "http://zym.plaza.example/";
	private static final String PRE_RELEASE_WEBVIEW_BRINOTRA_URL = "http://m.platform.example/";
	private static final String TEST_WEBVIEW_BRINOTRA_URL = "http://m.platform.example/";

	/**
	 * Per-mall API roots, returned by getUrl only under the formal choice: LONGFOR_URL when
	 * checkMall gives 77, YINZUO_URL when mid is "77", WUSHANG_URL when checkMall gives 37.
	 */
	private static final String WUSHANG_URL = "http://api.app.retailer.example/";
	/**
	 * Track roots picked by getTrack regardless of API choice; the mid "77" test runs before the
	 * checkMall 37 test.
	 */
	private static final String WUSHANG_TRACK_URL = "http://track.app.retailer.example/api/";
	private static final String YINZUO_URL = "http://zyapi.plaza.example/";
	private static final String YINZUO_TRACK_URL = "http://zytrack.plaza.example/api/";
	private static final String LONGFOR_URL = "http://api.estate.example/";
	/**
	 * Template roots paired with LONGFOR_URL and WUSHANG_URL, picked by getLappUrl under the same
	 * conditions as their API counterparts.
	 */
	private static final String LAPP_LONGFOR_URL = "http://lapp.estate.example/";
	private static final String LAPP_WUSHANG_URL = "http://app.app.retailer.example/";

	/**
	 * The root fields are computed once, here, and keep that value for the life of the process; if
	 * the stored API choice changes later, only code that calls the methods again sees it. This
	 * one takes UPLOAD_YINZUO_URL for mid "77" and UPLOAD_URL otherwise.
	 */
	public static final String BRINOTRA_UPLOAD_ROOT_URL = getUploadUrl();
	/**
	 * Root for nearly every endpoint field below. Each root ends in a slash, which is why the
	 * appended paths start without one.
	 */
	public static final String BRINOTRA_WEB_ROOT_URL = getUrl();
	/**
	 * Root for GET_GAME_TICKET_DATA; it depends only on the API choice.
	 */
	public static final String BRINOTRA_WEB_ROOT_GAME_URL = getGameUrl();
	/**
	 * Root for ROUTE_DATA and WFJ_POSTER, so those two go to the GIS host rather than to the main
	 * API root.
	 */
	public static final String BRINOTRA_WEB_ROOT_GIS_URL = getGisUrl();
	/**
	 * Root for UPLOAD_ACTIVITY and UPLOAD_ACTION; the mall decides it, the API choice does not.
	 */
	public static final String TRACK_URL = getTrack();
	/**
	 * Root for the WFJ_ fields that use it directly, such as WFJ_VIPCARD_BIND and
	 * WFJ_POINT_QueryYearPoint; test and pre-release share one address.
	 */
	public static final String WFJ_ROOT_URL = getWFJCardApi();
	/**
	 * Differs per mall only under the formal choice; test and pre-release use one root for all
	 * malls.
	 */
	public static final String WEBVIEW_URL = getWebviewUrl();
	/**
	 * getLappUrl runs once per field here, each call reading the stored choice again. For the
	 * formal choice and a mall matching no special case this field becomes LAPP_BRINOTRA_URL
	 * followed by home/template.
	 */
	public static final String APP_TEMPLATE = getLappUrl() + "home/template";// app模板
	/**
	 * Ends with "_mid=" and no value, so the mall id must be appended by whoever builds the final
	 * address; WX_MARKET and WX_TIME end the same way.
	 */
	public static final String WX_F_AIR = getLappUrl() + "v2/point/index?_mid=";// 微信风力计
	public static final String WX_MARKET = getLappUrl() + "V2/Point/List?_mid=";// 微信购物中心
	public static final String WX_TIME = getLappUrl() + "custom/hr/time?_mid=";// 微信打卡
	/**
	 * The bare template root shared by the three fields above, with no path added.
	 */
	public static final String APP_LAPP_URL = getLappUrl();
	/**
	 * Builds its host from getApiType instead of getLappUrl: stored "1" gives lapp-t, stored "2"
	 * gives lapp-p, anything else plain lapp, and the mall never changes it. The _mid value is
	 * fixed here, unlike WX_F_AIR and its neighbours.
	 */
	public static final String CDPGC_COMING_SOON_YRL = "http://lapp"+ getApiType()
			+ ".platform.example/home/before?_mid=260"; // 商户 app 加载 "即将上线" 界面的H5
													// 地址

	// 取路径线路
	public static final String ROUTE_DATA = BRINOTRA_WEB_ROOT_GIS_URL
			+ "gis/GetGSegment";

	// 获取游戏中心券的数量
	public static final String GET_GAME_TICKET_DATA = BRINOTRA_WEB_ROOT_GAME_URL
			+ "lottery/GetUserAwardCouponCount";
	// 版本更新
	public static final String UPDATE_APP = getUrl() + "app/GetAPKVers";
	// 提示优惠信息
	public static final String PROMOTION_SUGGEST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/Suggest";
	// 提示商铺
	public static final String SHOPSUGGEST = BRINOTRA_WEB_ROOT_URL
			+ "shop/GetShopSuggest";
	// 获取海报ID
	public static final String WFJ_POSTER = BRINOTRA_WEB_ROOT_GIS_URL
			+ "WfjPoster/GetPosterID";
	// 电子券活动
	public static final String WFJ_ECOUPON_EVENT = BRINOTRA_WEB_ROOT_URL
			+ "mall/WfjEcouponEvent";
	// 获取mall信息
	public static final String MALL_CONFIG = BRINOTRA_WEB_ROOT_URL
			+ "Mall/MallConfig";
	// 获取app推送消息
	public static final String GET_APP_PUSH_INFO = BRINOTRA_WEB_ROOT_URL
			+ "app/send";
	// 获取更多专区数据
	public static final String GET_MORE = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMoreInfo";
	// 记录安卓下载量
	public static final String APP_DOWN_COUNT = BRINOTRA_WEB_ROOT_URL
			+ "app/AddDownCount";

	// 获取更改手机密钥
	public static final String UPDATE_PHONE_KEY = BRINOTRA_WEB_ROOT_URL
			+ "user/SendCodeForUpdate";
	// 获取注册密钥
	public static final String REGISTER_KEY = BRINOTRA_WEB_ROOT_URL
			+ "user/SendCheckCode";
	// 获取语音安全码
	public static final String REGISTER_VOICE_KEY = BRINOTRA_WEB_ROOT_URL
			+ "user/SendVoiceCheckCode";
	// 获取注册密钥
	public static final String REGISTER_KEY_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/GetCheckCode";
	// 获取社区信息
	public static final String COMMUNITY_SUGGEST = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetArea";
	// 校验密钥
	public static final String CHECK_KEY = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/CheckCode";
	// 校验密钥 3.0
	public static final String CHECK_KEY_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/CheckCode";
	// 用户注册
	public static final String REGISTER = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/Register";
	// 发送注册用户资料给服务器
	public static final String REGISTER_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/Register_v2";
	// 绑定账户
	public static final String WFJ_BIND = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/BindAccount";

	// 没有验证码校验手机号
	public static final String REGISTER_METHOD_UNCHECK = BRINOTRA_WEB_ROOT_URL
			+ "user/Register_Uncheck";

	// 获取是否校验手机号
	public static final String IS_MOBILE_CODE = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/GetConfig";

	/**
	 * V3 form of IS_MOBILE_CODE on the same root; only the version segment of the path differs.
	 */
	public static final String IS_MOBILE_CODE_V3 = BRINOTRA_WEB_ROOT_URL
			+ "V3/User/GetConfig";

	// 验证手机号是否存在
	public static final String CHECK_PHONE_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/CheckMobileExist_V2";
	// 验证手机号是否存在V3
	public static final String CHECK_PHONE_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/CheckMobile";

	// 发送登录资料给服务器
	public static final String USER_LOGIN = BRINOTRA_WEB_ROOT_URL
			+ "user/Login";
	// 发送登录资料给服务器
	public static final String USER_LOGIN_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/Login";
	// 发送登录资料给服务器
	public static final String NO_MD5_LOGIN_METHOD = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/Login";
	// 修改密码
	public static final String PWD_MODIFY = BRINOTRA_WEB_ROOT_URL
			+ "user/UpdatePassword";
	// 修改密码V3.0
	public static final String PWD_MODIFY_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/UpdatePassword";
	// 修改昵称
	public static final String NICK_NAME_MODIFY = BRINOTRA_WEB_ROOT_URL
			+ "user/UpdateNickName";
	// 修改用户名
	public static final String NAME_MODIFY = BRINOTRA_WEB_ROOT_URL
			+ "user/UpdateName";
	// 修改性别
	public static final String GENDER_MODIFY = BRINOTRA_WEB_ROOT_URL
			+ "user/UpdateGender";
	// 手机号换绑，3.0
	public static final String PHONE_MODIFY_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/UpdateMobile";
	// 找回密碼
	public static final String FINDPWD_KEY = BRINOTRA_WEB_ROOT_URL
			+ "user/FindPwd";

	// 重置密码
	public static final String RESET_PASSWORD = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/ResetPassword";

	// 绑定微信帐号服务器
	public static final String SNS_BIND = BRINOTRA_WEB_ROOT_URL
			+ "user/BindSNS";
	// 解绑定	微信帐号服务器
	public static final String SNS_UN_BIND = BRINOTRA_WEB_ROOT_URL
			+ "user/UnBindSNS";
	// 微信注册
	public static final String SNS_REGISTER = BRINOTRA_WEB_ROOT_URL
			+ "user/SNSRegister";
	// 微信登录
	public static final String SNS_LOGIN = BRINOTRA_WEB_ROOT_URL
			+ "user/SNSLogin";
	// 微信验证
	public static final String SNS_CHECK = BRINOTRA_WEB_ROOT_URL
			+ "user/CheckSNS";
	// token验证
	public static final String CHECK_TOKEN = BRINOTRA_WEB_ROOT_URL
			+ "user/CheckToken";

	// 获取我的页面菜单
	public static final String PAGE_PAGE_MENU = BRINOTRA_WEB_ROOT_URL + "v2/user/GetMyPageMenu";
	// 获取userinfo			浏览个人中心  缓存最新的userinfo
	public static final String USER_INFO_CACHE = BRINOTRA_WEB_ROOT_URL
			+ "User/GetUserInfoFromCache";

	// 获取userinfo	订餐用户信息
	public static final String USER_INFO_FOR_BOOK = BRINOTRA_WEB_ROOT_URL
			+ "Services/GetUserInfoForBook";

	// 获取userinfo	取个人信息
	public static final String USER_INFO_ALL = BRINOTRA_WEB_ROOT_URL
			+ "user/GetUserByID";
	// 获取userinfo	查看个人中心
	public static final String USER_INF_METHOD = BRINOTRA_WEB_ROOT_URL
			+ "user/GetUserLoginInfoByToken";
	// 更新头像
	public static final String UPDATE_AVATAR = BRINOTRA_WEB_ROOT_URL
			+ "user/UpdateAvatar";
	// 获取授权日期
	public static final String GETAPPEXPIREDATE = BRINOTRA_WEB_ROOT_URL
			+ "user/GetUserAuthorizationTimeFromCache";
	// 显示商家列表
	public static final String GET_RESTAURANT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Book/GetRestaurantList";
	// 获取所有排队商铺 CacheDataV2 版本
	public static final String GET_FOOD_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetFoodShopList";
	/**
	 * Second form of GET_FOOD_LIST under the same V2/Food controller; only the action name carries
	 * the V2 suffix.
	 */
	public static final String GET_FOOD_LIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetFoodShopListV2";
	// 提交排队
	public static final String SUBMIT_COLLAR_NUMBER = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/LineUp";
	// 提交排队
	public static final String SUBMIT_COLLAR_NUMBER_V2 = BRINOTRA_WEB_ROOT_URL
			+ "v2/Food/LineUpV2";
	// 获取当前商家 ，桌号人数参数
	public static final String GET_SIT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/SitInfoList";
	// 显示我的排队单号列表
	public static final String GET_MY_QUEUE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetLineUpList";
	// 显示我的排队单号列表
	public static final String GET_MY_QUEUE_LIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "v2/Food/GetLineUpListV2";
	// 显示我的排队单号详情
	public static final String GET_MY_QUEUE_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetLineUpDetail";
	// 显示我的排队单号详情
	public static final String GET_MY_QUEUE_DETAILS_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetLineUpDetailV2";
	// 取消我的排号
	public static final String CANCEL_MY_QUEUE = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/CancelLineUp";
	// 取消我的排号
	public static final String CANCEL_MY_QUEUE_V2 = BRINOTRA_WEB_ROOT_URL
			+ "v2/Food/CancelLineUpV2";
	// 获取排队食肆预定时限
	public static final String GET_SCHEDULED_TIME = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetBookTime";
	// 获取商场须知
	public static final String GET_MALLCONFIG_DESC = BRINOTRA_WEB_ROOT_URL
			+ "/Mall/MallConfigDesc";
	// 请求预定
	public static final String SCHEDULED_v2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/Book";
	// 我的预定详情
	public static final String DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Book/Details";
	// 获取当前餐厅的预订时间
	public static final String GET_TIME = BRINOTRA_WEB_ROOT_URL
			+ "Book/GetRestaurantBusinessHours";
	// 获取當前预定，包厢参数列表
	public static final String BOX_ROOM_ITEM = BRINOTRA_WEB_ROOT_URL
			+ "Services/GetBookRoomItem";
	// 预定列表
	public static final String SCHEDULED_LIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetBookList";
	// 取消预定
	public static final String CANCEL_SCHEDULED_V2 = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/CancelBook";
	// 预定详情
	public static final String CANCEL_SCHEDULED_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/BookDetails";

	// 获取智能菜单
	public static final String GET_INTELLIGENT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/SmartMenu";
	// 智能单添加菜品
	public static final String GET_INTELLIGENT_ADD_MENU = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/SmartAddMenu";
	// 智能单顶换菜品
	public static final String GET_INTELLIGENT_CHANGE_MENU = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/SmartChangeMenu";
	// 预定
	public static final String BOOK_RESTAURANT = BRINOTRA_WEB_ROOT_URL
			+ "Book/BookRestaurant";
	// 餐厅预定-我的排队列表
	public static final String GET_MY_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "book/GetMyOrder";
	// 验证位置状态
	public static final String LOCATION = BRINOTRA_WEB_ROOT_URL
			+ "Ticket/CheckDistance";

	// 取消单号
	public static final String CENCEL_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "book/CencelOrder";
	// 取单号情况
	public static final String GET_TICKET = BRINOTRA_WEB_ROOT_URL
			+ "ticket/GetTicketByMobile";
	// 获取空位
	public static final String GET_SITINFO = BRINOTRA_WEB_ROOT_URL
			+ "ticket/GetSitInfoForQueue";

	// 电影院列表
	public static final String GET_CINEMA_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetCinemaList";

	// 电影支付
	public static final String MOVIE_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Movie/Pay";

	// 影院电影列表
	public static final String GET_CINEMA_MOVIE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/CinemaMovieList";

	// 电影列表
	public static final String GET_MOVIE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetMovieListOnScreen";

	// 当天上映电影列表
	public static final String MOVIE_SUBPRIME = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetMovieListOnScreenInDay";
	// 查询座位选择情况
	public static final String GET_CHOICE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetPlaySeatStatus";
	// 查询座位变化情况
	public static final String GET_SEAT_CHANGED_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetPlayChangedSeats";
	// 购买和锁定座位
	public static final String LOCK_SEAT = BRINOTRA_WEB_ROOT_URL
			+ "Movie/BuyAndLockSeat";

	// 查询影院卡余额
	public static final String CARD_INFO = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetCardDetail";
	// 影院卡充值
	public static final String RECHARGE_CARD = BRINOTRA_WEB_ROOT_URL
			+ "Movie/RechargeCard";
	// 影院卡充值订单信息
	public static final String GET_ORDER_INFO = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetOrderDetails";
	// 取消影院订单
	public static final String CENCEL_MOVIE_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "Movie/CencelOrder";

	// 电影银联支付
	public static final String MOVIE_UNION_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Movie/UnionPayPayOrder";

	// 团购支付宝支付
	public static final String GROUPON_ALI_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/AliPay";

	// 电影支付宝支付
	public static final String MOVIE_ALI_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Movie/AlipayPayOrder";
	// 获取电影支付方式
	public static final String GET_MOVIE_PAY_TYPE = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetPayType";
	// 我的电影订单
	public static final String MOVIE_GETMYORDER = BRINOTRA_WEB_ROOT_URL
			+ "movie/GetMyOrder";
	// 电影院卡支付
	public static final String VIP_CARD_CILEMA = BRINOTRA_WEB_ROOT_URL
			+ "movie/CinemaCardPayOrder";
	// 获取支付方式
	public static final String PAY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "pay/GetPayType";
	// 积分支付
	public static final String MOVIE_POINT_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Movie/PointPayOrder";
	// 银联支付状态更新
	public static final String MOVIE_UPDATE_ORDERSTATUS = BRINOTRA_WEB_ROOT_URL
			+ "movie/UnionPayUpdateStatus";

	// 获取支付结果
	public static final String GET_MYTICKET_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "movie/GetPayResult";

	// 获取电影票信息
	public static final String GET_TICKET_INFO = BRINOTRA_WEB_ROOT_URL
			+ "movie/GetTicketInfo";

	// 用积分换券，查看所有活动
	public static final String GET_INTEGRATION_ACTIVITIES = BRINOTRA_WEB_ROOT_URL
			+ "PointEvent/QR";

	// 电影详情
	public static final String GET_MOVIE_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetMovieDetailsByID";
	// 电影详情 V2
	public static final String GET_MOVIE_DETAILSV2 = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetMovieDetailsByID_V2";

	// 获取电影评论列表  点赞接口
	public static final String ADD_LIKE_COUNT = BRINOTRA_WEB_ROOT_URL
			+ "Movie/AddLikeCount";

	// 获取商场介绍
	public static final String GET_MALL_INTRODUCTION = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMallDesc";
	// 商场菜谱
	public static final String MENU_GET_LIST = BRINOTRA_WEB_ROOT_URL
			+ "menu/GetList";
	// 美食分类
	public static final String GET_DINNING_CATEGORY = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetDinningCategory_V2";
	// 提交我的菜单
	public static final String POST_USER_MENU = BRINOTRA_WEB_ROOT_URL
			+ "menu/PostUserMenu";
	// 我的美食列表
	public static final String GET_USER_MENU = BRINOTRA_WEB_ROOT_URL
			+ "menu/GetMyMenu";
	// 我的美食详情
	public static final String GET_USER_MENU_BY_ID = BRINOTRA_WEB_ROOT_URL
			+ "menu/GetMenuMyID";
	// 獲取美食類別
	public static final String GET_CATEGORY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "menu/GetCategoryList";
	// 通過類別獲取美食列表
	public static final String GET_MENU_LIST = BRINOTRA_WEB_ROOT_URL
			+ "menu/GetMenuList";
	// 打印饭桌菜单
	public static final String PRINT_MENU = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/PrintMenu";

	// 二维码自动领取积分
	public static final String QR_CODE = BRINOTRA_WEB_ROOT_URL
			+ "v2/Mallcard/AutoRedeemBonus";
	// 获取积分说明
		public static final String QR_CODE_V2 = BRINOTRA_WEB_ROOT_URL
				+ "Bonus/GetExplanation";

	// 商铺签到
	public static final String REGISRATION = BRINOTRA_WEB_ROOT_URL
			+ "mall/Checkin";

	// 用户签到
	public static final String USER_CHECKIN = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/Checkin";

	// 获取城市列表（地图）
	public static final String GET_CITYLIST = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetCityList";
	// 获取城市列表（地图），v2
	public static final String GET_CITYLIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetCityList_V2";
	// 获取城市轮播图，v2
	public static final String SCROLL_PICS_v2 = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetMallScrollPics_v2";
	// 获取WFJ城市列表
	public static final String GET_CITYLIST_WFJ = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetWFJCityList";
	// 获取城市列表（商场列表）
	public static final String GET_MALLBYCITY = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetCityList";
	// 获取商场信息
	public static final String GET_MALLINFO = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMall";
	// 获取商城信息，V2
	public static final String GET_MALLINFO_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMall_V2";
	// 启动app,检查更新
	public static final String START_APP = BRINOTRA_WEB_ROOT_URL
			+ "Mall/StartApp";

	// 获取商场列表（地图）
	public static final String GET_MALL_LIST = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetList";
	// 获取商场列表（地图）
	public static final String GET_MALL_LISTT_V2 = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetList_V2";
	// 获取商场ID和名字
	public static final String GET_MID_BY_BID = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetMallIDAndName";
	// 获取商场名字
	public static final String GET_MALL_NMAE_BY_MID = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetMallNameByID";
	// 获取商场列表
	public static final String SEARCH_MALLLIST_WFJ = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetWFJMallList";
	// 获取商城信息（地图）
	public static final String GET_MALL_INFO = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetMallByLocation";

	// 搜索商铺
	public static final String SEARCH_SHOPLIST = BRINOTRA_WEB_ROOT_URL
			+ "shop/GetList_V2";
	// 我收藏的商铺
	public static final String SEARCH_SHOPLIST_FAV = BRINOTRA_WEB_ROOT_URL
			+ "shop/GetFavoriteShopList";
	// 获取详情
	public static final String GET_SHOPDETAILS = BRINOTRA_WEB_ROOT_URL
			+ "shop/Details";
	// 获取底图信息
	public static final String GET_MALLFLOORLIST = BRINOTRA_WEB_ROOT_URL
			+ "mall/Getfloorlist";
	// 商城缓存地图数据
	public static final String MALL_MAP_COUNT = BRINOTRA_WEB_ROOT_URL
			+ "Mall/UseMapModel";

	// 获取商铺base信息
	public static final String GET_SHOPBASEINFO_V2 = BRINOTRA_WEB_ROOT_URL
			+ "shop/BasicInfo";
	// 获取商铺新品信息
	public static final String GET_SHOPNEWPRODUCTS_V2 = BRINOTRA_WEB_ROOT_URL
			+ "shop/NewProducts";
	// 获取商城系统坐位使用情况
	public static final String GET_SHOPSEATSINFO = BRINOTRA_WEB_ROOT_URL
			+ "shop/SeatsInfo";
	// 获取商城系统坐位使用情况
	public static final String GET_SHOPSEATSINFO_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Shop/SeatsInfoV2";
	// 获取商城系统卡相关信息
	public static final String GET_SHOPCARDANDPROMOTIONS_V2 = BRINOTRA_WEB_ROOT_URL
			+ "shop/CardAndPromotions";
	// 获取商铺列表配置
	public static final String GET_SHOP_LIST_CONFIG = BRINOTRA_WEB_ROOT_URL
			+ "Shop/GetShopListConfig";
	// 获取商铺列表配置数据
	public static final String GET_SHOP_LIST_CONFIG_DATA = BRINOTRA_WEB_ROOT_URL
			+ "Shop/GetShopListConfigData";
	// 获取评论信息
	public static final String GET_COMMENTINFO_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Shop/CommentInfo";

	// 获取团购券信息
	public static final String GET_GROUPONDETAILS_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/Details";
	// 获取团购列表
	public static final String GET_GROUPONDETAILSLIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "groupon/List";
	// 支付
	public static final String PAY_GROUPONORDER_V2 = BRINOTRA_WEB_ROOT_URL
			+ "groupon/pay";
	// 决定支付
	public static final String PAY_CONFIRMPAY_V2 = BRINOTRA_WEB_ROOT_URL
			+ "groupon/ConfirmPay";
	// 取消支付
	public static final String PAY_CANCELORDER_V2 = BRINOTRA_WEB_ROOT_URL
			+ "groupon/Cancel";
	// 竞拍保证金支付
	public static final String AUCTION_MONEY_PAY = BRINOTRA_WEB_ROOT_URL
			+ "v3/Auction/AuctionMoneyPay";
	// 竞拍订单支付
	public static final String AUCTION_ORDER_PAY = BRINOTRA_WEB_ROOT_URL
			+ "v3/Auction/AuctionOrderPay";

	// 团购项目中， 设置开售提醒
	public static final String SET_GROUPON_REMIND = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/GrouponRemind";
	// 计算团购订单
	public static final String GROUPON_ORDER_SUBMIT = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/SubmitOrder";
	// 获取支付方式
	public static final String GET_GROUPON_PAY_TYPE = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/GetPayType";
	// 获取退款信息
	public static final String GET_REFUND_REASON = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/Refund";
	// 获取退款详情信息
	public static final String GET_REFUND_REASON_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/GotoRefund";
	// 获取电影订单列表
	public static final String GET_MOVIE_ORDER_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Movie/GetMovieOrderList";
	// 从订单进入退款
	public static final String GET_ORDER_REFUND_REASON_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/GotoRefundFromOrder";
	// 根据订单状态，进行退款
	public static final String REFUND_FROM_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/RefundFromOrder";
	// 获取组合券信息
	public static final String GET_GROUPON_COMBINATION = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/GroupCouponList";
	// 获取团购券列表
	public static final String GET_GROUPON_TICKETS_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/CouponList";
	// 获取团购订单列表
	public static final String GET_CUSTOMERS_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/OrderList";

	// 检查付款过的券的状态
	public static final String GROUPON_REFRESH_STATUS = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/DealPayingOrder";

	// 团购银联支付
	public static final String GROUPON_UNION_PAY = BRINOTRA_WEB_ROOT_URL
			+ "Groupon/UnionPay";
	// 我的团购信息
	public static final String GET_GROUPON_MY_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "groupon/OrderDetails";
	// 我的团购信息
	public static final String GET_GROUPON_MY_ORDER_V2 = BRINOTRA_WEB_ROOT_URL
			+ "groupon/OrderDetails_V2";
	// 立即使用
	public static final String GET_GROUPON_MY_COUPON = BRINOTRA_WEB_ROOT_URL
			+ "groupon/GetMyCoupon";
	// 商品支付
	public static final String SALE_PAY = BRINOTRA_WEB_ROOT_URL + "Product/Pay";
	// 商品列表
	public static final String GET_SALE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Product/List";
	// 商品详情
	public static final String GET_SALE_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Product/Details";
	// 购买并锁定商品
	public static final String GET_SALE_DETAILS_LOCK = BRINOTRA_WEB_ROOT_URL
			+ "Product/BuyAndLock";
	// 获取线上券详情
	public static final String GET_SALE_TICKETS_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Product/CouponDetails";
	// 获取线上券
	public static final String GET_SALE_TICKETS_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Product/CouponList";
	// 最终确认获取支付信息
	public static final String GET_PAY_INFO = BRINOTRA_WEB_ROOT_URL
			+ "Product/ConfirmPay";
	// 获取线上支付列表
	public static final String GET_PAYTYPE = BRINOTRA_WEB_ROOT_URL
			+ "pay/GetPayType_v2";
	// 获取缴费劵
	public static final String GET_PARK_FEE_COUPON_LIST = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/CouponList";
	// 获取线上停车缴费支付结果
	public static final String GET_PARK_FEE_PAY_RESULT = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/PayResult";
	// 停车模糊查询
	public static final String PARK_GET_CAR_FUZZY_QUERY = BRINOTRA_WEB_ROOT_URL
			+ "v2/park/GetCarLocationList";
	// 获取线上未支付订单
	public static final String GET_UNPAID_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "Product/GetWaitPayOrder";
	// 获取线上订单详情
	public static final String SALE_ORDER_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Product/OrderDetails";
	// 取消线上订单
	public static final String SALE_CANCEL_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "Product/CancelOrder";
	// 检查付款过的券的状态
	public static final String SALE_REFRESH_ORDER_STATUS = BRINOTRA_WEB_ROOT_URL
			+ "Product/DealPayingOrder";
	// 获取商品详情规格信息
	public static final String GET_SALE_DETAILS_SPEC = BRINOTRA_WEB_ROOT_URL
			+ "Product/UpdateSpec";
	// 获取线上订单列表
	public static final String SALE_GET_MY_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "Product/OrderList";
	// 获取卡信息
	public static final String MY_VIPCARDS_V2 = BRINOTRA_WEB_ROOT_URL
			+ "UsersCard/MyCards_V2";
	// 添加意见反馈
	public static final String ADD_APPFEEDBACK = BRINOTRA_WEB_ROOT_URL
			+ "Mall/AddAppFeedBack";
	// V2获取分享信息
	public static final String GET_APPSHARE_V2 = BRINOTRA_WEB_ROOT_URL
			+ "App/GetShare";
	// V2转发
	public static final String GET_FORWARD_V2 = BRINOTRA_WEB_ROOT_URL
			+ "App/Forward";
	// 获取分享app文案
	public static final String GET_SHAREAPPDOCS = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetShareAppDocs";
	// 获取退款信息
	public static final String GET_SALE_REFUND_REASON = BRINOTRA_WEB_ROOT_URL
			+ "Product/Refund";
	// 获取退款详情信息
	public static final String GET_SALE_REFUND_REASON_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Product/GotoRefund";
	// 获取礼券
	public static final String GET_MALL_GIFT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/GetMallGiftList";
	// 获取礼包详情
	public static final String GET_MALL_GIFT_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/Details";
	// 获取我的财富

	public static final String ACORN_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "v2/Gift/AcornDetails";
	// 领取 1视为动画
	public static final String PRE_DO_EXCHANGE_ACORN = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/PreDoExchangeAcorn";
	// 领取 2获取数据
	public static final String DO_EXCHANGE_ACORN = BRINOTRA_WEB_ROOT_URL
			+ "v2/Gift/DoExchangeAcorn";

	// 领取礼品
	public static final String DO_EXCHANGE = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/DoExchange";
	// 获取领取列表
	public static final String COUPON_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/CouponList";
	// 获取领取的详情
	public static final String COUPON_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/CouponDetails";

	// 美食模块**************
	// 获取菜品分类
	public static final String GET_FOOD_MENU_CATEGORY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetMenuCategoryList";
	// 获取菜品列表
	public static final String GET_FOOD_MENU_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetMenuList";
	// 提交用户菜单
	public static final String POST_FOOD_MENU = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/PostUserMenu";
	// 获取美食列表详情
	public static final String GET_MY_MENU_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetMyMenuDetails";
	// 获取美食列表
	public static final String GET_MY_MENU_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/GetMyMenuList";
	// 删除用户菜单
	public static final String DELETE_USER_MENU = BRINOTRA_WEB_ROOT_URL
			+ "V2/Food/DeleteUserMenu";

	// V2解绑卡
	public static final String UN_BIND_MALL_CARD = BRINOTRA_WEB_ROOT_URL
			+ "MallCard/UnbindMallCard";

	// 上传积分小票
	public static final String UPLOAD_POINT_IMG =  BRINOTRA_WEB_ROOT_URL
			+ "v2/bonus/UploadPosTicket";

	// 获取发卡商城信息
	public static final String GET_MALLVIPCARD = BRINOTRA_WEB_ROOT_URL
			+ "v3/mallcard/mymallcard";
	// 获取礼品列表
	public static final String GET_GIFTEXCHANGELIST = BRINOTRA_WEB_ROOT_URL
			+ "Gift/GetList";

	// 兑换礼品
	public static final String GIFTEXCHANGE = BRINOTRA_WEB_ROOT_URL
			+ "Gift/ExchangeGift";
	// 获取我的礼品兑换列表
	public static final String GET_MYGIFTEXCHANGELIST = BRINOTRA_WEB_ROOT_URL
			+ "Gift/MyExchangeList";
	// 获取我的礼品兑换详情
	public static final String GET_MYGIFTEXCHANGEDETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Gift/ExchangeDetials";

	// V3.0签到获取积分列表
	public static final String GET_MALLPOINTCHECKIN = BRINOTRA_WEB_ROOT_URL
			+ "Point/CheckIn";

	// 获取推送信息列表
	public static final String GET_NOTIFICATIONLIST = BRINOTRA_WEB_ROOT_URL
			+ "Notification/GetList";
	// 获取我的推送信息详情
	public static final String GET_NOTIFICATIONDETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Notification/GetDetails";

	// 提交常见问题的评论
	public static final String POST_MALL_QA = BRINOTRA_WEB_ROOT_URL
			+ "Mall/AddComment";
	// 获取常见问题和答案列表
	public static final String GET_MALL_QA = BRINOTRA_WEB_ROOT_URL
			+ "Mall/MallCommentList";

	// 获取二维码信息
	public static final String VIP_CARD_QR = BRINOTRA_WEB_ROOT_URL
			+ "MallCard/GetMallCardQrCode";

	// 获取会员卡积分
	public static final String GET_MYMALLPOINTs = BRINOTRA_WEB_ROOT_URL
			+ "v3/mallcard/QueryPoint";

	// 获取限时优惠列表
	public static final String GET_PROMOTIONS = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetTimeLimitPromotions";

	// 获取游戏列表
	public static final String GAME_LIST = BRINOTRA_WEB_ROOT_URL
			+ "mall/GameList";

	// 获取奖品列表
	public static final String PRIZE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "mall/GameAwardsList";

	// 获取奖品详情
	public static final String PRIZE_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "mall/GameAwardsDetails";

	// 注册会员卡
	public static final String WFJ_MALL_REGISTER_VIPCARD = WFJ_ROOT_URL
			+ "Register";

	// V2 注册会员卡
	public static final String MALL_REGISTER_VIPCARD_V2 = BRINOTRA_WEB_ROOT_URL + "v2/mallcard/register";
	// V3 注册会员卡
	public static final String MALL_REGISTER_VIPCARD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "V3/MallCard/Register";
	// V2绑定卡
	public static final String BIND_VIP_CARD = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/Bind";

	// V3绑定卡
	public static final String BIND_VIP_CARD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/mallcard/Bind";
	
	// V3绑定卡
	public static final String WFJ_BIND_VIP_CARD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/MallCard/WfjBindCard";	
	
	// V3绑定卡 获取绑定信息
	public static final String GET_VIP_CARD = BRINOTRA_WEB_ROOT_URL
			+ "V3/User/GetVipCard";

	// V2绑定卡
	public static final String XYH_BIND_VIP_CARD = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/YGXYBindCard";

	// V2更新卡信息
	public static final String REFRESH_VIP_CARD_V2 = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/Refresh";

	// 获取卡列表
	public static final String CARD_LIST = BRINOTRA_WEB_ROOT_URL
			+ "v3/user/getvipcard";

	// 获取推荐人卡号
	public static final String GET_REFEREE_NUM = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/GetRecommend";
	// 提交推荐人卡号
	public static final String ADD_REFEREE_NUM = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/UpdateRecommend";
	// 获得优惠券
	public static final String GET_DISCOUNTLIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetPromotionList_V2";
	// 优惠券详情
	public static final String DISCOUNT_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/Details_V2";
	// 获得优惠券（我收藏的）
	public static final String GET_DISCOUNTLIST_MYFAV = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetFavoriteShopPromotionList";

	// 获得活动优惠券
	public static final String GET_MALLPROMOTIONLIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetActivityList";

	// 提交评论
	public static final String POST_COMMENT_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Comment/AddShopComment_V2";

	// 获得评论
	public static final String GET_COMMENTLIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Comment/GetList_V2";

	// 提交电影评论
	public static final String POST_MOVIE_COMMENT_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Comment/AddMovieComment_V2";

	// 获取商场评论列表 2.0
	public static final String GET_MALL_COMMENTLIST = BRINOTRA_WEB_ROOT_URL
			+ "Comment/MallCommentList";

	// 获取商场评论列表 3.0
	public static final String GET_MALL_COMMENTLIST_V2 = BRINOTRA_WEB_ROOT_URL
			+ "Comment/GetList_V2";

	// 获取评论详情
	public static final String GET_COMMENTLIST_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Comment/Details";
	// 點贊
	public static final String SHOPLIKE = BRINOTRA_WEB_ROOT_URL
			+ "shop/addlikecount";
	// 點贊商场
	public static final String MALLLIKE = BRINOTRA_WEB_ROOT_URL
			+ "mall/addlikecount";

	// 收藏商铺
	public static final String FAV_SHOP = BRINOTRA_WEB_ROOT_URL
			+ "favorite/addshop";

	// 收藏商场
	public static final String FAV_MALL = BRINOTRA_WEB_ROOT_URL
			+ "favorite/addmall";

	// 取消收藏商场
	public static final String DEL_FAV_MALL = BRINOTRA_WEB_ROOT_URL
			+ "favorite/DeleteMallFavorited";

	// 根据优惠券id获取优惠券
	public static final String JOINPROMOTION = BRINOTRA_WEB_ROOT_URL
			+ "promotion/joinpromotion";
	// 根据优惠券id获取优惠券
	public static final String JOINPROMOTIONV2 = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/JoinPromotion_V2";

	// 我的优惠券列表
	public static final String MY_COUPONS = BRINOTRA_WEB_ROOT_URL
			+ "promotion/GetMyPromotions_V2";

	// 优惠券详情
	public static final String MY_COUPONS_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/TicketDetails_V2";

	// 手机认证
	public static final String WFJ_AUTH = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/Wfj_MobileAuth";
	// 我收藏的
	public static final String MY_FAV = BRINOTRA_WEB_ROOT_URL
			+ "favorite/getlist";
	// 取消收藏
	public static final String MY_FAV_DEL = BRINOTRA_WEB_ROOT_URL
			+ "favorite/delete";

	// 我收藏的商铺列表
	public static final String MY_FAVSHOPLIST = BRINOTRA_WEB_ROOT_URL
			+ "Shop/GetFavBrandShopList";

	// 注册会员卡
	public static final String SHOP_REGISTER_VIPCARD = BRINOTRA_WEB_ROOT_URL
			+ "UsersCard/GetShopCard_V2";
	// 获取会员卡信息
	public static final String SHOP_VIPCARD_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "UsersCard/ShopCardDetails_V2";

	// 获取我的会员卡列表
	public static final String MY_VIPCARDS = BRINOTRA_WEB_ROOT_URL
			+ "UsersCard/MyCards";

	// 获取category
	public static final String GET_CATEGORY = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetCategory";
	// 修改卡信息
	public static final String XYH_MODIFY_VIPCARD_INFO = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/YGXYUpdateCardInfo";
	// 获取卡信息
	public static final String XYH_GET_VIPCARD_INFO = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/YGXYGetAllCardInfo";

	// 获取车位详情
	public static final String GET_PARKDETAILS = BRINOTRA_WEB_ROOT_URL
			+ "Park/Details_V2";
	// 停车登记
	public static final String PARKLOG_ADD = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/Add_V2";

	// 删除停车信息
	public static final String PARKLOG_DELETE = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/Delete";

	// 获取车牌详情， 查看车牌号是否已经存在
	public static final String IS_EXISTS_PARKING_NO = BRINOTRA_WEB_ROOT_URL
			+ "v2/Park/IsExistsParkingNo";

	// 获取车辆停车 详情（来自二维码）
	public static final String PARKLOG_INFO = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/Get";
	// 确认离开停车场
	public static final String PARKLOG_LEAVE = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/LeavePark";
	// 获取我的停车列表
	public static final String PARKLOG_MYPARKLIST = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/GetList_V2";

	// 获取我的停车详情
	public static final String PARKLOG_MYPARKLOGDETAILS = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/Details_V2";

	// 获取停车详情（地图）
	public static final String GET_PARK_LOG_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "ParkLog/GetParkDetails";

	// 线上停车缴费
	public static final String OARKING_PAYMENT = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/GetCarLocAndParkFee";
	// 获取线上在线支付信息
	public static final String PARK_GET_PAY_INFO = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/GetPayInfo";

	// 停车缴费下单
	public static final String PARK_PAY_ORDER = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/PayOrder";

	// 停车缴费支付
	public static final String PARK_PAYMENT = BRINOTRA_WEB_ROOT_URL
			+ "v2/ParkFee/Pay";

	// 获取商场停车场列表
	public static final String PARK_LIST = BRINOTRA_WEB_ROOT_URL
			+ "v2/Park/GetMallParkList";

	// 获取停车场
	public static final String GET_PARKLIST = BRINOTRA_WEB_ROOT_URL
			+ "Park/GetList_V2";

	// 获取停车场详情
	public static final String PARK_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "v2/Park/GetDetails";
	
	// 获取停车场收费详情
	public static final String GET_CAR_PARK_FEE = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/GetCarParkFee";
	/**
	 * Park-fee counterpart of GROUPON_REFRESH_STATUS and SALE_REFRESH_ORDER_STATUS: the same
	 * DealPayingOrder action, here under v2/parkfee.
	 */
	public static final String REFRESH_PARKORDER_STATUS = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/DealPayingOrder";
	// 获取商场停车信息
	public static final String GET_MALLPARKINFO = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMallParkInfo";
	
	// 根据车牌号获取最近的停车记录
	public static final String GET_PARKLOG_BY_CARNUMBER = BRINOTRA_WEB_ROOT_URL
			+ "v2/Park/GetParkLatestParkLog";
	// 根据车牌号码获取车位信息(手动)
	public static final String PARKLOG_PLATEGETCAR = BRINOTRA_WEB_ROOT_URL
			+ "v2/park/GetCarLocation";
 
	// 获取空车位列表
	public static final String Park_HaveParkNumList = BRINOTRA_WEB_ROOT_URL
			+ "v2/park/GetEmptySpaceList";

	// 获取停车缴费订单列表
	public static final String PARK_PAYMENT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/OrderList";
	// 获取停车缴费订单详情
	public static final String PARK_PAYMENT_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/OrderDetails";
	// 获取可以开发票的订单
	public static final String PARK_GET_INVOCICE = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/GetParkingLot";
	// 获取可以开发票的详情
	public static final String PARK_INVOCICE_DETILS = BRINOTRA_WEB_ROOT_URL
			+ "v2/parkfee/ParkingLotDetails";
	
	// 获取排队详情
	public static final String MY_QUEUE = BRINOTRA_WEB_ROOT_URL
			+ "Ticket/GetList";

	// 取消排队
	public static final String MY_QUEUE_DELETE = BRINOTRA_WEB_ROOT_URL
			+ "Ticket/Cancel";
	// 再次取票
	public static final String MY_QUEUE_GetAgain = BRINOTRA_WEB_ROOT_URL
			+ "Ticket/GetTicketAgain";
	// 添加平台ID
	public static final String Push_AddConfig = BRINOTRA_WEB_ROOT_URL
			+ "Push/AddPushConfig";
	
	// 友盟推送添加平台ID
	public static final String ADD_UMENG_PUSH_CONFIG = BRINOTRA_WEB_ROOT_URL
			+ "Push/AddAndriodPushConfig";

	// 获取 商场服务
	public static final String GETMALLSUPPORTNAV = BRINOTRA_WEB_ROOT_URL
			+ "Mall/SupportNav";
	// 获取 API 授权
	public static final String GETAPITOKEN = BRINOTRA_WEB_ROOT_URL
			+ "APIToken/GetAPIAuthorization";
	// 年积分获取
	public static final String WFJ_POINT_QueryYearPoint = WFJ_ROOT_URL
			+ "QueryYearPoint";
	// 日积分获取
	public static final String WFJ_POINT_QueryDayPoint = WFJ_ROOT_URL
			+ "QueryDayPoint";
	// 积分明细获取
	public static final String WFJ_POINT_QueryPointDetail = WFJ_ROOT_URL
			+ "QueryPointDetail";
	// 绑定会员卡
	public static final String WFJ_VIPCARD_BIND = WFJ_ROOT_URL + "Bind";
	// 更新卡
	public static final String WFJ_VIPCARD_REFRESH = WFJ_ROOT_URL + "Refresh";

	// 获取收藏列表
	public static final String GET_FAVORITE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Favorite/GetList";
	// 删除收藏
	public static final String DELETE_FAVORITE = BRINOTRA_WEB_ROOT_URL
			+ "Favorite/Delete";

	/**
	 * Despite the V3 in its name, the path sits under v2/user.
	 */
	public static final String GET_V3_COUNT = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/GetNoticeFavoriteAndCheckinCount";

	// 获取我的页面所有数量
	public static final String GET_MY_PAGE_ALL_COUNTS = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/GetMyPageAllCounts";

	// 获取代金券数量
	public static final String GET_VOUCHER_COUPON_COUNT = BRINOTRA_WEB_ROOT_URL
			+ "V2/User/GetVoucherCouponCount";
	// 我的活动items
	public static final String ACTIVITY_SUMMARY = BRINOTRA_WEB_ROOT_URL
			+ "ActivitySummary/List";

	// 获取用户权益列表
	public static final String GET_USER_RIGHT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "UserRight/GetList";
	// 获取用户权益详情
	public static final String GET_USER_RIGHT_DETAIL = BRINOTRA_WEB_ROOT_URL
			+ "UserRight/GetDetails";
	// 获取E卡
	public static final String GET_ECARD_LIST = BRINOTRA_WEB_ROOT_URL
			+ "ECard/GetList";
	// 获取E卡详情
	public static final String GET_ECARD_DETAIL = BRINOTRA_WEB_ROOT_URL
			+ "ECard/GetDetails";
	// 申请E卡
	public static final String APPLY_ECARD = BRINOTRA_WEB_ROOT_URL
			+ "ECard/ApplyECard";

	// 获取积分
	public static final String QUERY_POINT_V2 = BRINOTRA_WEB_ROOT_URL
			+ "v3/mallcard/QueryPoint";
	// 获取积分或者奖励列表
	public static final String GET_VIP_CARD_BONUS = BRINOTRA_WEB_ROOT_URL
			+ "v3/mallCard/GetVipCardBonus";
	// 获取冰场详情
	public static final String GET_ICE_INFORMATION_FOR_STUDENT = BRINOTRA_WEB_ROOT_URL
			+ "V3/MallCard/GetIceInformationForStudent";
	// url/api/V2/MallCard/QueryConsume 获取消费金额和积分
	public static final String QUERY_CONSUME = BRINOTRA_WEB_ROOT_URL
			+ "V2/MallCard/QueryConsume";
	// 获取商城卡积分明细
	public static final String XJS_QUERY_POINT_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "V2/MallCard/QuerySHXSJBonusDetails";
	// 会员卡礼品列表
	public static final String VIP_GIFT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/MallCard/GetGiftList";
	/**
	 * Sits under V2/Gift, not V2/MallCard like the card gift fields around it.
	 */
	public static final String GET_GIFT_CATEGORY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/Gift/GetGiftCategoryList";
	// 会员卡优惠券
	public static final String VIP_PREFERENTIAL_TICKETS_LIST = BRINOTRA_WEB_ROOT_URL
			+ "V2/MallCard/GetMyPromotions";
	// 会员卡会员活动
	public static final String GET_MEMBER_ACTIVITY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetMallMemberActivityList";
	// 获取会员信息
	public static final String JOYCITY_MEMBER = BRINOTRA_WEB_ROOT_URL
			+ "v2/MallCard/JoycityMember";

	// 注册
	public static final String SHDYC_JOYCITY = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/Register_ShJoycity";

	// 验证手机号
	public static final String SHDYC_CHECK_MIBILE = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/CheckFindPwdMobile_ShJoycity";
	// 找回密码
	public static final String SHDYC_FIND_PWD = BRINOTRA_WEB_ROOT_URL
			+ "v2/user/FindPwd_ShJoycity";

	// 获取用户会员卡信息
	public static final String GET_USER_CARD = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/GetVipCard";

	// 用户 3.0注册并绑定 v3/User/RegisterBindCard
	public static final String USER_REGISTER_BIND_VIP_CARD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/RegisterBindCard";

	// 重置密码 3.0
	public static final String RESET_PASSWORD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/ResetPassword";

	// url/api/v3/User/RegisterOpenCard_V2 3.0注册发卡
	public static final String USER_REGISTER_OPENCARD_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/RegisterOpenCard_V2";
	// url/api/V3/User/Register_V2 3.0注册-带openCard字段 ,和上面非必传字段不一样，验证码必传
	public static final String USER_REGISTER_V3 = BRINOTRA_WEB_ROOT_URL
			+ "V3/User/Register_V2";

	// 检查开卡参数
	public static final String CHECK_PARAMERTER = BRINOTRA_WEB_ROOT_URL
			+ "v3/User/CheckOpenCard";

	// 绑定接口，更新和查询会员信息（3.0） /api/v3/MallCard/UpdateCardInfo 更新会员卡信息
	public static final String MODIFY_VIP_CARD_INFO_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/MallCard/UpdateCardInfo";

	// /api/v3/MallCard/GetCardInfoForUpdate 查询会员卡信息
	public static final String GET_VIP_CARD_INFO_V3 = BRINOTRA_WEB_ROOT_URL
			+ "v3/MallCard/GetCardInfoForUpdate";

	// 获取注册的设置
	public static final String REGISTER_SETTING = BRINOTRA_WEB_ROOT_URL
			+ "v3/user/getMallCardSetting";

	// 获取兑换券的详情
	public static final String LETTER = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/HXGCYfxActivityCfg";

	// 获取活动礼券的列表
	public static final String ACTIVITY_GIFT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "ActivityGiftCoupon/GetList";
	// 获取活动礼券详情
	public static final String ACTIVITY_GIFT_DETAILS = BRINOTRA_WEB_ROOT_URL
			+ "ActivityGiftCoupon/GetDetails";

	// 热推
	public static final String XYH_HOTRECOMMEND = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetMallHotRecommend";
	// 获取商家活动
	public static final String GET_SHOP_ACTIVITY = BRINOTRA_WEB_ROOT_URL
			+ "v2/MallEvent/GetShopActivity";
	// 标记消息已读
	public static final String READ_USER_NOTICE = BRINOTRA_WEB_ROOT_URL
			+ "v2/MallEvent/ReadUserNotice";
	// 根据Mac和UUID获取商铺ID
	public static final String GET_SHOP_ACTIVITY_ID = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallevent/GetShopIDByMacAndUUID";

	/**
	 * Unversioned ParkingBeacons path, while GET_PARK_LOT_INFO below uses the v3 form of the same
	 * controller.
	 */
	public static final String GET_MALL_BEACONS_DEVICE_INFO = BRINOTRA_WEB_ROOT_URL
			+ "ParkingBeacons/GetMallBluetooth";

	// 根据设备信息获取
	public static final String GET_PARK_LOT_INFO = BRINOTRA_WEB_ROOT_URL
			+ "v3/ParkingBeacons/GetInfo";

	// 获取车位列表蓝牙设备
	public static final String GET_PARK_LOT_LIST = BRINOTRA_WEB_ROOT_URL
			+ "ParkingBeacons/GetParkingList";

	// 团购和商品
	public static final String GROUPON_AND_PRODUCT = BRINOTRA_WEB_ROOT_URL
			+ "Mall/MallGrouponAndProduct";
	// 消息中心列表
	public static final String MESSAGE_LIST = BRINOTRA_WEB_ROOT_URL
			+ "v2/UserNotice/GetList";
	// 消息列表 单独标记已读
	public static final String RED_MESSAGE = BRINOTRA_WEB_ROOT_URL
			+ "v2/UserNotice/ReadUserNoticeByNoticeID";
	// 标记消息已读
	public static final String READ_MESSAGE = BRINOTRA_WEB_ROOT_URL
			+ "v2/UserNotice/ReadUserNotice";
	// 删除消息
	public static final String DELETE_MESSAGE = BRINOTRA_WEB_ROOT_URL
			+ "v2/UserNotice/RemoveUserNotice";
	// 根据室内定位获取活动信息
	public static final String GET_ACTIVITY_INFO_BY_INNER_LOC = BRINOTRA_WEB_ROOT_URL
			+ "EFence/GetActivityInfoByInnerLoc";
	// 根据室内定位获取商家活动
	public static final String GET_ACTIVITY_BY_INNER_LOC = BRINOTRA_WEB_ROOT_URL
			+ "v2/MallEvent/GetShopActivityByInnerLoc";
	// 获取商场是否有热活动
	public static final String IS_MALL_HAVE_HOT_ACTIVITY = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/IsMallHaveHotActivity";
	// 获取商场类别列表 黄页专区 列表 AnnexaryData list
	public static final String GET_CATEGORY_TAB_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetCategoryList";
	// 获取商场活动列表 AnnexaryData
	public static final String MALL_ACTIVITY_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/MallActivityList";
	// 获取商场是否有优惠活动
	public static final String IS_MALL_HAVE_PROMOTION = BRINOTRA_WEB_ROOT_URL + "Promotion/IsMallHaveHotPromotion";
	// 获取商场优惠活动列表
	public static final String MALL_PROMOTION_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/MallPromotionList";
	// 优惠券详情 V3
	public static final String PROMOTION_DETAIL_V3 = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/Details_V3";
	// 获取优惠券号
	public static final String GET_PROMOTION_COUPON = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/GetPromotionCoupon";
	// 获取自己的优惠券列表
	public static final String PROMOTION_COUPON_LIST = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/PromotionCouponList";
	// 获取自己的优惠券详情
	public static final String PROMOTION_COUPON_DETAIL = BRINOTRA_WEB_ROOT_URL
			+ "Promotion/CouponDetails";
	// 判断商家是否支持安全码验证
	public static final String PROMOTION_IS_SUPPORT_VERTIFY = BRINOTRA_WEB_ROOT_URL
			+ "v3/PwdVerify/IsHavePwdForVerify";
	// 验证核销码是否正确
	public static final String PROMOTION_PWD_VERTIFY = BRINOTRA_WEB_ROOT_URL
			+ "v3/PwdVerify/PasswordForVerify";
	// 热活动专区楼层数据
	public static final String GET_BLOCK_FLOORLIST = BRINOTRA_WEB_ROOT_URL
			+ "Mall/GetBlockAndFloorList";
	
	// 更换api
	public static final String CHANGE_API = BRINOTRA_WEB_ROOT_URL
			+ "Mall/ChangeApi";
	// url/api/V2/MallCard/IsValidateVCode 绑定卡之前是否验证验证码
	public static final String VIP_REGISTER_IS_CODE = BRINOTRA_WEB_ROOT_URL
			+ "V2/MallCard/IsValidateVCode";
	// url/api/V2/mallcard/UpdateCardInfo 更新会员卡信息
	public static final String UPDATE_CARDINFO = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/UpdateCardInfo";
	// url/api/V2/mallcard/GetCardInfoForUpdate 获取会员卡信息
	public static final String GET_VIPCARD_INFO = BRINOTRA_WEB_ROOT_URL
			+ "v2/mallcard/GetCardInfoForUpdate";
	// url/api/mall/GetCities 获取地区列表
	public static final String GET_AREA_INFO = BRINOTRA_WEB_ROOT_URL
			+ "mall/GetCities";
	// url/api/v2/mallcard/GetCardOptions 获取所有项目
	public static final String GET_VIPCARD_OPTIONS = BRINOTRA_WEB_ROOT_URL + "v2/mallcard/GetCardOptions";
	// url/api/Promotion/GetFloorPromotionShopList， 楼层商铺优惠信息
	public static final String GET_FLOOR_PROMOTIONS = BRINOTRA_WEB_ROOT_URL + "Promotion/GetFloorPromotionShopList";
	// url/api/photo/PhotoList 照片墙
	public static final String GET_PHOTO_PHOTOLIST = BRINOTRA_WEB_ROOT_URL + "photo/PhotoList";

	// url/api/v3/MallCard/UpdateCardPassword
	public static final String UPDATE_CARD_PASSWORD_V3 = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/UpdateCardPassword";

	// url/api/v3/MallCard/ResetCardPassword 重置会员卡密码
	public static final String RESET_CARD_PASSWORD = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/ResetCardPassword";

	// url/api/MMall/User/WantProcessingOrderCount ，获取待处理数量
	public static final String LIANG_SHI_JU_GET_COUNT = BRINOTRA_WEB_ROOT_URL + "MMall/User/WantProcessingOrderCount";

	// url/api/Home/UpdateHomeTemplateVersion， 更新版本
	public static final String UPLOAD_VERSION = BRINOTRA_WEB_ROOT_URL + "Home/UpdateHomeTemplateVersion";
	// url/api/Home/GetHomeTemplateVersion， 获取版本号
	public static final String GET_VERSION = BRINOTRA_WEB_ROOT_URL + "Home/GetHomeTemplateVersion";
	// url/api/Home/UpdateHomeTemplate_v2，上传模板1
	public static final String UPLOAD_TEMPALE_ONE_INFO = BRINOTRA_WEB_ROOT_URL + "Home/UpdateHomeTemplate_v2";
	// url/api/Home/GetHomeTemplateInfo_v2，获取模板1
	public static final String GET_TEMPALE_ONE_INFO = BRINOTRA_WEB_ROOT_URL + "Home/GetHomeTemplateInfo_v2";
	// url/api/Home/UpdateHomeTemplate1，上传模板2
	public static final String UPLOAD_TEMPALE_TWO_INFO = BRINOTRA_WEB_ROOT_URL + "Home/UpdateHomeTemplate1";
	// url/api/Home/GetHomeTemplateInfo1，获取模板2
	public static final String GET_TEMPALE_TWO_INFO = BRINOTRA_WEB_ROOT_URL + "Home/GetHomeTemplateInfo1";
	// url/api/Home/UpdateHomeTab，上传tab信息
	public static final String UPLOAD_TAB_INFO = BRINOTRA_WEB_ROOT_URL + "Home/UpdateHomeTab";
	// url/api/Home/GetHomeTemplateInfoTab，获取tab信息
	public static final String GET_TAB_INFO = BRINOTRA_WEB_ROOT_URL + "Home/GetHomeTemplateInfoTab";
	// url/api/Home/UpdateHomeTemplateSort，上传桌面模块排序
	public static final String UPLOAD_APP_ITEM_LOCATION = BRINOTRA_WEB_ROOT_URL + "Home/UpdateHomeTemplateSort";
	// url/api/Home/GetHomeTemplateInfoSort，获取桌面模块排序
	public static final String GET_APP_ITEM_LOCATION = BRINOTRA_WEB_ROOT_URL + "Home/GetHomeTemplateInfoSort";
	// url/api/Home/GetTempleteActivity， 获取模板3，活动列表
	public static final String GET_TEMPALE_THREE_INFO = BRINOTRA_WEB_ROOT_URL + "Home/GetTempleteActivity";
	// url/api/V2/UserAction/Add， 上传行为数据
	public static final String UPLOAD_BEHAVIOR = BRINOTRA_WEB_ROOT_URL + "V2/UserAction/Add";
	// 上传三个 activity
	public static final String UPLOAD_ACTIVITY = TRACK_URL
			+ "TrackPageview";
	// 上传具体交互
	public static final String UPLOAD_ACTION = TRACK_URL + "trackevent";
	// url/api/v3/mallCard/CheckVipBonus，检查活动是否有效
	public static final String CHECK_VIP_BONUS = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/CheckVipBonus";

	// url/api/v3/Lottery/OrderList， 摇大奖中奖列表数据
	public static final String LOTTERY_ORDER_LIST = BRINOTRA_WEB_ROOT_URL + "v3/Lottery/OrderList";
	// url/api/v3/mallCard/GetPlateNos，获取会员都有的车牌
	public static final String GET_PLATE_NOS = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/GetPlateNos";
	// url/api/v3/mallCard/BindPlateNo，绑定车牌
	public static final String BIND_PLATE_NO = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/BindPlateNo";
	// url/api/Groupon/RefundDetails，退款详情
	public static final String REFUND_DETAILS = BRINOTRA_WEB_ROOT_URL + "Groupon/RefundDetails";
	// url/api/v3/mallCard/GetMemberCoupon，获取等级优惠券
	public static final String GET_MEMBER_COUPON = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/GetMemberCoupon";
	// url/api/v3/mallCard/GetUpgrade，获取升级信息
	public static final String GET_UPGRADE = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/GetUpgrade";
	// url/api/v3/mallCard/Upgrade，升级
	public static final String UPGRADE = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/Upgrade";
	// url/api/v3/mallCard/SharedSendBonus，分享送金币
	public static final String SHARE_SEND_BOUNDS = BRINOTRA_WEB_ROOT_URL + "v3/mallCard/SharedSendBonus";
	// url/api/Promotion/CouponTypeList 折扣券-金券-礼品券
	public static final String GET_COUPON_TYPE_LIST = BRINOTRA_WEB_ROOT_URL + "Promotion/CouponTypeList";
	// url/api/Promotion/BrinotraCouponList 获取所有券信息
	public static final String GET_MC_COUPON_LIST = BRINOTRA_WEB_ROOT_URL + "Promotion/BrinotraCouponList";
	// url/api/v2/UserTitle/GetUserTitleList 获取用户头衔列表
	public static final String USER_TITLE_GET_LIST = BRINOTRA_WEB_ROOT_URL + "v2/UserTitle/GetUserTitleList";
	// url/api/v3/User/ShlfGetiBeaconLoc 获取定位列表
	public static final String SHLF_GET_PEER_LOC_LIST = BRINOTRA_WEB_ROOT_URL + "v3/User/ShlfGetiBeaconLoc";
	// url/api/v3/mallcard/GetServiceContact 获取客服数据
	public static final String GET_SERVICE_CONTACT = BRINOTRA_WEB_ROOT_URL + "v3/mallcard/GetServiceContact";
	// url/api/V2/Checkin/CheckinRecordList 获取签到历史老接口
	public static final String CHECKIN_RECORD_LIST = BRINOTRA_WEB_ROOT_URL + "V2/Checkin/CheckinRecordList";
	// url/api/Mall/GetAdList 获取广告
	public static final String GET_ADLIST = BRINOTRA_WEB_ROOT_URL + "Mall/GetAdList";

	// url/api/v2/park/CarPlateNoExists，检查车牌是否能被绑定，获取车牌是否过期的信息
	public static final String CAR_EXISTS = BRINOTRA_WEB_ROOT_URL + "v2/park/CarPlateNoExists";
	// 获取车牌是否过期的信息，绑定车牌
	public static final String BIND_CAR_NUMBER = BRINOTRA_WEB_ROOT_URL + "v3/mallcard/DycBindPlateNo";

	// url/api/v3/Auction/MyJoinAuctionList 竞拍列表-参与竞拍的商品列表
	public static final String GET_JOIN_AUCTION_LIST = BRINOTRA_WEB_ROOT_URL + "v3/Auction/MyJoinAuctionList";

	// url/api/v3/Auction/MyAuctionList 竞拍列表-我的竞拍成功的商品列表
	public static final String GET_MY_AUCTION_LIST = BRINOTRA_WEB_ROOT_URL + "v3/Auction/MyAuctionList";

	// url/api/v3/Auction/GetAuctionOrderDetail 竞拍详情-正在竞拍用户列表
	public static final String GET_AUCTION_ORDER_DETAIL = BRINOTRA_WEB_ROOT_URL + "v3/Auction/GetAuctionOrderDetail";

	// url/api/v3/Auction/DealPayingOrder 批量结算-根据保证金判断是否需要再次支付
	public static final String DEAL_PAYING_ORDER = BRINOTRA_WEB_ROOT_URL + "v3/Auction/DealPayingOrder";

	// url/api/v3/Auction/DealPayingMoney 批量结算-查询用户保证金是否已支付
	public static final String DEAL_PAYING_MONEY = BRINOTRA_WEB_ROOT_URL + "v3/Auction/DealPayingMoney";

	// url/api/v3/Auction/AuctionCouponDetails 竟拍结算-竟拍券详情
	public static final String GET_AUCTION_TICKET = BRINOTRA_WEB_ROOT_URL + "v3/Auction/AuctionCouponDetails";

	// url/api/v3/Auction/AuctionConfig 获取竞拍配置
	public static final String GET_AUCTION_CONFIG = BRINOTRA_WEB_ROOT_URL + "v3/Auction/AuctionConfig";

	// url/api/v3/Auction/AddAuctionRecord 提交竟拍
	public static final String ADD_AUCTION_RECORD = BRINOTRA_WEB_ROOT_URL + "v3/Auction/AddAuctionRecord";

	// url/api/v3/Auction/AuctionList竟拍列表
	public static final String GET_AUCTION_LIST = BRINOTRA_WEB_ROOT_URL + "v3/Auction/AuctionList";

	// url/api/v3/Auction/AuctionDetails竟拍详情
	public static final String GET_AUCTION_DETAIL = BRINOTRA_WEB_ROOT_URL + "v3/Auction/AuctionDetails";

	// url/api/v3/Auction/GetAutionRecordList 竞拍记录列表
	public static final String GET_AUCTION_RECODER_LIST = BRINOTRA_WEB_ROOT_URL + "v3/Auction/GetAutionRecordList";

	// url/api/v3/Auction/GetFinishTimeAndDelayCount 获取竞拍结束时间配置
	public static final String GET_FINISHE_TIME = BRINOTRA_WEB_ROOT_URL + "v3/Auction/GetFinishTimeAndDelayCount";

	// url/api/v3/Auction/SubmitAuctionPriceOrder提交一口价
	public static final String SUBMIT_PRICE_ORDER = BRINOTRA_WEB_ROOT_URL + "v3/Auction/SubmitAuctionPriceOrder";

	// url/api/Movie/PresellMovieList 预售电影列表
	public static final String PRESELL_MOVIE_LIST = BRINOTRA_WEB_ROOT_URL + "Movie/PresellMovieList";

	// url/api/WS/IntelligentEyes/GetPhotoInfo 获取信息WS
	public static final String GET_PHOTO_INFO = BRINOTRA_WEB_ROOT_URL + "WS/IntelligentEyes/GetPhotoInfo";

	// url/api/V2/Park/GetParkPromotionList 获取停车优惠列表
	public static final String GET_PARK_PROMOTION_LIST = BRINOTRA_WEB_ROOT_URL + "V2/Park/GetParkPromotionList";
	// url/api/Groupon/GetCategoryList 获取团购券分类
	public static final String GROUPON_GETCATEGORYLIST = BRINOTRA_WEB_ROOT_URL + "Groupon/GetCategoryList";

	// url/api/MallEvent/GetBeaconsUrlList 获取Beacons信息
	public static final String GROUPON_BEACONS = BRINOTRA_WEB_ROOT_URL + "MallEvent/GetBeaconsUrlList";

	// url/api/v3/user/GetUserTempToken 获取 v3/user/UserAutoLogin接口要用的token
	public static final String GET_USER_TEMP_TOKEN = BRINOTRA_WEB_ROOT_URL + "v3/user/GetUserTempToken";


	// url/api/V3/InvitationCode/GetInvitationCode
	// 获取邀请码
	public static final String GET_X_INVITATION_CODE = BRINOTRA_WEB_ROOT_URL + "V3/InvitationCode/GetInvitationCode";
	// url/api/V3/InvitationCode/GetInvitationList
	// 获取被邀请
	public static final String GET_INVITATION_LIST = BRINOTRA_WEB_ROOT_URL + "V3/InvitationCode/GetInvitationList";
	// url/api/V3/InvitationCode/UseInvitationCode
	// 被邀请人使用激活码
	public static final String USER_X_INVITATION_CODE = BRINOTRA_WEB_ROOT_URL + "V3/InvitationCode/UseInvitationCode";

	// url/api/V3/AAS/GetTotalMinutes 获取在线总时长
	public static final String GET_ONLINE_TIME =  BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetTotalMinutes";
	// url/api/V3/AAS/ExchangeMinuteV1 兑换水果
	public static final String TIME_EXCHANGE_FRUIT = BRINOTRA_WEB_ROOT_URL + "V3/AAS/ExchangeMinuteV1";
	// url/api/V2/mallcard/GetCustomerManager， 获取用户的大客户经理
	public static final String GET_BIG_MANAGER =  BRINOTRA_WEB_ROOT_URL + "V2/mallcard/GetCustomerManager";
	// url/api/Mall/GetTranslateList， 获取翻译列表
	public static final String GET_TRANSLATE =  BRINOTRA_WEB_ROOT_URL + "Mall/GetTranslateList";
	// url/api/Mall/GetTranslateLastTime， 获取翻译更新最后时间
	public static final String GET_TRANSLATE_LAST_TIME =  BRINOTRA_WEB_ROOT_URL + "Mall/GetTranslateLastTime";


	// url/api/v3/AAS/GetLastExchangeTime 获取领取开始时间
	public static final String GET_LAST_EXCHANGE_TIME =  BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetLastExchangeTime";
	// url/api/v3/AAS/GetExchangeInfo 获取启动之后现在未兑换的水果数据
	public static final String Get_EXCHANGE_INFO = BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetExchangeInfo";
	// url/api/v3/AAS/GetConfig 获取未兑换的张数和每次兑换的张数
	public static final String GET_CONFIG = BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetConfig";
	// url/api/v3/AAS/GetExchangeCount 获取未兑换的总数
	public static final String GET_TOTAL_COUNT = BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetExchangeCount";

	// url/api/v3/AAS/GetExchangeCountV1 获取未兑换的总数
	public static final String GET_TOTAL_COUNT_V = BRINOTRA_WEB_ROOT_URL + "V3/AAS/GetExchangeCountV1";

	// url/api/V3/InvitationCode/GetWxcConfig 获取微信CODE
	public static final String GET_WXC_CONFIG = BRINOTRA_WEB_ROOT_URL + "V3/InvitationCode/GetWxcConfig";

	// url/api/v3/User/CheckInvitationCode 检查邀请码
	public static final String CHECK_INVITATION_CODE = BRINOTRA_WEB_ROOT_URL + "V3/User/CheckInvitationCode";
	// url/WS/WsMember/GetBranchPoint 获取品牌积分列表
	public static final String GET_BRANCH_POINT = BRINOTRA_WEB_ROOT_URL + "WS/WsMember/GetBranchPoint";
	// url/WS/WsMember/SendSMSCode 获取短信验证码
	public static final String SEND_SMS_CODE = BRINOTRA_WEB_ROOT_URL + "WS/WsMember/SendSMSCode";
	// url/WS/WsMember/BindCrmMember 绑定会员
	public static final String BIND_CRM_MEMBER = BRINOTRA_WEB_ROOT_URL + "WS/WsMember/BindCrmMember";
	// url/WS/WsMember/GetCrmMemberList 获取会员列表
	public static final String GET_MEMBER_LIST = BRINOTRA_WEB_ROOT_URL + "WS/WsMember/GetCrmMemberList";
	// url/Promotion/GetMultiPromotionCoupon 获取分发券
	public static final String GET_MULTI_PROMOTION_COUPON = BRINOTRA_WEB_ROOT_URL + "Promotion/GetMultiPromotionCoupon";
	// url/api/V3/Share/GetShareDesc 分享数据
	public static final String SHARE = BRINOTRA_WEB_ROOT_URL + "V3/Share/GetShareDesc";


	// url/api/V3/User/UserPointScheme 获取积分规则
	public static final String USER_POINT_SCHEME = BRINOTRA_WEB_ROOT_URL + "V3/User/UserPointScheme";
	// url/api/V3/User/UseInvitationCodeSendAcron 获取邀请码赚取积分
	public static final String USER_INVITATION_CODE_SEND_ACRON = BRINOTRA_WEB_ROOT_URL + "V3/User/UseInvitationCodeSendAcron";
	// url/api/V3/User/LoginByVCode 验证码登录
	public static final String LOGIN_BY_VCODE = BRINOTRA_WEB_ROOT_URL + "V3/User/LoginByVCode";
	// url/api/Mall/GetConfigs 获取以前的配置
	public static final String MALL_GET_CONFIGS = BRINOTRA_WEB_ROOT_URL + "Mall/GetConfigs";


	// *********LocalUrl*******
	private static final String LAPP_HOST = "m.platform.example/" + Common.getMid() + "/"; // 专供
																			// LAPP
	private static final String LAPP_TEST_HOST = "m-t.platform.example/" + Common.getMid() + "/"; // 测试
																	// LAPP
	private static final String LAPP_PRE_HOST = "m-p.platform.example/" + Common.getMid() + "/"; // 预发布
																	// LAPP

	// park前缀
	private static String PREFIX_PARK = "http://park." + getHost();
	// lapp 电影前缀
	private static String LAPP_PREFIX_MOVIE = "http://movie." + getLappHost();
	// lapp 停车前缀
	private static String LAPP_PREFIX_PARK = "http://park." + getLappHost();

	/** 停车场详情 */
	public static final String GET_PARK_DETAIL_V4 = PREFIX_PARK + "Park/ParkDetail";

	/** 停车场列表 */
	public static final String GET_PARK_LIST_V4 = PREFIX_PARK + "park/list";

	/** 停车场详情支付地址 */
	public static final String PARK_DETAIL_PAYMENT_URL_V4 = LAPP_PREFIX_PARK
			+ "ParkFee/PayByPlate";

	/** 停车缴费订单列表地址 */
	public static final String PARK_USER_PAYMENT_URL_V4 = "http://m-##.platform.example/a/park/mid/Order/list";

	/** 电影订单列表页地址 */
	public static  String MOVIE_ORDER_LIST_URL_V4 = LAPP_PREFIX_MOVIE
			+ "Order/list";

	/** 电影详情页地址 */
	public static String MOVIE_SHOP_DETAIL_URL_V4 = LAPP_PREFIX_MOVIE
			+ "Movie/MovieShopDetail";

	/** 电影列表页地址 */
	public static String MOVIE_SHOP_LIST_URL_V4 = LAPP_PREFIX_MOVIE
			+ "Movie/Cinemalist";
	/**
	 * Not final and not derived from the API choice, so it keeps this text unless some code
	 * reassigns it; the "##" and "mid" segments are literal, and nothing in this class replaces
	 * them.
	 */
	public static String LAPP_PARK_LIST = "http://m-##.platform.example/a/park/mid/Park_list";


	/**
	 * Nested holder for three string keys; it has no state or behaviour and is never instantiated
	 * here.
	 */
	public static class ShowMsgActivity {

		public static final String STITLE = "showmsg_title";
		public static final String SMESSAGE = "showmsg_message";
		public static final String BATHUMB_DATA = "showmsg_thumb_data";
	}

	/**
	 * Builds the reservation page address for the given context's mall on each call, so unlike the
	 * static fields it follows a change of the stored API choice without restarting the process.
	 */
	public static String getHXbookingOrderUrl(Context context) {

		// Default for the formal and pre-release choices alike; the mall id from the context
		// becomes a path segment, so mid 12 would give h5vendor/12/reserve/index.php/my.
		String url = HTTP + "h5game.platform.example/h5vendor/" + Common.getMid(context) + "/reserve/index.php/my";

		// Only the test choice switches to the reserve_test folder; getApi reads the stored choice
		// again at this point.
		if (getApi().equals(API_TEST)) {
			url = HTTP + "h5game.platform.example/h5vendor/" + Common.getMid(context) + "/reserve_test/index.php/my";
		}
		return url;
	}

	/**
	 * Same choice between reserve and reserve_test as getHXbookingOrderUrl, but stops at the
	 * folder, without the index.php/my page.
	 */
	public static String getHXbookingOrderListUrl(Context context) {
		String url = HTTP + "h5game.platform.example/h5vendor/" + Common.getMid(context) + "/reserve";
		if (getApi().equals(API_TEST)) {
			url = HTTP + "h5game.platform.example/h5vendor/" + Common.getMid(context) + "/reserve_test";
		}
		return url;

	}

	/**
	 * Returns true when the host of url is one of the comma-separated domains stored through
	 * WhiteConfigsData or one of the built-in domains below; hostMatches does the comparison, so
	 * subdomains count. With no stored list, a URL on m.platform.example passes through the
	 * built-in platform.example entry, while one on otherplatform.example does not.
	 */
	public static boolean getUrlWhiteList(String url) {
		// Starts true so the early return inside the loop can hand it back directly; the built-in
		// check overwrites it before the final return.
		boolean result = true;
		// If Common.getHost gives null, hostMatches returns false for every entry, so the whole
		// method returns false for that URL.
		String host = Common.getHost(url);
		// Read on every call, so a list saved while the app runs applies to the next check.
		String whiteConfigs = WhiteConfigsData.getWhiteConfigs(BrinotraApplication.getInstance().getApplicationContext());
		// TextUtils.isEmpty covers both null and "", so a missing list goes straight to the
		// built-in check.
		if (!TextUtils.isEmpty(whiteConfigs)) {
			// Entries are not trimmed here; hostMatches trims and lowercases each one, so "
			// Platform.Example" still matches, and empty pieces from doubled commas never match
			// anything.
			String[] whiteStrArray = whiteConfigs.split(",");
			for (int i = 0; i < whiteStrArray.length; i++) {
				// The first match returns at once; later entries and the built-in list are not
				// consulted.
				if (hostMatches(host, whiteStrArray[i])) {
					return result;
				}
			}
		}
		// Checked whether or not a stored list exists, so a stored list can only add domains,
		// never remove these. Because matching needs a dot boundary, platformnet.example does not
		// fall under platform.example and so has its own entry.
		if (hostMatches(host, "lapp.estate.example")
				|| hostMatches(host, "wxapp.center.example")
				|| hostMatches(host, "platform.example")
				|| hostMatches(host, "m.northleisure.example")
				|| hostMatches(host, "plaza.example")
				|| hostMatches(host, "api.vendor.example")
				|| hostMatches(host, "northleisure.example")
				|| hostMatches(host, "retailer.example")
				|| hostMatches(host, "203.0.113.10")
				|| hostMatches(host, "platformnet.example")
				|| hostMatches(host, "leisure.example")
				|| hostMatches(host, "h5vendor.example")
				) {
			result = true;
		} else {
			// Neither a stored nor a built-in entry matched the host.
			result = false;
		}
		return result;
	}

	/**
	 * Decides whether host equals domain or is a subdomain of it, ignoring letter case,
	 * surrounding spaces, a single port on the host and one leading dot on the domain.
	 */
	private static boolean hostMatches(String host, String domain) {
		// Either side null means no match, so a URL whose host could not be extracted is never
		// accepted.
		if (host == null || domain == null) {
			return false;
		}
		String h = host.trim().toLowerCase(Locale.US);
		// A port is stripped only when there is exactly one colon: api.platform.example:8080
		// becomes api.platform.example, while a host with several colons, such as an IPv6 literal,
		// is compared whole.
		int colon = h.indexOf(':');
		if (colon >= 0 && colon == h.lastIndexOf(':')) {
			h = h.substring(0, colon);
		}
		String d = domain.trim().toLowerCase(Locale.US);
		// One leading dot on a stored entry is dropped, so .platform.example and platform.example
		// behave the same.
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		// Rejects entries that were blank or just a dot, and hosts that were blank; otherwise the
		// suffix test below would compare against a bare dot.
		if (d.length() == 0 || h.length() == 0) {
			return false;
		}
		// The dot in front of d keeps the match on a label boundary: m.platform.example matches
		// platform.example, but myplatform.example does not.
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * Reads the mall id again on each call; the upload root depends on it alone, not on the API
	 * choice.
	 */
	public static String getUploadUrl() {
		String uploadUrl = UPLOAD_URL;
		Context ctx = BrinotraApplication.getInstance()
								.getApplicationContext();
		String mid = Common.getMid(ctx);
		// A plain string comparison, so the mid must be exactly "77", with no padding or spaces.
		if (mid.equals("77")) {
			uploadUrl = UPLOAD_YINZUO_URL;
		}
		return uploadUrl;
	}

	/**
	 * Reads the stored choice on each call and returns one of the three API_ codes; every root
	 * method goes through this.
	 */
	public static String getApi() {
		Context applicationContext = BrinotraApplication.getInstance()
				.getApplicationContext();
		String result = ChangeApiData.getChangeApi(applicationContext);

		// Empty or null storage means formal, so an install with nothing saved uses the formal
		// roots.
		if (TextUtils.isEmpty(result)) {
			return Constant.API_FORMAL;
		} else {
			if (result.equals("0")) {
				return Constant.API_FORMAL;
			} else if (result.equals("1")) {
				return Constant.API_TEST;
			} else if (result.equals("2")) {
				return Constant.API_PRE_RELEASE;
			}
		}

		// Any other stored value, such as "3", also falls back to the formal code.
		return Constant.API_FORMAL;

	}

	/**
	 * Maps the stored choice to a host suffix: "" for formal, "-t" for test, "-p" for pre-release;
	 * it gives the same results as getApiType for every input.
	 */
	public static String getApiString() {
		Context applicationContext = BrinotraApplication.getInstance()
				.getApplicationContext();
		String result = ChangeApiData.getChangeApi(applicationContext);

		if (TextUtils.isEmpty(result)) {
			return "";
		} else {
			if (result.equals("0")) {
				return "";
			} else if (result.equals("1")) {
				return "-t";
			} else if (result.equals("2")) {
				return "-p";
			}
		}

		// Unrecognised stored values get the formal empty suffix.
		return "";

	}

	/**
	 * Private and called only to set WFJ_ROOT_URL, so in this class it runs once, during
	 * initialization.
	 */
	private static String getWFJCardApi() {
		Context applicationContext = BrinotraApplication.getInstance()
				.getApplicationContext();
		String result = ChangeApiData.getChangeApi(applicationContext);

		if (TextUtils.isEmpty(result)) {
			return "http://partnervip.api.platform.example/";
		} else {
			if (result.equals("0")) {
				return "http://partnervip.api.platform.example/";
			} else if (result.equals("1")) {
				// Test and pre-release both return the test partner root; this family has no
				// separate pre-release address.
				return "http://test.partnervip.api.platform.example/";
			} else if (result.equals("2")) {
				return "http://test.partnervip.api.platform.example/";
			}
		}

		// Unrecognised stored values fall back to the formal partner root.
		return "http://partnervip.api.platform.example/";

	}

	/**
	 * Picks the track root from the mall alone; the API choice plays no part, so test builds
	 * report to the same track root as formal ones.
	 */
	public static String getTrack() {
		Context applicationContext = BrinotraApplication.getInstance()
				.getApplicationContext();
		String mid = Common.getMid(applicationContext);

		// Tested before checkMall, so a mall whose mid is "77" gets YINZUO_TRACK_URL even when
		// checkMall would give 37. Unlike getUrl, there is no test for checkMall 77 here, so such
		// a mall falls through to BRINOTRA_TRACK_URL.
		if (mid.equals("77")) {
			return YINZUO_TRACK_URL;
		}
		int checkMall = Common.checkMall(applicationContext);
		if (checkMall == 37) {
			return WUSHANG_TRACK_URL;
		}
		return BRINOTRA_TRACK_URL;
	}

	/**
	 * Only the formal branch chooses per mall; getApi may be called twice here, each call reading
	 * storage.
	 */
	public static String getWebviewUrl() {
		if (getApi().equals(Constant.API_FORMAL)) {
			Context applicationContext = BrinotraApplication.getInstance()
					.getApplicationContext();
			String mid = Common.getMid(applicationContext);

			// The mid test runs before checkMall 37, giving WEBVIEW_YINZUO_URL when both hold;
			// checkMall 77 has no special case in this method.
			if (mid.equals("77")) {
				return WEBVIEW_YINZUO_URL;
			}

			int checkMall = Common.checkMall(applicationContext);
			if (checkMall == 37) {
				return WEBVIEW_WUSHANG_URL;
			}
			return WEBVIEW_BRINOTRA_URL;

		} else if (getApi().equals(Constant.API_TEST)) {

			// Holds the same address as the formal default root.
			return TEST_WEBVIEW_BRINOTRA_URL;
		} else {

			return PRE_RELEASE_WEBVIEW_BRINOTRA_URL;
		}

	}

	/**
	 * Root for the main API fields. Under the formal choice the mall is tested in a fixed order:
	 * checkMall 77, then mid "77", then checkMall 37, else the default root. If checkMall gives 37
	 * and mid is "77", the mid test comes first and the result is YINZUO_URL.
	 */
	private static String getUrl() {

		if (getApi().equals(API_FORMAL)) {
			Context applicationContext = BrinotraApplication.getInstance()
					.getApplicationContext();
			// Computed once and reused for both numeric tests below, so checkMall is called only
			// once per call of this method.
			int checkMall = Common.checkMall(applicationContext);
			if (checkMall == 77) {
				return LONGFOR_URL;
			}
			String mid = Common.getMid(applicationContext);
			if (mid.equals("77")) {
				return YINZUO_URL;
			}

			if (checkMall == 37) {
				return WUSHANG_URL;
			}
			return BRINOTRA_URL;
		} else if (getApi().equals(API_TEST)) {
			// Test root for every mall; no per-mall test runs outside the formal branch.
			return TEST_BRINOTRA_HTTP_URL;
		} else {
			// Reached for the pre-release choice, since getApi returns nothing other than its
			// three codes.
			return PRE_RELEASE_BRINOTRA_URL;

		}
	}

	/**
	 * 获取app模板url
	 */
	private static String getLappUrl() {

		// Same precedence as getUrl, over the LAPP_ roots: checkMall 77, then mid "77", then
		// checkMall 37, else LAPP_BRINOTRA_URL.
		if (getApi().equals(API_FORMAL)) {
			Context applicationContext = BrinotraApplication.getInstance()
					.getApplicationContext();
			int checkMall = Common.checkMall(applicationContext);
			if (checkMall == 77) {
				return LAPP_LONGFOR_URL;
			}
			String mid = Common.getMid(applicationContext);
			if (mid.equals("77")) {
				return LAPP_YINZUO_URL;
			}
			if (checkMall == 37) {
				return LAPP_WUSHANG_URL;
			}
			return LAPP_BRINOTRA_URL;
		} else if (getApi().equals(API_TEST)) {
			return TEST_LAPP_BRINOTRA_HTTP_URL;
		} else {
			return PRE_RELEASE_LAPP_BRINOTRA_URL;

		}
	}

	/**
	 * 获取游戏url
	 */
	private static String getGameUrl() {

		// No per-mall branch: every mall shares one game root.
		if (getApi().equals(API_FORMAL)) {
			return GAME_BRINOTRA_URL;

		} else if (getApi().equals(API_TEST)) {
			return TEST_GAME_BRINOTRA_URL;
		} else {
			// Same address as GAME_BRINOTRA_URL, so pre-release and formal reach one game root.
			return PRE_RELEASE_GAME_BRINOTRA_URL;
		}
	}

	/**
	 * Same precedence as getUrl, over the LOC_ roots.
	 */
	private static String getGisUrl() {

		if (getApi().equals(API_FORMAL)) {
			Context applicationContext = BrinotraApplication.getInstance()
					.getApplicationContext();
			int checkMall = Common.checkMall(applicationContext);
			if (checkMall == 77) {
				return LOC_LONGFOR_URL;
			}
			String mid = Common.getMid(applicationContext);
			if (mid.equals("77")) {
				return LOC_YINZUO_URL;
			}
			if (checkMall == 37) {
				return LOC_WUSHANG_URL;
			}
			return LOC_BRINOTRA_URL;
		} else if (getApi().equals(API_TEST)) {
			return TEST_LOC_BRINOTRA_URL;
		} else {
			// PRE_RELEASE_LOC_BRINOTRA_URL holds the same address as LOC_BRINOTRA_URL, so under
			// pre-release every mall reaches the formal default GIS root, including those that get
			// their own root under formal.
			return PRE_RELEASE_LOC_BRINOTRA_URL;

		}
	}

	private static String getHost() {

		if (getApi().equals(API_FORMAL)) {
			return HOST;
		} else if (getApi().equals(API_TEST)) {
			return TEST_HOST;
		} else {
			return PRE_HOST;

		}
	}

	/**
	 * Returns LAPP_HOST, LAPP_TEST_HOST or LAPP_PRE_HOST, which embed Common.getMid() and so are
	 * ordinary fields set when their declarations run, not inlined constants. LAPP_PREFIX_MOVIE
	 * and LAPP_PREFIX_PARK call this during initialization and sit below those declarations; if
	 * moved above them, they would read null and their addresses would contain the text "null".
	 */
	private static String getLappHost() {
		if (getApi().equals(API_FORMAL)) {
			return LAPP_HOST;
		} else if (getApi().equals(API_TEST)) {
			return LAPP_TEST_HOST;
		} else {
			return LAPP_PRE_HOST;

		}
	}

	/**
	 * Used during class initialization by GET_APP_CONFIG and CDPGC_COMING_SOON_YRL to put the
	 * suffix into host names: "" for formal, "-t" for test and "-p" for pre-release.
	 */
	public static String getApiType() {
		Context context = BrinotraApplication.getInstance()
				.getApplicationContext();
		String result = ChangeApiData.getChangeApi(context);
		if (TextUtils.isEmpty(result)) {
			return "";
		} else {
			if (result.equals("0")) {
				return "";
			} else if (result.equals("1")) {
				return "-t";
			} else if (result.equals("2")) {
				return "-p";
			} else {
				// Unrecognised stored values get no suffix, the same as formal, matching the
				// fallback of getApi.
				return "";
			}
		}

	}
}
