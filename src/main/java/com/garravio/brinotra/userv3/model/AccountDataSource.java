/*
 * Builds account-related GsonRequests, each with system params and a URL constant, attaches the
 * caller's typed handler and sends it through excute. excute tags each request with this instance
 * before handing it to RestUtil. cancel passes the same instance to cancelByTag, so one call
 * addresses everything this source sent.
 */
package com.garravio.brinotra.userv3.model;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.userv3.entity.AccountUpdateAvatar;
import com.garravio.brinotra.userv3.entity.AccountUserInfoAllEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class AccountDataSource implements TasksDataSource {

    public void getAccountUserInfoAll(ResponseHandler<AccountUserInfoAllEntity> callback){
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.USER_INFO_ALL).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getMyMallCardInfo(ResponseHandler<MyMallCardApiEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.GET_MALLVIPCARD).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getAccountUpdateAvatar(String strUrl,ResponseHandler<AccountUpdateAvatar> callback){
        Map<String, String> map = new ArrayMap<String, String>();
        // The caller's string is the only custom parameter, under key "a".
        map.put("a", strUrl);
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(map).url(Constant.UPDATE_AVATAR).build();
        request.setResponseHandler(callback);
        excute(request);
    }


    @Override
    public void excute(Request<?> request) {
        // Setting the tag before handing the request to RestUtil means it already carries this
        // source's tag by the time cancel looks for it.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        // Matches on the instance used as the tag in excute, so requests from other data sources
        // are not addressed.
        RestUtil.getInstance().cancelByTag(this);
    }
}
