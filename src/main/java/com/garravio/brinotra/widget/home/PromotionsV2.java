/*
 * Builds the promotion banner view and fills it twice: first from the cached response, then from a
 * fresh request. Both paths check the result, call setScale and render the "d" array through
 * setPromotionsData, which sizes the banner from screen width times scale. The scale and the
 * intercept listener are instance fields, so they carry over between calls on one instance.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.ScrollViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionsV2 {
	private Context context;
	private PromotionsWidget promotionsWidgetV2;
	/**
	 * Stays null unless the five-argument initPromotionsV2 sets it. The four-argument overload
	 * does not reset it, so a value from an earlier call on this instance is kept.
	 */
	private ScrollViewFlipper.IInterceptListener interceptListener = null;
	// 默认的海报高宽比，部分商场在 setScale 中另设
	private double scale = 0.45;

	public PromotionsV2(Context context) {
		this.context = context;
	}

	/**
	 * 宣传海报
	 */
	public View initPromotionsV2(HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener,
			PromotionsUtilV2.IDataLoadCompletedLinstener dataLoadCompletedListener) {
		promotionsWidgetV2 = (PromotionsWidget) LayoutInflater.from(context)
				.inflate(R.layout.item_promotions_v2, null);
		// Cached data is shown first, so the banner has content while the request runs; when the
		// network result arrives, init is called again on the same widget.
		getLocalData(promotionsItemClickListener, choiceClickListener,
				touchListener);// 获取本地广告数据
		getPromotionsData(promotionsItemClickListener, choiceClickListener,
				touchListener, dataLoadCompletedListener);
		return promotionsWidgetV2;
	}

	/**
	 * 宣传海报
	 */
	public View initPromotionsV2(HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener,
			PromotionsUtilV2.IDataLoadCompletedLinstener dataLoadCompletedListener,
			ScrollViewFlipper.IInterceptListener interceptLinstener) {
		this.interceptListener = interceptLinstener;
		promotionsWidgetV2 = (PromotionsWidget) LayoutInflater.from(context)
				.inflate(R.layout.item_promotions_v2, null);
		getLocalData(promotionsItemClickListener, choiceClickListener,
				touchListener);// 获取本地广告数据
		getPromotionsData(promotionsItemClickListener, choiceClickListener,
				touchListener, dataLoadCompletedListener);
		return promotionsWidgetV2;
	}

	private void getLocalData(HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener) {
		JSONObject jsonObject = PromotionsUtil.getLocalData(context);
		if (jsonObject != null) {
			// The cache holds the whole response, so the same checkHttpResult test used on live
			// data decides whether it is rendered.
			int m = CheckCallback.checkHttpResult(context, jsonObject);
			setScale();
			if (m == 1) {
				JSONArray jsonArray = jsonObject.optJSONArray("d");
				// A result with no "d" array is skipped.
				if (jsonArray != null && jsonArray.length() > 0) {
					// An "hc" of 1 keeps the choice listener. Any other value, including a missing
					// key, passes null, which makes setPromotionsData use the init overload
					// without it.
					if (jsonObject.optInt("hc") == 1) {
						setPromotionsData(jsonArray, scale,
								promotionsItemClickListener, choiceClickListener,
								touchListener);
					} else {
						setPromotionsData(jsonArray, scale,
								promotionsItemClickListener, null, touchListener);
					}
				}
			}
		}
	}

	/**
	 * 获取宣传海报数据
	 */
	private void getPromotionsData(
			final HomeWidgetUtil.IClickListener promotionsItemClickListener,
			final PromotionsWidget.IChoiceClickListener choiceClickListener,
			final PromotionsWidget.ITouchClickListener touchListener,
			final PromotionsUtilV2.IDataLoadCompletedLinstener dataLoadCompletedListener) {
		new PromotionsUtilV2().getPromotionsData(context, promotionsWidgetV2,
				new PromotionsUtilV2.IDataLoadCompletedLinstener() {
					@Override
					public void onDataLoadCompleted(JSONObject arg0) {
						// The caller's listener runs before this banner is rendered and must not
						// be null. The object it receives already carries the "mid" key that
						// savePromotionsData added.
						dataLoadCompletedListener
								.onDataLoadCompleted(arg0);
						// PromotionsUtilV2 delivers only results that already got 1, so this check
						// repeats the test on the same object.
						int m = CheckCallback.checkHttpResult(
								context, arg0);
						setScale();
						if (m == 1) {
							JSONArray jsonArray = arg0.optJSONArray("d");
							// A successful response without "d" is skipped.
							if (jsonArray != null && jsonArray.length() > 0) {
								if (arg0.optInt("hc") == 1) {
									setPromotionsData(jsonArray, scale,
											promotionsItemClickListener,
											choiceClickListener, touchListener);
								} else {
									setPromotionsData(jsonArray, scale,
											promotionsItemClickListener, null,
											touchListener);
								}
							}
						}
						
					}
				});
	}

	/**
	 * 设置宣传海报数据
	 * 
	 * @param jsonArray 需要加载的数据
	 */
	private void setPromotionsData(JSONArray jsonArray, double proportion,
			HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener) {
		// Height is width times the ratio, truncated. Example: width 1080 with the default 0.45
		// gives 486; with 0.78 it is 842.4, cut to 842.
		int width = Common.getWidth(context);
		int height = (int) (width * proportion);
		if (choiceClickListener != null) {
			promotionsWidgetV2.init(context, jsonArray, width, height,
					promotionsItemClickListener, choiceClickListener,
					touchListener, interceptListener);
		} else {
			promotionsWidgetV2.init(context, jsonArray, width, height,
					promotionsItemClickListener, touchListener, interceptListener);
		}
	}

	/**
	 * Picks a ratio from the mall id, and the first matching branch wins. An id in no branch
	 * leaves scale unchanged, either the 0.45 default or a value set earlier. Some branches test
	 * the getMid string and others the checkMall integer. Example: mid "200" sets 1, so the banner
	 * is as tall as it is wide.
	 */
	private void setScale() {
		if (Common.getMid(context).equals("62")
				|| Common.getMid(context).equals("42")) {
			scale = 0.80;
			Common.println("Mall A");
		} else if (Common.getMid(context).equals("68")) {
			scale = 0.78;
			Common.println("Mall B");
		} else if (Common.getMid(context).equals("83")) {
			scale = 0.78;
			Common.println("Mall C");
		} else if (Common.checkMall(context) == 97
				|| Common.getMid(context).equals("109")|| Common.checkMall(context) == 185) {
			scale = 0.67;
			Common.println("Mall D");
			Common.println("Mall E");
		} else if (Common.getMid(context).equals("120")) {
			scale = 0.78;
			Common.println("Mall F");
		}else if (Common.getMid(context).equals("200")
				|| Common.getMid(context).equals("229")|| Common.getMid(context).equals("230")) {
			scale = 1;
			Common.println("Mall F");
		}
	}
}
