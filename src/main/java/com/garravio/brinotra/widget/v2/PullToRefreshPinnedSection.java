/*
 * Wraps a pull-to-refresh pinned-section list that fills a caller-owned list of JSON objects from
 * a paged POST endpoint and shows loading, empty and error states. The constructor inflates the
 * layout and footer. One of the getView overloads then binds the URL, parameter map, list, adapter
 * and listener, sets the adapter and starts the first load. getData sends the page index and size,
 * and setData appends the entries under key "d" and tracks whether more pages remain. Scrolling to
 * the footer requests the next page, pulling restarts from page one, and the flags isLoading,
 * isRefresh and isLoaded keep these paths from overlapping.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表封装类
 *
 */
public class PullToRefreshPinnedSection implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener,AdapterView.OnItemClickListener{

	private Context context;
	private PullToRefreshPinnedSectionListView mPullToRefreshListView;
	private PinnedSectionListView mListView;
	private BaseAdapter mAdapter;
	private ArrayList<JSONObject> mArrayList;
	private String noData;
	private View view;
	private LayoutInflater mInflater;
	private String url;
	private LoadingView mLoadingView;
	private View footer;
	private Map<String, String> map;
	/**
	 * Key of the JSON array in each response whose objects are appended to the list.
	 */
	private String jsonArrayStr = "d";
	/**
	 * Set by getViewNoPaging; makes onRefresh reload through getDataNoPaging instead of getData.
	 */
	private boolean isNoPaging = false;
	/**
	 * Page index sent as "pi", starting at 1; onScrollStateChanged advances it before a load, and
	 * the error path steps it back if that load fails.
	 */
	private int pi = 1;
	/**
	 * Page size sent as "ps"; a page with fewer entries than this marks the end of the data.
	 */
	private int ps = 10;
	/**
	 * True between a pull-to-refresh and its response; makes getData restart at page 1 and makes
	 * the response handlers clear the list before appending.
	 */
	private boolean isRefresh = false;
	/**
	 * True once no further page should be requested, either because a page came back short or
	 * empty, or because the single no-paging request was sent; a successful refresh resets it.
	 */
	private boolean isLoaded = false;
	/**
	 * Guards getData against overlapping requests. A response clears it whatever the result check
	 * returns, and the error path always clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Whether the first visible item is position 0; passed with each touch event to
	 * scrollListener.
	 */
	private boolean isTop = false;
	/**
	 * Footer row shown when paging runs out of entries or a no-paging response is empty.
	 */
	private View nodata;
	/**
	 * Footer progress row shown while a next page loads and hidden when a paged response or error
	 * arrives.
	 */
	private View loading;

	private IScrollListener scrollListener;;
	/**
	 * Response parsed from the string passed to the offline getView overload.
	 */
	private JSONObject json;
	private IPullToRefreshListener pullToRefresh;//刷新
	private OnEndListener onEndListener;//刷新完毕
	/**可见的最后一个item的索引*/
	private int visibleLastIndex=0;
	/**
	 * Receives item clicks forwarded from the list and, after each successful response, the parsed
	 * JSON together with the whole accumulated list.
	 */
	public interface IPullToRefreshListener{
		void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3);
		void onDataLoaded(JSONObject json, ArrayList<JSONObject> jsonArray);
	}
	/**
	 * Called after each response or error from getData, whether or not the result check passed.
	 */
	public interface OnEndListener{
		void onEndListener();
	}
	/**
	 * onTopListener fires from onScroll while the first visible item is position 0;
	 * onEventListener receives every list touch together with that top flag.
	 */
	public interface IScrollListener{
		void onTopListener();
		void onEventListener(MotionEvent ev, boolean isTop);
	}
	/**
	 * Loads the default empty-state message and builds the views; nothing is requested until a
	 * getView overload runs.
	 */
	public PullToRefreshPinnedSection(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		noData = context.getResources().getString(R.string.pull_to_fefresh_no_data);
		getView();
	}

	/**
	 * Inflates the footer with only its load-more and no-data rows in use, and registers this
	 * object as scroll, click and refresh listener; the load-fail click retries through getData.
	 */
	private void getView(){
		footer = mInflater.inflate(R.layout.listview_footer, null);
		nodata = footer.findViewById(R.id.listview_footer_nodata);
		footer.findViewById(R.id.listview_footer_roundfooter).setVisibility(View.GONE);
		loading = (LinearLayout)footer.findViewById(R.id.listview_footer_loadmoredata);

		view = mInflater.inflate(R.layout.pull_to_refresh_pinned, null);
		mPullToRefreshListView = (PullToRefreshPinnedSectionListView)view.findViewById(R.id.refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		// Added before any adapter is set, which older Android versions require for footer views.
		mListView.addFooterView(footer);

		mLoadingView = (LoadingView)view.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * The list and adapter are used in place, so the caller sees rows appear in its own list;
	 * returns the root view for the caller to attach.
	 */
	public View getView(String url, Map<String, String> map, ArrayList<JSONObject> mArrayList, BaseAdapter mAdapter, IPullToRefreshListener pullToRefresh){
		this.mArrayList = mArrayList;
		this.mAdapter = mAdapter;
		this.url = url;
		this.map = map;
		this.pullToRefresh = pullToRefresh;

		setAdapter();
		getData();

		return view;
	}
	/**
	 * Same as the basic overload but also stores an OnEndListener run after every response or
	 * error.
	 */
	public View getView(String url, Map<String, String> map, ArrayList<JSONObject> mArrayList, BaseAdapter mAdapter, IPullToRefreshListener pullToRefresh , OnEndListener onEndListener){
		this.mArrayList = mArrayList;
		this.mAdapter = mAdapter;
		this.url = url;
		this.map = map;
		this.pullToRefresh = pullToRefresh;
		this.onEndListener = onEndListener;

		setAdapter();
		getData();

		return view;
	}

	/**
	 * Uses a single unpaged request; a refresh replaces the whole list and scrolling never loads
	 * more.
	 */
	public View getViewNoPaging(String url, Map<String, String> map, ArrayList<JSONObject> mArrayList,BaseAdapter mAdapter, IPullToRefreshListener pullToRefresh){
		this.mArrayList = mArrayList;
		this.mAdapter = mAdapter;
		this.url = url;
		this.map = map;
		this.pullToRefresh = pullToRefresh;
		this.isNoPaging = true;

		setAdapter();
		getDataNoPaging();

		return view;
	}

	/**
	 * Replaces the default empty-state text shown when the first page has no entries and no "_e"
	 * message.
	 */
	public View getView(String noData, String url, Map<String, String> map, ArrayList<JSONObject> mArrayList, BaseAdapter mAdapter, IPullToRefreshListener pullToRefresh){
		this.noData = noData;
		this.mArrayList = mArrayList;
		this.mAdapter = mAdapter;
		this.url = url;
		this.map = map;
		this.pullToRefresh = pullToRefresh;
		setAdapter();
		getData();
		return view;
	}
	/**
	 * 使用传入的JSON字符串填充列表，不请求网络
	 */
	public View getView(String url, Map<String, String> map,String jsonString, ArrayList<JSONObject> mArrayList, BaseAdapter mAdapter, IPullToRefreshListener pullToRefresh){
		this.mArrayList = mArrayList;
		this.mAdapter = mAdapter;
		this.url = url;
		// The parsed object goes through the same setData handling as a network response.
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.map = map;
		this.pullToRefresh = pullToRefresh;
		setAdapter();
		getDateNOWebAPI();
		return view;
	}
	private void setAdapter(){
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Skips the call while a request is in flight. The first page of an initial load shows the
	 * full-page loading view, while a refresh instead resets pi to 1 so the list restarts from the
	 * top.
	 */
	private void getData(){
		if(!isLoading){
			isLoading = true;
			if(pi == 1 && !isRefresh){
				mLoadingView.setShowLoading(true);
			}else if(isRefresh){
				pi = 1;
			}
			// Writes into the caller's map, so the values persist there; with pi 3 and ps 10 the
			// POST carries pi=3 and ps=10 alongside the caller's own entries.
			map.put("pi", "" + pi);
			map.put("ps", "" + ps);
			WebAPI.getInstance(context).requestPost(url, map,
					new Response.Listener<String>(){
						@Override
						public void onResponse(String response) {
							Common.println("加载完毕:" + response);
							try {
								setData(new JSONObject(response));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(onEndListener!=null){
								onEndListener.onEndListener();
							}
						}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(error != null){
						Common.println("" + error.getMessage());
						if(error.networkResponse != null){
							Common.println("" + error.networkResponse.statusCode);
						}
					}
					// Releases the guard, then undoes the page step: a refresh just ends its
					// animation, while a failed later page decrements pi; failing page 3 leaves pi
					// at 2, so the next scroll to the footer asks for page 3 again.
					isLoading = false;
					if(isRefresh){
						isRefresh = false;
						mPullToRefreshListView.onRefreshComplete();
					}else if(pi > 1){
						pi--;
					}
					loading.setVisibility(View.GONE);
					mLoadingView.setShowLoading(false);
					if(onEndListener!=null){
						onEndListener.onEndListener();
					}
				}
			});
			// Replaced on every load; forwards each touch with the current top flag and returns
			// false so the list still handles the touch itself.
			mListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(scrollListener != null){
						scrollListener.onEventListener(event, isTop);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Sends the caller's map unchanged with no page parameters, at most once until onRefresh
	 * clears isLoaded. An empty or missing array shows the footer no-data row rather than the
	 * full-page empty state.
	 */
	private void getDataNoPaging(){
		if(!isLoaded){
			isLoaded = true;
			WebAPI.getInstance(context).requestPost(url, map, new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					Common.println("加载完毕:" + response);
					try {
						mLoadingView.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
						JSONObject jsonObject = new JSONObject(response);
						if(CheckCallback.checkHttpResult(context, jsonObject)==1){
							if(isRefresh){
								isRefresh = false;
								nodata.setVisibility(View.GONE);
								mArrayList.removeAll(mArrayList);
								mPullToRefreshListView.onRefreshComplete();
							}
							if(jsonObject.optJSONArray(jsonArrayStr) != null && jsonObject.optJSONArray(jsonArrayStr).length() > 0){
								for(int i = 0; i < jsonObject.optJSONArray(jsonArrayStr).length(); i++){
									mArrayList.add(jsonObject.optJSONArray(jsonArrayStr).optJSONObject(i));
								}
								mAdapter.notifyDataSetChanged();
							}else{
								nodata.setVisibility(View.VISIBLE);
							}
							if(pullToRefresh != null){
								pullToRefresh.onDataLoaded(jsonObject, mArrayList);
							}
						}else{
							mLoadingView.setMessage(CheckCallback.getMessage(context, jsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(isRefresh){
						isRefresh = false;
						mPullToRefreshListView.onRefreshComplete();
					}
					mLoadingView.setShowLoading(false);
				}
			});
		}
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		if (isNoPaging) {
			isLoaded = false;
			getDataNoPaging();
		} else {
			getData();
		}
	}
	/**
	 * Runs the offline JSON through setData and installs the same touch forwarding that getData
	 * does.
	 */
	private void getDateNOWebAPI(){
		setData(json);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(scrollListener != null){
					scrollListener.onEventListener(event, isTop);
				}
				return false;
			}
		});;
	}



	/**
	 * Hides both loading indicators, then applies the result check: a code of 1 counts as success,
	 * and anything else shows the server message and ends any refresh. On success, a pending
	 * refresh first empties the list and resets isLoaded so paging starts over.
	 */
	private void setData(JSONObject jsonObject){
		mLoadingView.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		int m = CheckCallback.checkHttpResult(context, jsonObject);
		if(m == 1){
			if(isRefresh){
				isLoaded =false;
				isRefresh = false;
				nodata.setVisibility(View.GONE);
				mArrayList.removeAll(mArrayList);
				mPullToRefreshListView.onRefreshComplete();
			}
			// Counts as no entries when the key is missing, literally "null", empty, or an empty
			// array. On page 1 the full-page empty state shows the response's "_e" text if
			// present, else noData; on a later page paging stops and the footer no-data row
			// appears.
			if (jsonObject.optString(jsonArrayStr).equals("null")
					|| TextUtils.isEmpty(jsonObject.optString(jsonArrayStr))
					|| jsonObject.optJSONArray(jsonArrayStr).length() <= 0) {
				Common.println("pi:::" + pi);
				if (pi == 1) {
					if (jsonObject.optString("_e") != null
							&& !jsonObject.optString("_e").equals("")) {
						mLoadingView.setNoData(jsonObject.optString("_e"));
					} else {
						mLoadingView.setNoData(noData);
					}

				} else {
					isLoaded = true;
					nodata.setVisibility(View.VISIBLE);
				}
			} else {
				for (int i = 0; i < jsonObject.optJSONArray(jsonArrayStr).length(); i++) {
					mArrayList.add(jsonObject.optJSONArray(jsonArrayStr).optJSONObject(i));
				}
				mAdapter.notifyDataSetChanged();
				// A short page ends paging: with ps 10, a page of 7 sets isLoaded, and if it was
				// page 2 or later the footer no-data row shows; a short first page shows nothing
				// extra.
				if (jsonObject.optJSONArray(jsonArrayStr).length() < ps) {
					isLoaded = true;
					if (pi > 1) {
						nodata.setVisibility(View.VISIBLE);
					}
				}
			}
			// Receives the whole list, not only the entries just added.
			if(pullToRefresh != null){
				pullToRefresh.onDataLoaded(jsonObject, mArrayList);
			}
			// Reset here on success; the else branch resets it when the result check fails.
			isLoading = false;
		}else{
			isLoading = false;
			if(isRefresh){
				isRefresh = false;
				mPullToRefreshListView.onRefreshComplete();
			}
			mLoadingView.setMessage(CheckCallback.getMessage(context, jsonObject));
		}
	}
	/**
	 * 计算listview所有item的总高度
	 * @param listView
	 */
	public int getTotalHeightofListView(ListView listView) {
		// Builds a fresh view for each adapter position, measures it without width or height
		// limits, and sums the heights; returns 0 without an adapter. Dividers and padding are not
		// added.
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		return totalHeight;
	}
	/**
	 * Until this is set, onScroll never marks isTop true and touches are not forwarded.
	 */
	public void setScrollListener(IScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}
	public void setNoData(){
		mLoadingView.setNoData();
	}
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		int itemsLastIndex = mArrayList.size()-1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //监听数据底部时最后一项索引等于数据集最后一项索引加一
        Common.println(" isLoaded == "+isLoaded);
		// Requests the next page only when scrolling stops with the footer as the last visible row
		// and no load is running or finished. With 10 rows at positions 0 to 9, the footer sits at
		// 10, so visibleLastIndex 10 equals lastIndex 10 and page 2 is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && !isLoaded && !isLoading) {
			// Advanced before getData sends it; the error path steps it back.
			pi++;
			getData();

			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Last visible position, counting the footer; first item 5 with 6 visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		// isTop becomes true only while a scroll listener is set, and that listener is notified on
		// every scroll callback at the top.
		if (firstVisibleItem == 0) {
			if(scrollListener != null){
				isTop = true;
				scrollListener.onTopListener();
			}
		}else{
			isTop = false;
		}
	}

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			Common.println("onItemClick");
			// Forwards clicks unchanged to the bound listener, if any.
			if(pullToRefresh != null){
				Common.println("arg2 = "+position);
				pullToRefresh.onItemClick(parent, itemView, position, id);
			}
		}
}
