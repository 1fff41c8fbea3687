/*
 * Shows one promotion's details for the "pid" taken from the launching intent, and lets the user
 * claim it. onCreate binds the views and click listeners and then posts the details request;
 * onRestart and the loading view's retry post the same request again. setDiscountDetails fills the
 * screen from the response and sets joinStatus, which onClick reads: 1 opens the user's coupon
 * details for tid, 0 calls joinPromotion, and -1 does nothing. joinPromotion sends pid and sid
 * from the loaded details. On success it stores the returned tid and opens the coupon details
 * itself.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialDetailsActivityV2 extends SNSActivity implements View.OnClickListener{
	
	private final int DISCOUNT_DETAILS = 1;
	private final int DOWN_IMG = 2;
	private final int JOIN_DISCOUNT = 3;
	public int pid;
	/**
	 * Starting at -1 means a tap on the join button does nothing until details have loaded.
	 */
	public int joinStatus = -1;
	private LinearLayout back;
	private LinearLayout share;
	public TextView discountName;// 折扣名称
	public TextView discountInfo;// 折扣信息
	public TextView number;// 优惠剩余数量
	public TextView shopName;// 店铺名
	public TextView time;// 有效时间
	public TextView btnJoin;// 参与按钮
	public TextView explanationInfo;// 使用说明
	public TextView explanationTitle;
	private Drawable drawable_2;
	public TextView text;
	/**
	 * Both stay 0 until setDiscountDetails reads them from the response. joinPromotion can later
	 * overwrite tid.
	 */
	public int tid=0;
	public int sid=0;
	private LoadingDialog mDialog;
	private String sina;
	public LoadingView mLoadingView;
	private String shareUrl;
	private String weixin;
	private String QQUrl;
	public ImageView img;
	private LinearLayout webviewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_details_v2);
		// Defaults to 0 when the intent carries no "pid".
		pid = getIntent().getIntExtra("pid", 0);
		getViews();
		setOnClickListener();
		getDiscountDetails();
	}

	@Override
	protected void onRestart() {
		// Fetches again each time the activity comes back from the stopped state, so the counts
		// and button state are rebuilt from fresh server data.
		getDiscountDetails();
		super.onRestart();
	}

	protected void getViews() {
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		shopName = (TextView) findViewById(R.id.shop_name);
		time = (TextView) findViewById(R.id.time);
		discountName = (TextView) findViewById(R.id.discount_name);
		discountInfo = (TextView) findViewById(R.id.discount_info);
		number = (TextView) findViewById(R.id.number);
		btnJoin = (TextView) findViewById(R.id.join);
		explanationInfo = (TextView) findViewById(R.id.explanation_info);
		explanationTitle = (TextView) findViewById(R.id.explanation_title);
		img = (ImageView) findViewById(R.id.img);
		back = (LinearLayout) findViewById(R.id.new_back);
		share = (LinearLayout) findViewById(R.id.new_share);
		share.setVisibility(View.VISIBLE);
		text = (TextView) findViewById(R.id.text);
		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDiscountDetails();
			}
		});
	}

	private void setOnClickListener() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	/**
	 * The top-level fields j, rj, v, tid and sid sit beside a nested object "d" that holds
	 * everything else. jo is used without a null check, so "d" must be present as an object.
	 */
	public void setDiscountDetails(JSONObject jsonObject) {
		int j = jsonObject.optInt("j");
		int rj = jsonObject.optInt("rj");
		int v = jsonObject.optInt("v");
		tid = jsonObject.optInt("tid");
		JSONObject jo = jsonObject.optJSONObject("d");
		sid = jsonObject.optInt("sid");
		int ie = jo.optInt("ie");// 优惠是否过期
		int at = jo.optInt("at");// 是否仅限会员领取
		int ra = jo.optInt("ra");
		int cl = jo.optInt("cl");// 优惠券发放张数
		int jc = jo.optInt("jc");
		sina = jo.optString("sr");
		shareUrl = jo.optString("wu");
		weixin = jo.optString("wr");
		QQUrl = jo.optString("au");
		int he = jo.optInt("he");
		text.setText(jo.optString("sn"));
		shopName.setText(jo.optString("sn") + "(" + jo.optString("mn") + ")");
		discountName.setText(jo.optString("n"));
		// detailTitle and upload() come from the superclass. The title is set and uploaded only
		// while it is still empty, so later refreshes don't upload it again.
		if (TextUtils.isEmpty(detailTitle)) {
			detailTitle = jo.optString("n");
			upload();
		}
		String st = jo.optString("st");
		String et = jo.optString("et");
		time.setText(getResources().getString(R.string.preferential_details_activity_v2_validity_peried) + Common.formatDateTime(st, "yyyy/MM/dd") + "~"
				+ Common.formatDateTime(et, "yyyy/MM/dd"));

		if (TextUtils.isEmpty(jo.optString("c")))
			discountInfo.setVisibility(View.GONE);
		else
			discountInfo.setText(jo.optString("c"));
		if(jc==0)
			number.setVisibility(View.GONE);
		// A cl of -1 shows only the claimed count. Otherwise the remainder is cl - jc, clamped at
		// 0: cl 100 and jc 30 show 70 left, while cl 10 and jc 12 show 0.
		if (cl == -1) {
			number.setText(getResources().getString(R.string.preferential_details_activity_v2_already) + jc + getResources().getString(R.string.preferential_details_activity_v2_received_count));
		} else {
			int left = cl - jc;
			if (left < 0)
				left = 0;
			number.setText(getResources().getString(R.string.preferential_details_activity_v2_already) + jc + getResources().getString(R.string.preferential_details_activity_v2_received_count_v2) + getResources().getString(R.string.preferential_details_activity_v2_left) + left
					+ getResources().getString(R.string.preferential_details_activity_v2_coupon_unit));
		}
		
		// The tag keeps the image URL for the download at the end of this method and for the
		// full-screen viewer on tap.
		img.setTag(jo.optString("p"));
		// The section shows when either "d" or "chtml" has text. An empty or literal "null" chtml
		// falls back to the plain "d" text. Otherwise old views are removed first, so a refresh
		// replaces the rich view instead of stacking a second one.
		if (!TextUtils.isEmpty(jo.optString("d"))|| !TextUtils.isEmpty(jo.optString("chtml"))) {
			if(TextUtils.isEmpty(jo.optString("chtml"))||jo.optString("chtml").equals("null")){
				webviewLayout.setVisibility(View.GONE);
				explanationInfo.setVisibility(View.VISIBLE);
				explanationInfo.setText(jo.optString("d"));
			}else{
				webviewLayout.removeAllViews();
				explanationInfo.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.VISIBLE);
				String html = jo.optString("chtml");
				if(TextUtils.isEmpty(jo.optString("chtml"))){
					webviewLayout.setVisibility(View.GONE);
					explanationInfo.setVisibility(View.VISIBLE);
				}else{
					webviewLayout.removeAllViews();
					webviewLayout.setVisibility(View.VISIBLE);
					explanationInfo.setVisibility(View.GONE);
					webviewLayout.addView(RichWebViewUtil.init(this,html));
				}
			}
		} else {
			explanationTitle.setVisibility(View.GONE);
			explanationInfo.setVisibility(View.GONE);
			webviewLayout.setVisibility(View.GONE);
		}
		// The button state is settled in order, and later checks override earlier ones. First j==1
		// gives "received" (1), unless ra and rj are both 1, which gives "receive" (0). If j is
		// not 1, a sold-out check, then the member-only check (at 2 or 3 with v 0), then a default
		// of 0 apply. Finally the not-started, visibility and expired checks run. For example, j
		// 0, at 1 and ie 1 first gives 0 and ends at -1 as expired.
		if (j == 1) {
			if(ra==1){
				if(rj==1){
					btnJoin.setText(R.string.preferential_details_activity_v2_immediately_receive);
					joinStatus = 0;
				}else{
					btnJoin.setText(R.string.preferential_details_activity_v2_received);
					btnJoin.setBackgroundResource(R.drawable.gray_radius);
					joinStatus = 1;
				}
			}else{
				btnJoin.setText(R.string.preferential_details_activity_v2_received);
				btnJoin.setBackgroundResource(R.drawable.gray_radius);
				joinStatus = 1;
			}
		} else {
			if (cl == jc) {
				btnJoin.setEnabled(false);
				btnJoin.setBackgroundResource(R.drawable.gray_radius);
				btnJoin.setText(R.string.preferential_details_activity_v2_coupon_out);
				joinStatus = -1;
			} else if (at == 2||at==3) {
				if(v==0){
					btnJoin.setEnabled(false);
					btnJoin.setBackgroundResource(R.drawable.gray_radius);
					btnJoin.setText(R.string.preferential_details_activity_v2_vip_receive_only);
					joinStatus = -1;
				}else{
					btnJoin.setText(R.string.preferential_details_activity_v2_immediately_receive);
					joinStatus = 0;
				}
			}else {
				btnJoin.setText(R.string.preferential_details_activity_v2_immediately_receive);
				joinStatus = 0;
			}
		}
		// A negative result from Common.checkTime on the start time overrides any earlier state
		// with "about to begin" and -1.
		if(Common.checkTime(st)<0){
			btnJoin.setEnabled(false);
			btnJoin.setBackgroundResource(R.drawable.gray_radius);
			btnJoin.setText(R.string.preferential_details_activity_v2_about_to_begin);
			joinStatus = -1;
		}
		// This runs after the jc check above, so when he is nonzero the count becomes visible
		// again even if jc was 0.
		if(he==0){
			btnJoin.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
		}else{
			btnJoin.setVisibility(View.VISIBLE);
			number.setVisibility(View.VISIBLE);
		}
		// The expired check comes last, so it wins over every earlier state.
		if (ie == 1) {
			btnJoin.setEnabled(false);
			btnJoin.setBackgroundResource(R.drawable.gray_radius);
			btnJoin.setText(R.string.preferential_details_activity_v2_expired);
			joinStatus = -1;
		}
		downLoadImg(img.getTag().toString());
	}

	/**
	 * Skips a null URL and rewrites it with getURLpng2jpg before downloading at Common.getWidth.
	 */
	protected void downLoadImg(String imgURL, int width, int height) {
		if (imgURL != null) {
			imgURL = DownImage.getInstance(this).getURLpng2jpg(imgURL);
			DownImage.getInstance(this).singleDownloadImgFullByWidth(imgURL, Common.getWidth(this), new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					if (bitmap != null) {
						int displayWidth = Common.getWidth(PreferentialDetailsActivityV2.this);
						int imgWidth = bitmap.getWidth();
						int imgHight = bitmap.getHeight();
						
						// A bitmap narrower than the display width goes through getDiaplayImg with
						// the display width. A wider one is shown as delivered.
						if (imgWidth < displayWidth) {
							Bitmap resizeBmp = DownImage.getInstance(PreferentialDetailsActivityV2.this).getDiaplayImg(bitmap, displayWidth, imgWidth, imgHight);
							img.setImageBitmap(resizeBmp);
						} else
							img.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * Unlike the other overload, this passes the URL on as given, with no null check and no
	 * png-to-jpg rewrite. setDiscountDetails calls this version.
	 */
	protected void downLoadImg(String imgURL) {
		DownImage.getInstance(this).singleDownloadImgFullByWidth(imgURL, Common.getWidth(this), new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					int displayWidth = Common.getWidth(PreferentialDetailsActivityV2.this);
					int imgWidth = bitmap.getWidth();
					int imgHight = bitmap.getHeight();
					// Logs the downloaded and resized dimensions.
					Common.println("imgWidth:" + bitmap.getWidth());
					Common.println("imgHight:" + bitmap.getHeight());
					if (imgWidth < displayWidth) {
						Bitmap resizeBmp = DownImage.getInstance(PreferentialDetailsActivityV2.this).getDiaplayImg(bitmap, displayWidth, imgWidth, imgHight);
						Common.println("width:" + resizeBmp.getWidth());
						Common.println("Hight:" + resizeBmp.getHeight());
						img.setImageBitmap(resizeBmp);
					} else
						img.setImageBitmap(bitmap);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionShared, getLocalClassName());
			shareSNS(SNSUtil.FunctionEnum.preferential, "" + pid, discountName.getText().toString());
		} else if (v.getId() == R.id.join) {
			if (joinStatus == 1) {
				Intent intent = new Intent(this, MyPreferentialDetailsActivityV2.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
			}else if(joinStatus == 0){
				if(UserUtil.isLogin(this)){
					joinPromotion();
				}
			}
		} else if (v.getId() == R.id.img) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShowBigPicAdd, getLocalClassName());
			// Opens the viewer with the URL stored in the image's tag by setDiscountDetails.
			DownImage.getInstance(this).viewPhotos(img.getTag().toString());
		}
	}

	/**
	 * Shows the loading view and posts pid. When CheckCallback.checkHttpResult returns 1, the
	 * loading view is hidden and the screen is filled. A result of -1 stops the spinner, and -2
	 * shows the server message; other results change nothing. A JSON parse failure is only logged
	 * and leaves the loading view as it was.
	 */
	private void getDiscountDetails() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", String.valueOf(pid));
		WebAPI.getInstance(this).requestPost(Constant.DISCOUNT_DETAILS,
				map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(
									PreferentialDetailsActivityV2.this,
									jsonObject);
							if (m == 1) {
								mLoadingView.setVisibility(View.GONE);
								setDiscountDetails(jsonObject);
							} else if (m == -1) {
								mLoadingView.setShowLoading(false);
							} else if (m == -2) {
								mLoadingView
										.setMessage(CheckCallback
												.getMessage(
														PreferentialDetailsActivityV2.this,
														jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
						// Stopping the spinner lets the retry listener set in getViews fetch
						// again.
						mLoadingView.setShowLoading(false);
					}
				});
	}
	
	/**
	 * The button is disabled before the request, so more taps can't send a second join while one
	 * is pending. The request carries pid, a fixed "c" of 1 and the sid from the loaded details.
	 */
	public void joinPromotion() {
		btnJoin.setBackgroundResource(R.drawable.btn_grey);
		btnJoin.setEnabled(false);
		mDialog = new LoadingDialog();
		
		mDialog.progressDialogShow(this, getResources().getString(R.string.preferential_details_activity_v2_processing));
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionCouponAdd, getLocalClassName());
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		map.put("c", 1 + "");
		map.put("sid", sid + "");
		WebAPI.getInstance(this).requestPost(Constant.JOINPROMOTIONV2, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The dialog closes before parsing, so it also closes when the response can't
					// be parsed.
					mDialog.progressDialogClose();
					JSONObject joinResult = new JSONObject(response);
					// getInt throws when "m" or "tid" is missing. The catch below only logs it,
					// and the button keeps the state it had at that point.
					if (joinResult.getInt("m") == 1) {
						btnJoin.setEnabled(true);
						tid = joinResult.getInt("tid");
						btnJoin.setText(R.string.preferential_details_activity_v2_received);
						btnJoin.setBackgroundResource(R.drawable.gray_radius);
						joinStatus = 1;
						Intent intent = new Intent(PreferentialDetailsActivityV2.this,MyPreferentialDetailsActivityV2.class);
						intent.putExtra("tid", tid);
						startActivity(intent);
					} else {
						// On a refused join the button goes back to "receive" with status 0, so
						// the user can try again.
						btnJoin.setBackgroundResource(R.drawable.button_radius);
						btnJoin.setText(R.string.preferential_details_activity_v2_immediately_receive);
						joinStatus = 0;
						btnJoin.setEnabled(true);
						Toast.makeText(PreferentialDetailsActivityV2.this, getResources().getString(R.string.preferential_details_activity_v2_receive_failed), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A network error is logged, the dialog is closed and the button is enabled again.
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:" + error.getMessage());
				mDialog.progressDialogClose();
				btnJoin.setBackgroundResource(R.drawable.button_radius);
				btnJoin.setEnabled(true);
			}
		});
	}
}
