/*
 * Builds a single-choice dialog from the floor list JSON, labelling each row with name and tag and
 * preselecting the row whose ID matches the current floor. A tap closes the dialog and reports the
 * floor to the listener: the name first, then the whole object.
 */
package com.garravio.brinotra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼层选择: a dialog listing the building's floors (the floor list answer: "d" of {ID, Name, Tag});
 * the chosen floor is told to the listener.
 */
public class FloorUtil {
	public interface OnItemChangeListener {
		void onClick(JSONObject jsonObject);

		void onChange(String floorName);
	}

	private final Context context;

	public FloorUtil(Context context) {
		this.context = context;
	}

	/** fid marks the current floor; title heads the dialog. */
	public void pickerDialog(JSONObject floorJson, String fid, String title, final OnItemChangeListener listener) {
		final JSONArray floors = floorJson.optJSONArray("d");
		// Without a "d" array no dialog appears and the listener is never called.
		if (floors == null) {
			return;
		}
		String[] names = new String[floors.length()];
		// -1 leaves no row checked when fid matches no ID; if several IDs match, the last one
		// wins.
		int checked = -1;
		for (int i = 0; i < floors.length(); i++) {
			JSONObject floor = floors.optJSONObject(i);
			// trim removes the trailing space when Tag is empty, giving "3F" rather than "3F ".
			names[i] = (floor.optString("Name") + " " + floor.optString("Tag")).trim();
			if (floor.optString("ID").equals(fid)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JSONObject floor = floors.optJSONObject(which);
						// onChange gets only Name, without the Tag shown in the list.
						listener.onChange(floor.optString("Name"));
						listener.onClick(floor);
					}
				}).show();
	}
}
