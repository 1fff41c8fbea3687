/*
 * Shows one promotion's details, fetched by its `pid`, and lets the user claim the coupons
 * attached to it, one at a time or all at once. `getActivitiesInfo` posts the `pid` and
 * `setActivitiesInfo` fills the header fields, the description, the image, the shop links and the
 * share data, then hands the coupon array to `setTicketView`. Each coupon row's click goes through
 * an optional payment-password dialog, then `joinPromotion`, then (for two mall ids) `checkPoint`,
 * and finally `join`. `join` posts the claim, and `setJoinPromotion` routes the user to a result
 * screen. The balance, the coupon cost, the password and the shop list are kept in fields shared
 * between the load step and these click handlers, so the details must have loaded before any claim
 * or shop click can work.
 */
package com.garravio.brinotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.TicketList;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesDetailsActivityV4 extends SNSActivity implements View.OnClickListener {
	
	/**
	 * Promotion id read from the launching intent's "pid" extra, 0 when absent. It is sent with
	 * both the detail request and each single-coupon claim.
	 */
	public int pid = 0;

	/**
	 * Views bound once in `getViews`; their text and visibility are rewritten on every detail
	 * load.
	 */
	public TextView name, time, address, info, gotoShop, receiveAll;
	public ImageView img;

	/**
	 * Payment password typed into the edit dialog. `join` sends it only when the promotion needs a
	 * password, the cost is above zero and the value is non-empty.
	 */
	private String pwd;


	/**
	 * Progress dialog for the current claim request. It is replaced on each request, so only the
	 * latest one is closed by the response handlers.
	 */
	private LoadingDialog mDialog;

	/**
	 * Cost of the coupon most recently clicked, parsed from that coupon's "b" field. It is
	 * compared with `ownedPoints` in `checkPoint` and gates the password step.
	 */
	private double exchangeCost;

	/**
	 * Display form of a coupon cost from `Common.decimalPlace(..., 2)`. Each row built in
	 * `setTicketView` overwrites it, and a row click sets it again for the dialog text.
	 */
	private double point;

	/**
	 * Whether claiming requires a payment password. It is set from the detail's "isneedpwd" only
	 * when that key is present, so otherwise it keeps its earlier value (false at first).
	 */
	private Boolean isneedpwd = false;

	/**
	 * Passed through to the password dialog. It becomes true when the mall id is 89 and is never
	 * set back to false.
	 */
	private boolean isIputType = false;

	private ImageView expiredIcon;

	String url;

	private static final String TAG = "======== ActivitiesDetailsActivityV4 ========\n";

	private LinearLayout ticketLayout, gotoShopLayout,webviewLayout;
	/**
	 * User's point balance taken from "xgs" on each load: 0 when the value is empty, unchanged
	 * when the key is missing.
	 */
	private double ownedPoints;

	private Header header;

	/**
	 * Applicable shops from the detail's "sl" array. Its length picks the label of the shop button
	 * and what clicking the shop button or the address opens.
	 */
	private JSONArray slArray;

	private Spanned mSpanned = null;

	/**
	 * Share targets read from the detail's "rd" object.
	 */
	private String QQUrl,weixin, weixinUrl, sina;

	/**
	 * Full-page loading and error view. A tap on it after a failure retries `getActivitiesInfo`.
	 */
	public LoadingView mLoadingView;

	/**
	 * Reads `pid` before the first request so the detail post carries the right id. Views and
	 * listeners are set up before the fetch because the response handler writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activities_details_v4);
		Common.println(TAG);
		pid = getIntent().getIntExtra("pid", 0);
		getViews();
		setOnClickListener();
		getActivitiesInfo();
	}

	/**
	 * Refetches whenever the user comes back to this screen, so coupon states and the balance
	 * reflect a claim made on a screen started from here.
	 */
	@Override
	protected void onRestart() {
		getActivitiesInfo();
		super.onRestart();
	}

	protected void getViews()
	{
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		gotoShop = (TextView) findViewById(R.id.goto_shop);
		address = (TextView) findViewById(R.id.address);
		info = (TextView) findViewById(R.id.info);
		receiveAll = (TextView) findViewById(R.id.receive_all);
		ticketLayout = (LinearLayout) findViewById( R.id.ticket_layout);
		gotoShopLayout = (LinearLayout) findViewById( R.id.goto_shop_layout);
		webviewLayout = (LinearLayout) findViewById( R.id.webview_layout);
		expiredIcon = (ImageView) findViewById(R.id.icon_expired);
		header=(Header)findViewById(R.id.header);
		img = (ImageView) findViewById(R.id.img);
		// The header's right-side image and text act as the share button. Its clicks arrive in
		// `onClick` through `setOnClickListener`.
		header.setHeaderText(getResources()
				.getString(
						R.string.activities_details_header_text));
		header.setRightImg(R.drawable.ico_share);
		header.setRightText(R.string.activities_details_v4_share);


		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivitiesInfo();
			}
		});

	}

	private void setOnClickListener()
	{
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		img.setOnClickListener(this);
		gotoShop.setOnClickListener(this);
		address.setOnClickListener(this);
		receiveAll.setOnClickListener(this);
	}

	/**
	 * 验证积分
	 *
	 */
	private void checkPoint(final int ctid) {
		// Both branches build the same balance/cost summary. Only the sufficient-balance branch
		// offers a confirm button (state 1) that continues to `join`. When the balance is short,
		// the notice appears only for mall ids 53 and 185, which are the only malls
		// `joinPromotion` sends here, and nothing is claimed. Example: owned 80, cost 100 gives
		// the single-button notice; owned 150, cost 100 gives the confirm dialog.
		if (ownedPoints < exchangeCost) {
			LoadingDialog dialog = new LoadingDialog();
			Spanned s = Html.fromHtml("\u79ef\u5206\u4e0d\u8db3!<br>\u60a8\u62e5\u6709<font color="
					+ getResources().getColor(R.color.text_df380f)
					+ ">"
					+ Common.decimalPlace("" + ownedPoints)
					+ "</font>\u79ef\u5206<br>\u6b64\u6b21\u5151\u6362\u6d88\u8017<font color="
					+ getResources().getColor(R.color.text_df380f)
					+ ">"
					+ Common.decimalPlace("" + exchangeCost)
					+ "</font>\u79ef\u5206");

			if(Common.checkMall(this)==53 || Common.checkMall(this)==185){
				dialog.alertDialogCallback(this, "", s, "\u786e\u5b9a", "",
						new LoadingDialog.CallbackListener() {
							@Override
							public void callback(int dialogState) {
							}
						});
			}
		} else {
			LoadingDialog dialog = new LoadingDialog();
			Spanned s = Html.fromHtml("\u60a8\u62e5\u6709<font color="
					+ getResources().getColor(R.color.text_df380f)
					+ ">"
					+ Common.decimalPlace("" + ownedPoints)
					+ "</font>\u79ef\u5206<br>\u6b64\u6b21\u5151\u6362\u6d88\u8017<font color="
					+ getResources().getColor(R.color.text_df380f)
					+ ">"
					+ Common.decimalPlace("" + exchangeCost)
					+ "</font>\u79ef\u5206");

			dialog.alertDialogCallback(
					this,
					"",
					s,
					"\u786e\u8ba4\u5151\u6362",
					"\u53d6\u6d88\u5151\u6362",
					new LoadingDialog.CallbackListener() {

						@Override
						public void callback(int dialogState) {
							if (dialogState == 1) {
								join(ctid);

							}
						}
					});
		}
	}

	/**
	 * Mall ids 185 and 53 get a balance check and confirmation first. Every other mall claims
	 * straight away.
	 */
	private void joinPromotion(final int ctid) {
		// these malls confirm the point balance before joining
		if(Common.checkMall(this)==185){
			checkPoint(ctid);
		}else if(Common.checkMall(this)==53){
			checkPoint(ctid);
		}else{
			join(ctid);
		}
	}

	/**
	 * 加入活动
	 *
	 */
	private void join(int ctid) {

		// The progress dialog is opened before the post and closed in `setJoinPromotion` on
		// success or in the error listener. It sends `pid` and the clicked coupon's `ctid` as
		// strings.
		mDialog = new LoadingDialog();
		mDialog.progressDialogShow(this, getResources().getString(R.string.activities_details_v4_processing));
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		map.put("ctid", ctid + "");

		if (isneedpwd && exchangeCost > 0 && !TextUtils.isEmpty(pwd)) {
			// The password is sent only after it passes through `Common.encryptDES`.
			map.put("pwd", Common.encryptDES(pwd));
		}

		WebAPI.getInstance(this).requestPost(Constant.GET_PROMOTION_COUPON, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							setJoinPromotion(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:=====" + error.getMessage());
						mDialog.progressDialogClose();
					}
				});
	}

	/**
	 * 一键领取
	 */
	private void getMultiPromotionCoupon()
	{
		// Claims every coupon in one post using `ctids`, the comma-joined list built by the latest
		// `setTicketView`. The dialog is closed before parsing, and a result of 1 reloads the
		// details so the row states refresh.
		mDialog = new LoadingDialog();
		mDialog.progressDialogShow(this, getResources().getString(R.string.activities_details_v4_processing));
		Map<String, String> map = new HashMap<>();
		Common.println("ctids == " + ctids);
		map.put("ctids", ctids);

		WebAPI.getInstance(this).requestPost(Constant.GET_MULTI_PROMOTION_COUPON, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mDialog.progressDialogClose();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(CheckCallback.checkHttpResult(ActivitiesDetailsActivityV4.this,jsonObject) == 1)
							{
								Toast.makeText(ActivitiesDetailsActivityV4.this,R.string.preferential_details_activity_v2_all_receive_success,Toast.LENGTH_SHORT).show();
								getActivitiesInfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:=====" + error.getMessage());
						mDialog.progressDialogClose();
					}
				});
	}

	/**
	 * 参加活动回调
	 *
	 * @param joinResult
	 */
	private void setJoinPromotion(JSONObject joinResult) {
		// Closes the dialog opened by `join`. When `checkHttpResult` returns 1, it toasts and
		// navigates.
		mDialog.progressDialogClose();
		Common.println(joinResult.toString());
		if (CheckCallback.checkHttpResult(this, joinResult) == 1) {
			Toast.makeText(this, R.string.activities_details_v4_congratulations, Toast.LENGTH_SHORT).show();
			int cid = joinResult.optInt("cid");
			int ct = 1;
			int iss = 1;
			// "iss" defaults to 1 when absent. A value of 0 opens the cash-ticket list, 1 opens
			// the coupon detail with the returned "cid" and `ct` 1, and any other value only shows
			// the toast.
			if(joinResult.has("iss")){
				iss = joinResult.optInt("iss");
			}
			if(iss == 0){
				Intent intent = new Intent(this, MyCashTicketsListActivity.class);
				startActivity(intent);
			}else if(iss == 1){
				Intent intent = new Intent(this, MyPreferentialDetailsActivityV3.class);
				intent.putExtra("cid", cid);
				intent.putExtra("ct", ct);
				startActivity(intent);
			}
		}

	}

	/**
	 * get活动信息
	 */
	protected void getActivitiesInfo() {
		// The loading view is shown first. The error listener only stops the spinner, which leaves
		// the view's fail-click retry from `getViews` available.
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_DETAIL_V3, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							setActivitiesInfo(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingView.setShowLoading(false);
						Common.println("error:" + error.getMessage());
					}
				});
	}

	/**
	 * 设置活动信息
	 *
	 * @param jObj
	 */
	protected void setActivitiesInfo(JSONObject jObj) {
		// The loading view is hidden even when the result is not 1, and then it is given the
		// server message. `getJSONObject` throws when "d", "pd" or "rd" is missing, and the catch
		// below ends the update early, so any fields after the missing object keep their earlier
		// values.
		Common.println("jObj:" + jObj);

		try {
			mLoadingView.setVisibility(View.GONE);
			int m = CheckCallback.checkHttpResult(this, jObj);
			if (1 == m) {

				JSONObject json = jObj.getJSONObject("d");

				if (json.has("xgs")) {
					if(TextUtils.isEmpty(json.optString("xgs"))){
						ownedPoints =0;
					}else {
						ownedPoints = Double.parseDouble(json.optString("xgs"));
					}
				}

				JSONObject activityJSON = json.getJSONObject("pd");

				if (activityJSON != null) {
					// `detailTitle` is filled only while empty, so `upload()` runs once for this
					// activity instance even though details reload on every restart.
					if(TextUtils.isEmpty(detailTitle)){
						detailTitle = activityJSON.optString("n");
						upload();
					}
					name.setText(activityJSON.getString("n"));
					if (activityJSON.has("isneedpwd")) {
						isneedpwd = activityJSON.getBoolean("isneedpwd");
					}
					String st = activityJSON.getString("st");
					String et = activityJSON.getString("et");
					String addr = activityJSON.getString("addr");

					if (null != addr && !"".equals(addr)
							&& !"null".equals(addr)) {
						address.setVisibility(View.VISIBLE);
						address.setText(getResources().getString(
								R.string.activities_details_activity_address)
								+ activityJSON.getString("addr"));
					} else {
						address.setVisibility(View.GONE);

					}

					// A "pre" of 1 hides the shop button and shows the expired badge.
					if (activityJSON.optInt("pre", 0) == 1) {
						gotoShop.setVisibility(View.GONE);
						expiredIcon.setVisibility(View.VISIBLE);
					}

					time.setText(getResources().getString(
							R.string.activities_details_activity_time)
							+ Common.formatDateTime(st, "yyyy.MM.dd")
							+ "~"
							+ Common.formatDateTime(et, "yyyy.MM.dd"));


					// Picks between the plain text "c" and the web view. The "chtml" check below
					// runs afterwards and wins. Example: c "abc" with chtml empty shows the text;
					// chtml non-empty shows the web view whatever c holds.
					if(TextUtils.isEmpty(activityJSON.optString("c"))){
						info.setVisibility(View.GONE);
						webviewLayout.setVisibility(View.VISIBLE);
					}else{
						info.setVisibility(View.VISIBLE);
						webviewLayout.setVisibility(View.GONE);
						info.setText(activityJSON.optString("c"));
					}

					String html = activityJSON.getString("chtml");

					if(!TextUtils.isEmpty(html)){
						webviewLayout.removeAllViews();
						webviewLayout.setVisibility(View.VISIBLE);
						info.setVisibility(View.GONE);


						webviewLayout.removeAllViews();
						// A fresh web view is built from the HTML on each load. The layout was
						// cleared first, so repeated loads don't stack views.
						webviewLayout.addView(RichWebViewUtil.init(this,html));

					}else{
						webviewLayout.setVisibility(View.GONE);
						info.setVisibility(View.VISIBLE);
					}

					// The image URL is also stored as the view's tag, which `onClick` passes to
					// `viewPhotos` for the full-size view. Empty values and the literal "null" are
					// skipped.
					String strImg = activityJSON.getString("p");
					if (null != strImg && !"".equals(strImg)
							&& !"null".equals(strImg)) {
						img.setTag(activityJSON.getString("p"));
						downLoadImg(activityJSON.getString("p"));
					}
				}
				if(json.optInt("cgac",0) == 1){
					receiveAll.setVisibility(View.VISIBLE);
				}

				String clogo = json.optString("clogo");
				String csn = json.optString("csn");
				JSONArray array = json.optJSONArray("cl");
				Common.println("array====" + array);
				// Coupon rows are built only for a non-empty "cl". An empty array hides the whole
				// coupon section.
				if( array.length()>0){
					ticketLayout.setVisibility(View.VISIBLE);
					setTicketView(array,csn,clogo);
				}else{
					ticketLayout.setVisibility(View.GONE);
				}

				slArray = json.optJSONArray("sl");
				// Example: 3 shops label the button "3" plus the shop-count suffix, 1 shop gives
				// the detail label, and 0 hides the button.
				if (slArray.length() > 1) {
					address.setTextColor(getResources().getColor(
							R.color.text_333333));
					gotoShop.setText(slArray.length()
							+ getResources()
							.getString(
									R.string.activities_details_v4_applicable_shop_number));
				} else if (slArray.length() == 1) {
					address.setTextColor(getResources().getColor(
							R.color.text_1195c6));
					gotoShop.setText(R.string.activities_details_v4_get_shop_datail
					);
				} else {
					gotoShop.setVisibility(View.GONE);
				}

				JSONObject rdJSON = json.getJSONObject("rd");

				sina = rdJSON.optString("sr");
				weixin = rdJSON.optString("wr");
				weixinUrl = rdJSON.optString("wu");
				QQUrl = rdJSON.optString("au");
			} else {
				mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String ctids = "";
	/**
	 * Rebuilds every coupon row from scratch and resets `ctids` so a reload does not append to the
	 * old list.
	 */
	private void setTicketView(JSONArray array,String shopName,String clogo){
		ticketLayout.removeAllViews();
		ctids = "";
		try {
			int size = array.length();
			String n;
			String et;
			String btn;
			String pointStr;
			for(int i =0 ;i<size;i++){
				final JSONObject aObject = array.getJSONObject(i);
				aObject.optInt("cid");
				final int ctid = aObject.optInt("ctid");
				int tt = aObject.optInt("tt");
				int gc = aObject.optInt("gc");
				final int bts = aObject.optInt("bts");
				// Builds `ctids` with commas only between entries. Example: ctid values 12, 15 and
				// 20 give "12,15,20".
				if(i == size-1){
					ctids = ctids+aObject.optString("ctid");
				}else {
					ctids = ctids+aObject.optString("ctid") + ",";
				}
				n = aObject.optString("n");
				et = aObject.optString("et");
				btn = aObject.optString("btn");
				pointStr = aObject.optString("b");
				point = Double.parseDouble(Common.decimalPlace(pointStr, 2));

				final TicketList ticket = new TicketList(this,null);
				ticket.setShopName(shopName);
				ticket.setTicketType(tt,bts);
				ticket.setTicketName(n);
				ticket.setTicketTypeName(aObject.optString("ttn"));
				ticket.setTicketTime(Common.formatDateTime(et,"yyyy.MM.dd"));
				// A "bts" of 0 means the coupon can't be claimed. The row is set unclickable, its
				// logo is drawn in grey below, and its click handler does nothing.
				if(bts == 0){
					ticket.setTicketClickOFF();
				}else {
					ticket.setTicketClickON();
				}
				ticket.setTicketSate(btn);

				ticket.setTicketNumberVisibility(true);
				ticket.setTicketNumber(gc + getResources()
						.getString(
								R.string.activities_details_v4_members_count));

				// The shared "clogo" is fetched at 70x70 for every row and goes onto that row's
				// `ticket`, captured by the listener. An empty or literal "null" value falls back
				// to the built-in logo.
				if (null != clogo && !"".equals(clogo)
						&& !"null".equals(clogo)) {
					ticket.getShopLogo().setTag(clogo);
					DownImage.getInstance(this).singleDownloadImg(clogo,70, 70,
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(
										VolleyError error) {

								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer response,
										boolean isImmediate) {
									if (response.getBitmap() != null) {
										Bitmap bitmap ;
										if(bts == 0){
											bitmap = Common.bitmap2Gray(response.getBitmap());
										}else {
											bitmap = response.getBitmap();
										}
										ticket.setShopLogo(bitmap);
									}
								}
							});
				} else {
					ticket.getShopLogo().setImageResource(R.drawable.ic_brinotra_head);
				}

				// The click re-reads this row's "b" into `exchangeCost` and `point`, because those
				// fields were last written by whichever row was built or clicked last. Claiming
				// needs a logged-in user.
				ticket.setTicketClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (bts == 1) {
							exchangeCost = Double.parseDouble(aObject.optString("b"));
							point = Double.parseDouble(Common.decimalPlace(aObject.optString("b"), 2));
							if (UserUtil.isLogin(ActivitiesDetailsActivityV4.this)) {
								// A password is asked only when the promotion requires one and the
								// cost is above zero. Free coupons skip the dialog.
								if (isneedpwd && exchangeCost > 0) {
									final LoadingDialog dialog = new LoadingDialog();
									SystemInfoUtil.closeBoard(ActivitiesDetailsActivityV4.this);
									if (Common.checkMall(ActivitiesDetailsActivityV4.this)==89) {
										isIputType = true;
									}
									dialog.alertEditDialogCallback(
											ActivitiesDetailsActivityV4.this,
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_need_consume)
													+ point
													+ getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_points),
											true,
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_pay_password),
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_not_set_pay_password),
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_exchange),
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_cancel),
											false, true, isIputType,
											new LoadingDialog.EditCallbackListener() {
												@Override
												public void EditCallback(int dialogState, MyEditText editT) {
													// A behaviour event is uploaded for either dialog
													// button, including cancel.
													Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());
													if (dialogState == 1) {
														Common.println("b====" + exchangeCost);
														// An empty entry shows an error and keeps the dialog
														// open. Otherwise the dialog closes and the password
														// is stored in `pwd`, which `join` reads, before
														// claiming.
														if (TextUtils.isEmpty(editT.getText().toString())) {
															editT.setError(getResources()
																	.getString(
																			R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null));
															editT.requestFocus();
														} else {
															dialog.editDialogDismiss();
															pwd = editT.getText().toString();
															SystemInfoUtil.closeBoard(ActivitiesDetailsActivityV4.this);
															joinPromotion(ctid);
														}
													} else {
														dialog.editDialogDismiss();
													}
												}
											});
								} else {
									Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());
									joinPromotion(ctid);
								}
							}
						}
					}
				});

				// For mall id "113" each row hides its member count and coupon type.
				if(Common.getMid(this).equals("113")){
					ticket.setTicketNumberVisibility(false);
					ticket.setTicketTypeVisibility(false);
				}

				ticketLayout.addView(ticket);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the image full-width through `getURLpng2jpg`. A bitmap narrower than the screen is
	 * resized by `getDiaplayImg` to the display width. Example: a 540-pixel-wide bitmap on a
	 * 1080-pixel screen is resized, while a 1200-pixel-wide one is shown as is.
	 */
	protected void downLoadImg(String imgURL) {

		Common.println("downLoadImg:"+DownImage.getInstance(this).getURLpng2jpg(imgURL));

		String urLpng2jpg=DownImage.getInstance(this).getURLpng2jpg(imgURL);
		DownImage.getInstance(this).singleDownloadImgFullByWidth(urLpng2jpg,
				Common.getWidth(this),new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

						Bitmap bitmap = response.getBitmap();

						if (bitmap != null) {
							int displayWidth = Common.getWidth(ActivitiesDetailsActivityV4.this);
							int imgWidth = bitmap.getWidth();
							int imgHight = bitmap.getHeight();
							if(imgWidth<displayWidth){
								Bitmap resizeBmp = DownImage.getInstance(ActivitiesDetailsActivityV4.this).getDiaplayImg(bitmap, displayWidth, imgWidth, imgHight);
								img.setImageBitmap(resizeBmp);
							}else {
								img.setImageBitmap(bitmap);
							}
						}
					}
				});
	}

	/**
	 * Reloads the details only for result code 1000. Every other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 1000:
				getActivitiesInfo();
				break;

			default:
				break;
		}
	}

	/**
	 * Header clicks arrive here with the ids `new_back` and `new_share`. The shop and address
	 * branches read `slArray`, so they depend on a finished detail load.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {//分享
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ActivityShared, getLocalClassName());
			shareSNS(SNSUtil.FunctionEnum.activity, pid + "", name.getText().toString());
		} else if (v.getId() == R.id.img) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShowBigPicAdd, getLocalClassName());
			DownImage.getInstance(this).viewPhotos(img.getTag());
		} else if (v.getId() == R.id.goto_shop) {//查看店铺

			// Several shops open the list screen with the array passed as its string form. A
			// single shop opens that shop's detail by "sid". An empty list does nothing.
			if (slArray.length() > 1) {
				Intent intent = new Intent(this,
						PreferentialShopListActivity.class);
				intent.putExtra("slArray", slArray + "");
				startActivity(intent);
			} else if (slArray.length() == 1) {
				int shopId = slArray.optJSONObject(0).optInt(
						"sid");
				ConfigUtils.luachShopDatailActivity(this, shopId);
			}

		} else if (v.getId() == R.id.address) {
			// The address opens the map only when there is exactly one shop. It passes that shop's
			// "sid", "fid", "sn" and "fn", unless the mall config's `isMapWait` sends the user to
			// the placeholder screen instead.
			if (slArray.length() == 1) {
				if(getMallConfig().isMapWait()){

					Intent intent = new Intent(this,
							LookingForwardActivity.class);
					startActivity(intent);

				}else {

					Intent intent = new Intent(this, MapActivity.class);
					JSONObject jsonObject = slArray.optJSONObject(0);
					intent.putExtra("sid", jsonObject.optInt("sid"));
					intent.putExtra("floor", jsonObject.optString("fid"));
					intent.putExtra("strShopName", jsonObject.optString("sn"));
					intent.putExtra("floorname", jsonObject.optString("fn"));
					startActivity(intent);

				}

			}
		}else if(v.getId() == R.id.receive_all ){
			// Claiming all coupons needs a logged-in user. Otherwise nothing is requested here.
			if(UserUtil.isLogin(this))
				getMultiPromotionCoupon();
		}

	}

	/**
	 * A new `MallConfigDB` is created and read on each call rather than cached.
	 */
	private MallConfig getMallConfig() {
		return new MallConfigDB(this).getMallConfig();

	}

}
