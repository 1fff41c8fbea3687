package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's tab bar: the mall's tabs (GET_TAB_INFO, "t" a TAB_* type, "n" its name),
 * one item each. A tap selects the item and hands its JSON to the click listener.
 */
public class HomeTab {
	private Activity activity;
	private LinearLayout tabLin;
	private JSONArray tabs = new JSONArray();
	private List<View> items = new ArrayList<View>();

	public View initHomeTab(Activity activity, final HomeWidgetUtil.IClickListener clickListener,
			final IDataLoadCompletedLinstener compleatedListener) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.home_tab, null);
		tabLin = (LinearLayout) view.findViewById(R.id.home_tab_lin);
		WebAPI.getInstance(activity).requestPost(Constant.GET_TAB_INFO, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							if (CheckCallback.checkHttpResult(HomeTab.this.activity, jo) == 1) {
								setTabs(jo.optJSONArray("d"), clickListener);
								compleatedListener.onDataLoadCompleted(tabs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		return view;
	}

	private void setTabs(JSONArray jsonArray, HomeWidgetUtil.IClickListener clickListener) {
		tabs = jsonArray == null ? new JSONArray() : jsonArray;
		tabLin.removeAllViews();
		items.clear();
		for (int i = 0; i < tabs.length(); i++) {
			final JSONObject jo = tabs.optJSONObject(i);
			View item = LayoutInflater.from(activity).inflate(R.layout.home_tab_item, tabLin, false);
			((TextView) item.findViewById(R.id.home_tab_item_text)).setText(jo.optString("n"));
			item.setSelected(jo.optInt("t") == HomeWidgetUtil.TAB_HOME);
			HomeWidgetUtil.getInstance().setClickListener(item, clickListener, jo);
			tabLin.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			items.add(item);
		}
	}

	/**
	 * Marks the tab of the given TAB_* type as selected; an unknown type leaves none selected.
	 */
	public void selectItem(int type) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(tabs.optJSONObject(i).optInt("t") == type);
		}
	}

	/**
	 * Shows the unread count on the user tab; 0 hides it.
	 */
	public void setMyStatus(int count) {
		for (int i = 0; i < items.size(); i++) {
			if (tabs.optJSONObject(i).optInt("t") == HomeWidgetUtil.TAB_USER) {
				TextView status = (TextView) items.get(i).findViewById(R.id.home_tab_item_status);
				status.setText(count + "");
				status.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	public int getTabItemWidth() {
		return Common.getWidth(activity) / Math.max(1, items.size());
	}

	public int getTabItemHeight() {
		return tabLin.getHeight();
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(JSONArray jsonArray);
	}
}
