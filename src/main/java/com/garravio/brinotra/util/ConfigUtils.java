/*
 * Opens or builds the route to a shop's details, switching on the is_new_shop boolean resource
 * and, when that is false, on the release movie type.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;

public class ConfigUtils {

	/**
	 * Reads the flag through BrinotraApplication's instance on every call instead of caching it.
	 */
	public static boolean isNewShop(){
		Resources res = BrinotraApplication.getInstance().getResources();
		return res.getBoolean(R.bool.is_new_shop);
	}

	public static void luachShopDatailActivity(Activity activity,int shopId){
		if(isNewShop()){
			// The new-shop path hands off to ShopDetailsActivity with a trailing argument of 1.
			// The other paths either open a web page or the same details screen.
			ShopDetailsActivity.luachShopActivity(activity,shopId,1);
		}else{
			// For verson4 it opens NewWebViewActivity on MOVIE_SHOP_DETAIL_URL_V4 with the id as a
			// query (shopId 25 adds ?shopID=25) and passes the caller's local class name as
			// preActivity.
			if( ReleaseConfig.getMovieType(activity) == ReleaseConfig.MovieEnum.verson4 ){
				Intent intent = new Intent(activity, NewWebViewActivity.class);
				intent.putExtra("preActivity", activity.getLocalClassName());
				intent.putExtra("url", Constant.MOVIE_SHOP_DETAIL_URL_V4 + "?shopID=" + shopId);
				activity.startActivity(intent);
			}else{
				Intent it = new Intent(activity, ShopDetailsActivity.class);
				it .putExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, shopId);
				activity.startActivity(it);
			}
		}
	}

	public static Intent createShopDatailIntent(Context context, int shopId) {
		Intent it;
		if (isNewShop()) {
			it = new Intent(context, ShopDetailsActivity.class);
			// Both branches open ShopDetailsActivity and differ only in the extra key: the literal
			// "shopId" here versus INTENT_SHOP_ID_KEY below.
			it.putExtra("shopId", shopId);
		}else {
			it = new Intent(context, ShopDetailsActivity.class);
			it.putExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, shopId);
		}
		return it;
	}
}
