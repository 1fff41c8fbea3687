/*
 * Shows a promotions screen whose category tabs come from the server. onActivityCreated reads
 * optional cid, scid and index arguments, binds the header, tab bar, filter and loading views, and
 * then posts a request for the tab list. The reply's "l" array fills the first-level tabs and "sl"
 * fills the second-level filter. Picking a tab sets up the filter, and picking a filter entry
 * swaps a PreferentialFragmentV5 built from type, cid and scid into the promotion_fra container.
 * cid, scid and index are fields that are cleared after their first use, so they only set the
 * starting selection, and setItemSelected rebuilds the tabs from the stored arrays to preselect
 * another category.
 */
package com.garravio.brinotra.preferential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

/**
 * The annotation allows the non-default constructors. When Android recreates the fragment it uses
 * the empty constructor, so isShowBack goes back to true and mFragmentActivity to null;
 * creatFragment falls back to getActivity() for that case.
 */
@SuppressLint("ValidFragment")
public class PreferentialMainFragmentV5 extends Fragment implements OnClickListener{
    /**
     * Root view from onCreateView; getViews looks up every widget in it, so getViews can only run
     * after onCreateView.
     */
    private View view;
    private FragmentTransaction ft;
    private PreferentialFragmentV5 preferentialFragmentV5;
    /**
     * When false the header's back image is hidden and is not wired to onClick.
     */
    private boolean isShowBack = true;
    private FragmentActivity mFragmentActivity;
    private Activity mActivity;

    public PreferentialMainFragmentV5(){}
    public PreferentialMainFragmentV5(FragmentActivity fa){
        mFragmentActivity = fa;
    }

    public PreferentialMainFragmentV5(boolean isShowBack,FragmentActivity fa){
        this.isShowBack = isShowBack;
        mFragmentActivity = fa;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.promotion_main_v5, null);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        Bundle mBundle = new Bundle();
        mBundle = getArguments();
        // Without arguments the fields keep their current values, which may already have been set
        // through setItemSelected.
        if(mBundle != null){
            cid = mBundle.getInt("cid", 0);
            scid = mBundle.getInt("scid", 0);
            index = mBundle.getInt("index", 0);
        }
        Common.println("==================cid:"+cid+":scid:"+scid+":index:" + index);
        // getViews must run before getData, because the request shows the loading view and the
        // reply fills the tab widgets.
        getViews();
        getData();
    }
    private LinearLayout filterLin;
    private TabHeader tabHeader;
    private TabWidget tab;
    private PromotionFilterV2 filter;
    private LoadingView mLoadingView;
    /**
     * Chooses which widget will carry the first-level tabs. For mall code 27, tabHeader shows the
     * fixed title and tab keeps its layout visibility until the reply makes it visible. Otherwise
     * tab is hidden, which sends initTabHeader to tabHeader's own tabs.
     */
    private void getViews(){
        filterLin = (LinearLayout) view.findViewById(R.id.filter_lin);
        tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
        tabHeader.setLineVisible(View.GONE);
        tab = (TabWidget) view.findViewById(R.id.tab);
        filter = (PromotionFilterV2) view.findViewById(R.id.filter);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // A failed load can be retried by tapping the loading view; each tap sends a new request.
        mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getData();
            }
        });
        // The filter stays hidden until initTabHeader sees a non-empty "sl" array.
        filter.setVisibility(View.GONE);
        if(Common.checkMall(mActivity) == 27){
            tabHeader.setVisibility(View.VISIBLE);
            tabHeader.initText(getResources().getString(R.string.preferential_main_fragment_tab_header_text));
        }else{
            tab.setVisibility(View.GONE);
            tabHeader.setVisibility(View.VISIBLE);
        }
        if(!isShowBack){ tabHeader.setLeftImageVisibility(View.INVISIBLE);
        }else{
            tabHeader.setLeftImageClickListener(this);
        }
    }
    
    private JSONArray firstJsonArray;
    private JSONArray secondJsonArray;
    /**
     * Posts t=2 to the category tab list endpoint. Every call starts a fresh request, and each
     * reply overwrites both stored arrays.
     */
    private void getData(){
        mLoadingView.setShowLoading(true);
        Map<String ,String> map = new HashMap<String,String>();
        map.put("t", "2");
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_CATEGORY_TAB_LIST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the fragment has left its activity is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        Common.println("response == " + response);
                        JSONObject jo;
                        try {
                            jo = new JSONObject(response);
                            // optJSONArray yields null for a missing or non-array key, so either
                            // array may be null here.
                            firstJsonArray = jo.optJSONArray("l");
                            secondJsonArray = jo.optJSONArray("sl");
                            // With an empty or missing "l", no tabs are built and a default list
                            // (type 1, cid 0, scid 0) is shown under the fixed title.
                            if (firstJsonArray != null && firstJsonArray.length() > 0) {
                                // For mall code 27 the tab bar is revealed here, which makes
                                // initTabHeader take its second branch.
                                if(Common.checkMall(mActivity) == 27){
                                    tab.setVisibility(View.VISIBLE);
                                }
                                initTabHeader(firstJsonArray,secondJsonArray);
                            } else {
                                tabHeader.initText(getResources().getString(R.string.preferential_main_fragment_tab_header_text));
                                creatFragment(1, 0, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Only the loading state is turned off here; a retry goes through the
                        // fail-click listener set in getViews.
                        mLoadingView.setShowLoading(false);
                    }
                });
    }
    private int cid = 0;
    private int scid = 0;
    /**
     * Preselects a category by id. If the tab data has not arrived yet, initTabHeader returns at
     * once and the ids stay stored, so the reply to getData applies them instead.
     */
    public void setItemSelected(int cid,int scid){
        this.cid = cid;
        this.scid = scid;
        initTabHeader(firstJsonArray, secondJsonArray);
    }
    private int index  = 0;
    /**
     * Builds the first-level tab names from each "l" entry's "val" and picks the start tab.
     * Example: with l = [{cid:5},{cid:9}] and index 0, cid 9 starts on tab 1, and cid 7, which is
     * not found, starts on tab 0; index 2 starts on tab 2 whatever cid was.
     */
    private void initTabHeader(final JSONArray firstJsonArray,final JSONArray secondJsonArray){
        if (firstJsonArray == null || firstJsonArray.length() == 0) {
            return;
        }
        // A response with "l" but no "sl" leaves the second-level filter hidden.
        if(secondJsonArray != null && secondJsonArray.length()>0){
            filter.setVisibility(View.VISIBLE);
        }
        String tabNameStr[] = new String[firstJsonArray.length()];
        for (int i = 0; i < firstJsonArray.length(); i++) {
            tabNameStr[i] = firstJsonArray.optJSONObject(i).optString("val");
        }
        int firstIndex = 0;
        if(cid!=0){
            firstIndex = getFirstIndexById(cid,firstJsonArray);
            cid = 0;
        }
        // A non-zero "index" argument overrides the position found from cid. Like cid, it is used
        // once and then cleared, so a category chosen later through setItemSelected wins.
        if(index != 0){
            firstIndex = index;
            index = 0;
        }
        // The widget that gets the tabs depends only on current visibilities: tabHeader's own tabs
        // when the tab bar is hidden, otherwise the tab bar.
        if(tabHeader.getVisibility() == View.VISIBLE && tab.getVisibility() == View.GONE){
            // On each tab pick, the matching "l" entry is fetched. A stored scid picks the
            // starting filter entry once, and the filter is rebuilt for that entry's cid with the
            // whole "sl" array.
            tabHeader.initTab(firstIndex,tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    firstFilterIndex = index;
                    final JSONObject firstJsonObject = getTabItemData(firstFilterIndex,firstJsonArray);
                    Common.println("initTab:"+index+":jo:"+firstJsonObject);
                    if(firstJsonObject != null){
                        int secondIndex = 0;
                        if(scid!=0){
                            secondIndex = getSecondIndexById(scid,secondJsonArray);
                            scid = 0;
                        }
                        filter.initFilter(secondIndex,firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                            @Override
                            public void onItemClick(JSONObject secondJsonObject,boolean isSecondFilter) {
                                Common.println("initFilter:secondJsonObject:"+secondJsonObject+":isSecondFilter:"+isSecondFilter);
                                // A second-level pick opens the list using the filter entry's
                                // stype. Any other pick uses the tab's type, with scid 0 when no
                                // filter entry is given. Both paths pass the tab's cid.
                                if(isSecondFilter){
                                    tabHeader.setLineVisible(View.GONE);
                                    if(firstJsonObject!=null&&secondJsonObject!=null){
                                        creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                    }
                                }else{
                                    tabHeader.setLineVisible(View.VISIBLE);
                                    if(firstJsonObject!=null){
                                        if(secondJsonObject!=null){
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                        }else{
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
                                        }
                                    }
                                }
                            }
                        });
                    }        
                }
            });
        }else if(tab.getVisibility() == View.VISIBLE && tab.getVisibility() == View.VISIBLE){
            // For mall code 27 a single tab is not shown, but the bar is still initialised, so its
            // click listener still sets up the filter. A later setItemSelected then finds the bar
            // hidden and builds the tabs in tabHeader instead.
            if(Common.checkMall(mActivity) == 27 && tabNameStr.length == 1){
                tab.setVisibility(View.GONE);
            }
            // Follows the same flow as the tabHeader branch above, except that firstFilterIndex is
            // not updated.
            tab.init(firstIndex,tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    final JSONObject firstJsonObject = getTabItemData(index,firstJsonArray);
                    Common.println("initTab:"+index+":jo:"+firstJsonObject);
                    if(firstJsonObject != null){
                        int secondIndex = 0;
                        if(scid!=0){
                            secondIndex = getSecondIndexById(scid,secondJsonArray);
                            scid = 0;
                        }
                        Common.println("secondIndex:"+secondIndex);
                        filter.initFilter(secondIndex,firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                            @Override
                            public void onItemClick(JSONObject secondJsonObject,boolean isSecondFilter) {
                                Common.println("initFilter:secondJsonObject:"+secondJsonObject+":isSecondFilter:"+isSecondFilter);
                                if(isSecondFilter){
                                    tabHeader.setLineVisible(View.GONE);
                                    if(firstJsonObject!=null&&secondJsonObject!=null){
                                        creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                    }
                                }else{
                                    tabHeader.setLineVisible(View.VISIBLE);
                                    if(firstJsonObject!=null){
                                        if(secondJsonObject!=null){
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                        }else{
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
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
    private int firstFilterIndex = 0;
    /**
     * Linear search for the first "l" entry whose cid matches. It returns 0, the first tab, when
     * nothing matches or the array is null, so an unknown id falls back to the first tab.
     */
    private int getFirstIndexById(int cid,JSONArray jsonArray){
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                if(jsonArray.optJSONObject(i).optInt("cid") == cid){
                    return i;
                }
            }
        }
        return 0;
    }
    
    /**
     * Same search over "sl" by scid, with the same fallback to entry 0.
     */
    private int getSecondIndexById(int scid,JSONArray jsonArray){
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                if(jsonArray.optJSONObject(i).optInt("scid") == scid){
                    return i;
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns the entry at index, or null when index is negative or past the end. For example,
     * index 3 in a 2-entry array gives null, which makes the tab click do nothing.
     */
    private JSONObject getTabItemData(int index,JSONArray jsonArray){
        JSONObject jo = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            jo = jsonArray.optJSONObject(i);
            if(i == index){
                return jo;
            }
        }
        return null;
    }
    
    /**
     * Replaces whatever is in promotion_fra with a new PreferentialFragmentV5 that carries type,
     * cid and scid as arguments. The transaction goes through the activity's fragment manager
     * rather than a child manager, so promotion_fra is resolved in the activity's view hierarchy.
     */
    private void creatFragment(int type,int cid,int scid){
        tabHeader.setLineVisible(View.VISIBLE);
        Common.println("type:"+type+":cid:"+cid+":scid:"+scid);
        // Uses the activity given to the constructor, or getActivity() when the fragment was
        // recreated through the empty constructor.
        FragmentActivity fa = mFragmentActivity != null ? mFragmentActivity : getActivity();
        FragmentManager fm = fa.getSupportFragmentManager();
        ft = fm.beginTransaction();
            preferentialFragmentV5 = new PreferentialFragmentV5();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cid", cid);
        bundle.putInt("scid", scid);
        preferentialFragmentV5.setArguments(bundle);

        ft.replace(R.id.promotion_fra, preferentialFragmentV5, "preferential");

        // commitAllowingStateLoss lets the swap run even when a network callback arrives after the
        // activity has saved its state; in that case the swap may not survive a restore.
        ft.commitAllowingStateLoss();
    }
    /**
     * Both the header's left image and a view with id new_back close the host activity; other ids
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_header_left_img:
                mActivity.finish();
                break;
            case R.id.new_back:
                mActivity.finish();
                break;
        }
    }

}
