/*
 * Shows a paged, filterable list of merchants. newInstance stores the options in the arguments,
 * and onCreate reads them back. onFragmentCreate then builds the presenter and adapter, and asks
 * for the header config when needed. Refresh, load-more and changeFilter all send the same set of
 * filter fields to the presenter. addHeaderView comes from the view interface the presenter is
 * attached through. It inserts a header into the list and sets hasHeader, which shifts the item
 * positions that onItemClick reads.
 */
package com.garravio.brinotra.shop.v3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseListFragment;
import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.search.ShopListSearchActivityV2;
import com.garravio.brinotra.shop.v3.adapter.MerchantAdapter;
import com.garravio.brinotra.shop.v3.adapter.ViewPagerAdapter;
import com.garravio.brinotra.shop.v3.presenter.MerchantPresenter;
import com.garravio.brinotra.shop.v3.views.MerchantListView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.v2.CircleIndicator;
import com.garravio.brinotra.widget.v2.FlowLayout;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.TagAdapter;
import com.garravio.brinotra.widget.v2.TagFlowLayout;

import java.util.List;

public class MerchantListFragment extends BaseListFragment<MerchantEntity> implements AdapterView.OnItemClickListener, MerchantListView {
    private static final String INTENT_KEY_SHOP_NAME = "shopName";
    private static final String INTENT_KEY_SEACHTAG = "searchTag";
    private static final String INTENT_KEY_SHOW_HEADER = "showHeader";
    private static final String INTENT_KEY_SHOW_EMPTY_TIP = "isShowEmptyTip";
    private static final String INTENT_KEY_SHOW_LOAD_COMPLETE_TEXT="showLoadCompleteText";
    private MerchantPresenter presenter;
    private MerchantAdapter adapter;


    /**
     * The indoor fields are public and are passed unchanged to every refresh and load-more
     * request, so a caller can set them before a refresh.
     */
    public int isIndoor = 0;
    public double indoorX = 0;
    public double indoorY = 0;
    public String indoorcf = "";

    private int blockId = 0;//楼层id
    private String searchTag = "";//风格id

    private String floorTag = "";// 楼层
    private String categoryTag = "";// 品牌
    private String sequenceTag = "";// 人气  销量

    private String  shopName = "";
    private boolean hasHeader = false;
    private boolean showSearchHeader = false;

    private boolean isShowEmptyTip=false;

    private boolean showLoadCompleteText=false;
    /**
     * Keeps the options in the argument Bundle, so Android can restore them when it recreates the
     * fragment. onCreate is the only place that reads them.
     */
    public static MerchantListFragment newInstance(String searchTag, String shopName,boolean showHeader,boolean isShowEmptyTip,boolean showLoadCompleteText) {
        MerchantListFragment fragment = new MerchantListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_SHOP_NAME, shopName);
        bundle.putString(INTENT_KEY_SEACHTAG, searchTag);
        bundle.putBoolean(INTENT_KEY_SHOW_HEADER, showHeader);
        bundle.putBoolean(INTENT_KEY_SHOW_EMPTY_TIP, isShowEmptyTip);
        bundle.putBoolean(INTENT_KEY_SHOW_LOAD_COMPLETE_TEXT, showLoadCompleteText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This must run before onRefreshs, onLoadMore or getConfig, because each of them dereferences
     * presenter.
     */
    private void initializePresenter() {
        presenter = new MerchantPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. Without arguments, bundle is null
        // and the reads below throw.
        Bundle bundle = getArguments();
        shopName = bundle.getString(INTENT_KEY_SHOP_NAME);
        searchTag = bundle.getString(INTENT_KEY_SEACHTAG);
        showSearchHeader = bundle.getBoolean(INTENT_KEY_SHOW_HEADER);
        isShowEmptyTip= bundle.getBoolean(INTENT_KEY_SHOW_EMPTY_TIP);
        showLoadCompleteText=bundle.getBoolean(INTENT_KEY_SHOW_LOAD_COMPLETE_TEXT);
    }

    @Override
    protected void onFragmentCreate() {
        initializePresenter();
        setFirstPager(1);
        // The empty tip is shown before any data arrives, so the list starts out showing the tip
        // instead of a blank area.
        if(isShowEmptyTip) {
            setEmptyText("暂时没有数据");
            showEmptyTip();
        }
        setShowLoadCompleteText(showLoadCompleteText);
        adapter = new MerchantAdapter(getActivity());
        setAdapter(adapter);
        // Config is requested only when the search header is enabled. Otherwise addHeaderView is
        // not expected, and hasHeader stays false.
        if (showSearchHeader) {
            presenter.getConfig();
        }
        getListView().setOnItemClickListener(this);
    }

    @Override
    protected void onRefreshs() {
        // Goes back to the first page before asking for fresh data, so later load-more calls count
        // on from the first page with the current filters.
        currentPage = 1;
        presenter.refreshData(blockId, isIndoor, indoorX, indoorY, indoorcf, sequenceTag, floorTag, categoryTag, searchTag, shopName);

    }

    @Override
    protected void onLoadMore() {
        // Sends the base class's current page together with the same filters as onRefreshs, so
        // each appended page matches the filtered first page.
        presenter.loadMore(getCurrentPage(), blockId, isIndoor, indoorX, indoorY, indoorcf, sequenceTag, floorTag, categoryTag, searchTag, shopName);
    }

    /**
     * Both floorTag and categoryTag must be non-null because equals is called on them. Example:
     * changeFilter("-999", "0", "x") leaves categoryTag "", floorTag "", searchTag "" and
     * sequenceTag "x", then refreshes from page 1.
     */
    public void changeFilter(String floorTag, String categoryTag, String sequenceTag) {
        this.categoryTag = categoryTag;
        if (categoryTag.equals("0")) {
            this.categoryTag = "";
        }

        // "-999" clears both the floor filter and searchTag, so the list drops the style filter it
        // was created with.
        if (floorTag.equals("-999")) {
            this.floorTag = "";
            searchTag = "";
        } else {
            this.floorTag = floorTag;
        }
        this.sequenceTag = sequenceTag;
        onRefreshs();
    }

    /**
     * Opens the search screen with the given name. It does not filter this list.
     */
    public void getListByShopName(String name) {
        ShopListSearchActivityV2.luachByTags(getActivity(), name, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            MerchantEntity entity = null;
            // The list header, when present, takes position 0
            if (hasHeader) {
                entity = adapter.getItem(position - 1);
            } else {
                entity = adapter.getItem(position);
            }
            // If no entity comes back for the position, the tap does nothing.
            if (entity != null) {
                ShopDetailsActivity.luachShopActivity(getActivity(), entity.getId(), entity.getT());
            }
        }
    }

    /**
     * The tag row is shown only for a non-null, non-empty list. Each tag becomes an inflated text
     * view showing its name, and tapping one opens the search screen with that tag's name.
     */
    private void initTagViews(View headerView, final List<ShopListConfigDataApiEntity.Kl> tagItems) {
        View linearLayoutTags = headerView.findViewById(R.id.linearLayout_kl);
        if (tagItems != null && !tagItems.isEmpty()) {
            linearLayoutTags.setVisibility(View.VISIBLE);
            TagFlowLayout flowLayout = (TagFlowLayout) headerView.findViewById(R.id.flowLayout_tags);
            flowLayout.setAdapter(new TagAdapter<ShopListConfigDataApiEntity.Kl>(tagItems) {
                @Override
                @SuppressLint("InflateParams")
                public View getView(FlowLayout parent, int position, ShopListConfigDataApiEntity.Kl t) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    McTextView tv = (McTextView) inflater.inflate(R.layout.item_view_tag_item, null);
                    Common.println("t.getName() = " + t.getName());
                    tv.setText(t.getName());
                    return tv;

                }
            });
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    ShopListSearchActivityV2.luachByTags(getActivity(), tagItems.get(position).getName(), true);
                    return false;
                }
            });
        } else {
            linearLayoutTags.setVisibility(View.GONE);
        }
    }

    /**
     * The type row is shown only for a non-null, non-empty list. Its pages come from child
     * fragments, and the circle indicator is bound to the pager once the adapter is set.
     */
    private void initTypeViews(View headerView, List<ShopListConfigDataApiEntity.Tl> headerItems) {
        View linearLayoutTypes = headerView.findViewById(R.id.linearLayout_tl);

        if (headerItems != null && !headerItems.isEmpty()) {
            linearLayoutTypes.setVisibility(View.VISIBLE);
            ViewPager viewpager = (ViewPager) headerView.findViewById(R.id.viewpager);
            viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), headerItems));
            CircleIndicator indicator = (CircleIndicator) headerView.findViewById(R.id.indicator);
            indicator.setViewPager(viewpager);
        } else {
            linearLayoutTypes.setVisibility(View.GONE);
        }
    }

    @Override
    public void addHeaderView(List<ShopListConfigDataApiEntity.Tl> headerItems, List<ShopListConfigDataApiEntity.Kl> tagItems) {
        // One header holds both the type and tag sections, and each section hides itself when its
        // list is empty. hasHeader makes onItemClick subtract one from every position.
        hasHeader = true;
        ListView listView = getListView();
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View headerView = inflater.inflate(R.layout.view_header_shop_deatil, null);
            initTypeViews(headerView, headerItems);
            initTagViews(headerView, tagItems);
            listView.addHeaderView(headerView);
        }
    }
}
