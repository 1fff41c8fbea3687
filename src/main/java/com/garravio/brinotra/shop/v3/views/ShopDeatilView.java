/*
 * Screen callbacks for ShopDeatilPresenter. Three carry loaded data, while favShop and likeShop
 * take no arguments and run only after a successful toggle.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;

public interface ShopDeatilView extends View {
    void showNewProducts(NewProductApiEntity response);

    void showCardAndPromotions(CardAndPromotionApiEntity response);

    void updateBaseInfo(ShopDeatilApiEntity response);

    void favShop();

    void likeShop();
}
