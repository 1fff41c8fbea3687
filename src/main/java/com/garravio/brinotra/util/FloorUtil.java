package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The floor picker of the map: a dialog listing the floors of the floor list answer ("d", each
 * with "ID" and "Name"), the current floor checked.
 */
public class FloorUtil {
	public interface OnItemChangeListener {
		void onClick(JSONObject floor);

		void onChange(String floorName);
	}

	private final Activity mActivity;

	public FloorUtil(Activity activity) {
		mActivity = activity;
	}

	public void pickerDialog(JSONObject floorJson, String fid, String title, final OnItemChangeListener listener) {
		final JSONArray floors = floorJson.optJSONArray("d");
		int count = floors == null ? 0 : floors.length();
		String[] names = new String[count];
		int checked = -1;
		for (int i = 0; i < count; i++) {
			JSONObject floor = floors.optJSONObject(i);
			names[i] = floor.optString("Name");
			if (floor.optString("ID").equals(fid)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(mActivity).setTitle(title)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onChange(floors.optJSONObject(which).optString("Name"));
						listener.onClick(floors.optJSONObject(which));
					}
				}).show();
	}
}
