/*
 * Fetches a page URL from the server for a given key and hands it to a listener, showing a
 * LoadingView while the request runs. getUrl records the loading view and dispatches by key. Only
 * key 1 leads to a request, which posts to Constant.LOTTERY_ORDER_LIST and reports the "olUrl"
 * field. Tapping the loading view after a failure repeats the same request with the same listener.
 */
package com.garravio.brinotra.webview;

import android.content.Context;
import android.view.View;

import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestURL {
	/** 上下文 */
	private Context context;
	/**加载页面*/
	private LoadingView loadingpage;
	public RequestURL(Context context) {
		this.context = context;
	}

	public interface URLCompletedLinstener {
		public void onURLCompleted(String url);
	}

	public void getUrl(LoadingView loadingpage,int urlKey,
			URLCompletedLinstener urlCompletedLinstener) {
		// Kept in a field because the retry and error callbacks read it later; any urlKey other
		// than 1 never calls the listener.
		this.loadingpage = loadingpage;
		if (urlKey == 1) {// 摇奖订单
			getMyLottery(urlCompletedLinstener);
		}  
	}

	private void getMyLottery(final URLCompletedLinstener urlCompletedLinstener) {
		loadingpage.setShowLoading(true);
		loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMyLottery(urlCompletedLinstener);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.LOTTERY_ORDER_LIST, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject object = new JSONObject(arg0);
							// The listener fires only when checkHttpResult returns 1, and
							// optString yields "" if "olUrl" is absent. A body that is not JSON,
							// or that lacks "d", ends in the catch without a call.
							if (CheckCallback.checkHttpResult(context, object) == 1) {
								JSONObject info = object.getJSONObject("d");
								String url = info.optString("olUrl");
								urlCompletedLinstener.onURLCompleted(url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingpage.setShowLoading(false);
						Common.println("error:" + arg0.getMessage());
					}
				});
	}

}
