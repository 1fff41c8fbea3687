/*
 * Shows a single-choice list dialog anchored to the bottom of the screen, built from a JSON array,
 * and reports the tapped option through RadioButtonSelectFinishListener. Before the list is built,
 * every option's "s" flag is set to 0, then to 1 where its name matches an entry in the caller's
 * selection list, marking the current choice. A row tap closes the dialog and passes that row's
 * object straight to the listener, with no confirm step. The window spans the screen width and is
 * capped at half the screen height when the rows would be taller.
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
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCardSettingRadioButtonDialog {
	private Dialog dialog;
	private Context context;

	public VipCardSettingRadioButtonDialog(Context context) {
		this.context = context;
	}

	public interface RadioButtonSelectFinishListener {
		public void onSelectFinish(JSONObject jsonObject);
	}

	/**
	 * Does nothing for a null or empty option array. selectArray is only read here, to mark which
	 * options start as chosen, and closing the dialog with the back key never calls the listener.
	 */
	public void showDialog(String title,JSONArray jsonArray,
			ArrayList<JSONObject> selectArray,
			final RadioButtonSelectFinishListener selectFinishListener) {
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		dialog = new Dialog(context, R.style.FullScreenDialog);
		View viewDialog = LayoutInflater.from(context).inflate(
				R.layout.vipcard_setting_dialog, null);
		final ListView list = (ListView) viewDialog.findViewById(R.id.list);
		TextView titleText = (TextView) viewDialog.findViewById(R.id.title);
		titleText.setText(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.addContentView(viewDialog, params);
		dialog.show();
		dialog.getWindow().setLayout(Common.getWidth(context),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Dismisses on back but returns false, so the key event is not reported as
				// consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});

		initListView(list, jsonArray, selectArray, selectFinishListener);
		Common.println("::"+(Common.dip2px(context, 44)*jsonArray.length())+":::"+(Common.getHeight(context)/2));
		// Uses the same 44 dp per-row estimate to decide the cap. With 10 rows at 132 px each on a
		// 2000 px screen, 1320 px exceeds 1000 px, so the window is pinned to 1000 px.
		if(Common.getHeight(context)/2<Common.dip2px(context, 44)*jsonArray.length()){
			dialog.getWindow().setLayout(Common.getWidth(context),Common.getHeight(context)/2);
			dialog.getWindow().getAttributes().height = Common.getHeight(context)/2;
		}
	}

	/**
	 * modifyJsonArray returns the same object as jsonArray, so the position used in the click
	 * handler indexes exactly the options the adapter was given.
	 */
	private void initListView(ListView listView, final JSONArray jsonArray,
			final ArrayList<JSONObject> selectArray,
			final RadioButtonSelectFinishListener listener) {
		VipCardSettingRadioButtonAdapter adapter = new VipCardSettingRadioButtonAdapter(
				context, modifyJsonArray(jsonArray, selectArray));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The object handed to the listener still carries the "s" flag that
				// modifyJsonArray wrote into it.
				dialog.dismiss();
				JSONObject jsonObject = jsonArray.optJSONObject(position);
				listener.onSelectFinish(jsonObject);
			}
		});
	}

	/**
	 * Resets every option to s=0 and returns early when there is no prior selection. Otherwise it
	 * sets s=1 on each option whose name equals a selected entry's name. The array is changed in
	 * place, so the caller's option objects keep these flags after the dialog closes.
	 */
	private JSONArray modifyJsonArray(JSONArray jsonArray,
			ArrayList<JSONObject> selectArray) {
		Common.println("modifyJsonArray:jsonArray:" + jsonArray
				+ ":selectList:" + selectArray);
		try {
			for (int j = 0; j < jsonArray.length(); j++) {
				jsonArray.optJSONObject(j).put("s", 0);
			}
			if (selectArray == null || selectArray.size() == 0) {
				return jsonArray;
			} else {
				for (int i = 0; i < selectArray.size(); i++) {
					JSONObject selectJsonObject = selectArray.get(i);
					for (int j = 0; j < jsonArray.length(); j++) {
						Common.println("selectName:"
								+ selectJsonObject.optString("name") + ":name:"
								+ jsonArray.optJSONObject(j).opt("name"));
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
		Common.println("shenyang :" + jsonArray);
		return jsonArray;
	}
}
