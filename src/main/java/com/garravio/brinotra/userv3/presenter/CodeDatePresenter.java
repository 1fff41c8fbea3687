/*
 * Connects CodeDataSource to a UserInfoView. getCodeInfo starts the QR request and hands the
 * parsed entity to the attached view. attachView must run before a response arrives, because the
 * callback reads userInfoView. onStop cancels the source's requests, and the other lifecycle hooks
 * do nothing.
 */
package com.garravio.brinotra.userv3.presenter;

import com.garravio.brinotra.userv3.entity.VipCardQrEntity;
import com.garravio.brinotra.userv3.model.CodeDataSource;
import com.garravio.brinotra.userv3.views.UserInfoView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.util.http.ResponseHandler;

public class CodeDatePresenter implements Presenter {

    private CodeDataSource codeDataSource;
    private UserInfoView userInfoView;

    public CodeDatePresenter() {
        codeDataSource = new CodeDataSource();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Cancels through this presenter's single CodeDataSource, which tagged every request it
        // sent.
        codeDataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        // Throws ClassCastException unless the view is a UserInfoView.
        userInfoView = (UserInfoView) v;
    }

    public void getCodeInfo(){
        codeDataSource.getCodeInfo(new ResponseHandler<VipCardQrEntity>() {
            @Override
            public void onResult(String string) {

            }

            @Override
            public void onResponse(VipCardQrEntity vipCardQrEntity) {
                // If attachView was never called, userInfoView is null at this point.
                userInfoView.getCodeInfo(vipCardQrEntity);
            }

        });
    };
}
