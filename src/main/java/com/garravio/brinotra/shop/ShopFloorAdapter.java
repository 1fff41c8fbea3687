/*
 * getView reuses the offered convertView or inflates the given layout, then sets both the text and
 * the colour on every call, so a recycled row never keeps the previous floor's colour. The adapter
 * only reads the "selected" flag; marking a floor is done by changing that flag in the shared
 * array and notifying the adapter.
 */
package com.garravio.brinotra.shop;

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
 * The floor list beside the map: each floor's name ("Name"), the floor marked "selected" in the
 * app's red. It reads the caller's array each time, so the caller's changes show after
 * notifyDataSetChanged.
 */
public class ShopFloorAdapter extends BaseAdapter {
	private final Context mContext;
	private final JSONArray mFloors;
	private final int mLayoutId;

	public ShopFloorAdapter(Context context, JSONArray floors, int layoutId) {
		mContext = context;
		mFloors = floors;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mFloors.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// getView dereferences this result, so every entry in the array must be a JSON object.
		return mFloors.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		TextView name = (TextView) view.findViewById(R.id.floor_list_right_item_text);
		JSONObject floor = getItem(position);
		name.setText(floor.optString("Name"));
		// optBoolean gives false when "selected" is absent, so unmarked floors get the grey
		// colour.
		name.setTextColor(mContext.getResources().getColor(floor.optBoolean("selected") ? R.color.bg_df3805 : R.color.dark_grey_text));
		return view;
	}
}
