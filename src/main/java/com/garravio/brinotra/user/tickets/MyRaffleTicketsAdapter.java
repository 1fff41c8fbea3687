/*
 * Turns each ticket object of a list owned by the caller into a row of the cash ticket layout. It
 * hides the row's ticket name and fills the name and the validity date through bind(), which
 * subclasses replace to read other fields.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the raffle ticket list: the ticket's name (zpn) and the date it is valid until (ed), in
 * the cash ticket row's layout. It shares the caller's list.
 */
public class MyRaffleTicketsAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * The list is not copied: the caller adds or removes tickets here and must then call
	 * notifyDataSetChanged.
	 */
	private final List<JSONObject> list;

	public MyRaffleTicketsAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, so every view in it is set again below.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_cash_ticket_item, null);
		}
		// This is set on every call, so a recycled row never keeps the label visible.
		convertView.findViewById(R.id.ticket_name).setVisibility(View.GONE);
		bind(list.get(position), (TextView) convertView.findViewById(R.id.name), (TextView) convertView.findViewById(R.id.time));
		return convertView;
	}

	protected void bind(JSONObject ticket, TextView name, TextView time) {
		name.setText(ticket.optString("zpn"));
		// An "ed" that cannot be read as a date is shown unchanged after the label, and a missing
		// one leaves the label alone.
		time.setText(context.getString(R.string.my_cash_tickets_adapter_guarantee_period)
				+ Common.formatDate(ticket.optString("ed"), "yyyy年MM月dd日"));
	}
}
