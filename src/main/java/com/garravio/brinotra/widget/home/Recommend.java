/*
 * Builds the hot recommendation section: init inflates the view, starts the request and returns
 * the view at once, and the response fills it later. A response checked to 1 has its "d" array
 * handed to the widget together with a load-fail callback that re-runs the request.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend {
	private Context context;
	private RecommendWidget recommendWidget;

	public Recommend(Context context) {
		this.context = context;
	}

	public View init(final HomeWidgetUtil.IClickListener itemClickListener) {
		recommendWidget = (RecommendWidget) LayoutInflater.from(context)
				.inflate(R.layout.item_recommend, null);
		getRecommend(itemClickListener);
		return recommendWidget;
	}

	/**
	 * 填充最热推荐数据
	 */
	private void setRecommendData(final JSONArray jsonArray,int bg,
			final HomeWidgetUtil.IClickListener itemClickListener) {
		// The callback registered here is the only retry route, and it exists only after a
		// successful response has reached this method.
		recommendWidget.setRecommend(jsonArray,1, itemClickListener, new RecommendWidget.ILoadFail() {

			@Override
			public void onLoadFail() {
				getRecommend(itemClickListener);
			}
		});
	}

	/**
	 * 获取最热推荐数据
	 */
	private void getRecommend(final HomeWidgetUtil.IClickListener itemClickListener) {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.XYH_HOTRECOMMEND, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						recommendWidget.setLoadingVisibility(View.GONE);
						try {
							JSONObject result = new JSONObject(response);
							HomeWidgetUtil.println("最热推荐：" + response);
							int m = CheckCallback.checkHttpResult(context,
									result);
							if (m == 1) {
								// optJSONArray returns null when "d" is missing or is not an
								// array, and that null is passed to the widget as it is.
								JSONArray jsonArray = result.optJSONArray("d");
								setRecommendData(jsonArray, R.drawable.recommend_title_bg,itemClickListener);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						recommendWidget.setLoadingVisibility(View.GONE);
						// Volley leaves networkResponse null when no HTTP response arrived, so the
						// status code is logged only when one exists. This path sets no retry
						// callback.
						if (arg0.networkResponse != null) {
							HomeWidgetUtil.println("error:"
									+ arg0.networkResponse.statusCode);
						}
						HomeWidgetUtil.println("error:" + arg0.getMessage());
					}
				});
	}
}
