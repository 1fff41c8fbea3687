/*
 * Passes a details request for one park id straight to its single ParkDetailsDataSource, whose
 * result reaches the caller's ResponseHandler typed as ParkDetailsEntity.
 */
package com.garravio.brinotra.parkv4.presenter;

import com.garravio.brinotra.parkv4.modle.ParkDetailsDataSource;
import com.garravio.brinotra.parkv4.modle.ParkDetailsEntity;
import com.garravio.brinotra.util.http.ResponseHandler;

/**
 * 停车场详情：按停车场 id 取详情。
 */
public class ParkDetailsPresenter {

    private ParkDetailsDataSource mDataSource = new ParkDetailsDataSource();

    public void getParkDetailsData(String pId, ResponseHandler<ParkDetailsEntity> responseHandler) {
        mDataSource.getParkDetailsData(pId, responseHandler);
    }
}
