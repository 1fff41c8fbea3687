/*
 * Binds a list of ticket JSON objects to rows of the my_cash_ticket_item layout for a list view.
 * getView reuses a recycled row through the ViewHolder stored in its tag, then fills the row's
 * three text views from the object at that position. What the row shows depends on the value
 * Common.checkMall returns for the context. The adapter keeps the caller's list object itself, so
 * rows show whatever that list holds when the view refreshes.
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

import java.util.List;

import org.json.JSONObject;

public class MyCashTicketsAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;
	private LayoutInflater mInflater;

	public MyCashTicketsAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		// Returns the stored JSONObject, so callers must cast the Object back to JSONObject.
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the JSON rows carry no id the adapter uses.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A recycled view with no tag has no holder to reuse, so it is inflated afresh just like a
		// missing view.
		if (convertView == null || convertView.getTag() == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_cash_ticket_item, null);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.tickerName = (TextView) convertView
					.findViewById(R.id.ticket_name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = list.get(position);
		// When checkMall returns 97, the name line shows the face value from pri and the balance
		// from ra, and zpn gets its own visible line. Otherwise that line is hidden and pri is
		// joined with zpn. Missing keys come out as empty text through optString.
		if (Common.checkMall(context) == 97) {
			mViewHolder.name.setText("面值"
					+ jsonObject.optString("pri")
					+ context.getResources().getString(
							R.string.my_cash_tickets_adapter_yuan)
					+ "  余额"
					+ jsonObject.optString("ra")
					+ context.getResources().getString(
							R.string.my_cash_tickets_adapter_yuan));
			mViewHolder.tickerName.setVisibility(View.VISIBLE);
			mViewHolder.tickerName.setText(jsonObject.optString("zpn"));
		} else {
			mViewHolder.tickerName.setVisibility(View.GONE);
			mViewHolder.name.setText(jsonObject.optString("pri")
					+ context.getResources().getString(
							R.string.my_cash_tickets_adapter_yuan) + "  "
					+ jsonObject.optString("zpn"));
		}
		// The ed value is passed through Common.formatDate with a year-month-day pattern before it
		// is shown after the guarantee period label.
		mViewHolder.time.setText(context.getResources().getString(
				R.string.my_cash_tickets_adapter_guarantee_period)
				+ Common.formatDate(jsonObject.optString("ed"), "yyyy年MM月dd日"));

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView tickerName;
		TextView time;
	}

}
