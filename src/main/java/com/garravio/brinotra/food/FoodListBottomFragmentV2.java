/*
 * Shows a paged, pull-to-refresh list of restaurants fetched from a web API, with three drop-down
 * menus (category, sort, filter) above it. The id of each menu's chosen item is stored as the tag
 * of that menu's header text view, and getFoodData reads those tags back as request parameters. On
 * startup the fragment finds its views, wires listeners, requests the category list and attaches
 * the list adapter. It then either looks up the device location before the first search (no
 * keyword) or searches the keyword at once. Every search resets to page 1; scrolling to the footer
 * row asks for the next page, and the page, isLoading, isLastPage and isRefresh fields keep these
 * requests from overlapping or repeating.
 */
package com.garravio.brinotra.food;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.SingleLocation.SingleLocationListener;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.util.BuileGestureExt;
import com.garravio.brinotra.util.BuileGestureExt.OnGestureResult;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.pull.PullToRefreshBase.OnRefreshListener;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐馆列表
 */
@SuppressLint("ValidFragment")
public class FoodListBottomFragmentV2 extends Fragment implements
		OnClickListener, OnScrollListener, OnRefreshListener,
		OnItemClickListener {
	private Activity mActivity;

	private LinearLayout cuisinesLin;// 品类
	private LinearLayout sequenceLin;// 排序
	private LinearLayout filterLin;// 筛选
	public TextView cuisinesText;
	public TextView sequenceText;// 排序
	public TextView filterText;// 筛选
	private ImageView cuisinesArrow;
	private ImageView sequenceArrow;
	private ImageView filterArrow;
	private ListView popListView;
	private LinearLayout pop_list_lin;
	private LinearLayout pop;
	private FrameLayout fra;
	// listView
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private FoodPOPAdapter popAdapter;
	private LinearLayout searchCon;
	private View view;
	/**
	 * Host callback for scroll direction and reaching the top; stays null when the fragment is
	 * built through the no-argument constructor, which is also the one the system uses when it
	 * re-creates a fragment.
	 */
	private IListViewScrollV2 listViewScroll;
	/**
	 * A non-empty keyword means the list was opened from a search: the first search runs without
	 * locating, the search bar stays hidden, and the keyword is sent as the "n" parameter.
	 */
	private String searchStr = "";
	private List<JSONObject> list;
	/**
	 * At most one of these three flags is true; it marks which drop-down menu is open, so a second
	 * tap on the same header closes it.
	 */
	private boolean isCuisines = false;
	private boolean isSequence = false;
	private boolean isFilter = false;
	private View loading;
	private LinearLayout collectedShopsNumLin;
	private TextView collectedShopsNumText;
	/**
	 * Number of followed shops, taken from the "fc" field of each list response and raised or
	 * lowered through onActivityResult.
	 */
	private int collectedShopsCount = 0;
	/**
	 * Becomes false once the banner's close button is tapped, and from then on keeps the
	 * followed-shops banner hidden for the life of this instance.
	 */
	private boolean isShowCollectedTip = true;
	/**
	 * Keys compared in setItemVisible; any key other than the first three closes the menu layer.
	 */
	private String cuisinesTag = "cuisines";
	private String sequenceTag = "sequence";
	private String filterTag = "filter";
	private String otherTag = "other";
	/**
	 * Indoor coordinates sent as "x" and "y"; they stay 0 unless an indoor location with data was
	 * received.
	 */
	private double x;
	private double y;
	private int im = 0;// 是否实内
	private String cf = "";// 定位FID
	/**
	 * Page index sent as "pi"; it starts at 1 and is reset to 1 by every search.
	 */
	private int page = 1;
	// 每页10条数据
	private int pageSize = 10;
	/**
	 * Adapter position of the last visible row, written by onScroll and compared with the footer
	 * position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;// 最后的可视项索引
	private JSONArray cuisinesJsonArray;
	private JSONArray sequenceJsonArray;
	private JSONArray filterJsonArray;
	private LoadingView mLoadingView;
	private View listviewFooter;
	private LoadingDialog dialog;
	private ImageView closeBtn;
	private RelativeLayout collectedShopsRel;

	// 是否正在刷新
	private boolean isRefresh = false;
	// 是否有请求未返回
	private boolean isLoading = false;
	// 是否已到最后一页
	private boolean isLastPage = false;
	// 只显示支持取号的餐馆
	private boolean queueOnly = false;
	// 是否是搜索进来
	private boolean isFromSearch = false;
	// 是否是馆内休闲娱乐列表
	private boolean isWxcAmusement = false;
	private int screenWidth;
	private int screenHeight;

	public FoodListBottomFragmentV2() {
	}

	/**
	 * 点击列表
	 */
	public FoodListBottomFragmentV2(String searchStr,
			boolean queueOnly, IListViewScrollV2 listViewScroll) {
		// Keyword, queue-only flag and scroll callback are kept in fields until onActivityCreated
		// runs, because the views and the first request are set up there.
		this.searchStr = searchStr;
		this.queueOnly = queueOnly;
		this.listViewScroll = listViewScroll;
	}

	/**
	 * 搜索进来显示列表
	 */
	public FoodListBottomFragmentV2(String searchStr,
			boolean queueOnly, boolean isFromSearch,
			IListViewScrollV2 listViewScroll) {
		this.searchStr = searchStr;
		this.queueOnly = queueOnly;
		this.isFromSearch = isFromSearch;
		this.listViewScroll = listViewScroll;
	}

	/**
	 * 馆内休闲娱乐列表
	 */
	public FoodListBottomFragmentV2(String searchStr,
			boolean queueOnly, boolean isFromSearch, boolean isWxcAmusement,
			IListViewScrollV2 listViewScroll) {
		this.searchStr = searchStr;
		this.isWxcAmusement = isWxcAmusement;
		this.queueOnly = queueOnly;
		this.isFromSearch = isFromSearch;
		this.listViewScroll = listViewScroll;
	}

	/**
	 * Only inflates the layout and caches the activity; finding views and starting requests wait
	 * for onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(
				R.layout.food_list_bottom_fragment_v2,
				container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before listeners are set and before the adapter is attached, since
		// each of those steps uses the view fields.
		getViews();
		setOnClickListener();
		getCuisinesInfo();
		setSeatsAdapter();
		Common.println("keywords::::::::::::::::" + searchStr);
		// An empty keyword means the plain list entry, which first tries to locate the device;
		// loading type 1 makes an empty first page show the "nothing found" message instead of the
		// "no data" one.
		if (TextUtils.isEmpty(searchStr)) {// 点击列表
			location();
		} else {// 搜索进来
			search(1);
		}
		// The category request answers asynchronously, so until it does, the category menu is
		// backed by this empty array.
		cuisinesJsonArray = new JSONArray();

	}

	/**
	 * Screen size is read first because setPopAdapter sizes the menu from it; the footer view is
	 * added to the list here, so the adapter's last real row is always followed by one extra
	 * footer row.
	 */
	private void getViews() {
		getUISize();
		pop = (LinearLayout) view.findViewById(R.id.pop);
		fra = (FrameLayout) view.findViewById(R.id.fra);
		listviewFooter = LayoutInflater.from(mActivity).inflate(
				R.layout.listview_footer, null);
		listviewFooter.findViewById(R.id.listview_footer_roundfooter)
				.setVisibility(View.GONE);
		loading = listviewFooter
				.findViewById(R.id.listview_footer_loadmoredata);
		cuisinesLin = (LinearLayout) view.findViewById(R.id.cuisines_lin);
		sequenceLin = (LinearLayout) view.findViewById(R.id.sequence_lin);
		filterLin = (LinearLayout) view.findViewById(R.id.filter_lin);
		popListView = (ListView) view.findViewById(R.id.pop_list);
		pop_list_lin = (LinearLayout) view.findViewById(R.id.pop_list_lin);
		sequenceText = (TextView) view.findViewById(R.id.seats_sequence_text);
		cuisinesText = (TextView) view.findViewById(R.id.seats_cuisines_text);
		filterText = (TextView) view.findViewById(R.id.seats_filter_text);
		cuisinesArrow = (ImageView) view.findViewById(R.id.cuisines_arrow);
		sequenceArrow = (ImageView) view.findViewById(R.id.sequence_arrow);
		filterArrow = (ImageView) view.findViewById(R.id.filter_arrow);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.seats_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mListView.addFooterView(listviewFooter);

		sequenceJsonArray = getSequenceData();
		filterJsonArray = getFilterData();

		// Tapping the failure page repeats the search from page 1.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search(2);
			}
		});

		searchCon = (LinearLayout) view
				.findViewById(R.id.food_list_searchCon);
		// The search bar is hidden for keyword, queue-only and in-mall leisure lists; onScroll and
		// the gesture handler apply the matching rule when showing it again.
		if (!TextUtils.isEmpty(this.searchStr) || this.queueOnly
				|| this.isWxcAmusement) {
			searchCon.setVisibility(View.GONE);
		}
		Common.println("isFromSearch====" + isFromSearch);

		collectedShopsRel = (RelativeLayout) view
				.findViewById(R.id.collected_shops_rel);

		collectedShopsNumLin = (LinearLayout) view
				.findViewById(R.id.collected_shops_num_lin);
		collectedShopsNumText = (TextView) view
				.findViewById(R.id.collected_shops_num_text);
		closeBtn = (ImageView) view
				.findViewById(R.id.collected_shops_rel_close_btn);
	}

	/**
	 * Builds a gesture detector from BuileGestureExt and passes every list touch to it. Direction
	 * 0 hides the search bar and 1 shows it again, unless any of the three list modes is set.
	 * Returning false leaves the touch to the list, so scrolling still works.
	 */
	private void listViewScroll() {
		GestureDetector gestureDetector = new BuileGestureExt(mActivity,
				new OnGestureResult() {

					@Override
					public void onGestureResult(int direction) {
						listViewScroll.onListViewScroll(direction);
						if (direction == 0) {
							searchCon.setVisibility(View.GONE);
						} else if (1 == direction) {// 向上滚动
							if (!queueOnly && !isFromSearch
									&& !isWxcAmusement)
								searchCon.setVisibility(View.VISIBLE);
						}
					}
				}).Buile();

		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				gestureDetector.onTouchEvent(motionEvent);
				return false;
			}
		});
	}

	/**
	 * Sets the fragment as the click handler for the three menu headers, the dimmed backdrop, the
	 * banner and its close button, as its scroll listener for the main list, and as its item
	 * listener for the menu list.
	 */
	private void setOnClickListener() {
		filterLin.setOnClickListener(this);
		cuisinesLin.setOnClickListener(this);
		sequenceLin.setOnClickListener(this);
		popListView.setOnItemClickListener(this);
		pop.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mLoadingView.setShowLoading(true);
		collectedShopsNumLin.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	/**
	 * Builds the menu adapter for 1 = category, 2 = sort, 3 = filter, using the array that also
	 * keeps the items' isSelect flags. The backdrop alpha 80 is out of 255. Only the category menu
	 * gets a fixed height, a third of the screen, for example 640 px on a 1920 px screen; the
	 * others wrap their content.
	 */
	private void setPopAdapter(int tag) {
		pop.getBackground().setAlpha(80);
		pop.setVisibility(View.VISIBLE);
		// 品类
		if (tag == 1) {
			popAdapter = new FoodPOPAdapter(mActivity,
					cuisinesJsonArray, tag);
		}
		// 排序
		else if (tag == 2) {
			popAdapter = new FoodPOPAdapter(mActivity,
					sequenceJsonArray, tag);
		}
		// 筛选
		else if (tag == 3) {
			popAdapter = new FoodPOPAdapter(mActivity, filterJsonArray,
					tag);
		}
		popListView.setAdapter(popAdapter);
		if (tag == 1) {
			LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
					this.screenWidth, this.screenHeight / 3);
			pop_list_lin.setPadding(20, 0, 20, 0);
			pop_list_lin.setLayoutParams(barLayoutParams);
		} else {
			LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
					this.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			pop_list_lin.setPadding(20, 0, 20, 0);
			pop_list_lin.setLayoutParams(barLayoutParams);
		}
	}

	/**
	 * Each header toggles its own menu. Opening one clears the other two flags so only one is open
	 * at a time, and a second tap closes it through the same path as a tap on the backdrop.
	 */
	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		SystemInfoUtil.closeBoard(mActivity);
		if (v.getId() == R.id.cuisines_lin) {
			if (!isCuisines) {
				isCuisines = true;
				isFilter = false;
				isSequence = false;
				setItemVisible(v, cuisinesTag);
				setPopAdapter(1);
			} else {
				isCuisines = false;
				setItemVisible(null, otherTag);
			}

		} else if (v.getId() == R.id.sequence_lin) {
			if (!isSequence) {
				isCuisines = false;
				isFilter = false;
				isSequence = true;
				setItemVisible(v, sequenceTag);
				setPopAdapter(2);
			} else {
				isSequence = false;
				setItemVisible(null, otherTag);
			}

		} else if (v.getId() == R.id.filter_lin) {
			if (!isFilter) {
				isCuisines = false;
				isFilter = true;
				isSequence = false;
				setItemVisible(v, filterTag);
				setPopAdapter(3);
			} else {
				isFilter = false;
				setItemVisible(null, otherTag);
			}

		} else if (v.getId() == R.id.pop) {
			setItemVisible(v, otherTag);
		} else if (v.getId() == R.id.collected_shops_num_lin) {
			Intent intent = new Intent(mActivity,
					MyFollowActivity.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.collected_shops_rel_close_btn) {
			collectedShopsRel.setVisibility(View.GONE);
			isShowCollectedTip = false;
		}

	}

	/**
	 * Shows the layer and points the open menu's header icon up and the others down. Any other key
	 * closes the layer, clears all three open flags and points every icon down.
	 */
	private void setItemVisible(View view, String tag) {
		if (tag.equals(cuisinesTag)) {
			pop.setVisibility(View.VISIBLE);
			setViewDrawableRight(cuisinesText, 1);
			setViewDrawableRight(sequenceText, -1);
			setViewDrawableRight(filterText, -1);
			cuisinesArrow.setVisibility(View.VISIBLE);
			sequenceArrow.setVisibility(View.INVISIBLE);
			filterArrow.setVisibility(View.INVISIBLE);
		} else if (tag.equals(sequenceTag)) {
			pop.setVisibility(View.VISIBLE);
			setViewDrawableRight(cuisinesText, -1);
			setViewDrawableRight(sequenceText, 1);
			setViewDrawableRight(filterText, -1);
			cuisinesArrow.setVisibility(View.INVISIBLE);
			sequenceArrow.setVisibility(View.VISIBLE);
			filterArrow.setVisibility(View.INVISIBLE);
		} else if (tag.equals(filterTag)) {
			pop.setVisibility(View.VISIBLE);
			setViewDrawableRight(cuisinesText, -1);
			setViewDrawableRight(sequenceText, -1);
			setViewDrawableRight(filterText, 1);
			cuisinesArrow.setVisibility(View.INVISIBLE);
			sequenceArrow.setVisibility(View.INVISIBLE);
			filterArrow.setVisibility(View.VISIBLE);
		} else {
			isCuisines = false;
			isFilter = false;
			isSequence = false;
			pop.setVisibility(View.GONE);
			setViewDrawableRight(cuisinesText, -1);
			setViewDrawableRight(sequenceText, -1);
			setViewDrawableRight(filterText, -1);
		}
	}

	/**
	 * Lets the host check whether a menu is open, for example before it handles a back press.
	 */
	public boolean checkPopLayer() {
		return pop.getVisibility() == View.VISIBLE;
	}

	/**
	 * 关闭下拉列表
	 */
	public void chosePopLayer() {
		// Public way for the host to close any open menu and reset the open flags.
		setItemVisible(null, otherTag);
	}

	/**
	 * 
	 * @param text
	 * @param tag
	 *            升降标识
	 */
	private void setViewDrawableRight(TextView text, int tag) {
		// Tag 1 sets the "top" icon and every other value sets the "bottom" icon.
		// setCompoundDrawables draws nothing unless the bounds were set, so setBounds runs first.
		if (tag == 1) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.top_style);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			text.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bottom_style);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			text.setCompoundDrawables(null, null, drawable, null);
		}

	}

	/**
	 * Closes the menus and restarts paging at page 1, with the last-page flag cleared, before
	 * requesting data; loadingType only picks which empty-list message page 1 shows.
	 */
	private void search(int loadingType) {
		setItemVisible(null, otherTag);
		page = 1;
		isLastPage = false;
		getFoodData(loadingType);
	}

	/**
	 * 排序数据
	 */
	private JSONArray getSequenceData() {
		// The sort entries depend on the mall's indoor-location setting. The indoor branch loops
		// up to 5, giving six entries (scid 0, 2, 3, 4, 5, 6). The other branch loops up to 6 and
		// adds scid 7. Entry 0 is marked selected as the default. The scid of the chosen entry
		// becomes the "st" parameter.
		JSONArray jsonArray = new JSONArray();
		try {
			if (new MallConfigDB(mActivity).getMallConfig()
					.getIndoorLocation()) {
				for (int i = 0; i <= 5; i++) {
					JSONObject jsonObject = new JSONObject();
					if (i == 0) {
						jsonObject.put("scid", 0);
						jsonObject.put(
								"val",
								mActivity.getResources().getString(
										R.string.food_list_bottom_fragment_v2_default_sort));
					} else if (i == 1) {
						jsonObject.put("scid", 2);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_score_is_higher));
					} else if (i == 2) {
						jsonObject.put("scid", 3);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_price_is_lower));
					} else if (i == 3) {
						jsonObject.put("scid", 4);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_price_is_higher));
					} else if (i == 4) {
						jsonObject.put("scid", 5);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_promotion));
					} else if (i == 5) {
						jsonObject.put("scid", 6);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_groupon));
					} else if (i == 6) {
						jsonObject.put("scid", 7);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_vipcard));
					}
					jsonArray.put(jsonObject);
					jsonArray.getJSONObject(0).put("isSelect", true);
				}
			} else {
				for (int i = 0; i <= 6; i++) {
					JSONObject jsonObject = new JSONObject();
					if (i == 0) {
						jsonObject.put("scid", 0);
						jsonObject.put(
								"val",
								mActivity.getResources().getString(
										R.string.food_list_bottom_fragment_v2_default_sort));
					} else if (i == 1) {
						jsonObject.put("scid", 2);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_score_is_higher));
					} else if (i == 2) {
						jsonObject.put("scid", 3);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_price_is_lower));
					} else if (i == 3) {
						jsonObject.put("scid", 4);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_price_is_higher));
					} else if (i == 4) {
						jsonObject.put("scid", 5);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_promotion));
					} else if (i == 5) {
						jsonObject.put("scid", 6);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_groupon));
					} else if (i == 6) {
						jsonObject.put("scid", 7);
						jsonObject.put(
								"val",
								mActivity
										.getResources()
										.getString(
												R.string.food_list_bottom_fragment_v2_restaurants_have_vipcard));
					}
					jsonArray.put(jsonObject);
					jsonArray.getJSONObject(0).put("isSelect", true);
				}
			}

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 筛选数据
	 */
	private JSONArray getFilterData() {
		// Seven filter entries with scid 0 to 6, where 0 is the default "all" entry. The scid of
		// the chosen entry becomes the "swt" parameter. If a put fails, the loop stops and returns
		// the entries built so far.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i <= 6; i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				if (i == 0) {
					jsonObject.put("scid", 0);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_all));
				} else if (i == 1) {
					jsonObject.put("scid", 1);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_have_promotion_priority));
				} else if (i == 2) {
					jsonObject.put("scid", 2);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_have_groupon_priority));
				} else if (i == 3) {
					jsonObject.put("scid", 3);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_have_vipcard_priority));
				} else if (i == 4) {
					jsonObject.put("scid", 4);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_ave_price_50));
				} else if (i == 5) {
					jsonObject.put("scid", 5);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_ave_price_100));
				} else if (i == 6) {
					jsonObject.put("scid", 6);
					jsonObject.put(
							"val",
							mActivity
									.getResources()
									.getString(
											R.string.food_list_bottom_fragment_v2_restaurants_ave_price_higher));
				}
				jsonArray.put(jsonObject);
				jsonArray.getJSONObject(0).put("isSelect", true);
			} catch (JSONException exception) {
				exception.printStackTrace();
				break;
			}
		}
		return jsonArray;
	}

	/**
	 * The adapter holds this list object itself, so getFoodData fills and clears this same list
	 * and then calls notifyDataSetChanged rather than creating a new adapter.
	 */
	private void setSeatsAdapter() {
		list = new ArrayList<JSONObject>();
		mAdapter = new FoodListAdapterV3(mActivity,
				list);
		mListView.setAdapter(mAdapter);

	}

	// 获取品类信息
	private void getCuisinesInfo() {

		// Replaces the empty category array only when the response has m == 1 and a non-empty "d"
		// array. It then clears isSelect on every entry and selects the first. Errors are ignored,
		// so the category menu keeps whatever it held before.
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_DINNING_CATEGORY, new HashMap<String, String>(),
				new Listener<String>() {

					@Override
					public void onResponse(String data) {
						Common.println(data);
						try {
							JSONObject json = new JSONObject(data);
							if (json.getInt("m") == 1) {
								JSONArray jsonArray = json.optJSONArray("d");
								if (jsonArray.length() > 0) {
									cuisinesJsonArray = jsonArray;
								}
								for (int i = 0; i < cuisinesJsonArray.length(); i++) {
									cuisinesJsonArray.getJSONObject(i).put(
											"isSelect", false);
								}
								cuisinesJsonArray.getJSONObject(0).put(
										"isSelect", true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * The full-page loading view appears only for the first page and not during a pull refresh,
	 * which shows its own indicator. isLoading is set before sending, so onScrollStateChanged
	 * cannot request another page until a response or error arrives.
	 */
	private void getFoodData(final int loadingType) {
		if (page == 1 && !isRefresh) {
			mLoadingView.setShowLoading(true);
		}
		isLoading = true;
		// 餐饮数据
		Map<String, String> params = new HashMap<String, String>();
		// A header's tag is null until an item of that menu is picked, and then the parameter is
		// left out.
		if (cuisinesText.getTag() != null) {
			params.put("t", cuisinesText.getTag().toString());
		}
		if (!TextUtils.isEmpty(searchStr)) {
			params.put("n", searchStr);
		}
		params.put("im", "" + im);
		if (sequenceText.getTag() != null) {
			params.put("st", sequenceText.getTag().toString());
		}
		if (filterText.getTag() != null) {
			Common.println("filter::::::::::::::::"
					+ filterText.getTag().toString());
			params.put("swt", filterText.getTag().toString());
		}
		// 取号列表只获取支持取号的列表
		if (this.queueOnly) {
			params.put("swt", "7");
		}
		params.put("f", "0");
		params.put("x", "" + x);
		params.put("y", "" + y);
		params.put("cf", "" + cf);
		params.put("pi", "" + page);
		params.put("ps", "" + pageSize);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_FOOD_LIST_V2,
				params, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("GetFoodShopList ======== " + response);
						isLoading = false;
						try {
							mLoadingView.setVisibility(View.GONE);
							loading.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(mActivity,
									jsonObject);
							jsonObject.optString("hfm");
							if (m == 1) {
								collectedShopsCount = jsonObject.optInt("fc");
								setCollectedShopsRelVisibility();
								// Page 1 or a refresh replaces the list, and later pages are
								// appended. For example, page 2 with ten rows gives twenty rows in
								// the list.
								if (page == 1 || isRefresh) {// 第一次加载
									list.removeAll(list);
									isRefresh = false;
								}
								mPullToRefreshListView.onRefreshComplete();
								if (jsonObject.getJSONArray("d").length() > 0) {
									for (int i = 0; i < jsonObject.getJSONArray(
											"d").length(); i++) {
										list.add(jsonObject.getJSONArray("d")
												.getJSONObject(i));
									}
								} else {
									// An empty "d" marks the last page, which stops further paging
									// until the next search; only an empty page 1 shows a message.
									isLastPage = true;
									if (page == 1) {
										if (loadingType == 1) {
											mLoadingView.setNoData(mActivity
													.getResources()
													.getString(
															R.string.food_list_bottom_fragment_v2_no_find_data));
										} else if (loadingType == 2) {
											mLoadingView.setNoData(mActivity
													.getResources()
													.getString(
															R.string.food_list_bottom_fragment_v2_no_data));
										}
									}
								}
								mAdapter.notifyDataSetChanged();
							} else if (m == -2) {
								mLoadingView.setMessage(CheckCallback
										.getMessage(mActivity, jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("::::::::::::::::::"
								+ error.getMessage());
						if (error.networkResponse != null) {
							Common.println("::::::::::::::::::"
									+ error.networkResponse.statusCode);
						}
						isLoading = false;
						isRefresh = false;
						// Going back one page makes the next scroll to the footer request the
						// failed page again. Page 1 is never lowered below 1.
						if (page > 1) {
							page--;
						}
						loading.setVisibility(View.GONE);
						mPullToRefreshListView.onRefreshComplete();
						mLoadingView.setShowLoading(false);
					}
				});
	}

	/**
	 * When location use is allowed, a cancelable progress dialog is shown while one indoor fix is
	 * requested. Canceling stops the request and searches without it. An indoor fix with data sets
	 * x, y, im = 1 and cf to the floor id; any other result resets them to 0 and an empty cf.
	 * Every path ends with one search(2).
	 */
	private void location() {
		if (Common.isLocation(mActivity)) {
			dialog = new LoadingDialog();
			dialog.progressDialogShowIsCancelable(mActivity,
					mActivity.getResources().getString(R.string.food_list_bottom_fragment_v2_positioning),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							SingleLocation.getInstance(mActivity).stopLocation();
							search(2);
							dialog.progressDialogDismiss();
						}
					});
			SingleLocation.getInstance(mActivity)
					.requestSingleLocation(
							new SingleLocationListener() {
								@Override
								public void onSingleLocationLocation(
										boolean isIndoor, LocInfo locInfo) {
									SingleLocation.getInstance(mActivity).stopLocation();
									dialog.progressDialogClose();
									if (isIndoor) {
										if (locInfo != null) {
											x = locInfo.getX();
											y = locInfo.getY();
											im = 1;
											cf = String
													.valueOf(locInfo.getFid());
											System.out.println("x:" + x + ":y:"
													+ y + ":cf:" + cf);
											Common.println("定位成功");
										} else {
											x = 0;
											y = 0;
											im = 0;
											cf = "";
											Common.println("定位失败");
										}
									} else {
										x = 0;
										y = 0;
										im = 0;
										cf = "";
										Common.println("定位失败");
									}
									search(2);
								}
							});
		} else {
			search(2);
		}

	}

	/**
	 * The footer row sits at position getCount() in the list, so with ten loaded rows it is index
	 * 10. When scrolling stops with that row visible, no request is running and more pages exist,
	 * the next page is requested and the footer spinner is shown.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.visibleLastIndex == lastIndex && !isLoading
				&& !isLastPage) {
			page++;
			loading.setVisibility(View.VISIBLE);
			getFoodData(2);
		}
	}

	/**
	 * For example, rows 3 to 10 visible gives first 3 and count 8, so the last visible index is
	 * 10. At the top, the host is told and the search bar reappears under the same mode rule as in
	 * getViews.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		if (firstVisibleItem == 0) {
			if (listViewScroll != null) {
				listViewScroll.onTopListener();
			}
			if (searchCon.getVisibility() == View.GONE) {
				if (!queueOnly && !isFromSearch && !isWxcAmusement)
					searchCon.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * isRefresh makes getFoodData skip the full-page loading view and replace the list when the
	 * response arrives.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		search(2);
	}

	/**
	 * The menu number is parsed from the tag of the row's text view, and it chooses which header
	 * text and which array are updated with the row's scid and label.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView text = (TextView) view.findViewById(R.id.text);
		final int tag = Integer.parseInt(text.getTag().toString());
		JSONObject jsonObject = (JSONObject) popAdapter.getItem(position);
		Common.println("jsonObject:" + jsonObject);
		try {
			final String cid = jsonObject.getString("scid");
			final String val = jsonObject.getString("val");
			if (tag == 1) {
				click(tag, cuisinesText, cuisinesJsonArray, val, cid);
			} else if (tag == 2) {
				click(tag, sequenceText, sequenceJsonArray, val, cid);
			} else if (tag == 3) {
				click(tag, filterText, filterJsonArray, val, cid);
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * 
	 * @param tag
	 *            唯一标识
	 * @param tv
	 *            控件
	 * @param array
	 *            JSONArray
	 * @param val
	 *            筛选项
	 * @param cid
	 *            筛选项ID
	 */
	private void click(final int tag, TextView tv, JSONArray array,
			String val, String cid) {
		// The row is matched by its label, so every entry with that label is marked selected and
		// all others are cleared. The header then shows the label, and its tag holds the scid that
		// getFoodData sends. The search runs 100 ms later on the main thread. A sort entry with
		// scid "1" instead starts location(), which searches once it finishes.
		try {
			for (int i = 0; i < array.length(); i++) {
				if (val.equals(array.getJSONObject(i).get("val"))) {
					array.getJSONObject(i).put("isSelect", true);
				} else {
					array.getJSONObject(i).put("isSelect", false);
				}
			}
			Common.println("array == " + array);
			tv.setText(val);
			tv.setTag(cid);
			popAdapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (tag == 2 && cid.equals("1")) {
						location();
					} else {
						search(2);
					}
				}
			}, 100);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The banner shows only when at least one followed shop exists and the user has not closed it.
	 */
	private void setCollectedShopsRelVisibility() {
		if (this.collectedShopsCount > 0 && this.isShowCollectedTip) {
			collectedShopsRel.setVisibility(View.VISIBLE);
			collectedShopsNumText
					.setText(this.collectedShopsCount + "");
		} else {
			collectedShopsRel.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-checks the banner on return, so a count changed through onActivityResult while another
	 * screen was open is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setCollectedShopsRelVisibility();
	}

	/**
	 * Adds a change in the followed-shop count, which may be negative; the banner is updated on
	 * the next onResume or list response.
	 */
	public void onActivityResult(int count) {
		this.collectedShopsCount = this.collectedShopsCount
				+ count;
	}

	/**
	 * Implemented by the host. onListViewScroll gets the gesture direction (0 or 1, as handled in
	 * listViewScroll), and onTopListener is called each time the first row is visible.
	 */
	public interface IListViewScrollV2 {
		void onListViewScroll(int direction);

		void onTopListener();
	}

	/**
	 * Stores the display's full pixel size; setPopAdapter uses the width for every menu and a
	 * third of the height for the category menu.
	 */
	private void getUISize() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}
}
