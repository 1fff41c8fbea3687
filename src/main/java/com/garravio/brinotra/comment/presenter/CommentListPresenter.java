/*
 * Loads a paged comment list for one id and hands successful pages to the attached view.
 * refreshData asks for page 0 and routes results to showRefreshData; loadMore asks for a
 * caller-chosen page and routes to showMoreData. Both use a fixed page size of 10 and the same
 * data source, whose requests are cancelled in onStop. attachView must be called before any
 * response arrives, since callbacks use the stored view.
 */
package com.garravio.brinotra.comment.presenter;

import com.garravio.brinotra.comment.model.CommentListDataSource;
import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.List;

/**
 * 评论列表逻辑
 */

public class CommentListPresenter implements Presenter {

    private RefreshAndLoadMoreView<CommentApiEntity.CommentEntity> refreshAndLoadMoreView;

    private CommentListDataSource dataSource;

    private static final int DEFAULT_PAGER_SIZE = 10;

    /**
     * Every request in refreshData and loadMore uses this size, so each page asks for 10 comments.
     */
    private int pagerSize = DEFAULT_PAGER_SIZE;

    public CommentListPresenter(int id){
        dataSource = new CommentListDataSource(id);
    }

    @Override
    public void attachView(View v) {
        // Unchecked cast: the view passed in must implement RefreshAndLoadMoreView or this throws
        // ClassCastException.
        this.refreshAndLoadMoreView = (RefreshAndLoadMoreView<CommentApiEntity.CommentEntity>) v;
    }

    /**
     * 刷新
     */
    public void refreshData(int tag){

        // Page 0 is requested on refresh, so the first page is numbered 0 and loadMore callers
        // pass pages from 1.
        dataSource.getCommentList(0, pagerSize, tag, new ResponseHandler<CommentApiEntity>() {
            @Override
            public void onResponse(CommentApiEntity response) {

                // Only an m value of 1 reaches the view; any other value is dropped with no call
                // to the view.
                if(response.getM()==1){

                    showRefreshData(response.getD());
                }
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 加载更多
     *
     * @param currentPage 要加载的页数
     */
    public void loadMore(int currentPage, int tag){

        dataSource.getCommentList(currentPage, pagerSize, tag, new ResponseHandler<CommentApiEntity>() {
            @Override
            public void onResponse(CommentApiEntity response) {
                // Same check as refresh: pages whose m is not 1 are ignored and the view is not
                // told.
                if(response.getM()==1){

                    showMoreData(response.getD());
                }
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 刷新view
     */
    protected void showRefreshData(List<CommentApiEntity.CommentEntity> dataList) {

        refreshAndLoadMoreView.showRefreshData(dataList);
    }

    /**
     * 显示加载更多的内容
     *
     * @param dataList 加载更多的数据
     */
    protected void showMoreData(List<CommentApiEntity.CommentEntity> dataList) {

        refreshAndLoadMoreView.showMoreData(dataList);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Cancels every request the data source tagged with itself, covering both pending refresh
        // and load-more calls.
        dataSource.cancel();
    }

    @Override
    public void onPause() {

    }
}
