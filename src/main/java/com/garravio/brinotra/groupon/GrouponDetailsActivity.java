/*
 * Shows one group-buy deal, chosen by the "gid" extra. onCreate binds the views and then
 * getDetails posts the id to the server. setDetails parses the JSON reply into the title, prices,
 * discount, image, description, refund entry and first supported shop. setGrouponBuyStatus
 * compares the server times "ct", "startt", "endt" and "rt" to pick one of six buy-button states;
 * setBuyBtnText draws that state and onClick acts on it. Two Runnables share one Handler and
 * repost themselves every second, so the countdown and the button follow a clock anchored to
 * server time through cur; onDestroy removes both. Stock data returned by the buy screen is kept
 * and handed back to the caller through setResult when the user leaves.
 */
package com.garravio.brinotra.groupon;

import com.garravio.brinotra.preferential.PreferentialShopListActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponDetailsActivity extends SNSFragmentActivity implements OnClickListener{

	/**
	 * Used as the result code in setResult when stock data is handed back, so the caller can tell
	 * this result apart.
	 */
	public static int STORE_NUMBER = 9091;
	/**
	 * jsonObj is the whole reply and model is its "d" object. model stays null until the first
	 * successful load, which joinGroupon checks before it opens the buy screen.
	 */
	private JSONObject jsonObj, model;
	private ImageLoader loader;
	private int imgBgWidth, imgBgHeight;
	private Header header;
	private WebView webview;
	/**
	 * These countdown labels are shown and hidden together through setRemainVisibility; the
	 * branches then re-show only the ones they write to.
	 */
	private TextView titleName, remainDayTxt, remainSurplus, remainHourTxt, remainMinuteTxt, remainSecondEnd;
	private TextView remainDay, remainHour, remainMinute, remainSecond;
	private TextView content, useRule, moreShops, grouponPurchase, grouponRemain;
	private TextView footerPrice, marketPrice, discount, buyButton;
	private NetworkImageView networkImageView;
	private LinearLayout supportedShopnsLin, supportedShopItem;
	private LoadingView loadingPage;
	/**
	 * Holds the "sl" shop array. Only its first entry is drawn here; the whole array goes as text
	 * to the shop list screen.
	 */
	private JSONArray arr;
	private RelativeLayout returnContentRel, groupNotice;
	private TextView supportedShopName, supportedShopFloor;
	private ImageView phoneImageView, freeBespeakIcon;
	private String sina, strPhotoURL, strName, strPrice,
	refundHtml, shareUrl, weixin, QQUrl, curTime;
	/**
	 * Taken from the first shop's "id" in addSupportedShops and passed to the buy screen.
	 */
	private int sid, gid;
	private Intent intent;
	private String startTime; // 开始时间
	private String endTime;		// 结束时间
	private String remindTime; // 提醒时间
	/**
	 * Server "rem"; while it is 0 the button stays in the disabled GROUPON_NO_OPEN_REMIND state
	 * before the start, whatever remsta says.
	 */
	private int rem = 0;	// 是否可以提醒
	/**
	 * Server "remsta"; 1 means a reminder is set. setGrouponOpenRemind changes it locally after a
	 * successful request, without reloading.
	 */
	private int remsta = 0; //提醒状态
	/**
	 * Button states used by setBuyBtnText and onClick. Only GROUPON_OPEN_REMIND,
	 * GROUPON_REMIND_ALREADY and GROUPON_BUY_NOW leave the button enabled.
	 */
	private final static int GROUPON_NO_OPEN_REMIND = 0; // 无法开始提醒
	private final static int GROUPON_OPEN_REMIND = 1;	// 可以开始提醒
	private final static int GROUPON_REMIND_ALREADY = 2; // 已经设置提醒
	private final static int GROUPON_ABOUT_TO_BIGIN = 3; // 即将开团
	private final static int GROUPON_BUY_NOW = 4;	// 立即购买
	private final static int GROUPON_ALREAY_OUT = 5;	// 已抢光
	/**
	 * Starts at 0, which equals GROUPON_NO_OPEN_REMIND, until the first status is computed.
	 */
	private int buyBtnCurStatus = 0;					// 购买按钮当前状态
	private int storeCount = 0;	// 团购券库存
	/**
	 * isStore and store are filled from the buy screen's STORE_NUMBER result; while isStore is
	 * true, leaving this screen passes them, with gid, back to the caller.
	 */
	private boolean isStore = false;
	private int store = 0;
	/**
	 * True when "ms" is 1. It selects the seckill branch, which shows a digit countdown, instead
	 * of the plain date text.
	 */
	private boolean isMS;
	
	public static void luach(Context context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getDetails, because getDetails touches loadingPage at once. A
		// missing "gid" extra gives 0, which is still sent to the server. Listeners are attached
		// afterwards; the reply always arrives later, on the callback.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.groupon_details);
		loader = DownImage.getInstance(this).getImageLoader();
		Common.println("GrouponDetailsActivity-团购详情\n");
		intent = getIntent();
		gid = intent.getIntExtra("gid", 0);
		initView();
		getDetails();
		setOnClickListener();
	}
	
	@Override
		protected void onRestart() {
			super.onRestart();
			// Hides the soft keyboard whenever the user comes back to this screen.
			SystemInfoUtil.closeBoard(this);
		}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only sets a result when isStore is true; super still runs afterwards, so back closes
		 // the screen as usual. The extras match the header back button in onClick.
		 if (keyCode == KeyEvent.KEYCODE_BACK && isStore) {
			 Intent intent = new Intent();
			 intent.putExtra("preActivity", this.getLocalClassName());
			 intent.putExtra("isStore", isStore);
			 intent.putExtra("store", store);
			 intent.putExtra("gid", gid);
			 this.setResult(GrouponDetailsActivity.STORE_NUMBER, intent);
		 }
		return super.onKeyDown(keyCode, event);
	 }
	   
	private void setOnClickListener() {
		moreShops.setOnClickListener(this);
		networkImageView.setOnClickListener(this);
		header.setLeftClickListener(this);
		// Logs the share action, then shares gid as text along with strName; strName is null until
		// the details have loaded.
		header.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Common.uploadBehavior(getApplicationContext(),
						UserActions.UserActionEnum.GrouponShared,
						getLocalClassName());
				shareSNS(SNSUtil.FunctionEnum.groupon,"" + gid,strName);
			}
		});
		// The load-failure view retries by sending the same details request again.
		loadingPage.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDetails();
			}
		});
		buyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.groupon_image) {
			Common.uploadBehavior(getApplicationContext(),
					UserActions.UserActionEnum.ShowBigPicAdd,
					getLocalClassName());
			// The tag was set in setDetails to the raw "p" URL before the png-to-jpg conversion,
			// so the large viewer gets the unconverted URL.
			DownImage.getInstance(this).viewPhotos(v.getTag());
		} else if (v.getId() == R.id.groupon_return_content) {
			Common.println("===>>> refundHtml: " + refundHtml);
			Intent intent = new Intent(this, GrouponRefundIntroductionActivity.class);
			intent.putExtra("html", refundHtml);
			startActivity(intent);
		} else if (v.getId() == R.id.groupon_details_more_shops) {
			Intent intent = new Intent(this, PreferentialShopListActivity.class);
			// The array is passed as its JSON text; if no details have loaded yet, the
			// concatenation gives the text "null".
			intent.putExtra("slArray", arr + "");
			startActivity(intent);
		} else if (v.getId() == R.id.groupon_details_footer_buy) {
			// The three other states disable the button in setBuyBtnText, so the default branch is
			// reached only for an unexpected value, and it just logs.
			switch (buyBtnCurStatus) {
			case GROUPON_OPEN_REMIND:
				setGrouponOpenRemind(1);
				break;
			case GROUPON_REMIND_ALREADY:
				setGrouponOpenRemind(2);
				break;
			case GROUPON_BUY_NOW:
				joinGroupon();
				break;
			default:
				Common.println("buyBtnCurStatus error: " + buyBtnCurStatus);
				break;
			}
		} else if (v.getId() == R.id.new_back) {
			// Hands stock data back the same way as the back key, then closes this screen.
			if (isStore) {
				Intent intent = new Intent();
				intent.putExtra("preActivity", this.getLocalClassName());
				intent.putExtra("isStore", isStore);
				 intent.putExtra("store", store);
				 intent.putExtra("gid", gid);
				this.setResult(GrouponDetailsActivity.STORE_NUMBER, intent);
			}
			this.finish();
		}
	}
	
	/**
	 * types 1 sends type "1" to turn the reminder on and 2 sends "-1" to turn it off; any other
	 * value sends no type. Does nothing unless the user is logged in. On a successful reply the
	 * button state and remsta are switched and redrawn; a failed check leaves everything as it
	 * was.
	 */
	private void setGrouponOpenRemind(final int types) {
		if (UserUtil.isLogin(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gid", gid + "");
			if(types == 1) {
				// 开启提醒
				map.put("type", "1");
			} else if (types == 2) {
				// 取消提醒
				map.put("type", "-1");
			}
			WebAPI.getInstance(this).requestPost(Constant.SET_GROUPON_REMIND, map,
					new Listener<String>() {

						@Override
						public void onResponse(String res) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int m = CheckCallback.checkHttpResult(
										GrouponDetailsActivity.this,
										jsonObject);
								if (m == 1) {
									if (types == 1) {
										buyBtnCurStatus = GROUPON_REMIND_ALREADY;
										remsta = 1;
									} else if (types == 2) {
										buyBtnCurStatus = GROUPON_OPEN_REMIND;
										remsta = 0;
									}
									setBuyBtnText();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError err) {
							// Non-null errors are only logged; the toast appears only when the
							// error object itself is null.
							if (null != err) {
								Common.println("err: " + err.getMessage());
							} else {
								Toast.makeText(
										GrouponDetailsActivity.this,
										getResources()
												.getString(
														R.string.groupon_details_activity_network_worry),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void initView() {
		header = (Header) findViewById(R.id.groupon_details_header);
		header.setHeaderText(R.string.groupon_details_activity_group_buy_detail);
		// The share entry is an icon when Common.checkMall returns 149 and a text label otherwise.
		if (Common.checkMall(this) == 149) {
			header.setRightImg(R.drawable.ic_more_forward);
		}else {
			header.setRightText(R.string.groupon_details_activity_share);
		}
		loadingPage = (LoadingView) findViewById(R.id.loadingpage);
		returnContentRel = (RelativeLayout) findViewById(R.id.groupon_return_content);
		groupNotice = (RelativeLayout) findViewById(R.id.group_notice);
		// The notice panel is made visible only when this check passes; otherwise it keeps the
		// visibility set in the layout.
		if (GgsjcUtil.isGgsjcByMid(this)) {
			groupNotice.setVisibility(View.VISIBLE);
		}
		returnContentRel.setOnClickListener(this);
		networkImageView = (NetworkImageView) findViewById(R.id.groupon_image);
		footerPrice = (TextView) findViewById(R.id.groupon_details_footer_price);
		marketPrice = (TextView) findViewById(R.id.groupon_details_footer_marketprice);
		discount = (TextView) findViewById(R.id.groupon_detail_discount);
		buyButton = (TextView) findViewById(R.id.groupon_details_footer_buy);
		titleName = (TextView) findViewById(R.id.groupon_details_titlename);
		remainSurplus = (TextView) findViewById(R.id.groupon_details_remain_surplus);
		remainDay = (TextView) findViewById(R.id.groupon_details_remain_day);
		remainDayTxt = (TextView) findViewById(R.id.groupon_details_remain_day_txt);
		remainHour = (TextView) findViewById(R.id.groupon_details_remain_hour);
		remainHourTxt = (TextView) findViewById(R.id.groupon_details_remain_hour_txt);
		remainMinute = (TextView) findViewById(R.id.groupon_details_remain_minute);
		remainMinuteTxt = (TextView) findViewById(R.id.groupon_details_remain_minute_txt);
		remainSecond = (TextView) findViewById(R.id.groupon_details_remain_second);
		remainSecondEnd = (TextView) findViewById(R.id.groupon_details_remain_second_end);
		moreShops = (TextView) findViewById(R.id.groupon_details_more_shops);
		content = (TextView) findViewById(R.id.groupon_details_content);
		useRule = (TextView) findViewById(R.id.groupon_details_use_rule);
		
		freeBespeakIcon = (ImageView)findViewById(R.id.free_bespeak_icon);
		
		grouponPurchase = (TextView) findViewById(R.id.groupon_purchase);
		grouponRemain = (TextView) findViewById(R.id.groupon_remain);		
		webview = (WebView) findViewById(R.id.webview);
		supportedShopnsLin = (LinearLayout) findViewById(R.id.groupon_details_shop_supported);
		loadingPage = (LoadingView) findViewById(R.id.loadingpage);
		
		// The banner fills the screen width at a 2:1 ratio, so a width of 1080 gives 540. The same
		// sizes are later passed to the image download.
		imgBgWidth = Common.getWidth(this);
		imgBgHeight = imgBgWidth / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgBgWidth, imgBgHeight);
		networkImageView.setLayoutParams(lp);
		networkImageView.setScaleType(ScaleType.CENTER_CROP);
	}

	public void getDetails() {
		// Shows the loading view. A reply goes to setDetails, which hides it or shows the server's
		// message there; a network error only switches loading off.
		loadingPage.setShowLoading(true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", gid + "");
		WebAPI.getInstance(getApplicationContext()).requestPost(
				Constant.GET_GROUPONDETAILS_V2, map, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						Common.println("==============================\n result: " + result);
						setDetails(result);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingPage.setShowLoading(false);
						if (error != null) {
							Common.println(error.getMessage());
						}
					}
				});
	}

	public void setDetails(String result) {
		// checkHttpResult returning 1 means success. Keys read with getString or getJSONObject
		// ("d" on both levels, "op", "chtml") throw if missing; the catch only prints, so every
		// step after the failing read is skipped for that reply.
		try {
			jsonObj = new JSONObject(result);
			int m = CheckCallback.checkHttpResult(GrouponDetailsActivity.this, jsonObj);
			if (m == 1) {
				loadingPage.setVisibility(View.GONE);
				sina =  jsonObj.optString("sr");
				shareUrl = jsonObj.optString("wu");
				weixin =  jsonObj.optString("wr");
				QQUrl = jsonObj.optString("au");
				model = jsonObj.getJSONObject("d");
				rem = model.optInt("rem");
				remsta = model.optInt("remsta");
				int r = model.optInt("r");
				isMS = (model.optInt("ms") == 1);
				
				// Seckill takes priority over the booking flag. An "r" other than 0 or 1 leaves
				// the icon as it already was.
				if(isMS){
					//限时秒杀
					freeBespeakIcon.setVisibility(View.VISIBLE);
					freeBespeakIcon.setBackgroundResource(R.drawable.ic_seckill);
				}else if(r == 0){
					//不可预约
					freeBespeakIcon.setVisibility(View.VISIBLE);
					freeBespeakIcon.setBackgroundResource(R.drawable.ic_nobespeak);
				}else if(r == 1){
					//可预约
					freeBespeakIcon.setVisibility(View.GONE);
				}
				
				// These strings must be in yyyy-MM-dd HH:mm:ss form for transferToMillis; compare
				// reads only up to the minute.
				curTime = model.optString("ct");
				startTime = model.optString("startt");
				endTime = model.optString("endt");
				remindTime = model.optString("rt");
				Common.println("当前时间："+ curTime + ", 开始时间：" + startTime + ", 结束时间："+ endTime);
				storeCount = model.optInt("rc");
				strPhotoURL = model.optString("p");
				int isExpire = model.optInt("et");

				networkImageView.setTag(strPhotoURL);
				strName = model.optString("n");
				// detailTitle is assigned, and upload() called, only while it is still empty, so
				// reloads after a purchase do not repeat it.
				if (TextUtils.isEmpty(detailTitle)) {
					detailTitle = strName;
					upload();
				}

				titleName.setText(strName);
				
				// Buyer count and remaining stock are handled only when mid is not "47". Remaining
				// stock shows only for mid "110" with "rc" above 0. Under "47" both views keep the
				// visibility set in the layout.
				if (!Common.getMid(this).equals("47")) {
					if (model.optInt("bc") > 0) {
						grouponPurchase.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.ic_user), null, null, null);
						grouponPurchase.setText("  " + model.optInt("bc")
								+ getResources().getString(
										R.string.groupon_details_activity_group_buy_person_number));
						grouponPurchase.setTextColor(getResources().getColor(
								R.color.text_666666));
					} else {
						grouponPurchase.setVisibility(View.GONE);
					}
	
					if (Common.getMid(this).equals("110")) {
						if (model.optInt("rc") > 0) {
							grouponRemain.setVisibility(View.VISIBLE);
							grouponRemain.setText(getResources().getString(
									R.string.groupon_details_activity_surplus)
									+ model.optInt("rc")
									+ getResources()
											.getString(R.string.groupon_details_activity_piece));
						} else {
							grouponRemain.setVisibility(View.GONE);
						}
					} else {
						grouponRemain.setVisibility(View.GONE);
					}
				}
				strPrice = model.optString("gp");
				// The discount is gp/op scaled to a ten-point scale: gp 39 with op 100 gives 0.39
				// * 100 / 10 = 3.9, shown with one decimal before the discount suffix. A missing
				// or non-positive "op" leaves the value at 0 instead of dividing by it.
				double discountNumber = 0;
				if (model.optDouble("op") > 0) {
					discountNumber = model.optDouble("gp") / model.optDouble("op");
				}
				double discountValue = 100 * discountNumber / 10;
				String discountText = Common.decimalPlace(String.valueOf(discountValue), 1);
				discount.setText(discountText + getResources().getString(
						R.string.groupon_details_activity_discount));
				useRule.setText(model.getString("d"));

				// Only the downloaded URL is converted; the click tag keeps the original.
				strPhotoURL = DownImage.getInstance(this).getURLpng2jpg(strPhotoURL);

				DownImage.getInstance(this).batchDownloadImg(loader, networkImageView,
						strPhotoURL, imgBgWidth, imgBgHeight);
				
				// Must come after curTime, startTime, endTime, remindTime, rem, remsta, isMS and
				// storeCount are assigned above, because it reads them all.
				setGrouponBuyStatus(isExpire, storeCount);

				footerPrice.setText("￥" + strPrice);
				marketPrice.setText("原价:" + model.getString("op"));
				// setFlags replaces the paint's whole flag set with strike-through alone, rather
				// than adding it to existing flags.
				marketPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				int rf = model.optInt("rf"); // 是否有退款功能，0-无退款，1-有退款功能
				if (rf == 1) {
					returnContentRel.setVisibility(View.VISIBLE);
				} else {
					returnContentRel.setVisibility(View.GONE);
				}
				String html = model.getString("chtml");
				addOrderDetails(html);
				addSupportedShops();
				// Assigned last, so if an earlier read throws, the refund screen keeps the value
				// from the previous load, or null.
				refundHtml = model.optString("ep"); // 退款html
			} else {
				loadingPage.setMessage(CheckCallback.getMessage(GrouponDetailsActivity.this, jsonObj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches all nine countdown views at once; callers usually hide everything and then re-show
	 * just the views they fill.
	 */
	private void setRemainVisibility(boolean vib) {
		if (vib) {
			remainSurplus.setVisibility(View.VISIBLE);
			remainDay.setVisibility(View.VISIBLE);
			remainDayTxt.setVisibility(View.VISIBLE);
			remainHour.setVisibility(View.VISIBLE);
			remainHourTxt.setVisibility(View.VISIBLE);
			remainMinute.setVisibility(View.VISIBLE);
			remainMinuteTxt.setVisibility(View.VISIBLE);
			remainSecond.setVisibility(View.VISIBLE);
			remainSecondEnd.setVisibility(View.VISIBLE);
		} else {
			remainSurplus.setVisibility(View.GONE);
			remainDay.setVisibility(View.GONE);
			remainDayTxt.setVisibility(View.GONE);
			remainHour.setVisibility(View.GONE);
			remainHourTxt.setVisibility(View.GONE);
			remainMinute.setVisibility(View.GONE);
			remainMinuteTxt.setVisibility(View.GONE);
			remainSecond.setVisibility(View.GONE);
			remainSecondEnd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据开始和结束时间判断团购按钮状态
	 */
	private void setGrouponBuyStatus(int isExpire, int storeCount) {
		Common.println("详情---------------当前时间："+ curTime + ", 开始时间：" + startTime + ", 结束时间："+ endTime);
		// Clearing cur first lets setCur anchor it to this moment, so each load restarts the
		// elapsed-time offset from the fresh "ct". Later setCur calls in the Runnables leave this
		// anchor alone.
		cur = 0;
		setCur(System.currentTimeMillis());
		// The current time is the server's "ct" plus the time elapsed on this device since these
		// details were loaded. For example, ct 10:00:00 with 5000 ms elapsed gives 10:00:05. This
		// keeps the countdown on server time even if the device clock is off.
		long ct = transferToMillis(curTime) + System.currentTimeMillis() - cur;
		long st = transferToMillis(startTime);
		transferToMillis(endTime);
		// Seckill has three cases, checked at minute precision: before the start, running until
		// the end, and otherwise sold out.
		if(isMS){
			// compare returns 11 when a string cannot be parsed. 11 is neither below 0 here nor
			// below 0 against endTime, so unparsable times fall into the last branch.
			if(compare(curTime, startTime) < 0){	/*开始限时秒杀时间>当前时间*/
				// Once remindTime has passed, the state becomes GROUPON_ABOUT_TO_BIGIN; before
				// that it is GROUPON_REMIND_ALREADY if a reminder is set and GROUPON_OPEN_REMIND
				// if not. Times in the same minute count as not passed, because the test is
				// strictly greater.
				if (rem == 0) {
					buyBtnCurStatus = GROUPON_NO_OPEN_REMIND;
				} else {
					if (remsta == 1) {
						// 已提醒
						if(compare(curTime, remindTime) > 0) {
							buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
						} else {
							buyBtnCurStatus = GROUPON_REMIND_ALREADY;
						}
					} else {
						if(compare(curTime, remindTime) > 0) {
							buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
						} else {
							buyBtnCurStatus = GROUPON_OPEN_REMIND;
						}
					}
				}
				// 限时秒杀未开始时间
				long time = (st - ct) / 1000;
				Common.println("剩余时间："+ (time / 60) + "分钟");

				// An hour or more away shows "today HH:mm", "tomorrow HH:mm" or "MM-dd HH:mm" with
				// the start-buy text. Under an hour leaves the digits for runnable to write as
				// mm:ss.
				if (time / 60 >= 60) {
					if (Common.checkDataIsToday(startTime)) {
						setRemainVisibility(false);
						remainSurplus.setVisibility(View.VISIBLE);
						remainDay.setVisibility(View.VISIBLE);
						remainSecondEnd.setVisibility(View.VISIBLE);
						remainSurplus.setText(R.string.groupon_details_activity_today);
						remainDay.setText(Common.formatDateTime(startTime, "HH:mm"));
						remainSecondEnd.setText(getResources().getString(
								R.string.groupon_details_activity_start_buy));
						Common.println("今天");
					} else if (Common.checkDataIsTomorrow(startTime)) {
						setRemainVisibility(false);
						remainSurplus.setVisibility(View.VISIBLE);
						remainDay.setVisibility(View.VISIBLE);
						remainSecondEnd.setVisibility(View.VISIBLE);
						remainSurplus.setText(R.string.groupon_details_activity_tomorrow);
						remainDay.setText(Common.formatDateTime(startTime, "HH:mm"));
						remainSecondEnd.setText(getResources().getString(
								R.string.groupon_details_activity_start_buy));
						Common.println("明天");
					} else {
						setRemainVisibility(false);
						remainDay.setText(Common.formatDateTime(startTime, "MM-dd HH:mm"));
						remainSecondEnd.setText(getResources().getString(
								R.string.groupon_details_activity_start_buy));
						remainSecondEnd.setVisibility(View.VISIBLE);
						remainDay.setVisibility(View.VISIBLE);
						Common.println("其他");
					}
				}
				// Pre-start seckill writes the countdown only when no date label was set above;
				// the in-progress branch sets isRunnable to true.
				isRunnable = time / 60 < 60;
				// Started in both cases; it reposts every second and keeps updating the button
				// even when isRunnable keeps it from writing digits.
				runnable.run();
			} else if (compare(curTime, startTime) >= 0 && compare(curTime, endTime) < 0) {
				/*结束时间>当前时间>=开始限时秒杀时间*/
				if (storeCount <= 0) {
					buyBtnCurStatus = GROUPON_ALREAY_OUT;
					setRemainVisibility(false);
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(getResources().getString(
							R.string.groupon_details_activity_has_gone));
				} else {
					buyBtnCurStatus = GROUPON_BUY_NOW;
					isRunnable = true;
					runnable.run();
				}
			} else {
				buyBtnCurStatus = GROUPON_ALREAY_OUT;
				setRemainVisibility(false);
				remainSurplus.setVisibility(View.VISIBLE);
				remainSurplus.setText(getResources().getString(
						R.string.groupon_details_activity_has_gone));
			}
		} else {
			// Stock is checked first, so zero stock means sold out even before the start. In that
			// case no remaining-time text is written.
			if (storeCount <= 0) {
				buyBtnCurStatus = GROUPON_ALREAY_OUT;
			} else {
				int i = compare(curTime, startTime);
				Common.println("compare(curTime, startTime):" + i);
				if (i < 0) {	// 当前时间 < 开始时间
					if (rem == 0) {
						buyBtnCurStatus = GROUPON_NO_OPEN_REMIND;
					} else {
						// 已提醒
						if (remsta == 1) {
							if(compare(curTime, remindTime) > 0) {
								buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
							} else {
								buyBtnCurStatus = GROUPON_REMIND_ALREADY;
							}
						} else {
							if(compare(curTime, remindTime) > 0) {
								buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
							} else {
								buyBtnCurStatus = GROUPON_OPEN_REMIND;
							}
						}
						// Started only before the start with rem not 0. Each second it recomputes
						// the reminder state and switches to GROUPON_BUY_NOW once the server-based
						// clock passes startTime.
						groupRunnable.run();
					}
					setRemainVisibility(false);
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(Common.formatDateTime(startTime, 
							"MM-dd HH:mm" + getResources().getString(R.string.groupon_details_activity_start_buy)));
				} else if (compare(curTime, startTime) >= 0 && compare(curTime, endTime) < 0) {
					buyBtnCurStatus = GROUPON_BUY_NOW;
					setRemainVisibility(false);
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(getResources().getString(
							R.string.groupon_details_activity_distance_end) 
							+ Common.daysBetweenWithHour(endTime, this));
				} else {
					buyBtnCurStatus = GROUPON_ALREAY_OUT;
					setRemainVisibility(false);
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(getResources().getString(
							R.string.groupon_details_activity_has_gone));
				}
			}
		}
		// Draws the state chosen above; a running Runnable may replace it within a second.
		setBuyBtnText();	// 根据当前状态显示
	}
	
	private void setBuyBtnText() {
		// Maps each state to an enabled flag, background and label; GROUPON_NO_OPEN_REMIND and
		// GROUPON_ABOUT_TO_BIGIN look the same.
		switch (buyBtnCurStatus) {
		case GROUPON_NO_OPEN_REMIND:
			buyButton.setEnabled(false);
			buyButton.setBackgroundResource(R.drawable.gray_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_will_open_group));
			break;
		case GROUPON_OPEN_REMIND:
			buyButton.setEnabled(true);
			buyButton.setBackgroundResource(R.drawable.red_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_open_group_remind));
			break;
		case GROUPON_REMIND_ALREADY:
			buyButton.setEnabled(true);
			buyButton.setBackgroundResource(R.drawable.red_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_cancel_group_remind));
			break;
		case GROUPON_ABOUT_TO_BIGIN:
			buyButton.setEnabled(false);
			buyButton.setBackgroundResource(R.drawable.gray_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_will_open_group));
			break;
		case GROUPON_BUY_NOW:
			buyButton.setEnabled(true);
			buyButton.setBackgroundResource(R.drawable.red_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_immediately_buy));
			break;
		case GROUPON_ALREAY_OUT:
			buyButton.setEnabled(false);
			buyButton.setBackgroundResource(R.drawable.gray_radius_2);
			buyButton.setText(getResources().getString(R.string.groupon_details_activity_has_gone));
			break;
		default:
			Common.println("buyBtnCurStatus error: " + buyBtnCurStatus);
			break;
		}
	}
	
	private void joinGroupon() {
		// Requires loaded details, plus either the soft-login setting or a logged-in user;
		// otherwise the click does nothing. GROUPON_PAY_SUCCESS is reused as the request code.
		if(model != null){
			if (ReleaseConfig.isOpenGrouponSoftLogin(this) || UserUtil.isLogin(this)) {
				Common.println("joinGroupon-title: " + strName);
				intent = new Intent(this, GrouponBuyActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("storeCount", model.optInt("rc"));		
				intent.putExtra("type", 1);
				intent.putExtra("name", strName);
				intent.putExtra("price", strPrice);
				intent.putExtra("sid", sid);
				startActivityForResult(intent, GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS);
			}	
		}		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pay-success result closes this screen. A STORE_NUMBER result from the buy screen
		// reloads the details and records stock data for setResult.
		if (resultCode == GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS) {
			Common.println("GrouponDetailsActivity");
			this.finish();
		} else if (resultCode == GrouponBuyActivity.STORE_NUMBER) {
			
			// The request is built at once with the gid held before this result; the gid read
			// below is used by later requests and by setResult.
			getDetails();
			store = data.getIntExtra("store", 0);
			gid = data.getIntExtra("gid", 0);
			 isStore = data.getBooleanExtra("isStore", isStore);
			
		}
	}
	
	/**
	 * 订单详情
	 * 
	 * @param html
	 */
	private void addOrderDetails(String html) {
		// The second check overrides the first: a non-empty "chtml" always shows the web view,
		// otherwise the text view shows. With both empty, the text view becomes visible and keeps
		// whatever text it already had.
		if (TextUtils.isEmpty(model.optString("c"))) {
			content.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);

			content.setText(model.optString("c"));
		}

		if (TextUtils.isEmpty(model.optString("chtml"))) {
			webview.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		} else {
			webview.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			// Clears old child views before RichWebViewUtil loads the new markup into the web
			// view.
			webview.removeAllViews();
			RichWebViewUtil.setWebView(this, webview, html);
		}
	}
	
	/**
	 * 适用门店，动态添加子view
	 */
	private void addSupportedShops() {
		// Only the first shop is inflated. An empty "sl" array makes getJSONObject(0) throw, so no
		// row is added and the more-shops link keeps its previous visibility. "sn", "mn" and "id"
		// must be present.
		try {
			arr = model.getJSONArray("sl");
			// Clearing first keeps reloads from stacking duplicate shop rows.
			supportedShopnsLin.removeAllViews();
				View view = LayoutInflater.from(this).inflate(R.layout.groupon_details_shopitem, null);
				supportedShopName = (TextView) view.findViewById(R.id.groupon_details_shopitem_name);
				supportedShopFloor = (TextView) view.findViewById(R.id.groupon_details_shopitem_floor);
				phoneImageView = (ImageView) view.findViewById(R.id.groupon_details_shopitem_phone_img);
				supportedShopItem = (LinearLayout) view.findViewById(R.id.groupon_details_shopitem_shop);
				supportedShopName.setText(String.format("%s(%s)", arr.getJSONObject(0).getString("sn"), arr.getJSONObject(0).getString("mn")));
				// optString returns "" rather than null for a missing key, so the null test never
				// hides the floor; only the empty test does.
				if (arr.getJSONObject(0).optString("f") != null && !arr.getJSONObject(0).optString("f").equals("")) {
					supportedShopFloor.setText(arr.getJSONObject(0).optString("f"));
				} else {
					supportedShopFloor.setVisibility(View.GONE);
				}
				sid = arr.getJSONObject(0).getInt("id");
				// The shop id is stored on the row and parsed back from the tag when the row is
				// clicked.
				supportedShopItem.setTag(sid);
				
				supportedShopItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ConfigUtils.luachShopDatailActivity(
								GrouponDetailsActivity.this,
								Integer.parseInt(v.getTag().toString()));
					}
				});

				final String tel = arr.getJSONObject(0).optString("tel");
				// JSON null comes out of optString as the text "null", so that value also hides
				// the phone icon.
				if (TextUtils.isEmpty(tel) || "null".equals(tel)) {
					phoneImageView.setVisibility(View.GONE);
				}
				phoneImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PhoneCall, getLocalClassName());
						if (tel != null && !TextUtils.isEmpty(tel)) {
							Common.callPhone(tel, GrouponDetailsActivity.this);
						} else {
							Toast.makeText(GrouponDetailsActivity.this,
									getResources().getString(R.string.groupon_details_activity_not_remain_phone),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				supportedShopnsLin.addView(view);
			// With three shops, the link reads the look-all text, then 3, then the tenant suffix;
			// with one shop it is hidden.
			if (arr.length() > 1) {
				moreShops.setVisibility(View.VISIBLE);
				moreShops.setText(getResources().getString(
						R.string.groupon_details_activity_look_all) + arr.length()
						+ getResources().getString(R.string.groupon_details_activity_commercial_tenant));
			} else {
				moreShops.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both Runnables repost themselves endlessly, so they must be removed here or they would
		// keep writing to this screen's views.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(groupRunnable);
	}
	
	@SuppressLint("SimpleDateFormat")
	private long transferToMillis(String time) {
		// Needs full seconds. A parse failure returns 0, the epoch, which makes any difference
		// computed from it very large.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millis = 0;
		try {
			millis = format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * 设置第一次加载时间，毫秒为单位
	 * @param c
	 */
	private void setCur(long c) {
		// Sets the anchor only once; setGrouponBuyStatus assigns 0 first whenever it needs a fresh
		// anchor.
		if (cur == 0) {
			cur = c;
		}
	}
	
	/**
	 * Created with the activity, so posts run on the UI thread and may update views directly.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Device milliseconds at the moment curTime was taken as "now"; ct = parsed curTime + (now -
	 * cur).
	 */
	private long cur = 0;
	
	Runnable groupRunnable = new Runnable() {
		
		public void run() {
			// 1s = 1000ms
			handler.postDelayed(this, 1000);
			Time time = new Time("GMT+8");
			time.setToNow();
			setCur(System.currentTimeMillis());
			long ct = transferToMillis(curTime) + System.currentTimeMillis() - cur;
			long rt = transferToMillis(remindTime);
			long st = transferToMillis(startTime);
			// Compared in full milliseconds, unlike compare in setGrouponBuyStatus, so the switch
			// to buying happens on the exact second.
			if (ct <= st) {
				if (remsta == 1) {
					if (ct - rt > 0) {
						buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
					} else {
						buyBtnCurStatus = GROUPON_REMIND_ALREADY;
					}
				} else {
					if (ct - rt > 0) {
						buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
					} else {
						buyBtnCurStatus = GROUPON_OPEN_REMIND;
					}
				}
			} else {
				buyBtnCurStatus = GROUPON_BUY_NOW;
			}
			setBuyBtnText();
		}
	};
	
	private boolean isRunnable = false;

	Runnable runnable = new Runnable() {
		public void run() {
			// 1s = 1000ms
			handler.postDelayed(this, 1000);

			Time time = new Time("GMT+8");
			time.setToNow();
			// Year and month come from the device clock in GMT+8 and only choose the month length
			// handed to getDay.
			int mYear = time.year;
			int mMonth = time.month + 1;

			setCur(System.currentTimeMillis());
			long ct = transferToMillis(curTime) + System.currentTimeMillis()
					- cur;
			long st = transferToMillis(startTime);
			long et = transferToMillis(endTime);
			long rt = transferToMillis(remindTime);
			if (ct <= st) {
				Common.println("剩余" + ct + "=" + st);
					// Only minutes and seconds within the hour are shown: 754 s gives m 12 and s
					// 34, shown as "12" and "34", with day and hour fixed at "00". Written only
					// when isRunnable is true.
					long secondsLeft = (st - ct) / 1000;
					long m = (secondsLeft % 3600) / 60;
					long s = (secondsLeft % 3600) % 60;
					String minute;
					String second;
					if (m < 10 && m >= 0) {
						minute = "0" + m;
					} else {
						minute = m + "";
					}
					if (s < 10 && s >= 0) {
						second = "0" + s;
					} else {
						second = s + "";
					}
					if(isRunnable){
						remainSecondEnd.setText(getResources().getString(R.string.common_second)+getResources().getString(R.string.groupon_details_activity_distance_start_txt));
						remainDay.setText("00");
						remainHour.setText("00");
						remainMinute.setText(""+minute);
						remainSecond.setText(""+second);
						remainSurplus.setVisibility(View.GONE);
					}
				// Same reminder rules as setGrouponBuyStatus, at millisecond precision; when rem
				// is 0 the state is set but not redrawn here.
				if (rem == 0) {
					buyBtnCurStatus = GROUPON_NO_OPEN_REMIND;
				} else {
					if (remsta == 1) {
						// 已提醒
						if (ct - rt > 0) {
							buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
						} else {
							buyBtnCurStatus = GROUPON_REMIND_ALREADY;
						}
						setBuyBtnText();
					} else {
						if (ct - rt > 0) {
							buyBtnCurStatus = GROUPON_ABOUT_TO_BIGIN;
						} else {
							buyBtnCurStatus = GROUPON_OPEN_REMIND;
						}
						setBuyBtnText();
					}
				}
			} else {
				// Past the end or out of stock, the sold-out state shows. The repost at the top
				// already ran, so this branch repeats every second.
				if (ct >= et || storeCount <= 0) {
					buyBtnCurStatus = GROUPON_ALREAY_OUT;
					setBuyBtnText();
					setRemainVisibility(false);
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(getResources().getString(
							R.string.groupon_details_activity_has_gone));
					return;
				}
				// Splits the seconds left into days, hours, minutes and seconds: 93784 s gives 1,
				// 2, 3, 4, shown as "01", "02", "03", "04".
				long timeDifference = (et - ct) / 1000;
				long d; // 天
				long h; // 时
				long m; // 分
				long s; // 秒
				String day = null;
				String hour;
				String minute;
				String second;
				d = timeDifference / 86400;
				h = (timeDifference % 86400) / 3600;
				m = ((timeDifference % 86400) % 3600) / 60;
				s = ((timeDifference % 86400) % 3600) % 60;
				// Picks the current month's length, treating every year divisible by 4 as a leap
				// year in February.
				if (mMonth == 1 || mMonth == 3 || mMonth == 5 || mMonth == 7
						|| mMonth == 8 || mMonth == 10 || mMonth == 12) {
					day = getDay(d, mYear, mMonth, 31);
				} else if (mMonth == 4 || mMonth == 6 || mMonth == 9
						|| mMonth == 11) {
					day = getDay(d, mYear, mMonth, 30);
				} else if (mMonth == 2) {
					if (mYear % 4 == 0) {
						day = getDay(d, mYear, mMonth, 29);
					} else {
						day = getDay(d, mYear, mMonth, 28);
					}
				}
				if (h < 10 && h >= 0) {
					hour = "0" + h;
				} else {
					hour = h + "";
				}
				if (m < 10 && m >= 0) {
					minute = "0" + m;
				} else {
					minute = m + "";
				}
				if (s < 10 && s >= 0) {
					second = "0" + s;
				} else {
					second = s + "";
				}
				buyBtnCurStatus = GROUPON_BUY_NOW;
				setBuyBtnText();
				// Seckill styles the digits as white-on-box and hides the label; a regular deal
				// shows the distance-to-end label instead.
				if(isMS){
					remainSurplus.setVisibility(View.GONE);
					remainSecondEnd.setText(getResources().getString(R.string.common_second)+getResources().getString(R.string.groupon_details_activity_distance_after_end));
					remainDay.setBackgroundResource(R.drawable.ic_groupon_time_bg);
					remainHour.setBackgroundResource(R.drawable.ic_groupon_time_bg);
					remainMinute.setBackgroundResource(R.drawable.ic_groupon_time_bg);
					remainSecond.setBackgroundResource(R.drawable.ic_groupon_time_bg);
					remainDay.setTextColor(getResources().getColor(R.color.white_text));
					remainHour.setTextColor(getResources().getColor(R.color.white_text));
					remainMinute.setTextColor(getResources().getColor(R.color.white_text));
					remainSecond.setTextColor(getResources().getColor(R.color.white_text));
				}else{
					remainSurplus.setVisibility(View.VISIBLE);
					remainSurplus.setText(R.string.groupon_details_activity_distance_end);
					}

				remainDay.setText(""+day);
				remainHour.setText(""+hour);
				remainMinute.setText(""+minute);
				remainSecond.setText(""+second);
			}
		}
	};

	private String getDay(long day, int mYear, int mMonth, int mDay) {
		String s = "";
		try {
			// Days 0 to 9 are zero-padded. A count above the month length is replaced by
			// Common.getDaysBetweenTwoDates from curTime to the month's last day, e.g. 45 days in
			// a 30-day month. Any other value, negatives included, is used as is. An exception
			// returns "".
			if (day < 10 && day >= 0) {
				s = "0" + day;
			} else if (day > mDay) {
				int da = Common.getDaysBetweenTwoDates(curTime, mYear + "-"
						+ mMonth + "-" + mDay + " 00:00:00");
				if (da < 10 && da >= 0) {
					s = "0" + da;
				} else {
					s = da + "";
				}
			} else {
				s = day + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * ＊ 比较两个日期的大小
	 * 
	 * @param date1
	 *            日期一，形式为:2009-06-04 08:22:23
	 * @param date2
	 *            日期二，形式为:2009-06-04 08:22:23
	 * @return 两个日期大小的关系，前对后 大返回 1，相等返回 0，前对后 小返回 -1，出现异常返回 11
	 */
	@SuppressLint("SimpleDateFormat")
	private int compare(String date1, String date2) {
		int i = 0;
		// Parses only up to the minute; trailing seconds are ignored, so "10:00:01" and "10:00:59"
		// on the same date compare as equal (0).
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			} else {
				i = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			i = 11;
		}
		return i;
	}
	

}
