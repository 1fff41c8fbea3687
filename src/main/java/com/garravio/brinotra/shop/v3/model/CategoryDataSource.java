/*
 * Returns a ready request without sending it. The builder adds the system parameters and the
 * category URL, and the given handler is attached for the CategoryListEntity result.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.entity.CategoryListEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;

/**
 * Builds the request for the mall's shop categories; the caller tags and sends it, so that it can
 * cancel it by its own tag.
 */
public class CategoryDataSource {

	public GsonRequest getData(ResponseHandler<CategoryListEntity> responseHandler) {
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.url(Constant.GET_CATEGORY).build();
		request.setResponseHandler(responseHandler);
		return request;
	}
}
