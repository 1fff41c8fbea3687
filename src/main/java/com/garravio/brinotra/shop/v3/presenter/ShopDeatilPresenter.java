/*
 * Loads and updates one shop's detail screen. The shop id is fixed inside ShopDeatilDataSource at
 * construction, so none of the request methods takes an id. Base info, new products and
 * card/promotion responses go to the ShopDeatilView without a getM() check. Favourite and like
 * first report a user-behaviour event, then notify the view only when getM() is 1. onStop cancels
 * whatever the data source has pending.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.CommApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.shop.v3.model.ShopDeatilDataSource;
import com.garravio.brinotra.shop.v3.views.ShopDeatilView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.ResponseHandler;

public class ShopDeatilPresenter implements Presenter {
    private ShopDeatilDataSource mDataSource;
    private ShopDeatilView shopDeatilView;

    /**
     * The data source keeps shopId for every later call, so each shop needs its own presenter.
     */
    public ShopDeatilPresenter(int shopId) {
        this.mDataSource = new ShopDeatilDataSource(shopId);
    }

    public void getShopBaseInfo() {
        mDataSource.getShopBaseInfo(new ResponseHandler<ShopDeatilApiEntity>() {
            @Override
            public void onResponse(ShopDeatilApiEntity response) {
                shopDeatilView.updateBaseInfo(response);
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    public void getNewProducts() {
        mDataSource.getNewProducts(new ResponseHandler<NewProductApiEntity>() {
            @Override
            public void onResponse(NewProductApiEntity response) {
                shopDeatilView.showNewProducts(response);
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    public void getCardAndPromotions() {
        mDataSource.getCardAndPromotions(new ResponseHandler<CardAndPromotionApiEntity>() {
            @Override
            public void onResponse(CardAndPromotionApiEntity response) {
                shopDeatilView.showCardAndPromotions(response);
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * The behaviour event, tagged with the ShopDetailsActivity simple name, is sent before the
     * request, so it is recorded whatever the response. The view's favShop() takes no argument, so
     * the view must track the new state itself.
     */
    public void favShop(boolean isFav) {
        Common.uploadBehavior(UserActions.UserActionEnum.ShopFavoriteAdd, ShopDetailsActivity.class.getSimpleName());
        mDataSource.favShop(isFav, new ResponseHandler<CommApiEntity>() {
            @Override
            public void onResponse(CommApiEntity response) {
                if (response.getM() == 1) {
                    shopDeatilView.favShop();
                }
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * Same pattern as favShop with the ShopLike action: the event is sent first, and the view's
     * likeShop() runs only when getM() is 1.
     */
    public void likeShop(boolean isLike) {
        Common.uploadBehavior(UserActions.UserActionEnum.ShopLike, ShopDetailsActivity.class.getSimpleName());
        mDataSource.likeShop(isLike, new ResponseHandler<CommApiEntity>() {
            @Override
            public void onResponse(CommApiEntity response) {
                if (response.getM() == 1) {
                    shopDeatilView.likeShop();
                }
            }

            @Override
            public void onResult(String result) {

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
        // Must run before any request returns, since every callback calls this field.
        this.shopDeatilView = (ShopDeatilView) mvpView;
    }

    @Override
    public void onCreate() {

    }


}
