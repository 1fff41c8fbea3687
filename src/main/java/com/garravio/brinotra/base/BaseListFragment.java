/*
 * Base pull-to-refresh list fragment that pages data into a QuickAdapter and switches a
 * LoadingLayout between loading, error, empty and content. onViewCreated sets pull-down refresh
 * mode, adds a hidden load-more footer and installs listeners that call the subclass's onRefreshs
 * or onLoadMore only while currentState is STATE_NORMAL, moving it to STATE_LOAD. The subclass
 * answers through showRefreshData or showMoreData, which set hasMore and the footer from the page
 * size, then post the adapter update that returns the state to STATE_NORMAL. setAdapter must have
 * been called before data arrives, since the posted updates use the adapter.
 */
package com.garravio.brinotra.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ListUtils;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.garravio.brinotra.widget.v2.LoadingLayout;

import java.util.List;

/**
 * 基础的下拉刷新界面
 *
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseFragment implements RefreshAndLoadMoreView<T> {

    private LoadingLayout mLoadingLayout;//加载View
    private PullToRefreshListView mPullToRefreshListView;//下拉刷新View
    private ProgressBar mProgressBar;//加载更多的progress
    private QuickAdapter<T> adapter;
    private ListView mListView;
    private TextView mTextView;//加载更多的提示
    private View footer;
    /**
     * Next page to request: starts at firstPager, becomes firstPager + 1 after a full refresh and
     * goes up by one with each appended page.
     */
    protected int currentPage;//当前页
    protected static final byte STATE_LOAD = 0;//正在加载
    protected static final byte STATE_NORMAL = 1;//没加载
    protected static final byte STATE_REFRESH = 2;//刷新
    /**
     * Blocks overlapping requests: refresh and load-more start only from STATE_NORMAL, and the
     * posted data updates put it back.
     */
    protected int currentState = STATE_NORMAL;// 当前加载状态
    protected static final int DEF_DELAY = 100;
    /**
     * Start time of the current request, read by updateData to decide whether to delay the list
     * update.
     */
    protected long currentTime = 0;
    /**
     * A page with fewer items than this ends paging. Example: with 10, a result of 7 items sets
     * hasMore false and shows the footer without its progress bar.
     */
    private int pagerSize = 10;

    protected abstract void onRefreshs();

    protected abstract void onLoadMore();

    /**
     * Set back to true on each pull refresh and cleared by any short page; load-more runs only
     * while it is true.
     */
    private boolean hasMore = true;//是否还有更多数据

    /**
     * Copied into currentPage in onViewCreated, so setFirstPager has to be called before that to
     * affect the first load.
     */
    private int firstPager = 1;//首页

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_to_refresh;
    }

    /**
     * Only usable after onViewCreated, because the list view is null before it.
     */
    public void setMode(int mode) {
        mPullToRefreshListView.setMode(mode);
    }

    private boolean autoInFirst = true;//进入界面的时候自动刷新一次?

    public boolean isAutoInFirst() {
        return autoInFirst;
    }

    public void setAutoInFirst(boolean autoInFirst) {
        this.autoInFirst = autoInFirst;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentPage = this.firstPager;//首页的当前数据
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        mLoadingLayout.showContent();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        mPullToRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        // Inflated without a parent and added as a list footer; it stays hidden until a load-more
        // starts or a short page arrives.
        footer = LayoutInflater.from(this.getActivity()).inflate(R.layout.listview_footer_v2, null);
        footer.setVisibility(View.GONE);
        mTextView = (TextView) footer.findViewById(R.id.textView_msg);
        mProgressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        mListView.addFooterView(footer);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is ignored, so no second request starts.
                if (currentState != STATE_NORMAL) {
                    return;
                }
                Common.println("加载.....onRefresh");
                // A refresh restarts paging, so more data is assumed until a short page comes
                // back.
                hasMore = true;
                footer.setVisibility(View.GONE);
                currentState = STATE_LOAD;
                currentTime = System.currentTimeMillis();
                onRefreshs();
            }
        });
        //上拉加载更多
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Common.println("加载到底部currentpager:" + currentPage + "hasMore" + hasMore);
                if (hasMore && currentState == STATE_NORMAL) {
                    Common.println("加载hasMore:" + hasMore);
                    mTextView.setText(R.string.my_movie_order_list_activity_data_loading);
                    footer.setVisibility(View.VISIBLE);
                    currentState = STATE_LOAD;
                    currentTime = System.currentTimeMillis();
                    onLoadMore();
                }
            }
        });
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showContent();
                // Retry repeats the first-page request while currentPage is still firstPager,
                // otherwise a load-more; unlike the listeners it neither checks nor changes
                // currentState.
                if (currentPage == firstPager) {
                    onRefreshs();
                } else {
                    onLoadMore();
                }
            }
        });
        // Subclass hook run once all views and listeners exist, so setAdapter can be called from
        // it.
        onFragmentCreate();
    }

    public QuickAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(QuickAdapter<T> adapter) {
        this.adapter = adapter;
        mListView.setAdapter(adapter);
    }

    protected abstract void onFragmentCreate();

    /**
     * Example: data arriving 30 ms after the request is posted with a 100 ms delay, data arriving
     * after 250 ms with none.
     */
    private synchronized void updateData(Runnable runnable) {
        int delay = 0;
        if (System.currentTimeMillis() - currentTime < DEF_DELAY) {
            delay = DEF_DELAY;
        }
        // postDelayed comes from BaseFragment; the runnable holds every adapter change so they run
        // together.
        this.postDelayed(runnable, delay);
    }

    @Override
    public void showError() {
        mLoadingLayout.showError();
    }

    @Override
    public void showLoading() {
        mLoadingLayout.showLoading();
    }

    public void showEmpty() {
        mLoadingLayout.showEmpty();
    }

    public void setEmptyText(String text) {
        mLoadingLayout.setEmptyText(text);
    }

    @Override
    public void showMoreData(final List<T> dataList) {
        // An empty page shows the empty view only after showEmptyTip; then the state returns to
        // STATE_NORMAL and the refresh completes.
        if (ListUtils.isEmpty(dataList) && isShowEmptyTip) {
            mLoadingLayout.showEmpty();
            currentState = STATE_NORMAL;
            mPullToRefreshListView.onRefreshComplete();
        } else {
            mLoadingLayout.showContent();
            // Without showEmptyTip an empty list lands here: size 0 is below pagerSize, so hasMore
            // becomes false and nothing is appended. dataList must not be null on this path, since
            // its size is read.
            if (dataList.size() < pagerSize) {
                footer.setVisibility(View.VISIBLE);
                hasMore = false;
                Common.println("加载 完毕hasMore:" + hasMore);
                mProgressBar.setVisibility(View.GONE);
                updateTipTextView();
            } else {
                footer.setVisibility(View.GONE);
            }
            updateData(new Runnable() {
                @Override
                public void run() {
                    // currentPage moves on only when the posted update runs; the STATE_LOAD guard
                    // keeps a new load-more from requesting the same page before then.
                    currentPage++;
                    adapter.addAll(dataList);
                    currentState = STATE_NORMAL;
                    mPullToRefreshListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Once set by showEmptyTip it stays true; nothing here clears it.
     */
    private boolean isShowEmptyTip = false;

    public void showEmptyTip() {
        this.isShowEmptyTip = true;
    }

    private boolean showLoadCompleteText = false;

    public boolean isShowLoadCompleteText() {
        return showLoadCompleteText;
    }

    public void setShowLoadCompleteText(boolean showLoadCompleteText) {
        this.showLoadCompleteText = showLoadCompleteText;
    }

    /**
     * Shown in the footer once paging ends; an empty text leaves only a blank footer.
     */
    private void updateTipTextView() {
        if (showLoadCompleteText) {
            mTextView.setText("已经全部加载完毕");
        } else {
            mTextView.setText("");
        }
    }

    @Override
    public void showRefreshData(final List<T> dataList) {
        mLoadingLayout.showContent();
        // No empty check here: an empty or short list shows content with the footer, and
        // currentPage keeps its value since hasMore is now false.
        if (dataList.size() < pagerSize) {
            footer.setVisibility(View.VISIBLE);
            hasMore = false;
            mProgressBar.setVisibility(View.GONE);
            updateTipTextView();
        } else {
            hasMore = true;
            // A full first page means the next request is the page after firstPager.
            currentPage = firstPager + 1;
            Common.println("参数base CurrentPage:" + currentPage);
            footer.setVisibility(View.GONE);
        }
        updateData(new Runnable() {

            @Override
            public void run() {
                // Clearing before addAll makes a refresh replace the list instead of appending to
                // it.
                adapter.clear();
                adapter.addAll(dataList);
                currentState = STATE_NORMAL;
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    public int getPagerSize() {
        return pagerSize;
    }

    /**
     * Should equal the page size the subclass requests, or a full last page looks short and ends
     * paging early.
     */
    public void setPagerSize(int pagerSize) {
        this.pagerSize = pagerSize;
    }

    public int getFirstPager() {
        return firstPager;
    }

    public void setFirstPager(int firstPager) {
        this.firstPager = firstPager;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Lets a subclass move paging directly; the retry listener and load-more both read this value.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ListView getListView() {
        return mListView;
    }

}
