/*
 * Issues all network calls for one shop's detail screen. The constructor fixes shopId, and each
 * method sends it as "sid" with system params to a different URL, such as base info, new products,
 * cards and promotions, like or favourite, and passes the result to the caller's handler. Every
 * request is tagged with this instance, so cancel stops all pending calls for this shop at once.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.CommApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class ShopDeatilDataSource implements TasksDataSource {
	/**
	 * Set once in the constructor and read by every request method.
	 */
	private int shopId;

	public ShopDeatilDataSource(int shopId) {
		this.shopId = shopId;
	}

	/**
	 * The result arrives only through the handler, because the request is not returned.
	 */
	public void getShopBaseInfo(ResponseHandler<ShopDeatilApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+shopId);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.GET_SHOPBASEINFO_V2).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	public void getNewProducts(ResponseHandler<NewProductApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+shopId);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.GET_SHOPNEWPRODUCTS_V2).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	public void getCardAndPromotions(ResponseHandler<CardAndPromotionApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+shopId);
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.GET_SHOPCARDANDPROMOTIONS_V2).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	/**
	 * "t" is "-1" when hasLiked is true and "1" otherwise, so passing the current liked state
	 * turns it off when set and on when not set.
	 */
	public void likeShop(boolean hasLiked,ResponseHandler<CommApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+shopId);
		params.put("t", hasLiked?"-1":"1");
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.SHOPLIKE).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	/**
	 * Uses the same "t" rule as likeShop: "-1" if hasFaved is true, "1" if it is false.
	 */
	public void favShop(boolean hasFaved,ResponseHandler<CommApiEntity> responseHandler) {
		Map<String, String> params = new ArrayMap<>();
		params.put("sid", ""+shopId);
		params.put("t", hasFaved?"-1":"1");
		GsonRequest request = new GsonRequest.Builder().needSystemParams()
				.params(params).url(Constant.FAV_SHOP).build();
		request.setResponseHandler(responseHandler);
		excute(request);
	}
	
	@Override
	public void excute(Request<?> request) {
		// One tag covers all five request types, so cancel cannot stop just one of them.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	public void cancel() {
		RestUtil.getInstance().cancelByTag(this);
	}
}
