/*
 * Builds the user-page GsonRequests. Each method picks a URL constant, optionally adds parameters,
 * attaches the caller's typed handler and sends the request through excute. Only the check-in
 * record and slider config calls pass parameters; the rest send system params alone. Every request
 * is tagged with this instance, so one cancel call addresses all pending requests from this
 * source.
 */
package com.garravio.brinotra.userv3.model;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;

import com.garravio.brinotra.userv3.entity.CheckinRecodeApiEntity;
import com.garravio.brinotra.userv3.entity.IsHinddenSliderEntity;
import com.garravio.brinotra.userv3.entity.LotteryOrderApiEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.userv3.entity.MyPageAllCountsEntity;
import com.garravio.brinotra.userv3.entity.NoticeFavoriteAndCheckinCountEntity;
import com.garravio.brinotra.userv3.entity.UnbindMallCardEntity;
import com.garravio.brinotra.userv3.entity.UserInfoEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.HashMap;

public class UserDataSource implements TasksDataSource {

    /**
     * Time-of-day strings with a leading space, passed to Common.getToday to build the check-in
     * query's st and et values.
     */
    public static final String TODAYSTART = " 00:00:00";
    public static final String TODAYEND = " 23:59:59";

    public void getCheckinRecodeInfo(ResponseHandler<CheckinRecodeApiEntity> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The check-in query always asks for page 1 with 10 records; callers cannot change pi or
        // ps.
        params.put("pi", "1");
        params.put("ps", "10");
        // st uses the TODAYSTART suffix and et uses TODAYEND, through two separate getToday calls.
        params.put("st", Common.getToday(TODAYSTART));
        params.put("et", Common.getToday(TODAYEND));
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(params).url(Constant.CHECKIN_RECORD_LIST).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getIsHiddenSlider(ResponseHandler<IsHinddenSliderEntity> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The config lookup is keyed by the literal "HiddenSlider", and the result is handled as
        // an IsHinddenSliderEntity.
        params.put("key", "HiddenSlider");
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(params).url(Constant.MALL_GET_CONFIGS).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getLotteryOrderInfo(ResponseHandler<LotteryOrderApiEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.LOTTERY_ORDER_LIST).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    /**
     * Same URL constant and entity type as AccountDataSource.getMyMallCardInfo.
     */
    public void getMyMallCardInfo(ResponseHandler<MyMallCardApiEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.GET_MALLVIPCARD).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getMyPageAllCountsInfo(ResponseHandler<MyPageAllCountsEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.GET_MY_PAGE_ALL_COUNTS).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getNoticeFavoriteAndCheckinCountInfo(ResponseHandler<NoticeFavoriteAndCheckinCountEntity> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.GET_V3_COUNT).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    /**
     * Uses the USER_INFO_ALL URL, as AccountDataSource.getAccountUserInfoAll does, but with a
     * UserInfoEntity handler.
     */
    public void getUserInfo(ResponseHandler<UserInfoEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.USER_INFO_ALL).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    /**
     * Only system params go with the unbind request; no card identifier is passed here.
     */
    public void unBindMallCardInfo(ResponseHandler<UnbindMallCardEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.UN_BIND_MALL_CARD).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    @Override
    public void excute(Request<?> request) {
        // cancel relies on this tag to find these requests.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
