/*
 * Adapts a JSON array of cards to rows in a layout the caller chooses, showing the mall name in
 * one view and the card name and number in another.
 */
package com.garravio.brinotra.user.vipcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's cards, one a mall: the mall's name ("mn"), the card's name ("n") and number ("cn").
 */
public class MyVipCardsMallAdapter_v2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray mData;
	/**
	 * Any layout given here must contain TextViews with the ids name and card_number.
	 */
	private int layoutId;

	public MyVipCardsMallAdapter_v2(Context context, JSONArray data, int layoutId) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public Object getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the size attributes on the layout's root
			// are not applied.
			convertView = mInflater.inflate(layoutId, null);
		}
		JSONObject card = mData.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.name)).setText(card.optString("mn"));
		((TextView) convertView.findViewById(R.id.card_number)).setText(card.optString("n") + "  " + card.optString("cn"));
		return convertView;
	}
}
