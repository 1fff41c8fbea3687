/*
 * Requests the scrolling promotion data, stores an accepted response in PromotionsData under the
 * integer mall id, and reads it back for that mall. It writes the same PromotionsData entry as
 * PromotionsUtil, so a save through either class replaces what the other stored. PromotionsV2
 * reads the cache through PromotionsUtil but writes it through this class.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.data.PromotionsData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same fetch-and-cache flow as PromotionsUtil, but it drives a PromotionsWidget.
 */
public class PromotionsUtilV2 {
	/**
	 * 获取宣传海报数据
	 */
	public void getPromotionsData(final Context context,
			final PromotionsWidget promotionsWidgetV2,final IDataLoadCompletedLinstener linstener) {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.SCROLL_PICS_v2, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The loading indicator is hidden first. The save and the listener run
						// only when checkHttpResult returns 1, and a body that is not JSON is only
						// logged.
						promotionsWidgetV2.setLoadingVisibility(View.GONE);
						HomeWidgetUtil.println("滚屏数据:" + response);
						try {
							JSONObject result = new JSONObject(response);
							int m = CheckCallback
									.checkHttpResult(context, result);
							if (m == 1) {
								savePromotionsData(context, result);
								linstener.onDataLoadCompleted(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the request is not repeated here. It runs again only when the
						// widget calls the load-fail callback, which passes the same context,
						// widget and listener.
						promotionsWidgetV2.setShowLoading(false);
						HomeWidgetUtil.println("滚屏数据:error");
						promotionsWidgetV2.setOnLoadFail(new PromotionsWidget.ILoadFail() {

							@Override
							public void onLoadFail() {
								getPromotionsData(context, promotionsWidgetV2,linstener);
							}
						});
					}
				});
	}
	public interface IDataLoadCompletedLinstener{
		void onDataLoadCompleted(JSONObject jsonObject);
	}
	/**
	 * Adds "mid" to result itself, which is why the listener later sees that key. Whether or not a
	 * matching entry is found, the stored value becomes a one-element [result]. A non-numeric mid
	 * makes parseInt throw NumberFormatException, which this method does not catch.
	 */
	private static void savePromotionsData(Context context,JSONObject result){
		int mid=Integer.parseInt(Common.getMid(context));
		try {
			boolean existence=false;//判断是否有相同数据
			if(!TextUtils.isEmpty(PromotionsData.getPromotionsData(context))){
				JSONArray arr=new JSONArray(PromotionsData.getPromotionsData(context));
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj=arr.optJSONObject(i);
					if(mid==obj.optInt("mid")){
						JSONArray array=new JSONArray();
						result.put("mid", mid);
						array.put(result);
						PromotionsData.setPromotionsData(context, array.toString());
						HomeWidgetUtil.println("有相同滚屏数据");
						existence=true;
						break;
					}else{
						continue;
					}
				}
				if(!existence){
					HomeWidgetUtil.println("没有滚屏数据");
					JSONArray array=new JSONArray();
					result.put("mid", mid);
					array.put(result);
					PromotionsData.setPromotionsData(context, array.toString());
				}
			}else{
				HomeWidgetUtil.println("滚屏数据为空");
				JSONArray array=new JSONArray();
				result.put("mid", mid);
				array.put(result);
				PromotionsData.setPromotionsData(context, array.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scans the stored array in order and returns the first object with a matching "mid"; a
	 * missing "mid" reads as 0 through optInt. Returns null when nothing matches or the stored
	 * text does not parse.
	 */
	public static JSONObject getLocalData(Context context){
		int mid=Integer.parseInt(Common.getMid(context));
		try {
			JSONArray arr=new JSONArray(PromotionsData.getPromotionsData(context));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj=arr.optJSONObject(i);
				if(mid==obj.optInt("mid")){
					return obj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
