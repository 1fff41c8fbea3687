/*
 * Connects a SearchView to SearchDataSource. History reads, adds and clears go to the stored list,
 * and suggestion lookups go to the server, with the results pushed back to the view. attachView
 * must run before any method that touches searchView, since that is the only place the field is
 * set.
 */
package com.garravio.brinotra.search.presenter;

import android.content.Context;

import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.search.model.SearchDataSource;
import com.garravio.brinotra.search.view.SearchView;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.LinkedList;
import java.util.List;

public class SearchPresenter implements Presenter {
    private SearchView searchView;
    private SearchDataSource dataSource;

    public SearchPresenter(Context context) {
        dataSource = new SearchDataSource(context);
    }

    public void clearHistory() {
        dataSource.cleanHistory();
        searchView.clear();
    }

    public void getHistory() {
        LinkedList<SearchTipShopApiEntity.SearchTipShopEntity> dataLists = dataSource.getHistory();
        // An empty history calls nothing on the view, so the view keeps whatever it already shows.
        if (dataLists != null && !dataLists.isEmpty()) {
            searchView.showHistory(dataLists);
        }
    }

    public void addRecord(SearchTipShopApiEntity.SearchTipShopEntity item) {
        dataSource.add(item);
    }

    public void getTip(String query, int tag) {
        dataSource.getTip(query,tag , new ResponseHandler<SearchTipShopApiEntity>() {
            @Override
            public void onResult(String s) {

            }

            @Override
            public void onResponse(SearchTipShopApiEntity searchTipShopApiEntity) {
                // Only a response with m equal to 1 and a non-empty d list reaches the view; every
                // other response is dropped silently.
                if (searchTipShopApiEntity.getM() == 1){
                    List<SearchTipShopApiEntity.SearchTipShopEntity> dataLists = searchTipShopApiEntity.getD();
                    if (dataLists != null && !dataLists.isEmpty()){
                        searchView.showTip(dataLists);
                    }
                }
            }
        });

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        // Starting cancels any suggestion requests still tagged with this data source from earlier
        // use.
        dataSource.cancel();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        // The cast throws ClassCastException if the attached view does not implement SearchView.
        searchView = (SearchView) v;
    }
}
