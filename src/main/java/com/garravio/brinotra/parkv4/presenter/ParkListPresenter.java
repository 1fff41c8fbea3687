/*
 * Forwards the indoor and outdoor park-list requests to one ParkListDataSource owned by the
 * presenter; the indoor request also carries the mall id, given after the handler, while the
 * outdoor one takes only the handler, and each result returns through that ResponseHandler.
 */
package com.garravio.brinotra.parkv4.presenter;

import com.garravio.brinotra.parkv4.modle.ParkListDataSource;
import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.parkv4.modle.ParkListOutdoorEntity;
import com.garravio.brinotra.util.http.ResponseHandler;

/**
 * 车位列表：室内（商场）与室外停车场列表的请求都交给同一个数据源。
 */
public class ParkListPresenter {

    private ParkListDataSource mDataSource = new ParkListDataSource();

    public void getParkIndoorListData(ResponseHandler<ParkListIndoorEntity> responseHandler, String mallID) {
        mDataSource.getParkListIndoorData(responseHandler, mallID);
    }

    public void getParkOutdoorListData(ResponseHandler<ParkListOutdoorEntity> responseHandler) {
        mDataSource.getParkListOutdoorData(responseHandler);
    }
}
