/*
 * Looks up promotions by the "keywords" extra with a single request to the suggest URL, asking for
 * up to PAGE_SIZE entries. A successful answer replaces promotions and sets a new SuggestAdapter
 * on the list added to R.id.lin at creation. A tap reads the id at that position from promotions
 * and opens the older or newer details screen, as ReleaseConfig chooses.
 */
package com.garravio.brinotra.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The promotions whose name holds the searched words ("keywords"); a tap opens the promotion.
 */
public class PromotionListSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as "ps"; only this one page is ever requested.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Starts empty so it is never null, and it is replaced only together with setting the adapter,
	 * so positions always match it.
	 */
	private JSONArray promotions = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		String keywords = getIntent().getStringExtra("keywords");
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(keywords);
		header.setLeftClickListener(this);
		final ListView listView = new ListView(this);
		((LinearLayout) findViewById(R.id.lin)).addView(listView);
		// The listener is set before the request; until the adapter arrives, the list has no rows
		// to tap.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PromotionListSearchActivity.this, ReleaseConfig.isOldPreferential(PromotionListSearchActivity.this)
						? PreferentialDetailsActivityV2.class : PreferentialDetailsActivityV3.class);
				intent.putExtra("pid", promotions.optJSONObject(position).optInt("id"));
				startActivity(intent);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("ps", PAGE_SIZE + "");
		map.put("n", keywords);
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_SUGGEST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject data = new JSONObject(response);
					// getInt throws when "m" is missing, and the catch below logs it; any value
					// other than 1 leaves the list empty.
					if (data.getInt("m") == 1) {
						promotions = data.getJSONArray("d");
						listView.setAdapter(new SuggestAdapter(PromotionListSearchActivity.this, promotions, R.layout.shopcategory_item));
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
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
