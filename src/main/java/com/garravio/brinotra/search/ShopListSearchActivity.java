/*
 * Shows shop results for a keyword taken from the intent, building the request parameters and
 * handing list loading and the empty-result message to PullToRefreshPinnedSection. Tapping the
 * search box or the voice button reopens SearchActivity with the current keyword and finishes this
 * screen.
 */
package com.garravio.brinotra.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.shop.ShopListAdapter;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.SearchHeader;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Older shop search result list, loaded through PullToRefreshPinnedSection with the keyword read from
 * "keywords".
 */
public class ShopListSearchActivity extends BaseActivity implements View.OnClickListener {
	public SearchHeader mHeader;
	private LinearLayout lin;
	private ShopListAdapter mAdapter;
	private ArrayList<JSONObject> list;
	private String searchStr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_search);
		lin = (LinearLayout) findViewById(R.id.lin);
		
		mHeader = (SearchHeader)findViewById(R.id.header);
		// The right side of the header keeps its space but is not shown.
		mHeader.setRightVisibility(View.INVISIBLE);

		// searchStr is null when the extra is absent; it is shown in the header and sent as a
		// search parameter.
		searchStr = getIntent().getStringExtra("keywords");
		mHeader.setSearchText(searchStr);
			mHeader.setLeftClickListener(this);
			// Both header callbacks send type 2, the current keyword and a shop-name hint to
			// SearchActivity, then finish this screen; the voice callback also adds speak=open.
			mHeader.setSearchClickListener(new SearchHeader.searchClickLinstener() {
				@Override
				public void callback() {
					Intent intent = new Intent(ShopListSearchActivity.this,
							SearchActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("keywords",searchStr);
					intent.putExtra("hint", getResources()
							.getString(R.string.shop_listsearch_activity_search_shop_name));
					startActivity(intent);					
					finish();
				}
			});
			mHeader.setVoiceClickListener(new SearchHeader.voiceClickLinstener() {
				@Override
				public void callback() {
					Intent intent = new Intent(ShopListSearchActivity.this,
							SearchActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("keywords",searchStr);
					intent.putExtra("hint", getResources()
							.getString(R.string.shop_listsearch_activity_search_shop_name));
					intent.putExtra("speak", "open");
					startActivity(intent);		
					finish();
				}
			});
			
		getShopList();
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.new_back)
		  finish();
	}

	@SuppressWarnings("unchecked")
	private void getShopList() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gf", "1");
		param.put("isn", "1");
		param.put("im", "0");
		// Concatenation turns a null keyword into text instead of throwing: with no extra, n is
		// sent as "null".
		param.put("n", "" + searchStr);
		param.put("bid", "0");
		// list and mAdapter are created anew on each call and passed to the pull-to-refresh
		// helper, together with the SEARCH_SHOPLIST constant and the parameters.
		list = new ArrayList<JSONObject>();
		mAdapter = new ShopListAdapter(this, list);

		PullToRefreshPinnedSection mPullToRefresh = new PullToRefreshPinnedSection(this);
		View view = mPullToRefresh.getView(
				getResources().getString(R.string.shop_listsearch_activity_search_no_data),
				Constant.SEARCH_SHOPLIST, param, list, mAdapter,new PullToRefreshPinnedSection.IPullToRefreshListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// If the row has no readable id, the exception is printed and shopID stays
						// 0, which is still passed to the detail launcher.
						int shopID = 0;
						try {
							shopID = list.get(position).getInt("id");

						} catch (Exception e) {
							e.printStackTrace();
						}
						ConfigUtils.luachShopDatailActivity(
								ShopListSearchActivity.this, shopID);
					}

					@Override
					public void onDataLoaded(JSONObject json,ArrayList<JSONObject> mArrayList) {
						// Replaces the field with the list the helper reports as loaded, so later
						// taps index into that list.
						list=mArrayList;
					}
				});
		// The helper's view is placed into the lin container.
		lin.addView(view);
	}
}
