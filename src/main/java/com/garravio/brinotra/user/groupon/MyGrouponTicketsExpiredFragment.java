/*
 * Lists the user's expired group-buy tickets. onCreateView builds the list over mList with an
 * adapter in mode 2, then getData asks GET_GROUPON_TICKETS_LIST for type 2, first page, 50 per
 * page. The answer refills mList in place, so the adapter, which holds the same list, redraws on
 * notifyDataSetChanged. The LoadingView covers the list until an answer arrives.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My expired group-buy tickets (GET_GROUPON_TICKETS_LIST, t=2); they open nothing.
 */
public class MyGrouponTicketsExpiredFragment extends Fragment {
	/**
	 * Shared with the adapter; it is cleared and refilled, never replaced, so the adapter always
	 * sees the current rows.
	 */
	private final List<JSONObject> mList = new ArrayList<JSONObject>();
	private MyGrouponTicketsListAdapterV2 adapter;
	private LoadingView mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_groupon_tickets_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		adapter = new MyGrouponTicketsListAdapterV2(getActivity(), mList, 2);
		listView.setAdapter(adapter);
		getData();
		return view;
	}

	private void getData() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", "2");
		map.put("pi", "1");
		map.put("ps", "50");
		WebAPI.getInstance(getActivity()).requestPost(Constant.GET_GROUPON_TICKETS_LIST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The answer may arrive after the fragment has left its activity; getActivity() is
				// then null, and touching views or string resources would fail.
				if (getActivity() == null) {
					return;
				}
				mLoadingView.setVisibility(View.GONE);
				try {
					JSONObject object = new JSONObject(response);
					if (CheckCallback.checkHttpResult(getActivity(), object) == 1) {
						JSONArray d = object.optJSONArray("d");
						mList.clear();
						// A missing "d" array leaves the list empty, which then shows the no-data
						// text.
						for (int i = 0; d != null && i < d.length(); i++) {
							mList.add(d.getJSONObject(i));
						}
						if (mList.isEmpty()) {
							mLoadingView.setNoData(getString(R.string.my_groupon_tickets_history_fragment_not_order));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the loading state is switched off; the list and its data
				// are not touched.
				mLoadingView.setShowLoading(false);
			}
		});
	}
}
