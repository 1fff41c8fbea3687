/*
 * Shows the saved grid at once if TemplateTwoUtil.getLocalData returns one, then asks
 * TemplateTwoUtil.getVersionData for fresh data. That callback rebuilds the grid and, when an
 * array came back, saves the four values in the same "d", "idl", "ill", "mbgc" shape the saved
 * copy is read in. The completion callback runs after every versioned reply, whether or not
 * anything was saved.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板二: the icon grid of the mall's modules. The copy saved for this mall shows at once; the
 * server's template version decides whether the grid is read again (TemplateTwoUtil) and saved.
 */
public class TemplateTwo {
	private Context context;
	private TemplateTwoWidget widget;

	public TemplateTwo(Context context) {
		this.context = context;
	}

	public View initTemplateTwo(final HomeWidgetUtil.IClickListener itemClickListener,
			final IDataLoadCompletedLinstener compleatedListener) {
		widget = (TemplateTwoWidget) LayoutInflater.from(context).inflate(R.layout.item_template_two, null);
		JSONObject local = TemplateTwoUtil.getLocalData(context);
		if (local != null) {
			// Reads the keys written by the save below, so the two must stay in step.
			widget.init(local.optJSONArray("d"), local.optInt("idl"), local.optInt("ill"), local.optString("mbgc"), itemClickListener);
		}
		TemplateTwoUtil.getVersionData(context, new TemplateTwoUtil.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(JSONArray jsonArray, int isRightLine, int isBottomLine, String bgColor) {
				// The grid is rebuilt even when the array is null; only the save is skipped.
				widget.init(jsonArray, isRightLine, isBottomLine, bgColor, itemClickListener);
				if (jsonArray != null) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("d", jsonArray);
						jsonObject.put("idl", isRightLine);
						jsonObject.put("ill", isBottomLine);
						jsonObject.put("mbgc", bgColor);
						TemplateTwoUtil.saveTemplateTwoData(context, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				compleatedListener.onDataLoadCompleted();
			}
		});
		return widget;
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}
}
