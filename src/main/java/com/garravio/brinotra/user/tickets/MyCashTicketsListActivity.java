/*
 * Shows the member's cash tickets in a pull-to-refresh list and opens MyCashTicketsDetailsActivity
 * for a tapped row. onCreate must call getViews before getData, because getData uses the list, the
 * adapter and the lin container that getViews sets up. getData has PullToRefreshPinnedSection
 * request Constant.GET_MEMBER_COUPON with t set to 0, and the section returns the view to place in
 * lin. The loading view stays visible until an onDataLoaded callback hides it. A tap passes its
 * row on as a JSON string with ct 1.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCashTicketsListActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout lin;
	private MyCashTicketsAdapter adapter;
	private LoadingView loadingPage;
	private ArrayList<JSONObject> arrayList;
	private Header header;
	/**
	 * Holds the view from the last getData call, so the next call can take it out of lin before
	 * adding its replacement.
	 */
	private View listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cash_tickets_main);
		getViews();
		getData();
	}

	public void getViews() {
		header = (Header) findViewById(R.id.header);
		header.setLeftClickListener(this);
		header.setHeaderText(R.string.my_cash_tickets_list_activity_cash_tickets);
		lin = (LinearLayout) findViewById(R.id.lin);
		arrayList = new ArrayList<JSONObject>();
		loadingPage = (LoadingView) findViewById(R.id.loadingpage);
		// The adapter and PullToRefreshPinnedSection must get this same list object for loaded rows to show up.
		adapter = new MyCashTicketsAdapter(this, arrayList);
		loadingPage.setVisibility(View.VISIBLE);
		// Tapping the failed-load view retries, and each retry calls getData, which replaces the
		// PullToRefreshPinnedSection view in lin.
		loadingPage.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	/**
	 * 获得现金券数据
	 * 
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// This activity sends t as 0, and MyRaffleTicketsListActivity sends 1 to the same
		// endpoint.
		map.put("t", 0 + "");
		View view = new PullToRefreshPinnedSection(this).getView("暂时没有现金券",
				Constant.GET_MEMBER_COUPON, map, arrayList, adapter,
				new PullToRefreshPinnedSection.IPullToRefreshListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the arrayList field, which onDataLoaded points at
						// the list the section filled.
						JSONObject jsonObject = arrayList.get(position);
						Intent intent = new Intent(MyCashTicketsListActivity.this, MyCashTicketsDetailsActivity.class);
						intent.putExtra("json", jsonObject.toString());
						intent.putExtra("ct", 1);
						startActivity(intent);
					}

					@Override
					public void onDataLoaded(JSONObject jsonObject,
							ArrayList<JSONObject> arrayList) {
						loadingPage.setVisibility(View.GONE);
						// Replacing the field keeps click lookups pointing at the list
						// PullToRefreshPinnedSection actually filled.
						MyCashTicketsListActivity.this.arrayList = arrayList;
					}
				});
		// Removing the previous section view before adding the new one leaves a single list in lin
		// after a retry.
		lin.removeView(listView);
		listView = view;
		lin.addView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the header's back button is handled here.
		if (id == R.id.new_back) {
			finish();
		}
	}
}
