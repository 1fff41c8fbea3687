package com.garravio.brinotra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.touchview.HackyViewPager;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookImgActivityV2 extends BaseActivity {
	private ViewPager mViewPager;
	private String strImgURL = "";
	private String strJsonArray;
	private TextView text, details;
	private JSONArray imgJsonArray;
	/**
	 * Starting page index from the intent; the header counter shows position+1. The onPageSelected
	 * parameter hides this field, so swipes don't change it.
	 */
	private int position = 0;
	private Header mHeader;
	private String headerName = "";
	private boolean isNewProduct = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_img);
		// The HackyViewPager is held through its ViewPager type.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		text = (TextView) findViewById(R.id.look_text);
		details = (TextView) findViewById(R.id.details);
		mHeader = (Header) findViewById(R.id.header);
		Intent intent = getIntent();
		strImgURL = intent.getStringExtra("url");
		strJsonArray = intent.getStringExtra("json");
		position = intent.getIntExtra("position", 0);
		isNewProduct = intent.getBooleanExtra("isNewProduct", isNewProduct);

		Common.println("devuser--" + strJsonArray);
		// A single "url" takes precedence, and "json" is used only when url is empty. With
		// neither, no adapter is set.
		if (!TextUtils.isEmpty(strImgURL)) {
			creatJson(1, strImgURL);
		} else if (!TextUtils.isEmpty(strJsonArray)) {
			creatJson(2, strJsonArray);
		}
		headerName = intent.getStringExtra("headerName");
		if (TextUtils.isEmpty(headerName)) {
			mHeader.setVisibility(View.GONE);
		} else {
			mHeader.setVisibility(View.VISIBLE);
			// Example: position 2 and headerName "Spring" give "3/Spring".
			if (isNewProduct) {
				mHeader.setHeaderText((position + 1) + "/" + headerName);
			} else {
				mHeader.setHeaderText(headerName);
			}
		}
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Type 1 wraps one url in a one-entry array with empty name and details, so both caption views
	 * hide. Type 2 parses the string as an array. On JSONException the array keeps its previous
	 * value (null on the first call) and is passed on.
	 */
	private void creatJson(int type, String url) {
		try {
			if (type == 1) {
				imgJsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("url", url);
				jsonObject.put("name", "");
				jsonObject.put("details", "");

				imgJsonArray.put(jsonObject);
			} else if (type == 2) {
				imgJsonArray = new JSONArray(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setAdapter(imgJsonArray);
	}

	/**
	 * Captions for entry 0 are filled here because opening on page 0 fires no page change. A later
	 * start page is reported by the listener set below, when setCurrentItem moves to it.
	 */
	private void setAdapter(JSONArray json) {
		if (imgJsonArray != null) {
			// optJSONObject gives null for a missing or non-object entry. The empty object then
			// gives "" from optString, so both views hide.
			JSONObject js = imgJsonArray.optJSONObject(0) != null ? imgJsonArray.optJSONObject(0) : new JSONObject();
			if (TextUtils.isEmpty(js.optString("name"))) {
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
				text.setText(js.optString("name"));
			}
			if (TextUtils.isEmpty(js.optString("details"))) {
				details.setVisibility(View.GONE);
			} else {
				details.setVisibility(View.VISIBLE);
				details.setText(js.optString("details"));
			}
		}
		mViewPager.setAdapter(new SamplePagerAdapter(this, json));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected entry's name and details are read again. The header counter changes
				// only in new-product mode.
				if (imgJsonArray != null && imgJsonArray.length() >= position) {
					JSONObject js = imgJsonArray.optJSONObject(position);
					if (TextUtils.isEmpty(js.optString("name"))) {
						text.setVisibility(View.GONE);
					} else {
						text.setVisibility(View.VISIBLE);
						text.setText(js.optString("name"));
					}
					if (TextUtils.isEmpty(js.optString("details"))) {
						details.setVisibility(View.GONE);
					} else {
						details.setVisibility(View.VISIBLE);
						details.setText(js.optString("details"));
					}
					if (isNewProduct) {
						mHeader.setHeaderText((position + 1) + "/" + headerName);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// setCurrentItem runs only when there is at least one entry; ViewPager clamps an index
		// past the end to the last page.
		if (json.length() >= 1) {
			mViewPager.setCurrentItem(position);
		}
	}

	/**
	 * Each page is a new ImageView filled later by the Volley ImageLoader; nothing is shown on
	 * error.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private JSONArray jsonArray;
		private ImageLoader mImageLoader;

		public SamplePagerAdapter(Context context, JSONArray jsonArray) {
			super();
			this.jsonArray = jsonArray;
			this.context = context;
			mImageLoader = DownImage.getInstance(context).getImageLoader();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final ImageView photoView = new ImageView(container.getContext());
			JSONObject js = jsonArray.optJSONObject(position);
			Common.println("jsonObject:" + js);

			// The url is rewritten twice, first by getURLpng2jpg and then by getNormalImgURL,
			// before the request.
			String url = js.optString("url");
			url = DownImage.getInstance(context).getURLpng2jpg(url);
			url = Common.getNormalImgURL(context, url);
			mImageLoader.get(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

					// Volley's ImageLoader may first call onResponse with a null bitmap while the
					// request is pending, so only a real bitmap is set.
					if (response.getBitmap() != null) {
						photoView.setImageBitmap(response.getBitmap());
					}
				}

			});

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is enough here.
			return view == object;
		}
	}
}
