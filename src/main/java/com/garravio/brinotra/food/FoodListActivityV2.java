/*
 * Shows the restaurant list screen. onCreate reads the "queueOnly" extra once and uses it for both
 * the title and the list fragment it creates, so the two always agree. The header's two buttons
 * share onClick, which tells them apart by view id.
 */
package com.garravio.brinotra.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.search.SearchActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * 美食: the mall's restaurants (only those that hand out queue numbers when "queueOnly" is set),
 * with the food list's cuisine, order and filter panels; the header's right button searches
 * restaurants.
 */
public class FoodListActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

	/** The search screen's list type for restaurants. */
	private static final int SEARCH_TYPE_FOOD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// A missing extra reads as false, so a plain launch shows every restaurant under 美食.
		boolean queueOnly = getIntent().getBooleanExtra("queueOnly", false);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(queueOnly ? "排队取号" : "美食");
		header.setRightText(getResources().getString(R.string.search_activity_search));
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		// Both scroll callbacks are left empty, so this screen does not react to list scrolling or
		// to reaching the top.
		repalceFragment(R.id.lin, new FoodListBottomFragmentV2("", queueOnly, new FoodListBottomFragmentV2.IListViewScrollV2() {
			@Override
			public void onListViewScroll(int direction) {
			}

			@Override
			public void onTopListener() {
			}
		}));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else {
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", SEARCH_TYPE_FOOD);
			startActivity(intent);
		}
	}
}
