/*
 * Shows the member card as a QR code fetched from the server, plus a clock updated once a second.
 * onCreate binds the views, loads the code once through getData, schedules the field runnable to
 * call getData again every TIME milliseconds, and starts this activity as a background thread.
 * That thread sends the formatted current time to mhandler, which sets qrTime on the main thread.
 * onDestroy ends the clock loop by clearing isNeedGetData and removes the pending refresh from
 * handler.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipCardQRActivity extends BaseActivity implements View.OnClickListener,Runnable{

	private LinearLayout back;//返回按钮
	private ImageView qr;//二维码

	private TextView qrNumber;//会员卡卡号
	private TextView code;//验证码
	private final int VIP_CARD_QR=0;//获取二维码
	private TextView qrTime;//系统时间
	private Handler mhandler;
	private LoadingView mLoadingView;

	/**
	 * 120 * 1000 = 120000 ms, used both as the first delay and as the repeat interval of the QR
	 * refresh.
	 */
	private int TIME=120*1000;//轮询时间
	private String cardNumber;
	/**
	 * Loop condition of the clock thread in run(); onDestroy sets it to false so the loop ends.
	 */
	private boolean isNeedGetData = true;
	/**
	 * Created when the activity is constructed on the main thread, so runnable runs there and may
	 * touch views.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// The next refresh is posted before getData, so the cycle keeps going even if
				// getData throws and the catch below only logs.
				handler.postDelayed(this, TIME);
				getData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_card_qr);
		// If the extra is missing, the later string concatenation shows "No: null".
		cardNumber = getIntent().getStringExtra("cardNumber");
		back =(LinearLayout)findViewById(R.id.new_back);

		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(R.string.mall_vipcard_qr_activity_use_members_card);

		qr = (ImageView)findViewById(R.id.qr);
		qrNumber = (TextView)findViewById(R.id.qr_number);
		qrTime = (TextView)findViewById(R.id.qr_time);
		
		// The clock text is made visible only when checkMall returns 177; the clock thread runs in
		// every case.
		if(Common.checkMall(this) == 177){
			qrTime.setVisibility(View.VISIBLE);
		}
		
		code = (TextView)findViewById(R.id.code);

		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		if(Common.getMid(this).equals("112")){
			qrNumber.setTextColor(getResources().getColor(R.color.dark_grey_text));
		}

		back.setOnClickListener(this);
		getData();

		//定时刷新二维码
		handler.postDelayed(runnable, TIME);

		// Assigned before the thread is started below, so run() never sends to a null mhandler.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				qrTime.setText((String)msg.obj);
			}
		};

		new Thread(this).start();
	}
	/**
	 * 更新系统时间
	 */
	@Override
	public void run() {
		try {
			while(isNeedGetData){
				// Runs on the background thread; the formatted string goes through mhandler
				// because views may only be changed on the main thread.
				String str = Common.formatDateTime(Common.getToday(), "yyyy/MM/dd HH:mm:ss");
				mhandler.sendMessage(mhandler.obtainMessage(100, str));
				// The loop stops at most about one second after onDestroy clears the flag; an
				// interrupt also ends it through the catch.
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 轮询二维码
	private void getData() {
        mLoadingView.setShowLoading(true);
		// The request carries no parameters.
		Map<String, String> map = new HashMap<String,String>();
		WebAPI.getInstance(MallVipCardQRActivity.this).requestPost(
				Constant.VIP_CARD_QR, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Any response hides the loading view before parsing.
							mLoadingView.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(response);
							int statusCode = CheckCallback.checkHttpResult(MallVipCardQRActivity.this, jsonObject);
							if (statusCode == 1) {
								QRCode qrcode = new QRCode();
								// Field "r" is encoded as a 165 by 165 QR bitmap.
								qr.setImageBitmap(qrcode.create2DCode(jsonObject.optString("r"), 165, 165));
								String v = jsonObject.optString("v");

								// org.json optString returns "" for a missing key, so the code
								// line appears only when "v" has text.
								if (v != null && !v.equals("")) {
									code.setVisibility(View.VISIBLE);
									code.setText(getResources().getString(R.string.mall_vipcard_qr_activity_dynamic_identify_code) + v);
								}

								qrNumber.setText("No: "+cardNumber);
							}else{
								// On any status other than 1 the previous QR image and text stay
								// as they were.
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
						mLoadingView.setShowLoading(false);
					}
				}
		);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isNeedGetData=false;
		// Without this the pending runnable would keep calling getData after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.new_back){
			finish();
		}
	}
}
