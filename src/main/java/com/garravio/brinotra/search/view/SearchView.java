/*
 * Lets the presenter push search history, suggestion lists and a cleared state to the screen, on
 * top of the shared View contract.
 */
package com.garravio.brinotra.search.view;

import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.shop.v3.views.View;

import java.util.List;

public interface SearchView extends View{
    void showHistory(List<SearchTipShopApiEntity.SearchTipShopEntity>  dataLists);
    void clear();
    void showTip(List<SearchTipShopApiEntity.SearchTipShopEntity> lists);
}
