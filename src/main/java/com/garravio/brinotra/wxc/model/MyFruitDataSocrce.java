/*
 * Data source for the paged "my fruit" point list from the point-query endpoint. Each call sends
 * the page number, the page size, a fixed "bt" value and today's date as the end date. Requests go
 * to the shared RestUtil queue tagged with this instance, so cancel() drops the ones still
 * pending.
 */
package com.garravio.brinotra.wxc.model;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.FruitDateApiEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFruitDataSocrce implements TasksDataSource {


	public MyFruitDataSocrce(){
	}

	/**
	 * 获取数据
	 * @param pager
	 * @param pagerSize
	 * @param handler
	 */
	@SuppressLint("SimpleDateFormat")
	public void queryPoint(int pager, int pagerSize, ResponseHandler<FruitDateApiEntity> handler){

		// A new formatter is built on every call, so no formatter instance is shared between calls
		// or threads.
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		Map<String, String> map = new ArrayMap<String, String>();
		// Numbers are sent as decimal strings: page 2 with size 10 gives pi "2" and ps "10".
		map.put("pi", pager + "");
		map.put("ps", pagerSize + "");
		map.put("bt", "1");
		// The end date is the device's current date in its default time zone, in the form
		// year-month-day with zero-padded month and day.
		map.put("ed", dataFormat.format(new Date()));
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(map)
				.url(Constant.QUERY_POINT_V2).build();

		request.setResponseHandler(handler);
		excute(request);

	}

	@Override
	public void excute(Request<?> request) {

		// The tag ties this request to this instance so that cancel() can remove it.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
