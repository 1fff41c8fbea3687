/*
 * Fills a horizontal row of tappable text items from a gift-category request, and nothing shows
 * until init is called. The row is rebuilt with the all item first, and that item starts selected.
 * Every failure path (network error, bad JSON, empty list) reports onDisplay(false) and leaves the
 * row as it was.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The gift list's category bar: loads the gift categories (GET_GIFT_CATEGORY_LIST, "d" of {id, n})
 * and, when there are some, asks to be shown (IOnDisplayListener); "全部" (id 0) and each category
 * are told to the IOnItemClickListener when picked.
 */
public class CydycPromotionFilter extends HorizontalScrollView {

	public interface IOnItemClickListener {
		void onItemClick(JSONObject jsonObject);
	}

	public interface IOnDisplayListener {
		void onDisplay(boolean display);
	}

	private final LinearLayout items;

	public CydycPromotionFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		items.setGravity(Gravity.CENTER_VERTICAL);
		addView(items);
	}

	public void init(final IOnItemClickListener itemListener, final IOnDisplayListener displayListener) {
		// The request carries no parameters; one of the two listeners runs once the response or
		// the error arrives.
		WebAPI.getInstance(getContext()).requestPost(Constant.GET_GIFT_CATEGORY_LIST, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject json = new JSONObject(s);
							// Any "m" other than 1, or a missing "d" array, is treated like an
							// empty list.
							JSONArray categories = json.optInt("m") == 1 ? json.optJSONArray("d") : null;
							if (categories == null || categories.length() == 0) {
								displayListener.onDisplay(false);
								return;
							}
							// The row is cleared only after a usable list arrives, so a failed
							// reload keeps the earlier items.
							items.removeAllViews();
							// The built all entry uses the same id and n keys as the server
							// entries, so the click listener handles both alike.
							JSONObject all = new JSONObject().put("id", 0).put("n", getContext().getString(R.string.core_all));
							addItem(all, itemListener);
							for (int i = 0; i < categories.length(); i++) {
								addItem(categories.getJSONObject(i), itemListener);
							}
							// Child 0 is always the all item at this point.
							items.getChildAt(0).setSelected(true);
							displayListener.onDisplay(true);
						} catch (JSONException e) {
							displayListener.onDisplay(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						displayListener.onDisplay(false);
					}
				});
	}

	private void addItem(final JSONObject category, final IOnItemClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(category.optString("n"));
		item.setTextColor(getResources().getColorStateList(R.color.core_filter_text));
		int pad = Common.dip2px(getContext(), 12);
		item.setPadding(pad, pad / 2, pad, pad / 2);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < items.getChildCount(); i++) {
					// Each child is compared with the tapped view, so exactly one item is selected
					// after a tap.
					items.getChildAt(i).setSelected(items.getChildAt(i) == v);
				}
				listener.onItemClick(category);
			}
		});
		items.addView(item);
	}
}
