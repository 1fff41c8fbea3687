/*
 * Shared row adapter for the filter panels. items and selected are package-visible, so the owning
 * fragment fills and marks rows directly and then calls notifyDataSetChanged itself.
 */
package com.garravio.brinotra.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a filter panel: each JSON entry shows its text under nameKey, and the chosen row is
 * drawn selected.
 */
class FilterListAdapter extends BaseAdapter {

	private final Context context;
	private final String nameKey;
	/**
	 * Filled by the fragments; getItem returns these same objects, not copies.
	 */
	final List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Index of the row drawn selected. It starts at 0, so the first row looks chosen before any
	 * tap; -1 marks none.
	 */
	int selected = 0;

	FilterListAdapter(Context context, String nameKey) {
		this.context = context;
		this.nameKey = nameKey;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_filter_text, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// A missing key shows as empty text.
		text.setText(items.get(position).optString(nameKey));
		text.setSelected(position == selected);
		return convertView;
	}
}
