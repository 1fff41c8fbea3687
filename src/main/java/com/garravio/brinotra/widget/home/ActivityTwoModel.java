/*
 * Builds the two-column activity block. initActivityTwoModel inflates an empty container, returns
 * it at once and posts a request; the reply fills the container later through setData. Rows appear
 * only if the reply parses and CheckCallback.checkHttpResult returns 1 for it. Each entry becomes
 * a cell of half the width, cells are paired into horizontal rows, and a tap on a cell goes to the
 * shared HomeWidgetUtil click helper together with that entry.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板三: the mall's activities (GET_TEMPALE_THREE_INFO), two a row, picture over title.
 */
public class ActivityTwoModel {
	private Context context;
	/**
	 * The container filled by setData; it is set only by initActivityTwoModel, so setData relies
	 * on that call having run first.
	 */
	private LinearLayout lin;

	public ActivityTwoModel(Context context) {
		this.context = context;
	}

	public View initActivityTwoModel(final HomeWidgetUtil.IClickListener itemClickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_activity_two_model, null);
		lin = (LinearLayout) view.findViewById(R.id.activity_two_model_lin);
		// Posts with no parameters; the view is returned before any reply, so callers get an empty
		// block that fills in later.
		WebAPI.getInstance(context).requestPost(Constant.GET_TEMPALE_THREE_INFO, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							if (CheckCallback.checkHttpResult(context, jo) == 1) {
								setData(jo.optJSONArray("d"), itemClickListener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// A network failure leaves the block empty, with nothing shown and no further
					// request.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		return view;
	}

	private void setData(JSONArray jsonArray, HomeWidgetUtil.IClickListener itemClickListener) {
		// Clears old rows first, so a second reply replaces the rows instead of adding to them; a
		// null array therefore leaves the block empty.
		lin.removeAllViews();
		if (jsonArray == null) {
			return;
		}
		// Half the width from Common.getWidth; e.g. a width of 1080 gives cells 540 wide, with
		// pictures loaded at 540 by 270.
		int w = Common.getWidth(context) / 2;
		LinearLayout row = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.optJSONObject(i);
			// Even indexes open a new row, so entries 0 and 1 share the first row and 2 and 3 the
			// second; an odd count leaves one cell alone in the last row.
			if (i % 2 == 0) {
				row = new LinearLayout(context);
				lin.addView(row);
			}
			View item = LayoutInflater.from(context).inflate(R.layout.item_activity_two_model_item, row, false);
			NetworkImageView img = (NetworkImageView) item.findViewById(R.id.activity_two_model_img);
			((TextView) item.findViewById(R.id.activity_two_model_title)).setText(jo.optString("n"));
			HomeWidgetUtil.getInstance().setImage(context, new DownImage(context).getImageLoader(), img, jo.optString("photo"), w, w / 2);
			HomeWidgetUtil.getInstance().setClickListener(item, itemClickListener, jo);
			row.addView(item, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
