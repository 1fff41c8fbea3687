/*
 * Shows a multi-select list dialog anchored to the bottom of the screen, built from a JSON array
 * of options, and reports the chosen options through CheckBoxSelectFinishListener. showDialog
 * first gives every option an "s" flag: 1 when its name matches an entry in the caller's selection
 * list, otherwise 0. It then builds the window and list. Each row tap flips that flag and adds the
 * object to, or removes it from, the same caller-owned list. The submit text hands that list to
 * the listener and closes the dialog, and the height is capped at half the screen when the rows
 * would need more.
 */
package com.garravio.brinotra.user.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.v2.McTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCardSettingCheckBoxDialog {
	private Dialog dialog;
	private Context context;

	public VipCardSettingCheckBoxDialog(Context context) {
		this.context = context;
	}

	public interface CheckBoxSelectFinishListener {
		public void onSelectFinish(ArrayList<JSONObject> selectArray);
	}

	/**
	 * Returns without showing anything when the option array is null or empty. Row taps edit
	 * selectArray in place, so the caller's list keeps those changes even when the dialog is
	 * closed with the back key. Only submit calls the listener.
	 */
	public void showDialog(final String type, String title,JSONArray jsonArray, final ArrayList<JSONObject> selectArray,
			final CheckBoxSelectFinishListener listener) {
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		final JSONArray array = modifyJsonArray(jsonArray, selectArray);
		dialog = new Dialog(context, R.style.FullScreenDialog);
		final View viewDialog = LayoutInflater.from(context).inflate(
				R.layout.vipcard_setting_dialog, null);
		final ListView list = (ListView) viewDialog.findViewById(R.id.list);
		McTextView titleText = (McTextView) viewDialog.findViewById(R.id.title);
		McTextView submitText = (McTextView) viewDialog
				.findViewById(R.id.submit);
		titleText.setText(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The bottom gravity, together with the full screen-width layout applied after show(),
		// makes the dialog sit as a panel along the bottom edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		submitText.setVisibility(View.VISIBLE);
		dialog.addContentView(viewDialog, params);
		dialog.show();
		dialog.getWindow().setLayout(Common.getWidth(context),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Dismisses on back but returns false, so the key event is not reported as consumed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		initListView(type,list, array, selectArray, listener);
		submitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelectFinish(selectArray);
				dialog.dismiss();
			}
		});
		Common.println("::"+(Common.dip2px(context, 44)*array.length())+":::"+(Common.getHeight(context)/2));
		// Each row is budgeted at 44 dp. If the rows together are taller than half the screen, the
		// window is fixed at half the screen height. For example, if 44 dp converts to 132 px and
		// there are 10 rows, 1320 px exceeds half of a 2000 px screen, so the dialog becomes 1000
		// px tall.
		if(Common.getHeight(context)/2<Common.dip2px(context, 44)*array.length()){
			dialog.getWindow().setLayout(Common.getWidth(context),Common.getHeight(context)/2);
			dialog.getWindow().getAttributes().height = Common.getHeight(context)/2;
		}
	}

	/**
	 * The adapter is built on the same array that the click handler edits. A tap therefore changes
	 * the row data directly, and notifyDataSetChanged asks the list to redraw its rows.
	 */
	private void initListView(final String type,ListView listView, final JSONArray jsonArray,
			final ArrayList<JSONObject> selectArray,
			final CheckBoxSelectFinishListener listener) {
		final VipCardSettingCheckBoxAdapter adapter = new VipCardSettingCheckBoxAdapter(
				context, jsonArray);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject jsonObject = jsonArray.optJSONObject(position);
				try {
					// An "s" of 1 means the row is currently selected. The tap clears the flag and
					// removes the object from the selection; otherwise it sets the flag and
					// appends the object.
					if (jsonObject.optInt("s") == 1) {
						jsonObject.put("s", 0);
						saveSelectArray(type,false,jsonObject, selectArray);
					} else {
						jsonObject.put("s", 1);
						saveSelectArray(type,true,jsonObject, selectArray);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adding appends the tapped object itself, with no duplicate check. Removing only drops
	 * entries whose "type" string equals the dialog's type and whose "name" equals the tapped
	 * object's name. Entries of other types are left alone.
	 */
	private void saveSelectArray(String type,boolean isAdd, JSONObject jsonObject,
			ArrayList<JSONObject> selectArray) {
		Common.println("type:"+type+":isAdd:" + isAdd + ":jsonObject:" + jsonObject
				+ ":selectList:" + selectArray);
		if (isAdd) {
			selectArray.add(jsonObject);
		} else {
			for (int i = 0; i < selectArray.size(); i++) {
				JSONObject itemJsonObject = selectArray.get(i);
				Common.println("type:"+type+":itemType:"+itemJsonObject.optString("type"));
				if(type.equals(itemJsonObject.optString("type"))){
					Common.println("isAdd:" + isAdd + ":selectName:"
							+ itemJsonObject.optString("name") + ":name:"
							+ jsonObject.optString("name"));
					if (itemJsonObject.optString("name").equals(
							jsonObject.optString("name"))) {
						selectArray.remove(i);
					}
				}
			}
		}
	}

	/**
	 * Changes the passed array in place and returns it. Every object first gets s=0, then any
	 * object whose name matches the name of some selected entry gets s=1. With options A, B, C and
	 * a selection holding B, the flags become 0, 1, 0. A null or empty selection leaves all flags
	 * at 0.
	 */
	private JSONArray modifyJsonArray(JSONArray jsonArray,
			ArrayList<JSONObject> selectArray) {
		Common.println("modifyJsonArray:jsonArray:" + jsonArray
				+ ":selectList:" + selectArray);
        try {
		for (int j = 0; j < jsonArray.length(); j++) {
            jsonArray.optJSONObject(j).put("s", 0);
        }
        if (selectArray != null && selectArray.size() != 0){
			for (int i = 0; i < selectArray.size(); i++) {
				JSONObject selectJsonObject = selectArray.get(i);
				for (int j = 0; j < jsonArray.length(); j++) {
					Common.println("selectName:"
							+ selectJsonObject.optString("name") + ":name:"
							+ jsonArray.optJSONObject(j).opt("name"));
					// The selected name is read as a string but the row name is read with opt(),
					// so a row name stored as a non-string value never equals it.
					if (selectJsonObject.optString("name").equals(
							jsonArray.optJSONObject(j).opt("name"))) {
						jsonArray.optJSONObject(j).put("s", 1);
					}
				}
			}
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return jsonArray;
	}
}
