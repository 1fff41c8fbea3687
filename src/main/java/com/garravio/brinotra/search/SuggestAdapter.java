/*
 * Adapts a JSON array of suggestion entries to a list view. getCount and getItem read the held
 * array directly, and getView inflates the caller's row layout only when no recycled view is
 * offered, then writes the entry's name into it. The array reference is stored, so later changes
 * to it show after a data-set change notice.
 */
package com.garravio.brinotra.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * Rows of a suggestion answer (shops or promotions): each entry's name (n) in the given row layout.
 */
public class SuggestAdapter extends BaseAdapter {

	private final Context context;
	private final JSONArray data;
	private final int layoutId;

	public SuggestAdapter(Context context, JSONArray data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for a position that holds no object, so getItem can return null
		// instead of throwing.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false applies the parent's layout params while leaving
			// it to the list to attach the row.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_name)).setText(data.optJSONObject(position).optString("n"));
		return convertView;
	}
}
