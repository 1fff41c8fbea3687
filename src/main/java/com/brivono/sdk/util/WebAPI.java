/*
 * Sends string GET and POST requests through one shared Volley queue. The public request methods
 * all go through request, which logs the URL and parameters, moves GET parameters into the query
 * string, tags the request with the original URL and queues it. Responses and errors go straight
 * to the listeners the caller passes. getInstance keeps the first instance it creates, with the
 * context given on that first call.
 */
package com.brivono.sdk.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * http请求
 *
 */
public class WebAPI {

	private final static String TAG = WebAPI.class.getSimpleName();

	/**
	 * Process-wide instance created lazily by getInstance; once it exists, later context arguments
	 * are ignored.
	 */
	private static WebAPI api;
	private RequestQueue requestQueue;
	private Context context;

	public WebAPI(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
	}

	public static WebAPI getInstance(Context context) {
		if (api == null) {
			api = new WebAPI(context);
		}
		return api;
	}

	/**
	 * @param id
	 * @param url
	 * @param params
	 * @param responseListner
	 * @param errorListener
	 */
	public void requestPost(int id, String url,final Map<String, String> params,Response.Listener<String> responseListner,Response.ErrorListener errorListener) {
		request(Request.Method.POST, id, url, params, responseListner, errorListener);
	}

	/**
	 * @param url             待请求的地址
	 * @param params          请求参数
	 * @param responseListner http请求回调
	 */
	public void requestPost(String url,final Map<String, String> params,Response.Listener<String> responseListner,Response.ErrorListener errorListener) {
		request(Request.Method.POST, -1, url, params, responseListner, errorListener);
	}

	/**
	 * @param id
	 * @param url
	 * @param params
	 * @param responseListner
	 * @param errorListener
	 */
	public void requestGet(int id, String url,final Map<String, String> params,Response.Listener<String> responseListner,Response.ErrorListener errorListener) {
		request(Request.Method.GET, id, url, params, responseListner, errorListener);
	}

	/**
	 * @param url             待请求的地址
	 * @param params          请求参数
	 * @param responseListner http请求回调
	 */
	public void requestGet(String url,final Map<String, String> params,Response.Listener<String> responseListner,Response.ErrorListener errorListener) {
		request(Request.Method.GET, -1, url, params, responseListner, errorListener);
	}

	public void cancelAll(Context context) {
		requestQueue.cancelAll(context);
	}

	/**
	 * Requests are tagged with their URL without the query, so passing that URL cancels every
	 * pending request to it, whatever its parameters; a null tag is ignored.
	 */
	public void cancelAllByTag(Object tag)
	{
		if (tag != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * @param method
	 * @param url
	 * @param params
	 * @param responseListner
	 * @param errorListener
	 */
	private void request(int method, int id, String url, final Map<String, String> params, Response.Listener<String> responseListner,Response.ErrorListener errorListener) {

		// params must be non-null here, since log and appendQuery both iterate over it.
		log(url, params);

		String requestUrl = method == Request.Method.GET ? appendQuery(url, params) : url;
		StringRequest stringRequest = new StringRequest(method, requestUrl, responseListner, errorListener) {

			@Override
			protected Map<String, String> getParams() {
				// Volley uses getParams only for a POST body. For GET the map is added to the
				// URL above.
				return params;
			}
		};
		// Each request waits up to 60 seconds and is not retried, as the retry count is 0.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.1f));
		stringRequest.setTag(url);
		requestQueue.add(stringRequest);
		requestQueue.start();
	}

	/**
	 * Entries with a null key or value are skipped; for example a URL with no query and {a=1}
	 * gains "?a=1", with the value encoded by Uri.Builder.
	 */
	private static String appendQuery(String url, Map<String, String> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return builder.build().toString();
	}

	private void log(String url, Map<String, String> params)
	{
		StringBuilder requestParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			if (entry.getKey() != null && entry.getValue() != null) {
				requestParams.append(entry.getKey().toString() + "=" + entry.getValue().toString() + "&");
			}
		}

		if (requestParams.length() > 0) {
			// Removes the trailing separator, e.g. "a=1&b=2&" becomes "a=1&b=2".
			requestParams.delete(requestParams.length() - "&".length(), requestParams.length());// 去掉末尾的&
		}

		// With no usable parameters the logged line still ends in "?" after the URL.
		Common.println(TAG, "请求参数:" + url + "?" + requestParams.toString());
	}

}
