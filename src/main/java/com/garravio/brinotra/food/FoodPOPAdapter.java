/*
 * Draws one filter panel from a JSONArray of entries. Selection lives in each entry's isSelect
 * flag, not in the adapter, so whoever changes those flags must call notifyDataSetChanged to
 * redraw.
 */
package com.garravio.brinotra.food;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * Rows of one food filter panel (1 cuisines, 2 sort, 3 filter): each entry's val, drawn selected
 * when its isSelect is set; the row's text carries the panel number as its tag.
 */
public class FoodPOPAdapter extends BaseAdapter {

	private final Activity activity;
	private final JSONArray data;
	private final int tag;

	public FoodPOPAdapter(Activity activity, JSONArray data, int tag) {
		this.activity = activity;
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		this.data = data == null ? new JSONArray() : data;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_view_food_pop, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Set on every bind, so each row carries the panel number whether it is new or recycled;
		// getTag returns it as an Integer.
		text.setTag(tag);
		text.setText(data.optJSONObject(position).optString("val"));
		// A missing isSelect reads as false, so the row is drawn unselected.
		text.setSelected(data.optJSONObject(position).optBoolean("isSelect"));
		return convertView;
	}
}
