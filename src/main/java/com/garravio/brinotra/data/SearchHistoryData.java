/*
 * Keeps the search history as one JSON array string in preferences. Nothing is cached: each read
 * parses the stored text again, and each add reads, edits and rewrites the whole array.
 * getInstance builds a new object on every call, so no list is shared between instances.
 */
package com.garravio.brinotra.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 搜索历史: the map's searched points, newest first, each once, at most MAX.
 */
public class SearchHistoryData {
	private static final String KEY = "SearchHistoryData_history";
	private static final int MAX = 10;
	private final Context context;

	private SearchHistoryData(Context context) {
		this.context = context;
	}

	public static SearchHistoryData getInstance(Context context) {
		return new SearchHistoryData(context);
	}

	public ArrayList<String> getHistory() {
		ArrayList<String> list = new ArrayList<String>();
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(KEY);
		// With no stored history the loop is skipped and an empty list is returned, never null.
		if (data != null) {
			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				// a broken history reads as empty
			}
		}
		return list;
	}

	public void setHistory(String item) {
		ArrayList<String> list = getHistory();
		// Removing first moves a repeated item to the front instead of keeping a duplicate: [b, a]
		// plus a gives [a, b].
		list.remove(item);
		list.add(0, item);
		// Trims from the end, where the oldest entries are; with MAX 10, adding an eleventh
		// distinct item drops the last one.
		while (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
		SharedPreferencesData.getInstance(context).setSharedPreferences(KEY, new JSONArray(list).toString());
	}
}
