/*
 * Callback contract for a user page that receives nine kinds of fetched results, each through a
 * method taking that result's entity type. An implementor reacts to whichever results arrive. The
 * mall card callback has the same signature as in AccountInfoView and MallQAInfoView.
 */
package com.garravio.brinotra.userv3.views;

import com.garravio.brinotra.shop.v3.views.View;

import com.garravio.brinotra.userv3.entity.CheckinRecodeApiEntity;
import com.garravio.brinotra.userv3.entity.IsHinddenSliderEntity;
import com.garravio.brinotra.userv3.entity.LotteryOrderApiEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.userv3.entity.MyPageAllCountsEntity;
import com.garravio.brinotra.userv3.entity.NoticeFavoriteAndCheckinCountEntity;
import com.garravio.brinotra.userv3.entity.UnbindMallCardEntity;
import com.garravio.brinotra.userv3.entity.UserInfoEntity;
import com.garravio.brinotra.userv3.entity.VipCardQrEntity;

public interface UserInfoView extends View {
	void getIsHiddenSlider(IsHinddenSliderEntity result);

	void getCodeInfo(VipCardQrEntity result);

	void showUserInfo(UserInfoEntity result);

	void getMymallcardInfo(MyMallCardApiEntity result);

	void getMyPageAllCountsInfo(MyPageAllCountsEntity result);

	void getUnbindMallCardInfo(UnbindMallCardEntity result);

	/**
	 * Receives a single entity that carries the notice, favorite and check-in counts together.
	 */
	void getNoticeFavoriteAndCheckinCountInfo(
			NoticeFavoriteAndCheckinCountEntity result);

	void lotteryOrderListInfo(LotteryOrderApiEntity result);

	void checkinRecodeListInfo(CheckinRecodeApiEntity result);

}
