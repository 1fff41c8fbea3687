/*
 * Shows the details of one gift coupon, identified by the "cid" intent extra, and lets the user
 * redeem it with a password. onCreate binds the views, then getData posts the cid and fills the
 * image, name, points, dates, redemption text and QR code from the "d" object of the response.
 * getData also reads the redemption code into vcode and starts isSupportVertify, a separate
 * request whose answer shows or hides the password button. That button opens an EditDialog; its
 * confirm action calls vertifyPwd, which reuses the shared mEditDialog to show either a success
 * screen or an error screen that allows another try. After success, mHandler closes the dialog
 * from the UI thread.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.EditDialog;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own views, so onClick tells clicks apart by view id.
 */
public class MallVipGiftTicketDetailActivityV2 extends SNSActivity implements View.OnClickListener {

	private String cid;
	private Header mHeader;
	private ImageView qrImg;
	private ImageView img;
	private TextView name;
	private TextView qr;
	private TextView qrStatus;
	private TextView score;
	private TextView time;
	private TextView receiveTime;
	private TextView receive_info;
	private LinearLayout receive_info_lin;
	private TextView qr_note;
	private RelativeLayout goods_info;
	private String url;
	private String shareStr;
	private String QQUrl;
	private String weixinStr;
	private LoadingView mLoadingView;
	private String gid;
	private LinearLayout new_share;
	private TextView pwdVertifyBtn;
	private LoadingDialog mLoadingDialog;
	private EditDialog mEditDialog;
	/**
	 * Filled from the "v" field of the detail response and sent as "vcode" by vertifyPwd; stays
	 * empty until getData succeeds.
	 */
	private String vcode = "";
	/**
	 * Holds the last "ih" answer from isSupportVertify; true is the only value that shows the
	 * password button.
	 */
	private boolean ih = false;

	/**
	 * A no-argument Handler binds to the thread that creates it, which is the main thread while
	 * the activity is built. Any message, whatever its content, dismisses mEditDialog, so the
	 * background delay thread in vertifyPwd can close the dialog safely on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEditDialog.editDialogDismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_gift_ticket_details_v2);
		// If the extra is missing, cid is null and every request sends the text "null" as the cid,
		// because "" + null yields "null".
		cid = getIntent().getStringExtra("cid");
		// The views must be found before getData runs, because getData uses mLoadingView and the
		// result views straight away.
		getViews();
		getData();
		setOnCallbackListener();
	}

	private void getViews() {

		new_share = (LinearLayout) findViewById(R.id.new_share);
		new_share.setVisibility(View.VISIBLE);
		qrImg = (ImageView) findViewById(R.id.qr_img);
		img = (ImageView) findViewById(R.id.img);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setRightVisibility(View.GONE);
		name = (TextView) findViewById(R.id.name);
		qr = (TextView) findViewById(R.id.qr);
		qrStatus = (TextView) findViewById(R.id.qr_status);
		score = (TextView) findViewById(R.id.score);
		time = (TextView) findViewById(R.id.time);
		receiveTime = (TextView) findViewById(R.id.receive_time);
		receive_info = (TextView) findViewById(R.id.receive_info);
		receive_info_lin = (LinearLayout) findViewById(R.id.receive_info_lin);
		qr_note = (TextView) findViewById(R.id.qr_note);
		goods_info = (RelativeLayout) findViewById(R.id.goods_info);
		pwdVertifyBtn = (TextView) findViewById(R.id.password_vertify_btn);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failure state runs the whole detail request again.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	private void setOnCallbackListener() {
		name.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		goods_info.setOnClickListener(this);
		img.setOnClickListener(this);
		pwdVertifyBtn.setOnClickListener(this);
	}

	/**
	 * Shows the loading state, then posts the cid to the coupon-details endpoint. The response
	 * listener fills the views only when CheckCallback reports 1; otherwise it puts the server's
	 * message into the loading view.
	 */
	private void getData() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", "" + cid);
		WebAPI.getInstance(this).requestPost(Constant.COUPON_DETAILS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println(response);
				try {
					mLoadingView.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(MallVipGiftTicketDetailActivityV2.this, jsonObject) == 1) {
						// The response is parsed again, and from here on jsonObject is the inner
						// "d" object, not the envelope.
						jsonObject = new JSONObject(response).optJSONObject("d");
						gid = jsonObject.optString("gid");
						shareStr = jsonObject.optString("str");
						weixinStr = jsonObject.optString("wr");
						url = jsonObject.optString("wu");
						QQUrl = jsonObject.optString("au");
						String imgURL = jsonObject.optString("p");
						// Besides an empty value, the literal text "null" is treated as no image,
						// and the bundled placeholder is shown.
						if (imgURL == null || "".equals(imgURL) || "null".equals(imgURL)) {
							img.setImageResource(R.drawable.ic_brinotra_head);
						} else {
							img.setTag(imgURL);
							// When Common.getMid returns "61", the image loads straight into the
							// view. Otherwise it is requested with 75dp converted to pixels, and
							// the bitmap is set only if the listener receives one; on failure the
							// view keeps its current content.
							if (Common.getMid(MallVipGiftTicketDetailActivityV2.this).equals("61")) {
								DownImage.getInstance(MallVipGiftTicketDetailActivityV2.this).singleDownloadImg(img, imgURL);
							} else {
								DownImage.getInstance(MallVipGiftTicketDetailActivityV2.this).singleDownloadImgFullHeight(imgURL, Common.dip2px(MallVipGiftTicketDetailActivityV2.this, 75.0F), new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {

									}

									@Override
									public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
										if (arg0 != null && arg0.getBitmap() != null) {
											img.setImageBitmap(arg0.getBitmap());
										}
									}
								});
							}
						}
						// 口令核销
						vcode = jsonObject.optString("v");
						// This request runs on its own, so the password button can change
						// visibility after the rest of the page has been filled.
						isSupportVertify();
						name.setText(jsonObject.optString("n"));
						// detailTitle is set only while it is still empty, so upload() runs only
						// the first time a title is found.
						if (TextUtils.isEmpty(detailTitle)) {
							detailTitle = jsonObject.optString("n");
							upload();
						}
						mHeader.setHeaderText(R.string.mall_vip_gift_ticket_detail_activity_v2_tickets_detail);
						// Mall 185 shows a different unit string after the "b" value from all
						// other malls.
						if (Common.checkMall(MallVipGiftTicketDetailActivityV2.this) == 185) {
							score.setText(jsonObject.optString("b") + getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_xg));
						} else {
							score.setText(jsonObject.optString("b") + getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_points));
						}
						// getString throws a JSONException if "ct" is missing; the catch below
						// then leaves the remaining views unfilled.
						time.setText(Common.formatDateTime(jsonObject.getString("ct"), "yyyy-MM-dd HH:mm:ss"));

						// A non-empty "dh" value is rendered through RichWebViewUtil into a view
						// added to the container. If it is empty, the plain "d" field of the inner
						// object is shown instead, and the text is hidden when that is empty too.
						String dhString = jsonObject.optString("dh");
						if (TextUtils.isEmpty(dhString)) {
							receive_info_lin.setVisibility(View.GONE);
							if (TextUtils.isEmpty(jsonObject.optString("d"))) {
								receive_info.setVisibility(View.GONE);
							} else {
								receive_info.setVisibility(View.VISIBLE);
								receive_info.setText(jsonObject.optString("d"));
							}
						} else {
							receive_info_lin.setVisibility(View.VISIBLE);
							receive_info.setVisibility(View.GONE);
							receive_info_lin.addView(RichWebViewUtil.init(MallVipGiftTicketDetailActivityV2.this, dhString));
						}

						String ut = jsonObject.optString("ut");
						String st = jsonObject.optString("st");
						String et = jsonObject.optString("et");
						st = Common.formatDateTime(st, "yyyy-MM-dd");
						et = Common.formatDateTime(et, "yyyy-MM-dd");

						// An empty "ut" means the coupon has no use time. Then the code text shows
						// "vn", a colon and Common.resolveString(4, v). Otherwise the code text is
						// hidden, the status is shown and the note gives the use date as
						// yyyy/MM/dd. The QR image is drawn from "qrc" at 210 by 210 in both
						// cases.
						if (ut.equalsIgnoreCase("")) {
							qrImg.setImageBitmap(new QRCode().create2DCode(jsonObject.optString("qrc"), 210, 210));
							// getString makes "vn" required here; if it is missing, a
							// JSONException skips the rest of the success branch.
							qr.setText(jsonObject.getString("vn") + ":" + Common.resolveString(4, jsonObject.optString("v")));
						} else {
							qrImg.setImageBitmap(new QRCode().create2DCode(jsonObject.optString("qrc"), 210, 210));
							qrStatus.setVisibility(View.VISIBLE);
							qr.setVisibility(View.GONE);
							qr_note.setText(getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_use_time) + Common.formatDateTime(ut, "yyyy/MM/dd"));
						}

						receiveTime.setVisibility(View.GONE);
						// The tag is set again here, so onClick's viewPhotos gets this response's
						// URL, even the empty or "null" value when the placeholder is shown.
						img.setTag(imgURL);

					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(MallVipGiftTicketDetailActivityV2.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:" + error.getMessage());
				// Turns the loading display off; the listener set in getViews runs getData again
				// when the failure view is tapped.
				mLoadingView.setShowLoading(false);
			}
		});

	}

	/**
	 * 是否支持口令核销
	 */
	private void isSupportVertify() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", "" + cid);
		map.put("type", "6");
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_IS_SUPPORT_VERTIFY, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println("优惠券-是否支持口令核销：" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					if (CheckCallback.checkHttpResult(MallVipGiftTicketDetailActivityV2.this, jsonObject) == 1) {
						ih = jsonObject.optJSONObject("d").optBoolean("ih");
						if (ih) {
							pwdVertifyBtn.setVisibility(View.VISIBLE);
						} else {
							pwdVertifyBtn.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks whose view id matches none of these branches do nothing.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.GiftCouponShared, getLocalClassName());
			shareSNS(SNSUtil.FunctionEnum.gift, gid, name.getText().toString());
		} else if (v.getId() == R.id.img) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShowBigPicAdd, getLocalClassName());
			// Passes the tag set in getData, which is the image URL, to the photo viewer along
			// with the fixed "1/1".
			DownImage.getInstance(MallVipGiftTicketDetailActivityV2.this).viewPhotos(v.getTag(), "1/1");
		} else if (v.getId() == R.id.password_vertify_btn) {// 密码验证
			showDialog();
		}
	}

	/**
	 * 口令核销弹框
	 */
	private void showDialog() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("title", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_input_password_vertify));// 提示标题
			jo.put("hint", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_input_password));// 提示语
			jo.put("cancel", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_cancel));// 取消按钮文字
			jo.put("ok", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_validate));// 确定按钮文字
			jo.put("status", 1);// 1：输入口令界面 2：报错界面 3：核销成功界面
		} catch (JSONException e) {
			e.printStackTrace();
			Common.println("JSONException: " + e.getMessage());
		}
		mEditDialog = new EditDialog();
		mEditDialog.alertEditDialog(this, jo, new EditDialog.OnChooseListener() {

			@Override
			public void onChoose(int type, EditText mEditText) {
				// Type 1 is cancel and type 2 is confirm; any other type is ignored.
				if (type == 1) {
					mEditDialog.editDialogDismiss();
				} else if (type == 2) {
					// vertifyPwd only starts an asynchronous request, so the dialog is dismissed
					// right away and reopened by the response handler.
					vertifyPwd(mEditText.getText().toString());
					mEditDialog.editDialogDismiss();

				}
			}
		});
	}

	/**
	 * 口令核销
	 */
	private void vertifyPwd(String pwd) {
		mLoadingDialog = new LoadingDialog();
		mLoadingDialog.progressDialogShow(MallVipGiftTicketDetailActivityV2.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", "" + cid);
		map.put("type", "6");
		map.put("vcode", vcode);
		map.put("pwd", pwd);
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_PWD_VERTIFY, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				mLoadingDialog.progressDialogClose();
				Common.println("积分礼品券-口令核销：" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					if (CheckCallback.checkHttpResult(MallVipGiftTicketDetailActivityV2.this, jsonObject) == 1) {
						// 核销成功
						JSONObject jo = new JSONObject();
						try {
							jo.put("result", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_validate_success));// 核销结果信息
							jo.put("promt", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_refreshing));// 提示信息
							jo.put("close", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_close));// 取消按钮文字
							jo.put("status", 3);// 1：输入口令界面 2：报错界面 3：核销成功界面
						} catch (JSONException e) {
							e.printStackTrace();
							Common.println("JSONException: " + e.getMessage());
						}
						// Status 3 is the success screen and has no choose listener. The button is
						// hidden so the coupon cannot be submitted again, and a background thread
						// waits 2000 ms before messaging mHandler, which dismisses the dialog.
						mEditDialog.alertEditDialog(MallVipGiftTicketDetailActivityV2.this, jo, null);
						pwdVertifyBtn.setVisibility(View.GONE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									mHandler.sendEmptyMessage(0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						// 口令错误弹框
						JSONObject jo = new JSONObject();
						try {
							jo.put("title", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_input_password_vertify));// 提示标题
							jo.put("msg", jsonObject.optString("_e"));// 提示信息
							jo.put("hint", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_input_password));// 提示语
							jo.put("cancel", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_cancel));// 取消按钮文字
							jo.put("ok", getResources().getString(R.string.mall_vip_gift_ticket_detail_activity_v2_validate));// 确定按钮文字
							jo.put("status", 2);// 1：输入口令界面 2：报错界面 3：核销成功界面
						} catch (JSONException e) {
							e.printStackTrace();
							Common.println("JSONException: " + e.getMessage());
						}
						mEditDialog.alertEditDialog(MallVipGiftTicketDetailActivityV2.this, jo, new EditDialog.OnChooseListener() {

							@Override
							public void onChoose(int type, EditText mEditText) {
								if (type == 1) {
									mEditDialog.editDialogDismiss();
								} else if (type == 2) {
									vertifyPwd(mEditText.getText().toString());
									mEditDialog.editDialogDismiss();

								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				// The progress dialog is closed first in every case; the error text is logged and
				// shown as a toast only when an error object is present.
				mLoadingDialog.progressDialogClose();
				if (err != null) {
					Common.println("error: " + err.getMessage());
					Toast.makeText(MallVipGiftTicketDetailActivityV2.this, err.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Only delegates to the superclass; this activity does nothing extra with returned results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
