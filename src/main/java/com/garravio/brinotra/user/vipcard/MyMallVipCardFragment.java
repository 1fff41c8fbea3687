/*
 * Shows the user's mall VIP cards, fetched from the server page by page and appended into one JSON
 * array that backs the list adapter. onCreateView inflates and wires the views. onActivityCreated
 * then runs initData, which needs those views to attach the footer, adapter and scroll listener
 * and to start the first request. The scroll listener, the request callbacks and setMallVipCard
 * all share iPageIndex and noMoreData: a full page advances the index and re-enables loading, and
 * a short page ends it. Tapping a card opens its detail screen with the card's "mid".
 */
package com.garravio.brinotra.user.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMallVipCardFragment extends Fragment {
	private LoadingView loadingpage;
	private RelativeLayout my_vipcards_selectedvipcard_v2;
	private Button my_vipcards_showvipcard_v2;
	private ListView my_vipcards_list_v2;

	private View v;
	private MyVipCardsMallAdapter_v2 mAdapter;
	private View listview_footer;
	private View listview_footer_loading;
	private View listview_footer_nodata;
	private View listview_footer_roundfooter;

	private JSONArray mData;
	private Activity mActivity;
	/**
	 * The next page to request, starting at 1. Page 1 uses the full-screen loading view, and later
	 * pages use the footer spinner.
	 */
	private int iPageIndex = 1;
	private int iPageSize = 10;
	/**
	 * Starts true so scrolling cannot trigger a load until a full page has arrived. The scroll
	 * listener sets it true again before each request it starts.
	 */
	private boolean noMoreData = true;

	private JSONObject jsonObj;

	/**
	 * Runs after onCreateView, so the list and loading views already exist when initData uses
	 * them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.my_vipcard_fragment_v2, container, false);
		initViews();
		return v;
	}

	private void initViews() {
		loadingpage = (LoadingView) v.findViewById(R.id.loadingpage);
		// Retrying after a failed load re-sends the request for the current page index.
		loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMallVipCard();
			}
		});
		my_vipcards_selectedvipcard_v2 = (RelativeLayout) v
				.findViewById(R.id.my_vipcards_selectedvipcard_v2);
		my_vipcards_showvipcard_v2 = (Button) v
				.findViewById(R.id.my_vipcards_showvipcard_v2);
		my_vipcards_showvipcard_v2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				my_vipcards_selectedvipcard_v2.setVisibility(View.GONE);
				// grow and slide the card list into view

				AnimationSet as = new AnimationSet(false);
				ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f,
						0.0f, 1.0f);
				mScaleAnimation.setDuration(500);
				TranslateAnimation mTranslateA = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.8f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mTranslateA.setDuration(500);
				as.addAnimation(mScaleAnimation);
				as.addAnimation(mTranslateA);
				my_vipcards_list_v2.startAnimation(as);
				my_vipcards_list_v2.setVisibility(View.VISIBLE);
			}
		});
		my_vipcards_list_v2 = (ListView) v
				.findViewById(R.id.my_vipcards_list_v2);
		my_vipcards_list_v2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped card's "mid" to the card's main screen; optInt yields
						// 0 when the field is absent.
						try {
							Intent intent = new Intent(mActivity,
									MallVipCardMainActivity.class);
							intent.putExtra("mid", mData.optJSONObject(position)
									.optInt("mid"));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void initData() {
		mActivity = getActivity();
		listview_footer = LayoutInflater.from(mActivity).inflate(
				R.layout.listview_footer, null);
		listview_footer_roundfooter = listview_footer
				.findViewById(R.id.listview_footer_roundfooter);
		listview_footer_roundfooter.setVisibility(View.GONE);
		listview_footer_loading = listview_footer
				.findViewById(R.id.listview_footer_loadmoredata);
		listview_footer_nodata = listview_footer
				.findViewById(R.id.listview_footer_nomoredata);
		mData = new JSONArray();
		mAdapter = new MyVipCardsMallAdapter_v2(mActivity, mData, R.layout.user_myvipcards_mall_item);
		// The footer is added before setAdapter and marked not selectable, so it sits after the
		// last card and does not fire item clicks.
		my_vipcards_list_v2.addFooterView(listview_footer, null, false);
		my_vipcards_list_v2.setAdapter(mAdapter);
		my_vipcards_list_v2.setOnScrollListener(new AbsListView.OnScrollListener() {
			int visibleLastIndex = 0; // 最后的可视项索引

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer's position equals the card count, because it follows the last card.
				// With 10 cards the footer is position 10, so a load starts when scrolling stops
				// with position 10 as the last visible row and more data is allowed. noMoreData is
				// set first so repeated idle events do not send duplicate requests.
				int itemsLastIndex = mAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& visibleLastIndex == lastIndex) {
					if (!noMoreData) {
						noMoreData = true;
						getMallVipCard();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		getMallVipCard();
	}

	public void getMallVipCard() {
		if (iPageIndex == 1) {
			loadingpage.setShowLoading(true);
		} else {
			showFooterLoading(true);
		}
		listview_footer.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		// Sends page size 10 and a fixed t of 2. The footer is made visible here and hidden again
		// when any response arrives.
		map.put("pi", "" + iPageIndex);
		map.put("ps", "" + iPageSize);
		map.put("t", "2");
		WebAPI.getInstance(mActivity).requestPost(Constant.MY_VIPCARDS_V2,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listview_footer.setVisibility(View.INVISIBLE);
						setMallVipCard(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
						listview_footer.setVisibility(View.INVISIBLE);
						// When a later page fails, noMoreData is cleared so the next scroll to the
						// footer retries the same page. A failed first page only stops the loading
						// view.
						if (iPageIndex == 1) {
							loadingpage.setShowLoading(false);
						} else {
							noMoreData = false;
						}
					}
				});
	}

	/**
	 * Only a result of 1 from checkHttpResult counts as success; anything else stops the loading
	 * view. A response that fails to parse only prints the stack trace and leaves the views as
	 * they were.
	 */
	public void setMallVipCard(String response) {
		try {
			jsonObj = new JSONObject(response);
			int result = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (result == 1) {
				JSONArray listData = jsonObj.getJSONArray("d");
				if (listData.length() > 0) {
					for (int i = 0; i < listData.length(); i++) {
						mData.put(listData.get(i));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty page after the first steps the index back by one.
					if (iPageIndex > 1) {
						iPageIndex--;
					}
				}
				// A page shorter than iPageSize is the last one: loading stays off and the footer
				// shows its no-more-data state. A full page of 10 moves on to the next index and
				// re-allows loading, so 10 cards followed by 4 cards ends after page 2.
				if (listData.length() < iPageSize) {
					noMoreData = true;
					listview_footer.setVisibility(View.VISIBLE);
					showFooterLoading(false);
				} else {
					noMoreData = false;
					iPageIndex++;
				}

				// With no cards at all, the loading view shows the empty message; otherwise it is
				// hidden to reveal the list.
				if (mData.length() == 0) {
					loadingpage.setNoData(mActivity.getResources().getString(
							R.string.my_mall_vip_card_not_card_info));
				} else {
					loadingpage.setVisibility(View.GONE);
				}
			} else {
				loadingpage.setShowLoading(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The footer's two states exclude each other: true shows the loading row, and false shows the
	 * no-more-data row.
	 */
	public void showFooterLoading(boolean show) {
		if (show) {
			listview_footer_loading.setVisibility(View.VISIBLE);
			listview_footer_nodata.setVisibility(View.GONE);
		} else {
			listview_footer_loading.setVisibility(View.GONE);
			listview_footer_nodata.setVisibility(View.VISIBLE);
		}
	}
}
