/*
 * Fetches promotion data with an empty POST to SCROLL_PICS_v2, caches an accepted response under
 * the current mall id, and reads that cache back. getPromotionsData saves before it calls the
 * listener, so the listener gets the object with "mid" already added. The cache is a JSON array
 * string held by PromotionsData, and getLocalData reads it without any network call.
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

public class PromotionsUtil {
	/**
	 * 获取宣传海报数据
	 */
	public void getPromotionsData(final Context context,
			final PromotionsWidget promotionsWidget,final IDataLoadCompletedLinstener linstener) {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.SCROLL_PICS_v2, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Loading is hidden before parsing, so it goes away even when parsing
						// fails or checkHttpResult returns something other than 1. Only a result
						// of 1 is cached and passed on.
						promotionsWidget.setLoadingVisibility(View.GONE);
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
						promotionsWidget.setShowLoading(false);
						HomeWidgetUtil.println("滚屏数据:error");
						// Retry is not automatic: the widget's load-fail callback re-runs the same
						// request, and each failure installs a new callback.
						promotionsWidget.setOnLoadFail(new PromotionsWidget.ILoadFail() {

							@Override
							public void onLoadFail() {
								getPromotionsData(context, promotionsWidget,linstener);
							}
						});
					}
				});
	}
	public interface IDataLoadCompletedLinstener{
		void onDataLoadCompleted(JSONObject jsonObject);
	}
	/**
	 * Every branch ends by storing a one-element array that holds only this result, so entries for
	 * other mall ids are dropped; existence only picks the log line. Example: a stored
	 * [{"mid":42}] with current mid 62 becomes [result with mid 62].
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
	 * Returns the first cached object whose "mid" equals the current mall id. Returns null when
	 * nothing matches or when the stored text does not parse as a JSON array.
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
