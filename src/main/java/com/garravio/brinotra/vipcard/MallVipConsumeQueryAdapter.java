/*
 * Binds each consumption record in the list to a row of four text views. Those views are cached in
 * a ViewHolder kept in the row's tag, so recycled rows skip the lookups. Count, item and position
 * all come straight from the list, which is held by reference.
 */
package com.garravio.brinotra.vipcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows of the consumption query: the shop ("n"), the amount spent ("a"), the points it earned
 * ("p") and the date ("d").
 */
public class MallVipConsumeQueryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<JSONObject> list;

	public MallVipConsumeQueryAdapter(Context context, ArrayList<JSONObject> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_day_query_item_v2, null);
			mViewHolder.shop = (TextView) convertView.findViewById(R.id.shop);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			// Every row this adapter inflates carries its holder here, and the else branch reads
			// it back when the list recycles the row.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = list.get(position);
		mViewHolder.shop.setText(jsonObject.optString("n"));
		// The amount line joins the consume label, the raw "a" text and the yuan label. For
		// example, "a" 25 gives the consume label, then 25, then the yuan label. A missing "a"
		// leaves just the two labels.
		mViewHolder.name.setText(context.getResources().getString(R.string.mall_vip_day_adapter_v2_consume)
				+ jsonObject.optString("a") + context.getResources().getString(R.string.mall_vip_day_adapter_v2_yuan));
		// Points show as the raw "p" text followed by the points label.
		mViewHolder.score.setText(jsonObject.optString("p") + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
		mViewHolder.time.setText(jsonObject.optString("d"));
		return convertView;
	}

	/**
	 * Holds one row's views and is created once per inflated row.
	 */
	class ViewHolder {
		TextView shop, name, score, time;
	}
}
