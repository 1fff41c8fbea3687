/*
 * Shows the parking lots as two lists, indoor and outdoor, each fetched by an HTTP POST and filled
 * in with one inflated row per JSON entry. The outdoor request is chained from the indoor success
 * callback, so outdoor loading only begins once an indoor response has arrived. After the outdoor
 * response, both raw bodies are written together to ParkListDB. Tapping a row opens
 * ParkDetailsActivityV4 for a logged-in user, and the header's right-hand buttons depend on
 * MallConfig. When a child activity returns CLOST_ALL, this screen finishes too.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.ReleaseConfig.ParkEnum;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.parkv4.ParkDetailsActivityV4;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingLotListActivity extends BaseActivity implements OnClickListener {
	private Header mHeader;
	private FrameLayout indoorFra;
	private LinearLayout indoorLin;
	private FrameLayout outdoorFra;
	private LinearLayout outdoorLin;
	/**
	 * Both flags start true. getIndoorData sets isIndoorData to false on an empty indoor list, and
	 * getOutdoorData reads it to choose between hiding the outdoor frame and showing the no-data
	 * state.
	 */
	private boolean isIndoorData = true;
	private boolean isOutdoorData = true;
	private TextView indoorText;

	private ParkFeeUtil feeUtil;
	/**
	 * Raw response bodies are kept here so that both can be stored in one ParkListDB call when the
	 * outdoor response arrives.
	 */
	private String mallParkListInfo = "";
	private String outParkListInfo = "";

	private StringUtil mStringUtil;

	private LoadingView mIndoorLoadingView;
	private LoadingView mOutdoorLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_lot_list_activity);
		mStringUtil = StringUtil.getInstance(this);

		feeUtil = new ParkFeeUtil(this);

		// getView must run first, because getIndoorData and its callbacks use the loading views,
		// frames and text it looks up.
		getView();
		// Only the indoor request starts here; getOutdoorData is called from its success callback.
		getIndoorData();
		setOnClickListener();

	}

	private void getView() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.parking_lot_list_activity_parking_lot);

		indoorLin = (LinearLayout) findViewById(R.id.indoor_lin);
		outdoorLin = (LinearLayout) findViewById(R.id.outdoor_lin);
		indoorFra = (FrameLayout) findViewById(R.id.indoor_fra);
		outdoorFra = (FrameLayout) findViewById(R.id.outdoor_fra);

		indoorText = (TextView) findViewById(R.id.indoor_text);

        mIndoorLoadingView = (LoadingView) findViewById(R.id.loading_view_indoor);
        // Retrying the indoor list re-runs the whole chain, so a successful retry also requests
        // the outdoor list again.
        mIndoorLoadingView.setOnLoadFailClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getIndoorData();
            }
        });
        mOutdoorLoadingView = (LoadingView) findViewById(R.id.loading_view_outdoor);
        // This retry repeats only the outdoor request; the cached indoor body from the earlier
        // response is reused when it is stored.
        mOutdoorLoadingView.setOnLoadFailClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getOutdoorData();
            }
        });

	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);

		// With no stored MallConfig, the header falls back to the map text alone, the same as a
		// config with payment off and a car mode other than 2.
		MallConfig mallConfig = new MallConfigDB(ParkingLotListActivity.this).getMallConfig();

		if (mallConfig != null) {
			// For example, payment on and car mode 2 gives two right texts, payment and find car,
			// both handled by onClick. Payment alone uses right_text1, and car mode 2 alone uses
			// right_text.
			if (mallConfig.getParkPayment() && mallConfig.getCarMode() == 2) {
				mHeader.setRightText(mStringUtil.getString(R.string.parking_lot_list_activity_payment), mStringUtil.getString(R.string.parking_lot_list_activity_find_car));
				mHeader.setRightTextClickListener(this, this);
			} else if (mallConfig.getParkPayment()) {
				mHeader.setRightText1(mStringUtil.getString(R.string.parking_lot_list_activity_payment));
				mHeader.setRightText1ClickListener(this);
			} else if (mallConfig.getCarMode() == 2) {
				mHeader.setRightText(mStringUtil.getString(R.string.parking_lot_list_activity_find_car));
				mHeader.setRightTextClickListener(this);
			} else {
				mHeader.setRightText(R.string.park_car_park_details_v3_map);
				mHeader.setRightClickListener(this);
			}

		} else {
			mHeader.setRightText(R.string.park_car_park_details_v3_map);
			mHeader.setRightClickListener(this);
		}
	}

	private void getIndoorData() {
		mIndoorLoadingView.setShowLoading(true);
		indoorFra.setVisibility(View.VISIBLE);
		Map<String, String> postParams = new HashMap<String, String>();
		WebAPI.getInstance(this).requestPost(Constant.PARK_LIST, postParams, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				// The body is saved before it is parsed, so the outdoor cache write gets it even
				// if parsing fails.
				mallParkListInfo = arg0;

				// 请求室外停车场数据
				getOutdoorData();

				mIndoorLoadingView.setVisibility(View.GONE);
				Common.println(arg0);

				try {
					JSONObject object = new JSONObject(arg0);
					int m = object.optInt("m");
					// Only m equal to 1 is handled; any other value leaves the frame visible with
					// the loading view gone and no rows added.
					if (m == 1) {
						JSONArray array = object.optJSONArray("d");
						if (array.length() > 0) {

							indoorText.setText(Common.getAppName(ParkingLotListActivity.this) + mStringUtil.getString(R.string.parking_lot_list_activity_parking_lot));
							isIndoorData = true;
							indoorText.setText(Common.getAppName(ParkingLotListActivity.this) + mStringUtil.getString(R.string.parking_lot_list_activity_parking_lot));

							setIndoorData(array);
						} else {
							// Hiding the indoor frame and clearing the flag lets getOutdoorData
							// show the no-data state if the outdoor list is also empty.
							isIndoorData = false;
							indoorFra.setVisibility(View.GONE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// This ends the loading state on this view, which carries the retry listener set
				// in getView.
				mIndoorLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * 室内停车场列表
	 */
	private void setIndoorData(JSONArray d) {
		// Rows are appended to indoorLin without clearing it first.
		for (int i = 0; i < d.length(); i++) {
			View mView = LayoutInflater.from(this).inflate(R.layout.park_car_park_list_indoor_item, null);
			// The entry is held in a final local so the row's click listener can read its pid
			// later.
			final JSONObject object = d.optJSONObject(i);
			mView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The details screen opens only when isLogin returns true; otherwise this
					// handler does nothing more.
					if (UserUtil.isLogin(ParkingLotListActivity.this)) {
						Intent intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);

						if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson2) {
							intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);
						} else if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson3) {
							intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);
						} else if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson4) {
						}

						// carPark 1 marks an indoor lot, and outdoor rows send 2 along with their
						// own id.
						intent.putExtra("pid", object.optInt("pid"));
						intent.putExtra("carPark", 1);
						// It is started with request code CLOST_ALL; onActivityResult checks the
						// result code, so a details screen that returns CLOST_ALL closes this
						// list.
						startActivityForResult(intent, CLOST_ALL);
					}
				}
			});
			setIndoorText(mView, object);
			indoorLin.addView(mView);
		}
	}

	private void setIndoorText(View v, JSONObject object) {
		TextView name = (TextView) v.findViewById(R.id.park_name);
		TextView price = (TextView) v.findViewById(R.id.park_price);
		TextView address = (TextView) v.findViewById(R.id.park_address);
		RichTextView text = (RichTextView) v.findViewById(R.id.rich_text);

		name.setText(object.optString("pn"));

		// 这两个商场只展示 tc 一项
		if (Common.getMid(this).equals("72") || Common.checkMall(this) == 97) {

			text.setText(R.dimen.size_12, new String[] { mStringUtil.getString(R.string.parking_lot_list_activity_parking_space), object.optString("tc") }, new int[] { R.color.text_333333, R.color.red_text });

		} else {

			// An rc of -1 shows "--" in place of the count, with all three parts in the same grey.
			// For example, a tc of 300 gives the label, then "--", then "/300" followed by the
			// spaced suffix.
			if (object.optInt("rc") == -1) {

				text.setText(R.dimen.size_12, new String[] { mStringUtil.getString(R.string.parking_lot_list_activity_parking_space), "--", "/" + object.optString("tc") + mStringUtil.getString(R.string.parking_lot_list_activity_parking_space_num_with_space) }, new int[] { R.color.text_333333, R.color.text_333333,
						R.color.text_333333 });

			} else {
				// For example, an rc of "12" and a tc of "300" give the label, "12" in red, and
				// then "/300" followed by the number suffix.
				text.setText(R.dimen.size_12, new String[] { mStringUtil.getString(R.string.parking_lot_list_activity_parking_space), object.optString("rc"), "/" + object.optString("tc") + mStringUtil.getString(R.string.parking_lot_list_activity_parking_space_num) }, new int[] {

				R.color.text_333333, R.color.red_text, R.color.text_333333 });
			}

		}

		price.setText(mStringUtil.getString(R.string.parking_lot_list_activity_parking_fee) + object.optString("ft"));
		address.setText(object.optString("addr"));
	}

	private void getOutdoorData() {
		mOutdoorLoadingView.setShowLoading(true);
		outdoorFra.setVisibility(View.VISIBLE);

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(this).requestPost(Constant.GET_PARKLIST, map, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				mOutdoorLoadingView.setVisibility(View.GONE);
				outParkListInfo = arg0;
				Common.println(arg0);
				// Each outdoor response, including one from a retry, rewrites the stored pair of
				// indoor and outdoor bodies.
				new ParkListDB(ParkingLotListActivity.this).insertParkListInfo(mallParkListInfo, outParkListInfo);
				try {
					JSONObject object = new JSONObject(arg0);
					int m = object.optInt("m");
					if (m == 1) {
						JSONArray array = object.optJSONArray("d");
						if (array.length() > 0) {
							isOutdoorData = true;
							setOutdoorData(array);
						} else {
							isOutdoorData = false;
							// isOutdoorData was just set false, so the outcome depends on
							// isIndoorData. If the indoor list was non-empty, the outdoor frame is
							// hidden. If both lists are empty, the outdoor loading view shows its
							// no-data state instead, so the screen is not left blank.
							if (isIndoorData || isOutdoorData) {
								outdoorFra.setVisibility(View.GONE);
							} else {
								mOutdoorLoadingView.setNoData();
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
				mOutdoorLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * 室外停车场列表
	 */
	private void setOutdoorData(JSONArray d) {
		for (int i = 0; i < d.length(); i++) {
			View mView = LayoutInflater.from(this).inflate(R.layout.park_car_park_list_outdoor_item, null);
			// Outdoor entries use different keys from indoor ones: "n", "a" and "id" instead of
			// "pn", "addr" and "pid".
			final JSONObject object = d.optJSONObject(i);
			mView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (UserUtil.isLogin(ParkingLotListActivity.this)) {
						Intent intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);

						if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson2) {
							intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);
						} else if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson3) {
							intent = new Intent(ParkingLotListActivity.this, ParkDetailsActivityV4.class);
						} else if (ReleaseConfig.getParkType(ParkingLotListActivity.this) == ParkEnum.verson4) {
						}

						// The outdoor "id" is still sent under the "pid" extra, and carPark 2 lets
						// the details screen tell it apart from an indoor lot.
						intent.putExtra("pid", object.optInt("id"));
						intent.putExtra("carPark", 2);
						startActivityForResult(intent, CLOST_ALL);
					}

				}
			});
			setOutdoorText(mView, object);
			outdoorLin.addView(mView);
		}
	}

	private void setOutdoorText(View v, JSONObject object) {
		TextView name = (TextView) v.findViewById(R.id.park_name);
		TextView price = (TextView) v.findViewById(R.id.park_price);
		RichTextView room = (RichTextView) v.findViewById(R.id.park_room);
		TextView create = (TextView) v.findViewById(R.id.park_address);
		TextView distance = (TextView) v.findViewById(R.id.park_dis);
		name.setText(object.optString("n"));

		room.setText(R.dimen.size_12, new String[] { mStringUtil.getString(R.string.parking_lot_list_activity_parking_space), object.optString("tc") }, new int[] { R.color.text_333333, R.color.red_text });
		price.setText(mStringUtil.getString(R.string.parking_lot_list_activity_parking_fee) + object.optString("ft"));
		String distanceString = object.optString("mdis");
		// optString returns "" for a missing "mdis", so rows without a distance have that line
		// hidden rather than shown with only a label.
		if (!TextUtils.isEmpty(distanceString)) {
			distance.setText(mStringUtil.getString(R.string.parking_lot_list_activity_distance) + distanceString);
		} else {
			distance.setVisibility(View.GONE);
		}
		create.setText(object.optString("a"));
	}

	@Override
	public void onClick(View v) {
		// The header buttons and this activity share one listener, and it dispatches on the id of
		// the clicked view.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.right_text1) {
			parkPayment();
		} else if (v.getId() == R.id.right_text) {
			// When checkMall returns 97, LookingForwardActivity opens without a result. Otherwise
			// the car search is started for a result, so its CLOST_ALL can close this list.
			if (Common.checkMall(this) == 97) {
				Intent intent = new Intent(ParkingLotListActivity.this, LookingForwardActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ParkingLotListActivity.this, SearchCarByCarActivity.class);
				startActivityForResult(intent, CLOST_ALL);
			}

		} else if (v.getId() == R.id.new_share) {

			// The map screen is started without a result, so it cannot close this list through
			// onActivityResult.
			Intent intent = new Intent(this, ParkSaveCarMapActivityV2.class);
			startActivity(intent);

		}

	}

	private void parkPayment() {

		if (Common.getMid(this).equals("72")) { // 72 商场直接走缴费流程
			// If the user is not logged in, pressing the payment button on this path does nothing
			// here.
			if (UserUtil.isLogin(this)) {
				Common.uploadBehavior(getApplicationContext(), UserActionEnum.ParkPayBtn, getLocalClassName());
				feeUtil.parkFee();
			}
		} else {
			// Other malls pick the car first on a separate screen, which is started for a result
			// like the other child screens.
			Intent intent = new Intent(ParkingLotListActivity.this, SearchCarByPaymentActivityV2.class);
			startActivityForResult(intent, CLOST_ALL);
		}

	}

	/**
	 * The value 200 serves both as the request code for child screens and as the result code that
	 * makes each screen in the chain finish.
	 */
	public static final int CLOST_ALL = 200;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked, not the request code, so any child that returns CLOST_ALL
		// closes this list.
		if (resultCode == CLOST_ALL) {
			finish();
		} else if (resultCode == CaptureMergeActivity.QR) { // 返回开始缴费逻辑
			feeUtil.onActivityResult(data);
		}
	}

}
