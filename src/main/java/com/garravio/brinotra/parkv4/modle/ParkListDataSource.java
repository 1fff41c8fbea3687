/*
 * Sends the two parking list requests: the indoor list for one mall, and the outdoor list with no
 * extra parameters. Both are tagged with this instance, so one cancel call drops whichever of them
 * is still pending.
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

public class ParkListDataSource implements TasksDataSource {


    /**
     * 获取室内车位列表
     */
    public void getParkListIndoorData(ResponseHandler<ParkListIndoorEntity> responseHandler, String mallID) {
        Map<String, String> params = new ArrayMap<String, String>();
        // The mall ID is the only request-specific parameter for the indoor list.
        params.put("MallID", mallID);

        // The indoor list uses GET_PARK_LIST_V4, while the outdoor list uses GET_PARKLIST.
        GsonRequest<ParkListIndoorEntity> loadRequest = new GsonRequest.Builder()
                .needSystemParams().params(params)
                .url(Constant.GET_PARK_LIST_V4).build();
        loadRequest.setResponseHandler(responseHandler);
        excute(loadRequest);
    }

    /**
     * 获取室外车位列表
     */
    public void getParkListOutdoorData(ResponseHandler<ParkListOutdoorEntity> responseHandler) {
        // The map stays empty, so the outdoor request carries only the system params.
        Map<String, String> params = new ArrayMap<String, String>();
        GsonRequest<ParkListOutdoorEntity> loadRequest = new GsonRequest.Builder()
                .needSystemParams().params(params)
                .url(Constant.GET_PARKLIST).build();
        loadRequest.setResponseHandler(responseHandler);
        excute(loadRequest);
    }

    @Override
    public void excute(Request<?> request) {
        // The shared tag means cancel cannot tell indoor requests from outdoor ones.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        // Cancels every request from this instance, of either kind.
        RestUtil.getInstance().cancelByTag(this);
    }
}
