/*
 * Turns home-widget JSON from several sources into one JSON object whose "type" holds a
 * HomeWidgetUtil action constant, plus the extras that action needs. The sources are static and
 * menu entries, scroll banners, hot-recommend cards, beacon pushes and web-view link parameters.
 * Callers go through reconstruction, which picks a reader by source type. The scroll,
 * hot-recommend and beacon readers copy their numeric fields into a string-to-integer map that
 * getInfo or getBeaconsInfo turns into an action. The web-view reader parses a parameters string
 * into a host and path, maps them to a numeric category and type pair, and maps that pair to the
 * action; all methods are static and nothing is kept between calls.
 */
package com.garravio.brinotra.widget.home;

import android.text.TextUtils;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; the class has no fields and every method takes all its input
 * through its arguments.
 */
public class ReconstructionUtil {

	/**
	 * Dispatches on the source type and returns the rebuilt action object. A type that matches no
	 * branch returns null. So does a web-view source whose decoding throws
	 * UnsupportedEncodingException, since the catch falls through to the still-null
	 * itemJsonObject. The web-view, beacon and menu branches return directly; the other three
	 * assign and share the final return.
	 */
	public static JSONObject reconstruction(int type, JSONObject jsonObjcet){
		JSONObject itemJsonObject = null;
		// Logs the raw input before any reader runs, so the incoming data is visible even when the
		// chosen reader throws.
		HomeWidgetUtil.println("type:" + type + ":jsonObject:" + jsonObjcet);
		if (type == HomeWidgetUtil.APP_LOCATION_SCROLL) {
			itemJsonObject = reconstructionScrollItem(jsonObjcet);
		} else if (type == HomeWidgetUtil.APP_LOCATION_ITEM) {
			itemJsonObject = reconstructionItem(jsonObjcet);
		} else if (type == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE) {
			itemJsonObject = reconstructionHotRecommendItem(jsonObjcet);
		} else if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
			// webViewItem declares the checked UnsupportedEncodingException from URLDecoder; it is
			// caught here and only printed, so the caller sees null rather than an exception.
			try {
				return webViewItem(jsonObjcet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}  else if (type == HomeWidgetUtil.BEACONS) {
			return  reconstructionBeacons(jsonObjcet);
		}  else if (type == HomeWidgetUtil.APP_LOACTION_MENU) {
			return reconstructionMenu(jsonObjcet);
		}
		
		return itemJsonObject;
	}
	
	/**
	 * 重构静态配置信息
	 * 
	 * @param item
	 * @return
	 */
	private static JSONObject reconstructionItem(JSONObject item) {
		// The result is always a new object, so a null item yields an empty JSONObject with no
		// "type" key rather than null. Missing fields still produce keys, because optInt gives 0
		// and optString gives "": {"t":3} becomes type 3, url "", title "", shoptype "",
		// defaultSelectIndex 0, item 0.
		JSONObject itemJsonObject = new JSONObject();
		try {
			if (item != null) {
				// The "t" value is copied through unchanged; unlike the scroll and beacon readers,
				// no action constant is chosen here.
				int type = item.optInt("t");
				itemJsonObject.put("type", type);
				
				// Constant.getApi() equal to "1" selects the test field "testweburl"; any other
				// value selects "weburl". Only one of the two is copied, always into "url".
				if (Constant.getApi().equals("1")) {
					itemJsonObject.put("url", item.optString("testweburl"));
				} else {
					itemJsonObject.put("url", item.optString("weburl"));
				}
				
				itemJsonObject.put("title", item.optString("n"));
				itemJsonObject.put("shoptype", item.optString("shoptype"));
				itemJsonObject.put("defaultSelectIndex", item.optInt("defaultSelectIndex"));
				itemJsonObject.put("item", item.optInt("item"));  // 第几item
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemJsonObject;
	}
	
	/**
	 * 静态字段重构，包括老数据和新数据  - 菜单使用
	 *
	 * @param item
	 * @return
	 */
	private static JSONObject reconstructionMenu(JSONObject item){
		// Builds exactly the same keys from exactly the same source fields as reconstructionItem,
		// with the same test-or-live URL choice, so a change to one of the two should be checked
		// against the other to keep menu and static entries alike.
		JSONObject itemJsonObject = new JSONObject();
		try {
			if (item != null) {
				int type = item.optInt("t");
				itemJsonObject.put("type", type);
				if (Constant.getApi().equals("1")) {
					itemJsonObject.put("url", item.optString("testweburl"));
				} else {
					itemJsonObject.put("url", item.optString("weburl"));
				}
				itemJsonObject.put("title", item.optString("n"));
				itemJsonObject.put("shoptype", item.optString("shoptype"));
				itemJsonObject.put("defaultSelectIndex", item.optInt("defaultSelectIndex"));
				itemJsonObject.put("item", item.optInt("item"));  // 第几item
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemJsonObject;
		
	}
	/**
	 * 重构滚屏数据
	 * 
	 * @param item
	 * @return
	 */
	private static JSONObject reconstructionScrollItem(JSONObject item){
		Common.println("重构滚屏 == " + item);
		// Carries the numeric fields to getInfo under the fixed names it reads: "category",
		// "type", "id", "cid" and "scid". Source key names differ by reader, so this map is where
		// each source's names are brought to one form.
		Map<String, Integer> map = new HashMap<String, Integer>();
		// The scroll source uses short keys: "ct" is the category and "t" the type. Absent keys
		// read as 0 through optInt, and category 0 matches no branch in getInfo, so such an item
		// ends as an empty object. Reading these fields needs a non-null item.
		int category = item.optInt("ct");
		int type = item.optInt("t");
		int id = item.optInt("id");
		int cid = item.optInt("cid");
		int scid = item.optInt("scid");
		
		map.put("category", category);
		map.put("type", type);
		map.put("id", id);
		map.put("cid", cid);
		map.put("scid", scid);
		
		// Example: for {"ct":2,"t":7,"id":42} the map holds category 2, type 7, id 42, cid 0 and
		// scid 0, and getInfo returns {"type": SHOP_DETAILS, "id": 42}.
		return getInfo(item, map);
	}
	/**
	 * 重构蓝牙推送数据
	 *
	 * @param item
	 * @return
	 */
	private static JSONObject reconstructionBeacons(JSONObject item){
		// item.toString() here means the item must be non-null before getBeaconsInfo's own null
		// check is reached.
		Common.println("蓝牙推送 == " + item.toString());
		Map<String, Integer> map = new HashMap<String, Integer>();
		// Beacon payloads carry no category; the type alone picks the action, and the id comes
		// from "aid". The map holds only "type" and "id", which is all getBeaconsInfo reads.
		int type = item.optInt("t");
		int id = item.optInt("aid");
		map.put("type", type);
		map.put("id", id);

		return getBeaconsInfo(item, map);
	}
	/**
	 * 重构热门推荐数据
	 *
	 * @param item
	 * @return
	 */
	private static JSONObject reconstructionHotRecommendItem(JSONObject item){
		// Hot-recommend data uses the long key names "category", "type" and "activityID" instead
		// of the scroll keys. No "cid" or "scid" are put, so getInfo falls back to 0 for both and
		// an activity list built from here always has cid 0 and scid 0.
		Map<String, Integer> map = new HashMap<String, Integer>();
		int category = item.optInt("category");
		int type = item.optInt("type");
		int id = item.optInt("activityID");
		map.put("category", category);
		map.put("type", type);
		map.put("id", id);
		return getInfo(item, map);
	}
	
	/**
	 * Parses the link parameters of a web-view item in two stages: host and path become a numeric
	 * category and type, then that pair becomes an action constant. The result is written into the
	 * item it was given, so the same object is both modified and returned. If no pair matches,
	 * category stays -1, the second stage adds nothing and the item comes back with only its
	 * original keys.
	 */
	@SuppressWarnings("unused")
	private static JSONObject webViewItem(JSONObject itemJsonObject) throws UnsupportedEncodingException {
		Common.println("itemJsonObject:" + itemJsonObject);
		// -1 means not resolved; no branch of the second stage tests for -1, so an unresolved link
		// adds nothing.
		int category = -1;
		int type = -1;
		String parameters = itemJsonObject.optString("parameters");
		// Every value taken from the returned map goes through URLDecoder.decode as UTF-8 before
		// use, so "+" becomes a space and percent escapes are expanded. A malformed percent escape
		// makes URLDecoder throw IllegalArgumentException, which nothing in this class catches.
		Map<String, String> parseParameters = Common.getParseParameters(parameters);
		// Empty host and path mean not given; the chain below tests TextUtils.isEmpty before each
		// equals, so an empty host goes straight to the numeric fallback branch.
		String host = "";
		String path = "";
		if (parseParameters.containsKey("host")) {
			host = URLDecoder.decode(parseParameters.get("host"), "UTF-8");
		}
		if (parseParameters.containsKey("path")) {
			path = URLDecoder.decode(parseParameters.get("path"), "UTF-8");
		}
		Common.println("host == " + host);
		Common.println("path == " + path);
		// Host and path are compared case-sensitively with equals, which is why "movie" and
		// "Movie" are separate branches. "movie" with "/list" gives category 1, type 10, and
		// "Movie" with "/list" gives category 9, type 7; both end as MOVIE_LIST in the second
		// stage. A known host with an unknown path leaves category and type at -1 and never
		// reaches the fallback.
		if (!TextUtils.isEmpty(host) && host.equals("webview")) {
			if (!TextUtils.isEmpty(path) && path.equals("/exit")) {
				category = 5;
				type = -1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/openpage")) {
				category = 6;
				type = -1;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("user")) {
			if (!TextUtils.isEmpty(path) && path.equals("/login")) {
				category = 1;
				type = 15;
			} else if (!TextUtils.isEmpty(path) && path.equals("/promotiontickets")) {
				category = 10;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/activitytickets")) {
				category = 10;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/cashtickets")) {
				category = 10;
				type = 3;
			} else if (!TextUtils.isEmpty(path) && path.equals("/raffletickets")) {
				category = 10;
				type = 4;
			} else if (!TextUtils.isEmpty(path) && path.equals("/saleorders")) {
				category = 10;
				type = 5;
			} else if (!TextUtils.isEmpty(path) && path.equals("/passwordmodify")) {
				category = 10;
				type = 6;
			} else if (!TextUtils.isEmpty(path) && path.equals("/shopfollow")) {
				category = 10;
				type = 7;
			} else if (!TextUtils.isEmpty(path) && path.equals("/parkbind")) {
				category = 10;
				type = 8;
			} else if (!TextUtils.isEmpty(path) && path.equals("/parkpaylist")) {
				category = 10;
				type = 9;
			} else if (!TextUtils.isEmpty(path) && path.equals("/foodqueuelist")) {
				category = 10;
				type = 10;
			} else if (!TextUtils.isEmpty(path) && path.equals("/foodbooklist")) {
				category = 10;
				type = 11;
			} else if (!TextUtils.isEmpty(path) && path.equals("/foodmenulist")) {
				category = 10;
				type = 12;
			} else if (!TextUtils.isEmpty(path) && path.equals("/my")) {
				category = 10;
				type = 13;
			} else if (!TextUtils.isEmpty(path) && path.equals("/grouponorders")) {
				category = 10;
				type = 14;
			} else if (!TextUtils.isEmpty(path) && path.equals("/mixctime")) {
				category = 10;
				type = 15;
			} else if (!TextUtils.isEmpty(path) && path.equals("/acornmarket")) {
				category = 10;
				type = 16;
			} else if (!TextUtils.isEmpty(path) && path.equals("/myacorn")) {
				category = 10;
				type = 17;
			} else if (!TextUtils.isEmpty(path) && path.equals("/acornexchange")) {
				category = 10;
				type = 18;
			} else if (!TextUtils.isEmpty(path) && path.equals("/register")) {
				category = 10;
				type = 19;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("food")) {
			if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 1;
				type = 9;
			} else if (!TextUtils.isEmpty(path) && path.equals("/queueshoplist")) {
				category = 13;
				type = 7;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("shop")) {
			if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 1;
				type = 7;
			} else if (!TextUtils.isEmpty(path) && path.equals("/icerink")) {
				category = 1;
				type = 28;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("movie")) {
			if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 1;
				type = 10;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("Movie")) {
			if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 9;
				type = 7;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("park")) {
			if (!TextUtils.isEmpty(path) && path.equals("/getpark")) {
				category = 7;
				type = 3;
			} else if (!TextUtils.isEmpty(path) && path.equals("/getparkmap")) {
				category = 7;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/pointquery")) {
				category = 8;
				type = 3;
			} else if (!TextUtils.isEmpty(path) && path.equals("/parkpay")) {
				category = 7;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 1;
				type = 16;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("vipcard")) {
			if (!TextUtils.isEmpty(path) && path.equals("/pointquery")) {
				category = 8;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/consumequery")) {
				category = 8;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/point")) {
				category = 8;
				type = 4;
			} else if (!TextUtils.isEmpty(path) && path.equals("/openvipcard")) {
				category = 8;
				type = 5;
			} else if (!TextUtils.isEmpty(path) && path.equals("/bindvipcard")) {
				category = 8;
				type = 6;
			} else if (!TextUtils.isEmpty(path) && path.equals("/uservipcard")) {
				category = 8;
				type = 7;
			} else if (!TextUtils.isEmpty(path) && path.equals("/pointexchange")) {
				category = 8;
				type = 8;
			} else if (!TextUtils.isEmpty(path) && path.equals("/paypassword")) {
				category = 8;
				type = 9;
			} else if (!TextUtils.isEmpty(path) && path.equals("/modifyinfo")) {
				category = 8;
				type = 10;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("map")) {
			if (!TextUtils.isEmpty(path) && path.equals("/navigation")) {
				category = 9;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/list")) {
				category = 1;
				type = 20;
			} else if (!TextUtils.isEmpty(path) && path.equals("/highlight")) {
				category = 2;
				type = 20;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("game")) {
			if (!TextUtils.isEmpty(path) && path.equals("/prizelist")) {
				category = 10;
				type = 20;
			} else if (!TextUtils.isEmpty(path) && path.equals("/gamelist")) {
				category = 1;
				type = 8;
			} else if (!TextUtils.isEmpty(path) && path.equals("/prizedetails")) {
				category = 10;
				type = 21;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("activity")) {
			if (!TextUtils.isEmpty(path) && path.equals("/activityticketlist")) {
				category = 1;
				type = 19;
			} else if (!TextUtils.isEmpty(path) && path.equals("/activityticketdetails")) {
				category = 2;
				type = 19;
			} else if (!TextUtils.isEmpty(path) && path.equals("/activitylist")) {
				category = 1;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/activitydetails")) {
				category = 2;
				type = 1;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("preferential")) {
			if (!TextUtils.isEmpty(path) && path.equals("/preferentiallist")) {
				category = 1;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/preferentialdetails")) {
				category = 2;
				type = 2;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("more")) {
			if (!TextUtils.isEmpty(path) && path.equals("/messages")) {
				category = 11;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/mallqa")) {
				category = 11;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/shareapp")) {
				category = 11;
				type = 3;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("groupon")) {
			if (!TextUtils.isEmpty(path) && path.equals("/groupdetails")) {
				category = 2;
				type = 3;
			}
			if (!TextUtils.isEmpty(path) && path.equals("/grouponlist")) {
				category = 1;
				type = 3;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("mall")) {
			if (!TextUtils.isEmpty(path) && path.equals("/addressmap")) {
				category = 13;
				type = 1;
			} else if (!TextUtils.isEmpty(path) && path.equals("/superlife")) {
				category = 13;
				type = 2;
			} else if (!TextUtils.isEmpty(path) && path.equals("/insidedoor")) {
				category = 13;
				type = 3;
			} else if (!TextUtils.isEmpty(path) && path.equals("/outerdoor")) {
				category = 13;
				type = 4;
			} else if (!TextUtils.isEmpty(path) && path.equals("/smarteye")) {
				category = 13;
				type = 5;
			} else if (!TextUtils.isEmpty(path) && path.equals("/poster")) {
				category = 13;
				type = 6;
			} else if (!TextUtils.isEmpty(path) && path.equals("/gobackhome")) {
				category = 13;
				type = 8;
			}
		} else if (!TextUtils.isEmpty(host) && host.equals("qrcode")) {
			if (!TextUtils.isEmpty(path) && path.equals("/qr")) {
				category = 1;
				type = 6;
			}
		} else {
			String _targetType = "";
			String _actType = "";
			if (parseParameters.containsKey("_targetType")) {
				_targetType = URLDecoder.decode(parseParameters.get("_targetType"), "UTF-8");
			}
			if (parseParameters.containsKey("_actType")) {
				_actType = URLDecoder.decode(parseParameters.get("_actType"), "UTF-8");
			}
			// Both fallback values are decimal integers. A literal "null", an absent key or any
			// other non-numeric text leaves the -1 default, so the link opens nothing.
			try {
				if (!TextUtils.isEmpty(_targetType) && !_targetType.equals("null")) {
					category = Integer.parseInt(_targetType);
				}
				// The type is parsed after the category has been assigned, so a numeric
				// "_targetType" with a bad "_actType" keeps its category and leaves type at -1.
				// Example: "_targetType=3" alone gives category 3, which needs no type, so it
				// still opens a new web view from "_url".
				if (!TextUtils.isEmpty(_actType) && !_actType.equals("null")) {
					type = Integer.parseInt(_actType);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// Second stage: turns the category and type pair into the action constant stored as
		// "type", replacing any "type" the item already had, and copies the extra parameters each
		// action reads. Every extra comes from the decoded link parameters, and a missing one is
		// written as "" instead of being left out.
		Common.println("category:" + category + ":type:" + type);
		
		try {
			if (itemJsonObject != null) {
				// Types in category 1 that match no branch, such as 18 or 29, add nothing and
				// leave the item as it came in.
				if (category == 1) {
					if (type == 1) { // 活动列表
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_LIST);
						itemJsonObject.put("cid",parseParameters.containsKey("cid") ? URLDecoder.decode(parseParameters.get("cid"), "UTF-8") : "");
						itemJsonObject.put("scid", parseParameters.containsKey("scid") ? URLDecoder.decode(parseParameters.get("scid"), "UTF-8") : "");
						itemJsonObject.put("hrefName", parseParameters.containsKey("hrefName") ? URLDecoder.decode(parseParameters.get("hrefName"), "UTF-8") : "");
					} else if (type == 2) { // 优惠卷列表
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_LIST);
						itemJsonObject.put("cid",parseParameters.containsKey("cid") ? URLDecoder.decode(parseParameters.get("cid"), "UTF-8") : "");
						itemJsonObject.put("scid", parseParameters.containsKey("scid") ? URLDecoder.decode(parseParameters.get("scid"), "UTF-8") : "");
					} else if (type == 3) { // 团购列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 4) { // 团购限时列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 5) { // 特卖列表
						itemJsonObject.put("type", HomeWidgetUtil.SALE_LIST);
					} else if (type == 6) { // 积分
						// The points action reached through category 1 always carries "number" set
						// to "1"; through category 2 it carries nothing extra.
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
						itemJsonObject.put("number", "1");
					} else if (type == 7) { // 店铺列表
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
					} else if (type == 8) { // 游戏列表
						itemJsonObject.put("type", HomeWidgetUtil.GAME_LIST);
					} else if (type == 9) { // 美食列表
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_LIST);
					} else if (type == 10) { // 电影列表
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					} else if (type == 11) { // 新web页面
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					} else if (type == 12) {
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					} else if (type == 13) { // 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) { // 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) { // 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) { // 停车
						itemJsonObject.put("type", HomeWidgetUtil.PARK_LIST);
					} else if (type == 17) { // 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_LIST);
					} else if (type == 19) { // 我的活动券列表
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST);
					} else if (type == 20) { // 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
					} else if (type == 21) { // 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) { // 超值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) { // Key Service
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						// The Key Service action needs a "value" parameter, passed on decoded or
						// as "" when absent.
						itemJsonObject.put("value",parseParameters.containsKey("value") ? URLDecoder.decode(parseParameters.get("value"), "UTF-8") : "");
					} else if (type == 24) { // 电影旧版列表
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					} else if (type == 25) { // 游戏旧版
						itemJsonObject.put("type", HomeWidgetUtil.GAME_LIST);
					} else if (type == 26) { // 秒成列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
						// Type 26 reuses the groupon list action and sets "iba" to true, which
						// tells it apart from types 3 and 4, which give the same action without
						// the flag.
						itemJsonObject.put("iba", true);
					} else if (type == 27) { // 拍卖
						itemJsonObject.put("type", HomeWidgetUtil.AUCTION_LIST);
					} else if (type == 28) { // 溜冰场
						itemJsonObject.put("type", HomeWidgetUtil.ICE_RINK);
					} else if (type == 90) { // startActivity url
						// Type 90 in categories 1 and 2 opens the decoded "url" parameter with
						// OPEN_URL, not the OPEN_NEW_WEBVIEW action used by types 11 and 12.
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						itemJsonObject.put("url", parseParameters.containsKey("url") ? URLDecoder.decode(parseParameters.get("url"), "UTF-8") : "");
					}
				} else if (category == 2) {
					if (type == 1) { // 活动详情
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_DETAILS);
						// The key written is always "id", but the parameter it comes from depends
						// on the target: "pid" for activities, coupons and sales, "gid" for
						// groupons and games, "sid" for shops and food, "fid" for movies. Example:
						// category 2, type 7 with sid=15 gives type SHOP_DETAILS and id "15", a
						// string.
						itemJsonObject.put("id",parseParameters.containsKey("pid") ? URLDecoder.decode(parseParameters.get("pid"), "UTF-8") : "");
					} else if (type == 2) { // 优惠券详情
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("pid") ? URLDecoder.decode(parseParameters.get("pid"), "UTF-8") : "");
					} else if (type == 3) { // 团购详情
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id",parseParameters.containsKey("gid") ? URLDecoder.decode(parseParameters.get("gid"), "UTF-8") : "");
					} else if (type == 4) { // 团购详情
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("gid") ? URLDecoder.decode(parseParameters.get("gid"), "UTF-8") : "");
					} else if (type == 5) { // 特卖详情
						itemJsonObject.put("type", HomeWidgetUtil.SALE_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("pid") ? URLDecoder.decode(parseParameters.get("pid"), "UTF-8") : "");
					} else if (type == 6) { // 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					} else if (type == 7) { // 店铺详情
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_DETAILS);
						itemJsonObject.put("id",parseParameters.containsKey("sid") ? URLDecoder.decode(parseParameters.get("sid"), "UTF-8") : "");
					} else if (type == 8) { // 游戏详情
						itemJsonObject.put("type", HomeWidgetUtil.GAME_DETAILS);
						itemJsonObject.put("url", parseParameters.containsKey("url") ? URLDecoder.decode(parseParameters.get("url"), "UTF-8") : "");
						itemJsonObject.put("id", parseParameters.containsKey("gid") ? URLDecoder.decode(parseParameters.get("gid"), "UTF-8") : "");
					} else if (type == 9) { // 美食详情
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("sid") ? URLDecoder.decode(parseParameters.get("sid"), "UTF-8") : "");
					} else if (type == 10) { // 电影详情
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("fid") ? URLDecoder.decode(parseParameters.get("fid"), "UTF-8") : "");
					} else if (type == 11) { // 新web页面
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					} else if (type == 12) {
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					} else if (type == 13) { // 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) { // 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) { // 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) { // 停车详情
						itemJsonObject.put("type", HomeWidgetUtil.PARK_DETAILS);
					} else if (type == 17) { // 积分兑换详情
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_DETAILS);
					} else if (type == 19) { // 活动券详情
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS);
						itemJsonObject.put("cid",parseParameters.containsKey("cid") ? URLDecoder.decode(parseParameters.get("cid"), "UTF-8") : "");
					} else if (type == 20) { // 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
						// Map details read the floor from "floorid" and the area from "area_type"
						// and "area_val", storing them under "floor", "areaType" and "areaVal".
						itemJsonObject.put("floor", parseParameters.containsKey("floorid") ? URLDecoder.decode(parseParameters.get("floorid"), "UTF-8") : "");
						itemJsonObject.put("areaType", parseParameters.containsKey("area_type") ? URLDecoder.decode(parseParameters.get("area_type"), "UTF-8") : "");
						itemJsonObject.put("areaVal", parseParameters.containsKey("area_val") ? URLDecoder.decode(parseParameters.get("area_val"), "UTF-8") : "");
					} else if (type == 21) { // 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) { // 超值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) { // Key Service
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						itemJsonObject.put("value",parseParameters.containsKey("value") ? URLDecoder.decode(parseParameters.get("value"), "UTF-8") : "");
					} else if (type == 90) { // startActivity url
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						itemJsonObject.put("url", parseParameters.containsKey("url") ? URLDecoder.decode(parseParameters.get("url"), "UTF-8") : "");
					}
				} else if (category == 3) { // 新web
					// Category 3 reads the target from "_url", with a leading underscore, unlike
					// category 6 and type 90, which read "url".
					itemJsonObject.put("url", parseParameters.containsKey("_url") ? URLDecoder.decode(parseParameters.get("_url"), "UTF-8") : "");
					itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
				} else if (category == 4) { // 登录页
					itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
				} else if (category == 5) { // 退出当前页面
					itemJsonObject.put("type", HomeWidgetUtil.FINSH_ACTIVITY);
				} else if (category == 6) { // 打开一个新的页面
					// Like the other branches, a missing "url" parameter falls back to "".
					itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					try {
						// This is the only decode in the second stage with its own catch. An
						// encoding failure here is printed and the item keeps OPEN_NEW_WEBVIEW
						// with no "url", while every other decode lets the exception leave the
						// method so that reconstruction returns null.
						itemJsonObject.put("url", parseParameters.containsKey("url") ? URLDecoder.decode(parseParameters.get("url"),"UTF-8") : "");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (category == 7) { // 停车
					// Only the find-by-map action (type 2) needs an extra, the decoded "parkInfo"
					// parameter; types 1 and 3 set the action alone.
					if (type == 1) { // 缴费
						itemJsonObject.put("type", HomeWidgetUtil.PARK_PAYMENT);
					} else if (type == 2) { // 地图找车页面
						itemJsonObject.put("type", HomeWidgetUtil.GET_PARK_BY_MAP);
						itemJsonObject.put("parkInfo", parseParameters.containsKey("parkInfo") ? URLDecoder.decode(parseParameters.get("parkInfo"), "UTF-8") : "");
					} else if (type == 3) { // 找车
						itemJsonObject.put("type", HomeWidgetUtil.PARK_GET_CAR);
					}
				} else if (category == 8) { // 会员卡
					// None of the category 8 actions takes extra parameters; types outside 1 to 10
					// add nothing.
					if (type == 1) { // 积分查询
						itemJsonObject.put("type", HomeWidgetUtil.CONSUME_SCORE);
					} else if (type == 2) { // 消费记录查询
						itemJsonObject.put("type", HomeWidgetUtil.CONSUMPTION_SCORE_LIST);
					} else if (type == 3) { // 停车积分查询
						itemJsonObject.put("type", HomeWidgetUtil.PARK_SCORE_LIST);
					} else if (type == 4) { // 积分排行榜
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_QUEUE);
					} else if (type == 5) { // 开通会员卡
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_VIP_CARD);
					} else if (type == 6) { // 绑定会员卡
						itemJsonObject.put("type", HomeWidgetUtil.BIND_VIP_CARD);
					} else if (type == 7) { // 个人会员卡
						itemJsonObject.put("type", HomeWidgetUtil.USER_VIP_CARD);
					} else if (type == 8) { // 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.POINT_EXCHANGE);
					} else if (type == 9) { // 支付密码
						itemJsonObject.put("type", HomeWidgetUtil.PAY_PASSWORD);
					} else if (type == 10) { // 个人信息
						itemJsonObject.put("type", HomeWidgetUtil.MODIFY_INFO);
					}
				}  else if (category == 9) { // 地图
					if (type == 1) { // 导航
						itemJsonObject.put("type", HomeWidgetUtil.NAVIGATION);
						// Navigation stores the floor under "fid", while the map details branch
						// stores the same "floorid" parameter under "floor". x and y are passed on
						// as decoded strings, not numbers.
						itemJsonObject.put("fid", parseParameters.containsKey("floorid") ? URLDecoder.decode(parseParameters.get("floorid"), "UTF-8") : "");
						itemJsonObject.put("x", parseParameters.containsKey("x") ? URLDecoder.decode(parseParameters.get("x"), "UTF-8") : "");
						itemJsonObject.put("y", parseParameters.containsKey("y") ? URLDecoder.decode(parseParameters.get("y"), "UTF-8") : "");
					} else if (type == 7) { // 电影旧版列表
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					}
				} else if (category == 10) { // 个人中心
					// Only type 18, which sets "isLappExchange" to true, and type 21, which reads
					// its id from "aid", add anything beyond the action in this category.
					if (type == 1) { // 促销券
						itemJsonObject.put("type", HomeWidgetUtil.USER_PROMOTION_TICKETS);
					} else if (type == 2) { // 活动券
						itemJsonObject.put("type", HomeWidgetUtil.USER_ACTIVITY_TICKETS);
					} else if (type == 3) { // 现金券
						itemJsonObject.put("type", HomeWidgetUtil.USER_CASH_TICKETS);
					} else if (type == 4) { // 抽奖券
						itemJsonObject.put("type", HomeWidgetUtil.USER_RAFFLE_TICKETS);
					} else if (type == 5) { // 特卖订单
						itemJsonObject.put("type", HomeWidgetUtil.USER_SALE_ORDERS);
					} else if (type == 6) { // 密码修改
						itemJsonObject.put("type", HomeWidgetUtil.USER_PASSWORD_MODIFY);
					} else if (type == 7) { // 关注店铺
						itemJsonObject.put("type", HomeWidgetUtil.USER_FOLLOW_SHOP);
					} else if (type == 8) { // 停车绑定
						itemJsonObject.put("type", HomeWidgetUtil.USER_PARK_BIND);
					} else if (type == 9) { // 停车缴费列表
						itemJsonObject.put("type", HomeWidgetUtil.USER_PARK_PAY_LIST);
					} else if (type == 10) { // 美食队列
						itemJsonObject.put("type", HomeWidgetUtil.USER_FOOD_QUEUE_LIST);
					} else if (type == 11) { // 美食预约
						itemJsonObject.put("type", HomeWidgetUtil.USER_FOOD_BOOK_LIST);
					} else if (type == 12) { // 美食订单
						itemJsonObject.put("type", HomeWidgetUtil.USER_FOOD_MENU_LIST);
					} else if (type == 13) { // 个人中心
						itemJsonObject.put("type", HomeWidgetUtil.MY_PAGE);
					} else if (type == 14) {  // 团购订单
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_ORDER_LIST);
					} else if (type == 15) { // 商场时间
						itemJsonObject.put("type", HomeWidgetUtil.MIXC_TIME);
					} else if (type == 16) { // 橡果商城
						itemJsonObject.put("type", HomeWidgetUtil.ACORN_MARKET);
					} else if (type == 17) { // 我的橡果
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACORN);
					} else if (type == 18) { // 橡果兑换
						itemJsonObject.put("type", HomeWidgetUtil.ACORN_EXCHANGE);
						itemJsonObject.put("isLappExchange", true);
					} else if (type == 19) { // 注册
						itemJsonObject.put("type", HomeWidgetUtil.REGISTER);
					}else if (type == 20) { // 游戏领奖列表
						itemJsonObject.put("type", HomeWidgetUtil.GAME_PRIZE_LIST);
					}else if (type == 21) { // 游戏领奖详情
						itemJsonObject.put("type", HomeWidgetUtil.GAME_PRIZE_DETAILS);
						itemJsonObject.put("id", parseParameters.containsKey("aid") ? URLDecoder.decode(parseParameters.get("aid"), "UTF-8") : "");
					}
				} else if (category == 11) { // 更多
					if (type == 1) { // 我的消息
						itemJsonObject.put("type", HomeWidgetUtil.MESSAGE_CENTER);
					} else if (type == 2) { // 问答
						itemJsonObject.put("type", HomeWidgetUtil.MALL_QA);
					} else if (type == 3) { // 分享应用
						itemJsonObject.put("type", HomeWidgetUtil.SHARE_APP);
					}
				} else if (category == 12) {  // 秒成
					if (type == 1) {
						// Category 12 has one action, which keeps the decoded groupon id under
						// "gid" rather than "id".
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_ORDER_DETAIL);
						itemJsonObject.put("gid", parseParameters.containsKey("gid") ? URLDecoder.decode(parseParameters.get("gid"), "UTF-8") : "");
					}
				} else if (category == 13) {  //商场
					if (type == 1) { // 商圈地图
						itemJsonObject.put("type", HomeWidgetUtil.MALL_ADDRESS_MAP);
					} else if (type == 2) { // 超级生活
						itemJsonObject.put("type", HomeWidgetUtil.LIFEHOUSE);
					} else if (type == 3) {  // 品牌汇
						// Types 3 and 4 share SHOP_LIST and are told apart by "shoptype" "1" or
						// "2", the same key the static item reader copies from its source.
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
						itemJsonObject.put("shoptype", "1");
					} else if (type == 4) {   // 美食汇
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
						itemJsonObject.put("shoptype", "2");
					} else if (type == 5) {   // 智能眼
						itemJsonObject.put("type", HomeWidgetUtil.SMART_EYE);
					} else if (type == 6) {   // 活动杂志
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITY_MAGAZINE);
					} else if (type == 7) {   // 排队美食
						itemJsonObject.put("type", HomeWidgetUtil.QUEUE_FOOD_LIST);
					} else if (type == 8) {   // 回到首页
						itemJsonObject.put("type", HomeWidgetUtil.GOBACK_HOME);
					}
				}
			}
		} catch (JSONException e) {
			// A JSONException is only printed, so the item is returned with whatever keys were
			// written before it.
			e.printStackTrace();
		}
		Common.println("itemJsonObject === " + itemJsonObject);
		return itemJsonObject;
	}
	
	/**
	 * 重构蓝牙推送数据
	 *
	 * @param jsonObject
	 * @param map
	 * @return
	 */
	private static JSONObject getBeaconsInfo(JSONObject jsonObject, Map<String, Integer> map){
		// The result starts as a fresh empty object; a type with no branch, including 18 and
		// anything above 23 other than 35 and 90, returns it empty, without a "type" key.
		JSONObject itemJsonObject = new JSONObject();
		try {
			if (jsonObject != null) {
				// map.get is unboxed to int, so the map must hold "type" and "id";
				// reconstructionBeacons always puts both.
				int type = map.get("type");
				int id = map.get("id");
				// Example: {"t":7,"aid":30} gives {"type": SHOP_DETAILS, "id": 30}; unlike the
				// web-view path, the id here is an int.
				if (type == 1) { // 活动详情
					itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 2) { // 优惠券详情
					itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 3) { // 团购详情
					itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 4) { // 团购详情
					itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 5) { // 特卖详情
					itemJsonObject.put("type", HomeWidgetUtil.SALE_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 6) { // 积分
					itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					itemJsonObject.put("id",id);
				} else if (type == 7) { // 店铺详情
					itemJsonObject.put("type", HomeWidgetUtil.SHOP_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 8) { // 游戏详情
					itemJsonObject.put("type", HomeWidgetUtil.GAME_DETAILS);
					// The url of a game action comes straight from the beacon payload's "url"
					// field, "" if absent.
					String url = jsonObject.optString("url");
					itemJsonObject.put("url", url);
					itemJsonObject.put("id",id);
				} else if (type == 9) { // 美食详情
					itemJsonObject.put("type", HomeWidgetUtil.FOOD_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 10) { // 电影详情
					itemJsonObject.put("type", HomeWidgetUtil.MOVIE_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 11) { // 新web页面
					// Types 11, 12 and 90 build no new object: they overwrite "type" in the
					// caller's payload and return that same object, so every other payload field
					// reaches the result and the caller's object is changed too.
					jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					itemJsonObject = jsonObject;
				} else if (type == 12) { // 新web
					jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					itemJsonObject = jsonObject;
				} else if (type == 13) { // 签到
					itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					itemJsonObject.put("id", id);
				} else if (type == 14) { // 红包
					itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					itemJsonObject.put("id", id);
				} else if (type == 15) { // 登录
					itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					itemJsonObject.put("id", id);
				} else if (type == 16) { // 停车详情
					itemJsonObject.put("type", HomeWidgetUtil.PARK_DETAILS);
					itemJsonObject.put("id", id);
				} else if (type == 17) { // 积分兑换详情
					itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_DETAILS);
					itemJsonObject.put("id", id);
				}  else if (type == 19) { // 活动券详情
					itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS);
					itemJsonObject.put("id",id);
				} else if (type == 20) { // 地图
					itemJsonObject.put("type", HomeWidgetUtil.MAP);
					itemJsonObject.put("id",id);
				} else if (type == 21) { // 会员卡
					itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
				} else if (type == 22) { // 超值卡
					itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
				} else if (type == 23) { // Key Service
					itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
					itemJsonObject.put("value", jsonObject.optString("value"));
				} else if (type == 35) { // 积分排行榜
					// Type 35 appears only in the beacon mapping; the other readers have no branch
					// for it.
					itemJsonObject.put("type", HomeWidgetUtil.SCORE_QUEUE);
				} else if (type == 90) { // 打开新页面
					jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					itemJsonObject = jsonObject;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemJsonObject;
	}
	
	/**
	 * 重构滚屏、热推
	 * 
	 * @param jsonObject
	 * @param map
	 * @return
	 */
	private static JSONObject getInfo(JSONObject jsonObject, Map<String, Integer> map){
		// Shared by the scroll and hot-recommend readers. Category 1 holds mostly *_LIST actions,
		// 2 mostly *_DETAILS actions, 3 a web page, 4 login or YOU_ZAN and 5 FINSH_ACTIVITY, and
		// type picks the action within a category. Any other pair leaves the new object empty.
		JSONObject itemJsonObject = new JSONObject();
		try {
			if (jsonObject != null) {
				Common.println("jsonObject == " + jsonObject);
				// category, type and id are read with map.get and unboxed, so they must be
				// present; cid and scid are optional and default to 0. Both callers put all three
				// required keys.
				int category = map.get("category");
				int type = map.get("type");
				int id = map.get("id");
				int cid = 0;
				if (map.containsKey("cid")) {
					cid = map.get("cid");
				}
				int scid = 0;
				if (map.containsKey("scid")) {
					scid = map.get("scid");
				}
				if (category == 1) {
					if (type == 1) { // 活动列表
						itemJsonObject.put("type",  HomeWidgetUtil.ACTIVITIES_LIST);
						// cid and scid are written as ints here, while the web-view path writes
						// the same keys as decoded strings, so the two routes give these keys
						// different JSON types.
						itemJsonObject.put("cid",cid);
						itemJsonObject.put("scid",scid);
					} else if (type == 2) { // 优惠卷列表
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_LIST);
						itemJsonObject.put("cid",cid);
						itemJsonObject.put("scid",scid);
					} else if (type == 3) { // 团购列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 4) { // 团购限时列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 5) { // 特卖列表
						itemJsonObject.put("type", HomeWidgetUtil.SALE_LIST);
					} else if (type == 6) { // 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					} else if (type == 7) { // 店铺列表
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
					} else if (type == 8) { // 游戏列表
						itemJsonObject.put("type", HomeWidgetUtil.GAME_LIST);
					} else if (type == 9) { // 美食列表
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_LIST);
					} else if (type == 10) { // 电影列表
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					} else if (type == 11) { // 新web页面
						// As in getBeaconsInfo, types 11 and 12 overwrite "type" in the source
						// object and return it, so all its fields go through and the caller's
						// object is changed.
						jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
						itemJsonObject = jsonObject;
					} else if (type == 12) {
						jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
						itemJsonObject = jsonObject;
					} else if (type == 13) { // 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) { // 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) { // 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) { // 停车
						itemJsonObject.put("type", HomeWidgetUtil.PARK_LIST);
					} else if (type == 17) { // 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_LIST);
					} else if (type == 19) { // 我的活动券列表
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST);
					} else if (type == 20) { // 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
					} else if (type == 21) { // 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) { // 超值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) { // Key Service
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						// The Key Service value comes from the source object's own "value" field,
						// "" when absent.
						itemJsonObject.put("value", jsonObject.optString("value"));
					} else if (type == 26) { // 秒成列表
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
						itemJsonObject.put("iba", true);
					} else if (type == 27) { // 拍卖
						itemJsonObject.put("type", HomeWidgetUtil.AUCTION_LIST);
					} else if (type == 28) { // 溜冰场
						itemJsonObject.put("type", HomeWidgetUtil.ICE_RINK);
					} else if (type == 90) { // startActivity url
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						String url = jsonObject.optString("url");
						itemJsonObject.put("url", url);
					} else if (type == 170) { // 有赞
						// Type 170 maps to YOU_ZAN without copying any url; the url-carrying
						// YOU_ZAN case is category 4, type 90.
						itemJsonObject.put("type", HomeWidgetUtil.YOU_ZAN);
					}
				} else if (category == 2) {
					if (type == 1) { // 活动详情
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 2) { // 优惠券详情
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 3) { // 团购详情
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 4) { // 团购详情
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 5) { // 特卖详情
						itemJsonObject.put("type", HomeWidgetUtil.SALE_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 6) { // 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
						itemJsonObject.put("id",id);
					} else if (type == 7) { // 店铺详情
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 8) { // 游戏详情
						itemJsonObject.put("type", HomeWidgetUtil.GAME_DETAILS);
						String url = jsonObject.optString("url");
						itemJsonObject.put("url", url);
						itemJsonObject.put("id",id);
					} else if (type == 9) { // 美食详情
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 10) { // 电影详情
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 11) { // 新web页面
						jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
						itemJsonObject = jsonObject;
					} else if (type == 12) { // 新web
						jsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
						itemJsonObject = jsonObject;
					} else if (type == 13) { // 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
						itemJsonObject.put("id", id);
					} else if (type == 14) { // 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
						itemJsonObject.put("id", id);
					} else if (type == 15) { // 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
						itemJsonObject.put("id", id);
					} else if (type == 16) { // 停车详情
						itemJsonObject.put("type", HomeWidgetUtil.PARK_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 17) { // 积分兑换详情
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_DETAILS);
						itemJsonObject.put("id", id);
					}  else if (type == 19) { // 活动券详情
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS);
						itemJsonObject.put("id",id);
					} else if (type == 20) { // 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
						itemJsonObject.put("id",id);
					} else if (type == 21) { // 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) { // 超值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) { // Key Service
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						itemJsonObject.put("value", jsonObject.optString("value"));
					} else if (type == 90) { // 打开url
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						String url = jsonObject.optString("url");
						itemJsonObject.put("url", url);
					}
				} else if (category == 3) { // 新web
					// Category 3 ignores type and builds a fresh web-view action from the source's
					// "url" and "activityName", the latter stored as "name", plus the id from the
					// map.
					String url = jsonObject.optString("url");
					String name = jsonObject.optString("activityName");
					itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					itemJsonObject.put("id", id);
					itemJsonObject.put("url", url);
					itemJsonObject.put("name", name);
				} else if (category == 4) {
					// Category 4 is LOGIN for every type except 90, which opens YOU_ZAN with the
					// source's "url". Example: category 4, type 0 gives {"type": LOGIN}.
					if (type == 90) { // 有赞
						String url = jsonObject.optString("url");
						itemJsonObject.put("type", HomeWidgetUtil.YOU_ZAN);
						itemJsonObject.put("url", url);
					} else {
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					}
				} else if (category == 5) {
					// Category 5 ignores type and returns only the FINSH_ACTIVITY action.
					itemJsonObject.put("type", HomeWidgetUtil.FINSH_ACTIVITY);
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never returns null: a null jsonObject or an unmatched pair gives an empty object, and
		// only types 11 and 12 return the input object in place of a new one.
		return itemJsonObject;
	}
	
}
