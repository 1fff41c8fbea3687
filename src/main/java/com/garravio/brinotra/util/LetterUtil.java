/*
 * Asks the server whether to show a letter page and, if so, opens LetterWebViewActivity at most
 * once per letter. startLetter runs only when Common.checkMall returns 97 and a user token is
 * stored. It posts an empty form to Constant.LETTER and, when the reply has m equal to 1, uses v
 * to choose the first or second letter. Each letter is gated by its own LetterData flag.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.data.LetterData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.LetterWebViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterUtil {

	/**
	 * Must be an Activity: the response handler casts it to read getLocalClassName, and
	 * startActivity is called without FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context;

	public LetterUtil(Context context) {
		this.context = context;
	}

	public void startLetter() {

		if (Common.checkMall(context) == 97) {
			String userToken = UserData.getUserToken(context);
			if (!TextUtils.isEmpty(userToken)) {
				Map<String, String> map = new HashMap<String, String>();
				WebAPI.getInstance(context).requestPost(Constant.LETTER, map,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									JSONObject jobj = new JSONObject(response);
									// Malformed JSON is caught and printed. An m other than 1, a v
									// other than 1 or 2, or an empty u does nothing, and network
									// errors are ignored.
									if (jobj.optInt("m") == 1) {

										if (jobj.optInt("v") == 1) {
											if (!TextUtils.isEmpty(jobj.optString("u")) && LetterData.getIsShowFristData(context) ) {
												// The flag is cleared before the launch, so a later
												// call finds it false and this letter is not shown
												// again.
												LetterData.setIsShowFristData(context,"false");
												Intent intent = new Intent(
														context,
														LetterWebViewActivity.class);
												intent.putExtra("url",
														jobj.optString("u"));
												// preActivity carries the calling activity's class
												// name relative to its package.
												intent.putExtra(
														"preActivity",
														((Activity) context)
																.getLocalClassName());
												context.startActivity(intent);
											}

										} else if (jobj.optInt("v") == 2) {

											if (!TextUtils.isEmpty(jobj.optString("u")) && LetterData.getIsShowSecondData(context)) {
												LetterData.setIsShowSecondData(context,"false");
												Intent intent = new Intent(
														context,
														LetterWebViewActivity.class);
												intent.putExtra("url",
														jobj.optString("u"));
												intent.putExtra(
														"preActivity",
														((Activity) context)
																.getLocalClassName());
												context.startActivity(intent);
										
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});

			}
		}
	}
}
