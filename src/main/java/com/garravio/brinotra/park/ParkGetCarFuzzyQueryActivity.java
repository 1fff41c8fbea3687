/*
 * Shows the results of a vehicle query (plate text "cph" plus pid) as pages of four items, one
 * flipper child per page. getData posts page requests to PARK_GET_CAR_FUZZY_QUERY. The first
 * successful reply computes pageCount and adds one view per page, and later replies, triggered by
 * swiping, store their page and rebuild only that child. jsonArray holds one nested array per page
 * and feeds the adapter. Tapping an item toggles its "sel" flag and rebuilds the current page
 * view. getData starts inside getViews before setAdapter runs, but its reply is handled only after
 * onCreate returns, so mAdapter exists by then.
 */
package com.garravio.brinotra.park;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewFlipper;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 车辆模糊查询
 */
public class ParkGetCarFuzzyQueryActivity extends BaseActivity implements View.OnClickListener {

	private Header mHeader;
	private ScrollViewFlipper viewFlipper;
	private TextView centerText;
	private TextView backText, nextText;
	private ParkGetCarFuzzyQueryAdapter mAdapter;
	private JSONArray jsonArray;
	private LoadingView mLoadingView;

	/**
	 * One-based page number sent as "pi"; a swipe sets it to the touched page before fetching.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as "ps"; the page count below divides by the literal 4, which matches this value.
	 */
	private int pageSize = 4;
	/**
	 * Stays -1 until the first non-empty reply.
	 */
	private int pageCount = -1;

	private int pid = -1;
	private String parkNumber = "";
	/**
	 * Allows swipe-triggered fetches until jsonArray reaches pageCount entries.
	 */
	private boolean isLoad = true;

	/**
	 * True until the first non-empty reply has built all page views.
	 */
	private boolean isFrist = true;

	/**
	 * Index of the displayed child, which equals the page number minus one; select rebuilds this
	 * child.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.park_get_car_fuzzy_query_activity);
		pid = getIntent().getIntExtra("pid", -1);

		upload();

		parkNumber = getIntent().getStringExtra("parkNumber");
		// Created before getViews because the first getData reply writes pages into it.
		jsonArray = new JSONArray();
		this.getViews();
		this.setOnClickListener();
		this.setAdapter();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.park_get_car_fuzzy_query_activity_park_pic);
		viewFlipper = (ScrollViewFlipper) findViewById(R.id.view_flipper);
		centerText = (TextView) findViewById(R.id.center);
		backText = (TextView) findViewById(R.id.back);
		nextText = (TextView) findViewById(R.id.next);

		viewFlipper.setTouchAndClickListener(new ScrollViewFlipper.IScrollViewFlipperListener() {

			@Override
			public void itemTouch(int i, int direction) {
				// Shows the one-based page over the total; for example, i = 2 with pageCount 5
				// gives "3 / 5".
				centerText.setText((i + 1) + " / " + pageCount);
				currentIndex = i;
				Common.println("itemTouch:" + (i + 1) + ":pi:" + pageIndex + ":n:" + pageCount + ":direction:" + direction + ":isLoad:" + isLoad);
				// Fetches page i + 1 without the loading overlay, only for direction -1 and while
				// more pages remain.
				if (direction == -1 && isLoad) {
					pageIndex = i + 1;
					getData(false);
				}
			}

			@Override
			public void itemClick(int i) {
				Common.println("itemClick:" + i);
			}
		});

		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(true);
			}
		});
		// The initial fetch, for pageIndex 1, shows the loading overlay.
		getData(true);
	}

	private void setOnClickListener() {
		this.mHeader.setLeftClickListener(this);
		backText.setOnClickListener(this);
		nextText.setOnClickListener(this);
	}

	private void setAdapter() {
		mAdapter = new ParkGetCarFuzzyQueryAdapter(this, jsonArray, new ParkGetCarFuzzyQueryAdapter.OnItemClickLinstener() {

			@Override
			public void itemClick(JSONObject jsonObject) {
				// Selection is keyed by the item's "pid", not by its position.
				select(jsonObject.optInt("pid"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.next) {
			viewFlipper.next();
		} else if (v.getId() == R.id.back) {
			viewFlipper.back();
		}
	}

	private void getData(boolean isShow) {
		if (isShow) {
			mLoadingView.setShowLoading(true);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", "" + pageIndex);
		map.put("ps", "" + pageSize);
		map.put("pid", "" + pid);
		map.put("cph", parkNumber);
		WebAPI.getInstance(this).requestPost(Constant.PARK_GET_CAR_FUZZY_QUERY, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				mLoadingView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Only a checkHttpResult of 1 is treated as data; any other value puts the
					// server message on the loading view.
					if (CheckCallback.checkHttpResult(ParkGetCarFuzzyQueryActivity.this, jsonObject) == 1) {
						JSONArray arr = jsonObject.optJSONArray("d");
						// A missing or empty "d" array leaves the pages, counts and views
						// unchanged.
						if (arr != null && arr.length() > 0) {

							reconstructionData(arr);
							mAdapter.notifyDataSetChanged();
							// pageCount is c / 4 rounded up: c = 10 gives 10 % 4 = 2, so 2 + 1 = 3
							// pages, and c = 8 gives exactly 2.
							int c = jsonObject.optInt("c");
							if (c % 4 == 0) {
								pageCount = c / 4;
							} else {
								pageCount = (c / 4) + 1;
							}

							// jsonArray's length is one past the highest stored page, because put
							// pads gaps with nulls, so storing the last page stops further swipe
							// fetches.
							if (jsonArray.length() >= pageCount) {
								isLoad = false;
							}

							if (isFrist) {
								// All pageCount children are added up front, so each child index
								// equals the page index minus one.
								viewFlipper.setCycle(pageCount);
								centerText.setText("1 / " + pageCount);
								isFrist = false;
								for (int i = 0; i < pageCount; i++) {
									viewFlipper.addView(mAdapter.getView(i, null, null));
								}
							} else {
								// removeViewAt followed by addView at index pageIndex - 1 keeps
								// the child order aligned with the pages; addView adds the new view
								// hidden, so the shown page is set again.
								viewFlipper.removeViewAt(pageIndex - 1);
								viewFlipper.addView(mAdapter.getView(pageIndex - 1, null, null), pageIndex - 1);
								viewFlipper.setDisplayedChild(currentIndex);
							}

							Common.println("ChildCount:" + viewFlipper.getChildCount());
						}
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(ParkGetCarFuzzyQueryActivity.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * Wraps one server page into a single nested array and stores it in jsonArray at index
	 * pageIndex - 1, so index k holds page k + 1. Each item starts unselected with "sel" = -1.
	 */
	private void reconstructionData(JSONArray arr) {
		JSONArray itemJsonArray = new JSONArray();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonObject = arr.optJSONObject(i);
			try {
				jsonObject.put("sel", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemJsonArray.put(jsonObject);
		}
		try {
			// JSONArray.put at an index past the end pads the gap with nulls, so pages loaded out
			// of order still land at their own slot.
			jsonArray.put(pageIndex - 1, itemJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most one item selected per pid across all pages: the matching item flips between 1
	 * and -1, and every other item is reset to -1. For example, tapping pid 7 twice sets it to 1
	 * and then back to -1. Null padding slots are skipped.
	 */
	private void select(int pid) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray itemJsonArray = jsonArray.optJSONArray(i);
				if (itemJsonArray == null) {
					continue;
				}
				for (int j = 0; j < itemJsonArray.length(); j++) {
					JSONObject jsonObject = itemJsonArray.optJSONObject(j);
					Common.println("pid:" + pid + ":::" + jsonObject.optInt("pid"));
					if (pid == jsonObject.optInt("pid")) {
						if (jsonObject.optInt("sel") == 1) {
							jsonObject.put("sel", -1);
						} else {
							jsonObject.put("sel", 1);
						}
					} else {
						jsonObject.put("sel", -1);
					}
				}
			}

			// Only the displayed page's view is rebuilt at the same index and shown again; then
			// the adapter is updated with the changed data.
			viewFlipper.removeViewAt(currentIndex);
			viewFlipper.addView(mAdapter.getView(currentIndex, null, null), currentIndex);
			viewFlipper.setDisplayedChild(currentIndex);
			mAdapter.update(currentIndex, jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
