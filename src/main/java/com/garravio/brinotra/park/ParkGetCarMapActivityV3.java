/*
 * Shows the building map on the floor where the user's car is parked, highlights the parking space
 * and marks it with an icon, and offers parking payment, route planning from the phone to the car,
 * and live indoor following. onCreate takes the phone point and car point from the intent and
 * parking flags from ParkData, then builds the views, starts the map load and attaches the floor
 * picker fragment. When the fragment's floor list has loaded, it fetches the latest parking
 * details, either by plate number or by parking record, and marks the car. Route-planning screens
 * return through onActivityResult, which requests route data and draws the path. The fields
 * floorId, floorName and IsHavePark are written by the floor callbacks, the network callbacks and
 * the map-ready listener, so whichever runs last decides what the header and the floor picker
 * show.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.location.NavLocation;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.map.MapNavigationActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.map.StartPathPlanningActivity;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.DefaultAreaDrawer;
import com.brinotra.map.MapView;
import com.brinotra.map.bean.IconData;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.svg.Area;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找车
 * */

public class ParkGetCarMapActivityV3 extends BaseFragmentActivity implements
		View.OnClickListener {
	private Header mHeader;
	private MapView mMapView;
	private TextView infoText, payment, cancelNavigation, followText, pathText;
	private LinearLayout pathLin, followLin, functionLin;
	private View vFloorCon, vParkInfoCon;
	private FloorFragmentV2 mFloorFragment;
	/**
	 * Parsed from ParkData in onCreate and left at -1 when nothing is stored. parkPayment branches
	 * on 0 versus 1 or 2, and both detail callbacks hide the payment button while it is still -1.
	 */
	private int pt = -1;
	/**
	 * Set only when the stored string equals "true". When set, parkPayment hands off to
	 * ParkFeeUtil.parkFeeV3 whatever pt holds.
	 */
	private boolean mcq = false;
	/**
	 * A value of 2 makes getParkLogDetails look the car up by plate number. Any other value,
	 * including the default -1, uses the stored parking record id.
	 */
	private int cpt = -1;
	public int FOCUS_COLOR;
	public final int LEAVE_PARK = 2;
	public final int MYPARK_LOG = 1;
	/**
	 * Kept as a string because MapView.loadMap and loadBuilding take the floor that way. It is
	 * parsed to int wherever the floor fragment needs it.
	 */
	private String floorId = "-1", floorName = "", parkId = "";
	/**
	 * Chooses the header form: floor name plus the parking-lot suffix when true, the bare floor
	 * name when false.
	 */
	private boolean IsHavePark = true;
	private ParkFeeUtil feeUtil;
	/**
	 * Phone position and car position. Both are replaced when a route-planning screen returns, and
	 * the record-details callback overwrites the car coordinates.
	 */
	private MapPoint mStartPoint, mEndPoint;
	private String area = "", parkName, exactFloorName = "";
	private StringUtil mStringUtil;
	private LoadingDialog loadMapDialog;
	private MallConfig mMallConfig;
	private LoadingDialog pathDialog;
	private Button btnGetMyCar;
	boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_get_car_map_v3);
		mStringUtil = StringUtil.getInstance(this);
		FOCUS_COLOR = getResources().getColor(R.color.map_park_focus);
		feeUtil = new ParkFeeUtil(ParkGetCarMapActivityV3.this);
		String sStr = getIntent().getStringExtra("start_point");
		String eStr = getIntent().getStringExtra("stop_point");
		area = getIntent().getStringExtra("area");
		exactFloorName = getIntent().getStringExtra("exactFloorName");
		// The literal string "null" is treated like a missing area, so it never appears in the
		// info text.
		if (TextUtils.isEmpty(area) || area.equals("null")) {
			area = "";
		}
		// 上一张页面传递过来的
		mStartPoint = new MapPoint(sStr);// 手机位置点
		// Both points are parsed from the strings that the previous screen passed in.
		mEndPoint = new MapPoint(eStr);// 车位置点
		Common.println("ParkGetCarMapActivityV3-sStr: " + sStr);
		Common.println("ParkGetCarMapActivityV3-eStr: " + eStr);
		Common.println("ParkGetCarMapActivityV3: " + mEndPoint.isValid() + ""
				+ "::::::::" + mEndPoint.toString());

		// Concatenating with "" gives the car point's floor id the string form that setupMapView
		// passes to loadBuilding.
		floorId = "" + mEndPoint.getFid();
		parkName = mEndPoint.getName();
		floorName = mEndPoint.getFloorName();

		// Each stored ParkData value is read only when it is non-empty, so the field defaults
		// above stay in place when nothing was saved.
		if (!TextUtils.isEmpty(ParkData.getParkingMcq(this))) {
			mcq = ParkData.getParkingMcq(this).equals("true");
		}
		if (!TextUtils.isEmpty(ParkData.getParkingPt(this))) {
			pt = Integer.parseInt(ParkData.getParkingPt(this));
		}
		if (!TextUtils.isEmpty(ParkData.getParkingCpt(this))) {
			cpt = Integer.parseInt(ParkData.getParkingCpt(this));
		}

		// setupViews must run first because it looks up mMapView, mHeader and the text views.
		// setupMapView, the floor callbacks and the click setup all use those views.
		setupViews();
		setupMapView();
		initMallFloor();
		setOnClickListener();

		// When the caller supplied exactFloorName, the info panel is filled at once from intent
		// values. The parking-details response later overwrites this text.
		if (TextUtils.isEmpty(exactFloorName)) {
			exactFloorName = "";
		} else {
			vParkInfoCon.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(exactFloorName + " " + area + " " + parkName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.println("调用Fragment的pause方法");
		if (mMapView != null) {
			mMapView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Common.println("调用Fragment的销毁方法");
		// A follow tag of "1" means trace_click started continuous indoor location, so location is
		// stopped here only when it is running.
		if ("1".equals(followText.getTag())) {
			stopNavLocation();
		}
		if (mMapView != null) {
			if (mMapView.getPromotion()) {
				mMapView.setPromotion(false);
			}
			mMapView.destroyed();
			// Clearing the reference makes the null checks in onPause and onRestart skip the
			// destroyed view.
			mMapView = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Common.println("onRestart");
		if (mMapView != null) {
			mMapView.restart();
		}
	}

	private void setupViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.park_get_car_map_v3_parking_lot);
		mHeader.setHeaderTextCompoundDrawables(ParkGetCarMapActivityV3.this,
				R.drawable.bottom_style, 2);
		mMapView = (MapView) findViewById(R.id.mapView);
		vFloorCon = findViewById(R.id.floorcon);
		vParkInfoCon = findViewById(R.id.my_park_info);//搜车信息
		infoText = (TextView) findViewById(R.id.info);
		payment = (TextView) findViewById(R.id.payment);
		cancelNavigation = (TextView) findViewById(R.id.cancel_navigation);
		followText = (TextView) findViewById(R.id.follow_text);
		pathText = (TextView) findViewById(R.id.path_text);
		pathLin = (LinearLayout) findViewById(R.id.path_lin);
		followLin = (LinearLayout) findViewById(R.id.follow_lin);
		functionLin = (LinearLayout) findViewById(R.id.function_lin);

		// INVISIBLE keeps the panel's space in the layout until parking details or the map-ready
		// listener fill and show it.
		vParkInfoCon.setVisibility(View.INVISIBLE);

		// The mall configuration read from the local database decides which of the two function
		// buttons can be used.
		mMallConfig = new MallConfigDB(ParkGetCarMapActivityV3.this)
				.getMallConfig();
		// 路线（mMallConfig.isHaveMapRoute()）
		if (!mMallConfig.isHaveMapRoute()) {// 关闭路线
			pathLin.setClickable(false);
			pathText.setEnabled(false);
			pathText.setTextColor(getResources().getColor(R.color.grey_b3));
			pathText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_path_grey, 0, 0, 0);
		} else {
			pathLin.setOnClickListener(this);
		}
		if (!mMallConfig.getIndoorLocation()) {// 室内定位
			followLin.setClickable(false);
			followText.setEnabled(false);
			followText.setTextColor(getResources().getColor(R.color.grey_b3));
			followText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_park_stop, 0, 0, 0);
		} else {
			followText.setOnClickListener(this);
		}
		// When both functions are off, the whole function row is removed instead of showing two
		// disabled entries.
		if (mMallConfig.isHaveMapRoute() == false
				&& mMallConfig.getIndoorLocation() == false) {
			functionLin.setVisibility(View.GONE);
		}

		// An sp value of "0" hides payment here. The detail callbacks decide visibility again
		// later and show the button when sp is "1" and pt is not -1.
		if (ParkData.getParkingSp(ParkGetCarMapActivityV3.this).equals("0")) {
			payment.setVisibility(View.GONE);
		}
		if (Common.checkMall(ParkGetCarMapActivityV3.this) == 185) {
			payment.setVisibility(View.GONE);
		}
	}

	private void setOnClickListener() {
		mHeader.setHeaderTextClickListener(this);
		mHeader.setLeftClickListener(this);
		payment.setOnClickListener(this);
		cancelNavigation.setOnClickListener(this);

		// Mid "53" gets the navigation label instead of the follow label. trace_click applies the
		// same split when it resets the label.
		if (Common.getMid(this).equals("53")) {
			followText.setText(R.string.park_get_car_map_v3_nav);
		} else {
			followText.setText(R.string.park_get_car_map_v3_follow);
		}

	}

	@Override
	public void onClick(View v) {
		// A click on the view with id text toggles the floor picker container.
		if (v.getId() == R.id.text) {
			if (vFloorCon.isShown()) {
				vFloorCon.setVisibility(View.GONE);
			} else {
				vFloorCon.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.payment) {
			Common.println("ParkData.getCarNumber(this):"
					+ ParkData.getCarNumber(this));
			parkPayment();
		} else if (v.getId() == R.id.follow_text) {
			trace_click();
		} else if (v.getId() == R.id.new_back) {
			if (vFloorCon.isShown()) {
				vFloorCon.setVisibility(View.GONE);
				return;
			}
			finish();
		} else if (v.getId() == R.id.path_lin) {
			// Both route screens receive the car point as a save string. Their answers come back
			// through onActivityResult, which dispatches on resultCode rather than requestCode.
			if (ReleaseConfig.isOldMap(this)) {
				// 老地图路线规划
				Intent i = new Intent(this, MapNavigationActivity.class);
				i.putExtra("request_type", 2);
				i.putExtra("map_choosed_point", mEndPoint.asSaveString());
				startActivityForResult(i, 1000);
			} else {
				Intent i = new Intent(this, StartPathPlanningActivity.class);
				i.putExtra("map_choosed_point", mEndPoint.asSaveString());
				startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
			}
		} else if (v.getId() == R.id.cancel_navigation) {// 结束搜车导航
			Common.uploadBehavior(getApplicationContext(),
					UserActions.UserActionEnum.MapEndNavigation,
					this.getLocalClassName());
			cancelNavigation.setVisibility(View.GONE);
			pathText.setVisibility(View.VISIBLE);
			mMapView.clearPath();
		}
	}

	private void setupMapView() {
		// 设置地图显示
		if (TextUtils.isEmpty(floorId)) {
			floorId = "-1";
		}
		mMapView.loadBuilding(Common.getMid(this), floorId);
		mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
		// These are static assignments on Config, so the colours are set for the map library as a
		// whole, not only for this view.
		Config.MapViewBackgroundColor = Color.WHITE;
		Config.KMapViewHighlightBorderColor = getResources().getColor(
				R.color.map_high_light);
		Config.KMapViewPoiNameColor = Color.BLACK;
		mMapView.setAreaDrawer(new MyAreaDrawer());
		mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
		mMapView.setOnGestureListener(new InnerGestureListener());
		mMapView.setOnMapLoadListener(new mapLoadListener());
	}

	/**
	 * Rounds the tap's float coordinates to the nearest pixel, for example 120.6 becomes 121, and
	 * lets the map pick the POI under that point. Returning true consumes the tap.
	 */
	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = Math.round(e.getX());
			int y = Math.round(e.getY());
			mMapView.setClickPoiOnScreen(new Point(x, y));
			return true;
		}
	}

	class MyAreaDrawer extends DefaultAreaDrawer {

		@Override
		public void drawCommenIcon(Canvas canvas, Area area) {
			super.drawCommenIcon(canvas, area);
		}

		/**
		 * Left empty, so no area ever gets a focus drawing on this screen.
		 */
		@Override
		public void drawFocus(Canvas canvas, Area area) {
		}

		/**
		 * Only parking areas are filled. A highlighted space is filled red, or rgb(118, 98, 153)
		 * when the mall id is "109", and any other parking area is filled transparent, so nothing
		 * shows.
		 */
		@Override
		public void drawHighlight(Canvas canvas, Area area) {
			// 只给停车区域填充高亮颜色
			if (area.getType() == Poi.TPoiType.parking) {
				Matrix m = area.getMatrix();
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				if (area.isHighlight()) {
					if (Common.getMid(ParkGetCarMapActivityV3.this).equals(
							"109")) {
						paint.setColor(Color.rgb(118, 98, 153));
					} else {
						paint.setColor(Color.RED);
					}
				} else {
					paint.setColor(Color.TRANSPARENT);
				}
				// The area's matrix is applied between save and restore, so its transform does not
				// carry over to later drawing on the same canvas.
				if (area.getMatrix() != null) {
					canvas.save();
					canvas.concat(m);
					canvas.drawPath(area.getPath(), paint);
					canvas.restore();
				} else {
					canvas.drawPath(area.getPath(), paint);
				}
			}
		}
	}

	/**
	 * Receives POI changes from the map and ignores them.
	 */
	final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
		@Override
		public void onPoiChanged(Poi poi, Point pt, boolean isInit) {

		}
	};

	/**
	 * mcq is checked first. After that, pt 0 opens search-by-payment, pt 1 or 2 opens payment
	 * instructions (both with request code 200), and any other pt, including -1, does nothing.
	 */
	private void parkPayment() {
		if (mcq) {
			feeUtil.parkFeeV3(pt);
		} else if (pt == 0) {
			Intent intent = new Intent(ParkGetCarMapActivityV3.this,
					SearchCarByPaymentActivityV2.class);
			startActivityForResult(intent, 200);
		} else if (pt == 2 || pt == 1) {
			Intent intent = new Intent(ParkGetCarMapActivityV3.this,
					ParkPaymentInstructionsActivity.class);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Toggles continuous indoor following. The tag "-1" means idle and "1" means running. Nothing
	 * happens when the Wi-Fi check fails or the map is not ready yet.
	 */
	public void trace_click() {
		// 判断WIFI是否打开
		if (!Common.checkWifiisOpenShowAlert(this)) {
			return;
		}

		if (mMapView != null) {

			if (!mMapView.isMapReady()) {
				return;
			}

			// Starting: switches the tag, label and icon to the running state, records the start
			// action, then requests location updates.
			if (followText.getTag().toString().equals("-1")) {
				followText.setTag("1");
				followText.setText(R.string.park_get_car_map_v3_stop);
				Common.uploadBehavior(
						getApplicationContext(),
						UserActions.UserActionEnum.MapStartNavigation,
						this.getLocalClassName());
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_park_follow);
				followText.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				requestNavLocation();
			} else {
				// Stopping: the mid "53" label records a navigation end, and any other mall
				// records a follow end. Both then restore the stop icon and stop location.
				followText.setTag("-1");
				if (Common.getMid(this).equals("53")) {
					followText.setText(R.string.park_get_car_map_v3_nav);
					Common.uploadBehavior(getApplicationContext(),
							UserActions.UserActionEnum.MapEndNavigation,
							this.getLocalClassName());
				} else {
					followText.setText(R.string.park_get_car_map_v3_follow);
					Common.uploadBehavior(getApplicationContext(),
							UserActions.UserActionEnum.MapEndFollow,
							this.getLocalClassName());
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_park_stop);
				followText.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				stopNavLocation();
			}

		}

	}

	private void initMallFloor() {
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ft = fmanager.beginTransaction();
		// The fragment is created only once. The transaction replaces the container in both
		// branches, so re-entry reattaches the same instance.
		if (mFloorFragment == null) {
			mFloorFragment = new FloorFragmentV2(true,
					new FloorFragmentV2.IFloorListCallBackListener() {
						@Override
						public void floorListItemClickCallBack(String f,
								int fiId, JSONObject data) {
							// Picking a floor closes the picker, stores the floor's ID, Name and
							// IsHavePark, and loads that floor on the map.
							if (data != null) {
								vFloorCon.setVisibility(View.GONE);
								floorId = data.optString("ID");
								floorName = data.optString("Name");
								IsHavePark = data.optBoolean("IsHavePark");
								mMapView.loadMap(floorId);

							}
						}

						@Override
						public void floorListLoadingComplete() {
							// Runs once the floor list exists, so floorId can be mapped to a floor
							// name and selection. Parking details and the indoor fix are requested
							// only after this point.
							mFloorFragment.closeArea();
							mFloorFragment.setSelectFloor(Integer
									.parseInt(floorId));
							floorName = mFloorFragment
									.getFloorNameByFloorId(Integer
											.parseInt(floorId));
							mFloorFragment.isParkFloor(Integer
									.parseInt(floorId));
							// The floor name fills the %s in front of the parking-lot suffix. For
							// example, a floor named B2 becomes B2 followed by that suffix.
							mHeader.setHeaderText(String.format("%s"
									+ mStringUtil
											.getString(R.string.park_get_car_map_v2_parking_lot),
									floorName));
							Common.println("floorListLoadingComplete");
							getParkLogDetails();
							if (mMallConfig.getIndoorLocation()) {
								indoorLocation();
							}
						}

						@Override
						public void dataReadyAndGetDefaultParkFloor(
								JSONObject data) {
						}
					});
			ft.replace(R.id.floorcon, mFloorFragment, "floor");
			ft.commit();
		} else {
			ft.replace(R.id.floorcon, mFloorFragment, "floor");
			ft.commit();
		}
	}

	private void indoorLocation() {
		// Requests a single fix and stops location inside the callback, so at most one update is
		// handled.
		SingleLocation.getInstance(this).requestSingleLocation(
				new SingleLocation.SingleLocationListener() {
					@Override
					public void onSingleLocationLocation(boolean isIndoor,
							LocInfo _Coordinate) {
						SingleLocation.getInstance(
								ParkGetCarMapActivityV3.this).stopLocation();
						// Only an indoor fix with coordinates is drawn. It gets the my-location
						// icon on the floor the fix reports.
						if (isIndoor && _Coordinate != null) {
							float indoorX = (float) _Coordinate.getX();
							float indoorY = (float) _Coordinate.getY();
							String floorId = (_Coordinate.getFid() + "");
							// This local value shadows the field and is only logged, so the header
							// logic keeps using the field.
							boolean IsHavePark = mFloorFragment
									.isParkFloor(Integer.parseInt(floorId));
							Common.println("floorId===" + floorId);
							Common.println("indoorX ===" + indoorX);
							Common.println("indoorY ===" + indoorY);
							Common.println("IsHavePark ===" + IsHavePark);
							IconData iconData = new IconData();
							iconData.setFid(Integer.parseInt(floorId));
							iconData.setPoint(new PointF(indoorX, indoorY));
							mMapView.drawIcon(R.drawable.ic_park_my_location, iconData);
						}
					}
				});
	}

	private void getParkLogDetails() {
		Common.println("cpt = " + cpt);
		if (cpt == 2) {
			getParkLogDetailsByParkNumber();
		} else {
			getParkLogDetailsByParkRecord();
		}
	}

	/**
	 * 车牌号取车
	 */
	private void getParkLogDetailsByParkNumber() {

		Common.println("getParkLogDetailsByParkNumber:"
				+ ParkData.getCarNumber(this));
		Map<String, String> data = new HashMap<String, String>();
		// Without a stored plate number no request is sent, and the panel keeps whatever onCreate
		// showed.
		if (!TextUtils.isEmpty(ParkData.getCarNumber(this))) {
			data.put("cph", ParkData.getCarNumber(this));
			WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR,
					data, new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							Common.println("车牌号取车：" + result);
							try {
								JSONObject jObj = new JSONObject(result);
								if (CheckCallback.checkHttpResult(
										ParkGetCarMapActivityV3.this, jObj) == 1) {

									// Payment is shown only when pt is not -1 and sp is exactly
									// "1". Otherwise it is hidden.
									if (pt == -1) {
										payment.setVisibility(View.GONE);
									} else if (!TextUtils
											.isEmpty(ParkData
													.getParkingSp(ParkGetCarMapActivityV3.this))
											&& ParkData
													.getParkingSp(
															ParkGetCarMapActivityV3.this)
													.equals("1")) {
										payment.setVisibility(View.VISIBLE);
									} else {
										payment.setVisibility(View.GONE);
									}

									JSONObject jo = jObj.optJSONObject("d");
									// The response's fid becomes the current floor and is loaded
									// right away. markImage below relies on this updated floorId.
									floorId = jo.optString("fid");
									mMapView.loadMap(floorId);

									String info;
									// The text is floor, area and space number. When checkMall
									// returns 97 the area is left out.
									if (Common
											.checkMall(ParkGetCarMapActivityV3.this) == 97) {
										info = jo.optString("f") + " "
												+ jo.getString("cwh");
									} else {
										info = jo.optString("f") + " " + area
												+ " " + jo.getString("cwh");
									}
									// This pt comes from the response, not the field. It is only
									// appended, through Common.minuteToHour, when it is positive,
									// so 0 or a missing value adds no second line.
									if (jo.optInt("pt") > 0) {
										info += "\n"
												+ mStringUtil
														.getString(R.string.park_get_car_map_v3_park_time)
												+ Common
														.minuteToHour(
																jo.optInt("pt"),
																ParkGetCarMapActivityV3.this);
									}

									vParkInfoCon.setVisibility(View.VISIBLE);
									infoText.setVisibility(View.VISIBLE);
									infoText.setText(info);

									markImage();

								} else {
									// A result check other than 1 hides the whole info panel.
									vParkInfoCon.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Common.println("访问异常：" + arg0.getMessage());
						}
					});
		}
	}

	/**
	 * Highlights the car's space by name on the car floor, and draws the car icon only when both
	 * coordinates are non-zero. Then it refreshes the header and the floor picker selection from
	 * the shared floor fields.
	 */
	private void markImage() {
		if (mEndPoint.isValid()) {
			Common.println("endFloorId:" + mEndPoint.getFid() + ":parkName:"
					+ parkName);
			if (!TextUtils.isEmpty(parkName)) {

				// 显示ＨＬ和mark图标
				String[] parkNames = new String[] { parkName };
				mMapView.setPoisHighlightByNames(parkNames,
						mEndPoint.getFid());
				IconData iconData = new IconData();
				iconData.setFid(Integer.parseInt(mEndPoint.getFid()));
				iconData.setPoint(new PointF(mEndPoint.getX(), mEndPoint
						.getY()));
				Common.println("fid:" + mEndPoint.getFid());
				Common.println("x:" + mEndPoint.getX());
				Common.println("y:" + mEndPoint.getY());
				// A point with either coordinate at 0, such as x 0 and y 35, gets a highlight but
				// no icon.
				if (mEndPoint.getX() != 0 && mEndPoint.getY() != 0) {
					mMapView.drawIcon(R.drawable.ic_my_park_log, iconData);
				}
			}
		}
		if (IsHavePark) {
			mHeader.setHeaderText(String.format("%s"
					+ mStringUtil
							.getString(R.string.park_get_car_map_v3_parking_lot),
					floorName));
		} else {
			mHeader.setHeaderText(floorName);
		}
		if (mFloorFragment != null) {
			mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
		}
	}

	/**
	 * 最后一条停车记录
	 */
	private void getParkLogDetailsByParkRecord() {
		Map<String, String> data = new HashMap<String, String>();
		// The stored record id is sent as plid, and only when it is present and greater than 0.
		if (!TextUtils.isEmpty(ParkData.getParkingRecord(this))) {
			int plid = Integer.parseInt(ParkData.getParkingRecord(this));
			if (plid > 0) {
				data.put("plid", plid + "");
				WebAPI.getInstance(this).requestPost(
						Constant.PARKLOG_MYPARKLOGDETAILS, data,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									JSONObject jObj = new JSONObject(result);
									if (CheckCallback.checkHttpResult(
											ParkGetCarMapActivityV3.this, jObj) == 1) {
										vParkInfoCon.setVisibility(View.VISIBLE);

										if (pt == -1) {
											payment.setVisibility(View.GONE);
										} else if (!TextUtils
												.isEmpty(ParkData
														.getParkingSp(ParkGetCarMapActivityV3.this))
												&& ParkData
														.getParkingSp(
																ParkGetCarMapActivityV3.this)
														.equals("1")) {
											payment.setVisibility(View.VISIBLE);
										} else {
											payment.setVisibility(View.GONE);
										}

										JSONObject model = jObj
												.optJSONObject("d");
										// This response names the floor "f", whereas the plate
										// response uses "fid".
										floorId = model.optString("f");
										mMapView.loadMap(floorId);

										// optDouble returns NaN for a missing key, and NaN fails
										// the greater-than-zero test, so no icon is drawn and
										// mEndPoint keeps its old coordinates.
										double indoorX = model.optDouble("x");
										double indoorY = model.optDouble("y");
										if (indoorX > 0 && indoorY > 0) {
											IconData iconData = new IconData();
											iconData.setFid(Integer.parseInt(floorId));
											iconData.setPoint(new PointF(Float
													.parseFloat(indoorX + ""),
													Float.parseFloat(indoorY
															+ "")));
											mMapView.drawIcon(
													R.drawable.ic_my_park_log,
													iconData);
											// The car point takes the server's coordinates, so
											// later route requests and markImage use the recorded
											// position.
											mEndPoint.setX(Float
													.parseFloat(model
															.optString("x")));
											mEndPoint.setY(Float
													.parseFloat(model
															.optString("y")));
										}

										String time;
										String lt = model.getString("lt");
										// With no leave time, or the literal "null", the duration
										// runs from the parking time to now. Otherwise it runs
										// from the parking time to the leave time.
										if (TextUtils.isEmpty(lt)
												|| "null".equals(lt)) {
											time = Common
													.getTimeDifference(
															Common.formatDateTime(
																	model.getString("pt"),
																	"yyyy-MM-dd HH:mm:ss"),
															Common.getToday(),
															ParkGetCarMapActivityV3.this);
										} else {
											time = Common
													.getTimeDifference(
															Common.formatDateTime(
																	model.getString("pt"),
																	"yyyy-MM-dd HH:mm:ss"),
															Common.formatDateTime(
																	model.getString("lt"),
																	"yyyy-MM-dd HH:mm:ss"),
															ParkGetCarMapActivityV3.this);
										}

										String info;
										// Builds the name, floor, area and space number, then a
										// newline and the parking-time label with the duration.
										// When checkMall returns 97 the area is left out.
										if (Common
												.checkMall(ParkGetCarMapActivityV3.this) == 97) {
											info = model.optString("n")
													+ " "
													+ model.optString("fn")
													+ " "
													+ model.optString("pno")
													+ "\n"
													+ mStringUtil
															.getString(R.string.park_get_car_map_v3_park_time)
													+ time;
										} else {
											info = model.optString("n")
													+ " "
													+ model.optString("fn")
													+ " "
													+ area
													+ " "
													+ model.optString("pno")
													+ "\n"
													+ mStringUtil
															.getString(R.string.park_get_car_map_v3_park_time)
													+ time;
										}

										vParkInfoCon.setVisibility(View.VISIBLE);
										infoText.setVisibility(View.VISIBLE);
										infoText.setText(info);

										markImage();
									} else {
										vParkInfoCon.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
			}
		}
	}

	private void getCarByNumberOfParkingSpaces() {
		// A cancelable loading dialog covers the request. Both the success and the error listener
		// dismiss it.
		pathDialog = new LoadingDialog();
		pathDialog.progressDialogShowIsCancelable(
				ParkGetCarMapActivityV3.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pathDialog.progressDialogDismiss();
					}

				});
		Map<String, String> data = new HashMap<String, String>();
		// The route request sends the start floor and coordinates, the end floor and coordinates,
		// and the chosen mode as rm.
		data.put("fpfid", mStartPoint.getFid());
		data.put("fpx", (mStartPoint.getX() + ""));
		data.put("fpy", (mStartPoint.getY() + ""));
		data.put("tpfid", mEndPoint.getFid() + "");
		data.put("tpx", (mEndPoint.getX() + ""));
		data.put("tpy", (mEndPoint.getY() + ""));
		data.put("rm", choose + "");

		Common.println("fpfid:::::::::::::::::::::" + mStartPoint.toString());
		Common.println("fpfid:::::::::::::::::::::" + mEndPoint.toString());

		WebAPI.getInstance(ParkGetCarMapActivityV3.this).requestPost(
				Constant.ROUTE_DATA, data, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						pathDialog.progressDialogDismiss();
						try {
							JSONObject jsonObj = new JSONObject(result);
							if (CheckCallback.checkHttpResult(
									ParkGetCarMapActivityV3.this, jsonObj) == 1) {
								JSONArray lineArray = jsonObj.getJSONArray("gs");
								Common.println("路线数据：" + lineArray);
								// On success the view switches to the start floor: floorName and
								// IsHavePark come from the fragment, the cancel entry replaces the
								// route entry, and the path is drawn from the phone point to the
								// car point.
								if (lineArray != null) {
									floorId = mStartPoint.getFid();
									Common.println("路线数据floorId："
											+ floorId);
									floorName = mFloorFragment
											.getFloorNameByFloorId(Integer
													.parseInt(floorId));
									IsHavePark = mFloorFragment
											.isParkFloor(Integer
													.parseInt(floorId));
									cancelNavigation.setVisibility(View.VISIBLE);
									pathText.setVisibility(View.GONE);
									if (mMapView != null) {
										mMapView.loadMap(mStartPoint.getFid());
										mMapView.setPath(lineArray,
												new PointF(
														mStartPoint.getX(),
														mStartPoint.getY()),
												new PointF(
														mEndPoint.getX(),
														mEndPoint.getY()));
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pathDialog.progressDialogDismiss();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open floor picker and consumes the key. Otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (vFloorCon.isShown()) {
				vFloorCon.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on resultCode. QR results go to the fee helper. Both route screens rebuild
		// the two points and the mode and then request a route. CLOST_ALL is passed up and closes
		// this screen too.
		if (resultCode==CaptureMergeActivity.QR) {
			feeUtil.onActivityResult(data);
		} else if(resultCode==MapNavigationActivity.RESULT_CODE){
			String sStr = data.getStringExtra("start_point");
			// The MapNavigationActivity result names the car point stop_point, while the
			// StartPathPlanningActivity branch reads end_point.
			String eStr = data.getStringExtra("stop_point");
			mStartPoint = new MapPoint(sStr);// 手机位置点
			mEndPoint = new MapPoint(eStr);// 车位置点
			// If the result has no first_choose, the mode falls back to 3, the same as the field
			// default.
			choose =data.getIntExtra("first_choose", 3);
			Common.println("xionghy-map-start: " + mStartPoint.toString());
			Common.println("xionghy-map-stop: " + mEndPoint.toString());
			Common.println("choose: " + choose);
			getCarByNumberOfParkingSpaces();
		}else if (resultCode==ParkingLotListActivity.CLOST_ALL) {
			setResult(ParkingLotListActivity.CLOST_ALL);
			finish();
		}else if (resultCode==StartPathPlanningActivity.PLANNING_CODE) {
			String sStr = data.getStringExtra("start_point");
			String eStr = data.getStringExtra("end_point");
			mStartPoint = new MapPoint(sStr);// 手机位置点
			mEndPoint = new MapPoint(eStr);// 车位置点
			choose =data.getIntExtra("first_choose", 3);
			Common.println("xionghy-map-start: " + mStartPoint.toString());
			Common.println("xionghy-map-stop: " + mEndPoint.toString());
			Common.println("choose: " + choose);
			getCarByNumberOfParkingSpaces();
		}
	}

	private void requestNavLocation() {
		// Keeps receiving updates until stopNavLocation runs. Only indoor fixes are drawn onto the
		// map through NavLocation.
		NavLocation.getInstance(this).requestNavLocation(
				new NavLocation.NavLocationListener() {
					@Override
					public void onNavLocation(boolean isIndoor,
							LocInfo mLocationInfo) {
						if (isIndoor) {
							NavLocation.getInstance(
									ParkGetCarMapActivityV3.this).drawImage(
									mMapView, mLocationInfo);
						}
					}
				});
	}

	private void stopNavLocation() {
		NavLocation.getInstance(this).stopLocation();
	}

	class mapLoadListener implements OnMapLoadListener {

		@Override
		public void onMapReady() {
			// Repeats the car highlight and icon once the map reports ready, using the same rules
			// as markImage, and fills the info panel from the car point.
			if (mEndPoint.isValid()) {
				Common.println("endFloorId:" + mEndPoint.getFid()
						+ ":parkName:" + parkName + ":mEndPoint.getFloorName():"
						+ mEndPoint.getFloorName() + ":mEndPoint.getName():"
						+ mEndPoint.getName());
				if (!TextUtils.isEmpty(parkName)) {

					// 显示ＨＬ和mark图标
					String[] parkNames = new String[] { parkName };
					mMapView.setPoisHighlightByNames(parkNames,
							mEndPoint.getFid());
					IconData iconData = new IconData();
					iconData.setFid(Integer.parseInt(mEndPoint.getFid()));
					iconData.setPoint(new PointF(mEndPoint.getX(), mEndPoint
							.getY()));
					Common.println("fid:" + mEndPoint.getFid());
					Common.println("x:" + mEndPoint.getX());
					Common.println("y:" + mEndPoint.getY());
					if (mEndPoint.getX() != 0 && mEndPoint.getY() != 0) {
						mMapView.drawIcon(R.drawable.ic_my_park_log, iconData);
					}

					vParkInfoCon.setVisibility(View.VISIBLE);
					infoText.setVisibility(View.VISIBLE);
					// Here a checkMall result of 97 includes the area, and other malls show only
					// the floor name and space name.
					if (Common.checkMall(ParkGetCarMapActivityV3.this) == 97) {
						infoText.setText(mEndPoint.getFloorName() + " " + area
								+ " " + mEndPoint.getName());
					} else {
						infoText.setText(mEndPoint.getFloorName() + " "
								+ mEndPoint.getName());
					}
				}
			}
			// The header and floor selection are refreshed from the shared floor fields, which are
			// whatever was last set by a floor click, a detail response or a route response.
			if (IsHavePark) {
				mHeader.setHeaderText(String.format("%s"
						+ mStringUtil
								.getString(R.string.park_get_car_map_v3_parking_lot),
						floorName));
			} else {
				mHeader.setHeaderText(floorName);
			}
			if (mFloorFragment != null) {
				mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
			}

		}

		@Override
		public void onMapPrepare() {

		}

		@Override
		public void onMapError(TMapError tMapError) {
			// A load failure only shows a long toast. The screen stays open with whatever it had
			// drawn.
			Toast.makeText(ParkGetCarMapActivityV3.this,
					R.string.park_get_car_map_v3_load_map_failed,
					Toast.LENGTH_LONG).show();
		}
	}

	/** 路径规划方式 */
	private int choose =3;

}
