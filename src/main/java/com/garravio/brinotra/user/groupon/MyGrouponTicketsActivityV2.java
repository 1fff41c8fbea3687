/*
 * Shows one group-buy ticket. onCreate reads the ticket id, sets up the header and views, then
 * calls getData, which posts the id to GET_GROUPON_MY_COUPON and fills the name, the code, the
 * expiry date and the refund button from the answer's "d". Tapping refund starts
 * MyRefundReasonActivity for a result, and onActivityResult then passes the refund on to this
 * screen's own caller and closes. The views and cid are set once in onCreate and are read later by
 * the async callback and the click handler.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One of my group-buy tickets (extra cid, from GET_GROUPON_MY_COUPON): its name, consumption code
 * and validity. An unused ticket can be refunded (MyRefundReasonActivity); after a
 * refund this screen answers 1000 so the ticket lists reload.
 */
public class MyGrouponTicketsActivityV2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Ticket id from the "cid" extra, or -1 when the extra is absent; it is sent to the server as
	 * it is.
	 */
	private int cid;
	private TextView name, code, validity, refund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_groupon_ticket_v2);
		cid = getIntent().getIntExtra("cid", -1);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.my_groupon_tickets_main_activity_my_group_buy_tickets);
		header.setLeftClickListener(this);
		name = (TextView) findViewById(R.id.ticket_name);
		code = (TextView) findViewById(R.id.ticket_code);
		validity = (TextView) findViewById(R.id.ticket_validity);
		refund = (TextView) findViewById(R.id.ticket_refund);
		refund.setOnClickListener(this);
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", String.valueOf(cid));
		WebAPI.getInstance(this).requestPost(Constant.GET_GROUPON_MY_COUPON, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only a result of 1 fills the views; any other result leaves them as laid
					// out.
					if (CheckCallback.checkHttpResult(MyGrouponTicketsActivityV2.this, json) == 1) {
						JSONObject d = json.optJSONObject("d");
						name.setText(d.optString("cn"));
						code.setText(d.optString("v"));
						// The expiry "et" is formatted as year-month-day and appended to the
						// validity label.
						validity.setText(getString(R.string.my_groupon_tickets_list_adapter_v2_validity_period)
								+ Common.formatDate(d.optString("et"), "yyyy-MM-dd"));
						// only an unused ticket (state 1) can be refunded
						refund.setVisibility(d.optInt("state") == 1 ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A network error leaves the views as they are.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.ticket_refund) {
			Intent intent = new Intent(this, MyRefundReasonActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("type", 0);
			startActivityForResult(intent, MyRefundReasonActivity.REFUND_REASON);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code; in the shown code the refund form
		// is the only activity this screen starts for a result.
		if (resultCode == MyRefundReasonActivity.REFUND_REASON) {
			setResult(1000);
			finish();
		}
	}
}
