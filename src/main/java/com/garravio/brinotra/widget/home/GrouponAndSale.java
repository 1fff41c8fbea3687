/*
 * Builds the mall home strip that shows one groupon image and one sale image. init inflates the
 * layout, finds the two NetworkImageViews, stores the click listener and sends one POST request.
 * When the reply has m equal to 1 and contains both the "groupon" and "product" objects, each
 * image is given its photo and a click handler. If the request fails or either object is missing,
 * both images stay empty.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页团购与特卖
 *
 */
public class GrouponAndSale {
	private Context context;
	private NetworkImageView groupon, sale;
	private ImageLoader mImageLoader;
	private HomeWidgetUtil.IClickListener itemClickListener;

	public GrouponAndSale(Context context) {
		super();
		this.context = context;
		// One image loader is created per instance and shared by both images.
		mImageLoader = new DownImage(context).getImageLoader();
	}

	public View init(HomeWidgetUtil.IClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;

		View view = LayoutInflater.from(context).inflate(R.layout.groupon_and_sale, null);
		
		groupon = (NetworkImageView) view.findViewById(R.id.groupon_img);
		sale = (NetworkImageView) view.findViewById(R.id.sale_img);
		
		getGrouponAndProduct();
		return view;
	}

	/**
	 * 获取团购和特卖
	 */
	private void getGrouponAndProduct() {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.GROUPON_AND_PRODUCT, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				HomeWidgetUtil.println("getGrouponAndProduct:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only a reply whose m field is 1 is used; any other reply is ignored.
					if (jsonObject.optInt("m") == 1) {
						JSONObject grouponJsonObject = jsonObject.optJSONObject("groupon");
						JSONObject saleJsonObject = jsonObject.optJSONObject("product");
						
						if(grouponJsonObject != null&&saleJsonObject != null){
							// Each image takes half the screen width minus 20, and its height is a
							// third of that. For example, a 1080-pixel screen gives w = 520 and h
							// = 520 / 3 = 173, since integer division drops the remainder.
							int w = Common.getWidth(context) / 2 - 20;
							int h = w / 3;
							setInfo(groupon, grouponJsonObject, w, h);
							setInfo(sale, saleJsonObject, w, h);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	/**
	 * The whole item JSON is handed to setClickListener, so a tap passes that item's data on to
	 * the listener.
	 */
	private void setInfo(NetworkImageView imageView, JSONObject jsonObject, int wdith, int height) {
		HomeWidgetUtil.getInstance().setImage(context, mImageLoader, imageView, jsonObject.optString("photo"), wdith, height);
		HomeWidgetUtil.getInstance().setClickListener(imageView, itemClickListener, jsonObject);
	}

}
