/*
 * Data source that fetches the user's card bonus, which its own comment calls the "my fruit" base
 * information, from the vip-card-bonus endpoint with type fixed to "1". Requests run on the shared
 * RestUtil queue tagged with this instance, so cancel() drops any of them that are still pending.
 */
package com.garravio.brinotra.wxc.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CardBonusApiEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class MyFruitBaseInfoSocrce implements TasksDataSource {


	public MyFruitBaseInfoSocrce() {
	}

	/**
	 * 获取我的果实基础信息
	 *
	 * @param handler
	 * 			处理器
	 */
	public void getVipCardBonus(ResponseHandler<CardBonusApiEntity> handler) {
		Map<String, String> map = new ArrayMap<>();
		// The type is fixed at "1"; no caller can choose another value here.
		map.put("type", "1");
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(map)
				.url(Constant.GET_VIP_CARD_BONUS).build();

		request.setResponseHandler(handler);
		excute(request);

	}

	@Override
	public void excute(Request<?> request) {

		// The tag set here is what cancel() later matches to remove this object's pending
		// requests.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
