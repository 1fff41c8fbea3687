/*
 * Shows restaurant results for the "keywords" extra by placing, in R.id.lin, a food list fragment
 * built with those words; the words also become the header title. The "isFromSearch" extra
 * defaults to true, and both scroll callbacks are left empty, so this screen reacts to neither.
 */
package com.garravio.brinotra.search;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.food.FoodListBottomFragmentV2;
import com.garravio.brinotra.widget.header.Header;

/**
 * The restaurants whose name holds the searched words ("keywords"), in the food list.
 */
public class FoodListSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		String keywords = getIntent().getStringExtra("keywords");
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(keywords);
		header.setLeftClickListener(this);
		repalceFragment(R.id.lin, new FoodListBottomFragmentV2(keywords, false,
				getIntent().getBooleanExtra("isFromSearch", true), new FoodListBottomFragmentV2.IListViewScrollV2() {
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
		}
	}
}
