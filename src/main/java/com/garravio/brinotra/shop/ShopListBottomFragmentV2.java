/*
 * Shows a filterable, pull-to-refresh shop list under a search bar and reloads it whenever a
 * filter or search changes. onActivityCreated reads the mall config, fills in missing listeners
 * from the host, finds the views, builds a ShopListBottomFilter, creates the list and adapter,
 * then loads. That order matters because getShopList reads the filter's text tags and fills the
 * list and adapter made just before it. Each load builds a request map from the indoor fields,
 * bid, search tag and filter tags, then replaces the list view with a new
 * PullToRefreshPinnedSection. A shared loadList flag blocks a second load until the first reports
 * data or its end.
 */
package com.garravio.brinotra.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.util.BuileGestureExt;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.WsgclfUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed for the argument constructor; when Android recreates
 * the fragment it uses the no-argument constructor, so the constructor's values are then missing.
 */
@SuppressLint("ValidFragment")
public class ShopListBottomFragmentV2 extends Fragment implements View.OnClickListener {

    private View view;
    private String floorId = "";
    private String floorName = "";
    private IfloorChange floorChange;
    /**
     * Sent as the "im" parameter on every load; public so the host can set it before calling
     * getShopList.
     */
    public int isIndoor = 0;
    /**
     * Sent as "cf" only when non-empty, whether or not isIndoorLocation is set.
     */
    public String indoorcf = "";
    public boolean isRefresh = false;
    /**
     * "-1" means no tag: getShopList adds "tag" only for any other value, and searchShopList
     * replaces it for later reloads.
     */
    private String searchTag = "-1";
    /**
     * When this is 0 and WsgclfUtil.isWsgclfByMid is true, the "bid" parameter comes from
     * WslfData.getFlag instead of this field.
     */
    private int bid = 0;

    private LinearLayout floorLin, categoryLin, sequenceLin;

    private ImageView faverCancel;
    private ImageView indoorCancel;
    private RelativeLayout faverRel, indoorRel;
    private TextView faverInfo, indoorFloor;

    /**
     * Taken from "fc" in each load response and shown in the faver badge.
     */
    private int faverCount = 0;
    /**
     * Turns false once the user closes the badge and is never set back, so later loads keep the
     * badge hidden.
     */
    private boolean showFaverCount = true;

    private boolean isShowBerserkActivities = false;
    private LinearLayout lin;
    /**
     * Rows shown by the adapter; each load clears it and item clicks index into it by position.
     */
    private ArrayList<JSONObject> list;
    private ShopListAdapter mAdapter;
    private LinearLayout searchCon;
    private String category = "";
    private String categoryname = "";
    private IListViewScroll listViewScroll;
    private ShopListBottomFilter shopFilter;
    private FragmentActivity fragmentActivity;
    /**
     * Sent as "x" and "y" only while isIndoorLocation is true.
     */
    public double indoorX, indoorY;
    public boolean isIndoorLocation = false;
    private Activity mActivity;

    public ShopListBottomFragmentV2() {
    }

    /**
     * These listener and activity fields are set by this constructor. After the no-argument
     * constructor they are taken from the parent fragment or activity where it provides them.
     */
    @SuppressLint("ValidFragment")
    public ShopListBottomFragmentV2(String floorId, String floorName,
            String searchTag, FragmentActivity fragmentActivity,
            IfloorChange Listener, IListViewScroll listViewScroll) {
        this.listViewScroll = listViewScroll;
        this.fragmentActivity = fragmentActivity;
        this.floorChange = Listener;
        this.searchTag = searchTag;
        // An empty id or name leaves both at "", so floor id and name are only set as a pair.
        if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
            this.floorId = floorId;
            this.floorName = floorName;
        }
        Common.println("ShopListBottomFragment:" + floorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept as the Context for later methods and the load callbacks.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.shop_list_bottom_v2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before setAdapter so the adapter is built with this flag.
        this.isShowBerserkActivities = new MallConfigDB(mActivity).getMallConfig().getIsShowBerserkActivities();

        if (fragmentActivity == null) {
            fragmentActivity = getActivity();
        }
        // The parent fragment wins over the activity; a host that implements neither interface
        // leaves the listener null.
        Object host = getParentFragment() != null ? getParentFragment() : mActivity;
        if (floorChange == null && host instanceof IfloorChange) {
            floorChange = (IfloorChange) host;
        }
        if (listViewScroll == null && host instanceof IListViewScroll) {
            listViewScroll = (IListViewScroll) host;
        }

        // getViews must run first: getShopList reads shopFilter's tags, and setOnClickListener
        // uses the views found there.
        getViews();
        setAdapter();
        getShopList();
        setOnClickListener();
    }

    /**
     * For example, fc 3 with the badge not dismissed shows "3"; fc 0, or a dismissed badge, hides
     * it.
     */
    private void setFaverCount() {
        if (faverCount > 0 && showFaverCount) {
            faverRel.setVisibility(View.VISIBLE);
            faverInfo.setText("" + faverCount);
        } else {
            faverRel.setVisibility(View.GONE);
        }
    }

    private void getViews() {
        indoorRel = (RelativeLayout) view.findViewById(R.id.indoor_rel);
        indoorFloor = (TextView) view.findViewById(R.id.indoor_floor);
        indoorCancel = (ImageView) view.findViewById(R.id.indoor_cancel);

        faverRel = (RelativeLayout) view.findViewById(R.id.faver_rel);
        faverInfo = (TextView) view.findViewById(R.id.faver_info);
        faverCancel = (ImageView) view.findViewById(R.id.faver_cancel);

        floorLin = (LinearLayout) view.findViewById(R.id.floor_lin);
        categoryLin = (LinearLayout) view.findViewById(R.id.category_lin);
        sequenceLin = (LinearLayout) view.findViewById(R.id.sequence_lin);

        searchCon = (LinearLayout) view.findViewById(R.id.shoplist_searchCon);
        lin = (LinearLayout) view.findViewById(R.id.lin);

        // Built before the category tag is read so setFilterView and the text tags below act on
        // this filter.
        shopFilter = new ShopListBottomFilter(mActivity, view, floorChange,
                fragmentActivity, this, floorId, floorName);
        // Arguments override the empty defaults and can be absent, in which case category stays
        // "".
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("category", category);
            categoryname = args.getString("categoryname", categoryname);
        }
        shopFilter.setFilterView(category);
        // Only for this mall value is the category text and tag preset from the arguments, so the
        // first load then sends that category as "c".
        if (Common.checkMall(mActivity) == 167) {
            shopFilter.categoryText.setText(categoryname);
            shopFilter.categoryText.setTag(category);
        }

        Common.println(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"
                + category + categoryname);
    }

    private void setAdapter() {
        list = new ArrayList<JSONObject>();
        mAdapter = new ShopListAdapter(mActivity, list, isShowBerserkActivities);
    }

    private void setOnClickListener() {
        floorLin.setOnClickListener(this);
        categoryLin.setOnClickListener(this);
        sequenceLin.setOnClickListener(this);
        indoorCancel.setOnClickListener(this);
        faverCancel.setOnClickListener(this);
        indoorRel.setOnClickListener(this);

        faverRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the filter bar clicks are forwarded to shopFilter.
        if (v.getId() == R.id.floor_lin) {
            shopFilter.floorClick();
        } else if (v.getId() == R.id.category_lin) {
            shopFilter.categoryClick();
        } else if (v.getId() == R.id.sequence_lin) {
            shopFilter.sequenceClick();
        } else if (v.getId() == R.id.indoor_cancel) {
            indoorRel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.faver_cancel) {
            faverRel.setVisibility(View.GONE);
            showFaverCount = false;
        } else if (v.getId() == R.id.indoor_rel) {
            // Without a network connection the indoor tap does nothing.
            if (Common.isConnect(mActivity)) {
                shopFilter.indoorClick(indoorRel);
            }
        } else if (v.getId() == R.id.star_all) {// 全部
            searchShopList(searchTag);
        } else if (v.getId() == R.id.faver_rel) {// 关注的店
            Intent intent = new Intent(mActivity, MyFollowActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * True when any of the floor, category or sequence panels is visible.
     */
    public boolean checkPopLayer() {
        boolean isShowing = false;
        boolean floorBool = shopFilter.getFloorFilterVisibility();
        boolean categoryBool = shopFilter.getCategoryFilterVisibility();
        boolean sequenceBool = shopFilter.getSequenceFilterVisibility();
        if (floorBool || categoryBool || sequenceBool) {
            isShowing = true;
        }
        return isShowing;
    }

    public void chosePopLayer() {
        // Passing "other" to setItemVisible is the same call searchShopList uses to close the
        // filter panels.
        shopFilter.setItemVisible("other");
    }

    /**
     * Sets the floor tag first so the reload sends it as "f", keeping the current search tag.
     */
    public void searchShopListByFloorId(String FloorId, String FloorName) {
        shopFilter.setFloorTextTag(FloorId, FloorName);
        searchShopList(searchTag);
    }

    /** 店铺搜索 */
    public void searchShopList(String searchTag) {
        this.searchTag = searchTag;
        // Panels close before the reload; if a load is already running, only the stored tag
        // changes.
        shopFilter.setItemVisible("other");
        this.getShopList();
    }

    public void setIndoorFloor(String name) {
        indoorRel.setVisibility(View.VISIBLE);
        indoorFloor.setText(name);
    }

    /**
     * True from the start of a load until onDataLoaded or onEndListener clears it.
     */
    boolean loadList = false;

    /** 加载店铺列表 */
    public void getShopList() {
        // A call made while a load is in flight is ignored, not queued.
        if (!loadList) {
            loadList = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("gf", "1");
            map.put("isn", "1");
            map.put("im", isIndoor + "");
            map.put("n", "");
            // Example: bid 0 with isWsgclfByMid true sends the flag; bid 5 sends "5" whatever that
            // check returns.
            if (WsgclfUtil.isWsgclfByMid(mActivity) && getBid() == 0) {
                map.put("bid", WslfData.getFlag(mActivity));
            }
            else {
                map.put("bid", getBid() + "");
            }

            if(isIndoorLocation){
                map.put("x", indoorX + "");
                map.put("y", indoorY + "");
            }
                if (!TextUtils.isEmpty(indoorcf)) {
                    map.put("cf", indoorcf);
                }

            // Each filter tag is sent only when set; floor tag "-99" is treated as no floor.
            if (shopFilter.sequenceText.getTag() != null) {
                map.put("o", shopFilter.sequenceText.getTag().toString());
            }
            if (shopFilter.floorText.getTag() != null
                    && !shopFilter.floorText.getTag().toString().equals("-99")) {
                map.put("f", shopFilter.floorText.getTag().toString());
            }
            if (shopFilter.categoryText.getTag() != null) {
                map.put("c", shopFilter.categoryText.getTag().toString());
            }
            if (!searchTag.equals("-1")) {
                map.put("tag", searchTag);
            }

            // Every direction goes to the host; direction 0 hides the search bar, 1 shows it, and
            // any other value leaves it as is.
            GestureDetector gestureDetector = new BuileGestureExt(mActivity,
                    new BuileGestureExt.OnGestureResult() {

                        @Override
                        public void onGestureResult(int direction) {
                            listViewScroll.onListViewScroll(direction);
                            if (direction == 0) {
                                searchCon.setVisibility(View.GONE);
                            } else if (1 == direction) {
                                searchCon.setVisibility(View.VISIBLE);
                            }
                        }
                    }).Buile();

            // Each load throws away the previous PullToRefreshPinnedSection view and empties the shared list
            // before a new view is built and added to lin.
            lin.removeAllViews();
            list.clear();
            PullToRefreshPinnedSection ptr = new PullToRefreshPinnedSection(mActivity);

            // Reaching the top always shows the search bar again; touch events reach the gesture
            // detector only away from the top.
            ptr.setScrollListener(new PullToRefreshPinnedSection.IScrollListener() {

                @Override
                public void onTopListener() {
                    listViewScroll.onTopListener();
                    if (searchCon.getVisibility() == View.GONE) {
                        searchCon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEventListener(MotionEvent event, boolean isTop) {
                    if (!isTop) {
                        gestureDetector.onTouchEvent(event);
                    }
                }
            });

            View v = ptr.getView(Constant.SEARCH_SHOPLIST, map, list,
                    mAdapter,
                    new PullToRefreshPinnedSection.IPullToRefreshListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            // If the row has no "id" or "sst", the defaults 0 and false are kept
                            // and the detail screen still opens with shop id 0.
                            int shopID = 0;
                            boolean isMovice = false;
                            try {
                                JSONObject jobj = list.get(arg2);
                                Common.println("jobj:" + jobj);
                                shopID = jobj.getInt("id");
                                if (jobj.getInt("sst") == 3) {
                                    isMovice = true;
                                } else {
                                    isMovice = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(mActivity,
                                    ShopDetailsActivity.class);
                            intent.putExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, shopID);
                            // Movie shops (sst 3) open in a web view only under the verson4 movie
                            // type. Otherwise the intent set up for ShopDetailsActivity is kept.
                            if (ReleaseConfig.getMovieType(mActivity) == ReleaseConfig.MovieEnum.verson4
                                    && isMovice) {
                                intent = new Intent(mActivity,
                                        NewWebViewActivity.class);
                                intent.putExtra("preActivity",
                                        mActivity.getLocalClassName());
                                intent.putExtra("url",
                                        Constant.MOVIE_SHOP_DETAIL_URL_V4
                                                + "?shopID=" + shopID);
                            }

                            // Both targets are started with the same SHOP_DETAILS request code.
                            startActivityForResult(intent, ShopDetailsActivity.SHOP_DETAILS);
                        }

                        @Override
                        public void onDataLoaded(JSONObject jsonObject,
                                ArrayList<JSONObject> mArrayList) {
                            // 商铺列表加载完毕
                            list = mArrayList;
                            // optInt gives 0 when "fc" is missing, which hides the badge.
                            faverCount = jsonObject.optInt("fc");
                            setFaverCount();
                            // Clearing the flag here and in onEndListener lets the next
                            // getShopList run.
                            loadList = false;
                        }
                    }, new PullToRefreshPinnedSection.OnEndListener() {

                        @Override
                        public void onEndListener() {
                            loadList = false;
                        }
                    });

            // Only the newest view stays in lin because removeAllViews ran before it was built.
            lin.addView(v);
        }
    }

    public int getBid() {
        return bid;
    }

    /**
     * Takes effect on the next getShopList; 0 selects the WslfData flag path when that check
     * passes.
     */
    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Handed to ShopListBottomFilter; this fragment never calls it itself.
     */
    public interface IfloorChange {
        public void onFloorChange(String floorId, String floorName);
    }

    /**
     * onListViewScroll gets each gesture direction, and onTopListener fires when the list reaches
     * its top.
     */
    public interface IListViewScroll {
        public void onListViewScroll(int direction);

        public void onTopListener();
    }

    /**
     * Read only when a load builds its map, so it affects the next getShopList.
     */
    public void setIndoorLocation(boolean isIndoorLocation) {
        this.isIndoorLocation = isIndoorLocation;
    }

}
