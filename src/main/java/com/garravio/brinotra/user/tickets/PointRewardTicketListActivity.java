/*
 * Lists point reward tickets from Constant.VIP_PREFERENTIAL_TICKETS_LIST in a pull-to-refresh
 * list, sending an empty parameter map. getView sets the header title, which depends on whether
 * Common.checkMall returns 89, and makes the back button finish the activity. getData then builds
 * a new list and adapter and adds the section's view to lin. Tapping a row does nothing.
 */
package com.garravio.brinotra.user.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PointRewardTicketListActivity extends BaseActivity {
	private Header header;
	private LinearLayout lin;
	private PointRewardTicketAdapter adapter;
	private ArrayList<JSONObject> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.point_reward_ticket_main);

		getView();
		getData();
	}

	private void getView() {
		header = (Header) findViewById(R.id.point_reward_ticket_header);
		lin = (LinearLayout) findViewById(R.id.point_reward_ticket_lin);
		// When checkMall returns 89 the membership certificate title is used, and any other value
		// uses the score return tickets title.
		if (Common.checkMall(this) == 89) {
			header.setHeaderText(R.string.point_reward_ticket_list_activity_membership_certificate);
		} else {
			header.setHeaderText(R.string.point_reward_ticket_list_activity_score_return_tickets);
		}
		header.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// A new list and adapter are made on each call, so the adapter handed to PullToRefreshPinnedSection
		// always matches the list it fills.
		arrayList = new ArrayList<JSONObject>();
		adapter = new PointRewardTicketAdapter(this, arrayList);

		// Unlike the cash and raffle lists, this call passes no text before the endpoint.
		View view = new PullToRefreshPinnedSection(this).getView(
				Constant.VIP_PREFERENTIAL_TICKETS_LIST,
				new HashMap<String, String>(), arrayList, adapter,
				new PullToRefreshPinnedSection.IPullToRefreshListener() {

					// Left empty, so tapping a row opens no screen.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}

					@Override
					public void onDataLoaded(JSONObject jsonObject,
							ArrayList<JSONObject> arrayList) {
						// Points the field at the list the section filled.
						PointRewardTicketListActivity.this.arrayList = arrayList;
					}
				});
		// getData runs only once, from onCreate, so lin receives a single section view.
		lin.addView(view);
	}
}
