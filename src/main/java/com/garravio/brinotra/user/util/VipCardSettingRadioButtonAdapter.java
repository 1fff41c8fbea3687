/*
 * Adapts a JSON array of choices to CheckedTextView rows. Each row shows a choice's name and is
 * marked when its "s" is 1. Subclasses change only the row layout, through layoutId().
 */
package com.garravio.brinotra.user.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The choices of a single-choice card field: each by its "name", the chosen one ("s" 1) marked.
 */
public class VipCardSettingRadioButtonAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The array is kept by reference: to mark a choice, set its "s" in this array and call
	 * notifyDataSetChanged.
	 */
	private final JSONArray items;

	public VipCardSettingRadioButtonAdapter(Context context, JSONArray items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/** The row layout: a single- or a multiple-choice mark. */
	protected int layoutId() {
		return R.layout.vip_card_setting_radio_item;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's own size attributes without
			// attaching the row twice.
			convertView = inflater.inflate(layoutId(), parent, false);
		}
		JSONObject item = items.optJSONObject(position);
		// The layout's root view must itself be a CheckedTextView, or this cast throws.
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(item.optString("name"));
		// Any other value of "s", or none at all, leaves the row unmarked.
		text.setChecked(item.optInt("s") == 1);
		return convertView;
	}
}
