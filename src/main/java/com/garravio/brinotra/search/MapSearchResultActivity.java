/*
 * Searches shops by the "keywords" extra through PullToRefreshPinnedSection, which gets the name
 * as "n" and "bid" 0 for the shop search URL, with list and an adapter over it. Each load replaces
 * the list field with the rows it hands back, so taps index the latest rows. A tap opens
 * LookingForwardActivity when the mall config's isMapWait is set, and otherwise the map with the
 * shop's id, floor and name.
 */
package com.garravio.brinotra.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.shop.ShopListAdapter;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The shops whose name holds the searched words ("keywords"); a tap shows the shop on the map.
 */
public class MapSearchResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts as the same list given to the adapter; onDataLoaded may swap it for the rows object,
	 * which onItemClick then reads.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		String keywords = getIntent().getStringExtra("keywords");
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(keywords);
		header.setLeftClickListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("n", keywords);
		params.put("bid", "0");
		View view = new PullToRefreshPinnedSection(this).getView(getResources().getString(R.string.shop_listsearch_activity_search_no_data),
				Constant.SEARCH_SHOPLIST, params, list, new ShopListAdapter(this, list), new PullToRefreshPinnedSection.IPullToRefreshListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showOnMap(list.get(position));
					}

					@Override
					public void onDataLoaded(JSONObject json, ArrayList<JSONObject> rows) {
						// The reference is replaced, not copied, so position lookups follow
						// whichever rows were loaded last.
						list = rows;
					}
				});
		((LinearLayout) findViewById(R.id.lin)).addView(view);
	}

	private void showOnMap(JSONObject shop) {
		// The config is read from MallConfigDB again on every tap.
		if (new MallConfigDB(this).getMallConfig().isMapWait()) {
			startActivity(new Intent(this, LookingForwardActivity.class));
			return;
		}
		Intent intent = new Intent(this, MapActivity.class);
		// CLEAR_TOP closes any screens above an existing map screen in this task instead of
		// stacking a second map.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The shop id goes as an int; the floor id and floor name go as strings.
		intent.putExtra("sid", shop.optInt("id"));
		intent.putExtra("floor", shop.optString("fid"));
		intent.putExtra("floorname", shop.optString("f"));
		intent.putExtra("strShopName", shop.optString("n"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
