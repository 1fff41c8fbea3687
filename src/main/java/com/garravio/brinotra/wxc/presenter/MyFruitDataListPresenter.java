/*
 * Presenter for the paged fruit list that asks MyFruitDataSocrce for pages of ten items and pushes
 * the results to a RefreshAndLoadMoreView. refresh() always asks for page 1 and hands the items to
 * showRefreshData, while loadMore() asks for the page the caller gives and hands them to
 * showMoreData. The view keeps track of which page comes next. onStop() cancels every request
 * still pending, so late answers never reach the view.
 */
package com.garravio.brinotra.wxc.presenter;

import com.garravio.brinotra.entity.FruitDateApiEntity;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.wxc.model.MyFruitDataSocrce;

public class MyFruitDataListPresenter implements Presenter {

    /**
     * Page size sent with every request, for both refresh and load-more.
     */
    private static final int DEFAULT_PAGER_SIZE = 10;

    /**
     * The data source is made with the presenter; the view comes from attachView, which must run
     * before a page's answer arrives.
     */
    private MyFruitDataSocrce dataSocrce = new MyFruitDataSocrce();
    private RefreshAndLoadMoreView<FruitDateApiEntity.FruitDateEntity>  refreshAndLoadMoreView;


    public MyFruitDataListPresenter(){

    }



    @Override
    public void onCreate() {

    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Cancels by the data source's tag, covering a pending refresh and any pending load-more
        // alike.
        dataSocrce.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        // The cast is unchecked on the item type; a view with a different item type fails only
        // later, when the data reaches it.
        refreshAndLoadMoreView = (RefreshAndLoadMoreView<FruitDateApiEntity.FruitDateEntity>) v;
    }

    public void refresh(){

        // Refresh always starts from page 1, whatever pages were loaded before.
        dataSocrce.queryPoint(1, DEFAULT_PAGER_SIZE, new ResponseHandler<FruitDateApiEntity>() {
            @Override
            public void onResponse(FruitDateApiEntity response) {
                // Only a response with m equal to 1 is shown; any other value is dropped without
                // telling the view.
                if(response.getM() == 1){
                    refreshAndLoadMoreView.showRefreshData(response.getD());
                }
            }

            @Override
            public void onResult(String json) {

            }
        });
    }

    /**
     * The caller supplies the page number; with a page size of 10, page 3 asks the server for
     * items 21 to 30 of the list.
     */
    public void loadMore(int pager){

        dataSocrce.queryPoint(pager, DEFAULT_PAGER_SIZE, new ResponseHandler<FruitDateApiEntity>() {
            @Override
            public void onResponse(FruitDateApiEntity response) {

                // As with refresh, only m equal to 1 reaches the view, here through showMoreData
                // so the items are added after those already shown.
                if(response.getM() == 1){
                    refreshAndLoadMoreView.showMoreData(response.getD());
                }
            }

            @Override
            public void onResult(String json) {

            }
        });
    }





}
