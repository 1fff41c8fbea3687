/*
 * Shows one ticket's details in a TicketDetails widget, taken from the JSON string passed in the
 * "json" extra. onCreate reads cid and ct from the intent before getViews runs, because getViews
 * uses ct for the header text and setMyCouponsInfo uses ct to choose how the name and balance are
 * laid out. The list activities in this package start it with ct 1 for cash tickets and 2 for
 * raffle tickets. The header's left button finishes the activity.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TicketDetails;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCashTicketsDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TicketDetails ticket;
	private Header header;
	/**
	 * These fields start at 0, but onCreate sets cid and ct to -1 when the extra is absent.
	 */
	private int cid = 0;
	private int pid = 0;
	private int ct = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_ccash_tickets);
		Intent intent = getIntent();
		cid = intent.getIntExtra("cid", -1);
		ct = intent.getIntExtra("ct", -1);
		Common.println("cid::::::::::::::::" + cid);
		getViews();
		setOnClickListener();
		setMyCouponsInfo(getIntent().getStringExtra("json"));
	}

	private void getViews() {
		ticket = (TicketDetails) findViewById(R.id.ticket);
		header = (Header) findViewById(R.id.header);
		// Any ct other than 1 or 2 leaves the header text as the layout sets it.
		if (ct == 1) {
			header.setHeaderText(R.string.my_cash_tickets_details_activity_ticket_detail);
		} else if (ct == 2) {
			header.setHeaderText(R.string.my_cash_tickets_details_activity_ticket_detail);
		}
	}

	private void setOnClickListener() {
		header.setLeftClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.new_back) {
			finish();
		} else if (id == R.id.check_ticket) {
			Intent intent = new Intent(this, PreferentialDetailsActivityV3.class);
			intent.putExtra("pid", pid);
			startActivity(intent);
		}
	}

	/**
	 * 设置信息
	 * 
	 * @param mCOurseRspons
	 */
	protected void setMyCouponsInfo(String mCOurseRspons) {
		// A JSONException from parsing or from getString ends the method at that step, so every
		// field set after it stays unset. The optString calls instead give empty text for missing
		// keys.
		try {
			JSONObject coupons = new JSONObject(mCOurseRspons);
			Common.println("json == " + coupons);
			ticket.setShopName(coupons.optString("mn"));
			// detailTitle is taken from mn only while it is still empty, and upload runs only in
			// that case.
			if (TextUtils.isEmpty(detailTitle)) {
				detailTitle = coupons.optString("mn");
				upload();
			}
			// For ct 1 the name follows the same checkMall 97 rule as the MyCashTicketsAdapter
			// rows. Any other ct shows zpn alone as the name.
			if (ct == 1) {
				if (Common.checkMall(this) == 97) {
					ticket.setTicketName(coupons.optString("zpn"));
					ticket.setTicketBalance("面值"
							+ coupons.optString("pri")
							+ getResources().getString(
									R.string.my_cash_tickets_adapter_yuan)
							+ "  余额"
							+ coupons.optString("ra")
							+ getResources().getString(
									R.string.my_cash_tickets_adapter_yuan));
				} else {
					ticket.setTicketName(coupons.optString("pri")
							+ getResources().getString(
									R.string.my_cash_tickets_adapter_yuan)
							+ "  " + coupons.optString("zpn"));
				}
			} else {
				ticket.setTicketName(coupons.optString("zpn"));
			}

			ticket.setTicketInfo(coupons.optString("rma"));
			// getString throws when gc is missing, which ends the method before ccode, ttn and ed
			// are set. An empty gc only skips the code number and the QR image.
			if (!TextUtils.isEmpty(coupons.getString("gc"))) {
				ticket.setQrNumber(getResources()
						.getString(
								R.string.my_cash_tickets_details_activity_ticket_number)
						+ Common.resolveString(4, coupons.getString("gc")));
				// The QR image encodes the raw gc value, not the text that Common.resolveString
				// produces for the label.
				ticket.setTicketQrImg(new QRCode().create2DCode(
						coupons.optString("gc"), 146,
						146));
			}
			if (!TextUtils.isEmpty(coupons.optString("ccode"))) {
				ticket.setVerificationCode(getResources()
						.getString(
								R.string.my_cash_tickets_details_activity_dynamic_state_identifying_code)
						+ coupons.optString("ccode"));
			}
			ticket.setTicketTypeName(coupons.optString("ttn"));
			// Unlike the list rows, ed is shown here as received, without Common.formatDate.
			String et = coupons.getString("ed");
			ticket.setTicketTime(getResources().getString(
					R.string.my_cash_tickets_details_activity_guarantee_period)
					+ et);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
