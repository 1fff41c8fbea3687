/*
 * Fetches a mall navigation value from Constant.GETMALLSUPPORTNAV and reports it to a
 * MallNavListener. A reply with m equal to 1 gives r. Any other m, JSON that fails to parse, or a
 * reply that lacks r reports 0.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallNavUtil {
	private final int GET_MALLNAV = 3;
	
	/**
	 * Overwritten on each getMallNav call and read only when a response arrives, so overlapping
	 * calls all report to the latest listener.
	 */
	MallNavListener mMallNavListener;
	public interface MallNavListener {
		void getResult(int status);
	}
	
	public void getMallNav(final Context context,MallNavListener l) {
		this.mMallNavListener = l;
		Map<String, String> form = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.GETMALLSUPPORTNAV,
				form, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jobj;
						int result = 0;
						try {
							jobj = new JSONObject(response);
							if (jobj.getInt("m") == 1) {
								result = jobj.getInt("r");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (mMallNavListener != null) {
							mMallNavListener.getResult(result);
						}
					}
				}, new Response.ErrorListener() {
					// Network failures are only logged, and the listener is not called.
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
					}

				});
	}
}
