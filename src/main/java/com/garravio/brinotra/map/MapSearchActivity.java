/*
 * Shows a fixed list of map search choices and hands the tapped one back to the caller. onCreate
 * turns the string resources in NAMES into list rows. onItemClick maps the row position back onto
 * NAMES and TYPES, so the two arrays must stay in the same order. The screen closes as soon as one
 * row is tapped.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinotra.map.bean.Poi;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * Searches the map: a public facility (its areas get the focus) or the floor's promotions. The
 * choice goes back with MAP_SEARCH as the result: "type" and "name", or "isPromotion".
 */
public class MapSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int MAP_SEARCH = 3001;
	/**
	 * One type for each facility row, at the same index as its name in NAMES. NAMES has exactly
	 * one more entry, the promotion row, and that row has no type here.
	 */
	private static final Poi.TPoiType[] TYPES = {Poi.TPoiType.toilet, Poi.TPoiType.elevator, Poi.TPoiType.escalator,
			Poi.TPoiType.stair, Poi.TPoiType.service, Poi.TPoiType.cashier};
	private static final int[] NAMES = {R.string.map_fragment_v2_toilet, R.string.map_fragment_v2_elevator,
			R.string.map_fragment_v2_escalator, R.string.map_fragment_v2_stairs, R.string.map_fragment_v2_infom_desk,
			R.string.map_search_activity_cashier, R.string.map_search_activity_promotion};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search_activity);
		((Header) findViewById(R.id.map_search_header)).setHeaderText(R.string.map_fragment_v2_search_hint);
		// The names are resolved once, so the ArrayAdapter gets plain strings in the order of
		// NAMES.
		String[] names = new String[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			names[i] = getString(NAMES[i]);
		}
		ListView list = (ListView) findViewById(R.id.map_search_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("name", getString(NAMES[position]));
		// Positions 0 to 5 are facilities. Position 6, the last NAMES entry, is the only one past
		// the end of TYPES and becomes the promotion search. For example, tapping the seventh row
		// sends type none, isPromotion true and the promotion's name.
		if (position < TYPES.length) {
			result.putExtra("type", TYPES[position]);
		} else {
			result.putExtra("type", Poi.TPoiType.none);
			result.putExtra("isPromotion", true);
		}
		// The result code is MAP_SEARCH rather than RESULT_OK, so the caller has to check for that
		// value.
		setResult(MAP_SEARCH, result);
		finish();
	}
}
