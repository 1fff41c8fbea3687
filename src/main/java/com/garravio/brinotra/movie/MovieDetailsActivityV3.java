/*
 * Shows one movie's details for a given shop and film, letting the user book, open the indoor map,
 * comment, like and share. onCreate reads the ids from the launching Intent, binds the views,
 * wires the click handlers and then calls getData. getData posts the ids and fills every section
 * from the JSON reply; it runs again on retry and after a comment screen returns. Clicks dispatch
 * through onClick by view id, and the like toggle and the booking flow report back to the caller
 * through setResult.
 */
package com.garravio.brinotra.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.shop.ShopVipCardActivity;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil.FunctionEnum;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.MallNavUtil;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影详情
 */
public class MovieDetailsActivityV3 extends SNSActivity implements OnClickListener {
	
	/**
	 * Result code that likeMovie passes to setResult after the server accepts a like or unlike.
	 */
	public static final int MOVIE_DETAILS = 5;

	private LinearLayout introductionLayout, commentLayout, commonLike,commentToList, webviewLayout, salesLayout;

	private TextView booking, director, starring, score, type, duration, release, language, floor, introduction;

	private TextView commentTxtScore, commentUsername, commentPostdate, commentContent, commentCount,commonLikeText;

	private RatingBar commentLevel;

	private ImageView commentPhoto, poster;

	private ImageButton comment, like, forward;

	/**
	 * Poster size in pixels, computed once in getPosterSize and reused when the poster image is
	 * downloaded.
	 */
	private float posterW = 0, posterH = 0;

	private String movieName, cinemaName, shopName, posterUrl, day, pr = "";

	/**
	 * hasLiked is the current like state. It is set from the server in getData and flipped locally
	 * by likeMovie.
	 */
	private boolean isBooking, hasLiked = false;

	/**
	 * Shop id and film id read from the launching Intent. Both default to -1 when the extra is
	 * absent, and both are sent with every request.
	 */
	private int sid, fid ;
	/** 楼层名 */
	private String fn;
	/** 地图楼层id **/
	private String floorId;
	
	//分享的链接
	private String shareUrl;
	//qq分享url
	private String QQUrl;
	/** 优惠券、团购、优惠 **/
	private String strCard, strGroup, strPromotion, sr, wr;

	/** 团购 与 优惠 **/
	private JSONArray arrPromotion, arrGroup;
	/**
	 * Shared scratch fields reused by every sale item and click listener in getCardAndPromotions,
	 * so each holds only the most recent value.
	 */
	private JSONObject model = null;
	private Intent intent = null;
	
	//简介
	private String mIntroduction,mIntroductionHTML;
	
	private Header mHeader;
	
	private Context mContext;
	
	/**
	 * Full-screen loading view that covers the page until getData's first response arrives.
	 */
	private LoadingView loadingpage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.movie_details_v3);
		sid = getIntent().getIntExtra("sid", -1);
		fid = getIntent().getIntExtra("fid", -1);
		day = getIntent().getStringExtra("day");
		pr = getIntent().getStringExtra("pr");
		Common.println("detail pr == " + pr);
		getViews();
		setListener();
		getData();
		
	}

	private void getViews() {
		mHeader=(Header) findViewById(R.id.header);
		introductionLayout = (LinearLayout) findViewById(R.id.introduction_layout);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		commonLike = (LinearLayout) findViewById(R.id.common_like);
		salesLayout = (LinearLayout) findViewById(R.id.sales_layout);
		commentPhoto = (ImageView) findViewById(R.id.comment_photo_v2);
		commentToList = (LinearLayout) findViewById(R.id.comment_tolist_v2);
		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		poster = (ImageView) findViewById(R.id.movie_img_head);
		commentUsername = (TextView) findViewById(R.id.comment_username_v2);
		commentPostdate = (TextView) findViewById(R.id.comment_postdate_v2);
		commentTxtScore = (TextView) findViewById(R.id.comment_txtscore_v2);
		commentContent = (TextView) findViewById(R.id.comment_content_v2);
		commentCount = (TextView) findViewById(R.id.comment_count_v2);
		commentLevel = (RatingBar) findViewById(R.id.comment_level);
		type = (TextView) findViewById(R.id.movie_type);
		duration = (TextView) findViewById(R.id.movie_duration);
		release = (TextView) findViewById(R.id.movie_release);
		director = (TextView) findViewById(R.id.movie_director);
		starring = (TextView) findViewById(R.id.movie_starring);
		language = (TextView) findViewById(R.id.movie_language);
		score = (TextView) findViewById(R.id.movie_score);
		booking = (TextView) findViewById(R.id.movie_booking);
		floor = (TextView) findViewById(R.id.movie_floor);
		introduction = (TextView) findViewById(R.id.movie_introduction);
		commonLikeText = (TextView) findViewById(R.id.common_like_text);
		comment = (ImageButton) findViewById(R.id.movie_comment);
		like = (ImageButton) findViewById(R.id.movie_like);
		forward = (ImageButton) findViewById(R.id.movie_forward);
		loadingpage = (LoadingView) findViewById(R.id.loadingpage);
		// Lets the user retry the detail request from the load-failure state.
		loadingpage.setOnLoadFailClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// Needs poster to be bound already, so it runs last in this method.
		getPosterSize();
	}

	private void setListener() {
		mHeader.setLeftClickListener(this);
		poster.setOnClickListener(this);
		booking.setOnClickListener(this);
		floor.setOnClickListener(this);
		comment.setOnClickListener(this);
		like.setOnClickListener(this);
		forward.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
	}
	
	/**
	 * Opens a new MallConfigDB on every call and reads the current config.
	 */
	private MallConfig getMallConfig(){
		MallConfigDB db = new MallConfigDB(this);
		return db.getMallConfig();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Views without a matching branch do nothing.
		final int ID = v.getId();
		if (ID == R.id.new_back) {
			finish();
		} else if(ID == R.id.movie_img_head){
			Common.uploadBehavior(getApplicationContext(), UserActionEnum.ShowBigPicAdd, getLocalClassName());
			//查看海报大图
			DownImage.getInstance(this).viewPhotos(posterUrl);
		}else if (ID == R.id.movie_booking) {
			// Booking, commenting, liking and sharing all run only when UserUtil.isLogin returns
			// true.
			if (UserUtil.isLogin(this)) {
				Intent intent = new Intent(this, MovieSubprimeListMainActivity.class);
				// Packs the film, shop, cinema, day and booking flag into one JSON string passed
				// as the "data" extra. pr is added only when non-empty. If JSON building throws,
				// the activity still starts without the extra.
				JSONObject json = new JSONObject();
				try {
					json.put("name", movieName);
					json.put("fid", fid);
					json.put("sid", sid);
					json.put("cinemaName", cinemaName);
					json.put("day", day);
					json.put("isBooking", isBooking);
					if(!TextUtils.isEmpty(pr)){
						json.put("pr", pr);
					}
					String jStr = json.toString();
					intent.putExtra("data", jStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses CLOSE_ALL as the request code so onActivityResult can pass the close signal
				// up to this screen's caller.
				startActivityForResult(intent,MovieListActivityV3.CLOSE_ALL);
			}
		}else if(ID==R.id.movie_floor) {
			// 地图,跳转到室内地图, //如果没有室内地图或者路径规划就提示用户
			new MallNavUtil().getMallNav(this, new MallNavUtil.MallNavListener() {
				@Override
				public void getResult(int NAVSTATE) {
					// A nav state of 1 opens the map path. Any other value only shows a toast
					// saying indoor location is not provided.
					if (NAVSTATE == 1) {
						// When the mall config marks the map as pending, a placeholder screen
						// opens instead of the map.
						if(getMallConfig().isMapWait()){
							Intent intent=new Intent(MovieDetailsActivityV3.this, LookingForwardActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(MovieDetailsActivityV3.this, MapActivity.class);
							intent.putExtra("sid", sid);
							intent.putExtra("floorname", fn);
							intent.putExtra("floor", floorId);
							intent.putExtra("strShopName", shopName);
							startActivity(intent);
						}
					} else {
						Toast.makeText(MovieDetailsActivityV3.this, getResources().getString(R.string.movie_list_activity_v3_not_provide_indoor_location), Toast.LENGTH_LONG).show();
					}
				}
			});
		} else if (ID == R.id.movie_comment) {
			if (UserUtil.isLogin(this)) {
				Intent intent = new Intent(this, CommentActivityV2.class);
				intent.putExtra("sid", sid);
				intent.putExtra("fid", fid);
				intent.putExtra("shopName", movieName);
				// Both comment screens receive tag 2 and request code 10000, which makes
				// onActivityResult reload the details.
				intent.putExtra("tag", 2);
				startActivityForResult(intent,10000);
			}
		} else if (ID == R.id.comment_layout) {
			Intent intent = new Intent(this, CommentFallActivity.class);
			// The film id is sent under the key "rid" here, not "fid".
			intent.putExtra("rid", fid);
			intent.putExtra("tag", 2);
			intent.putExtra("shopName", movieName);
			startActivityForResult(intent,10000);
		} else if (ID == R.id.movie_like) {
			if (UserUtil.isLogin(this)) {
				Common.uploadBehavior(getApplicationContext(), UserActionEnum.MovieLike, getLocalClassName());
				likeMovie();
			}
		} else if (ID == R.id.movie_forward) {
			if (UserUtil.isLogin(this)) {
				Common.uploadBehavior(getApplicationContext(), UserActionEnum.MovieShared, getLocalClassName());
				// The ids are converted to strings for shareSNS.
				shareSNS(FunctionEnum.movie, fid + "", sid + "",movieName);
			}
		}
	}
	/**
	 * 计算电影图片的尺寸
	 */
	private void getPosterSize() {
		// Width is the screen width divided by 3.5, and height keeps a 180:270 ratio. For example,
		// a 1080 px wide screen gives posterW ≈ 308.57 and posterH ≈ 462.86, set as 308 × 462 px.
		float fourthDisplay = 3.5f;
		float mPWidth = 180f, mPHeight = 270f;
		posterW = Common.getWidth(this) / fourthDisplay;
		posterH = posterW * mPHeight / mPWidth;
		poster.setLayoutParams(new LayoutParams((int) posterW, (int) posterH));
	}

	/**
	 * 获取电影详情
	 */
	private void getData() {
		// Shows the spinner at the start of each call, including retries and reloads.
		loadingpage.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("fid", fid + "");
		WebAPI.getInstance(this).requestPost(Constant.GET_MOVIE_DETAILSV2, map, new Listener<String>() {
			@Override
			public void onResponse(String json) {
				// Hides the loading view on any reply, whether it succeeded or not.
				loadingpage.setVisibility(View.GONE);
				try {
					JSONObject js = new JSONObject(json);
					// A check result of 1 means success. Any other value shows the server message
					// in the loading view.
					int m = CheckCallback.checkHttpResult(MovieDetailsActivityV3.this, js);
					if (m == 1) {
						// getString throws if "l" is missing, so the catch below skips filling the
						// whole page. Only the exact string "true" counts as liked.
						hasLiked = js.getString("l").equals("true");
						if (hasLiked) {
							like.setImageResource(R.drawable.ic_bottom_like_pressed);
						} else {
							like.setImageResource(R.drawable.btn_like_style);
						}
						sr = js.optString("sr");
						wr = js.optString("wr");
						shareUrl = js.optString("wu");
						QQUrl = js.optString("au");
						//判断购买按钮的文字
						isBooking = js.optBoolean("ib");
						// The "ib" flag picks the button label (choose seat and pay, or just view)
						// and is also passed into the booking payload.
						if(isBooking){
							booking.setText(getResources().getString(R.string.movie_list_activity_v3_choose_seat_pay_ticket));
						}else{
							booking.setText(getResources().getString(R.string.movie_list_activity_v3_look_movie));
						}
						// "ds" holds the cinema name, floor name and map floor id. The floor label
						// joins cinema name, floor name and a suffix string.
						JSONObject floorJSON = js.optJSONObject("ds");
						cinemaName = floorJSON.optString("n");
						// The cinema name doubles as the shop name passed to MapActivity.
						shopName = cinemaName;
						fn = floorJSON.optString("fn");
						floorId = floorJSON.optString("fid");
						String mFloor=cinemaName+fn+getResources().getString(R.string.movie_list_activity_v3_build);
						floor.setText(mFloor);
						JSONObject posterJSON = js.optJSONObject("dm");
						movieName = posterJSON.optString("n");
						// detailTitle is set and upload() called only while detailTitle is empty,
						// so reloads after commenting do not repeat it.
						if(TextUtils.isEmpty(detailTitle)){
							detailTitle = posterJSON.optString("n");
							upload();
						}
						String mType = posterJSON.optString("t");
						String mDuration = posterJSON.optString("mm");
						String mRelease = posterJSON.optString("pr");
						String mDirector = posterJSON.optString("d");
						String mStar = posterJSON.optString("a");
						String mScore = posterJSON.optString("s");
						String mLanguage = posterJSON.optString("l");
						String mCount = posterJSON.optString("c");
						posterUrl = posterJSON.optString("p");
						mIntroduction = posterJSON.optString("md");
						mIntroductionHTML = posterJSON.optString("hmd");
						Spanned scoreText = Common.getScore(mScore, getResources().getColor(R.color.red_text), 14, 10);
						mHeader.setHeaderText(movieName);
						score.setText(scoreText);
						director.setText(mDirector);
						starring.setText(mStar);
						type.setText(mType);
						duration.setText(mDuration + getResources().getString(R.string.movie_list_activity_v3_minutes));
						release.setText(mRelease);
						language.setText(mLanguage);
						// The whole introduction section is hidden only when both the plain and
						// the HTML text are empty.
						if (mIntroduction.equals("") && TextUtils.isEmpty(mIntroductionHTML)) {
							introductionLayout.setVisibility(View.GONE);
						}
						introduction.setLineSpacing(1.5f, 1.5f);
						// HTML text takes priority and is shown in a web view instead of the
						// TextView. removeAllViews keeps repeated reloads from stacking several
						// web views.
						if(!TextUtils.isEmpty(mIntroductionHTML) ){
							introduction.setVisibility(View.GONE);
							webviewLayout.setVisibility(View.VISIBLE);
							webviewLayout.removeAllViews();
							webviewLayout.addView(RichWebViewUtil.init(MovieDetailsActivityV3.this, mIntroductionHTML));
						}else if(!TextUtils.isEmpty(mIntroduction)){
							introduction.setText(mIntroduction);
						}
						//加载海报，缓存图片
						DownImage.getInstance(MovieDetailsActivityV3.this).singleDownloadImg(poster, posterUrl, (int) posterW, (int) posterH);
						// 评论
						JSONObject commentJSON = js.optJSONObject("dc");
						Common.println(":::::::::::::::::::::::::::::::::::commentJSON" + commentJSON);
						// "dc" counts as empty when absent, when it serializes to "null" or "{}",
						// or when it serializes to an empty string. In those cases the comment
						// block is hidden.
						if (commentJSON == null || TextUtils.isEmpty(commentJSON.toString()) || commentJSON.toString().equals("null") || commentJSON.toString().equals("{}")) {
							commentLayout.setVisibility(View.GONE);
						} else {
							commentLayout.setVisibility(View.VISIBLE);
							commentUsername.setText(commentJSON.getString("nn"));
							// The rating bar is hidden when "s" is empty. Otherwise "s" is halved
							// into stars, so an "s" of "8" shows 4.0 stars.
							if (commentJSON.getString("s") == null || commentJSON.getString("s").equals("")) {
								commentLevel.setVisibility(View.INVISIBLE);
							} else {
								commentLevel.setRating(Float.parseFloat(commentJSON.getString("s")) / 2);
								commentLevel.setVisibility(View.VISIBLE);
							}
							// The comment time is shown as a date only, in yyyy-MM-dd form.
							commentPostdate.setText(Common.formatDateTime(commentJSON.getString("ct"), "yyyy-MM-dd"));
							commentContent.setText(commentJSON.getString("cc"));
							// When the comment carries a score, it replaces the styled movie score
							// with a plain float, so "8" is shown as "8.0".
							if (!TextUtils.isEmpty(commentJSON.getString("s"))) {
								score.setText("" + Float.parseFloat(commentJSON.getString("s")));
							}
							// Only one photo is loaded. Text after the last comma is dropped, so
							// "a.jpg,b.jpg," becomes "a.jpg,b.jpg" and "a.jpg,b.jpg" becomes
							// "a.jpg".
							String cp = commentJSON.getString("cp");
							if ( (cp == null) || ("".equals(cp))) {
								commentPhoto.setVisibility(View.GONE);
							} else {
								//判断是否有","要特殊处理
								if(cp.contains(",")){
									cp=cp.substring(0, cp.lastIndexOf(","));
								}
								Common.println("cp === "+cp);
								commentPhoto.setVisibility(View.VISIBLE);
								DownImage.getInstance(MovieDetailsActivityV3.this).singleDownloadImg(commentPhoto, cp, 200, 200);
							}
							// The count comes from the movie object's "c" field and is shown only
							// when it is non-empty, wrapped in parentheses with a suffix string.
							if (mCount != null && !mCount.equals("")) {
								commentCount.setVisibility(View.VISIBLE);
								commentCount.setText("(" + mCount + getResources().getString(R.string.movie_list_activity_v3_good_comments) + ")");
							}
						}
					}else {
						loadingpage.setMessage(CheckCallback.getMessage(MovieDetailsActivityV3.this, js));
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the spinner is stopped. The retry listener set in getViews
				// can then call getData again.
				loadingpage.setShowLoading(false);
			}
		});
	}
	
	/**
	 * @fun 获取优惠券、团购、优惠活动
	 */
	public void getCardAndPromotions() {
		// Fetches the shop's coupon, group-buy and promotion entries using only the shop id, then
		// appends one clickable row per entry to salesLayout.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		WebAPI.getInstance(this).requestPost(Constant.GET_SHOPCARDANDPROMOTIONS_V2, map, new Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// getInt throws when "m" is missing, which the catch below absorbs so nothing
					// is added.
					boolean isSuccess = object.getInt("m") == 1 ? true : false;
					if (isSuccess) {
						strCard = object.optString("v");
						arrGroup = object.optJSONArray("g");
						arrPromotion = object.optJSONArray("p");
						// 如果有优惠券，则显示优惠券的布局
						if (strCard != null && !"".equals(strCard) && !"null".equals(strCard)) {
							salesLayout.setVisibility(View.VISIBLE);
							// Rows are inflated without a parent and appended. salesLayout is not
							// cleared here, so each call adds another set of rows.
							View item = LayoutInflater.from(MovieDetailsActivityV3.this).inflate(R.layout.movie_details_sale_item, null);
							TextView movieItemContent = (TextView) item.findViewById(R.id.movie_item_content);
							movieItemContent.setVisibility(View.VISIBLE);
							movieItemContent.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									intent = new Intent(MovieDetailsActivityV3.this, ShopVipCardActivity.class);
									intent.putExtra("sid", sid);
									startActivity(intent);
								}
							});
							salesLayout.addView(item);
						}
						if (arrGroup != null && arrGroup.length() > 0) {
							for (int i = 0; i < arrGroup.length(); i++) {
								// model is overwritten on each pass, so each row's id is stored in
								// the view tag and read back on click instead of being taken from
								// model.
								model = arrGroup.getJSONObject(i);
								strGroup = model.getString("n");
								View con = LayoutInflater.from(MovieDetailsActivityV3.this).inflate(R.layout.movie_details_sale_item, null);
								TextView tv = (TextView) con.findViewById(R.id.movie_item_content);
								tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_grouppurchase), null, getResources().getDrawable(R.drawable.right_gray_style), null);
								tv.setText(strGroup);
								// optInt stores 0 when "id" is missing. The click handler parses
								// the tag back into the "gid" extra.
								tv.setTag(model.optInt("id"));
								tv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if(ReleaseConfig.isOldGroupon(MovieDetailsActivityV3.this)){
											intent = new Intent(MovieDetailsActivityV3.this, GrouponDetailsActivity.class);
										}else{
											intent = new Intent(MovieDetailsActivityV3.this, GrouponDetailsActivity.class);
										}
										intent.putExtra("gid", Integer.parseInt(v.getTag().toString()));
										startActivity(intent);
									}
								});
								salesLayout.addView(con);
							}
						}
						if (arrPromotion != null && arrPromotion.length() > 0) {
							for (int i = 0; i < arrPromotion.length(); i++) {
								// Promotion rows follow the same tag-and-parse pattern, passing
								// the id as "pid" to the promotion details screen.
								model = arrPromotion.getJSONObject(i);
								strPromotion = model.getString("n");
								View con = LayoutInflater.from(MovieDetailsActivityV3.this).inflate(R.layout.movie_details_sale_item, null);
								TextView tv = (TextView) con.findViewById(R.id.movie_item_content);
								tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_promotion), null, getResources().getDrawable(R.drawable.right_gray_style), null);
								tv.setText(strPromotion);
								tv.setTag(model.optInt("id"));
								tv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										intent = new Intent(MovieDetailsActivityV3.this, PreferentialDetailsActivityV3.class);
										intent.putExtra("pid", Integer.parseInt(v.getTag().toString()));
										startActivity(intent);
									}
								});
								salesLayout.addView(con);
							}
						}
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}

	/**
	 * 喜欢这个电影
	 */
	private void likeMovie() {
		// Shows "-1" when the user is un-liking and "+1" when liking. The overlay is visible only
		// while the animation runs.
		commonLikeText.setText(hasLiked ? "-1" : "+1");
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.like_downtoup_alpha);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				commonLike.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				commonLike.setVisibility(View.GONE);
			}
		});
		commonLike.startAnimation(anim);
		// The icon is switched before the request is sent, so the UI changes even if the server
		// call fails.
		if (!hasLiked) {
			like.setImageResource(R.drawable.ic_bottom_like_pressed);
		} else {
			like.setImageResource(R.drawable.btn_like_style);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid + "");
		// t is "-1" to remove a like and "1" to add one, based on the state before this toggle.
		map.put("t", hasLiked?"-1":"1");
		WebAPI.getInstance(this).requestPost(Constant.ADD_LIKE_COUNT, map, new Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject strJson = new JSONObject(json);
					boolean isSuccess = strJson.getInt("m") == 1 ? true : false;
					// The response is delivered after this method has returned, so hasLiked
					// already holds the toggled value and the result reports the new like state.
					if(isSuccess){
						Intent intent = new Intent();
						intent.putExtra("fid", fid);
						intent.putExtra("like", hasLiked);
						setResult(MOVIE_DETAILS, intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
		// The local state flips right after the request is queued and does not wait for the server
		// to reply.
		hasLiked = !hasLiked;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("MovieDetailsActivity:resultCode:"+resultCode);
		// Request code 10000 (either comment screen) reloads the details. CLOSE_ALL, sent back
		// from booking, passes that same code on to this screen's caller.
		switch (requestCode) {
		case 10000://如果是评论，则刷新数据
			getData();
			break;
		case MovieListActivityV3.CLOSE_ALL: //选座后返回，直接返回上层
			setResult(MovieListActivityV3.CLOSE_ALL);
			break;
		}
	}
	
}
