/*
 * Builds the promotions banner widget. Cached local data fills it first, and then a network fetch
 * fills it again. Both sources follow the same path: check the result code, set the height ratio
 * by mall through setScale, and init the widget with or without the choice listener depending on
 * "hc". The scale field is shared, so getHeight reflects whichever source ran setScale last. The
 * two initPromotions overloads differ only in that the second stores an intercept listener, which
 * is then passed to every widget init.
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

public class Promotions {
	private Context context;
	private PromotionsWidget promotionsWidget;
	/**
	 * Stays null unless the five-argument initPromotions is used.
	 */
	private ScrollViewFlipper.IInterceptListener interceptListener = null;

	/**
	 * Banner height as a fraction of screen width; the default is 0.45 until setScale changes it.
	 */
	private double scale = 0.45;

	public Promotions(Context context) {
		this.context = context;
	}

	public View initPromotions(
			HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener,
			PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedListener) {
		// Each call inflates a new widget, and both the cached fill and the later network fill
		// write into that instance.
		promotionsWidget = (PromotionsWidget) LayoutInflater.from(context)
				.inflate(R.layout.item_promotions, null);
		getLocalData(promotionsItemClickListener, choiceClickListener,
				touchListener);// 填充本地数据
		getPromotionsData(promotionsItemClickListener, choiceClickListener,
				touchListener, dataLoadCompletedListener);
		return promotionsWidget;
	}

	public View initPromotions(
			HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener,
			PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedListener,
			ScrollViewFlipper.IInterceptListener interceptListener) {
		this.interceptListener = interceptListener;
		promotionsWidget = (PromotionsWidget) LayoutInflater.from(context)
				.inflate(R.layout.item_promotions, null);
		getLocalData(promotionsItemClickListener, choiceClickListener,
				touchListener);// 填充本地数据
		getPromotionsData(promotionsItemClickListener, choiceClickListener,
				touchListener, dataLoadCompletedListener);
		return promotionsWidget;
	}

	private void getLocalData(
			HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener) {
		JSONObject jsonObject = PromotionsUtil.getLocalData(context);
		if (jsonObject != null) {
			int m = CheckCallback.checkHttpResult(context, jsonObject);
			setScale();
			if (m == 1) {
				JSONArray jsonArray = jsonObject.optJSONArray("d");
				// A response without "d" makes optJSONArray return null, and that case is
				// skipped.
				if (jsonArray != null && jsonArray.length() > 0) {
					// When "hc" is 1 the choice listener is attached. Otherwise null is passed,
					// which makes setPromotionsData use the init overload without it.
					if (jsonObject.optInt("hc") == 1) {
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
	}

	private void getPromotionsData(
			final HomeWidgetUtil.IClickListener promotionsItemClickListener,
			final PromotionsWidget.IChoiceClickListener choiceClickListener,
			final PromotionsWidget.ITouchClickListener touchListener,
			final PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedListener) {
		(new PromotionsUtil()).getPromotionsData(context, promotionsWidget,
				new PromotionsUtil.IDataLoadCompletedLinstener() {

					@Override
					public void onDataLoadCompleted(JSONObject jsonObject) {
						// The caller is notified before the result code is checked, so its
						// completion step runs even when the response is rejected.
						dataLoadCompletedListener
								.onDataLoadCompleted(jsonObject);
						int m = CheckCallback.checkHttpResult(context,
								jsonObject);
						setScale();
						if (m == 1) {
							JSONArray jsonArray = jsonObject.optJSONArray("d");
							if (jsonArray != null && jsonArray.length() > 0) {
								if (jsonObject.optInt("hc") == 1) {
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

	private void setPromotionsData(JSONArray jsonArray,
			double proportion,
			HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener) {
		int width = Common.getWidth(context);
		// Example: width 1080 gives height 486 at the default 0.45, or 864 at 0.80.
		int height = (int) (width * proportion);
		if (choiceClickListener != null) {
			promotionsWidget.init(context, jsonArray, width, height,
					promotionsItemClickListener, choiceClickListener,
					touchListener, interceptListener);
		} else {
			promotionsWidget.init(context, jsonArray, width, height,
					promotionsItemClickListener, touchListener,
					interceptListener);
		}
	}

	/**
	 * Uses the current scale, which is 0.45 if setScale has not run yet.
	 */
	public int getHeight() {
		int width = Common.getWidth(context);
		int height = (int) (scale * width);
		return height;
	}

	public int getWidth() {
		int width = Common.getWidth(context);
		int height = (int) (scale * width);
		return width;
	}

	/**
	 * The first matching branch wins, checking mids as strings and checkMall results as integers.
	 * When no branch matches, the previous scale is kept.
	 */
	private void setScale() {
		if (Common.getMid(context).equals("62") || Common.getMid(context).equals("42")) {
			scale = 0.80;
			Common.println("示例商场甲");
		} else if (Common.getMid(context).equals("68")) {
			scale = 0.78;
			Common.println("示例商场乙");
		} else if (Common.getMid(context).equals("83")) {
			scale = 0.78;
			Common.println("示例商场丙");
		} else if (Common.checkMall(context) == 97
				|| Common.getMid(context).equals("109")) {
			scale = 0.67;
			Common.println("示例商场丁");
			Common.println("示例商场戊");
		} else if (Common.getMid(context).equals("120")) {
			scale = 0.78;
			Common.println("示例商场己");
		} else if (Common.checkMall(context) == 185) {
			scale = 0.48;
		}
	}
}
