/*
 * Shows the same choices as the single-choice adapter in a layout made for ticks, so several
 * choices can show as chosen at once.
 */
package com.garravio.brinotra.user.util;

import android.content.Context;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * The choices of a multiple-choice card field: each by its "name", the chosen ones ("s" 1)
 * ticked.
 */
public class VipCardSettingCheckBoxAdapter extends VipCardSettingRadioButtonAdapter {

	public VipCardSettingCheckBoxAdapter(Context context, JSONArray items) {
		super(context, items);
	}

	@Override
	protected int layoutId() {
		// The root of this layout must be a CheckedTextView, because the parent casts it.
		return R.layout.vip_card_setting_check_item;
	}
}
