/*
 * Walks the user through up to three nested choice dialogs, one level of the area tree at a time,
 * and hands the chosen ids and names to a listener. Each choice recurses into that area's "d"
 * children, passing along the same two three-slot arrays. The walk ends at an area with no
 * children, at an empty list, or after the third level.
 */
package com.garravio.brinotra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区选择: picks a province, then its city, then its county from the mall's area list ("d" of
 * {id, name, d: children}), one list after the other, and tells the listener the codes and names
 * (a level the list does not have is "").
 */
public class AreaUtil {
	public interface OnItemChangeListener {
		void onChange(String provinceCode, String cityCode, String counyCode, String provinceName,
				String cityName, String counyName);
	}

	private final Context context;
	/**
	 * The text is only stored and returned; the picker neither reads nor sets it.
	 */
	private String text = "";

	public AreaUtil(Context context) {
		this.context = context;
	}

	/** The last picked area as shown. */
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void pickerDialog(JSONObject data, OnItemChangeListener listener) {
		// Each call starts fresh arrays, which the dialogs fill level by level as they are
		// answered.
		pick(data.optJSONArray("d"), new String[3], new String[3], 0, listener);
	}

	private void pick(final JSONArray list, final String[] codes, final String[] names, final int level,
			final OnItemChangeListener listener) {
		// This also ends at once when the top list is missing or empty, giving the listener six ""
		// values. A dialog dismissed without a choice never calls the listener.
		if (list == null || list.length() == 0 || level == 3) {
			listener.onChange(value(codes[0]), value(codes[1]), value(codes[2]), value(names[0]), value(names[1]),
					value(names[2]));
			return;
		}
		String[] items = new String[list.length()];
		for (int i = 0; i < list.length(); i++) {
			items[i] = list.optJSONObject(i).optString("name");
		}
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject area = list.optJSONObject(which);
				codes[level] = area.optString("id");
				names[level] = area.optString("name");
				// For example, a province with no "d" reports its own id and name, with "" for
				// city and county.
				pick(area.optJSONArray("d"), codes, names, level + 1, listener);
			}
		}).show();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
