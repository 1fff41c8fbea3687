/*
 * Paged merchant list view. addHeaderView receives null for any list whose config flag is off.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;

import java.util.List;

public interface MerchantListView extends RefreshAndLoadMoreView<MerchantEntity> {
    void addHeaderView(List<ShopListConfigDataApiEntity.Tl> tlList , List<ShopListConfigDataApiEntity.Kl> klList);
}
