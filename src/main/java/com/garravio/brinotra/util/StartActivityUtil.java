/*
 * Turns one home-widget or web entry, given as JSON, into the launch of the matching app screen. A
 * caller builds the class with a Context, which many branches cast to Activity. It calls
 * setWifiAuthInfo first when a wifi entry may arrive, then calls startActivity. start reads "type"
 * and a few shared keys, handles the wifi entry, requires stored mall config and mall info, then
 * walks one if/else chain on type. Many branches check a MallConfig wait flag and route to
 * LookingForwardActivity through startWaitActivity, and many launch nothing when UserUtil.isLogin
 * is false. Helpers cover entries that need more than one Intent: movieClick and startPark count
 * cached cinemas or car parks, getMallLocaInfo fetches the mall position and caches it on the
 * instance, and getCarInfo and gotoWfjActivity turn JSON into map or card screens.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.auction.AuctionMainActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.ServiceUrlData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.db.CinemaListDB;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.food.FoodListActivityV2;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.lifehouse.SuperLifeHouseActivity;
import com.garravio.brinotra.mall.MallAddressMapActivity;
import com.garravio.brinotra.mall.MallIntroductionActivity;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.MapNavigationActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.AllItemActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.more.ShareAppAcitivity_v2;
import com.garravio.brinotra.movie.CinemaActivity;
import com.garravio.brinotra.movie.MovieDetailsActivityV3;
import com.garravio.brinotra.movie.MovieListActivityV3;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.parkv4.ParkDetailsActivityV4;
import com.garravio.brinotra.park.ParkingLotListActivity;
import com.garravio.brinotra.park.SearchCarByCarActivityV2;
import com.garravio.brinotra.park.SearchCarByPaymentActivityV2;
import com.garravio.brinotra.preferential.PreferentialListActivityV5;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.qr.SmartEyeActivity;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.sale.SaleListActivityV2;
import com.garravio.brinotra.shake.ShakeLotteryByBeaconsActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.shop.ShopListActivityV2;
import com.garravio.brinotra.shop.v3.ShopListActivityV3;
import com.garravio.brinotra.supermarket.SuperMarketActivity;
import com.garravio.brinotra.user.AboutActivity;
import com.garravio.brinotra.user.GetInvitationCodeActivity;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.LoginActivityV2;
import com.garravio.brinotra.user.wxc.ModifyBindPhoneActivityV3;
import com.garravio.brinotra.user.wxc.ModifyPasswordActivityV3;
import com.garravio.brinotra.user.RegisterPhoneActivityV2;
import com.garravio.brinotra.user.UserActivity;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.auction.MyAuctionMainActivity;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponDetailsActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.vipcard.MallVipCardPointQueryActivityV2;
import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.wxc.LoginActivityV3;
import com.garravio.brinotra.user.wxc.RegisterPhoneActivityV3;
import com.garravio.brinotra.userv3.user.MallQAActivityV2;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.WsgclfUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindActivityV3;
import com.garravio.brinotra.vipcard.MallVipBindFragmentV4;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.MallVipRegisterFragmentV5;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.wxc.AmusementActivity;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.garravio.brinotra.wxc.MyFruitActivity;
import com.garravio.brinotra.wxc.icerink.IceRinkActivity;
import com.garravio.brinotra.youzan.YouzanWebView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State that lives between calls on one instance: the wifi flags and SSID, set by setWifiAuthInfo
 * and setAuthSuccess and read only by the ONE_KEY_WIFI branch; the mall coordinates and name,
 * filled by getMallLocaInfo so that a later MALL_ADDRESS_MAP entry opens the map without a second
 * request; and isLoading, which stops that request from overlapping itself.
 */
public class StartActivityUtil {
	/**
	 * Used both as a plain Context and, in many branches, cast to Activity for
	 * startActivityForResult, finish or getLocalClassName. A non-Activity context makes those
	 * casts throw ClassCastException, so callers pass the current Activity.
	 */
	private Context context;
	/**
	 * Read only inside the CydycUtil path of ONE_KEY_WIFI: true together with isConnectionAuthWifi
	 * opens WifiAuthActivityV3 with isAuth true. setAuthSuccess resets it to false.
	 */
	private boolean isAuthRequired = false;
	/**
	 * Decides in the ONE_KEY_WIFI branch whether the device counts as already on the mall's auth
	 * wifi. When false, the auth screen opens on both paths; when true, the outcome depends on
	 * isAuthRequired or on the current SSID.
	 */
	private boolean isConnectionAuthWifi = false;
	/**
	 * Null until setWifiAuthInfo runs; while it is null or empty, a ONE_KEY_WIFI entry only toasts
	 * and start returns before the mall-config check.
	 */
	private String SSID;
	/**
	 * Zero until getMallLocaInfo succeeds. MALL_ADDRESS_MAP treats zero in either value as not
	 * loaded and fetches again, so a fresh instance always requests on its first map entry.
	 */
	private double dLat,dLng;
	/**
	 * Mall title for the address map; null or empty also counts as not loaded and triggers a
	 * fetch.
	 */
	private String strMallName;
	/**
	 * Set before the network request and cleared in both the success and the error listener, so
	 * repeated MALL_ADDRESS_MAP taps while a request is in flight start no second request or
	 * dialog.
	 */
	private boolean isLoading = false;

	public StartActivityUtil(Context context,String SSID){
		this.context = context;
	}
	/**
	 * Keeps only the context; the wifi fields keep their defaults (both flags false, SSID null)
	 * until setWifiAuthInfo is called.
	 */
	public StartActivityUtil(Context context){
		this.context = context;
	}
	/**
	 * Builds a new MallConfigDB and reads the stored config on every call, with no caching, so one
	 * entry in start may read the database twice (once in the null check, once for a wait flag).
	 * start checks the result for null before any branch uses it.
	 */
	private MallConfig getMallConfig(){
		MallConfigDB mallConfigDB = new MallConfigDB(context);
		return mallConfigDB.getMallConfig();
	}
	
	/**
	 * Opens LookingForwardActivity with the entry title as the "name" extra, but only when type
	 * matches one of the codes tested below; any other code opens nothing. Callers pass the list
	 * type for related entries, e.g. FOOD_DETAILS and QUEUE_FOOD_LIST both pass FOOD_LIST, so they
	 * match here.
	 */
	private void startWaitActivity(int type,String name){
		
		// Stays false unless one listed code matches; the chain only sets it and never launches
		// anything itself.
		boolean IsShow = false;
		if (type == HomeWidgetUtil.SHOP_LIST) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.SHOP_DETAILS) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.FOOD_LIST) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.FOOD_DETAILS) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.GROUPON_LIST) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.GROUPON_DETAILS) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.PARK_LIST) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.PARK_DETAILS) {
			IsShow = true;
		} else if (type == HomeWidgetUtil.VIP_CARD) {
			IsShow = true;
		} else if(type == HomeWidgetUtil.ACTIVITIES_LIST){
			IsShow = true;
		} else if(type == HomeWidgetUtil.ACTIVITIES_DETAILS){
			IsShow = true;
		} else if(type == HomeWidgetUtil.PARK_LIST){
			IsShow = true;
		} else if(type == HomeWidgetUtil.PARK_DETAILS){
			IsShow = true;
		} else if(type == HomeWidgetUtil.SALE_LIST){
			IsShow = true;
		} else if(type == HomeWidgetUtil.SALE_DETAILS){
			IsShow = true;
		} else if(type == HomeWidgetUtil.MOVIE_LIST){
			IsShow = true;
		} else if(type == HomeWidgetUtil.MOVIE_DETAILS){
			IsShow = true;
		} else if(type == HomeWidgetUtil.MAP){
			IsShow = true;
		} else if(type == HomeWidgetUtil.STORE_VALUE_CAED){
			IsShow = true;
		} else if(type == HomeWidgetUtil.PREFERENTIAL_LIST){
			IsShow = true;
		} 
		if(IsShow){
			// Reached only for a listed code; the title travels as "name", and "" when the entry
			// had no title, since start reads it with optString.
			Intent intent = new Intent(context,com.garravio.brinotra.LookingForwardActivity.class);
			intent.putExtra("name", name);
			context.startActivity(intent);
		}
		
		
	}
	/**
	 * Picks the movie screen from the cinema list cached by CinemaListDB, whose JSON keeps the
	 * cinemas in the "d" array. tag 1 asks for a list and tag 2 for the detail of film fid. Only
	 * the count of cached cinemas and the first entry's sid and url are used. When the cache is
	 * empty this call opens nothing; it toasts and starts MallUtil.getCinemaJson, so a later tap
	 * can succeed.
	 */
	public void movieClick(int tag,int fid){
			/**
			 * 电影按钮 ： 判断影院数 >1 ：跳转影院列表  ,=1:跳转影人列表  ,=0:吐司无数据.
			 	tag：1列表 2详情
			 */
			String cinemaJson = "" + new CinemaListDB(context).getCinemaListInfo();
			// An empty cache string sends control to the else branch, which toasts and requests
			// the list instead of parsing.
			if(!cinemaJson.equals("") && cinemaJson != null){
				try {
					Common.println("影院数据:" + cinemaJson);
					JSONArray cinemaList = new JSONArray();
					// The placeholder array is replaced by the "d" array; in list mode its length
					// picks one of three routes, e.g. length 3 opens the cinema list and length 1
					// opens that cinema's films.
					cinemaList = new JSONObject(cinemaJson).optJSONArray("d");
					if(tag == 1){
						if(cinemaList.length() == 0){
							Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_no_data), Toast.LENGTH_LONG).show();
						}else if (cinemaList.length() > 1) {
							// With the verson4 movie type the multi-cinema list is a web page
							// (MOVIE_SHOP_LIST_URL_V4) rather than CinemaActivity; the caller's
							// local class name goes along as "preActivity".
							if(ReleaseConfig.getMovieType(context) == ReleaseConfig.MovieEnum.verson4){
								Intent intent = new Intent((Activity) context,NewWebViewActivity.class);
								intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
								intent.putExtra("url", Constant.MOVIE_SHOP_LIST_URL_V4);
								context.startActivity(intent);
							}else{
								Intent intent = new Intent(context, CinemaActivity.class);
								// The native cinema list receives the whole cached JSON string
								// under "json", not just the array.
								intent.putExtra("json", cinemaJson);
								context.startActivity(intent);
							}
							
						} else {
							// Exactly one cinema: the native film list for its sid is the default,
							// and it is replaced below only when that cinema carries a non-empty
							// "url".
							Intent intent = new Intent(context, MovieListActivityV3.class);
							intent.putExtra("sid",cinemaList.getJSONObject(0).optInt("sid"));	
							if(!TextUtils.isEmpty(cinemaList.getJSONObject(0).optString("url") )&& cinemaList.getJSONObject(0).optString("url") != null){
								// verson4 addresses the web detail page by appending ?shopID= and
								// the sid, e.g. sid 12 gives MOVIE_SHOP_DETAIL_URL_V4?shopID=12;
								// other movie types load the cinema's own url.
								if(ReleaseConfig.getMovieType(context) == ReleaseConfig.MovieEnum.verson4){
								intent = new Intent((Activity)context,NewWebViewActivity.class);//正在上映 列表跳详情
									intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
									intent.putExtra("url", Constant.MOVIE_SHOP_DETAIL_URL_V4+"?shopID="+cinemaList.getJSONObject(0).optInt("sid"));
								}else{
									intent = new Intent(context,NewWebViewActivity.class);
									intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
									intent.putExtra("url", cinemaList.getJSONObject(0).optString("url"));
								}
							}
							// Whichever Intent was chosen last is started, so the web view wins
							// over the native film list whenever the url test passed.
							context.startActivity(intent);
						}
					}else if(tag == 2 && cinemaList != null){
						// Detail mode always takes the first cached cinema, even when several
						// exist; fid names the film for MovieDetailsActivityV3, and the verson4
						// page gets only the shop id.
						if(ReleaseConfig.getMovieType(context) == ReleaseConfig.MovieEnum.verson4){
							Intent intent = new Intent((Activity)context,NewWebViewActivity.class);
							intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
							intent.putExtra("url", Constant.MOVIE_SHOP_DETAIL_URL_V4+"?shopID="+cinemaList.getJSONObject(0).optInt("sid"));
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context, MovieDetailsActivityV3.class);
							intent.putExtra("sid", cinemaList.getJSONObject(0).optInt("sid"));
							intent.putExtra("fid", fid);
							context.startActivity(intent);
						}
						
					}
	
				} catch (JSONException e) {
					// Parse failures are only logged, so a malformed cache opens no screen and
					// shows no toast.
					e.printStackTrace();
				}
				
			}else{
				// This toast is the only feedback for an empty cache; the following call loads the
				// list, and movieClick does not retry after it returns.
				Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_cinema_list_information_not_read_complete),Toast.LENGTH_SHORT).show();
				new MallUtil().getCinemaJson(context);
			}

	}
	/**
	 * Public entry point for one entry. l is forwarded only by the SING_IN type, through checkIn
	 * to SignUtil.clickSign; every other type ignores it, and SIGNS passes its own empty listener
	 * instead.
	 */
	public void startActivity(JSONObject json,SignSuccessLinstener l) {
		start(json,l);
	}
	/**
	 * Dispatches on "type" in a fixed order: the ONE_KEY_WIFI block first, then a guard that needs
	 * both the stored mall config and the mall info, then one long if/else chain in which at most
	 * one branch runs. A type that matches no branch falls through and opens nothing. Several
	 * branches end with ((Activity)context).startActivity(intent) after choosing among classes, so
	 * every class choice must assign intent or the launch gets null.
	 */
	private void start(JSONObject json, SignSuccessLinstener l) {
		HomeWidgetUtil.println("startActivity:"+json);
		// opt getters never throw on missing keys: absent ints read as 0, title as "" and iba as
		// false. Later branches treat sid 0 as meaning the entry names no cinema.
		int type = json.optInt("type");
		int id = json.optInt("id");
		int sid = json.optInt("sid");
		int item = json.optInt("item");
		String name = json.optString("title");
		boolean iba = json.optBoolean("iba");
		
		// Read only by POINTS, which compares it to "1"; absent it is "", so equals is safe.
		String  number = json.optString("number");
		// Shared by many branches. PARK_PAYMENT and USER_PARK_PAY_LIST rely on intent still being
		// null when their park-type test assigned nothing, since only ONE_KEY_WIFI sets it earlier
		// and that block runs for no other type.
		String url = null;
		Intent intent=null;
		// Runs before the mall-config guard, so the wifi screen can open even while mall data is
		// missing; afterwards control still reaches the guard, which may toast and return.
		if (type == HomeWidgetUtil.ONE_KEY_WIFI) {
			Common.println("ssid 2222== " + SSID);
			// Without an SSID from setWifiAuthInfo the whole call stops here, before the config
			// guard.
			if (TextUtils.isEmpty(SSID)) {
				Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_no_connect_mall_wife), Toast.LENGTH_SHORT).show();
				return;
			}
			// With a CydycUtil match both flags decide: on the auth wifi with auth required, the
			// auth screen opens with isAuth true; on the auth wifi without that need, only a
			// toast; off the auth wifi, the screen opens with isAuth false. Request code 1048
			// returns the outcome to the caller's onActivityResult.
			if(CydycUtil.isCydycByMid(context)){
				if (isConnectionAuthWifi) {
					if (isAuthRequired) {
						 new WifiAuthUtil(context).saveLog(WifiAuthUtil.TAG + "是认证的wifi直接跳认证页面");
						 intent = new Intent(
									context,
									com.garravio.brinotra.internet.WifiAuthActivityV3.class);
							intent.putExtra("ssid", SSID);
							intent.putExtra("isAuth", true);
							((Activity) context).startActivityForResult(
									intent, 1048);
					} else {
						Toast.makeText(context,"已经连上商场WIFI，不需要再连",Toast.LENGTH_SHORT).show();
					}
				} else {
					new WifiAuthUtil(context).saveLog(WifiAuthUtil.TAG + "不是认证的wifi走认证流程");
					 intent = new Intent(
							context,
							com.garravio.brinotra.internet.WifiAuthActivityV3.class);
					intent.putExtra("ssid", SSID);
					intent.putExtra("isAuth", false);
					((Activity) context).startActivityForResult(
							intent, 1048);
				}
			}else{
				// Other malls look only at isConnectionAuthWifi. When it is true, the device's
				// current SSID from SystemInfoUtil is matched by substring: if it contains SSID
				// only a toast shows, otherwise the auth screen opens without an isAuth extra.
				if(isConnectionAuthWifi){
	
					if(!SystemInfoUtil.getSSID(context).contains(SSID)){
						intent = new Intent(context,com.garravio.brinotra.internet.WifiAuthActivityV3.class);
						intent.putExtra("ssid", SSID);
						((Activity)context).startActivityForResult(intent, 1048);
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_connect_mall_wife),Toast.LENGTH_SHORT).show();
					}
				}else{
					// Not on the auth wifi: open the auth screen directly, again under request
					// code 1048.
					intent = new Intent(context,com.garravio.brinotra.internet.WifiAuthActivityV3.class);
					intent.putExtra("ssid", SSID);
					((Activity)context).startActivityForResult(intent, 1048);
				}
			}
		}
		
		// Every type below needs both records, so a missing one stops dispatch with a toast.
		// Branches that call getMallConfig or MallConfigDB again read the same stored config that
		// passed this check.
		if(getMallConfig() == null || new MallInfoDB(context).getMallInfo()==null){
			Toast.makeText(context,"商场信息尚未配置完成，请稍后再试",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (type == HomeWidgetUtil.SHOP_LIST) {
			// Shop list precedence: the wait flag, then a WsgclfUtil match, then
			// ConfigUtils.isNewShop for ShopListActivityV3; otherwise ShopListActivityV2, which
			// gets "item" only when checkMall returns 167.
			if(getMallConfig().isShopWait()){
				startWaitActivity(HomeWidgetUtil.SHOP_LIST,name);
			}else{
				if(WsgclfUtil.isWsgclfByMid(context)){
					// For WsgclfUtil malls the entry's "shoptype" is written through WslfData
					// rather than passed as an Intent extra, and it is stored before the list
					// starts.
					WslfData.setFlag(context, json.optString("shoptype"));
					Intent intent2 = new Intent(context,ShopListActivityV2.class);
					context.startActivity(intent2);
				}else{

					if(ConfigUtils.isNewShop()){//新的商铺列表
						Intent intent2 = new Intent(context,ShopListActivityV3.class);
						context.startActivity(intent2);
					}else{
						Intent intent2 = new Intent(context,ShopListActivityV2.class);
						if(Common.checkMall(context)==167){
							intent2.putExtra("item", item);
						}
						context.startActivity(intent2);
					}
				}
			}
		} else if (type == HomeWidgetUtil.FOOD_LIST) {
			// Wait flag set: the food waiting screen; otherwise FoodListActivityV2 with no extras.
			// QUEUE_FOOD_LIST reuses this screen with queueOnly.
			if(getMallConfig().isFoodWait()){
				startWaitActivity(HomeWidgetUtil.FOOD_LIST,name);
			}else{
				Intent intent2 = new Intent(context,FoodListActivityV2.class);
				context.startActivity(intent2);
			}
		} else if (type == HomeWidgetUtil.FOOD_DETAILS) {
			// A food detail in wait state still shows the FOOD_LIST waiting screen; otherwise
			// ConfigUtils opens the shop detail for the entry's id, the same call SHOP_DETAILS
			// makes.
			if(getMallConfig().isFoodWait()){
				startWaitActivity(HomeWidgetUtil.FOOD_LIST,name);
			}else{
				ConfigUtils.luachShopDatailActivity((Activity) context, id);
			}
		} else if (type == HomeWidgetUtil.GROUPON_LIST) {
			if(getMallConfig().isGrouponWait()){
				startWaitActivity(HomeWidgetUtil.GROUPON_LIST,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldGroupon(context)){
					intent2 = new Intent(context,GrouponListActivityV2.class);
				}else{
					if(ReleaseConfig.isOpenCatagoryGroupon(context)){//分类版
						intent2 = new Intent(context,GrouponListActivityV2.class);
					}else{
						intent2 = new Intent(context,GrouponListActivityV2.class);
					}
				}
				// iba is added only when true, so the list screen never receives an explicit false
				// extra.
				if(iba){
					intent2.putExtra("iba", iba);
				}
				context.startActivity(intent2);
			}
		} else if (type == HomeWidgetUtil.PARK_LIST) {

			if(Common.checkMall(context)==125){
				
			}else{
				
				startPark(name);
			}
		}else if(type==HomeWidgetUtil.SUPERMARKET){//超市
			// Opens with no login check and no extras.
			Intent intent2 = new Intent(context,SuperMarketActivity.class);
			context.startActivity(intent2);
		}else if(type==HomeWidgetUtil.FREE_WIFI){//免费WiFi
			
			// Builds an article detail URL with id=47 and the current mid as _mid, e.g. mid "82"
			// gives article/detail?id=47&_mid=82.
			url = Constant.APP_LAPP_URL + "article/detail?id=47&_mid="+ Common.getMid(context);
			Common.println("url:"+url);
			Intent intent2 = new Intent(context,NewWebViewActivity.class);
			intent2.putExtra("url", url);
			intent2.putExtra("preActivity", ((Activity)context).getLocalClassName());
			((Activity) context).startActivity(intent2);
			
		}else if(type==HomeWidgetUtil.ARTICLE_LIST){//公告
			Intent intent2 = new Intent(context,NewWebViewActivity.class);
			// Only mid "82" gets the list for its own mid; every other mid loads the list for
			// _mid=110 with cid=63.
			if(Common.getMid(context).equals("82"))
				url =Constant.APP_LAPP_URL + "article/list?_mid="+Common.getMid(context);
			else
				url =Constant.APP_LAPP_URL + "article/list?_mid=110&cid=63";
			Common.println("url===" + url);
			intent2.putExtra("url", url);
			intent2.putExtra("preActivity", ((Activity)context).getLocalClassName());
			((Activity) context).startActivity(intent2);
		}else if(type==HomeWidgetUtil.VIP_RIGHT){//会员权益
			// Same member-rights page as MEMBER_RIGHT further down, but this branch opens it
			// without a login check.
			url = Constant.APP_LAPP_URL+"mallcard/memberright?_mid="+Common.getMid(context);
			Common.println("url:"+url);
			intent = new Intent(context,NewWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
			((Activity) context).startActivity(intent);
		
		}else if (type == HomeWidgetUtil.PARK_DETAILS) {
			if(getMallConfig().isParkingWait()){
				startWaitActivity(HomeWidgetUtil.PARK_DETAILS,name);
			}

		} else if (type == HomeWidgetUtil.VIP_CARD) {
			// Logged-in users only. For checkMall 15 the cards come from the "wfj_card_pkg_data"
			// preferences, key "data", and go to gotoWfjActivity; all other malls open
			// MallVipCardMainActivity.
			if(getMallConfig().isVipWait()){
				startWaitActivity(HomeWidgetUtil.VIP_CARD,name);
			}else{
				if (UserUtil.isLogin(context)) {
					if (Common.checkMall(context) == 15) {
						SharedPreferences preferences= context.getSharedPreferences("wfj_card_pkg_data",Context.MODE_PRIVATE);
						String data = preferences.getString("data", null);
						Common.println("================= WFJ --> VIP Card, home data --> " + data);
						// A null or empty stored value toasts read failure instead of parsing.
						if(data != null && !TextUtils.isEmpty(data)){
							JSONObject wfjCardPkgJson;
							try {
								// A parse error is only logged, so a corrupt stored value opens
								// nothing and shows no toast.
								wfjCardPkgJson = new JSONObject(data);
								gotoWfjActivity(wfjCardPkgJson);
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_read_data_fail), Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent2 = new Intent(context,com.garravio.brinotra.vipcard.MallVipCardMainActivity.class);
						context.startActivity(intent2);
					}
				}
			}
			
		} else if(type == HomeWidgetUtil.ACTIVITIES_LIST){
			// Only the newer activity config forwards category fields: cid, scid, hrefName, and
			// defaultSelectIndex renamed to "index"; absent keys arrive as 0 or "".
			if(getMallConfig().isActivitiesWait()){
				startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldActivity(context)){
					intent2 = new Intent(context,ActivitiesListActivityV5.class);
				}else{
					intent2 = new Intent(context,ActivitiesListActivityV5.class);
					intent2.putExtra("cid", json.optInt("cid"));
					intent2.putExtra("scid", json.optInt("scid"));
					intent2.putExtra("hrefName", json.optString("hrefName"));
					intent2.putExtra("index", json.optInt("defaultSelectIndex"));
				}
				
				context.startActivity(intent2);
			}
		
		}else if(type == HomeWidgetUtil.PREFERENTIAL_LIST){
			// Same shape as the activity list but without hrefName; defaultSelectIndex again
			// travels as "index", 0 when absent.
			if(getMallConfig().isPromotionWait()){
				startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldPreferential(context)){
					intent2 = new Intent(context,PreferentialListActivityV5.class);
				}else{
					intent2 = new Intent(context,PreferentialListActivityV5.class);
					intent2.putExtra("cid", json.optInt("cid"));
					intent2.putExtra("scid", json.optInt("scid"));
					intent2.putExtra("index", json.optInt("defaultSelectIndex"));//需要弹出的分类
				}
				Common.println("defaultSelectIndex:" + json.optInt("defaultSelectIndex"));
				context.startActivity(intent2);
			}
		}else if(type == HomeWidgetUtil.SALE_LIST){
			// The sale list opens without extras; the entry's id is not used here.
			if(getMallConfig().isSaleWait()){
				startWaitActivity(HomeWidgetUtil.SALE_LIST,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldSale(context))
					intent2 = new Intent(context,SaleListActivityV2.class);
				else
					intent2 = new Intent(context,SaleListActivityV2.class);
				context.startActivity(intent2);
			}
		
		}else if(type == HomeWidgetUtil.MOVIE_LIST){
			// sid 0, meaning no sid in the entry, leaves the cinema choice to movieClick in list
			// mode; a given sid opens that cinema's film list directly.
			if(getMallConfig().isMovieWait()){
				startWaitActivity(HomeWidgetUtil.MOVIE_LIST,name);
			}else{
					if(sid == 0){
						movieClick(1,0);
					}else{
						Intent intent2 = new Intent(context, MovieListActivityV3.class);
						intent2.putExtra("sid",sid);
						context.startActivity(intent2);
					}
			}
		
		}else if(type == HomeWidgetUtil.MOVIE_DETAILS){
			// Here the entry's id is the film: it becomes fid, either for movieClick's first
			// cached cinema or together with the given sid.
			if(getMallConfig().isMovieWait()){
				startWaitActivity(HomeWidgetUtil.MOVIE_DETAILS,name);
			}else{
					if(sid == 0){
						movieClick(2, id);
					}else{
						Intent intent2 = new Intent(context, MovieDetailsActivityV3.class);
						intent2.putExtra("sid",sid);
						intent2.putExtra("fid", id);
						context.startActivity(intent2);
					}
			}
			
		}else if(type == HomeWidgetUtil.MAP){
			// floor, areaType and areaVal pass to MapActivity as strings, "" when absent.
			if(getMallConfig().isMapWait()){
				startWaitActivity(HomeWidgetUtil.MAP,name);
			}else{
				Intent intent2 = new Intent(context,MapActivity.class);
				intent2.putExtra("floor", json.optString("floor"));
				intent2.putExtra("areaType", json.optString("areaType"));
				intent2.putExtra("areaVal",json.optString("areaVal"));
				
				context.startActivity(intent2);
			}
		}else if(type == HomeWidgetUtil.SHOP_DETAILS){
			// Same route as FOOD_DETAILS, but gated on the shop wait flag instead of the food one.
			if(getMallConfig().isShopWait()){
				startWaitActivity(HomeWidgetUtil.SHOP_DETAILS,name);
			}else{
				ConfigUtils.luachShopDatailActivity((Activity) context, id);
			}
			
		}else if(type == HomeWidgetUtil.MORE){
			// Opens MoreActivity with no extras; MY_MORE further down does the same.
			Intent intent2 = new Intent(context,MoreActivity.class);
			((Activity) context).startActivity(intent2);
		
		}else if(type == HomeWidgetUtil.GROUPON_DETAILS){
			// The entry's id travels as "gid" to the groupon detail screen.
			if(getMallConfig().isGrouponWait()){
				startWaitActivity(HomeWidgetUtil.GROUPON_DETAILS,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldGroupon(context)){
					intent2 = new Intent(context,GrouponDetailsActivity.class);
				}else{
					intent2 = new Intent(context,GrouponDetailsActivity.class);
				}
				intent2.putExtra("gid", id);
				context.startActivity(intent2);
			}


		}else if(type == HomeWidgetUtil.ACTIVITIES_DETAILS){
			// Old activity config opens V3, any other V4; both receive the entry's id as "pid".
			if(getMallConfig().isActivitiesWait()){
				startWaitActivity(HomeWidgetUtil.ACTIVITIES_DETAILS,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldActivity(context)){
					intent2 = new Intent(context,ActivitiesDetailsActivityV3.class);
				}else{
					intent2 = new Intent(context,ActivitiesDetailsActivityV4.class);
				}
				intent2.putExtra("pid", id);
				context.startActivity(intent2);
			}
			
		}else if(type == HomeWidgetUtil.PREFERENTIAL_DETAILS){
			// Old preferential config opens V2, any other V3, each with id as "pid".
			if(getMallConfig().isPromotionWait()){
				startWaitActivity(HomeWidgetUtil.PREFERENTIAL_DETAILS,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldPreferential(context)){
					intent2 = new Intent(context,PreferentialDetailsActivityV2.class);
				}else{
					intent2 = new Intent(context,PreferentialDetailsActivityV3.class);
				}
				intent2.putExtra("pid", id);
				context.startActivity(intent2);
			}
		
		}else if(type == HomeWidgetUtil.SALE_DETAILS){
			// id becomes "pid", as in the other detail screens.
			if(getMallConfig().isSaleWait()){
				startWaitActivity(HomeWidgetUtil.SALE_DETAILS,name);
			}else{
				Intent intent2 = null;
				if(ReleaseConfig.isOldSale(context))
					intent2 = new Intent(context,SaleDetailsActivityV3.class);
				else
					intent2 = new Intent(context,SaleDetailsActivityV3.class);
				intent2.putExtra("pid", id);
				
				context.startActivity(intent2);
			}
		
		}else if(type == HomeWidgetUtil.STORE_VALUE_CAED){
			// Always the waiting screen, whatever the mall config says; STORE_VALUE_CAED is one of
			// the codes startWaitActivity accepts.
			startWaitActivity(HomeWidgetUtil.STORE_VALUE_CAED ,name);

		}else if(type == HomeWidgetUtil.POINTS){//一键加分，参数number（1:首页加分 else：其他页面加分）
			// Logged-in only. The old scanner config opens CaptureMergeActivity for a result under
			// CaptureMergeActivity.QR, with isPoints when photograph points are on,
			// isHomeHeaderRight when number is "1", and isCapturePoint when the mid is "188".
			// Other configs open QrPointsActivity without a result.
			if(UserUtil.isLogin(context)){
				if(ReleaseConfig.isOldQrPoints(context)){
					Intent intent2 = new Intent(context,CaptureMergeActivity.class);
					if(ReleaseConfig.isOpenPhotographPoints(context)){
						intent2.putExtra("isPoints", true);
					}
					if(number.equals("1")){
						intent2.putExtra("isHomeHeaderRight", true);
					}
					if(Common.getMid(context).equals("188")){
						intent2.putExtra("isCapturePoint", true);
					}
					((Activity) context).startActivityForResult(intent2,CaptureMergeActivity.QR);
				}else{
					Intent intent2 = new Intent(context,QrPointsActivity.class);
					((Activity) context).startActivity(intent2);
				}
				
			}
		}else if(type == HomeWidgetUtil.QR_CODE){//二维码
				// No login check; the scan returns to the caller under request code
				// CaptureMergeActivity.QR.
				Intent intent2 = new Intent(context,CaptureMergeActivity.class);
				((Activity) context).startActivityForResult(intent2,CaptureMergeActivity.QR);
		}
		else if(type == HomeWidgetUtil.GAME_LIST){//抽奖游戏
			// Logged-in only; the game list opens with no extras.
			if(UserUtil.isLogin(context)){
				Intent intent2 = new Intent(context, MallGameActivity.class);
				context.startActivity(intent2);
				
			}
			
		}
		else if(type == HomeWidgetUtil.GAME_DETAILS){
			// The page address comes straight from the entry's "url", with the caller's local
			// class name as preActivity.
			if(UserUtil.isLogin(context)){
				Intent intent2 = new Intent(context, NewWebViewActivity.class);
				url = json.optString("url");
				intent2.putExtra("url", url);
				intent2.putExtra("preActivity", ((Activity)context).getLocalClassName());
				context.startActivity(intent2);
			}
			
		}else if(type == HomeWidgetUtil.HOME_OPEN_WEB){
			// The entry can require login through "login"; when that key is false or absent the
			// page opens for anyone, with the entry's title and url.
			if(json.optBoolean("login") &&!UserUtil.isLogin(context)){
				// 需要登录但未登录时不打开
			}else{
				Common.println("::::::::::::::::::::::"+json.optString("title")+":::::::::::::::::"+json.optString("url"));
				intent = new Intent(context,NewWebViewActivity.class);
				intent.putExtra("title", json.optString("title"));
				intent.putExtra("url", json.optString("url"));
				intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				context.startActivity(intent);
				
			}
		}else if(type==HomeWidgetUtil.SCORE_EXCHANGE_LIST || type == HomeWidgetUtil.SCORE_EXCHANGE_LIST){//兑换列表
			// checkMall 65 opens a web points mall under APP_LAPP_URL; every other mall opens the
			// native exchange list. POINT_EXCHANGE and POINT_EXCHANGES repeat this choice, the
			// latter behind a login check.
			if(Common.checkMall(context)==65){
				url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";
				intent = new Intent(context,NewWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				context.startActivity(intent);
			}else{
				intent = new Intent(context, MallVipPointsExchangeListActivityV2.class);
				context.startActivity(intent);
			}
		}else if(type==HomeWidgetUtil.SCORE_EXCHANGE_DETAILS){//兑换详情
			
		}else if(type == HomeWidgetUtil.FILM_MASTER){//影迷
			// Logged-in only; opens the entry's own title and url like HOME_OPEN_WEB.
			if(UserUtil.isLogin(context)){
				intent = new Intent(context,NewWebViewActivity.class);
				intent.putExtra("title", json.optString("title"));
				intent.putExtra("url", json.optString("url"));
				intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				context.startActivity(intent);
			}
		}else if(type == HomeWidgetUtil.SING_IN){//签到
			// The only branch that forwards the caller's listener; checkIn hands it to
			// SignUtil.clickSign.
			if(UserUtil.isLogin(context)){
				checkIn(l);
			}
			
		}else if(type == HomeWidgetUtil.RED_PACKET){//领取红包
			// Logged-in users reach the waiting screen; unlike startWaitActivity, no title is
			// passed.
			if(UserUtil.isLogin(context)){
				Intent intent2 = new Intent(context,LookingForwardActivity.class);
				context.startActivity(intent2);
			}
		}else if(type == HomeWidgetUtil.LOGIN){//登录页面
			// Precedence: the new wxc login screen first, then the old one, else V2; all report
			// back under request code 1000.
			if(ReleaseConfig.isNewWxcLogin(context)){ 
				intent = new Intent(context,LoginActivityV3.class);
			}else if(ReleaseConfig.isOldLogin(context)){
				intent = new Intent(context,LoginActivity.class);
			}else{
				intent = new Intent(context,LoginActivityV2.class);
			}
			((Activity)context).startActivityForResult(intent, 1000);
			
		}else if(type == HomeWidgetUtil.OPEN_NEW_WEBVIEW){//打开新的H5WebView
			url = json.optString("url");
			Common.println("OPEN_NEW_WEBVIEW url ====== " + url);
			// A URL containing "api.9now.cn" needs login; any other URL passes this test even when
			// logged out.
			if(!url.contains("api.9now.cn") || UserUtil.isLogin(context)){
				// This exact transfer address opens a plain web view, and only after login.
				if(url.contains("http://food.partner.example/Transfer/GoToNuoMiGroupon")){//到诺米的V5首页团购
					if(UserUtil.isLogin(context)){
						intent = new Intent(context,NewWebViewActivity.class);
						String urlString = json.optString("url");
						intent.putExtra("url", urlString);
						context.startActivity(intent);
					}
				}else{
					// URLs containing any of the listed hosts open CydycFoodWebViewActivity, with
					// the address as "urlOpen" and isFromHome true; other URLs open
					// NewWebViewActivity with the entry's title.
					if(url.contains("food.partner.example")||url.contains("tuan.partner.example")
							|| url.contains("api.9now.cn") || url.contains("newtuan.partner.example"))
					{
						intent = new Intent(context,CydycFoodWebViewActivity.class);
						intent.putExtra("isFromHome", true);
						intent.putExtra("urlOpen", url);
						context.startActivity(intent);
					}else{
						intent = new Intent(context,NewWebViewActivity.class);
						intent.putExtra("title", json.optString("title"));
						intent.putExtra("url", json.optString("url"));
						intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
						context.startActivity(intent);
					}
				}
			}
			 
		}else if(type == HomeWidgetUtil.KEY_SERVICE){//拨打电话
			// The number to dial is read from "value", not from "number".
			String value = json.optString("value");
			Common.callPhone(value,context);
		}else if(type == HomeWidgetUtil.OPEN_URL){
			// The raw url goes to Common.openUrl; no extras or login check.
			url = json.optString("url");
			Common.openUrl(context, url);
		}else if(type == HomeWidgetUtil.FINSH_ACTIVITY){
			((Activity)context).finish();
		}
		else if(type == HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST){//个人中心-我的活动代金券列表
			// ct 1 is passed here; USER_PROMOTION_TICKETS and PROMOTION_TICKER pass ct 2 to the
			// same screen.
			if(UserUtil.isLogin(context)){
				intent = new Intent(context,MyPreferentialActivityV3.class);
				intent.putExtra("ct", 1);
				((Activity)context).startActivity(intent);
			}
		}else if(type == HomeWidgetUtil.MALL_BRIEF){//商场简介
			if(ReleaseConfig.isOldMallIntroduce(context)){
				intent = new Intent(context,MallIntroductionActivity.class);
				context.startActivity(intent);
			}else{
				intent = new Intent(context,MallIntroductionActivity.class);
				((Activity) context).startActivity(intent);
			}
		
		}else if(type == HomeWidgetUtil.PARK_PAYMENT){//交费
			// verson2 and verson3 both pick the search-by-payment screen; any other park type
			// assigns nothing.
			if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
				intent = new Intent(context,SearchCarByPaymentActivityV2.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
				intent = new Intent(context,SearchCarByPaymentActivityV2.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
			}
			// Skips the launch when no park type above set an Intent.
			if(intent != null){
				((Activity)context).startActivity(intent);
			}
			
		}else if(type==HomeWidgetUtil.PARK_GET_CAR){//停车 去取车
			// Goes straight to startPark, so the parking wait flag and park-type rules match those
			// of the park list.
			startPark(name);
		}else if(type==HomeWidgetUtil.CONSUME_SCORE){//消费加分
			// Consume-points entries share one screen: CONSUME_SCORE, CONSUMPTION_SCORE_LIST,
			// CONSUME_POINT and CONSUME_QUERY all open MallVipConsumeQueryActivityV2 after login.
			if(UserUtil.isLogin(context)){
				intent = new Intent(context, MallVipConsumeQueryActivityV2.class);
				((Activity)context).startActivity(intent);
			}
		}else if(type==HomeWidgetUtil.CONSUMPTION_SCORE_LIST){//消费加分查询
			if(UserUtil.isLogin(context)){
				intent = new Intent(context, MallVipConsumeQueryActivityV2.class);
				((Activity)context).startActivity(intent);
			}
		}else if(type==HomeWidgetUtil.PARK_SCORE_LIST){//停车加分查询
			// Park points: the same screen PAEK_POINT opens.
			if(UserUtil.isLogin(context)){
				intent = new Intent(context, MallVipCardPointQueryActivityV2.class);
				((Activity)context).startActivity(intent);
			}
		
		}else if(type==HomeWidgetUtil.SCORE_QUEUE){//积分查询
			// Unlike POINT_QUERY, no group or wait-flag check; logged-in users go straight to the
			// points list.
			if(UserUtil.isLogin(context)){
				intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
				((Activity)context).startActivity(intent);
			}
		}else if(type==HomeWidgetUtil.NAVIGATION){//导航
			// Builds a fixed service-desk point from the entry's fid, x and y; address, name,
			// industry and floor name come from string resources. MapNavigationActivity gets the
			// name, request_type 3 and the point's asSaveString form.
			intent = new Intent(context, MapNavigationActivity.class);
			MapPoint mp = new MapPoint();
			mp.setFid(json.optString("fid"));
			// x and y must be numeric strings: Float.valueOf on "" throws NumberFormatException,
			// which start does not catch.
			mp.setX(Float.valueOf(json.optString("x")));
			mp.setY(Float.valueOf(json.optString("y")));
			mp.setAddr(context.getResources().getString(R.string.start_activity_util_unknown));
			mp.setName(context.getResources().getString(R.string.start_activity_util_service_desk));
			mp.setIndustry(context.getResources().getString(R.string.start_activity_util_public_facilities));
			mp.setFloorName(context.getResources().getString(R.string.start_activity_util_unknown));
			intent.putExtra("name", mp.getName());
			intent.putExtra("request_type",3);
			intent.putExtra("map_choosed_point", mp.asSaveString());
			((Activity) context).startActivity(intent);
		}else if(type == HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST){//活动代金券 我的活动抵现券-MyPreferentialV3
			if(UserUtil.isLogin(context)){
				intent = new Intent(context,MyPreferentialActivityV3.class);
				intent.putExtra("ct", 1);
				((Activity)context).startActivity(intent);
			}
		}
		else if(type == HomeWidgetUtil.SERVICE){//服务
			// checkMall 203 loads a fixed WEBVIEW_URL page with source=2; every other mall uses
			// the address ServiceUrlData stores. preActivity here is the full class name, not the
			// local one used elsewhere.
			intent = new Intent(context, NewWebViewActivity.class);
			intent.putExtra("preActivity", context.getClass().getName());
			if (Common.checkMall(context) == 203) {
				url = Constant.WEBVIEW_URL + "Home/wfjService?source=2";
			} else {
				url = ServiceUrlData.getpalmService(context);
			}
			intent.putExtra("url", url);
			((Activity) context).startActivity(intent);
		}else if(type == HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS){//我的活动券详情
			// Opens the activity-ticket list as ct 1 does, and adds the entry's cid.
			intent = new Intent(context,MyPreferentialActivityV3.class);//跳的是活动抵现券
			intent.putExtra("ct", 1);
			intent.putExtra("cid", json.optInt("cid"));
			((Activity)context).startActivity(intent);
		}else if(type == HomeWidgetUtil.GAME_PRIZE_DETAILS){//奖品详情
			// The entry's id becomes aID in the URL, e.g. id 7 gives game/awardsp?aID=7; the title
			// comes from a string resource.
			intent = new Intent(context, NewWebViewActivity.class);
			intent.putExtra("preActivity",context.getClass().getName());
			intent.putExtra("title", context.getResources().getString(R.string.start_activity_util_prize_detail));
			url = Constant.APP_LAPP_URL + "game/awardsp?aID="+id;
			intent.putExtra("url", url);
			((Activity) context).startActivity(intent);
		}else if(type == HomeWidgetUtil.GAME_PRIZE_LIST){//奖品列表
			// No login check here; GAME_GIFT_TICKET opens the same URL only after login.
			intent = new Intent(context, NewWebViewActivity.class);
			url = Constant.APP_LAPP_URL + "Game/AwardsList";
			intent.putExtra("url", url);
			((Activity) context).startActivity(intent);
		}else if(type == HomeWidgetUtil.REGISTER){ //注册（加入我们）
			// No login check; the new wxc login config picks V3 registration, every other config
			// V2.
			if(ReleaseConfig.isNewWxcLogin(context)){
				Intent intent2 = new Intent(context,RegisterPhoneActivityV3.class);
				((Activity)context).startActivity(intent2);
			}else{
				Intent intent2 = new Intent(context,RegisterPhoneActivityV2.class);
				((Activity)context).startActivity(intent2);
			}

		}else if(type == HomeWidgetUtil.OPEN_VIP_CARD){//开卡
			// Old login opens registration directly. New wxc login first looks up cards for the
			// stored phone through VipCardUtil and decides in the callback. The default path
			// matches the old one. Request codes differ (REGISTER_CARD or CARD_BIND), so the
			// caller can tell the flows apart.
			if(ReleaseConfig.isOldLogin(context)){
				intent = new Intent(context, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isRegister", true);
				((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
			}else if(ReleaseConfig.isNewWxcLogin(context)){

				String phone = UserData.getUserPhone(context);

				VipCardUtil vipCardUtil = new VipCardUtil((Activity)context);
				// The callback builds its own local Intent; the outer intent variable is not
				// touched. A null or empty array opens registration; any cards open
				// MallVipBindActivityV3 with the array as a string under "data".
				vipCardUtil.getUserVipCardInfoByPhone(phone, new VipCardUtil.SelectVipCardListener() {
					@Override
					public void onSelectVipCardListener(JSONArray data) {
						if (data == null || data.length() == 0) {
							Intent intent = new Intent(context, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isRegister", true);
							((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
						} else {
							Intent intent = new Intent(context, MallVipBindActivityV3.class);
							intent.putExtra("data", data.toString());
							((Activity) context).startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
						}
					}
				});

			}else{
				intent = new Intent(context, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isRegister", true);
				((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
			}
		}else if(type == HomeWidgetUtil.BIND_VIP_CARD){//会员卡绑定
			// Logged-in only. Old and default configs open MallVipRegisterOrBindActivity with
			// isBind and request code MallVipBindFragmentV4.CARD_BIND. The new wxc path is the
			// same phone lookup as OPEN_VIP_CARD, so a user with no cards is sent to registration.
			if(UserUtil.isLogin(context)){
				if(ReleaseConfig.isOldLogin(context)){
					intent = new Intent(context, MallVipRegisterOrBindActivity.class);
					intent.putExtra("isBind", true);
					((Activity) context).startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
				}else if(ReleaseConfig.isNewWxcLogin(context)){


					String phone = UserData.getUserPhone(context);

					VipCardUtil vipCardUtil = new VipCardUtil((Activity)context);
					vipCardUtil.getUserVipCardInfoByPhone(phone, new VipCardUtil.SelectVipCardListener() {
						@Override
						public void onSelectVipCardListener(JSONArray data) {
							if (data == null || data.length() == 0) {
								Intent intent = new Intent(context, MallVipRegisterOrBindActivity.class);
								intent.putExtra("isRegister", true);
								((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
							} else {
								Intent intent = new Intent(context, MallVipBindActivityV3.class);
								intent.putExtra("data", data.toString());
								((Activity) context).startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
							}
						}
					});
				}else{
					intent = new Intent(context, MallVipRegisterOrBindActivity.class);
					intent.putExtra("isBind", true);
					((Activity) context).startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
				}

			}
		}else if(type == HomeWidgetUtil.USER_VIP_CARD){//我的vip卡
			// Opens no card screen itself; it asks Common.startMainActivity to start the main
			// screen with startMainActivity and gotoVipCard set in the bundle.
			if(UserUtil.isLogin(context)){
				Common.println("startMainActivity -- gotoVipCard");
				Bundle bundle = new Bundle();
				bundle.putBoolean("startMainActivity", true);
				bundle.putBoolean("gotoVipCard", true);
				Common.startMainActivity(context, bundle);
			}
		}else if(type == HomeWidgetUtil.GET_PARK_BY_MAP){
			// parkInfo is a JSON string nested inside the entry; getCarInfo parses it and opens
			// the car map.
			getCarInfo(json.optString("parkInfo"));
		}else if(type == HomeWidgetUtil.PAY_PASSWORD){
			// No login check here; PAYMENT_PASSWORD opens the same screen only after login.
			intent = new Intent(context, MallVipPointPasswordActivity.class);
			((Activity)context).startActivity(intent);

		}else if(type == HomeWidgetUtil.MODIFY_INFO){//修改会员资料
                // Under new wxc login, mids "110" and "155" edit member info in a web page with
                // canRefresh false, and other mids use V4; every other login config uses V3. No
                // login check, unlike IMPROVE_INFO.
                if(ReleaseConfig.isNewWxcLogin(context)){
					if(Common.getMid(context).equals("110") || Common.getMid(context).equals("155")){
						intent = new Intent(context, NewWebViewActivity.class);
						intent.putExtra("preActivity", context.getClass().getName());
						url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
						intent.putExtra("canRefresh", false);
						intent.putExtra("url", url);
						((Activity) context).startActivity(intent);
					}else{
						intent = new Intent(context, ModifyVipCardInfoActivityV4.class);
						((Activity) context).startActivity(intent);
					}


                }else  if(ReleaseConfig.isOldLogin(context)){
                	intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
                	((Activity)context).startActivity(intent);
                }else{
                	intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
					((Activity) context).startActivity(intent);
                }
		}else if(type == HomeWidgetUtil.USER_PROMOTION_TICKETS){
			// The newer preferential config adds ct 2; the old config sends no ct.
			if(ReleaseConfig.isOldPreferential(context)){
				intent = new Intent(context,MyPreferentialActivityV3.class);
			}else{
				intent = new Intent(context,MyPreferentialActivityV3.class);
				intent.putExtra("ct", 2);
			}
			((Activity)context).startActivity(intent);
		}else if(type == HomeWidgetUtil.USER_ACTIVITY_TICKETS){
			// Same as MY_ACTIVITY_TICKET_LIST but without a login check.
			intent = new Intent(context,MyPreferentialActivityV3.class);
			intent.putExtra("ct", 1);
			((Activity)context).startActivity(intent);
		}else if(type == HomeWidgetUtil.USER_CASH_TICKETS){
			// Cash and raffle ticket lists open here without a login check; COOL_TICKET and
			// RAFFLE_TICKET reach the same screens after login.
			intent = new Intent(context,MyCashTicketsListActivity.class);
			((Activity)context).startActivity(intent);
		}else if(type == HomeWidgetUtil.USER_RAFFLE_TICKETS){
			intent = new Intent(context,MyRaffleTicketsListActivity.class);
			((Activity)context).startActivity(intent);
		}
		else if(type == HomeWidgetUtil.USER_SALE_ORDERS){
			// The unbraced if/else only picks the class; the startActivity call after it runs in
			// both cases.
			if(ReleaseConfig.isOldSale(context))
				intent = new Intent(context,MySaleMainActivityV2.class);
			else
				intent = new Intent(context,MySaleMainActivityV2.class);
				((Activity)context).startActivity(intent);
		}
		 else if(type == HomeWidgetUtil.USER_PASSWORD_MODIFY){//密码修改
				 // Both login configs open ModifyPasswordActivityV3.
				 if(ReleaseConfig.isNewWxcLogin(context))
					 ((Activity)context).startActivity(new Intent(context,ModifyPasswordActivityV3.class));
				 else
					 ((Activity)context).startActivity(new Intent(context,ModifyPasswordActivityV3.class));
		 }
		 else if(type == HomeWidgetUtil.USER_FOLLOW_SHOP){//我关注的商铺
			 	// No login check; FOCUS_SHOP opens the same screen after login.
			 	intent = new Intent(context,MyFollowActivity.class);
			 	((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.USER_PARK_BIND){//绑定车体
			 	// Plate-binding page scoped by _mid; BIND_CAR opens the same URL only after login.
			 	url = Constant.APP_LAPP_URL + "Park/BindPlateNo?_mid="+Common.getMid(context);
			 	intent = new Intent(context,NewWebViewActivity.class);
				intent.putExtra("url",url);
			intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
			((Activity)context).startActivity(intent);

		 }else if(type == HomeWidgetUtil.USER_PARK_PAY_LIST){//我的停车交费
			 
            	// As in PARK_PAYMENT, a park type that assigns nothing leaves intent null, and the
            	// check below then skips the launch.
            	if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
					intent = new Intent(context,MyParkPaymentListActivityV2.class);
				}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
					intent = new Intent(context,MyParkPaymentListActivityV2.class);
				}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
					
				}
	
				if(intent != null){
					((Activity)context).startActivity(intent);
				}
	     }else if(type == HomeWidgetUtil.USER_FOOD_QUEUE_LIST){//点击跳转我的排号
				// Reads MallConfigDB directly; the guard at the top of start already checked that
				// a config is stored. The food wait flag swaps in the waiting screen.
				if(new MallConfigDB(context).getMallConfig().isFoodWait()){
					intent = new Intent(context,LookingForwardActivity.class);
				}else{
					intent = new Intent(context,MyFoodQueueListActivityV3.class);
					
				}
				((Activity)context).startActivity(intent);
		 	
		 }else if(type == HomeWidgetUtil.USER_FOOD_BOOK_LIST){//点击跳转我的预定
			 	

				// Booking list, with the same wait-flag swap as the queue list.
				if(new MallConfigDB(context).getMallConfig().isFoodWait()){
					intent = new Intent(context,LookingForwardActivity.class);
				}else{
					intent = new Intent(context,MyFoodScheduledListActivityV2.class);
				}
				((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.USER_FOOD_MENU_LIST){//点击跳转我的订单
				// Order list, with the same wait-flag swap as the queue list.
				if(new MallConfigDB(context).getMallConfig().isFoodWait()){
					intent = new Intent(context,LookingForwardActivity.class);
				}else{
					intent = new Intent(context,MyFoodMenuActivity.class);	
				}
				((Activity)context).startActivity(intent);

		 }else if(type == HomeWidgetUtil.MESSAGE_CENTER){//消息中心
			 	// Request code 100 returns to the caller; the MESSAGE type opens the same screen
			 	// after login without a result.
			 	intent = new Intent(context,MessageActivity.class);
			 	((Activity)context).startActivityForResult(intent,100);
		 }else if(type == HomeWidgetUtil.MALL_QA){//商场问答
			 	// No login check; FEEDBACK opens the same screen after login.
			 	intent =new Intent(context,MallQAActivityV2.class);
			 	((Activity)context).startActivity(intent);
		 }
		 else if(type == HomeWidgetUtil.SHARE_APP){//分享app
            intent = new Intent(context,ShareAppAcitivity_v2.class);
			 	((Activity)context).startActivity(intent);
		 }
		 else if(type == HomeWidgetUtil.POINT_EXCHANGE){//积分兑换
			 // Same choice as SCORE_EXCHANGE_LIST.
			 if(Common.checkMall(context)==65){
				 	url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";
					intent = new Intent(context,NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
					context.startActivity(intent);
				}else{
					intent = new Intent(context, MallVipPointsExchangeListActivityV2.class);
					((Activity)context).startActivity(intent);
				}
		 }else if(type == HomeWidgetUtil.QUEUE_FOOD_LIST){//点击跳转排队列表
				// Same food list as FOOD_LIST, with queueOnly true added.
				if(getMallConfig().isFoodWait()){
					startWaitActivity(HomeWidgetUtil.FOOD_LIST,name);
				}else{
					Intent intent2 = new Intent(context,FoodListActivityV2.class);
					intent2.putExtra("queueOnly", true);
					context.startActivity(intent2);
				}
		 }else if(type == HomeWidgetUtil.ALL_ITEM){
			 	intent = new Intent(context,AllItemActivity.class);
			 	((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.LIFEHOUSE){
			 
			 // MallData.setMid stores "136" before SuperLifeHouseActivity starts.
			 intent = new Intent(context,SuperLifeHouseActivity.class);
				MallData.setMid(context,"136");
				((Activity) context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.GROUPON_ORDER_DETAIL){
			 	

						// sid is passed as read, 0 when the entry has none.
						intent = new Intent(context,MyGrouponDetailsActivityV2.class);
						// The order id is the entry's "gid" (a web link's), else its "id" (a push's), sent as "oid".
						intent.putExtra("oid", json.optInt("gid", id));
						intent.putExtra("sid", sid);
						((Activity) context).startActivity(intent);
			 

			 
		 }else if(type == HomeWidgetUtil.ACTIVITY_MAGAZINE){ //点击跳转到活动杂志列表
  			// Fixed magazine page under APP_LAPP_URL, with no preActivity extra.
  			intent = new Intent(context,NewWebViewActivity.class);
			intent.putExtra("url", Constant.APP_LAPP_URL + "Activity/Magazine");
			((Activity) context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.AUCTION_LIST){//点击跳转到拍卖列表
			intent = new Intent(context,AuctionMainActivity.class);
			((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.SHAKE){//摇一摇
			 intent = new Intent(context,ShakeLotteryByBeaconsActivity.class);
			 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.SMART_EYE){//智能眼
			 intent = new Intent(context,SmartEyeActivity.class);
			 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.MALL_ADDRESS_MAP){//商场定位
			 // Uses the position cached on this instance. A zero latitude or longitude, or an
			 // empty name, counts as not loaded and calls getMallLocaInfo, which opens the map
			 // itself on success.
			 if(dLat == 0 || dLng == 0 || TextUtils.isEmpty(strMallName)){
				 getMallLocaInfo();
			 }else{
				 intent = new Intent(context, MallAddressMapActivity.class);
				 intent.putExtra("dLat", dLat);
				 intent.putExtra("dLng", dLng);
				 intent.putExtra("title", strMallName);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.LOOKING_FORWARD){
			 // Always the waiting screen, with no title and no config check.
			 intent = new Intent(context, LookingForwardActivity.class);
			 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.MY_PAGE){
			 // Opens UserActivity without a login check.
			 intent = new Intent(context, UserActivity.class);
			 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.YOU_ZAN){//有赞
			 // Logged-in only; shop_order_url is added only when the entry's url is non-empty.
			 if(UserUtil.isLogin(context)){
                 intent = new Intent(context, YouzanWebView.class);
                 url = json.optString("url");
				 Common.println("url == " + url);
                 if(!TextUtils.isEmpty(url)){
					 intent.putExtra("shop_order_url", url);
                 }
                 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.ACORN_MARKET){//橡果兑换商城
			 // No login check; the points list URL is scoped by the current mid.
			 url = Constant.APP_LAPP_URL + "V2/Point/List?_mid=" + Common.getMid(context);
			 intent = new Intent(context,NewWebViewActivity.class);
			 intent.putExtra("url", url);
			 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
			 context.startActivity(intent);
		 }else if(type == HomeWidgetUtil.MALL_CHOOSE){
			 // The stored city is passed to the mall list, and request code 500 lets the caller
			 // handle the result.
			 intent = new Intent(context, MallListActivity.class);
			 intent.putExtra("city", MallData.getCity(context));
			 Common.println("city===========" + MallData.getCity(context));
			 ((Activity) context).startActivityForResult(intent,500);
		 }else if(type == HomeWidgetUtil.GROUPON_ORDER_LIST){
			 // The groupon wait flag wins; otherwise both configs open
			 // MyGrouponTicketsMainActivity. No login check, unlike GROUNDON_ORDER.
			 if(new MallConfigDB(context).getMallConfig().isGrouponWait()){
					intent = new Intent(context,LookingForwardActivity.class);
			 }else if(ReleaseConfig.isOldGroupon(context)){
				intent = new Intent(context,MyGrouponTicketsMainActivity.class);
			 }else{
				intent  = new Intent(context,MyGrouponTicketsMainActivity.class);
			 }
				 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.AMUSEMENT){
			 // Mids "110", "275" and "155" load a web entertainment page for their mid; every
			 // other mid opens the native AmusementActivity.
			 if(Common.getMid(context).equals("110") || Common.getMid(context).equals("275") || Common.getMid(context).equals("155")){
				 url = Constant.APP_LAPP_URL + "custom/hr/entertainment?_mid="+Common.getMid(context);
				 intent = new Intent(context, NewWebViewActivity.class);
				 intent.putExtra("url", url);
				 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				 context.startActivity(intent);
			 }else{
				 intent = new Intent(context,AmusementActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_ACORN){
			 // Logged-in only, as are ICE_RINK and the point query entries below.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context, MyFruitActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.ACORN_EXCHANGE){
			 // No login check, unlike the login-gated MY_ACORN above.
			 intent = new Intent(context, FruitExchangeActivity.class);
			 ((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.ICE_RINK){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,IceRinkActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.CONSUME_POINT){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MallVipConsumeQueryActivityV2.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.PAEK_POINT){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MallVipCardPointQueryActivityV2.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.CONSUME_QUERY){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MallVipConsumeQueryActivityV2.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.POINT_EXCHANGES){
			 // Logged-in version of the exchange choice: checkMall 65 opens the web mall, 185
			 // opens FruitExchangeActivity, every other mall opens the native list.
			 if(UserUtil.isLogin(context)){
				 if(Common.checkMall(context) == 65){
					 url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";
					 intent = new Intent(context,NewWebViewActivity.class);
					 intent.putExtra("url", url);
					 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
					 ((Activity)context).startActivity(intent);
				 }else if(Common.checkMall(context) == 185){
					intent = new Intent(context,FruitExchangeActivity.class);
					((Activity)context).startActivity(intent);
				 }else{
					 intent = new Intent(context, MallVipPointsExchangeListActivityV2.class);
					 ((Activity)context).startActivity(intent);
				 }
			 }
		 }else if(type == HomeWidgetUtil.MEMBER_RIGHT){
			 // Same URL as VIP_RIGHT, now behind a login check.
			 if(UserUtil.isLogin(context)){
				 url = Constant.APP_LAPP_URL +"mallcard/memberright?_mid="+Common.getMid(context)+"";
				 Common.println("url:"+url);
				 intent = new Intent(context,NewWebViewActivity.class);
				 intent.putExtra("url", url);
				 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MEMBER_REGISTER){
			 // Logged-in users land on the activities list with "index" 1.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,ActivitiesListActivityV5.class);
				 intent.putExtra("index", 1);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.SERVICE_MANAGER){
			 // Loads a fixed absolute address rather than one built from APP_LAPP_URL.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context, NewWebViewActivity.class);
				 intent.putExtra("preActivity", context.getClass().getName());
				 url = "http://www.platform.example/h5/call_manage/index.html";
				 intent.putExtra("url", url);
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.INVITATION_CODE){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,GetInvitationCodeActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.PAYMENT_PASSWORD){
			 // The PAY_PASSWORD screen again, now behind a login check.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context, MallVipPointPasswordActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.POINT_REGISTER){
			 if(UserUtil.isLogin(context)){
				 // The old scanner setting opens the capture screen for its result; otherwise
				 // QrPointsActivity launches.
				 if(ReleaseConfig.isOldQrPoints(context)){
					 intent = new Intent(context, CaptureMergeActivity.class);
					 ((Activity)context).startActivityForResult(intent,CaptureMergeActivity.QR);
				 }else{
					 intent = new Intent(context,QrPointsActivity.class);
					 ((Activity)context).startActivity(intent);
				 }
			 }
		 }else if(type == HomeWidgetUtil.POINT_QUERY){
			 // A groupId of 1 from MallInfoDB, or a ShxsjUtil match, goes straight to the points
			 // list; any other mall gets the waiting screen when the vip wait flag is set.
			 // MallInfoDB passed the null check at the top of start.
			 if(UserUtil.isLogin(context)){
				 boolean isWFJ = new MallInfoDB(context).getMallInfo()
							.getGroupId() == 1;
				 if(isWFJ){
					 intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
					 ((Activity)context).startActivity(intent);
				 }else{
					 if(ShxsjUtil.isShxsjByMid(context)){
						 intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
						 ((Activity)context).startActivity(intent);
		            }else{
			        	if(new MallConfigDB(context).getMallConfig().isVipWait()){
							intent = new Intent(context,LookingForwardActivity.class);
			        	}else{
			        		intent = new Intent(context, MallVipPointsQureyListActivityV2.class);				 
			        	}
			        	((Activity)context).startActivity(intent);
			        }
				 }
			 }
		 }else if(type == HomeWidgetUtil.SELF_POINT){
			 // Precedence: the capture-merge config opens CaptureMergeActivity with isPoints and
			 // no result; else the old scanner config adds the same flags as POINTS except
			 // isHomeHeaderRight and waits for a result; else QrPointsActivity.
			 if(UserUtil.isLogin(context)){
				 if(ReleaseConfig.isCaptureMerge(context)){
					 intent = new Intent(context, CaptureMergeActivity.class);
					 intent.putExtra("isPoints", true);
					 ((Activity)context).startActivity(intent);
				 } else if(ReleaseConfig.isOldQrPoints(context)){
						intent = new Intent(context, CaptureMergeActivity.class);
						if(ReleaseConfig.isOpenPhotographPoints(context)){
							intent.putExtra("isPoints", true);
						}
						if(Common.getMid(context).equals("188")){
							intent.putExtra("isCapturePoint", true);
						}
						((Activity)context).startActivityForResult(intent,CaptureMergeActivity.QR);
				}else{
					 intent = new Intent(context, QrPointsActivity.class);
					 ((Activity)context).startActivity(intent);
				}
			 }
		 }else if(type == HomeWidgetUtil.MENBER_CARD){
			 // Precedence: the vip wait flag, then checkMall 15 for the multi-card list, else the
			 // card main screen.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isVipWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if (Common.checkMall(context)==15) {
						intent = new Intent(context, MyVipCardsActivityV3.class);
					}else{
						intent = new Intent(context, MallVipCardMainActivity.class);
				 }
					 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_RED_PACKAGE || type == HomeWidgetUtil.MY_POINT){
			 
		 }else if(type == HomeWidgetUtil.CARD_PACKAGE){
			 // A ShdycUtil match adds type 1 to the card list; otherwise the list opens with no
			 // type.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isVipWait()){
					 intent = new Intent(context,LookingForwardActivity.class);
				 }else if(ShdycUtil.isShdycByAppType(context)){
					 intent = new Intent(context,MyVipCardsActivityV3.class);
					 intent.putExtra("type", 1);
				 }
				 else{
					 intent = new Intent(context,MyVipCardsActivityV3.class);
				 }
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.FEEDBACK){
			 if(UserUtil.isLogin(context)){
				 intent =new Intent(context,MallQAActivityV2.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.IMPROVE_INFO){
			 // Logs a MallCardInfoModify behaviour under this class's name, getClass().toString()
			 // minus "class ", before choosing a screen. The choice matches MODIFY_INFO, but V4
			 // and the non-old V3 also get isFromMallVip true.
			 if(UserUtil.isLogin(context)){
				 Common.uploadBehavior(context, UserActions.UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ", ""));
				 if(ReleaseConfig.isNewWxcLogin(context)){
					 if(Common.getMid(context).equals("110") || Common.getMid(context).equals("155")){
						 intent = new Intent(context, NewWebViewActivity.class);
						 intent.putExtra("preActivity", context.getClass().getName());
						 url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
						 intent.putExtra("url", url);
						 intent.putExtra("canRefresh", false);
						 ((Activity) context).startActivity(intent);
					 }else{
						 intent = new Intent(context, ModifyVipCardInfoActivityV4.class);
						 intent.putExtra("isFromMallVip", true);
						 ((Activity) context).startActivity(intent);
					 }
		
				 }else  if(ReleaseConfig.isOldLogin(context)){
					intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
					((Activity)context).startActivity(intent);
				 }else{
					intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
					intent.putExtra("isFromMallVip", true);
					((Activity) context).startActivity(intent);
				}
			 }
		 }else if(type == HomeWidgetUtil.ECHELON_KEEP || type == HomeWidgetUtil.MONTH_RIGHT){
			 
		 }else if(type == HomeWidgetUtil.UNION_UNIT){
			 // checkMall 185 loads article/Alliance; every other mall loads the article list for
			 // its mid with cid 63, e.g. mid "82" gives article/list?_mid=82&cid=63.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,NewWebViewActivity.class);
				 if(Common.checkMall(context) == 185){
					 url = Constant.APP_LAPP_URL + "article/Alliance?_mid="+Common.getMid(context);
				 }else{
					 url = Constant.APP_LAPP_URL + "article/list?_mid="+Common.getMid(context)+"&cid=63";
				 }
				 Common.println("url===" + url);
				 intent.putExtra("url", url);
				 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.CHILDREN_PASSPORT){
			 
		 }else if(type == HomeWidgetUtil.GROUNDON_TICKET){
			 // The groupon wait flag swaps in the waiting screen; otherwise the groupon ticket
			 // list opens.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isGrouponWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				}else{
						intent = new Intent(context,MyGrouponTicketsMainActivity.class);
				}
					((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.PROMOTION_TICKER){//特惠券列表
			 // Precedence: the promotion wait flag, then checkMall 177 for the gift ticket list,
			 // then the ticket list, with ct 2 added in the newer preferential config.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isPromotionWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if(Common.checkMall(context) == 177){
					 
					 intent = new Intent(context,MallVipGiftTicketListActivityV2.class);
				 }else{
					 if(ReleaseConfig.isOldPreferential(context)){
						intent = new Intent(context,MyPreferentialActivityV3.class);
					}else{
						intent = new Intent(context,MyPreferentialActivityV3.class);
						intent.putExtra("ct", 2);
					}
				}
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.ACTIVITY_TICKER){
			 // Mirrors PROMOTION_TICKER with the activities wait flag, and ct 1 in the newer
			 // config.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isActivitiesWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if(ReleaseConfig.isOldActivity(context)){
					intent = new Intent(context,MyPreferentialActivityV3.class);
				}else{
					intent = new Intent(context,MyPreferentialActivityV3.class);
					intent.putExtra("ct", 1);
				}
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.CASH_TICKER){
			 // Logged-in only; the cash ticket list opens with no wait check.
			 if(UserUtil.isLogin(context)){
				 
					intent = new Intent(context,MyCashTicketsListActivity.class);
				
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.SIGN_GIFT_TICKET){//签到有礼
			 // Logged-in only; the sign-gift list opens with no wait check.
			 if(UserUtil.isLogin(context)){
				intent = new Intent(context, MySignGiftListActivity.class);
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.SALE_TICKET){//特卖券 预售券 抵用券
			 // The sale wait flag swaps in the waiting screen; both sale configs open
			 // MySaleTicketsListActivity.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isSaleWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if(ReleaseConfig.isOldSale(context)){
					 intent = new Intent(context,MySaleTicketsListActivity.class);
				 }else{
					 intent = new Intent(context,MySaleTicketsListActivity.class);
				 }
				 
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.GIFT_EXCHANGE_TICKET) {//积分兑换券
			 // Gated on the vip wait flag rather than a sale or promotion flag.
			 if (UserUtil.isLogin(context)) {
				 if(new MallConfigDB(context).getMallConfig().isVipWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else{
					 intent = new Intent(context, MallVipGiftTicketListActivityV2.class);
				 }
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.GAME_GIFT_TICKET) {//游戏礼品券
			 // Same prize list URL as GAME_PRIZE_LIST, now behind a login check.
			 if (UserUtil.isLogin(context)) {
				 intent = new Intent(context,NewWebViewActivity.class);
				 url = Constant.APP_LAPP_URL + "Game/AwardsList";
				 intent.putExtra("url", url);
			
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_TICKET){
			 
		 }else if(type == HomeWidgetUtil.RAFFLE_TICKET){//抽奖券 
			 // The USER_RAFFLE_TICKETS screen, now behind a login check.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MyRaffleTicketsListActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.COOL_TICKET){//抵现券 
			 // The USER_CASH_TICKETS screen, now behind a login check.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MyCashTicketsListActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MOVIE_ORDER){//电影票订单
			 // The movie wait flag swaps in the waiting screen.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isMovieWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else{
						intent = new Intent(context,MyMovieOrderListActivityV2.class);
				 }
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.SALE_ORDER){//预售订单
			 // The sale wait flag swaps in the waiting screen; both configs open
			 // MySaleMainActivityV2.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isSaleWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if(ReleaseConfig.isOldSale(context)){
						intent = new Intent(context,MySaleMainActivityV2.class);
					}else{
						intent = new Intent(context,MySaleMainActivityV2.class);
					}
					
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.GROUNDON_ORDER){//团购订单
			 // Same choice as GROUPON_ORDER_LIST, plus a login check.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isGrouponWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else if(ReleaseConfig.isOldGroupon(context)){
					intent = new Intent(context,MyGrouponTicketsMainActivity.class);
				 }else{
					intent  = new Intent(context,MyGrouponTicketsMainActivity.class);
				 }
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.FOOD_ORDER){//零售价外卖订单
			 // A web order list whose title comes from the user_fragment_v6_lsj_order string.
			 if(UserUtil.isLogin(context)){

				 	url = Constant.APP_LAPP_URL + "mmall/order/list";
				 	intent = new Intent(context,NewWebViewActivity.class);
				 	intent.putExtra("url", url);
				 	intent.putExtra("title", context.getResources().getString( R.string.user_fragment_v6_lsj_order));
				 	intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				 	((Activity)context).startActivity(intent);
				
			 }
		 }else if(type == HomeWidgetUtil.AUCTION_ORDER){//拍卖订单
			 // Logged-in only; opens the auction orders screen.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context, MyAuctionMainActivity.class);
				 ((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.PARK_LOG){//停车记录
			 // Mid "103" always gets the waiting screen. Other malls check the parking wait flag,
			 // then the park type; verson2, verson3 and verson4 all open MyParkListActivityV3.
			 if(UserUtil.isLogin(context)){
				 if(Common.getMid(context).equals("103")){
					 intent = new Intent(context,LookingForwardActivity.class);
					 ((Activity)context).startActivity(intent);
					
				 }else{
					 if(new MallConfigDB(context).getMallConfig().isParkingWait()){
							intent = new Intent(context,LookingForwardActivity.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
						intent = new Intent(context,MyParkListActivityV3.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
						intent = new Intent(context,MyParkListActivityV3.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
						intent = new Intent(context,MyParkListActivityV3.class);
					 }
					((Activity)context).startActivity(intent);
				}
				
			 }
		 }else if(type == HomeWidgetUtil.PAYMENT_LOG){//停车缴费记录
			 // Skipped for checkMall 185. verson2 and verson3 open the native payment list;
			 // verson4 opens a web order list whose address Common.getUrl builds from a template.
			 if(UserUtil.isLogin(context)){
				 if(Common.checkMall(context)!=185){
					 if(new MallConfigDB(context).getMallConfig().isParkingWait()){
						 intent = new Intent(context,LookingForwardActivity.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
						intent = new Intent(context,MyParkPaymentListActivityV2.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
						intent = new Intent(context,MyParkPaymentListActivityV2.class);
					 }else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
						if(UserUtil.isLogin(context)){
							intent = new Intent(context,NewWebViewActivity.class);
							intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
							intent.putExtra("url",Common.getUrl(context, "http://m-##.platform.example/a/park/mid/Order/list"));
						}else{
							return;
						}
					 }
					((Activity)context).startActivity(intent);
				 }
			 }
		 }else if(type == HomeWidgetUtil.FIND_CAR){//车辆定位
			 	
		 }else if(type == HomeWidgetUtil.BIND_CAR){//绑定车牌
			 	// Same plate-binding page as USER_PARK_BIND, behind a login check.
			 	if(UserUtil.isLogin(context)){
					url = Constant.APP_LAPP_URL + "Park/BindPlateNo?_mid="+Common.getMid(context);
					intent = new Intent(context, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
					((Activity) context).startActivity(intent);
			 	}
				
		 }else if(type == HomeWidgetUtil.ARRANGE_NEMBER){//排号
			 	// Same choice as USER_FOOD_QUEUE_LIST, behind a login check; BOOKING and
			 	// ORDER_MENU below do the same for bookings and orders.
			 	if(UserUtil.isLogin(context)){
		 		
				if(new MallConfigDB(context).getMallConfig().isFoodWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				}else{
					intent = new Intent(context,MyFoodQueueListActivityV3.class);
				}
					((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.BOOKING){//预定
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isFoodWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else{
						intent = new Intent(context,MyFoodScheduledListActivityV2.class);
				 }
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.ORDER_MENU){//点餐订单
		 	if(UserUtil.isLogin(context)){
		 		
				if(new MallConfigDB(context).getMallConfig().isFoodWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				}else{
						intent = new Intent(context,MyFoodMenuActivity.class);	
				}
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_TACK_AWAY){
			 // MY_TACK_AWAY, MY_MENU, MY_SEAT, MY_GROUNDON, MY_COMMENT and MY_PAYMENT each open
			 // CydycFoodWebViewActivity after login, with one boolean extra set true: isTakeout,
			 // isMenu, isBook, isGroup, isEvaluation or isPayment.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isTakeout", true);
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_MENU){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isMenu", true);
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_SEAT){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isBook", true);
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_ARRANGE){
			 // Unlike its neighbours, the queue entry opens the native MyFoodQueueListActivityV3,
			 // unless the food wait flag is set.
			 if(UserUtil.isLogin(context)){
				 if(new MallConfigDB(context).getMallConfig().isFoodWait()){
						intent = new Intent(context,LookingForwardActivity.class);
				 }else{
					intent = new Intent(context,MyFoodQueueListActivityV3.class);
				 }
				((Activity)context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.MY_GROUNDON){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isGroup", true);
				 ((Activity) context).startActivity(intent); 
			 }
		 }else if(type == HomeWidgetUtil.MY_COMMENT){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isEvaluation", true);
				 ((Activity) context).startActivity(intent); 
			 }
		 }else if(type == HomeWidgetUtil.MY_PAYMENT){
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,CydycFoodWebViewActivity.class);
				 intent.putExtra("isPayment", true);
				 ((Activity) context).startActivity(intent); 
			 }
		 }else if(type == HomeWidgetUtil.POINT){
			 // Like POINT_QUERY, but checkMall 185 sends the user to MyFruitActivity before the
			 // vip wait flag is consulted.
			 if(UserUtil.isLogin(context)){
				 boolean isWFJ = new MallInfoDB(context).getMallInfo()
							.getGroupId() == 1;
				 if(isWFJ){
					 intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
					 ((Activity)context).startActivity(intent);
				 }else{
					 if(ShxsjUtil.isShxsjByMid(context)){
						 intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
						 ((Activity)context).startActivity(intent);
		            }else{
		            	if(Common.checkMall(context) == 185){
		            		intent = new Intent(context, MyFruitActivity.class);
		            		((Activity) context).startActivity(intent);
		            	}else{
			            	if(new MallConfigDB(context).getMallConfig().isVipWait()){
								intent = new Intent(context,LookingForwardActivity.class);
			            	}else{
			            		intent = new Intent(context, MallVipPointsQureyListActivityV2.class);				 
			            	}
			            	((Activity)context).startActivity(intent);
		            	}
			        }
				 }
			}
			 		 
		 }else if(type == HomeWidgetUtil.FOCUS_SHOP){
			 // Logged-in only; the followed-shops screen.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context, MyFollowActivity.class);
				 ((Activity) context).startActivity(intent);
			 }
		 }else if(type == HomeWidgetUtil.SIGNS){
			 if(UserUtil.isLogin(context)){
				 // checkInType 1 opens a web check-in list; 2 signs in at once; any other value
				 // opens nothing.
				 if(new MallConfigDB(context).getMallConfig().getCheckInType()==1){
					 url = Constant.APP_LAPP_URL + "user/checkinlist";
					 // String.format fills mid, the user's UID and the checkMall value, e.g. mid
					 // "82", uid "u1" and mall 15 give user/checkinlist?mid=82&m=u1&type=15.
					 url = String.format(url + "?mid=%s&m=%s&type=%s", Common.getMid(context), UserData.getUserUID(context),Common.checkMall(context)); 
					 intent = new Intent(context, NewWebViewActivity.class);
					 intent.putExtra("url", url);
					 intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
					 ((Activity) context).startActivity(intent);
				 }else if(new MallConfigDB(context).getMallConfig().getCheckInType()==2){
					 // Signs in with an empty listener, so unlike SING_IN no caller is told of
					 // success.
					 SignUtil.clickSign(context, new SignSuccessLinstener() {
						
						@Override
						public void onSignSuccess() {
							
						}
					});
				 }

			 }
		 }else if(type == HomeWidgetUtil.MESSAGE){
			 // Same screen as MESSAGE_CENTER, after login and without a request code.
			 if(UserUtil.isLogin(context)){
				 intent = new Intent(context,MessageActivity.class);
				 ((Activity) context).startActivity(intent); 
			 }
		 }else if(type == HomeWidgetUtil.MY_MORE){
			 	intent = new Intent(context, MoreActivity.class);
			 	((Activity)context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.UPDATA_MEMBER_INFO){
				 // Same choice as MODIFY_INFO, also without a login check.
				 if(ReleaseConfig.isNewWxcLogin(context)){
					 if(Common.getMid(context).equals("110") || Common.getMid(context).equals("155")){
						 intent = new Intent(context, NewWebViewActivity.class);
						 intent.putExtra("preActivity", context.getClass().getName());
						 url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
						 intent.putExtra("url", url);
						 intent.putExtra("canRefresh", false);
						 ((Activity) context).startActivity(intent);
					 }else{
						 intent = new Intent(context, ModifyVipCardInfoActivityV4.class);
						 ((Activity) context).startActivity(intent);
					 }
		
				 }else  if(ReleaseConfig.isOldLogin(context)){
					intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
					((Activity)context).startActivity(intent);
				 }else{
					intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
					((Activity) context).startActivity(intent);
				}
		 	
		 }else if(type == HomeWidgetUtil.EDIT_PHONE){//修改用户手机
		 	// Request code 13 returns the phone-change result to the caller.
		 	intent = new Intent(context, ModifyBindPhoneActivityV3.class);
		 	((Activity)context).startActivityForResult(intent, 13);
		 	
		 }else if(type == HomeWidgetUtil.EDIT_LOGIN_PASSWORD){//修改登录密码
			 // Both login configs open ModifyPasswordActivityV3, as in USER_PASSWORD_MODIFY.
			 if(ReleaseConfig.isNewWxcLogin(context))
				 ((Activity)context).startActivity(new Intent(context,ModifyPasswordActivityV3.class));
			 else
				 ((Activity)context).startActivity(new Intent(context,ModifyPasswordActivityV3.class));
		 }else if(type == HomeWidgetUtil.ABOUT){//关于
		 	intent =new Intent(context,AboutActivity.class);
		 	((Activity) context).startActivity(intent);
		 }else if(type == HomeWidgetUtil.GOBACK_HOME){ // web回主页
			 // Mid "260" starts MainActivity directly and finishes the caller; every other mid
			 // goes through Common.startMainActivity with gotoHome set.
			 String mid = Common.getMid(context);
			 if(mid.equals("260")){
				 intent = new Intent(context, MainActivity.class);
				 ((Activity) context).startActivity(intent);
				 ((Activity) context).finish();
			 }else{
				 Bundle data = new Bundle();
				 data.putBoolean("startMainActivity", true);
				 data.putBoolean("gotoHome", true);
				 Common.startMainActivity(context, data);
			 }
		 }
		
	}
	
	/**
	 * The only setter of SSID. Call it before a ONE_KEY_WIFI entry reaches start, or that entry
	 * just toasts. The values are also logged.
	 */
	public void setWifiAuthInfo(boolean isAuthRequired,
			boolean isConnectionAuthWifi, String SSID) {
	
		this.isAuthRequired = isAuthRequired;
		this.isConnectionAuthWifi = isConnectionAuthWifi;
		this.SSID = SSID;
		Common.println("setWifiAuthInfo2222222:isAuthRequired:"
				+ isAuthRequired + ":isConnectionAuthWifi:"
				+ isConnectionAuthWifi + ":ssid:" + SSID);
	}
	
	/**
	 * Marks the wifi as authenticated: with these values a later ONE_KEY_WIFI entry in a CydycUtil
	 * mall only shows the already-connected toast.
	 */
	public void setAuthSuccess(){
		
		isConnectionAuthWifi = true;
		isAuthRequired = false;
		
	}
	
	
	/**
	 * Posts an empty parameter map to GET_MALL_INTRODUCTION while a loading dialog shows. On
	 * success it caches the mall name and coordinates and opens MallAddressMapActivity itself, so
	 * the MALL_ADDRESS_MAP branch needs no second step. A failed request only logs and clears the
	 * dialog; the next tap tries again.
	 */
	private void getMallLocaInfo(){
		// A call while a request is in flight returns without doing anything.
		if(isLoading == false){
			isLoading = true;
			final LoadingDialog dialog = new LoadingDialog();
			dialog.progressDialogShow(context, context.getResources().getString(R.string.start_activity_util_read_mall_position_info));
			Map<String, String> map = new HashMap<String, String>();
			WebAPI.getInstance(context).requestPost(Constant.GET_MALL_INTRODUCTION, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dialog.progressDialogClose();
					// The dialog and isLoading are reset before parsing, so a JSON error below
					// still leaves the instance ready for another request.
					isLoading = false;
					try{
						JSONObject result = new JSONObject(response);
						boolean isSucess = false;
						// Only "m" equal to 1 counts as success, but "d" is read first either way,
						// so a missing "d" throws JSONException into the catch.
						if(result.getInt("m") == 1){
							isSucess = true;
						}
						result = result.getJSONObject("d");
						Common.println("jsonObject==" + result.toString());
						if(isSucess){
							// getString and getDouble throw on a missing key; fields assigned
							// before the failing key keep their new values, and a still-zero
							// coordinate makes the next tap fetch again.
							strMallName = result.getString("n");
							dLat = result.getDouble("lat");
							dLng = result.getDouble("lng");
							Intent intent = new Intent(context,MallAddressMapActivity.class);
							intent.putExtra("dLat", dLat);
							intent.putExtra("dLng", dLng);
							intent.putExtra("title", strMallName);
							((Activity)context).startActivity(intent);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

            	@Override
            	public void onErrorResponse(VolleyError error) {
            		Common.println("error:" +error.getMessage());
					// Clearing isLoading here lets the user retry after a network failure.
					isLoading = false;
            		dialog.progressDialogClose();
            	}
            });
		}
	}
	/**
	 * Parses the parkInfo string into one MapPoint. cwh becomes the name, fid the floor id, f the
	 * floor name, and x and y the position; industry and address come from string resources. The
	 * point goes as both start_point and stop_point to ParkGetCarMapActivityV3, with area and
	 * exactFloorName, under request code 200.
	 */
	private void getCarInfo(String data){
		Common.println("getCarInfo:" +data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			String pid = jsonObject.optString("pid");
			String parkName = jsonObject.optString("cwh");
			String areaName = jsonObject.optString("a");
			String floorId = jsonObject.optString("fid");
			String floorName = jsonObject.optString("f");
			String x = jsonObject.optString("x");
			String y = jsonObject.optString("y");
			String exactFloorName = jsonObject.optString("floorname");
			MapPoint mp = new MapPoint();
			mp.setName(parkName);
			mp.setFid(floorId);
			mp.setFloorName(floorName);
			// x and y must parse as floats; Float.parseFloat throws NumberFormatException, which
			// the JSONException catch does not handle.
			mp.setX(Float.parseFloat(x));
			mp.setY(Float.parseFloat(y));
			mp.setIndustry(context.getResources().getString(R.string.start_activity_util_parking_lot));
			mp.setAddr(context.getResources().getString(R.string.start_activity_util_unknown));
			Intent intent = new Intent(context,ParkGetCarMapActivityV3.class);
			Common.println("mp.asSaveString():"+mp.asSaveString());
			intent.putExtra("start_point", mp.asSaveString());
			intent.putExtra("stop_point",mp.asSaveString());
			intent.putExtra("area", areaName);
			intent.putExtra("exactFloorName", exactFloorName);
			((Activity)context).startActivityForResult(intent, 200);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Chooses the parking screen: the wait flag first, then the park type from ReleaseConfig.
	 * Cached park lists from ParkListDB count only when their "m" is 1; otherwise their count
	 * stays 0. A single known park opens its details for result 200, and every other count opens
	 * ParkingLotListActivity.
	 */
	public void startPark(String name){
		if(getMallConfig().isParkingWait()){
			startWaitActivity(HomeWidgetUtil.PARK_LIST,name);
			
		}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
			// verson2 weighs mall parks and outside parks together.
			ParkListDB parkListDB = new ParkListDB(context);
			JSONObject mallParkJson = parkListDB.getMallParkListInfo();
			JSONObject outParkJson = parkListDB.getOutParkListInfo();
			if(mallParkJson == null && outParkJson == null){
				Intent intent = new Intent(context,ParkingLotListActivity.class);
				context.startActivity(intent);
			}else{
				int mallParks = 0;
				int outParks = 0;
				// A null cache reads as m 0, so that list contributes no parks without being
				// dereferenced.
				int mM = mallParkJson == null ? 0 : mallParkJson.optInt("m");
				int oM = outParkJson == null ? 0 : outParkJson.optInt("m");
				JSONArray mall = new JSONArray();
				JSONArray out = new JSONArray();
				if(mM == 1){
					mall = mallParkJson.optJSONArray("d");
					mallParks = mall.length();
				}
				if(oM == 1){
					out = outParkJson.optJSONArray("d");
					outParks = out.length();
				}
				// Exactly one mall park and no outside park opens details with carPark 1 and its
				// "pid"; the mirror case uses the outside park's "id" with carPark 2. Example: 1
				// mall park and 2 outside parks opens the list.
				if(mallParks == 1 && outParks == 0){
					Intent intent = new Intent(context,ParkDetailsActivityV4.class);
					intent.putExtra("pid", mall.optJSONObject(0).optInt("pid"));
					intent.putExtra("carPark", 1);
					((Activity) context).startActivityForResult(intent,200);
				}else if(mallParks == 0 && outParks == 1){
					Intent intent = new Intent(context,ParkDetailsActivityV4.class);
					intent.putExtra("pid", out.optJSONObject(0).optInt("id"));
					intent.putExtra("carPark", 2);
					((Activity) context).startActivityForResult(intent,200);
				}else{
					Intent intent = new Intent(context,ParkingLotListActivity.class);
					context.startActivity(intent);
				}
			}
		}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
			// verson3 looks at mall parks only; a single park opens details, or
			// SearchCarByCarActivityV2 when checkMall is 97.
			ParkListDB parkListDB = new ParkListDB(context);
			JSONObject mallParkJson = parkListDB.getMallParkListInfo();
			if(mallParkJson == null){
				Intent intent = new Intent(context,ParkingLotListActivity.class);
				context.startActivity(intent);
			}else{
				int mallParks = 0;
				int mM = mallParkJson.optInt("m");
				JSONArray mall = new JSONArray();
				if(mM == 1){
					mall = mallParkJson.optJSONArray("d");
					mallParks = mall.length();
				}
				if(mallParks == 1 ){
					Intent intent;
					if(Common.checkMall(context)==97){
						intent = new Intent(context,SearchCarByCarActivityV2.class);
					}else{
						intent = new Intent(context,ParkDetailsActivityV4.class);
					}
					intent.putExtra("pid", mall.optJSONObject(0).optInt("pid"));
					intent.putExtra("carPark", 1);
					((Activity) context).startActivityForResult(intent,200);
				}else{
					Intent intent = new Intent(context,ParkingLotListActivity.class);
					context.startActivity(intent);
				}
		}
	}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
		// verson4 repeats the verson3 logic for mids "188" and "155"; every other mid loads the
		// web park list built from LAPP_PARK_LIST.
		if(Common.getMid(context).equals("188")||Common.getMid(context).equals("155")){
			
			ParkListDB parkListDB = new ParkListDB(context);
			JSONObject mallParkJson = parkListDB.getMallParkListInfo();
			if(mallParkJson == null){
				Intent intent = new Intent(context,ParkingLotListActivity.class);
				context.startActivity(intent);
			}else{
				int mallParks = 0;
				int mM = mallParkJson.optInt("m");
				JSONArray mall = new JSONArray();
				if(mM == 1){
					mall = mallParkJson.optJSONArray("d");
					mallParks = mall.length();
				}
				if(mallParks == 1 ){
					Intent intent;
					if(Common.checkMall(context)==97){
						intent = new Intent(context,SearchCarByCarActivityV2.class);
					}else{
						intent = new Intent(context,ParkDetailsActivityV4.class);
					}
					intent.putExtra("pid", mall.optJSONObject(0).optInt("pid"));
					Common.println("pid======"+mall.optJSONObject(0).optInt("pid"));
					intent.putExtra("carPark", 1);
					((Activity) context).startActivityForResult(intent,200);
				}else{
					Intent intent = new Intent(context,ParkingLotListActivity.class);
					context.startActivity(intent);
			}
		}
		}else{
			Intent intent = new Intent(context,NewWebViewActivity.class);
			intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
			intent.putExtra("url",new Common().getUrl(context ,Constant.LAPP_PARK_LIST));
			context.startActivity(intent);
		}
		
		
		
  	}
	}
	/**
	 * Forwards the caller's listener to SignUtil.clickSign for SING_IN.
	 */
	private void checkIn(SignSuccessLinstener l){
		SignUtil.clickSign(context, l);
	}
	
	/**
	 * Expects the stored card package, with its cards in "d". A missing or empty array toasts read
	 * failure. Several cards open MyVipCardsActivityV3 with the whole JSON as jsonStr. One card
	 * opens MallVipCardMainActivity with details of that card.
	 */
	private void gotoWfjActivity(JSONObject json) {
		if (json.optJSONArray("d") == null
				|| json.optJSONArray("d").length() == 0) {
			Toast.makeText(
					context,context.getResources().getString(R.string.start_activity_util_read_data_fail),Toast.LENGTH_SHORT).show();
			return;
		}

		Common.println("card num: " + json.optJSONArray("d").length());
		Intent intent = null;
		if (json.optJSONArray("d").length() > 1) {
			Common.println("card num > 1  --> " + json.optJSONArray("d").length());
			intent = new Intent(context, MyVipCardsActivityV3.class);
			intent.putExtra("jsonStr", json.toString());
		} else {
			Common.println("card num = 1  --> " + json.optJSONArray("d").length());
			intent = new Intent(context, MallVipCardMainActivity.class);
			// The mid must be a decimal string; Integer.parseInt otherwise throws
			// NumberFormatException, which this method does not catch.
			int mid = Integer.parseInt(Common.getMid(context));
			String cn = json.optJSONArray("d").optJSONObject(0).optString("cn");
			String imgUrl = json.optJSONArray("d").optJSONObject(0).optString("bgi");
			String wfj = json.optJSONArray("d").optJSONObject(0).optString("s");
			String mkt = json.optJSONArray("d").optJSONObject(0).optString("mkt");
			// Derived from the card's "s": "Y" gives 1, "N" gives 2, anything else, including "",
			// stays -1.
			int wfjs = -1;
			if (wfj.equals("Y")) {
				wfjs = 1;
			} else if (wfj.equals("N")) {
				wfjs = 2;
			}
			intent.putExtra("mid", mid);
			intent.putExtra("wfjs", wfjs);
			// cn, imgUrl (read from "bgi") and mkt are added only for status 1 or 2; with -1 the
			// screen gets just mid and wfjs.
			if (wfjs != -1) {
				intent.putExtra("cn", cn);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("mkt", mkt);
			}
		}
		context.startActivity(intent);
	}
	/**
	 * Callback for the sign-in flow; start hands the caller's instance to SignUtil only for
	 * SING_IN.
	 */
	public interface SignSuccessLinstener {
		void onSignSuccess();
	}
	
}
