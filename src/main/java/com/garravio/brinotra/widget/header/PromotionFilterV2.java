/*
 * Rebuilds a horizontal row of text items on each initFilter call and keeps each item's JSON entry
 * as its view tag. An item is selected when its tag is the same object as the chosen entry, so the
 * all item, tagged null, is selected when the entry is null. Clicks and the start pick report
 * through the listener with the same stype test.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The second-level filter under a list's category tabs: "全部" and the sub-categories ("sl"
 * entries: cid, scid, val, stype) of the chosen category. A pick is told to the listener with its
 * entry (null for all) and whether it is a sub-category of its own type (stype set).
 */
public class PromotionFilterV2 extends HorizontalScrollView {

	public interface IOnItemClickListener {
		void onItemClick(JSONObject secondJsonObject, boolean isSecondFilter);
	}

	private final LinearLayout items;

	public PromotionFilterV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		items.setGravity(Gravity.CENTER_VERTICAL);
		addView(items);
	}

	/**
	 * Shows the entries of secondArray that belong to category cid; selectIndex is the position in
	 * secondArray to start on (another category's entry starts on "全部"). The start pick is told
	 * to the listener too. With no entries the bar hides.
	 */
	public void initFilter(int selectIndex, int cid, JSONArray secondArray, final IOnItemClickListener listener) {
		items.removeAllViews();
		JSONObject selected = null;
		addItem(getContext().getString(R.string.core_all), null, listener);
		// A null array yields only the all item.
		for (int i = 0; secondArray != null && i < secondArray.length(); i++) {
			JSONObject entry = secondArray.optJSONObject(i);
			if (entry != null && entry.optInt("cid") == cid) {
				addItem(entry.optString("val"), entry, listener);
				// For example, with cid 3, entries of cid 2, 3, 3 and a selectIndex of 2, the
				// second sub-category shown is selected; a selectIndex of 0 leaves all selected.
				if (i == selectIndex) {
					selected = entry;
				}
			}
		}
		// The all item alone counts as empty.
		setVisibility(items.getChildCount() > 1 ? VISIBLE : GONE);
		select(selected);
		// The listener hears the start pick even when the bar is hidden, and gets null and false
		// when nothing was selected.
		listener.onItemClick(selected, selected != null && selected.optInt("stype") > 0);
	}

	private void addItem(String name, final JSONObject entry, final IOnItemClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(name);
		item.setTag(entry);
		item.setTextColor(getResources().getColorStateList(R.color.core_filter_text));
		int pad = Common.dip2px(getContext(), 12);
		item.setPadding(pad, pad / 2, pad, pad / 2);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(entry);
				listener.onItemClick(entry, entry != null && entry.optInt("stype") > 0);
			}
		});
		items.addView(item);
	}

	private void select(JSONObject entry) {
		for (int i = 0; i < items.getChildCount(); i++) {
			// Uses reference comparison, not equals, so two equal JSON objects still count as
			// different items.
			items.getChildAt(i).setSelected(items.getChildAt(i).getTag() == entry);
		}
	}
}
