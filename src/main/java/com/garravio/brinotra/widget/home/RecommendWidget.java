/*
 * Fills a vertical list with one inflated row per entry. With no entries it instead puts the
 * loading view into its no-data state, whose click calls the caller's retry. Each call starts from
 * a cleared list, so a repeat call replaces the rows. Pictures are square, a quarter of the width
 * from Common.getWidth, and taps go to the shared HomeWidgetUtil click helper together with the
 * entry.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最热推荐: the hot recommendations, one row each (picture, title), under the widget's title.
 */
public class RecommendWidget extends LinearLayout {
	private LinearLayout list;
	private LoadingView loadingView;

	public RecommendWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		list = (LinearLayout) findViewById(R.id.recommend_list);
		loadingView = (LoadingView) findViewById(R.id.recommend_loading);
	}

	public void setRecommend(JSONArray jsonArray, int showTitle, HomeWidgetUtil.IClickListener itemClickListener,
			final ILoadFail loadFail) {
		// Only 1 shows the title; any other value, 0 included, hides it.
		findViewById(R.id.recommend_title).setVisibility(showTitle == 1 ? VISIBLE : GONE);
		list.removeAllViews();
		// Null and empty both count as no data; the rows were already cleared above, so nothing
		// stale stays.
		if (jsonArray == null || jsonArray.length() == 0) {
			loadingView.setNoData();
			loadingView.setOnLoadFailClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadFail.onLoadFail();
				}
			});
			return;
		}
		// E.g. a width of 1080 loads each picture at 270 by 270.
		int w = Common.getWidth(getContext()) / 4;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.optJSONObject(i);
			View item = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_item, list, false);
			((TextView) item.findViewById(R.id.recommend_item_title)).setText(jo.optString("title"));
			HomeWidgetUtil.getInstance().setImage(getContext(), new DownImage(getContext()).getImageLoader(),
					(NetworkImageView) item.findViewById(R.id.recommend_item_img), jo.optString("photo"), w, w);
			HomeWidgetUtil.getInstance().setClickListener(item, itemClickListener, jo);
			list.addView(item);
		}
	}

	public void setLoadingVisibility(int visibility) {
		loadingView.setVisibility(visibility);
	}

	public interface ILoadFail {
		void onLoadFail();
	}
}
