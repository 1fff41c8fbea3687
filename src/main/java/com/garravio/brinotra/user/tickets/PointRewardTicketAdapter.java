/*
 * Builds rows for point reward tickets: the raffle ticket row, with bind() reading the name, the
 * points cost and the end date from other fields.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Context;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the point reward ticket list: the ticket's name (n) with the points it cost (p), and the
 * date it is valid until (et).
 */
public class PointRewardTicketAdapter extends MyRaffleTicketsAdapter {

	public PointRewardTicketAdapter(Context context, List<JSONObject> list) {
		super(context, list);
	}

	@Override
	protected void bind(JSONObject ticket, TextView name, TextView time) {
		// For n "Gift" and p "100" the row reads "Gift  100" followed by the credit label; missing
		// fields become empty.
		name.setText(ticket.optString("n") + "  " + ticket.optString("p")
				+ context.getString(R.string.my_groupon_details_activity_v2_credit));
		time.setText(context.getString(R.string.my_cash_tickets_adapter_guarantee_period)
				+ Common.formatDate(ticket.optString("et"), "yyyy年MM月dd日"));
	}
}
