/*
 * Fetches a VIP card QR entity with one GsonRequest built from system params and a URL constant.
 * The request is tagged with this instance so that cancel can reach it.
 */
package com.garravio.brinotra.userv3.model;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;

import com.garravio.brinotra.userv3.entity.VipCardQrEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

public class CodeDataSource implements TasksDataSource {

    public void getCodeInfo(ResponseHandler<VipCardQrEntity> callback) {
        GsonRequest request = new GsonRequest.Builder().needSystemParams().url(Constant.VIP_CARD_QR).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    @Override
    public void excute(Request<?> request) {
        // The tag is what lets cancel address this source's requests.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        // Uses the same object that excute set as the tag.
        RestUtil.getInstance().cancelByTag(this);
    }
}
