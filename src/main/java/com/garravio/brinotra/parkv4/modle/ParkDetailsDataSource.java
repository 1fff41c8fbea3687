/*
 * Requests one parking lot's details by park ID and delivers the parsed ParkDetailsEntity to the
 * caller's handler. Each request is tagged with this instance, so cancel drops every request this
 * data source still has pending.
 */
package com.garravio.brinotra.parkv4.modle;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class ParkDetailsDataSource implements TasksDataSource {

    /**
     * 获取车位详情
     */
    public void getParkDetailsData(String pId, ResponseHandler<ParkDetailsEntity> responseHandler) {
        Map<String, String> params = new ArrayMap<String, String>();
        // The ID is sent as a string under the ParkID key, next to the system params added by the
        // builder.
        params.put("ParkID", pId);
        GsonRequest<ParkDetailsEntity> loadRequest = new GsonRequest.Builder()
                .needSystemParams().params(params)
                .url(Constant.GET_PARK_DETAIL_V4).build();
        // The handler must be set before excute queues the request.
        loadRequest.setResponseHandler(responseHandler);
        excute(loadRequest);
    }

    @Override
    public void excute(Request<?> request) {
        // The tag is this instance, which lets cancel find the request later.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        // Cancels by tag, so it reaches only requests sent through this instance.
        RestUtil.getInstance().cancelByTag(this);
    }

}
