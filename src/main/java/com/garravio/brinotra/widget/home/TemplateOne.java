/*
 * Inflates a grid widget, returns it at once, then posts a request. If the reply parses and
 * CheckCallback.checkHttpResult returns 1, the reply fills the grid with the "d" array, the "idl"
 * and "ill" flags and the "mbgc" colour. The completion callback fires once for every outcome:
 * success, a rejected or unparsable reply, or a network error.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板一: the mall's module grid as the server's template one gives it (GET_TEMPALE_ONE_INFO).
 */
public class TemplateOne {
	private Context context;
	private TemplateTwoWidget widget;

	public TemplateOne(Context context) {
		this.context = context;
	}

	public View initTemplateOne(final HomeWidgetUtil.IClickListener itemClickListener,
			final IDataLoadCompletedLinstener compleatedListener) {
		widget = (TemplateTwoWidget) LayoutInflater.from(context).inflate(R.layout.item_template_one, null);
		WebAPI.getInstance(context).requestPost(Constant.GET_TEMPALE_ONE_INFO, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						HomeWidgetUtil.println("模板一:" + response);
						try {
							JSONObject jo = new JSONObject(response);
							if (CheckCallback.checkHttpResult(context, jo) == 1) {
								// Missing keys fall back to null, 0 and an empty string through
								// the opt getters.
								widget.init(jo.optJSONArray("d"), jo.optInt("idl"), jo.optInt("ill"), jo.optString("mbgc"), itemClickListener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try, so a JSON error still reports completion.
						compleatedListener.onDataLoadCompleted();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						compleatedListener.onDataLoadCompleted();
					}
				});
		return widget;
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}
}
