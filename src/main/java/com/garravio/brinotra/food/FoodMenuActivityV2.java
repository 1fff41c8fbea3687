/*
 * Loads one restaurant's menu once, in onCreate, and lists it. The reply's "d" array replaces the
 * dishes field and a fresh DishAdapter is set, so the adapter always reads the array received
 * last. Until then the list has no adapter and shows nothing.
 */
package com.garravio.brinotra.food;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单: the dishes of one restaurant ("sid", titled with "shopName").
 */
public class FoodMenuActivityV2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts empty rather than null, so DishAdapter's count is 0 even before a reply arrives.
	 */
	private JSONArray dishes = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_menu);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getIntent().getStringExtra("shopName"));
		header.setLeftClickListener(this);
		final ListView list = (ListView) findViewById(R.id.menu_list);
		Map<String, String> params = new HashMap<String, String>();
		// A missing "sid" extra is sent as "0".
		params.put("sid", "" + getIntent().getIntExtra("sid", 0));
		WebAPI.getInstance(this).requestPost(Constant.MENU_GET_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// getInt throws when "m" is missing or not a number, and the catch below then
					// leaves the list as it was; any value other than 1 is ignored.
					if (json.getInt("m") == 1) {
						dishes = json.getJSONArray("d");
						list.setAdapter(new DishAdapter());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A failed request leaves the list empty and shows no message.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	/**
	 * Reads the outer dishes array directly rather than keeping its own copy; each row shows the
	 * dish's "n" and "d".
	 */
	private class DishAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dishes.length();
		}

		@Override
		public Object getItem(int position) {
			return dishes.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_view_food_menu, parent, false);
			}
			((TextView) convertView.findViewById(R.id.textView_name)).setText(dishes.optJSONObject(position).optString("n"));
			((TextView) convertView.findViewById(R.id.textView_details)).setText(dishes.optJSONObject(position).optString("d"));
			return convertView;
		}
	}
}
