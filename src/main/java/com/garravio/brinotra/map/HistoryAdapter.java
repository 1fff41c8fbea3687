/*
 * Adapts a list of save strings for a list view. The layout's root must be a TextView, since
 * getView casts it, and each row shows the name that MapPoint parses from its string. The list is
 * held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.garravio.brinotra.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The route screen's search history: each item is a map point's save string, shown by its name.
 */
public class HistoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mItems;
	private final int mLayoutId;

	public HistoryAdapter(Context context, List<String> items, int layoutId) {
		mContext = context;
		mItems = items;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
		// The JSON is parsed again on every bind. A string that is not a save string shows an
		// empty name, because MapPoint clears itself on bad input.
		view.setText(new MapPoint(getItem(position)).getName());
		return view;
	}
}
