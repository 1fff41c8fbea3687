/*
 * View contract for the fruit base-info screen, receiving the card-bonus data the presenter has
 * loaded.
 */
package com.garravio.brinotra.wxc.view;

import com.garravio.brinotra.entity.CardBonusApiEntity;
import com.garravio.brinotra.shop.v3.views.View;

public interface FruitBaseInfoView extends View{

	/**
	 * 显示基础信息
	 * @param info
	 */
	public void showBaseInfo(CardBonusApiEntity.CardBonusEntity  info);
}
