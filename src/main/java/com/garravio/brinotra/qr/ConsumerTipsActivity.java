/*
 * Shows a summary of a consumption record parsed from the "json" extra: merchant, date and amount.
 * Its buttons either open points lookup or close the screen. A QR result arriving in
 * onActivityResult is handed to MultiQRUtil, and the JSON it reports back is routed to a target
 * screen by StartActivityUtil.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerTipsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView shopName;
	private TextView consumption_time;
	private TextView consumption_amount;
	private TextView look_point;
	private TextView self_point;
	private Header header;
	private JSONObject jsonObject = null;
	private MultiQRUtil mqu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_tips);
		try {
			// If the extra is not valid JSON, the exception is only logged and jsonObject stays
			// null, so initViews leaves the three labels unfilled.
			jsonObject = new JSONObject(getIntent().getStringExtra("json"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initViews();
		setOnClickListener();
	}
	
	private void setOnClickListener(){
		header.setLeftClickListener(this);
		look_point.setOnClickListener(this);
		self_point.setOnClickListener(this);
	}

	private void initViews() {
		header = (Header)findViewById(R.id.header);
		header.setHeaderText(getResources().getString(R.string.consumer_tips_activity_consumer_tips));
		
		shopName = (TextView) findViewById(R.id.shop_name);
		consumption_time = (TextView) findViewById(R.id.consumption_time);
		consumption_amount = (TextView) findViewById(R.id.consumption_amount);
		look_point = (TextView) findViewById(R.id.look_point);
		self_point = (TextView) findViewById(R.id.self_point);
		
		if (jsonObject != null) {
            // optString yields "" for a missing key, so an absent field shows only its label.
            shopName.setText(getResources().getString(R.string.consumer_tips_activity_merchant) + "  " + jsonObject.optString("shopname"));
            String txtime = jsonObject.optString("txtime");
	        // Only the yyyy-MM-dd date part of txtime is displayed.
	        String sTime = Common.formatDateTime(txtime,"yyyy-MM-dd");
            consumption_time.setText(getResources().getString(R.string.consumer_tips_activity_consumption_time) + "  " + sTime);
            // The amount reads as label, two spaces, the raw amount string, then the currency unit
            // string.
            consumption_amount.setText(getResources().getString(R.string.consumer_tips_activity_consumption_amount) + "  " + jsonObject.optString("amount") +  getResources().getString(R.string.consumer_tips_activity_yuan));
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();

		} else if (v.getId() == R.id.look_point) {
            Intent intent;
            MallConfigDB db = new MallConfigDB(this);
            // When the mall config marks VIP as waiting, a placeholder activity opens instead of
            // the points query list.
            if (db.getMallConfig().isVipWait()) {
                intent = new Intent(this, LookingForwardActivity.class);
            }else{
                intent = new Intent(this, MallVipPointsQureyListActivityV2.class);
            }
			startActivity(intent);

		} else if (v.getId() == R.id.self_point) {
			// Self-service points simply closes this screen.
			finish();

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result code of CaptureMergeActivity.QR is handled, and that result is expected to
		// carry an Intent whose "str" extra holds the scanned text.
		if (resultCode == CaptureMergeActivity.QR) {
			String str = data.getStringExtra("str");
			Common.println("str==" + str);
			// The MultiQRUtil is kept in a field; checkQR receives null as its second argument and
			// reports the resolved JSON through the listener.
			mqu = new MultiQRUtil(this);
			mqu.checkQR(str, null, new HomeWidgetUtil.IClickListener() {

                @Override
                public void clickListener(JSONObject json) {
                    StartActivityUtil startActivity = new StartActivityUtil(ConsumerTipsActivity.this);
                    startActivity.startActivity(json, new StartActivityUtil.SignSuccessLinstener() {
                        // Nothing further happens after a sign-in success.
                        @Override
                        public void onSignSuccess() {

                        }
                    });
                }
            });
		}
	}
}
