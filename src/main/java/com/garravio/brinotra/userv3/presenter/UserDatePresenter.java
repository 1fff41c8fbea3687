/*
 * Forwards each user-page request from UserDataSource to the matching UserInfoView method. Every
 * public fetch method passes an anonymous ResponseHandler whose onResponse calls one view method.
 * onResult is left empty, so only parsed responses reach the view. The one UserDataSource created
 * in the constructor is shared by all calls, which lets onStop cancel them together. attachView
 * must be called first, because each callback reads userInfoView.
 */
package com.garravio.brinotra.userv3.presenter;

import com.garravio.brinotra.userv3.entity.CheckinRecodeApiEntity;
import com.garravio.brinotra.userv3.entity.IsHinddenSliderEntity;
import com.garravio.brinotra.userv3.entity.LotteryOrderApiEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.userv3.entity.MyPageAllCountsEntity;
import com.garravio.brinotra.userv3.entity.NoticeFavoriteAndCheckinCountEntity;
import com.garravio.brinotra.userv3.entity.UnbindMallCardEntity;
import com.garravio.brinotra.userv3.entity.UserInfoEntity;
import com.garravio.brinotra.userv3.model.UserDataSource;
import com.garravio.brinotra.userv3.views.UserInfoView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.util.http.ResponseHandler;

public class UserDatePresenter implements Presenter {

    private UserDataSource userDataSource;
    private UserInfoView userInfoView;

    public UserDatePresenter() {
        // A single source serves the presenter's whole lifetime, so every request it sends carries
        // the same tag.
        userDataSource = new UserDataSource();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // One cancel covers all eight request kinds, because all of them go through the same
        // UserDataSource.
        userDataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        // The cast fails with ClassCastException for any view that is not a UserInfoView. A later
        // call replaces the earlier view, so pending callbacks deliver to the newest one.
        userInfoView = (UserInfoView) v;
    }

    /**
     * The result goes to checkinRecodeListInfo. The page and date range are fixed inside
     * UserDataSource.
     */
    public void getCheckinRecodeInfo() {
        userDataSource.getCheckinRecodeInfo(new ResponseHandler<CheckinRecodeApiEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(CheckinRecodeApiEntity checkinRecodeApiEntity) {
                // If attachView was never called, userInfoView is null at this point.
                userInfoView.checkinRecodeListInfo(checkinRecodeApiEntity);
            }

        });
    }

    ;

    /**
     * Fetches the HiddenSlider config and forwards it to the view's getIsHiddenSlider.
     */
    public void isHiddenSlider() {
        userDataSource.getIsHiddenSlider(new ResponseHandler<IsHinddenSliderEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(IsHinddenSliderEntity isHinddenSliderEntity) {
                userInfoView.getIsHiddenSlider(isHinddenSliderEntity);
            }

        });
    }

    ;

    /**
     * Forwards the lottery order list to lotteryOrderListInfo.
     */
    public void getLotteryOrderInfo() {
        userDataSource.getLotteryOrderInfo(new ResponseHandler<LotteryOrderApiEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(LotteryOrderApiEntity lotteryOrderApiEntity) {
                userInfoView.lotteryOrderListInfo(lotteryOrderApiEntity);
            }

        });
    }

    ;

    /**
     * Forwards the mall card entity to the view's getMymallcardInfo.
     */
    public void getMyMallCardInfo() {
        userDataSource.getMyMallCardInfo(new ResponseHandler<MyMallCardApiEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(MyMallCardApiEntity myMallCardApiEntity) {
                userInfoView.getMymallcardInfo(myMallCardApiEntity);
            }

        });
    }

    ;

    /**
     * Forwards the page counts entity to getMyPageAllCountsInfo.
     */
    public void getMyPageAllCountsInfo() {
        userDataSource.getMyPageAllCountsInfo(new ResponseHandler<MyPageAllCountsEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(MyPageAllCountsEntity myPageAllCountsEntity) {
                userInfoView.getMyPageAllCountsInfo(myPageAllCountsEntity);
            }

        });
    }

    ;

    /**
     * Forwards the counts entity to the view's getNoticeFavoriteAndCheckinCountInfo.
     */
    public void getNoticeFavoriteAndCheckinCountInfo() {
        userDataSource.getNoticeFavoriteAndCheckinCountInfo(new ResponseHandler<NoticeFavoriteAndCheckinCountEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(NoticeFavoriteAndCheckinCountEntity noticeFavoriteAndCheckinCountEntity) {
                userInfoView.getNoticeFavoriteAndCheckinCountInfo(noticeFavoriteAndCheckinCountEntity);
            }

        });
    }

    ;

    /**
     * Forwards the user info entity to showUserInfo.
     */
    public void getUserInfo() {
        userDataSource.getUserInfo(new ResponseHandler<UserInfoEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(UserInfoEntity userInfoEntity) {
                userInfoView.showUserInfo(userInfoEntity);
            }

        });
    }

    ;

    /**
     * Sends the unbind request straight away and forwards its result to getUnbindMallCardInfo.
     * Nothing here asks for confirmation first.
     */
    public void unBindMallCardInfo() {
        userDataSource.unBindMallCardInfo(new ResponseHandler<UnbindMallCardEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(UnbindMallCardEntity unbindMallCardEntity) {
                userInfoView.getUnbindMallCardInfo(unbindMallCardEntity);
            }

        });
    }

    ;
}
