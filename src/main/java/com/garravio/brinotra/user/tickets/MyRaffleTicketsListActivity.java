/*
 * Lists the member's raffle tickets with the same PullToRefreshPinnedSection flow as the cash
 * ticket list, sending t as 1 to Constant.GET_MEMBER_COUPON. getViews builds the adapter on the
 * arrayList field and then calls getData itself, so onCreate only calls getViews. A tapped row
 * opens MyCashTicketsDetailsActivity with ct 2, so the details screen shows zpn alone as the
 * ticket name. No loading view is used, and the section's own view is the only child left in lin.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyRaffleTicketsListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout lin;
	private MyRaffleTicketsAdapter adapter;
	private Header header;
	/**
	 * The list is created at declaration so it exists when getViews builds the adapter, and
	 * onDataLoaded may later swap in another list.
	 */
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_raffle_tickets_main);
		getViews();
	}

	private void getViews() {
		header = (Header) findViewById(R.id.header);
		lin = (LinearLayout) findViewById(R.id.lin);
		header.setLeftClickListener(this);
		header.setHeaderText(R.string.my_raffle_tickets_list_activity_lucky_draw_tickets_list);

		// The adapter must exist before getData runs, because getData passes it to the section.
		adapter = new MyRaffleTicketsAdapter(this, arrayList);
		getData();
	}

	/**
	 * 获得抽奖券 数据
	 * 
	 */
	private void getData() {
		// Clearing the list and removing old views lets getData run again without duplicate rows
		// or stacked PullToRefreshPinnedSection views.
		arrayList.clear();
		lin.removeAllViews();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", 1 + "");
		View view = new PullToRefreshPinnedSection(this).getView("暂时没有抽奖券",
				Constant.GET_MEMBER_COUPON, map, arrayList, adapter,
				new PullToRefreshPinnedSection.IPullToRefreshListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the arrayList field, which holds the list from the
						// latest onDataLoaded.
						JSONObject jsonObject = arrayList.get(position);
						Intent intent = new Intent(MyRaffleTicketsListActivity.this, MyCashTicketsDetailsActivity.class);
						intent.putExtra("json", jsonObject.toString());
						intent.putExtra("ct", 2);
						startActivity(intent);
					}

					@Override
					public void onDataLoaded(JSONObject jsonObject,
							ArrayList<JSONObject> arrayList) {
						// Replacing the field keeps tap lookups on the list the section actually
						// filled.
						MyRaffleTicketsListActivity.this.arrayList = arrayList;
					}
				});
		lin.addView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.new_back) {
			finish();
		}
	}
}
