/*
 * Fetches a list of showings for an fid, sid and dt, and labels the first showing of each part of
 * the day before the caller sees it. getList wraps the caller's handler: on a response the data
 * passes through parseData and then on to the caller, while errors pass straight through. The
 * request is queued under this instance's tag so cancel can drop it.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.TicketDateApiEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MoiveTicketDateListDataSource implements TasksDataSource {


	public void getList(int fid, int sid, String dt,final ResponseHandler<TicketDateApiEntity> resHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("fid", "" + fid);
		params.put("sid", "" + sid);
		params.put("dt", dt);

		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.MOVIE_SUBPRIME).build();

		// The wrapper stands between the network response and the caller so that parseData runs on
		// every successful response.
		request.setResponseHandler(new ResponseHandler<TicketDateApiEntity>() {


			@Override
			public void onResult(String result) {
			}

			@Override
			public void onResponse(TicketDateApiEntity apiEntity) {
				// parseData changes the entity in place and returns the same object.
				TicketDateApiEntity response = parseData(apiEntity);
				resHandler.onResponse(response);
			}

			@Override
			public void onError(Request request, VolleyError error) {
				resHandler.onError(request, error);
			}
		});
		excute(request);
	}

	/**
	 * Each entry is set to type 0 unless it is the first entry and before 12:00 (type 1), the
	 * first one from 12:00 to 17:59 (type 2) or the first one at 18:00 or later (type 3). For
	 * start hours 10, 11, 13, 15, 19 and 20 the types are 1, 0, 2, 0, 3 and 0.
	 */
	private TicketDateApiEntity parseData(TicketDateApiEntity response) {
		List<TicketDateApiEntity.TicketDateEntity> dateEntities = response.getD();

		List<TicketDateApiEntity.TicketDateEntity> newDataList = new ArrayList<>();

		// A null or empty list is returned as it came, with no types set.
		if (dateEntities == null || dateEntities.isEmpty()) {
			return response;
		}

		boolean isFirstNoon = true;
		boolean isFirstNight = true;

		for (int i = 0; i < dateEntities.size(); i++) {
			TicketDateApiEntity.TicketDateEntity ticketDateEntity = dateEntities.get(i);
			//普通数据
			ticketDateEntity.setType(0);
			// Date.getHours reads the hour in the device's default time zone.
			Date date = Common.getDate(ticketDateEntity.getSt());
			int hours = date.getHours();
			//凌晨
			if (i == 0 && hours < 12) {
				ticketDateEntity.setType(1);
			}
			//下午
			if (hours >= 12 && hours < 18 && isFirstNoon) {
				ticketDateEntity.setType(2);
				isFirstNoon = false;
			}
			//晚上
			if (hours >= 18 && isFirstNight) {
				isFirstNight = false;
				ticketDateEntity.setType(3);
			}
			newDataList.add(ticketDateEntity);
		}
		// The new list holds the same entity objects in the same order.
		response.setD(newDataList);
		return response;
	}


	@Override
	public void excute(Request<?> request) {
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
