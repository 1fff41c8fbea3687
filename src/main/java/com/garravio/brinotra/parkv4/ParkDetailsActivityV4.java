/*
 * Shows one car park's details and sends the user on to its parking functions. onCreate reads the
 * park id "pid" from the launching intent, binds the views and asks ParkDetailsPresenter for the
 * park data. The response fills the vacancy line, the fee text, the discount entry, the phone rows
 * and a row of function buttons. Button clicks lead either to the payment web page or to car
 * finding, which picks a screen from the parking mode cpt and the record id plid. Screens started
 * for a result report a new plid back through onActivityResult, so later car-finding calls reuse
 * it, and a QR scan result is handed to MultiQRUtil.
 */
package com.garravio.brinotra.parkv4;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.park.ParkByBeaconsActivity;
import com.garravio.brinotra.park.ParkFeeUtil;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.park.ParkSaveCarMapActivityV2;
import com.garravio.brinotra.park.ParkSaveCarNoNavigationActivity;
import com.garravio.brinotra.park.ParkSaveCarOutdoorActivityV2;
import com.garravio.brinotra.park.SearchCarByCarActivityV2;
import com.garravio.brinotra.parkv4.modle.ParkDetailsEntity;
import com.garravio.brinotra.parkv4.presenter.ParkDetailsPresenter;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkNavActivityV2;
import com.garravio.brinotra.user.park.MyParkOutdoorDetailsActivityV2;
import com.garravio.brinotra.vipcard.MallVipCardPointQueryActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场详情 Detailed parking
 */
public class ParkDetailsActivityV4 extends BaseActivity implements
		OnClickListener {

	private Header mHeader;
	private MallConfig config;
	/**停车记录id*/
	private int plid = -1;
	/**
	 * Park id from the "pid" intent extra. It stays -1 when the extra is absent and is sent to the
	 * detail, payment and map screens.
	 */
	private int pid = -1;
	private int pt = -1;
	@SuppressWarnings("unused")
	private boolean mcq = false;
	/*** 车子停车的方式机器模式 car park*/
	private int cpt = -1;
	/**
	 * Passed as the "isParkPayment" extra whenever the beacon screen is opened.
	 */
	private boolean isParkPayment = false;
	/**
	 * A new dialog is created for each car lookup. It is dismissed on the response, on an error,
	 * or by its own cancel click.
	 */
	private LoadingDialog dialog;
	/* ** 停车计费模块 */
	private ParkFeeUtil feeUtil;
	private ImageLoader mImageLoader;
	private StringUtil mStringUtil;
	private McTextView parkName;//停车场名称
	private McTextView parkInfo;//总车位
	private McTextView appointmentName;//预约名称
	private McTextView appointmentInfo;//预约费用
	private McTextView parkPaymentInfoName;//停车场收费信息名称
	private McTextView parkPaymentInfo;//停车场收费信息内容
	private McTextView parkAppointmentInfoName;//停车场预约信息名称
	private McTextView parkAppointmentInfo;//停车场预约信息名称预约时间
	private McTextView parkingPhoneNumber;//停车场电话
	private LinearLayout parkingPhoneNumberLin;//停车场电话布局
	private McTextView parkPreferentialInfoName;//停车场优惠信息名称
	private RelativeLayout parkRel;//停车
	private LinearLayout appointmentLin;
	private LinearLayout parkingFunctionLin;//停车功能布局
	private LinearLayout parkingFunction;//停车功能
	private LinearLayout parkPaymentInfoLin;//停车场收费信息布局
	private LinearLayout parkAppointmentInfoLin;//停车场预约信息布局
	private LinearLayout parkreferentialInfoLin;//停车场优惠信息布局
	private LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_details_v4);
		mImageLoader = DownImage.getInstance(this).getImageLoader();
		mStringUtil = StringUtil.getInstance(this);
		// Mall config is read once here from the local database. It may be null, which
		// parkCarIndoorMap checks before reading the indoor-map flag.
		config = new MallConfigDB(this).getMallConfig();
		// The default -1 is kept when the extra is missing. The id is then stored through ParkData
		// as a string, so a missing id is saved as "-1".
		pid = getIntent().getIntExtra("pid", pid);
		Common.println("PID:"+pid);
		ParkData.setParkingId(this, pid+"");
		getViews();
		setOnClickListener();
		upload();
		// The load starts only after getViews, because the response callback writes into the views
		// found there.
		getMallParkInfo();
	}

	/**
	 * find views
	 */
	private void getViews() {
		mHeader=(Header)findViewById(R.id.header);
		mHeader.setHeaderText(R.string.park_car_park_details_v4_parking_lot_detail);
		parkName=(McTextView)findViewById(R.id.park_name);
		parkInfo=(McTextView)findViewById(R.id.park_info);
		appointmentName=(McTextView)findViewById(R.id.appointment_name);
		appointmentInfo=(McTextView)findViewById(R.id.appointment_info);
		parkPaymentInfoName=(McTextView)findViewById(R.id.park_payment_info_name);
		parkPaymentInfo=(McTextView)findViewById(R.id.park_payment_info);
		parkAppointmentInfoName=(McTextView)findViewById(R.id.park_appointment_info_name);
		parkAppointmentInfo=(McTextView)findViewById(R.id.park_appointment_info);
		parkingPhoneNumber=(McTextView)findViewById(R.id.parking_phone_number);
		parkPreferentialInfoName=(McTextView)findViewById(R.id.park_preferential_info_name);

	    parkRel=(RelativeLayout)findViewById(R.id.park_rel);
	    appointmentLin=(LinearLayout)findViewById(R.id.appointment_lin);
	    parkingFunctionLin=(LinearLayout)findViewById(R.id.parking_function_lin);
	    parkingFunction=(LinearLayout)findViewById(R.id.parking_function);
	    parkPaymentInfoLin=(LinearLayout)findViewById(R.id.park_payment_info_lin);
	    parkAppointmentInfoLin=(LinearLayout)findViewById(R.id.park_appointment_info_lin);
	    parkingPhoneNumberLin=(LinearLayout)findViewById(R.id.parking_phone_number_lin);
	    parkreferentialInfoLin=(LinearLayout)findViewById(R.id.park_preferential_info_lin);

		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		// A retry after a failed load reruns the same request with the current pid.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMallParkInfo();
			}

		});
	}

	private void setOnClickListener(){
		// Makes this activity the click handler for the header's left button and four detail
		// views. onClick also tests other ids, which reach it only if their views are given this
		// listener.
		mHeader.setLeftClickListener(this);
		parkPaymentInfoLin.setOnClickListener(this);
		parkPaymentInfoName.setOnClickListener(this);
		parkingPhoneNumber.setOnClickListener(this);
		parkPreferentialInfoName.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Branches are chosen by view id. The toggle branches keep their state in the view tag as
		// the strings "1" and "-1", so those views must carry a non-null tag before the first
		// click, because toString is called on it.
		if (v.getId() == R.id.new_back) {
			finish();
		}
		else if (v.getId() == R.id.new_share) {
			parkCarIndoorMap();
		}else if (v.getId()==R.id.park_preferential_rel) {//优惠信息详情
			// With tag "1", the click switches the tag to "-1", shows the top_style arrow and lets
			// the payment title wrap. Any other tag switches back to "1" with bottom_style and a
			// single line. The change is made to parkPaymentInfoName, not to the clicked view.
			if (v.getTag().toString().equals("1")) {//展开
				v.setTag("-1");
				Drawable drawable= getResources().getDrawable(R.drawable.top_style);
				parkPaymentInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);//画在右边
				parkPaymentInfoName.setSingleLine(false);
			}else {
				v.setTag("1");
				Drawable drawable= getResources().getDrawable(R.drawable.bottom_style);
				parkPaymentInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);//画在右边
				parkPaymentInfoName.setSingleLine(true);
			}
		}else if (v.getId() == R.id.park_point) {//积分查询
			Intent intent = new Intent(this,MallVipCardPointQueryActivityV2.class);
			startActivity(intent);
		}else if (v.getId() == R.id.parking_phone_number_lin) {//停车场电话
			// The call is logged as a PhoneCall user action before dialing the number currently
			// shown in parkingPhoneNumber.
			Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.PhoneCall,getLocalClassName());
			Common.callPhone(parkingPhoneNumber.getText().toString(), this);
		}else if (v.getId() == R.id.outdoor_rel) {//室外引导
			Intent intent=new Intent(this,MyParkNavActivityV2.class);
			// Passes the "d" array of the stored outdoor park list as a JSON string, together with
			// carPark 2.
			intent.putExtra("data", new ParkListDB(ParkDetailsActivityV4.this).getOutParkListInfo().optJSONArray("d").toString());
			intent.putExtra("carPark", 2);
			startActivity(intent);
		}else if (v.getId() == R.id.park_payment_info_name) {//停车收费
			// Tag "1" hides the fee text, shows ic_top_v4 and sets the tag to "-1". Any other tag
			// shows the text, shows ic_bottom_v4 and sets "1". After each click the tag reads "1"
			// exactly when the fee text is visible.
			if (v.getTag().toString().equals("1")) {//展开
				v.setTag("-1");
				Drawable mDrawable=getResources().getDrawable(R.drawable.ic_top_v4);
				parkPaymentInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);//画在右边
				parkPaymentInfo.setVisibility(View.GONE);
			}else {
				v.setTag("1");
				Drawable mDrawable=getResources().getDrawable(R.drawable.ic_bottom_v4);
				parkPaymentInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
				parkPaymentInfo.setVisibility(View.VISIBLE);
			}
		}else if (v.getId() == R.id.parking_phone_number) {//停车场电话电话展开和收起
			// Same toggle as the fee block, applied to the container of phone rows built in
			// setParkingFunctionData.
			if (v.getTag().toString().equals("1")) {//展开
				v.setTag("-1");
				Drawable mDrawable=getResources().getDrawable(R.drawable.ic_top_v4);
				parkingPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);//画在右边
				parkingPhoneNumberLin.setVisibility(View.GONE);
			}else {
				v.setTag("1");
				Drawable mDrawable=getResources().getDrawable(R.drawable.ic_bottom_v4);
				parkingPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
				parkingPhoneNumberLin.setVisibility(View.VISIBLE);
			}
		}else if (v.getId()==R.id.park_preferential_info_name) {//优惠信息详情
			// The tag holds the link part of the discount string set in setParkingFunctionData. An
			// empty tag makes the click do nothing.
			String url=v.getTag().toString();
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this,NewWebViewActivity.class);
				intent.putExtra("preActivity", getClass().getName());
				intent.putExtra("url",url);
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取停车场信息
	 */

	private void getMallParkInfo() {
		mLoadingView.setShowLoading(true);
		ParkDetailsPresenter mPresenter=new ParkDetailsPresenter();
		// A fresh presenter is built for each call and delivers the parsed entity to onResponse.
		// onResult only logs the raw text.
		mPresenter.getParkDetailsData(pid+"",new ResponseHandler<ParkDetailsEntity>() {
			@Override
			public void onResponse(ParkDetailsEntity response) {
				mLoadingView.setVisibility(View.GONE);
				// m equal to 1 marks success. With data present the page is filled; without it the
				// loading view switches to its no-data state. Any other m stops the spinner.
				if (response.getM()==1) {
					if (response.getData()!=null) {
						setParkingFunctionData(response.getData());
					}else {
						mLoadingView.setNoData();
					}
				}else {
					mLoadingView.setShowLoading(false);
				}
			}
			@Override
			public void onResult(String result) {
				Common.println("xxxxxxxxxxxxxxxxxxx:"+result);
			}
		});
	}

	private void setParkingFunctionData(ParkDetailsEntity.Data  data) {
		String mParkNum;
		// Example: with remain 12 and total 300, the HTML reads 12空位/300总车位, with 12 wrapped in a
		// font tag that uses the red_text colour int written in decimal. When vacancies are
		// hidden, only 300总车位 is shown.
		if (!data.getIsHideVacancy()) {
			mParkNum = "<font color="+getResources().getColor(R.color.red_text)+">"+data.getRemainCount()+"</font>空位/"+data.getTotalCount()+"总车位";
		} else {
			mParkNum = data.getTotalCount()+"总车位";
		}
		parkInfo.setText(Html.fromHtml(mParkNum));
		parkPaymentInfo.setText(data.getPayDesc());
		// The ad string is "text,link": the part before the first comma becomes the label and the
		// part after it becomes the click tag, so "A,B" shows A and opens B. Parts after a second
		// comma are ignored. A value without a comma leaves the tag untouched, and an empty first
		// part leaves the label untouched.
		if (!TextUtils.isEmpty(data.getAd())) {
			String[] preStr=data.getAd().split(",");
			parkreferentialInfoLin.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(preStr[0])) {
				parkPreferentialInfoName.setText(preStr[0]);
			}
			if (preStr.length > 1 && !TextUtils.isEmpty(preStr[1])) {
				parkPreferentialInfoName.setTag(preStr[1]);
			}
		}else {
			parkreferentialInfoLin.setVisibility(View.GONE);
		}
		String tel=data.getTel();
		Common.println("xxxxxxxxxxxxxxxxx:"+tel);
		// Numbers are comma-separated and each becomes its own row, so "1,2" builds two rows.
		// split is called on tel directly, so tel has to be non-null.
		final String[] phone=tel.split(",");

		// Cleared first so that a reload after a retry does not stack duplicate phone rows.
		parkingPhoneNumberLin.removeAllViews();
		for (int i = 0; i < phone.length; i++) {
			LinearLayout viewPhone = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.park_phone_item_v4, null);
			McTextView phoneText=(McTextView)viewPhone.findViewById(R.id.phone);
			McTextView phoneButton=(McTextView)viewPhone.findViewById(R.id.phone_button);
			phoneText.setText(phone[i]);
			// Each button keeps its own number in its tag, so the shared listener dials that row's
			// number, not a value from the loop.
			phoneButton.setTag(phone[i]);
			viewPhone.setTag(phone[i]);
			phoneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag()!=null) {
						Common.callPhone(v.getTag().toString(),ParkDetailsActivityV4.this);
					}
				}
			});
			// Each phone row takes the full screen width reported by Common.getWidth.
			viewPhone.setLayoutParams(new LayoutParams(Common.getWidth(ParkDetailsActivityV4.this),LayoutParams.WRAP_CONTENT));
			parkingPhoneNumberLin.addView(viewPhone);
		}
		// Type 1 sets the mode cpt to 2, which is the plate-number search in getMyCar, and stores
		// the flag "1" through ParkData. Other values leave cpt as it was, -1 at start.
		if (data.getRemeberSpaceType() == 1) {
			cpt = 2;
			ParkData.setParkingFmc(this, "1");
		}
		final List<ParkDetailsEntity.ParkingButtonList> mButtonList=data.getParkingButtonList();
		if (mButtonList!=null&&mButtonList.size()>0) {
			for (int i = 0; i < mButtonList.size(); i++) {
				final ParkDetailsEntity.ParkingButtonList mParkingButtonList=mButtonList.get(i);
				int buttonType=mParkingButtonList.getParkingButtonType();//停车场功能按钮 1停车付费 2停车券 3寻车
				// Types 2 and 4 are skipped, as is any button whose isUsed is false. The click
				// handler below acts only on type 1 (payment) and type 3 (car finding).
				if (buttonType==2||buttonType==4) {
				}else{
					if (mParkingButtonList.getIsUsed()) {
						View view=LayoutInflater.from(ParkDetailsActivityV4.this).inflate(R.layout.park_function_item_v4, null);
						view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						NetworkImageView parkingFunctionImg=(NetworkImageView)view.findViewById(R.id.parking_function_img);
						TextView parkingFunctionTextView=(TextView)view.findViewById(R.id.parking_function_text);
						if (!TextUtils.isEmpty(mParkingButtonList.getButtonShowName())) {
							parkingFunctionTextView.setText(mParkingButtonList.getButtonShowName());
						}else {
							parkingFunctionTextView.setText(mParkingButtonList.getButtonDefaultName());
						}

						// The icon side is 15% of the screen width, so 1080 px gives 162 px. The
						// same size is passed to the image download.
						float w = (float) (Common.getWidth(ParkDetailsActivityV4.this) * 0.15);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parkingFunctionImg.getLayoutParams();
						lp.width = (int) (w);
						lp.height = (int) (w);
						Common.println(mParkingButtonList.getButtonDefaultName());
						if (!TextUtils.isEmpty(mParkingButtonList.getButtonIcon())) {
							// The icon URL is the fixed prefix followed by the icon path from the
							// button entity.
							DownImage.getInstance(ParkDetailsActivityV4.this).batchDownloadImg(mImageLoader,parkingFunctionImg,"img.example/" + mParkingButtonList.getButtonIcon(), (int) w, (int) w, 0);
							Common.println("XXXXXXXXXXXXXXXXXXXXX:"+"img.example/" + mParkingButtonList.getButtonIcon());
						}
						parkingFunctionImg.setLayoutParams(lp);
						// The handler reads the button entity from the view tag. The tag is set
						// further down, after this listener, and must be present when the click
						// arrives.
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (arg0.getTag()!=null) {
									ParkDetailsEntity.ParkingButtonList mParkingButtonList=(ParkDetailsEntity.ParkingButtonList)arg0.getTag();
									int buttonType=mParkingButtonList.getParkingButtonType();//停车场功能按钮 1停车付费 2停车券 3寻车
									if (buttonType==1) {//停车付费
										parkPayment();
									}else if(buttonType==3){//寻车
										getMyCar();
									}
								}
							}
						});
						// Weight 1 on every item shares the row width equally among the shown
						// buttons. These params replace the wrap-content params set when the item
						// was inflated.
						LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						params.weight = 1;
						view.setLayoutParams(params);
						view.setTag(mParkingButtonList);
						parkingFunction.addView(view);
					}
				}
			}
		}else {
			// A null or empty button list hides the whole function section.
			parkingFunctionLin.setVisibility(View.GONE);
		}
	}

	/*** 停车付费	 */
	private void parkPayment(){
		Intent intent = new Intent(ParkDetailsActivityV4.this,
				NewWebViewActivity.class);
		// Example: pid 8 gives the payment URL followed by ?pid=8, opened in the web view.
		intent.putExtra("url", Constant.PARK_DETAIL_PAYMENT_URL_V4+ "?pid=" + pid );
		intent.putExtra("preActivity", getClass().getName());
		startActivity(intent);
	}
	/*** 记车 */
	private void saveCar(){
		// Nothing happens when no user is logged in. cpt picks the screen: 0 outdoor, 1 indoor
		// map, 2 a toast with the video-recognition config error, 3 the no-navigation screen, 4 QR
		// scanning and 5 beacons. A value of -1 matches no branch.
		if (UserUtil.isLogin(this)) {
			Common.println("cpt=" + cpt);
			if (cpt == 0) {// 室外
				Intent intent = new Intent(ParkDetailsActivityV4.this,
						ParkSaveCarOutdoorActivityV2.class);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
			} else if (cpt == 1) {
				parkCarIndoorMap();
			} else if (cpt == 2) {
				Toast.makeText(ParkDetailsActivityV4.this,R.string.park_car_park_details_v3_config_error_vedio_recognition, Toast.LENGTH_LONG).show();
			} else if (cpt == 3) {
				Intent intent = new Intent(ParkDetailsActivityV4.this,
						ParkSaveCarNoNavigationActivity.class);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
			}else if (cpt == 4) {
				Intent intent = new Intent(ParkDetailsActivityV4.this,
						CaptureMergeActivity.class);
				// The scan comes back with result code CaptureMergeActivity.QR, which
				// onActivityResult hands to MultiQRUtil.
				startActivityForResult(intent, CaptureMergeActivity.QR);
			} else if (cpt == 5) {// 0 室外，1 室内，2 视频识别，3 无导航，4 二维码识别，5蓝牙
				// 4.3以上使用蓝牙否则走冒泡
				Common.println("::::::::::::::::::::"
						+ SystemInfoUtil.getRELEASE());
				// Beacon scanning is used only on API 18 (JELLY_BEAN_MR2) or newer. Older systems
				// fall back to the indoor map.
				if (SystemInfoUtil.getSDKCode() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Intent intent = new Intent(ParkDetailsActivityV4.this,
							ParkByBeaconsActivity.class);
					intent.putExtra("pid", pid);
					intent.putExtra("plid", plid);
					// isParked is true only once plid > 0, meaning a child screen has returned a
					// record id.
					intent.putExtra("isParked", plid > 0);
					intent.putExtra("isParkPayment", isParkPayment);
					intent.putExtra("isFromParkingDetail", true);
					startActivityForResult(intent, 200);
				} else {
					parkCarIndoorMap();
				}
			}else if (cpt==5) {//暂未开通
				Toast.makeText(ParkDetailsActivityV4.this,R.string.park_car_park_details_v3_background_config_error, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 打开室内地图
	 */
	private void parkCarIndoorMap(){
		// The indoor map opens only when the mall config enables it; otherwise, or with no stored
		// config, a toast is shown.
		if (config == null || !config.getIndoorMap()) {
			Toast.makeText(ParkDetailsActivityV4.this,R.string.park_car_park_details_v3_no_map, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(ParkDetailsActivityV4.this,
					ParkSaveCarMapActivityV2.class);
			intent.putExtra("pid", pid);
			// plid stays -1 until a child screen returns one, which makes isParked false.
			intent.putExtra("plid", plid);
			intent.putExtra("isParked", plid > 0);
			intent.putExtra("isParkDetrails", true);
			startActivityForResult(intent, 200);
		}
	}
	/** 寻车 */
	private void getMyCar() {
		// Nothing happens when logged out. cpt 0 opens the outdoor record details, 2 the plate
		// search and 5 the beacons on API 18 or newer. Modes 1, 3 and 4, and beacons on older
		// systems, look up the last record by plid. With cpt -1 nothing opens.
		if (UserUtil.isLogin(this)) {
			Common.println("cpt == " + cpt);
			if (cpt == 0) {// 室外
				Intent intent = new Intent(ParkDetailsActivityV4.this,
						MyParkOutdoorDetailsActivityV2.class);
				intent.putExtra("plid", plid);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
			} else if (cpt == 1) {
				getCarByNumberOfParkingSpaces();
			} else if (cpt == 2) {// 车牌号
				Intent intent = new Intent(ParkDetailsActivityV4.this,
						SearchCarByCarActivityV2.class);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
			} else if (cpt == 3) {// 获取上次停车记录
				getCarByNumberOfParkingSpaces();
			} else if (cpt == 4) {// 获取上次停车记录
				getCarByNumberOfParkingSpaces();
			} else if (cpt == 5) {// 蓝牙寻车
				if (SystemInfoUtil.getSDKCode() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Intent intent = new Intent(ParkDetailsActivityV4.this,
							ParkByBeaconsActivity.class);
					intent.putExtra("plid", plid);
					intent.putExtra("pid", pid);
					intent.putExtra("isParkPayment", isParkPayment);
					intent.putExtra("isFromParkingDetail", true);
					startActivityForResult(intent, 200);
				} else {
					getCarByNumberOfParkingSpaces();
				}
			}
		}
	}

	/** * 通过车位获取车辆信息 */
	private void getCarByNumberOfParkingSpaces() {
		// The cancel button only dismisses the dialog; the request still runs and its response is
		// still handled.
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(ParkDetailsActivityV4.this, mStringUtil.getString(R.string.park_car_park_details_v3_getting_car), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		String url = Constant.PARKLOG_MYPARKLOGDETAILS;
		// Car mode 3 switches to the GET_PARK_LOG_DETAILS URL and sends the record under "id".
		// Other modes send it under "plid".
		final int gct = config.getCarMode();
		if (gct == 3) {
			url = Constant.GET_PARK_LOG_DETAILS;
			map.put("id", plid + "");
		} else {
			map.put("plid", plid + "");
		}
		// "id" is put for both modes, so the default URL receives the same plid value under both
		// "plid" and "id".
		map.put("id", plid + "");
		WebAPI.getInstance(ParkDetailsActivityV4.this).requestPost(url, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						dialog.progressDialogDismiss();
						String pid = "";
						String parkName = "";
						String fid = "";
						String floorName = "";
						final String x;
						final String y;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(
									ParkDetailsActivityV4.this, jsonObject) == 1) {
								// The record id is saved as the current parking record only after
								// the server result check returns 1.
								ParkData.setParkingRecord(
										ParkDetailsActivityV4.this, plid + "");
								JSONObject parkModel = jsonObject
										.optJSONObject("d");
								pid = parkModel.optString("pid");
								parkName = parkModel.optString("pno");
								floorName = parkModel.optString("fid");
								fid = parkModel.optString("f");
								// The floor field names swap with the car mode. Mode 3 reads the
								// floor id from "fid" and its name from "f"; other modes read the
								// id from "f" and the name from "fn".
								if (gct == 3) {
									fid = parkModel.optString("fid");
									floorName = parkModel.optString("f");
								} else {
									fid = parkModel.optString("f");
									floorName = parkModel.optString("fn");
								}
								x = parkModel.optString("x");
								y = parkModel.optString("y");
								MapPoint mp = new MapPoint();
								mp.setName(parkName);
								mp.setFid(fid);
								mp.setFloorName(floorName);
								// Coordinates arrive as strings and are parsed to floats for the
								// map point.
								mp.setX(Float.parseFloat(x));
								mp.setY(Float.parseFloat(y));
								mp.setIndustry(mStringUtil.getString(R.string.park_car_park_details_v3_parking_lot));
								mp.setAddr(mStringUtil.getString(R.string.park_car_park_details_v3_unknwon));

								Intent intent = new Intent(
										ParkDetailsActivityV4.this,
										ParkGetCarMapActivityV3.class);
								// The same point is passed as both start and stop, so the map
								// receives the car's spot as both ends.
								intent.putExtra("start_point",
										mp.asSaveString());
								intent.putExtra("stop_point", mp.asSaveString());
								startActivityForResult(intent, 200);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the dialog is dismissed without any message to the
						// user.
						dialog.progressDialogDismiss();
					}
				});
	}

	/** 获取停车场营销活动 */
	private void getParkActivitiesList() {
		Map<String, String> map = new HashMap<String, String>();
		// The request sends an empty parameter map.
		WebAPI.getInstance(ParkDetailsActivityV4.this).requestPost(
				Constant.GET_PARK_PROMOTION_LIST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							Common.println("停车活动列表 == " + result);
							JSONObject jsonObject = new JSONObject(result);
							setParkActivitiesList(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Common.println("error:" + arg0.getMessage());
					}
				});
	}

	private void setParkActivitiesList(JSONObject jsonObject)
			throws JSONException {
		if (CheckCallback.checkHttpResult(ParkDetailsActivityV4.this,
				jsonObject) == 1) {
			// A missing "d" array makes getJSONArray throw. The JSONException reaches the caller,
			// which logs it.
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			if (jsonArray.length() > 0) {
				for (int j = 0; j < jsonArray.length(); j += 1) {
					final int pid = jsonArray.optJSONObject(j).optInt("pid");
					String pn = jsonArray.optJSONObject(j).optString("pn");
					final String tu = jsonArray.optJSONObject(j).optString("tu");
					// tt 1 opens the in-app activity screen with the item's pid, and tt 2 opens
					// the web page at tu. Any other tt leaves the click without effect.
					final int tt = jsonArray.optJSONObject(j).optInt("tt");// tt
																			// 跳转类型（1系统内部2网页）

					View item;
					item = LayoutInflater.from(ParkDetailsActivityV4.this)
							.inflate(R.layout.park_activity_list_item, null);
					TextView activityName = (TextView) item
							.findViewById(R.id.activity_name);
					FrameLayout activityLayout = (FrameLayout) item.findViewById(R.id.activity_layout);
					activityName.setText(pn);
					activityLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tt == 1) {
								Intent intent = new Intent(
										ParkDetailsActivityV4.this,
										ActivitiesDetailsActivityV4.class);
								intent.putExtra("pid", pid);
								startActivity(intent);
							} else if (tt == 2) {
								Intent intent = new Intent(
										ParkDetailsActivityV4.this,
										NewWebViewActivity.class);
								intent.putExtra("url", tu);
								intent.putExtra("preActivity",
										getLocalClassName());
								startActivity(intent);
							}
						}
					});
					// Each activity row is appended after the views already inside
					// parkingFunctionLin.
					parkingFunctionLin.addView(item);
				}
			} else {
				// A successful result with an empty list hides the section.
				parkingFunctionLin.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("resultCoderesultCoderesultCode:" + resultCode);
		// Branches on resultCode, not requestCode. A child finishing with result 200 reports a
		// record id. Missing data keeps the old plid, while data without the extra resets plid to
		// -1.
		if (resultCode == 200) {
			if (data != null) {
				plid = data.getIntExtra("plid", -1);
				Common.println("plid:" + plid);
			}
		} else if (resultCode == CaptureMergeActivity.QR) {
			// The scanned text in "str" is handed to MultiQRUtil. Null data skips the check.
			MultiQRUtil mqu = new MultiQRUtil(ParkDetailsActivityV4.this);
			if (data != null) {
				mqu.checkQR(data.getStringExtra("str"));
			}
		}
	}
}
