/*
 * Lists the sort orders in a ListView. Unlike the other panels, it sends no request: the rows are
 * built in onCreateView from SequenceDataSoure plus one extra row for distance inside the mall. A
 * tap marks the row and hands its JSON object, holding "name" and "tag", to the listener.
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

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.shop.v3.model.SequenceDataSoure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sort orders of the shop list (name and tag of each, from SequenceDataSoure) and, last, the
 * order by distance inside the mall (tag "2").
 */
public class SequenceFragment extends Fragment {

	/** The order by distance inside the mall. */
	private static final String INDOOR_TAG = "2";

	public interface IItmeClickCallBackListener {
		void onItmeClickCallBackListener(JSONObject jsonObject);
	}

	private final IItmeClickCallBackListener listener;
	private FilterListAdapter adapter;

	public SequenceFragment() {
		this(null);
	}

	@SuppressLint("ValidFragment")
	public SequenceFragment(IItmeClickCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_filter_list, container, false);
		// Each row's text is read from "name".
		adapter = new FilterListAdapter(getActivity(), "name");
		try {
			for (SequenceEntity sequence : new SequenceDataSoure().getData()) {
				// Each order is copied into a JSON object so that this panel can share
				// FilterListAdapter with the others.
				adapter.items.add(new JSONObject().put("name", sequence.getName()).put("tag", sequence.getTag()));
			}
			// Must stay last, because setSequenceSelect marks the final row; anything appended
			// after it would be marked instead.
			adapter.items.add(new JSONObject().put("name", getResources().getString(R.string.shop_list_bottom_filter_the_shop_closer_to_me))
					.put("tag", INDOOR_TAG));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.selected = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItmeClickCallBackListener(adapter.getItem(position));
				}
			}
		});
		return list;
	}

	/** Draws the order by distance as the chosen one. */
	public void setSequenceSelect() {
		// Marks the last index; for example, with four orders from SequenceDataSoure the indoor
		// row is index 4. adapter is set in onCreateView, so call this only after it.
		adapter.selected = adapter.getCount() - 1;
		adapter.notifyDataSetChanged();
	}
}
