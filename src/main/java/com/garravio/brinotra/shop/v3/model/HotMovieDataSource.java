/*
 * Loads the movie list for one sid. getMovieList sends the sid plus system params to the cinema
 * movie list URL, hands the parsed result to the caller's handler and queues the request under
 * this instance's tag so cancel can drop it.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.HotMovieApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class HotMovieDataSource implements TasksDataSource {


	/**
	 * The int sid becomes a decimal string, for example 42 becomes "42".
	 */
	public GsonRequest getMovieList(int sid,ResponseHandler<HotMovieApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+sid);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.GET_CINEMA_MOVIE_LIST).build();
		request.setResponseHandler(responseHandler);
		excute(request);
		return request;
	}

	@Override
	public void excute(Request<?> request) {
		// The tag is this source object, so one cancel call covers every list request it issued.
		request.setTag(this);
		 RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
