/*
 * Finds a parked car by its plate number: the user types a plate, and the server returns the
 * parking space, which is shown on a map. onCreate reads the pid and carPark extras and, when
 * Common.checkMall returns 97, fetches park details into ParkData. It then binds the views and the
 * listeners. On search, the ParkData Fmc value picks the path: "1" opens a web page for a fuzzy
 * plate choice, and anything else posts the exact plate and opens ParkGetCarMapActivityV3 or
 * ParkNotFindCarActivity. Both child screens report back through onActivityResult, which either
 * closes the chain or opens the map with the chosen points.
 */
package com.garravio.brinotra.park;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarByCarActivityV2 extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Header mHeader;
    private TextView message;

    private EditText edit;
    private TextView search;

    private StringUtil mStringUtil;
    private LoadingDialog byNumberDialog;

    /**
     * Comes from the "pid" extra (-1 if absent) and is sent to both the park details request and
     * the fuzzy choice URL.
     */
    private int pid = -1;
    private int pt = -1;
    /**
     * pt, mcq and cpt are filled only by a successful park details response and are copied into
     * ParkData there.
     */
    private boolean mcq = false;
    private int cpt = -1;
    /**
     * Sent as "pt" in the park details request; onCreate overwrites the initial 1 with the
     * "carPark" extra, which falls back to -1.
     */
    private int carParkType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_search_car_by_car_activity_v2);
        mStringUtil = StringUtil.getInstance(this);
        pid = getIntent().getIntExtra("pid", -1);
        carParkType = getIntent().getIntExtra("carPark", -1);
        if (Common.checkMall(this) == 97) {
            getMallParkInfo();
        }
        upload();
        // getViews must run before setOnClickListener, because it assigns mHeader, search and
        // edit, which setOnClickListener uses.
        getViews();
        setOnClickListener();
    }

    /**
     * View.setBackground exists only from API 16, hence the target annotation on the method that
     * calls it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getViews() {
        mHeader = (Header)findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_search_car_by_car_activity_search_car);
        edit = (EditText) findViewById(R.id.edit);
        search = (TextView) findViewById(R.id.search);
        message = (TextView) findViewById(R.id.message);
        //如果ParkData中的pltm(车牌号提示内容)有数据，则显示
        if (!TextUtils.isEmpty(ParkData.getParkingPltm(this)) && !"".equals(ParkData.getParkingPltm(this))&& !"null".equals(ParkData.getParkingPltm(this))){
            message.setText(ParkData.getParkingPltm(this));
        }else {
            message.setText(getResources().getString(R.string.park_search_car_by_car_activity_v2_msg));
        }
        Common.println("ParkDatagetCarNumber = " + ParkData.getCarNumber(this));
        // The plate saved by the last exact search is filled in here before the text listener is
        // attached, so onTextChanged does not fire for it. This block sets the button state itself
        // using the same two-character rule.
        if (!TextUtils.isEmpty(ParkData.getCarNumber(this))) {
            edit.setText(ParkData.getCarNumber(this));
            if (ParkData.getCarNumber(this).length() >= 2) {
                search.setEnabled(true);
                search.setBackground(getResources().getDrawable(R.drawable.red_radius_2));
            } else {
                search.setEnabled(false);
                search.setBackground(getResources().getDrawable(R.drawable.gray_radius_2));
            }
        } else {
            search.setEnabled(false);
            search.setBackground(getResources().getDrawable(R.drawable.gray_radius_2));
        }
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        search.setOnClickListener(this);
        edit.addTextChangedListener(this);
    }

    /**
     * Posts pid and carParkType as "pid" and "pt". When checkHttpResult returns 1, it reads the
     * "d" object, keeps pt, mcq and cpt in fields, and stores every value in ParkData as strings.
     */
    private void getMallParkInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "" + pid);
        map.put("pt", "" + carParkType);
        WebAPI.getInstance(this).requestPost(Constant.PARK_DETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(SearchCarByCarActivityV2.this, jsonObject);
                    if (m == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        // mcq is true only when the server value is exactly 1; a missing key reads
                        // as 0 and gives false.
                        mcq = jsonObject.optInt("mcq") == 1;
                        pt = jsonObject.optInt("pt", -1);
                        cpt = jsonObject.optInt("cpt", -1);

                        // String concatenation stores the boolean as "true" or "false", and
                        // missing pt or cpt as "-1".
                        ParkData.setParkingMcq(SearchCarByCarActivityV2.this, mcq + "");
                        ParkData.setParkingPt(SearchCarByCarActivityV2.this, pt + "");
                        ParkData.setParkingCpt(SearchCarByCarActivityV2.this, cpt + "");
                        ParkData.setParkingPpd(SearchCarByCarActivityV2.this, jsonObject.optString("ppd"));
                        ParkData.setParkingPtd(SearchCarByCarActivityV2.this, jsonObject.optString("ptd"));
                        ParkData.setParkingTt(SearchCarByCarActivityV2.this, jsonObject.optString("tt"));
                        ParkData.setParkingSp(SearchCarByCarActivityV2.this, jsonObject.optString("sp"));
                        ParkData.setParkingPltm(SearchCarByCarActivityV2.this, jsonObject.optString("pltm"));
                        ParkData.setParkingPfn(SearchCarByCarActivityV2.this, jsonObject.optString("pfn"));
                        ParkData.setParkingIv(SearchCarByCarActivityV2.this, jsonObject.optString("iv"));
                        ParkData.setParkingFmc(SearchCarByCarActivityV2.this, jsonObject.optString("fmc"));
                        ParkData.setParkingFt(SearchCarByCarActivityV2.this, jsonObject.optString("ft"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so ParkData keeps whatever it held before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // new_back is the header's left button; the soft keyboard is closed before finishing.
        if (v.getId() == R.id.new_back) {
            SystemInfoUtil.closeBoard(SearchCarByCarActivityV2.this);
            finish();
        } else if (v.getId() == R.id.search) {
            Common.println ("::::::::"+ ParkData.getParkingFmc(this));
            // Fmc is whatever the last park details response stored; only the exact string "1"
            // chooses fuzzy search.
            String Fmc = ParkData.getParkingFmc(this);
            if (TextUtils.isEmpty(edit.getText().toString())) {
                Toast.makeText(SearchCarByCarActivityV2.this, R.string.park_search_car_by_car_activity_input_plate_num, Toast.LENGTH_LONG).show();
                return;
            } else if (Fmc.equals("1")){
                fuzzyQuery();
            }else{
                search();
            }
        }
    }

    /**
     * 模糊查询
     */
    private void fuzzyQuery(){
        Intent intent = new Intent(SearchCarByCarActivityV2.this, NewWebViewActivity.class);
        // The typed text and pid are appended raw. For example, plate AB123 and pid 5 give
        // "…v2/park/MyCardChoice?cph=AB123&pid=5".
        intent.putExtra("url",Constant.APP_LAPP_URL+ "v2/park/MyCardChoice?cph="+edit.getText().toString()+"&pid="+pid);
        intent.putExtra("preActivity", SearchCarByCarActivityV2.this.getLocalClassName());
        // Request code 200 routes this page's result to onActivityResult, where code 1003 carries
        // the chosen points.
        startActivityForResult(intent, 200);
    }
    /**
     * 车牌查车
     */
    private void search() {
    	// Nothing happens when the user is not logged in.
    	if (UserUtil.isLogin(this)) {
			byNumberDialog = new LoadingDialog();
			byNumberDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.park_search_car_by_car_activity_trying_to_search_car), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling only dismisses the dialog; the request stays outstanding, and its
					// response is still handled.
					byNumberDialog.progressDialogDismiss();
				}
			});
			// Saved so getViews can fill in the plate next time, in this screen and in the payment
			// screen.
			ParkData.setCarNumber(SearchCarByCarActivityV2.this, edit.getText().toString());
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkCarByCarNumBtn, getLocalClassName());
			Map<String, String> map = new HashMap<>();
			map.put("cph", edit.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Common.println(response);
					byNumberDialog.progressDialogDismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						int m = CheckCallback.checkHttpResult(SearchCarByCarActivityV2.this, jsonObject);
						if (m == 1) {
							Common.println("ParkDatagetCarNumber = " + ParkData.getCarNumber(SearchCarByCarActivityV2.this));
							jsonObject = jsonObject.optJSONObject("d");
							String mallid = jsonObject.optString("pid");
							String parkName = jsonObject.optString("cwh");
							String floorId = jsonObject.optString("fid");
							String floorName = jsonObject.optString("f");
							String x = jsonObject.optString("x");
							String y = jsonObject.optString("y");

							// A missing x or y reads as "", so Float.parseFloat throws
							// NumberFormatException. The catch below then only logs it, and no
							// screen opens.
							MapPoint mp = new MapPoint();
							mp.setName(parkName);
							mp.setX(Float.parseFloat(x));
							mp.setY(Float.parseFloat(y));
							mp.setFid(floorId);
							mp.setIndustry(mStringUtil.getString(R.string.park_search_car_by_car_activity_parking_space));
							mp.setFloorName(floorName);
							mp.setAddr(mStringUtil.getString(R.string.park_search_car_by_car_activity_unknown));
							Intent intent = new Intent(SearchCarByCarActivityV2.this, ParkGetCarMapActivityV3.class);
							// The same point is passed as start and stop, so the map is given only
							// the car's space.
							intent.putExtra("start_point", mp.asSaveString());
							intent.putExtra("stop_point", mp.asSaveString());
							startActivityForResult(intent, 200);
						} else {
							// Any check result other than 1 is treated as car not found.
							Intent intent = new Intent(SearchCarByCarActivityV2.this, ParkNotFindCarActivity.class);
							startActivity(intent);
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only closes the dialog and shows no message.
					byNumberDialog.progressDialogDismiss();
				}
			});
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, because both children use 200. CLOST_ALL is passed up to the
		// caller so every screen in the chain finishes.
		if(resultCode==ParkingLotListActivity.CLOST_ALL){
			setResult(ParkingLotListActivity.CLOST_ALL);
			finish();
		}else if(resultCode==1003 && data != null){
			Intent intent = new Intent(SearchCarByCarActivityV2.this, ParkGetCarMapActivityV3.class);
			String sStr = data.getStringExtra("start_point");
			String eStr = data.getStringExtra("stop_point");
			intent.putExtra("start_point", sStr);
			intent.putExtra("stop_point", eStr);
			Common.println("devuser-SearchCar-onActResuolt0-sStr: " + sStr);
			Common.println("devuser-SearchCar-onActResuolt0-eStr: " + eStr);
			startActivity(intent);
		}
	}

	/**
	 * Required by TextWatcher; the enable rule lives in onTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Common.println("count:" + count);
		if (!TextUtils.isEmpty(s)) {
            // The button is enabled at two or more characters: "A" disables it, and "AB" enables
            // it with the red background.
            if (s.length() >= 2) {
                search.setEnabled(true);
                search.setBackground(getResources().getDrawable(R.drawable.red_radius_2));
            } else {
                search.setEnabled(false);
                search.setBackground(getResources().getDrawable(R.drawable.gray_radius_2));
            }
        } else {
            search.setEnabled(false);
            search.setBackground(getResources().getDrawable(R.drawable.gray_radius_2));
        }
	}

	/**
	 * Required by TextWatcher and left empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
