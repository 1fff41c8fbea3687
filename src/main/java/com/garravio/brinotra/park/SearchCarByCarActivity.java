/*
 * Finds a parked car by plate number. The entered plate is saved and posted to the server, then a
 * successful reply is turned into a MapPoint and shown in ParkGetCarMapActivityV3. Any other reply
 * opens ParkNotFindCarActivity instead. The field is prefilled with the last saved plate. A
 * CLOST_ALL result from the map is passed back to the caller so the whole chain of parking screens
 * closes.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarByCarActivity extends BaseActivity implements OnClickListener {
	private Header mHeader;
	private EditText edit;
	private TextView search;

	private StringUtil mStringUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_search_car_by_car_activity);
		mStringUtil = StringUtil.getInstance(this);
		getViews();
		setOnClickListener();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.park_search_car_by_car_activity_search_car);
		edit = (EditText) findViewById(R.id.edit);
		search = (TextView) findViewById(R.id.search);
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		search.setOnClickListener(this);
		// The last plate stored through ParkData is put back into the field, so a repeat search
		// needs no typing.
		edit.setText(ParkData.getCarNumber(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			// The soft keyboard is closed before finishing so it does not stay open over the
			// previous screen.
			SystemInfoUtil.closeBoard(this);
			finish();
		} else if (v.getId() == R.id.search) {
			search();
		}
	}

	private LoadingDialog byNumberDialog;

	private void search() {
		if (UserUtil.isLogin(this)) {

			// An empty field only shows a toast. No dialog is shown and no request is made.
			if (TextUtils.isEmpty(edit.getText().toString())) {
				Toast.makeText(this, R.string.park_search_car_by_car_activity_input_plate_num, Toast.LENGTH_LONG).show();
			} else {
				byNumberDialog = new LoadingDialog();
				// Cancelling only dismisses the dialog; the request still completes, and its
				// callbacks run as usual.
				byNumberDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.park_search_car_by_car_activity_trying_to_search_car), new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						byNumberDialog.progressDialogDismiss();
					}
				});
				Common.uploadBehavior(getApplicationContext(), UserActionEnum.ParkCarByCarNumBtn, getLocalClassName());
				Map<String, String> map = new HashMap<String, String>();
				map.put("cph", edit.getText().toString());
				// The plate is saved before the request, so it is remembered whether or not the
				// car is found.
				ParkData.setCarNumber(this, edit.getText().toString());
				WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Common.println(arg0);
						byNumberDialog.progressDialogDismiss();
						try {
							JSONObject object = new JSONObject(arg0);
							// Only a checkHttpResult value of 1 counts as found; every other value
							// opens the not-found screen.
							if (CheckCallback.checkHttpResult(SearchCarByCarActivity.this, object) == 1) {
								object = object.optJSONObject("d");
								object.optString("pid");
								String addr = object.optString("cwh");
								String fid = object.optString("fid");
								String floorName = object.optString("f");
								String x = object.optString("x");
								String y = object.optString("y");

								MapPoint mp = new MapPoint();
								mp.setName(addr);
								// parseFloat throws NumberFormatException on an empty or
								// non-numeric value, and that is caught below.
								mp.setX(Float.parseFloat(x));
								mp.setY(Float.parseFloat(y));
								mp.setFid(fid);
								mp.setIndustry(mStringUtil.getString(R.string.park_search_car_by_car_activity_parking_space));
								mp.setFloorName(floorName);
								mp.setAddr(mStringUtil.getString(R.string.park_search_car_by_car_activity_unknown));

								Intent intent = new Intent(SearchCarByCarActivity.this, ParkGetCarMapActivityV3.class);
								// The same point is passed as both start and stop, so the map
								// opens with the car's parking space at both ends of the route.
								intent.putExtra("start_point", mp.asSaveString());
								intent.putExtra("stop_point", mp.asSaveString());
								// Request code 200 has the same value as CLOST_ALL.
								startActivityForResult(intent, 200);
							} else {

								Intent intent = new Intent(SearchCarByCarActivity.this, ParkNotFindCarActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						byNumberDialog.progressDialogDismiss();
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passing CLOST_ALL on as this screen's result makes ParkingLotListActivity finish as
		// well, so the chain of screens closes.
		if (resultCode == ParkingLotListActivity.CLOST_ALL) {
			setResult(ParkingLotListActivity.CLOST_ALL);
			finish();
		} else if (resultCode == 1003 && data != null) {

			Intent intent = new Intent(SearchCarByCarActivity.this, ParkGetCarMapActivityV3.class);

			String sStr = data.getStringExtra("start_point");
			String eStr = data.getStringExtra("stop_point");

			intent.putExtra("start_point", sStr);
			intent.putExtra("stop_point", eStr);

			Common.println("devlog-SearchCar-onActResuolt0-sStr: " + sStr);
			Common.println("devlog-SearchCar-onActResuolt0-eStr: " + eStr);
			startActivity(intent);

		}
	}
}
