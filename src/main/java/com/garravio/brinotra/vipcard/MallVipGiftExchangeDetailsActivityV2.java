/*
 * Shows one gift coupon from the member-card mall and lets a logged-in user exchange points for
 * it. onCreate reads the gift id from the intent, binds the views and requests the details. The
 * reply fills the name, points, stock, description and exchange button state, and it sets bonus
 * and IdCardIsEmpty. Tapping exchange either opens the ID-number prompt, whose successful save
 * leads into check(), or calls check() directly. check() asks the server for the user's points,
 * compares them with sumBonus and opens a password or confirm dialog that ends in doExchanges().
 * The fields bonus, sumBonus, pwd and isChanges carry state between these steps, and check relies
 * on bonus having been set by getData.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.dialog.LoadingDialog.EditCallbackListener;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 礼券兑换细则
 * 
 */
public class MallVipGiftExchangeDetailsActivityV2 extends SNSActivity implements OnClickListener {
	/**
	 * 标题栏
	 */
	private Header mHeader;
	/**
	 * 数值计算器
	 * */
	private PlusMinusBox mPlusMinusBox;
	/** 图片 */
	private ImageView img;
	/** 名字 */
	private TextView name;
	/** 积分 */
	private TextView score;
	/** 库存 */
	private TextView store;
	/** 礼券简介 */
	private TextView info;
	/** 兑换说明 */
	private TextView exchange_note;
	/** 立即兑换 */
	private TextView exchange_now;
	/** 加载页 */
	private LoadingView mLoadingView;
	/**
	 * Share entry in the layout; getViews makes it visible and onClick matches its id to start
	 * sharing.
	 */
	private LinearLayout new_share;
	private TextView gift_note;
	private ImageLoader mImageLoader;

	/**
	 * Set from the details field IdCardIsEmpty; while true, tapping exchange asks for an ID number
	 * first, and a successful save clears it.
	 */
	private boolean IdCardIsEmpty = false;

	/**
	 * bonus is the per-item point cost as returned in field b; pwd is the payment password typed
	 * in the password dialog and is sent only when non-empty.
	 */
	private String bonus = "", pwd = "";
	private int number = 1;
	/**
	 * Total points for this exchange, computed in check() and compared with the server's balance;
	 * it is kept as a string because the dialogs also show it.
	 */
	private String sumBonus = "";
	/**
	 * Guard against overlapping exchange requests: set when doExchanges sends, cleared on
	 * response, on error or when the user cancels.
	 */
	private boolean isChanges = false;
	/**
	 * dialog is the progress dialog of the exchange request and checkDialog that of the points
	 * check; their request callbacks use them to close the dialogs.
	 */
	private LoadingDialog dialog, checkDialog;
	/**
	 * Gift id from the launching intent extra gid; sent with both the details and the exchange
	 * requests, and used as the share id.
	 */
	private String gid;

	private TextView exchanged_number;
	
	/**
	 * Share texts and links saved from the details fields sr, wr, au and wu.
	 */
	private String shareStr,weixinStr,url,QQUrl;
	
	/**
	 * Containers that receive a rich HTML view instead of the plain info and exchange note texts
	 * when the reply carries chtml or dhtml.
	 */
	private LinearLayout infoLin,exchangeNoteLin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_vip_gift_exchange_details_v2);
		gid = getIntent().getStringExtra("gid");
		mImageLoader = DownImage.getInstance(MallVipGiftExchangeDetailsActivityV2.this).getImageLoader();
		getViews();
		setOnCallbackListener();
		// Views and listeners must exist before getData, because its reply writes straight into
		// them.
		getData();

	}

	/**
	 * Finds and configures the views; the quantity box is shown only when Common.getMid() returns
	 * 195, and that visibility later decides whether check and doExchanges use the quantity.
	 */
	private void getViews() {
		new_share = (LinearLayout) findViewById(R.id.new_share);
		new_share.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.img);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.mall_vip_gift_exchange_details_activity_v2_exchange_details);
		mHeader.setShareVisibity();
		mHeader.setRightText(R.string.mall_vip_gift_exchange_details_activity_v2_share);
		mPlusMinusBox = (PlusMinusBox) findViewById(R.id.plus_minus_box);
		gift_note = (TextView) findViewById(R.id.gift_note);
		exchange_note = (TextView) findViewById(R.id.exchange_note);
		infoLin = (LinearLayout)findViewById(R.id.info_lin);
		exchangeNoteLin = (LinearLayout)findViewById(R.id.exchange_note_lin);
		if (Common.getMid() == 195) {
			mPlusMinusBox.setVisibility(View.VISIBLE);
		} else {
			mPlusMinusBox.setVisibility(View.GONE);
		}
		name = (TextView) findViewById(R.id.name);
		score = (TextView) findViewById(R.id.score);
		store = (TextView) findViewById(R.id.store);
		info = (TextView) findViewById(R.id.info);
		exchange_now = (TextView) findViewById(R.id.exchange_now);
		exchanged_number = (TextView) findViewById(R.id.exchanged_number);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// A retry after a failed load runs the whole details request again.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

		// Keeps the minus button in step with typed input: a value above 1 enables it, and 1 or
		// less disables it; empty text is skipped so parseInt never sees it.
		mPlusMinusBox.count.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (!mPlusMinusBox.getEditTextValue().equalsIgnoreCase("")) {
					if (Integer.parseInt(mPlusMinusBox.getEditTextValue()) > 1) {
						mPlusMinusBox.setMinusButtonON();
					} else {
						mPlusMinusBox.setMinusButtonOFF();
					}
				}

			}
		});
	}

	/**
	 * This activity handles header, image, exchange and quantity clicks through one listener, and
	 * onClick tells them apart by view id.
	 */
	private void setOnCallbackListener() {
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
		img.setOnClickListener(this);
		exchange_now.setOnClickListener(this);
		mPlusMinusBox.setPlusClickListener(this);
		mPlusMinusBox.setMinusClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			// Shares the gift under its id and the current name text, then records the share
			// action.
			shareSNS(SNSUtil.FunctionEnum.gift, ""+gid, name.getText().toString());
			Common.uploadBehavior(getApplicationContext(), UserActionEnum.GiftCouponShared,
					getLocalClassName());
		} else if (v.getId() == R.id.remove) {
			// Decrements with a floor of 1 and turns the minus button off on reaching it; for
			// example 2 becomes 1 and disables minus, while 1 stays 1.
			int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
			if (iCount > 1) {
				if (--iCount == 1) {
					mPlusMinusBox.setMinusButtonOFF();
				}
				mPlusMinusBox.setEditTextValue(iCount);
			} else {
				mPlusMinusBox.setMinusButtonOFF();
			}
		} else if (v.getId() == R.id.add) {
			// Increments the count and leaves the minus button on afterwards.
			int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
			if (iCount == 1) {
				mPlusMinusBox.setMinusButtonOFF();
			}
			mPlusMinusBox.setEditTextValue(++iCount);
			mPlusMinusBox.setMinusButtonON();
		} else if (v.getId() == R.id.img) {
			// The image tag holds the URL set in getData, which is passed to the photo viewer.
			DownImage.getInstance(MallVipGiftExchangeDetailsActivityV2.this).viewPhotos(v.getTag(), "1/1");
			Common.uploadBehavior(getApplicationContext(), UserActionEnum.ShowBigPicAdd,
					getLocalClassName());
		} else if (v.getId() == R.id.exchange_now && UserUtil.isLogin(MallVipGiftExchangeDetailsActivityV2.this)) {
			if (IdCardIsEmpty) {
				checkDocumentNumber();
			} else {
				check();
			}
		}
	}

	/**
	 * Posts the gift id to the details endpoint and renders the reply; m from
	 * CheckCallback.checkHttpResult is 1 on success, -2 shows the server message in the loading
	 * view, and other values change nothing here.
	 */
	private void getData() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", gid);
		WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).requestPost(Constant.GET_MALL_GIFT_DETAILS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						// The loading view is hidden for every reply, before its content is
						// checked.
						mLoadingView.setVisibility(View.GONE);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(MallVipGiftExchangeDetailsActivityV2.this,
									jsonObject);
							if (m == 1) {
								jsonObject = new JSONObject(response).optJSONObject("d");
								// IdCardIsEmpty equal to 1 routes later exchange taps through
								// checkDocumentNumber.
								IdCardIsEmpty = jsonObject.optInt("IdCardIsEmpty") == 1 ? true : false;
								name.setText(jsonObject.optString("n"));
								// detailTitle takes the gift name only while it is still empty, so
								// upload() runs once per title even when the details are reloaded.
								if (TextUtils.isEmpty(detailTitle)) {
									detailTitle = jsonObject.optString("n");
									upload();
								}
								// bonus keeps the raw per-item cost string for check and
								// doExchanges; the displayed score adds a unit text to the same
								// value.
								bonus = jsonObject.optString("b");
								score.setText(jsonObject.optString("b")
										+ getResources().getString(
												R.string.mall_vip_gift_exchange_details_activity_v2_points));
								store.setText(getResources().getString(
										R.string.mall_vip_gift_exchange_details_activity_v2_store)
										+ jsonObject.optString("sc"));
								// The stock count sc caps the quantity box.
								mPlusMinusBox.setMaxNumber(jsonObject.optInt("sc"));
								info.setText(jsonObject.optString("c"));

								String imgURL = jsonObject.optString("p");
								// et selects the exchange button state: 1 enables it, 3 hides it,
								// and -1, 2, 4 and 5 disable it with a gray background and their
								// own text; any other value leaves the button as the layout made
								// it.
								int et = jsonObject.optInt("et");
								if (et == 1) {
									exchange_now.setEnabled(true);
									exchange_now.setText(R.string.mall_vip_gift_exchange_details_activity_v2_exchange_now);
								} else if (et == -1) {
									exchange_now.setEnabled(false);
									exchange_now.setText(R.string.mall_vip_gift_exchange_details_activity_v2_exchange_end);
									exchange_now.setBackgroundResource(R.drawable.gray_radius);
								} else if (et == 2) {
									exchange_now.setEnabled(false);
									exchange_now.setText(R.string.mall_vip_gift_exchange_details_activity_v2_exchanged);
									exchange_now.setBackgroundResource(R.drawable.gray_radius);
								} else if (et == 3) {
									exchange_now.setVisibility(View.GONE);
								} else if (et == 4) {
									exchange_now.setEnabled(false);
									exchange_now.setText(R.string.mall_vip_gift_exchange_details_activity_v2_to_be_continue);
									exchange_now.setBackgroundResource(R.drawable.gray_radius);
								} else if (et == 5) {
									exchange_now.setEnabled(false);
									exchange_now.setText(R.string.mall_vip_gift_exchange_details_activity_v2_end);
									exchange_now.setBackgroundResource(R.drawable.gray_radius);
								}
								
								// The exchanged-count line is hidden when ec is 0; otherwise it
								// shows prefix text, the count and suffix text, unless
								// TjdycUtil.isTjdycByMid hides it again.
								if(jsonObject.optInt("ec")==0){
									exchanged_number.setVisibility(View.GONE);
								}else{
									exchanged_number.setVisibility(View.VISIBLE);
									exchanged_number.setText(getResources().getString(
											R.string.mall_vip_gift_exchange_details_activity_v2_have)
											+ jsonObject.optString("ec")
											+ getResources().getString(
													R.string.mall_vip_gift_exchange_details_activity_v2_exchange_number));
									
									if(TjdycUtil.isTjdycByMid(MallVipGiftExchangeDetailsActivityV2.this)){
										exchanged_number.setVisibility(View.GONE);
									}
								}
								
								
								// A non-empty chtml replaces the plain info text with a rich view;
								// otherwise the plain c text shows only when it is non-empty.
								if(!TextUtils.isEmpty(jsonObject.optString("chtml"))){
									info.setVisibility(View.GONE);
									infoLin.setVisibility(View.VISIBLE);
									infoLin.addView(RichWebViewUtil.init(MallVipGiftExchangeDetailsActivityV2.this, jsonObject.optString("chtml")));
								}else{
									infoLin.setVisibility(View.GONE);
									if(!TextUtils.isEmpty(jsonObject.optString("c"))){
										info.setVisibility(View.VISIBLE);
										info.setText(jsonObject.optString("c"));
									}else{
										info.setVisibility(View.GONE);
									}
								}
								
								// The exchange note follows the same rule: dhtml gives a rich
								// view, otherwise the plain d text shows when it is non-empty.
								if(!TextUtils.isEmpty(jsonObject.optString("dhtml"))){
									exchange_note.setVisibility(View.GONE);
									exchangeNoteLin.setVisibility(View.VISIBLE);
									exchangeNoteLin.addView(RichWebViewUtil.init(MallVipGiftExchangeDetailsActivityV2.this, jsonObject.optString("dhtml")));
								}else{
									exchangeNoteLin.setVisibility(View.GONE);
									if(!TextUtils.isEmpty(jsonObject.optString("d"))){
										exchange_note.setVisibility(View.VISIBLE);
										exchange_note.setText(jsonObject.optString("d"));
									}else{
										exchange_note.setVisibility(View.GONE);
									}
								}
								
								
								shareStr = jsonObject.optString("sr");
								weixinStr = jsonObject.optString("wr");
								QQUrl = jsonObject.optString("au");
								url = jsonObject.optString("wu");

								// The image loads only for a URL that is non-empty and not the
								// text null; mid "61" uses the call without size arguments, others
								// load at 60 dp square, and any other URL gets the default head
								// image.
								if (imgURL != null && !"".equals(imgURL) && !"null".equals(imgURL)) {
									if(Common.getMid(MallVipGiftExchangeDetailsActivityV2.this).equals("61")){
										DownImage.getInstance(MallVipGiftExchangeDetailsActivityV2.this).singleDownloadImg(
												img, imgURL);
									}else{
										DownImage.getInstance(MallVipGiftExchangeDetailsActivityV2.this).singleDownloadImg(
												img, imgURL, Common.dip2px(MallVipGiftExchangeDetailsActivityV2.this, 60), Common.dip2px(
													MallVipGiftExchangeDetailsActivityV2.this, 60));
									}
								} else {
									img.setImageResource(R.drawable.ic_brinotra_head);
								}
								// The tag is set even for an empty URL, so the image click passes
								// whatever string came back.
								img.setTag(imgURL);
								// A reservable gift (isReserve 1) that is otherwise open for
								// exchange hides the button and puts a green need-order message in
								// the exchanged-count line; this runs after the ec block, so it
								// replaces that text.
								if (et == 1 && jsonObject.optInt("isReserve") == 1) {
									exchange_now.setVisibility(View.GONE);
									exchanged_number.setText(getResources().getString(
													R.string.mall_vip_gift_exchange_details_activity_v2_need_order));
									exchanged_number.setTextColor(getResources().getColor(R.color.green_text));
								}
								
							} else if (m == -2) {
								mLoadingView.setMessage(CheckCallback.getMessage(
										MallVipGiftExchangeDetailsActivityV2.this, jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the loading state is turned off, and the page
						// fields stay as they were.
						Common.println("error:" + error.getMessage());
						mLoadingView.setShowLoading(false);
					}
				});

	}

	/**
	 * Prompts for an ID number; confirming (type 1) with non-empty text sends it, while empty
	 * input or any other type does nothing.
	 */
	private void checkDocumentNumber() {
		LoadingDialog dialog = new LoadingDialog();
		dialog.alertEditDialogNoMessageCallback(
				MallVipGiftExchangeDetailsActivityV2.this,
				getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_input_info),
				getResources().getString(
						R.string.mall_vip_gift_exchange_details_activity_v2_input_id_number),
				getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_confirm),
				new EditCallbackListener() {
					@Override
					public void EditCallback(int type, MyEditText editText) {
						if (type == 1) {
							if (!TextUtils.isEmpty(editText.getText().toString())) {
								modifyDocumentNumber(editText.getText().toString());
							}
						}
					}
				});
	}

	/**
	 * 更新证件号
	 * 
	 * @param documentNumber 证件号码
	 */
	private void modifyDocumentNumber(String documentNumber) {
		// Sends the ID number as field c and records the card-info edit before the request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", documentNumber);// 证件号码
		Common.uploadBehavior(getApplicationContext(), UserActionEnum.MallCardInfoModify,
				getLocalClassName());
		WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).requestPost(Constant.UPDATE_CARDINFO, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(MallVipGiftExchangeDetailsActivityV2.this,
									jsonObject);
							if (m == 1) {
								SystemInfoUtil.closeBoard(MallVipGiftExchangeDetailsActivityV2.this);
								// After the ID number is saved, the points check starts on this
								// screen, and later taps go straight to the check.
								check();
								IdCardIsEmpty = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so IdCardIsEmpty stays true and the next exchange tap
					// prompts again.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Fetches the user's current points and picks the next dialog: not enough points, payment
	 * password or plain confirmation.
	 */
	private void check() {
		checkDialog = new LoadingDialog();
		// Cancelling the progress dialog closes it and drops every request tagged CHECK_VIP_BONUS,
		// so a late reply opens no dialog.
		checkDialog.progressDialogShowIsCancelable(MallVipGiftExchangeDetailsActivityV2.this, getResources()
				.getString(R.string.mall_vip_gift_exchange_details_activity_v2_exchanging), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkDialog.progressDialogClose();
				WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).cancelAllByTag(
						Constant.CHECK_VIP_BONUS);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// With the quantity box shown, the total is quantity times the per-item cost, for example
		// 3 × 200 gives "600"; with the box hidden, the total is bonus itself.
		if (mPlusMinusBox.getVisibility() == View.VISIBLE) {
			sumBonus = "" + Integer.parseInt(mPlusMinusBox.getEditTextValue()) * Integer.parseInt(bonus);
			map.put("p", sumBonus);
		} else {
			map.put("p", bonus);
			sumBonus = bonus;
		}
		// When Common.checkMall returns 97, type 21 is added to the request.
		if (Common.checkMall(this) == 97) {
			map.put("type", "21");
		}
		WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).requestPost(Constant.CHECK_VIP_BONUS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						try {
							// The progress dialog is closed before parsing, so it goes away for
							// every successful reply.
							checkDialog.progressDialogClose();
							JSONObject jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(MallVipGiftExchangeDetailsActivityV2.this,
									jsonObject);
							if (m == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								String pointStr = jsonObject.optString("p");
								// The balance p is passed through Common.decimalPlace with 2
								// before parsing; for example a total of 600 against a balance of
								// 450.0 opens the not-enough dialog with both values, and nothing
								// is sent.
								double point = Double.parseDouble(Common.decimalPlace(pointStr, 2));
								if (Double.parseDouble(sumBonus) > point) {
									// 积分不够
									LoadingDialog loadingDialog = new LoadingDialog();
									loadingDialog
											.alertDialog(
													MallVipGiftExchangeDetailsActivityV2.this,
													getResources()
															.getString(
																	R.string.mall_vip_gift_exchange_details_activity_v2_points_not_enough),
													getResources()
															.getString(
																	R.string.mall_vip_gift_exchange_details_activity_v2_current_points)
															+ point
															+ getResources()
																	.getString(
																			R.string.mall_vip_gift_exchange_details_activity_v2_exchange_points)
															+ sumBonus
															+ getResources()
																	.getString(
																			R.string.mall_vip_gift_exchange_details_activity_v2_point),
													getResources()
															.getString(
																	R.string.mall_vip_gift_exchange_details_activity_v2_confirm));
								} else {
									// cphp equal to 1 asks for the payment password: an empty
									// entry shows an error and keeps the dialog open, a filled one
									// stores pwd and starts the exchange, and any other button
									// just dismisses.
									if (jsonObject.optInt("cphp") == 1) {
										final LoadingDialog dialog = new LoadingDialog();
										dialog.alertEditDialogCallback(
												MallVipGiftExchangeDetailsActivityV2.this,
												getResources()
														.getString(
																R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
												sumBonus + getResources()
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
												false, true, false, new EditCallbackListener() {

													@Override
													public void EditCallback(int type, MyEditText editText) {
														if (type == 1) {
															if (TextUtils.isEmpty(editText.getText().toString())) {
																editText.setError(getResources()
																		.getString(
																				R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null));
																editText.requestFocus();
															} else {
																dialog.editDialogDismiss();
																pwd = editText.getText().toString();
																doExchanges();
															}
														} else {
															dialog.editDialogDismiss();
														}
													}
												});
									} else {
										// Without a password requirement, a confirm dialog shows
										// the total and the balance, and only type 1 starts the
										// exchange.
										LoadingDialog loadingDialog = new LoadingDialog();
										loadingDialog
												.alertDialogCallback(
														MallVipGiftExchangeDetailsActivityV2.this,
														getResources()
																.getString(
																		R.string.mall_vip_gift_exchange_details_activity_v2_comfrim_exchange),
														getResources()
																.getString(
																		R.string.mall_vip_gift_exchange_details_activity_v2_exchange_points)
																+ sumBonus
																+ getResources()
																		.getString(
																				R.string.mall_vip_gift_exchange_details_activity_v2_point_)
																+ getResources()
																		.getString(
																				R.string.mall_vip_gift_exchange_details_activity_v2_current_points)
																+ Common.decimalPlace("" + point),
														getResources()
																.getString(
																		R.string.mall_vip_gift_exchange_details_activity_v2_exchange),
														getResources()
																.getString(
																		R.string.mall_vip_gift_exchange_details_activity_v2_cancel),
														new CallbackListener() {
															@Override
															public void callback(int type) {
																if (type == 1) {// 确认
																	doExchanges();
																}

															}

														});
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// On error the tag is cancelled and the progress dialog closed; no message is
					// shown.
					@Override
					public void onErrorResponse(VolleyError error) {
						WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).cancelAllByTag(
								Constant.CHECK_VIP_BONUS);
						Common.println("error:" + error.getMessage());
						checkDialog.progressDialogClose();
					}
				});

	}

	/**
	 * Sends one exchange at a time: while isChanges is set, further calls return without doing
	 * anything.
	 */
	private void doExchanges() {
		if (!isChanges) {
			isChanges = true;
			dialog = new LoadingDialog();
			dialog.progressDialogShowIsCancelable(MallVipGiftExchangeDetailsActivityV2.this, getResources()
					.getString(R.string.mall_vip_gift_exchange_details_activity_v2_exchanging),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A user cancel drops requests tagged DO_EXCHANGE and clears the guard
							// so the exchange can be tried again.
							WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).cancelAllByTag(
									Constant.DO_EXCHANGE);
							dialog.progressDialogClose();
							isChanges = false;
						}
					});

			Map<String, String> map = new HashMap<String, String>();
			// The request carries gid and the per-item bonus, adds pwd only when one was entered,
			// and adds gc, the quantity, only when the box is shown.
			map.put("gid", gid);
			map.put("bonus", bonus);

			if (!TextUtils.isEmpty(pwd)) {
				map.put("pwd", pwd);
			}
			if (mPlusMinusBox.getVisibility() == View.VISIBLE) {
				map.put("gc", mPlusMinusBox.getEditTextValue());
			}

			Common.uploadBehavior(getApplicationContext(), UserActionEnum.MallCardGiftCouponAddBtn,
					getLocalClassName());
			WebAPI.getInstance(MallVipGiftExchangeDetailsActivityV2.this).requestPost(Constant.DO_EXCHANGE, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Closing the dialog and clearing the guard come first, so they happen
							// for every reply, even one that fails to parse.
							dialog.progressDialogClose();
							isChanges = false;
							Common.println("response:" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								int m = CheckCallback.checkHttpResult(
										MallVipGiftExchangeDetailsActivityV2.this, jsonObject);
								if (m == 1) {
									Toast.makeText(
											MallVipGiftExchangeDetailsActivityV2.this,
											getResources()
													.getString(
															R.string.mall_vip_gift_exchange_details_activity_v2_exchange_success),
											Toast.LENGTH_SHORT).show();
									// On success, any mid other than "61" opens the new coupon's
									// detail by gcid and keeps this screen; "61" opens the coupon
									// list and closes this screen.
									if(!Common.getMid(MallVipGiftExchangeDetailsActivityV2.this).equals("61")){
										Intent intent = new Intent(MallVipGiftExchangeDetailsActivityV2.this,
												com.garravio.brinotra.vipcard.MallVipGiftTicketDetailActivityV2.class);
										intent.putExtra("cid", jsonObject.optString("gcid"));
										startActivity(intent);
									}else{
										Intent intent = new Intent(MallVipGiftExchangeDetailsActivityV2.this,
												com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2.class);
										startActivity(intent);
										finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network errors only close the dialog and clear the guard, so the
							// user can tap exchange again.
							dialog.progressDialogClose();
							isChanges = false;
						}
					});
		}
	}
 

	@Override
	protected void onResume() {
		super.onResume();

	}
}
