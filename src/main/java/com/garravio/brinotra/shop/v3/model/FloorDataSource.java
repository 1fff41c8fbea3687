/*
 * Fetches the floor list from two endpoints, one with blocks and one without. Both methods build a
 * GsonRequest with only system params, attach the caller's handler and queue it through RestUtil
 * tagged with this instance. Neither returns its request, so cancel, which drops all requests
 * under this tag, is the only way to stop them.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.entity.BlockFloorListApiEntity;
import com.garravio.brinotra.entity.FloorListNoBlockEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

public class FloorDataSource implements TasksDataSource {

	/**
	 * Results reach the caller only through the handler, typed BlockFloorListApiEntity here and
	 * FloorListNoBlockEntity in getData.
	 */
	public void getDataHasBlock (ResponseHandler<BlockFloorListApiEntity> responseHandler) {
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.url(Constant.GET_BLOCK_FLOORLIST).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	public void getData(ResponseHandler<FloorListNoBlockEntity> responseHandler) {
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.url(Constant.GET_MALLFLOORLIST).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}

	@Override
	public void excute(Request<?> request) {
		// Shared by both fetch methods so their requests carry the same tag that cancel targets.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
