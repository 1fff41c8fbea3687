/*
 * Fetches the category list each time the view is created and shows it in a ListView backed by
 * FilterListAdapter. A tap marks the row and passes its JSON object to the listener. Both
 * constructors end in the one-argument form, so a fragment made without a listener still works but
 * reports nothing.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop categories as a list (cid and val of each); the floor id in the argument "a", when
 * given, is sent with the request.
 */
public class CategoryFragment extends Fragment {

	public interface IItmeClickCallBackListener {
		void onItmeClickCallBackListener(JSONObject jsonObject);
	}

	/**
	 * May be null; every use checks for that first.
	 */
	private final IItmeClickCallBackListener listener;
	private FilterListAdapter adapter;

	public CategoryFragment() {
		this(null);
	}

	@SuppressLint("ValidFragment")
	public CategoryFragment(IItmeClickCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_filter_list, container, false);
		// Each row's text is read from the entry's "val".
		adapter = new FilterListAdapter(getActivity(), "val");
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is redrawn as selected before the listener runs, so it is already marked
				// when the listener acts.
				adapter.selected = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItmeClickCallBackListener(adapter.getItem(position));
				}
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		// "a" is sent only when the arguments hold a non-null string under that key; otherwise the
		// request has no parameters.
		if (getArguments() != null && getArguments().getString("a") != null) {
			params.put("a", getArguments().getString("a"));
		}
		WebAPI.getInstance(getActivity()).requestPost(Constant.GET_CATEGORY, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// optInt gives 0 when "m" is missing, so such a reply is ignored without an
					// exception.
					if (json.optInt("m") == 1) {
						JSONArray c = json.getJSONArray("c");
						// Clearing first means a repeated reply replaces the rows instead of
						// adding to them. A missing "c" throws before this point and leaves the
						// old rows.
						adapter.items.clear();
						for (int i = 0; i < c.length(); i++) {
							adapter.items.add(c.getJSONObject(i));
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
			}
		});
		return list;
	}
}
