/*
 * Data source for the ice-rink screens that sends its requests through the shared RestUtil queue.
 * Course, identity and vip information all go to the same student-information endpoint and differ
 * only in the numeric type parameter; the contact phone number is read from the mall config
 * endpoint. Every request is tagged with this instance, so one cancel() call drops all requests
 * this object still has pending.
 */
package com.garravio.brinotra.wxc.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CourseApiEntity;
import com.garravio.brinotra.entity.IcePatternTelEntity;
import com.garravio.brinotra.entity.IdentityInfoApiEntity;
import com.garravio.brinotra.entity.VipInfoApiEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class IceInformationDataSocrce implements TasksDataSource {


	/**
	 * Shared builder for the three information calls; the response is parsed into whatever entity
	 * type the handler declares, so the caller's handler must match the type sent.
	 */
	private void getData(int type ,ResponseHandler<?> handler){
		Map<String, String> map = new ArrayMap<>();
		map.put("type", type + "");
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(map)
				.url(Constant.GET_ICE_INFORMATION_FOR_STUDENT).build();
		request.setResponseHandler(handler);
		excute(request);
	}

	public void getTel(ResponseHandler<IcePatternTelEntity> handler){
		Map<String, String> map = new ArrayMap<>();
		// Asks the config endpoint for the single entry under the "IcePatternTel" key.
		map.put("key", "IcePatternTel");
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(map)
				.url(Constant.MALL_GET_CONFIGS).build();
		request.setResponseHandler(handler);
		excute(request);

	}

	public void getCourseInfo( ResponseHandler<CourseApiEntity> handler){

		// Type 1 selects course data, type 2 identity data and type 3 vip data on the same
		// endpoint.
		getData(1,handler);

	}
	public void getIdentityInfo( ResponseHandler<IdentityInfoApiEntity> handler){
		getData(2,handler);
	}

	public void getVipInfo( ResponseHandler<VipInfoApiEntity> handler){

		getData(3,handler);
	}



	@Override
	public void excute(Request<?> request) {

		// Tagging with this instance is what allows cancel() to find and drop every request made
		// through this object.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
