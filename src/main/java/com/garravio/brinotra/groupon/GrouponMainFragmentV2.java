/*
 * Fetches the group-buy category list, shows first-level categories as tabs and second-level ones
 * in a filter, and puts a GrouponFragmentV2 for the chosen pair into the groupon_fra container.
 * onActivityCreated reads the preselection arguments, binds the views, then calls getData. The
 * server reply goes to initTabHeader, whose click callbacks call creatFragment. The fields cid,
 * scid and index hold a one-time preselection that is cleared once used, and setItemSelected can
 * set new values and rebuild the tabs from the cached arrays. getStoreNumber forwards to the child
 * made by the latest creatFragment call.
 */
package com.garravio.brinotra.groupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.PromotionFilterV2;
import com.garravio.brinotra.widget.header.TabHeader;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GrouponMainFragmentV2 extends Fragment implements View.OnClickListener {

	private FragmentTransaction ft;
	/**
	 * Child list fragment from the most recent creatFragment call; null until the first one.
	 */
	private GrouponFragmentV2 grouponFragmentV2;
	private Activity mActivity;
	private View view;
	private TabHeader tabHeader;
	private PromotionFilterV2 filter;
	private LoadingView mLoadingView;
	private TabWidget tab;
	/**
	 * Activity given to a constructor; when set, creatFragment uses its fragment manager instead
	 * of the host's.
	 */
	private FragmentActivity mFragmentActivity;
	/**
	 * When false, getViews hides the header's left image instead of making it close the activity.
	 */
	private boolean isShowBack = true;
	/**
	 * First-level category id to preselect; 0 means none. initTabHeader turns it into a tab
	 * position and resets it to 0.
	 */
	private int cid = 0;
	/**
	 * Second-level id to preselect, consumed by the first tab click that handles it.
	 */
	private int scid = 0;
	/**
	 * Tab position to preselect; when nonzero it wins over cid.
	 */
	private int index = 0;
	/**
	 * Server arrays "l" and "sl", kept so setItemSelected can rebuild the tabs without a new
	 * request.
	 */
	private JSONArray firstJsonArray;
	private JSONArray secondJsonArray;

	/**
	 * 构造方法
	 */
	public GrouponMainFragmentV2() {

	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public GrouponMainFragmentV2(FragmentActivity activity) {
		this.mFragmentActivity = activity;
	}


	@SuppressLint("ValidFragment")
	public GrouponMainFragmentV2(boolean isShowBack, FragmentActivity activity) {
		this.isShowBack = isShowBack;
		this.mFragmentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in a field because getViews looks up its
		// children later.
		view = inflater.inflate(R.layout.groupon_main_fragment_v2, null);
		return view;
	}

	/**
	 * 更新Fragment中的商家数量
	 * 
	 * @param isPrivilege
	 * @param gid
	 * @param count
	 */
	public void getStoreNumber(boolean isPrivilege, int gid, int count) {
		// Requires creatFragment to have run, since grouponFragmentV2 is null before that.
		grouponFragmentV2.getStoreNumber(isPrivilege, gid, count);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		Bundle bundle = new Bundle();
		bundle = getArguments();
		// getArguments returns null when the fragment was built without arguments; every
		// preselection then stays 0.
		if (bundle != null) {
			cid = bundle.getInt("cid", 0);
			scid = bundle.getInt("scid", 0);
			index = bundle.getInt("index", 0);
		}
		// getViews must come first, because getData uses mLoadingView, which getViews looks up.
		getViews();
		getData();
	}

	/**
	 * 控件初始化
	 */
	private void getViews() {
		tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
		tab = (TabWidget) view.findViewById(R.id.tab);
		filter = (PromotionFilterV2) view.findViewById(R.id.filter);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		tabHeader.setVisibility(View.VISIBLE);
		// With the header visible and the tab widget gone, initTabHeader takes its tabHeader
		// branch.
		tab.setVisibility(View.GONE);
		if (!isShowBack) {
			tabHeader.setLeftImageVisibility(View.INVISIBLE);
		} else {
			tabHeader.setLeftImageClickListener(this);
		}
	}

	/**
	 * 获取第一、二分类标签数据
	 */
	public void getData() {
		mLoadingView.setShowLoading(true);
		// The category request sends no parameters.
		Map<String, String> map = new HashMap<>();
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GROUPON_GETCATEGORYLIST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A reply that comes after the fragment has left its activity is dropped.
						if (!isAdded()) {
							return;
						}
						mLoadingView.setVisibility(View.GONE);
						Common.println("response == " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "l" holds first-level categories and "sl" second-level ones; either
							// may be missing, which gives null.
							firstJsonArray = jsonObject.optJSONArray("l");
							secondJsonArray = jsonObject.optJSONArray("sl");
							if (firstJsonArray != null
									&& firstJsonArray.length() > 0) {
								initTabHeader(firstJsonArray, secondJsonArray);
							} else {
								// With no first-level categories there are no tabs: the header
								// shows a fixed title and the child gets cid 0 and scid 0.
								tabHeader.initText(getResources().getString(
										R.string.groupon_fragment_group_buy));
								creatFragment(0, 0);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged; the loading view is
							// already hidden and no child fragment is made.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Ends the loading state; the fail listener set in getViews calls getData
						// again.
						mLoadingView.setShowLoading(false);
					}
				});
	}

	/**
	 * Stores a new preselection and rebuilds the tabs. Before the first reply the cached arrays
	 * are null, so initTabHeader returns at once and the stored ids wait for the reply from
	 * getData.
	 */
	public void setItemSelected(int cid, int scid) {
		this.cid = cid;
		this.scid = scid;
		initTabHeader(firstJsonArray, secondJsonArray);
	}

	/**
	 * 初始化分类控件
	 * 
	 */
	private void initTabHeader(final JSONArray firstJsonArray,
			final JSONArray secondJsonArray) {
		if (firstJsonArray == null || firstJsonArray.length() == 0) {
			return;
		}
		// Tab labels come from each element's "val".
		final String[] tabNameStr = new String[firstJsonArray.length()];
		for (int i = 0; i < firstJsonArray.length(); i++) {
			tabNameStr[i] = firstJsonArray.optJSONObject(i).optString("val");
		}
		// 从上一页跳转时需要初始化
		int firstIndex = 0;
		// Example: with l = [{cid:5},{cid:9}] and cid 9, firstIndex becomes 1 and cid is reset to
		// 0; an id with no match gives 0, the first tab.
		if (cid != 0) {
			// 根据一级ID得到index
			firstIndex = getFirstIndexById(cid, firstJsonArray);
			cid = 0;
		}
		// A nonzero index from the arguments overrides the position found from cid. Like cid, it is
		// used once and then cleared, so a category chosen later through setItemSelected wins.
		if (index != 0) {
			firstIndex = index;
			index = 0;
		}
		Common.println("firstIndex:" + firstIndex);
		// Picks which widget gets the tabs from the visibilities set in getViews.
		if (tabHeader.getVisibility() == View.VISIBLE
				&& tab.getVisibility() == View.GONE) {
			tabHeader.initTab(firstIndex, tabNameStr,
					new TabWidget.IOnItemClickListener() {
						@Override
						public void itemCilck(int index) {

							// The clicked position's category; null when the position is outside
							// the array.
							final JSONObject firstJsonObject = getTabItemData(
									index, firstJsonArray);
							Common.println("cid:" + cid + "initTab:" + index
									+ ":jo:" + firstJsonObject);
							if (firstJsonObject != null) {
								// 根据二级ID得到index
								int secondIndex = 0;
								// scid is looked up across the whole "sl" array, not only the
								// children of this cid, and is cleared so later clicks start at
								// position 0.
								if (scid != 0) {
									secondIndex = getSecondIndexById(scid,
											secondJsonArray);
									scid = 0;
								}
								Common.println("secondIndex:" + secondIndex);
								// The filter gets the starting position, the first-level cid and
								// the full second-level array; its callback reports the chosen
								// second-level item and which menu it came from.
								filter.initFilter(secondIndex, firstJsonObject
										.optInt("cid"), secondJsonArray,
										new PromotionFilterV2.IOnItemClickListener() {
											@Override
											public void onItemClick(
													JSONObject secondJsonObject,
													boolean isSecondFilter) {
												Common.println("initFilter:secondJsonObject:"
														+ secondJsonObject
														+ ":isSecondFilter:"
														+ isSecondFilter);
												// 二级筛选菜单点击
												if (isSecondFilter) {
													tabHeader
															.setLineVisible(View.GONE);
													// A pick from the second-level menu creates the
													// child only when it came with an item.
													if (firstJsonObject != null
															&& secondJsonObject != null) {
														creatFragment(
																firstJsonObject
																		.optInt("cid"),
																secondJsonObject
																		.optInt("scid"));
													}
												} else {
													tabHeader
															.setLineVisible(View.VISIBLE);
													// Any other pick falls back to scid 0 when no
													// second-level item came with it.
													if (firstJsonObject != null) {
														if (secondJsonObject != null) {
															creatFragment(
																	firstJsonObject
																			.optInt("cid"),
																	secondJsonObject
																			.optInt("scid"));
														} else {
															creatFragment(
																	firstJsonObject
																			.optInt("cid"),
																	0);
														}
													}
												}

											}
										});
							}
						}
					});
		} else if (tab.getVisibility() == View.VISIBLE
				&& tab.getVisibility() == View.VISIBLE) {
			// Same handling as the header branch, applied to the TabWidget.
			tab.init(firstIndex, tabNameStr,
					new TabWidget.IOnItemClickListener() {
						@Override
						public void itemCilck(int index) {

							final JSONObject firstJsonObject = getTabItemData(
									index, firstJsonArray);
							Common.println("initTab:" + index + ":jo:"
									+ firstJsonObject);
							if (firstJsonObject != null) {
								// 根据二级ID得到index
								int secondIndex = 0;
								if (scid != 0) {
									secondIndex = getSecondIndexById(scid,
											secondJsonArray);
									scid = 0;
								}
								Common.println("secondIndex:" + secondIndex);
								filter.initFilter(secondIndex, firstJsonObject
										.optInt("cid"), secondJsonArray,
										new PromotionFilterV2.IOnItemClickListener() {
											@Override
											public void onItemClick(
													JSONObject secondJsonObject,
													boolean isSecondFilter) {
												Common.println("initFilter:secondJsonObject:"
														+ secondJsonObject
														+ ":isSecondFilter:"
														+ isSecondFilter);
												// 二级筛选菜单点击
												if (isSecondFilter) {
													tabHeader
															.setLineVisible(View.GONE);
													if (firstJsonObject != null
															&& secondJsonObject != null) {
														creatFragment(
																firstJsonObject
																		.optInt("cid"),
																secondJsonObject
																		.optInt("scid"));
													}
												} else {
													tabHeader
															.setLineVisible(View.VISIBLE);
													if (firstJsonObject != null) {
														if (secondJsonObject != null) {
															creatFragment(
																	firstJsonObject
																			.optInt("cid"),
																	secondJsonObject
																			.optInt("scid"));
														} else {
															creatFragment(
																	firstJsonObject
																			.optInt("cid"),
																	0);
														}
													}
												}

											}
										});
							}
						}
					});
		}
	}

	/**
	 * 根据一级标签ID 得到在列表中的位置
	 * 
	 * @param cid
	 * @param jsonArray
	 * @return
	 */
	private int getFirstIndexById(int cid, JSONArray jsonArray) {
		// Linear scan returning the first match; position 0 is also returned for a null array or
		// no match, so callers cannot tell these apart.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.optJSONObject(i).optInt("cid") == cid) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 根据二级标签ID 得到在列表中的位置
	 * 
	 * @param scid
	 * @param jsonArray
	 * @return
	 */
	private int getSecondIndexById(int scid, JSONArray jsonArray) {
		// Same scan as getFirstIndexById, matching "scid".
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.optJSONObject(i).optInt("scid") == scid) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the element at index, or null when index is negative or not below the length; with 3
	 * elements, index 3 gives null.
	 */
	private JSONObject getTabItemData(int index, JSONArray jsonArray) {
		JSONObject jo = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			jo = jsonArray.optJSONObject(i);
			if (i == index) {
				return jo;
			}
		}
		return null;
	}

	/**
	 * 创建Fragment
	 * 
	 * @param cid
	 * @param scid
	 */
	private void creatFragment(int cid, int scid) {

		tabHeader.setLineVisible(View.VISIBLE);

		Common.println("cid:" + cid + ":scid:" + scid);
		Common.println("mFragmentActivity:" + mFragmentActivity);
		// Uses the activity's fragment manager, not the child one: the one the constructor was
		// given, or the host activity's after the no-arg constructor.
		FragmentManager fm = (mFragmentActivity != null ? mFragmentActivity : getActivity()).getSupportFragmentManager();
		// Each call builds a new child and replaces whatever groupon_fra holds, under the tag
		// "groupon".
		ft = fm.beginTransaction();
		grouponFragmentV2 = new GrouponFragmentV2();
		Bundle bundle = new Bundle();
		// The child reads its category pair from these arguments; 0 means none chosen.
		bundle.putInt("cid", cid);
		bundle.putInt("scid", scid);
		grouponFragmentV2.setArguments(bundle);
		ft.replace(R.id.groupon_fra, grouponFragmentV2, "groupon");
		// Allows the commit after the activity state is saved, so a late network callback does not
		// throw; the change may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Both back icon ids close the host activity.
		switch (v.getId()) {
		case R.id.new_back:
		case R.id.tab_header_left_img:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

}
