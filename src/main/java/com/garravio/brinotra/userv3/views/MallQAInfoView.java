/*
 * Declares the same two result callbacks as AccountInfoView, for account details and mall card
 * data, as a separate type.
 */
package com.garravio.brinotra.userv3.views;

import com.garravio.brinotra.shop.v3.views.View;

import com.garravio.brinotra.userv3.entity.AccountUserInfoAllEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;

public interface MallQAInfoView extends View {
	void getAccountInfo(AccountUserInfoAllEntity result);

	void getMymallcardInfo(MyMallCardApiEntity result);
}
