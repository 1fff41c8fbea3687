/*
 * Only a container for the nested enum; the class has no members of its own.
 */
package com.garravio.brinotra.user.action;

/**
 * 用户行为: the actions that Common.uploadBehavior reports.
 */
public class UserActions {
	/**
	 * The constants carry no fields, so name() and ordinal() are all they provide; inserting a
	 * constant in the middle shifts the ordinals of all that follow.
	 */
	public enum UserActionEnum {
		ActivityCouponAdd, ActivityShared, AppSharedBtn, AppStart, GiftCouponShared, GrouponOrderCancel,
		GrouponOrderPayBtn, GrouponRefundAdd, GrouponShared, MallCardActivateCardAdd, MallCardBindCard,
		MallCardBindCardAdd, MallCardBindCardNumBtn, MallCardBonusPhotoAddBtn, MallCardBonusQrAddBtn,
		MallCardGiftCouponAddBtn, MallCardInfoModify, MallCardInfoSupplyBtn, MallCardPwdModify,
		MallCardRefresh, MallCardUnBindCardAdd, MallCardUpgrade, MapElevatorFirst, MapEndFollow,
		MapEndNavigation, MapEscalatorFirst, MapStairsFirst, MapStartNavigation, MovieLike,
		MovieOrderCancel, MovieShared, ParkCarByCarNumBtn, ParkOrderBill, ParkPay, ParkPayBtn,
		ParkRememberCarByMapBtn, PhoneCall, ProductDetailShared, ProductOrderRefundBtn, PromotionCouponAdd,
		PromotionSearch, PromotionShared, RollingScreen, ShopDetailShared, ShopFavoriteAdd, ShopLike,
		ShopSearch, ShowBigPicAdd, SignInAlert, UserLoginBtn, UserLoginOut, UserNickNameModifyBtn,
		UserPhoneBindBtn, UserRegeisterAdd, UserResetPasswordBtn
	}
}
