/*
 * Sends GET and POST requests through one shared Volley RequestQueue and delivers responses and
 * errors to the caller's listeners. All four request overloads go through request, with -1 filled
 * in when no id is given. request tags each request with its URL so cancelAllByTag can drop it.
 */
package com.brinotra.map.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.Map.Entry;

public class WebAPI
{
	private static final String TAG = "WebAPI";

	private static WebAPI api = null;

	private Context context;
	private RequestQueue requestQueue;

	public WebAPI(Context context)
	{
		this.context = context;

		requestQueue = Volley.newRequestQueue(context);
	}

	public static WebAPI getInstance(Context context)
	{
		// Lazily created singleton: the context passed on later calls is ignored, and the first
		// caller's context stays in use.
		if (api == null)
			api = new WebAPI(context);
		return api;
	}

	public void requestPost(int id, String command,
			final Map<String, String> params, Listener<String> listener,
			ErrorListener errorLis)
	{
		request(Method.POST, id, command, params, listener, errorLis);
	}

	public void requestPost(String command, final Map<String, String> params,
			Listener<String> listener, ErrorListener errorLis)
	{
		request(Method.POST, -1, command, params, listener, errorLis);
	}

	public void requestGet(int id, String command,
			final Map<String, String> params, Listener<String> listener,
			ErrorListener errorLis)
	{
		request(Method.GET, id, command, params, listener, errorLis);
	}

	public void requestGet(String command, final Map<String, String> params,
			Listener<String> listener, ErrorListener errorLis)
	{
		request(Method.GET, -1, command, params, listener, errorLis);
	}

	public void cancelAll(Context context)
	{
		requestQueue.cancelAll(context);
	}

	public void cancelAllByTag(Object tag)
	{
		// Volley's cancelAll rejects a null tag, so a null tag is skipped here.
		if (tag != null)
			requestQueue.cancelAll(tag);
	}

	// GET / POST
	private void request(int method, int id, String command,
			final Map<String, String> params, Listener<String> listener,
			ErrorListener errorLis)
	{
		log(command, params);

		StringRequest stringRequest = new StringRequest(method, command,
				listener, errorLis)
		{
			// Volley calls getParams when it encodes a request body, as for POST, and sends the
			// map form-encoded.
			@Override
			protected Map<String, String> getParams()
			{
				return params;
			}
		};

		// Sets a 60-second timeout and no retries; the backoff multiplier of 0.1 has no effect
		// with zero retries.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.1f));
		// Tagging with the command URL lets cancelAllByTag(command) cancel every pending request
		// sent to that URL.
		stringRequest.setTag(command);
		
		requestQueue.add(stringRequest);
		requestQueue.start();
	}

	private void log(String command, final Map<String, String> params)
	{
		StringBuilder builder = new StringBuilder();
		// Entries with a null key or value are left out, the others join as key=value pairs
		// separated by '&', and the trailing '&' is removed below.
		for (Entry<String, String> s : params.entrySet())
		{
			if (s.getKey() != null && s.getValue() != null)
				builder.append(s.getKey().toString() + "="
						+ s.getValue().toString() + "&");
		}
		if (builder.length() > 0)
			builder.delete(builder.length() - 1, builder.length());
	}
}
