/*
 * Presenter that loads the card-bonus base information through MyFruitBaseInfoSocrce and hands it
 * to the attached FruitBaseInfoView. Calling onStop() cancels any request still in flight, so no
 * answer reaches the view after the screen stops.
 */
package com.garravio.brinotra.wxc.presenter;

import com.garravio.brinotra.entity.CardBonusApiEntity;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.wxc.model.MyFruitBaseInfoSocrce;
import com.garravio.brinotra.wxc.view.FruitBaseInfoView;

public class FruitBaseInfoPresenter implements Presenter {


    /**
     * The data source is made with the presenter; the view comes from attachView, which must run
     * before getBaseInfo's answer arrives.
     */
    private FruitBaseInfoView baseInfoView;
    private MyFruitBaseInfoSocrce dataSocrce = new MyFruitBaseInfoSocrce();



    @Override
    public void onCreate() {

    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Cancels by this data source's tag, which drops every request it still has queued.
        dataSocrce.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        // The cast fails with ClassCastException if the view passed in is not a FruitBaseInfoView.
        baseInfoView = (FruitBaseInfoView) v;
    }

    public void getBaseInfo(){
        dataSocrce.getVipCardBonus(new ResponseHandler<CardBonusApiEntity>() {
            @Override
            public void onResponse(CardBonusApiEntity response) {
                // Only a response whose m field is 1 reaches the view; any other value is dropped
                // and the view gets no notice of it.
                if(response.getM() ==  1){
                    baseInfoView.showBaseInfo(response.getD());
                }
            }

            @Override
            public void onResult(String json) {

            }
        });
    }

}
