/*
 * Routes the text of a scanned QR code to the matching screen or server call. The callback form of
 * checkQR tests the text in a fixed order: in-app scheme links, attraction-host links carrying the
 * skyring marker, appcoo index links, then codes for redeem; everything else goes to
 * QRCodeUtil.checkOther. redeem reads the m parameter and sends the scan to points redemption,
 * shop details, web pages, event lookup, parking or activity details. Network steps post through
 * WebAPI behind a LoadingDialog held in a field, and close it in both the success and error
 * listeners. Results reach the caller through MultiQRCallBack or by starting activities on the
 * context, which most paths cast to Activity.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.park.ParkPaymentActivityV3;
import com.garravio.brinotra.park.ParkSaveCarMapActivityV2;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.LoginActivityV2;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.wxc.LoginActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindActivityV3;
import com.garravio.brinotra.vipcard.MallVipPointsPicturesActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterFragmentV5;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多类型二维码判断、跳转
 * 
 */
public class MultiQRUtil {

	/**
	 * Set only by the three-argument checkQR. integrationActivities reports through it and skips
	 * the call when it is null; a later single-argument checkQR leaves it unchanged.
	 */
	public MultiQRCallBack callBack;

	/**
	 * Parsed from peid and sid in integrationActivities and passed back unchanged to
	 * MultiCallBack. If peid fails to parse, neither field changes; if only sid fails, eventID is
	 * updated and eventSid keeps its earlier value.
	 */
	public int eventID;
	public int eventSid;
	/**
	 * Replaced by each checkQR call and read by redeem and every handler it calls, so checkQR must
	 * run before redeem, which is public, is called directly.
	 */
	QRCodeUtil qrCodeUtil;

	/**
	 * Progress dialog used only by openSkyRingWeb; the points and event flows use dialog instead.
	 */
	private LoadingDialog mDialog;

	/**
	 * Shared by qrPoints, qrPointsV2 and integrationActivities; each replaces it before showing
	 * it, and qrPointsV2 also reuses it for its failure prompt.
	 */
	private LoadingDialog dialog;

	/**
	 * url, message and name are filled from the event response fields url, msg and n just before
	 * MultiCallBack is invoked.
	 */
	private String url;

	private String message;

	private String name;

	/**
	 * Created in redeemV2 for each in-app link it opens.
	 */
	private StartActivityUtil startActivityUtil;

	private Context context;
	/**
	 * Holds the scanned skyring link between checkUserLogin and openSkyRingWeb, because login may
	 * run first. openSkyRingWeb is public and appends the token to this field, so it builds a
	 * usable address only after checkQR has stored one here.
	 */
	private String skyRingUrl = "";

	public MultiQRUtil(Context context) {
		super();
		// Kept for the object's lifetime; paths that start activities for result or call
		// getLocalClassName require it to be an Activity.
		this.context = context;
	}

	/**
	 * 多类型二维码判断,无回调，跳转积分兑换和缤纷活动
	 * 
	 * @param qr
	 */
	public void checkQR(String qr) {
		// Only two routes here: text containing /qr goes to redeem, anything else to checkOther.
		// No callback is stored, so an event code finishes its request without reporting unless an
		// earlier call on this instance set one.
		qrCodeUtil = new QRCodeUtil(context);

		if (qr.contains("/qr")) {
			redeem(qr);
		} else {
			qrCodeUtil.checkOther(qr);
		}

	}

	/**
	 * 多类型二维码判断,带回调，缤纷活动二维码返回参数
	 */
	public void checkQR(final String qr, MultiQRCallBack callBack,HomeWidgetUtil.IClickListener itemClickListener) {
		// The callback must be stored before dispatch, since integrationActivities reads it when
		// its request returns.
		this.callBack = callBack;
		qrCodeUtil = new QRCodeUtil(context);
		Common.println("checkQR:"+qr);
		// The tests run in order and the first match wins, so text containing both the in-app
		// scheme marker and /qr is handled as an in-app link and never redeemed.
		if (qr.contains("mallcooapp")) {
			// The query of the link becomes the parameters of a web-view widget description handed
			// to the listener; with a null listener the scan does nothing.
			String webUrl = Common.getQuery(qr);

			try {
				JSONObject params = new JSONObject();
				params.put("parameters", webUrl);
				JSONObject jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, params);
				if(itemClickListener != null){
					itemClickListener.clickListener(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if(isSkyRingHost(qr)&&qr.contains("from=skyring")){
			// Stored before the login check so the link is still available if the page is opened
			// after login.
			skyRingUrl = qr;
			checkUserLogin(qr);
		}else if (qr.contains("appcoo/index")) {
			redeemV2(qr);
		} else if (qr.contains("/qr") ||qr.contains("qr.shopping.example")) {
			redeem(qr);
		} else {
			qrCodeUtil.checkOther(qr);
		}
	}

	private boolean isSkyRingHost(String qr) {
		// Text without a parseable host gives null here and returns false.
		String host = Uri.parse(qr).getHost();
		if (host == null) {
			return false;
		}
		// Lowercasing with Locale.US makes the comparison ignore letter case and keeps
		// locale-specific case rules from changing letters. The suffix test includes the leading
		// dot, so a host that only ends with the same letters, with no dot before them, does not
		// match.
		host = host.toLowerCase(Locale.US);
		return host.equals("attraction.mall.example") || host.endsWith(".attraction.mall.example");
	}

	private void checkUserLogin(String url){
		 // A null or empty token means no session. The login screen is chosen by release config,
		 // checking isNewWxcLogin before isOldLogin and falling back to LoginActivityV2. It is
		 // started for result with SKY_RING_LOGIN, so opening the page after login depends on
		 // whoever handles that result.
		 String token =  UserData.getUserToken(context);
		 if(TextUtils.isEmpty(token)){
			 Intent intent;
			 if (ReleaseConfig.isNewWxcLogin(context)) {
				 intent = new Intent(context, LoginActivityV3.class);
			 } else if (ReleaseConfig.isOldLogin(context)) {
				 intent = new Intent(context, LoginActivity.class);
			 } else {
				 intent = new Intent(context, LoginActivityV2.class);
			 }
			 ((Activity)context).startActivityForResult(intent, CaptureMergeActivity.SKY_RING_LOGIN);
		 }else{
			// With a session already present the token request starts at once.
			openSkyRingWeb();

		}
	}

	public void openSkyRingWeb(){
		// Posts an empty parameter map to GET_USER_TEMP_TOKEN, appends the returned d.t value to
		// skyRingUrl as a token parameter, and opens the result in NewWebViewActivity. The calling
		// activity's local class name goes along as preActivity.
		mDialog = new LoadingDialog();
		mDialog.progressDialogShow(context);
		Map<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.GET_USER_TEMP_TOKEN,
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String ret) {
						// Closed first, so the spinner disappears even if parsing then throws.
						mDialog.progressDialogClose();
						try {
							JSONObject json = new JSONObject(ret);
							// Only a result code of 1 from checkHttpResult opens the page; any
							// other code opens nothing here.
							if (CheckCallback.checkHttpResult(context, json) == 1) {
								String url = skyRingUrl;
								JSONObject d= json.optJSONObject("d");
								// optString yields an empty string when t is missing, so the link
								// would then end in token= with no value.
								String token = d.optString("t");
								url+="&token="+token;
								Common.println(url);
								Intent intent = new Intent(context, NewWebViewActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("preActivity",((Activity)context).getLocalClassName() );
								context.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mDialog.progressDialogClose();
						Common.println("error:" + error.getMessage());
					}
				});


	}
	private void redeemV2(String result) {
		// Rebuilds an in-app address from resolveResultV2: the host and path entries form the
		// base, and they and mid are removed before the remaining entries are appended as
		// key=value.
		startActivityUtil = new StartActivityUtil(context);
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResultV2(result);
		String url = "mallcooapp://";
		url = url +paramsMap.get("host")+"/"+ paramsMap.get("path");
		paramsMap.remove("host");
		paramsMap.remove("path");
		paramsMap.remove("mid");

		// i chooses the separator: the first entry gets ? and later ones &. For example host a,
		// path b and x=1 give the scheme prefix plus a/b?x=1. Entry order follows HashMap
		// iteration and is not fixed.
		int i = 0;
		Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			if(i ==0) {
				url =url+"?"+ key+"="+val;
			}else{
				url =url+"&"+key+"="+val;
			}
			i++;
		}
		Common.println("url == " + url);
		JSONObject jo=  new JSONObject();

	try {
		// Only the query part of the rebuilt address becomes the widget parameters.
		jo.put("parameters",Common.getQuery(url));
	} catch (JSONException e) {
		e.printStackTrace();
	}

		// The web-view widget description is opened through StartActivityUtil; its sign-success
		// listener does nothing.
		JSONObject jObject = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jo);

		startActivityUtil.startActivity(jObject,new StartActivityUtil.SignSuccessLinstener(){

			@Override
			public void onSignSuccess() {

			}
		});

	}


	/**
	 * 判断m=2001,2002,2003,2004进行积分兑换，详情，网页请求，缤纷活动
	 *
	 * @param result
	 */
	public void redeem(String result) {
		String m = "";
		// m ends as the m entry, null when that key is absent, or the empty string when the map
		// has no entries. Both count as empty below and send the text to checkOther.
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		for (int i = 0; i < paramsMap.size(); i++) {
			m = paramsMap.get("m");
		}
		Common.println("sssssssss");
		Common.println("qrM:" + m);
		Common.println("sssssssssssss:" + result);
		// A present m outside the listed codes shows the scan-correct-code toast instead of
		// falling back to checkOther.
		if (!TextUtils.isEmpty(m)) {
			if (m.equals("2001")) {
				// Points redemption runs only for a logged-in user; otherwise the scan ends
				// without a message.
				if (UserUtil.isLogin(context)) {
					scoringConversion(result);
				}

			} else if (m.equals("2002")) {
				openShopDetails(result);
			} else if (m.equals("2003")) {
				qrCodeUtil.openWeb(result);
			} else if (m.equals("2004")) {
				integrationActivities(result);
			} else if (m.equals("2005")) {// 扫描停车场二维码
				parkCar(result);
			} else if (m.equals("2006")) {// 根据车牌号码进行缴费
				parkByPlateNumber(result);
			} else if (m.equals("2007")) {// 活动详情
				openActivityDetails(result);
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
			}
		} else {
			qrCodeUtil.checkOther(result);
		}

	}

	//------------------------------------- 2007活动详情 -----------------------------------

	private void openActivityDetails(String result) {
		// pid must be present and numeric for parseInt. The release config chooses between the V3
		// and V4 activity detail screens, and both receive pid as an int extra.
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		String pid = paramsMap.get("pid");
		if (!TextUtils.isEmpty(pid)) {
			Intent intent;
			if (ReleaseConfig.isOldActivity(context)) {
				intent = new Intent(context, ActivitiesDetailsActivityV3.class);
			} else {
				intent = new Intent(context, ActivitiesDetailsActivityV4.class);
			}
			intent.putExtra("pid", Integer.parseInt(pid));
			context.startActivity(intent);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	// ---------------------------------------- 2005停车功能  -------------------------------------

	private void parkCar(String result) {
		// All five of parkId, floorId, parkPlace, parkPlaceId and parkName must be non-empty, or
		// the toast shows.
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		String pid = paramsMap.get("parkId");
		String floorId = paramsMap.get("floorId");
		String parkPlace =paramsMap.get("parkPlace");
		String parkPlaceId=paramsMap.get("parkPlaceId");
		String parkName=paramsMap.get("parkName");
		if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(floorId)
				&& !TextUtils.isEmpty(parkPlace)&&!TextUtils.isEmpty(parkPlaceId)&&!TextUtils.isEmpty(parkName)) {
			Intent intent = null;
			// verson2 and verson3 both open ParkSaveCarMapActivityV2. Any other park type leaves
			// intent null and returns silently with no toast.
			if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
				intent = new Intent(context, ParkSaveCarMapActivityV2.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
				intent = new Intent(context, ParkSaveCarMapActivityV2.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
				//保存车辆v4版
			}
			if (intent == null) {
				return;
			}
			intent.putExtra("floorId", floorId);
			// parkId is sent under the extra name pid as an int, so it must be numeric; isQRPark
			// marks the launch as coming from a scan.
			intent.putExtra("pid", Integer.parseInt(pid));
			intent.putExtra("parkName", parkName);
			intent.putExtra("parkPlace", parkPlace);
			intent.putExtra("parkPlaceId", parkPlaceId);
			intent.putExtra("isQRPark",true);
			context.startActivity(intent);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	private void parkByPlateNumber(String result) {
		// Validity is judged on cardNumber alone. The barcode extra, though, prefers the barcode
		// entry whenever that key exists, even with an empty value. For example cardNumber=ABC
		// with barcode=XYZ sends XYZ, while cardNumber=ABC alone sends ABC.
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		Common.println("barcode==================================" + paramsMap.get("barcode"));
		String barcode = paramsMap.get("cardNumber");
		String pid = paramsMap.get("pid");
		if (!TextUtils.isEmpty(barcode)) {
			Intent intent = null;
			// Same park-type rule as parkCar: verson2 and verson3 open ParkPaymentActivityV3, and
			// other types return silently.
			if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson2){
				intent = new Intent(context, ParkPaymentActivityV3.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson3){
				intent = new Intent(context, ParkPaymentActivityV3.class);
			}else if(ReleaseConfig.getParkType(context)==ReleaseConfig.ParkEnum.verson4){
				//新停车缴费v4版
			}
			if (intent == null) {
				return;
			}
			String b = paramsMap.get("cardNumber");
			if (paramsMap.containsKey("barcode")) {
				b = paramsMap.get("barcode");
			}
			intent.putExtra("barcode", b);
			// pid goes through as the raw string under parkId and may be null.
			intent.putExtra("parkId", pid);
			context.startActivity(intent);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	// ---------------------------------------- 2002扫描商家二维码 ------------------------------------------

	private void openShopDetails(String result) {
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		// Both sid and mid must be present, but only sid is used: it is parsed to an int and
		// passed to ConfigUtils with the context cast to Activity.
		String sid = paramsMap.get("sid");
		String mid = paramsMap.get("mid");
		if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(mid)) {
			ConfigUtils.luachShopDatailActivity((Activity)context, Integer.parseInt(sid));
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	// ------------------------------------------ 2001积分兑换 ---------------------------------

	private void scoringConversion(String result) {
		Common.println("scoringConversion");
		// Records the bonus-QR behavior event with the activity's local class name before the
		// request; redemption always goes through qrPointsV2.
		Common.uploadBehavior(context,
				UserActions.UserActionEnum.MallCardBonusQrAddBtn, ((Activity) context).getLocalClassName());
		qrPointsV2(result);
	}

	private void qrPoints(String result) {
		// Shows the dialog, posts the d parameter to QR_CODE, and on code 1 shows the server msg
		// in an alert. On other codes it offers the photo prompt only when Common.getMid returns
		// 46 or 48.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		String d = paramsMap.get("d");
		Map<String, String> params = new HashMap<String, String>();
		params.put("d", d);
		if (!TextUtils.isEmpty(d)) {
			WebAPI.getInstance(context).requestPost(Constant.QR_CODE, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String ret) {
							Common.println(ret);
							try {
								dialog.progressDialogDismiss();
								JSONObject json = new JSONObject(ret);
								if (CheckCallback.checkHttpResult(context, json) == 1) {
									String msg = json.optString("msg");
									LoadingDialog loadingDialog = new LoadingDialog();
									loadingDialog
											.alertDialog(
													context,
													context.getResources()
													.getString(
															R.string.multi_qr_util_self_help_potints),
													msg, context
															.getResources().getString(
																	R.string.multi_qr_util_confirm));

								} else {
									if (Common.getMid(context).equals("46")
											|| Common.getMid(context).equals("48")) {
										LoadingDialog loadingDialog = new LoadingDialog();
										loadingDialog
												.alertDialogCallback(
														context,
														context.getResources()
																.getString(
																		R.string.multi_qr_util_message),
																		context.getResources().getString(
																				R.string.multi_qr_util_scan_failed),
																				context.getResources()
																				.getString(
																						R.string.multi_qr_util_go_photograph),
																						context.getResources()
																						.getString(
																								R.string.multi_qr_util_cancel),
																								new LoadingDialog.CallbackListener() {

																									@Override
																									public void callback(int type) {
																										// Callback type 1 is the go-photograph button and
																										// opens the points-photo screen; any other type just
																										// closes the prompt.
																										if (type == 1) {
																											Intent intent = new Intent(
																													context,
																													MallVipPointsPicturesActivity.class);
																											context.startActivity(intent);
																										}
																									}
																								});
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.progressDialogDismiss();

						}
					});
		} else {
			// The dialog was shown before d was checked, so this branch must dismiss it itself.
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Holds the d value of the latest scan; qrPointsV2 overwrites it each time it runs.
	 */
	String qrData = "";

	private void qrPointsV2(String result) {
		Common.println("qrPointsV2");
		Common.println("ss:");
		// Shows the dialog, posts d to QR_CODE, then branches on the result code: 1 for success,
		// 14108 for card registration or binding, and any other code for failure handling.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		qrData = paramsMap.get("d");
		Map<String, String> params = new HashMap<String, String>();
		params.put("d", qrData);
		Common.println("ddddddddd:" + qrData);
		if (!TextUtils.isEmpty(qrData)) {
			WebAPI.getInstance(context).requestPost(Constant.QR_CODE, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String retStr) {
							Common.println("扫码积分返回结果:" + retStr);
							try {
								dialog.progressDialogDismiss();
								JSONObject json = new JSONObject(retStr);
								// When Common.checkMall returns 97, the raw m field of the
								// response is the result code; for every other value
								// checkHttpResult supplies it.
								int m = -1;
								if (Common.checkMall(context) == 97) {
									m = json.optInt("m");
								} else {
									m = CheckCallback.checkHttpResult(context, json);
								}
								if (m == 1) {
									// The server message is shown only when msg is present and
									// non-empty.
									if (!json.isNull("msg")
											&& !TextUtils.isEmpty(json.optString("msg"))) {
										new LoadingDialog()
												.alertDialog(
														context,
														json.optString("msg"),
														context.getResources()
																.getString(
																		R.string.multi_qr_util_confirm));
									}
									// bonus, sendcoupons and gameurl feed the reward page built
									// below.
									String bonus = json.optString("bonus");
									String sendcoupons = json.optJSONObject("d").optString(
											"sendcoupons");
									String gameurl = json.optJSONObject("d").optString("gameurl");
									// When checkMall returns 185, ConsumerTipsActivity always
									// opens with the whole response. Elsewhere the reward-list
									// page opens only when coupons or a game link came back, so a
									// plain points award shows just the message.
									if (Common.checkMall(context) == 185) {
										Intent intent = new Intent(context, ConsumerTipsActivity.class);
										intent.putExtra("json", json.toString());
										((Activity) context).startActivity(intent);
									} else {
										if (!TextUtils.isEmpty(sendcoupons)
												|| !TextUtils.isEmpty(gameurl)) {
											Intent intent = new Intent(context, NewWebViewActivity.class);
											intent.putExtra("preActivity", context.getClass().getName());
											// The reward-list address carries amount, shop name,
											// txtime formatted as yyyy-MM-dd, points, coupon ids
											// and game link as query parameters, with values
											// inserted as received.
											String url = Constant.APP_LAPP_URL + "Bonus/ScanQRCodeRewardListV2?amount="
													+ json.optString("amount") + "&shopname="
													+ json.optString("shopname") + "&txtime="
													+ Common.formatDateTime(json.optString("txtime"), "yyyy-MM-dd")
													+ "&points=" + bonus + "&couponIds=" + sendcoupons + "&gameurl="
													+ gameurl;
											Common.println("url == " + url);
											intent.putExtra("url", url);
											((Activity) context).startActivity(intent);
										}
									}
								} else {
									if (m == 14108) {
										// Code 14108 starts card registration or binding based on
										// login config. The old login goes straight to
										// registration with isRegister set. The new login first
										// looks up cards by phone. Any other config also
										// registers.
										if (ReleaseConfig.isOldLogin(context)) {
											Intent intent = new Intent(context,
													MallVipRegisterOrBindActivity.class);
											intent.putExtra("isRegister", true);
											((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
										} else if (ReleaseConfig.isNewWxcLogin(context)) {
											String phone = UserData.getUserPhone(context);
											VipCardUtil vipCardUtil = new VipCardUtil((Activity)context);
											vipCardUtil.getUserVipCardInfoByPhone(phone, new VipCardUtil.SelectVipCardListener() {
												@Override
												public void onSelectVipCardListener(JSONArray jo) {
													// An empty or null card list means no card exists
													// yet, so registration opens; otherwise the found
													// cards go to MallVipBindActivityV3 as a JSON string
													// for binding.
													if(jo==null||jo.length()==0){
														Intent intent = new Intent(context,
																MallVipRegisterOrBindActivity.class);
														intent.putExtra("isRegister", true);
														((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
													}else{
														Intent intent = new Intent(context,
																MallVipBindActivityV3.class);
														intent.putExtra("data",jo.toString());
														((Activity)context).startActivityForResult(intent,MallVipBindActivityV3.CARD_BIND);
													}
												}
											});
										}else{
											Intent intent = new Intent(context,
													MallVipRegisterOrBindActivity.class);
											intent.putExtra("isRegister", true);
											((Activity) context).startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
										}
									} else if (Common.getMid(context).equals("46")
											|| Common.getMid(context).equals("48")) {
										// When getMid returns 46 or 48, dialog, already dismissed
										// above, is reused for a failure prompt whose type 1
										// button opens the points-photo screen.
										dialog
												.alertDialogCallback(
														context,
														context.getResources()
																.getString(
																		R.string.multi_qr_util_message),
																context.getResources()
																		.getString(
																				R.string.multi_qr_util_scan_failed),
																context.getResources()
																.getString(
																		R.string.multi_qr_util_go_photograph),
																context.getResources()
																		.getString(
																				R.string.multi_qr_util_cancel),
																new LoadingDialog.CallbackListener() {
																	@Override
																	public void callback(
																			int type) {
																		if (type == 1) {
																			Intent intent = new Intent(
																					context,
																					MallVipPointsPicturesActivity.class);
																			context.startActivity(intent);
																		}
																	}
																});
									} else {
										// Otherwise, when checkMall returns 97, the server's _e
										// text is shown in an alert, and for all other values
										// QRCodeErrorActivity opens.
										if (Common.checkMall(context) == 97) {
											new LoadingDialog()
													.alertDialog(
															context,
															json.optString("_e"),
															context.getResources()
																	.getString(
																			R.string.multi_qr_util_confirm));
										} else {
											Intent intent = new Intent(context, QRCodeErrorActivity.class);
											((Activity) context).startActivity(intent);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.progressDialogDismiss();
						}
					});
		} else {
			// The dialog was shown before the check, so it must be dismissed here before the
			// toast.
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	// -------------------------------- 缤纷活动 ------------------------------------
	private void integrationActivities(String result) {
		// Parses peid and sid into eventID and eventSid. If either is non-numeric, sid is cleared
		// so the request is skipped and the toast shows. Example: sid=12, peid=abc fails on peid
		// first, eventSid stays unchanged, sid becomes null and the toast appears.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		HashMap<String, String> paramsMap = qrCodeUtil.resolveResult(result);
		String sid = paramsMap.get("sid");
		String peid = paramsMap.get("peid");
		String st = paramsMap.get("st");
		String et = paramsMap.get("et");
		try {
			eventID = Integer.parseInt(peid);
			eventSid = Integer.parseInt(sid);
		} catch (NumberFormatException e) {
			sid = null;
		}
		// st and et pass through as received and may be null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("peid", peid);
		params.put("st", st);
		params.put("et", et);
		if (!TextUtils.isEmpty(sid)) {
			WebAPI.getInstance(context).requestPost(
					Constant.GET_INTEGRATION_ACTIVITIES, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String ret) {
							Common.println(ret);
							try {
								dialog.progressDialogDismiss();
								JSONObject json = new JSONObject(ret);
								// On code 1 the url, msg and n fields are stored and passed to the
								// callback with the parsed ids; with no callback the result is
								// dropped.
								if (CheckCallback.checkHttpResult(context, json) == 1) {
									url = json.optString("url");
									message = json.optString("msg");
									name = json.optString("n");
									if (callBack != null) {
										callBack.MultiCallBack(url, message, name, eventID, eventSid);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.progressDialogDismiss();
							Common.println("error:" + error.getMessage());
						}
					});
		} else {
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.multi_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Receives the event result from integrationActivities: the server's url, msg and n values
	 * plus the ids parsed from peid and sid.
	 */
	public interface MultiQRCallBack {
		public void MultiCallBack(String url, String message, String name,
								  int eventID, int eventSid);
	}

}
