/*
 * Shows a category screen. Once the host activity is created, it reads the optional cid, scid,
 * index and hrefName arguments and posts a request for the category tab list. It turns the reply's
 * "l" array into tabs and its "sl" array into a second-level filter. Tabs go into the TabHeader
 * when getViews left the TabWidget hidden, and into the TabWidget otherwise. Choosing a tab sets
 * up the filter, and choosing a filter entry replaces the activity_fra container with a new
 * ActivitiesFragmentV5 that carries type, cid, scid and hrefName. The cid, scid and index fields
 * are one-shot preselections, and the stored arrays let setItemSelected rebuild the tabs later.
 */
package com.garravio.brinotra.activity;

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

public class ActivitiesMainFragmentV5 extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private boolean isShowBack = true;
    private LoadingView mLoadingView;
    private View view;
    private TabHeader tabHeader;
    private PromotionFilterV2 filter;
    /**
     * Top-level ("l") and second-level ("sl") arrays from the last reply. They are null until a
     * reply arrives, so setItemSelected called before then only stores the ids.
     */
    private JSONArray firstJsonArray, secondJsonArray;
    /**
     * Preselections from the arguments or from setItemSelected, where 0 means none. Each is reset
     * to 0 as soon as it has been applied.
     */
    private int cid = 0, scid = 0, index = 0;
    private TabWidget tab;
    /**
     * Overwritten by every creatFragment call, so these hold only the latest child fragment and
     * transaction.
     */
    private ActivitiesFragmentV5 activitiesFragmentV5;
    private FragmentTransaction ft;
    private String hrefName = "";
    private FragmentActivity mFragmentActivity;

    public ActivitiesMainFragmentV5() {
    }

    /**
     * The given FragmentActivity supplies the FragmentManager used by creatFragment; after the
     * no-arg constructor the host activity's is used.
     */
    public ActivitiesMainFragmentV5(FragmentActivity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
    }

    /**
     * Passing false hides the header's back image instead of wiring it to finish the activity.
     */
    public ActivitiesMainFragmentV5(boolean isShowBack, FragmentActivity mFragmentActivity) {
        this.isShowBack = isShowBack;
        this.mFragmentActivity = mFragmentActivity;
    }

    /*这个方法用来加载显示 fragment 的界面布局，也就是 fragment 的 layout。*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not resolved
        // against container.
        view = inflater.inflate(R.layout.activities_main_fragment_v5, null);
        return view;
    }

    /*当 activity 中的 onCreate 方法执行完后调用，用来初始化数据。*/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        new Bundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt("cid", 0);
            scid = bundle.getInt("scid", 0);
            index = bundle.getInt("index", 0);
            // getString returns null when the key is missing, so hrefName can become null here and
            // is passed on to child fragments as null.
            hrefName = bundle.getString("hrefName");
        }
        // Views must be found first, because getData shows mLoadingView at once and its reply
        // fills tabHeader and tab.
        getViews();
        getData();
    }

    private void getViews() {
        tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
        // The header's divider line starts visible only when Common.getMid returns "44".
        if (Common.getMid(mActivity).equals("44")) {
            tabHeader.setLineVisible(View.VISIBLE);
        } else {
            tabHeader.setLineVisible(View.GONE);
        }
        tab = (TabWidget) view.findViewById(R.id.tab);
        filter = (PromotionFilterV2) view.findViewById(R.id.filter);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // Retrying after a failed load runs the whole request again.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // This choice decides which widget initTabHeader fills. With 27 the TabWidget is shown and
        // receives the tabs; otherwise only the TabHeader is shown and receives them.
        if (Common.checkMall(mActivity) == 27) {
            tab.setVisibility(View.VISIBLE);
            tabHeader.setVisibility(View.VISIBLE);
            tabHeader.initText(getResources().getString(R.string.activities_main_fragment_v5_tab_header_text));
        } else {
            tab.setVisibility(View.GONE);
            tabHeader.setVisibility(View.VISIBLE);
        }
        // Without the back image, the header's left image gets no click listener, so onClick
        // cannot finish the activity from it.
        if (!isShowBack) {
            tabHeader.setLeftImageVisibility(View.INVISIBLE);
        } else {
            tabHeader.setLeftImageClickListener(this);
        }
    }

    /**
     * Posts t=1 to the category-tab endpoint. The loading view stays up until one of the two
     * callbacks runs.
     */
    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", "1");
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_CATEGORY_TAB_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the fragment has left its activity is dropped.
                if (!isAdded()) {
                    return;
                }
                // The loading view is hidden before parsing, so a JSONException only prints its
                // stack trace and leaves the screen with no tabs and no content.
                mLoadingView.setVisibility(View.GONE);
                Common.println("response == " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    firstJsonArray = jsonObject.optJSONArray("l");
                    secondJsonArray = jsonObject.optJSONArray("sl");
                    // With no top-level categories, the screen falls back to one child fragment of
                    // type 1 with cid and scid both 0.
                    if (firstJsonArray != null && firstJsonArray.length() > 0) {
                        initTabHeader(firstJsonArray, secondJsonArray);
                    }else{
                        tabHeader.initText(getResources().getString(R.string.activities_main_fragment_v5_tab_header_text));
                        creatFragment(1,0,0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only ends the loading state; no tabs or content are built, and getData runs
                // again through the load-fail listener set in getViews.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Stores new preselections and rebuilds the tabs from the cached arrays. Before the first
     * reply the arrays are null, so initTabHeader returns at once and the ids wait to be applied
     * when the reply arrives.
     */
    public void setItemSelected(int cid, int scid) {
        this.cid = cid;
        this.scid = scid;
        initTabHeader(firstJsonArray, secondJsonArray);
    }

    /**
     * Builds one tab per top-level entry, labelled with its "val", and picks the starting tab.
     * Each tab click looks up its entry and initialises the filter again, and filter clicks create
     * the child fragment.
     */
    private void initTabHeader(final JSONArray firstJsonArray, final JSONArray secondJsonArray) {
        if (firstJsonArray == null || firstJsonArray.length() == 0) {
            return;
        }
        String[] tabNameStr = new String[firstJsonArray.length()];
        for (int i = 0; i < firstJsonArray.length(); i++) {
            tabNameStr[i] = firstJsonArray.optJSONObject(i).optString("val");
        }
        int firstIndex = 0;
        // Example: with "l" = [{cid:5},{cid:9}] and cid 9, firstIndex becomes 1; a cid that is not
        // found gives 0, the first tab.
        if (cid != 0) {
            firstIndex = getFirstIndexById(cid, firstJsonArray);
            cid = 0;
        }
        // A nonzero index argument overrides the position found from cid. Like cid, it is used once
        // and then cleared, so a category chosen later through setItemSelected wins.
        if (index != 0) {
            firstIndex = index;
            index = 0;
        }
        Common.println("firstIndex:" + firstIndex);
        // TabHeader branch, taken when getViews left the TabWidget hidden.
        if (tabHeader.getVisibility() == View.VISIBLE && tab.getVisibility() == View.GONE) {
            tabHeader.initTab(firstIndex, tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    final JSONObject firstJsonObject = getTabItemData(index, firstJsonArray);
                    Common.println("cid:" + cid + "initTab:" + index + ":jo:" + firstJsonObject);
                    if (firstJsonObject == null) {
                        return;
                    }
                    int secondIndex = 0;
                    // scid is applied only on the first tab click, so later clicks start the
                    // filter at entry 0. Its position is searched in the whole "sl" array, not
                    // only in the entries for this cid.
                    if (scid != 0) {
                        secondIndex = getSecondIndexById(scid, secondJsonArray);
                        scid = 0;
                    }
                    Common.println("secondIndex:" + secondIndex);
                    filter.initFilter(secondIndex, firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                        @Override
                        public void onItemClick(JSONObject secondJsonObject, boolean isSecondFilter) {
                            Common.println("initFilter:secondJsonObject:" + secondJsonObject + ":isSecondFilter:" + isSecondFilter);
                            // Example: tab {cid:5,type:2} with entry {scid:7,stype:3} gives
                            // creatFragment(3,5,7) for a second-level pick and
                            // creatFragment(2,5,7) otherwise; with no entry the second case gives
                            // creatFragment(2,5,0).
                            if (isSecondFilter) {
                                tabHeader.setLineVisible(View.GONE);
                                if (firstJsonObject == null || secondJsonObject == null) {
                                    return;
                                }
                                creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                            } else {
                                tabHeader.setLineVisible(View.VISIBLE);
                                if (firstJsonObject == null) {
                                    return;
                                }
                                if (secondJsonObject != null) {
                                    creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                } else {
                                    creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
                                }
                            }
                        }
                    });
                }
            });
        } else if (tab.getVisibility() == View.VISIBLE && tab.getVisibility() == View.VISIBLE) {
            // When Common.checkMall returns 27 and there is only one category, the TabWidget is
            // hidden but is still initialised with that single tab below.
            if(Common.checkMall(mActivity) == 27){
                if(tabNameStr.length == 1){
                    tab.setVisibility(View.GONE);
                }
            }
            // TabWidget branch; its tab and filter clicks are handled the same way as in the
            // TabHeader branch.
            tab.init(firstIndex, tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    final JSONObject firstJsonObject = getTabItemData(index, firstJsonArray);
                    Common.println("initTab:" + index + ":jo:" + firstJsonObject);
                    if (firstJsonObject == null) {
                        return;
                    }
                    int secondIndex = 0;
                    if (scid != 0) {
                        secondIndex = getSecondIndexById(scid, secondJsonArray);
                        scid = 0;
                    }
                    Common.println("secondIndex:" + secondIndex);
                    filter.initFilter(secondIndex, firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                        @Override
                        public void onItemClick(JSONObject secondJsonObject, boolean isSecondFilter) {
                            Common.println("initFilter:secondJsonObject:" + secondJsonObject + ":isSecondFilter:" + isSecondFilter);
                            if (isSecondFilter) {
                                tabHeader.setLineVisible(View.GONE);
                                if (firstJsonObject == null || secondJsonObject == null) {
                                    return;
                                }
                                creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                            } else {
                                tabHeader.setLineVisible(View.VISIBLE);
                                if (firstJsonObject == null) {
                                    return;
                                }
                                if (secondJsonObject != null) {
                                    creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                } else {
                                    creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Linear search for the first entry whose "cid" matches. Returns 0, the first tab, when no
     * entry matches or the array is null.
     */
    private int getFirstIndexById(int cid, JSONArray jsonArray) {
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
     * Same search over "scid", also falling back to 0.
     */
    private int getSecondIndexById(int scid, JSONArray jsonArray) {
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
     * Returns the entry at index, or null when index is negative or not below the length. The
     * array must be non-null, which initTabHeader ensures before any click can arrive.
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
     * Each call builds a fresh ActivitiesFragmentV5 and replaces whatever activity_fra holds, so
     * only the latest selection's fragment remains.
     */
    private void creatFragment(int type, int cid, int scid) {
        // Runs on every call, whichever filter branch asked for the fragment.
        tabHeader.setLineVisible(View.VISIBLE);
        Common.println("type:" + type + ":cid:" + cid + ":scid:" + scid + ":hrefName:" + hrefName);
        // Uses the activity passed to the constructor when there is one; otherwise it uses the
        // host activity's manager.
        FragmentManager fm = (mFragmentActivity != null ? mFragmentActivity : getActivity()).getSupportFragmentManager();
        ft = fm.beginTransaction();
        activitiesFragmentV5 = new ActivitiesFragmentV5();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cid", cid);
        bundle.putInt("scid", scid);
        bundle.putString("hrefName", hrefName);
        activitiesFragmentV5.setArguments(bundle);
        ft.replace(R.id.activity_fra, activitiesFragmentV5, "activities");
        // Lets the commit run from network and click callbacks after state has been saved without
        // throwing, but the replacement can then be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // In this class only the header's left image is given this listener, and only when
        // isShowBack is true.
        if (v.getId() == R.id.tab_header_left_img || v.getId() == R.id.new_back) {
            mActivity.finish();
        }
    }
}
