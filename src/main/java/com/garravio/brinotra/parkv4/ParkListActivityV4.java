/*
 * Shows a list of parking lots taken from a local cache that is read once in onCreate, and opens
 * the details screen for a tapped row. A pull-to-refresh starts two requests one after the other:
 * the indoor list request runs first and stores its raw result string, then its callback starts
 * the outdoor list request. When the outdoor result arrives, both raw strings are written to the
 * cache together and the refresh indicator is closed. The rows on screen come only from the cached
 * entity, so the list shows what was cached when the screen opened.
 */
package com.garravio.brinotra.parkv4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.parkv4.modle.ParkListOutdoorEntity;
import com.garravio.brinotra.parkv4.presenter.ParkListPresenter;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

/**
 * 车位列表页
 *
 */
public class ParkListActivityV4 extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Wrapper view that draws the pull gesture; it calls onRefresh on this activity.
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner list of the pull-to-refresh view; the adapter and the item click listener are attached
     * to it.
     */
    private ListView mListView;
    /**
     * Shows the no-data state when the cache holds nothing usable.
     */
    private LoadingView mLoadingView;
    private Header mHeader;

    private ParkListAdapterV4 adapter;
    /**
     * Cached indoor list read in onCreate, possibly null. The adapter is filled from its data list
     * and onItemClick indexes that same list, so row positions and list indices must stay in step.
     */
    private ParkListIndoorEntity mEntity;
    private ParkListPresenter mParkListPresenter;
    /**
     * Raw indoor result string, held until the outdoor request finishes so both can be saved in
     * one insert.
     */
    private String mallParkListInfo = "";
    /**
     * Raw outdoor result string, set just before the two strings are saved.
     */
    private String outParkListInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 查缓存数据，有的话取来展示
        ParkListDB mdb = new ParkListDB(this);
        // The cache is read before the layout is set, so mEntity is ready when initAdapter runs.
        mEntity = mdb.getParkInfo();
        setContentView(R.layout.park_list_v4);
        // getView must run before initAdapter, because initAdapter uses mLoadingView and
        // mListView, which are found here.
        getView();
        initAdapter();
    }

    /**
     * 找控件
     */
    private void getView() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(getResources().getString(R.string.park_list_title_v4));
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.seats_list);
        mPullToRefreshListView.setOnRefreshListener(this);
        // The item click listener goes on this inner list, not on the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Left header clicks reach onClick, which reacts only to the new_back id.
        mHeader.setLeftClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // A null entity or a null data list shows the no-data state and sets no adapter. A
        // non-null empty list still gets an adapter, with zero rows.
        if (mEntity == null || mEntity.getData() == null) {
            mLoadingView.setNoData();
        } else {
            adapter = new ParkListAdapterV4(this);
            adapter.addAll(mEntity.getData());
            mListView.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_back:
                // 返回键
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the tapped row straight from the cached list, using the click position as the
        // index.
        ParkListIndoorEntity.Data data = mEntity.getData().get(position);
        int pid = data.getID();
        Intent intent = new Intent(this, ParkDetailsActivityV4.class);
        // The details screen receives the park ID as an int extra under the key "pid".
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Starts the chain: indoor request, then outdoor request, then cache write.
        getMallParkList();
    }

    /**
     * 获取商场车位列表数据
     */
    private void getMallParkList() {
        // A new presenter is made on each refresh; getOutParkList reuses this field, so it must
        // run after this line.
        mParkListPresenter = new ParkListPresenter();
        // The indoor request gets the value from Common.getMid as its second argument.
        mParkListPresenter.getParkIndoorListData(new ResponseHandler<ParkListIndoorEntity>() {
                                                     @Override
                                                     public void onResponse(ParkListIndoorEntity response) {
                                                         // The parsed entity is only logged; the raw string
                                                         // in onResult is what gets stored.
                                                         Common.println("getMallParkList:onResponse:" + response);

                                                     }

                                                     @Override
                                                     public void onResult(String result) {
                                                         Common.println("getMallParkList:onResult:" + result);
                                                         mallParkListInfo = result;
                                                         // The outdoor request starts only after the indoor
                                                         // result is stored, so the two requests never
                                                         // overlap.
                                                         getOutParkList();
                                                     }
                                                 }
                , Common.getMid(this));
    }

    /**
     * 获取室外车位列表数据
     */
    private void getOutParkList() {
        // Depends on mParkListPresenter having been set by getMallParkList.
        mParkListPresenter.getParkOutdoorListData(new ResponseHandler<ParkListOutdoorEntity>() {
            @Override
            public void onResponse(ParkListOutdoorEntity response) {

            }

            @Override
            public void onResult(String result) {
                outParkListInfo = result;
                ParkListDB mdb = new ParkListDB(ParkListActivityV4.this);
                // Both raw strings are written in one call, the indoor one first.
                mdb.insertParkListInfo(mallParkListInfo,outParkListInfo);
                // The refresh indicator is closed only here, after both results are saved.
                mPullToRefreshListView.onRefreshComplete();

            }
        });
    }
}
