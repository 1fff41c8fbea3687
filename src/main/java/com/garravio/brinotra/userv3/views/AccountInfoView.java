/*
 * Callback contract through which a screen receives fetched account details and mall card data,
 * one method per result entity.
 */
package com.garravio.brinotra.userv3.views;

import com.garravio.brinotra.shop.v3.views.View;

import com.garravio.brinotra.userv3.entity.AccountUserInfoAllEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;

public interface AccountInfoView extends View {
	void getAccountInfo(AccountUserInfoAllEntity result);

	void getMymallcardInfo(MyMallCardApiEntity result);
}
