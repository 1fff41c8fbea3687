/*
 * Queries the shop list and its configuration. getData maps its arguments onto short query keys
 * and sends them with system params to the shop search URL, while the two config methods send
 * system params alone. Every request is queued through RestUtil tagged with this instance, so
 * cancel stops any of them still pending.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.MerchantListEntity;
import com.garravio.brinotra.entity.ShopListConfigApiEntity;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class MerchantDataSource implements TasksDataSource {
	
	/**
	 * Numbers are turned into strings by concatenation, while the String arguments go into the map
	 * unchanged.
	 */
	public void getData(int pager, int pagerSize, int blockid,
			int isIndoor, double indoorX, double indoorY, String indoorcf,
			String sequence, String floor, String category,String searchTag,String name, ResponseHandler<MerchantListEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("pi", "" + pager);
		params.put("ps", "" + pagerSize);
		// "gf" and "isn" are always sent as "1", whatever the caller passes.
		params.put("gf", "1");
		params.put("isn", "1");
		params.put("im", "" + isIndoor);
		params.put("n", name);
		params.put("bid", ""+blockid);
		// Double concatenation uses Double.toString, so 3.5 becomes "3.5" and 0 becomes "0.0".
		params.put("x", ""+indoorX);
		params.put("y", ""+indoorY);
		params.put("cf", indoorcf);
		params.put("o", sequence);
		params.put("f", floor);
		params.put("c", category);
		params.put("tags", searchTag);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.SEARCH_SHOPLIST).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}

	/**
	 * Takes no parameters beyond the system ones; the result reaches the caller only through the
	 * handler.
	 */
	public void getShopListConfig(ResponseHandler<ShopListConfigApiEntity> responseHandler) {
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.url(Constant.GET_SHOP_LIST_CONFIG).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	public void getShopListConfigData(ResponseHandler<ShopListConfigDataApiEntity> responseHandler) {
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.url(Constant.GET_SHOP_LIST_CONFIG_DATA).build();
		request.setResponseHandler(responseHandler);
		excute(request);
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
