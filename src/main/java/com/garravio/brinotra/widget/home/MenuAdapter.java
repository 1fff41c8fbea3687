/*
 * Feeds a list from the JSON array as given: each position maps to the array entry at that index
 * and shows its "n" text, and a null array gives an empty list.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * The menu home's left menu: one row a menu entry ("n").
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private JSONArray menuConfig;

	public MenuAdapter(Context context, JSONArray menuConfig) {
		this.context = context;
		this.menuConfig = menuConfig;
	}

	@Override
	public int getCount() {
		return menuConfig == null ? 0 : menuConfig.length();
	}

	@Override
	public Object getItem(int position) {
		// Gives null for an index past the end or an entry that is not an object.
		return menuConfig.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list has none to reuse; a reused row just gets new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_menu_text)).setText(menuConfig.optJSONObject(position).optString("n"));
		return convertView;
	}
}
