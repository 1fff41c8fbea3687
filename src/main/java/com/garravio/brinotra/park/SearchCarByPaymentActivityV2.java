/*
 * Takes a plate number and starts paying the parking fee for that car. Setup matches the car
 * search screen: optional park details are fetched into ParkData, the pfn hint and the last saved
 * plate are shown, and search is enabled from two characters. On search,
 * ShdycUtil.isShdycByAppType chooses the flow. One flow chains two requests: it checks the plate
 * exists, binds it to the user's phone, then opens the payment web page. The other opens
 * ParkPaymentActivityV3 with the plate.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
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
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费
 */
public class SearchCarByPaymentActivityV2 extends BaseActivity implements View.OnClickListener, TextWatcher {

	private Header mHeader;
	private TextView message;

	private EditText edit;
	private TextView search;

	private LoadingDialog dialog;//车牌号是否存在的加载等待框
	private LoadingDialog bindDialog;//车牌号绑定的加载等待框

	/**
	 * pid comes from the "pid" extra and is used only in the park details request.
	 */
	private int pid = -1;
	private int pt = -1;
	private boolean mcq = false;
	private int cpt = -1;
	/**
	 * Nothing in this class reassigns carParkType, so the park details request always sends "pt"
	 * as 1.
	 */
	private int carParkType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_search_car_by_payment_activity_v2);
		pid = getIntent().getIntExtra("pid", -1);
		// Park details are fetched only when Common.checkMall returns 97; the other values stored
		// in ParkData serve other screens.
		if (Common.checkMall(this) == 97) {
			getMallParkInfo();
		}
		upload();
		getViews();
		setOnClickListener();
	}

	private void getViews() {
		mHeader = (Header)findViewById(R.id.header);
		mHeader.setHeaderText(R.string.park_search_car_by_payment_activity_payment);
		edit = (EditText) findViewById(R.id.edit);
		search = (TextView) findViewById(R.id.search);
		message = (TextView) findViewById(R.id.message);

		//如果ParkData中的pfn(车辆缴费提示内容)有数据，则显示
		if (!TextUtils.isEmpty(ParkData.getParkingPfn(this)) && !"null".equals(ParkData.getParkingPfn(this)) && !"".equals(ParkData.getParkingPfn(this))){
			message.setText(ParkData.getParkingPfn(this));
		}else{
			message.setText(getResources().getString(R.string.park_search_car_by_payment_activity_msg));
		}

		// The plate is filled in before the text listener is attached, so the initial button state
		// is set here with the same two-character rule.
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


	/**
	 * When checkHttpResult returns 1, values from "d" go into the fields and ParkData as strings.
	 * For example, mcq is stored as "true" or "false", and a missing pt as "-1".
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
					int m = CheckCallback.checkHttpResult(SearchCarByPaymentActivityV2.this, jsonObject);
					if (m == 1) {
						jsonObject = jsonObject.optJSONObject("d");
						mcq = jsonObject.optInt("mcq") == 1;
						pt = jsonObject.optInt("pt", -1);
						cpt = jsonObject.optInt("cpt", -1);

						ParkData.setParkingMcq(SearchCarByPaymentActivityV2.this, mcq+"");
						ParkData.setParkingPt(SearchCarByPaymentActivityV2.this, pt+"");
						ParkData.setParkingCpt(SearchCarByPaymentActivityV2.this, cpt+"");
						ParkData.setParkingPpd(SearchCarByPaymentActivityV2.this, jsonObject.optString("ppd"));
						ParkData.setParkingPtd(SearchCarByPaymentActivityV2.this, jsonObject.optString("ptd"));
						ParkData.setParkingTt(SearchCarByPaymentActivityV2.this, jsonObject.optString("tt"));
						ParkData.setParkingSp(SearchCarByPaymentActivityV2.this, jsonObject.optString("sp"));
						ParkData.setParkingPltm(SearchCarByPaymentActivityV2.this, jsonObject.optString("pltm"));
						ParkData.setParkingPfn(SearchCarByPaymentActivityV2.this, jsonObject.optString("pfn"));
						ParkData.setParkingIv(SearchCarByPaymentActivityV2.this, jsonObject.optString("iv"));
						ParkData.setParkingFmc(SearchCarByPaymentActivityV2.this, jsonObject.optString("fmc"));
						ParkData.setParkingFt(SearchCarByPaymentActivityV2.this, jsonObject.optString("ft"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors leave ParkData unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		search.setOnClickListener(this);
		edit.addTextChangedListener(this);
	}

	/**
	 * 判断车牌号是否存在
	 */
	private void carNumberExists() {
		dialog = new LoadingDialog();
		// Cancelling stops pending requests tagged CAR_EXISTS as well as closing the dialog, so a
		// late response is not processed.
		dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebAPI.getInstance(SearchCarByPaymentActivityV2.this).cancelAllByTag(Constant.CAR_EXISTS);
				dialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<>();
		map.put("plateNo", edit.getText().toString());
		WebAPI.getInstance(this).requestPost(Constant.CAR_EXISTS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println(response);
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = CheckCallback.checkHttpResult(SearchCarByPaymentActivityV2.this, jsonObject);
					if (m == 1) {
						// optInt reads 0 when "d" is missing. Only 1 continues to binding; any
						// other value leaves the user on this screen with nothing shown.
						int isExist= jsonObject.optInt("d");
						if (isExist == 1){//车牌号存在
							//调用车牌号绑定
							bindCarNumber();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.progressDialogDismiss();
				if (error!=null){
					Common.println("error: "+error.getMessage());
				}
			}
		});
	}
	/**
	 * 根据车牌号和登录用户手机号绑定车牌
	 */
	private void bindCarNumber() {
		bindDialog = new LoadingDialog();
		// Cancelling stops pending requests tagged BIND_CAR_NUMBER and closes the dialog.
		bindDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebAPI.getInstance(SearchCarByPaymentActivityV2.this).cancelAllByTag(Constant.BIND_CAR_NUMBER);
				bindDialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<>();
		// The bind request pairs the stored user phone ("b") with the typed plate ("cph").
		map.put("b" , UserData.getUserPhone(this));
		map.put("cph" , edit.getText().toString());
		WebAPI.getInstance(this).requestPost(Constant.BIND_CAR_NUMBER, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println(response);
				bindDialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = CheckCallback.checkHttpResult(SearchCarByPaymentActivityV2.this, jsonObject);
					if(m==1){
						Intent intent = new Intent(SearchCarByPaymentActivityV2.this,NewWebViewActivity.class);
						// The plate is appended as id after a fixed pid=1. For example, plate
						// AB123 gives "…v2/Park/ParkPayShdyc?pid=1&id=AB123".
						intent.putExtra("url",Constant.APP_LAPP_URL+"v2/Park/ParkPayShdyc?pid=1&id="+edit.getText().toString());
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				bindDialog.progressDialogDismiss();
				if (error!=null){
					Common.println("error: "+error.getMessage());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// new_back is the header's left button; the soft keyboard is closed before finishing.
		if (v.getId() == R.id.new_back) {
			SystemInfoUtil.closeBoard(SearchCarByPaymentActivityV2.this);
			finish();
		} else if (v.getId() == R.id.search) {
			parkPayment();
		}
	}
	/**
	 * 停车缴费
	 */
	private void parkPayment() {
		// An empty plate shows a toast and makes no request.
		if (TextUtils.isEmpty(edit.getText().toString())) {
			Toast.makeText(SearchCarByPaymentActivityV2.this, R.string.park_search_car_by_payment_activity_input_plate_num, Toast.LENGTH_LONG).show();
			return;
		} else {
			if (ShdycUtil.isShdycByAppType(this)){
				if (ShdycUtil.isShdycByAppType(this)){
					//先判断车牌号是否存在，存在则绑定
					carNumberExists();
				}
			}else{
				// Request code 200 lets the payment screen send CLOST_ALL back to
				// onActivityResult.
				Intent intent = new Intent(SearchCarByPaymentActivityV2.this, ParkPaymentActivityV3.class);
				intent.putExtra("parkNumber", edit.getText().toString());
				startActivityForResult(intent, 200);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CLOST_ALL is passed on to the caller and this screen finishes, so the whole chain
		// closes. Other result codes are ignored here.
		if (resultCode == ParkingLotListActivity.CLOST_ALL) {
			setResult(ParkingLotListActivity.CLOST_ALL);
			finish();
		}
	}

	/**
	 * Required by TextWatcher and left empty.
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
	 * Required by TextWatcher; the enable rule lives in onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}
}
