/*
 * Shows the details of one coupon. onCreate reads tid, binds the views and calls getMyCouponsInfo,
 * whose response fills in the text, the QR code, the status badge and the share values. The same
 * response starts a background download of the coupon image, which is handed back to the main
 * thread through mHandler. When the response carries surl, a link appears whose click runs
 * wfjAuth, which posts to WFJ_AUTH and opens the returned url in NewWebViewActivity. Tapping the
 * failed state of LoadingView sends the details request again.
 */
package com.garravio.brinotra.user.preferential;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的优惠券详情 */
public class MyPreferentialDetailsActivityV2 extends SNSActivity implements
		View.OnClickListener {
	private TextView shopName;
	private TextView couponsName;
	private TextView couponsInfo;
	private TextView time;
	private TextView explanationInfo;
	private TextView explanationUrl;
	private TextView qrText;
	private TextView txtTitle;
	private ImageView img;
	private ImageView right;
	private ImageView qr;
	private LinearLayout back;
	private LinearLayout share;
	private LoadingView mLoadingView;
	private String downUrl;
	/**
	 * Written by the download thread and read on the main thread only after the DOWN_IMG message
	 * arrives.
	 */
	private Drawable drawable_2;

	private final int GET_DETAILS = 1;
	/**
	 * The message code that downLoadImg posts once the image drawable is ready.
	 */
	private final int DOWN_IMG = 2;

	private int tid = 0;
	/**
	 * Filled from the details response and used as the share id; it stays empty until a successful
	 * response.
	 */
	private String pid = "";
	LoadingDialog dialog;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can update img.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_IMG:
				img.setImageDrawable(drawable_2);
				break;
			default:
				break;

			}
		}

	};

	/** 请求授权后打开网页 */
	public void wfjAuth() {
		// A new dialog is created on each call, and both the success and the error callback close
		// it.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(MyPreferentialDetailsActivityV2.this);
		Map<String, String> map = new HashMap<String, String>();
		// Sends the stored user password under key p.
		map.put("p", UserData.getUserPwd(this));
		WebAPI.getInstance(this).requestPost(Constant.WFJ_AUTH, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						dialog.progressDialogClose();
						try {
							JSONObject jsonObject = new JSONObject(response);
							int m = jsonObject.optInt("m");
							// Only m == 1 opens the web page; any other value, or a parse error,
							// just closes the dialog.
							if (m == 1) {
								Intent intent = new Intent(
										MyPreferentialDetailsActivityV2.this,
										NewWebViewActivity.class);
								intent.putExtra(
										"title",
										getResources()
												.getString(
														R.string.my_preferential_details_activity_v2_wfj_title));
								intent.putExtra("url",
										jsonObject.optString("url"));
								intent.putExtra("preActivity",
										getLocalClassName());
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogClose();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_preferential_details_activity_v2);
		// Defaults to -1 when the intent has no tid, and is then sent as the string "-1".
		tid = getIntent().getIntExtra("tid", -1);
		Common.println("tid::::::::::::::::" + tid);
		getViews();
		// Runs after getViews, because the listeners are attached to fields that getViews assigns.
		setOnClickListener();
		getMyCouponsInfo();
	}

	private void getViews() {
		back = (LinearLayout) findViewById(R.id.new_back);
		share = (LinearLayout) findViewById(R.id.new_share);
		share.setVisibility(View.VISIBLE);
		shopName = (TextView) findViewById(R.id.shop_name);
		couponsName = (TextView) findViewById(R.id.coupons_name);
		couponsInfo = (TextView) findViewById(R.id.info);
		time = (TextView) findViewById(R.id.time);
		explanationInfo = (TextView) findViewById(R.id.explanation_info);
		explanationUrl = (TextView) findViewById(R.id.explanation_url);
		qrText = (TextView) findViewById(R.id.qr_text);
		txtTitle = (TextView) findViewById(R.id.text);
		txtTitle.setText(R.string.my_preferential_details_activity_v2_title);

		img = (ImageView) findViewById(R.id.img);
		right = (ImageView) findViewById(R.id.right);
		qr = (ImageView) findViewById(R.id.qr);

		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failed state sends the details request again.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMyCouponsInfo();
			}
		});
	}

	private void setOnClickListener() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			Common.uploadBehavior(getApplicationContext(),
					UserActions.UserActionEnum.ProductDetailShared,
					getLocalClassName());
			// Before the details arrive, pid is empty and promotionStr is null.
			shareSNS(SNSUtil.FunctionEnum.preferential, "" + pid,promotionStr);
		} else if (v.getId() == R.id.img) {
			Common.uploadBehavior(getApplicationContext(),
					UserActions.UserActionEnum.ShowBigPicAdd,
					getLocalClassName());
			// The tag is the image value p, which is set only when the response had a non-empty p.
			DownImage.getInstance(this).viewPhotos(v.getTag());
		}
	}
	private int spd;
	private String promotionStr;
	protected void getMyCouponsInfo() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", "" + tid);
		WebAPI.getInstance(this).requestPost(Constant.MY_COUPONS_DETAILS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The loading view is hidden before parsing, so it is hidden for every
							// response, whatever its m.
							mLoadingView.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(
									MyPreferentialDetailsActivityV2.this,
									jsonObject);
							if (m == 1) {
								pid=jsonObject.optString("pid");
								// These top-level share values are read before jsonObject is
								// rebound to the nested d object below.
								sina=jsonObject.optString("sr");
								shareUrl=jsonObject.optString("wu");
								weixin=jsonObject.optString("wr");
								QQUrl=jsonObject.optString("au");
								// From here on, all keys are read from the nested d object.
								jsonObject = jsonObject.optJSONObject("d");
								// Shows the shop name with its mall name in brackets; for example,
								// sn "A" and mn "B" display as "A(B)".
								shopName.setText(jsonObject.optString("sn")+"("+jsonObject.optString("mn")+")");
								couponsName.setText(jsonObject.optString("d"));
								spd=jsonObject.optInt("spd");
								promotionStr=jsonObject.optString("n");
								// detailTitle is filled from n only while it is empty, and
								// upload() runs only at that moment.
								if (TextUtils.isEmpty(detailTitle)) {
									detailTitle = jsonObject.optString("n");
									upload();
								}
								couponsInfo.setText(jsonObject
										.optString("c"));
								explanationInfo.setText(jsonObject
										.optString("d"));
								//显示“立即使用优惠券”链接
								if(!jsonObject.isNull("surl")){
									// The link text is the url wrapped in underlined HTML, but a
									// click calls wfjAuth instead of opening surl directly.
									String surl = jsonObject.optString("surl");
									if(!TextUtils.isEmpty(surl)){
										Common.println("surl:::::::::::::::::::"+surl);
										explanationUrl.setText(Html.fromHtml(getResources().getString(R.string.my_preferential_details_activity_v2_use_ticket_now) + "<font color=\"#2626FF\"> <u>"+surl+"</u> </font>"));
										explanationUrl.setVisibility(View.VISIBLE);
										explanationUrl.setMovementMethod(LinkMovementMethod.getInstance());  
										explanationUrl.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												wfjAuth();
											}
										});
									}
								}
								// getString throws if v is missing, and the catch then skips every
								// field set after this point.
								qrText.setText(getResources()
										.getString(R.string.my_preferential_details_activity_v2_verification_code)
										+ Common.resolveString(4, jsonObject.getString("v")));
								// Any value other than 1 hides the QR view, but the code is still
								// generated at 200 by 200.
								boolean sv=jsonObject.optInt("sv") == 1?true:false;
								if(!sv){
									qr.setVisibility(View.GONE);
								}
								qr.setImageBitmap(new QRCode().create2DCode(
										jsonObject.optString("qrc"), 200, 200));
								String et = Common.formatDateTime(
										jsonObject.getString("et"),
										"yyyy/MM/dd HH:mm:ss");
								time.setText(getResources()
										.getString(R.string.my_preferential_details_activity_v2_validity)
										+ et);
								// st -1 shows the ic_use badge and st 0 shows ic_exp; any other
								// value leaves the right view as the layout defines it.
								int st = jsonObject.optInt("st");
								if (st == -1) {
									right.setImageResource(R.drawable.ic_use);
									right.setVisibility(View.VISIBLE);
								} else if (st == 0) {
									right.setImageResource(R.drawable.ic_exp);
									right.setVisibility(View.VISIBLE);
								}
								// optString returns an empty string when p is absent, so no image
								// is requested in that case.
								Object p = jsonObject.optString("p");
								if(!TextUtils.isEmpty(""+p)){
									img.setTag(p);
									// Asks for the image at 60 by 60, which downLoadImg passes to
									// Common.getFullImgURL.
									downLoadImg(p, 60, 60);
								}
							} else if (m == -1) {
								mLoadingView.setShowLoading(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
						// A network error also calls setShowLoading(false), and the retry listener
						// set in getViews stays attached.
						mLoadingView.setShowLoading(false);
					}
				});
	}
	private String shareUrl;
	private String sina;
	private String weixin;
	private String QQUrl;

	/**
	 * downUrl is a field that the worker thread reads, so it is set to the full sized URL before
	 * the thread starts.
	 */
	private void downLoadImg(Object imgURL, int width, int height) {
		if (imgURL != null) {
			downUrl = imgURL.toString();
			downUrl = Common.getFullImgURL(downUrl, width, height,1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The network fetch runs off the main thread; if it throws, no message is
						// sent and img keeps its current image.
						drawable_2 = ImageUtil.getDrawableFromUrl(downUrl);
						Message msg = new Message();
						msg.what = DOWN_IMG;
						mHandler.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}
}
