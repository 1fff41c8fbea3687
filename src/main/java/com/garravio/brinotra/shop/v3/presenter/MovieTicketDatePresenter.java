/*
 * Loads ticket dates for a fid, sid and date from MoiveTicketDateListDataSource and hands the list
 * to the attached TicketListView through showRefreshData. A response whose getM() is not 1 is
 * dropped without any view call. onStop cancels pending requests, and attachView must run before
 * the response arrives.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.TicketDateApiEntity;
import com.garravio.brinotra.shop.v3.model.MoiveTicketDateListDataSource;
import com.garravio.brinotra.shop.v3.views.TicketListView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

public class MovieTicketDatePresenter implements Presenter{
    private MoiveTicketDateListDataSource mDataSource;
    private TicketListView mTicketListView;

    public MovieTicketDatePresenter(){
        mDataSource = new MoiveTicketDateListDataSource();
    }

    public void getDateList(int fid,int sid,String date){
        mDataSource.getList(fid,sid,date,new ResponseHandler<TicketDateApiEntity>() {
            @Override
            public void onResponse(TicketDateApiEntity ticketDateApiEntity) {
                if (ticketDateApiEntity.getM() == 1){
                    mTicketListView.showRefreshData(ticketDateApiEntity.getD());
                }
            }

            @Override
            public void onResult(String data) {

            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        mDataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View mvpView) {
        // The cast requires a TicketListView; any other View throws ClassCastException.
        this.mTicketListView = (TicketListView)mvpView;
    }

    @Override
    public void onCreate() {

    }
}
