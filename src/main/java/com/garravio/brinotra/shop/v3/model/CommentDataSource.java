/*
 * Requests comment info for one sid through RestUtil. getData puts the sid into the params, builds
 * a GsonRequest with system params, attaches the caller's handler and queues it tagged with this
 * instance, so cancel drops every request this source started.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CommentInfoApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class CommentDataSource implements TasksDataSource {

	/**
	 * Returns the queued request so a caller can hold this single request apart from the others
	 * sharing the source's tag.
	 */
	public GsonRequest getData(int sid,ResponseHandler<CommentInfoApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+sid);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.GET_COMMENTINFO_V2).build();
		request.setResponseHandler(responseHandler);
		excute(request);
		return request;
	}

	@Override
	public void excute(Request<?> request) {
		// Tagging with this instance is what lets cancel reach the request through cancelByTag.
		request.setTag(this);
		 RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
