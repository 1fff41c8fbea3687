/*
 * Sets up a paged poster strip. init sizes the widget and builds one image view per entry up
 * front, and a pager adapter adds and removes those same views as pages. The longer init overload
 * runs the shorter one, which hides the choice entry, then shows that entry again with its click.
 * A touch listener on the pager keeps the parent from taking the gesture while a finger is down,
 * and it reports the current entry on each press. The loading view is driven separately through
 * the set methods, and its retry click shows loading again before calling back.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页滚屏海报: one page a poster ("photo"), a tap hands the poster to the click listener; the
 * "choice" entry shows only when a choice listener is given.
 */
public class PromotionsWidget extends RelativeLayout {
	private ViewPager pager;
	private TextView choice;
	private LoadingView loadingView;

	public PromotionsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pager = (ViewPager) findViewById(R.id.promotions_pager);
		choice = (TextView) findViewById(R.id.promotions_choice);
		loadingView = (LoadingView) findViewById(R.id.promotions_loading);
	}

	public void init(Context context, JSONArray jsonArray, int width, int height,
			HomeWidgetUtil.IClickListener itemClickListener, final IChoiceClickListener choiceClickListener,
			ITouchClickListener touchListener, ScrollViewFlipper.IInterceptListener interceptListener) {
		init(context, jsonArray, width, height, itemClickListener, touchListener, interceptListener);
		choice.setVisibility(VISIBLE);
		choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceClickListener.choiceClickListener();
			}
		});
	}

	public void init(Context context, final JSONArray jsonArray, int width, int height,
			HomeWidgetUtil.IClickListener itemClickListener, final ITouchClickListener touchListener,
			final ScrollViewFlipper.IInterceptListener interceptListener) {
		// Reuses the existing layout params if there are any, so their other fields stay; width
		// and height are always overwritten.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		// Hidden here so the shorter init alone never shows the choice entry; the longer overload
		// turns it back on afterwards.
		choice.setVisibility(GONE);
		ImageLoader loader = new DownImage(context).getImageLoader();
		// All pages are built at once, so the adapter never creates views; an empty array gives a
		// pager with no pages.
		final View[] pages = new View[jsonArray.length()];
		for (int i = 0; i < pages.length; i++) {
			JSONObject jo = jsonArray.optJSONObject(i);
			NetworkImageView img = new NetworkImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setDefaultImageResId(R.drawable.home_promotions_default);
			// The placeholder is both shown now and set as the default, so it is on screen before
			// and during the URL load.
			img.setImageResource(R.drawable.home_promotions_default);
			HomeWidgetUtil.getInstance().setImage(context, loader, img, jo.optString("photo"), width, height);
			HomeWidgetUtil.getInstance().setClickListener(img, itemClickListener, jo);
			pages[i] = img;
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages are the views themselves, so the object returned by instantiateItem is
				// compared directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt view; destroyItem removes it, so a page that comes back is
				// added again, not rebuilt.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is on the poster, the parent must not take the gesture.
				boolean down = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
				// onIIntercept gets false on press and move, and true on lift or cancel.
				if (interceptListener != null) {
					interceptListener.onIIntercept(!down);
				}
				// Reports the entry of the page showing when the finger goes down; e.g. a press on
				// the third page hands over entry 2. The length check keeps an empty pager from
				// reading a missing entry.
				if (event.getAction() == MotionEvent.ACTION_DOWN && pages.length > 0) {
					touchListener.touchClickListener(jsonArray.optJSONObject(pager.getCurrentItem()));
				}
				// Returns false so the pager still pages and the image views still get their
				// clicks.
				return false;
			}
		});
	}

	public void setLoadingVisibility(int visibility) {
		loadingView.setVisibility(visibility);
	}

	public void setShowLoading(boolean isShow) {
		loadingView.setShowLoading(isShow);
	}

	public void setOnLoadFail(final ILoadFail loadFail) {
		loadingView.setOnLoadFailClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the loading view back to its loading state before the caller retries.
				loadingView.setShowLoading(true);
				loadFail.onLoadFail();
			}
		});
	}

	public interface IChoiceClickListener {
		void choiceClickListener();
	}

	public interface ITouchClickListener {
		void touchClickListener(JSONObject jsonObject);
	}

	public interface ILoadFail {
		void onLoadFail();
	}
}
