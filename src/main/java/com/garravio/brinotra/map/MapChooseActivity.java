/*
 * Returns one of two results to the route screen. Tapping my position finishes at once with
 * "my_position" true and RESULT_CODE_OF_CHOOSE_POS. Any other tap starts MapActivity in
 * point-picking mode. When that comes back with PLANNING_CODE and data, its "choosedPointStr" is
 * passed on as "map_choosed_point" with RESULT_CODE_WITH_POINT.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * Picks one end of a route for the route screen: the user's own position ("my_position"), or a
 * point picked on the map ("map_choosed_point").
 */
public class MapChooseActivity extends BaseActivity implements View.OnClickListener {
	private static final int CHOOSE_ON_MAP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_choose_activity);
		((Header) findViewById(R.id.map_choose_header)).setHeaderText(R.string.map_navigation_activity_map_path);
		findViewById(R.id.map_choose_my_position).setOnClickListener(this);
		findViewById(R.id.map_choose_on_map).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_choose_my_position) {
			Intent result = new Intent();
			result.putExtra("my_position", true);
			setResult(MapNavigationActivity.RESULT_CODE_OF_CHOOSE_POS, result);
			finish();
		} else {
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("choosePoint", true);
			startActivityForResult(intent, CHOOSE_ON_MAP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. Cancelling the map, or any other result code, leaves this
		// screen open so the user can choose again.
		if (data != null && resultCode == StartPathPlanningActivity.PLANNING_CODE) {
			Intent result = new Intent();
			result.putExtra("map_choosed_point", data.getStringExtra("choosedPointStr"));
			setResult(MapNavigationActivity.RESULT_CODE_WITH_POINT, result);
			finish();
		}
	}
}
