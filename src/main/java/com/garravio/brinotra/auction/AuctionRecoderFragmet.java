/*
 * Polls the server every three seconds for the bid records of one auction and rebuilds a list of
 * rows from each reply. onStart starts the Handler loop, and onStop stops it through destroy. Each
 * tick sends one POST, and a successful reply becomes a header row plus one row per record. The
 * first record is shown as leading and the rest as outbid, and the optional CountListListener
 * receives the record count and the leading price. The auction id comes from the "aid" argument,
 * which onActivityCreated reads before onStart begins polling.
 */
package com.garravio.brinotra.auction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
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

@SuppressLint("ValidFragment")
public class AuctionRecoderFragmet extends Fragment {
	private Activity mActivity;

	private String aid = "";

	private CountListListener listener;

	private View view;
	/**
	 * Cleared by destroy; while it is false, a tick returns without polling and without queuing
	 * the next tick.
	 */
	private boolean isRunnable = true;

	Handler mHandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!isRunnable)
				return;
			getDatas();
			// The next tick is queued without waiting for the reply, so a request goes out every
			// 3000 ms however slowly the server answers, and each successful reply rebuilds the
			// list.
			mHandler.postDelayed(this, 3000);
		}

	};

	public AuctionRecoderFragmet() {

	}

	/**
	 * A fragment recreated through the no-argument constructor has no listener, and then reports
	 * no count.
	 */
	public AuctionRecoderFragmet(CountListListener listener) {
		this.listener = listener;
	}

	/**
	 * Called once per successful reply: with "c" and the leading record's "p" when records exist,
	 * or with 0 and an empty string when none do.
	 */
	public interface CountListListener {
		public void getCount(int count, String curPrice);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's own root comes back as it is; the reply
		// handler casts it to LinearLayout and fills it with rows.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.auction_recoder_frage, null);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be given arguments holding "aid"; without them getArguments returns
		// null and this line throws.
		aid = getArguments().getString("aid");
		mActivity = getActivity();
	}

	public void onStart() {

		isRunnable = true;
		mHandler.postDelayed(runnable, 0);
		super.onStart();
	}

	public void onStop() {
		destroy();
		super.onStop();
	}

	/**
	 * Stops polling; onStop calls it too, and onStart polls again.
	 */
	public void destroy() {
		isRunnable = false;
		mHandler.removeCallbacks(runnable);
	}

	private void getDatas() {

		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("aid", aid);
		paramMap.put("pi", "1");
		paramMap.put("ps", "5");
		WebAPI.getInstance(getActivity()).requestPost(
				Constant.GET_AUCTION_RECODER_LIST, paramMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println("加价记录===>> " + response);
						// A reply that comes after the fragment has left its activity is dropped.
						if (!isAdded())
							return;
						JSONObject jo;

						try {
							jo = new JSONObject(response);
							// Only a result of 1 rebuilds the list; any other result leaves the
							// previous rows on screen.
							int resultCode = CheckCallback.checkHttpResult(
									getActivity(), jo);
							if (resultCode == 1) {
								((LinearLayout) view).removeAllViews();
								int count = jo.optInt("c");
								Common.println("count==>" + count);
								// Index 0 of jarrV is the header, and index i+1 is record i of the
								// reply.
								JSONArray jarrV = new JSONArray();
								JSONArray jarr = jo.optJSONArray("d");
								if (jarr != null && jarr.length() > 0) {

									// 加入标题标题
									JSONObject jtitle = new JSONObject();

									// The header uses the same keys as a record, so the single
									// loop below renders both.
									jtitle.put(
											"status",
											getResources()
													.getString(
															R.string.auction_recoder_fragmet_status));
									jtitle.put(
											"p",
											getResources()
													.getString(
															R.string.auction_recoder_fragmet_bid));
									jtitle.put(
											"n",
											getResources()
													.getString(
															R.string.auction_recoder_fragmet_bidder));
									jtitle.put("t", "");

									jarrV.put(jtitle);
									for (int i = 0; i < jarr.length(); i++) {
										JSONObject itmeJsonObject = jarr
												.optJSONObject(i);

										// The server's first record is marked leading and every
										// later one outbid, and the label is written into the
										// parsed record itself.
										if (i == 0) {
											itmeJsonObject
													.put("status",
															getResources()
																	.getString(
																			R.string.auction_recoder_fragmet_lead));
										} else {
											itmeJsonObject
													.put("status",
															getResources()
																	.getString(
																			R.string.auction_recoder_fragmet_out));

										}
										jarrV.put(itmeJsonObject);

									}

									// Example: three records give four rows, in this order: the
									// header, the leading bid with a highlighted status, then two
									// outbid bids; each record row shows a ￥-prefixed price and a
									// formatted time.
									for (int i = 0; i < jarrV.length(); i++) {

										View itemView = LayoutInflater.from(
												mActivity).inflate(
												R.layout.auction_recoder_item,
												null);
										TextView recoder_status = (TextView) itemView
												.findViewById(R.id.recoder_status);
										TextView recoder_price = (TextView) itemView
												.findViewById(R.id.recoder_price);
										TextView recoder_user = (TextView) itemView
												.findViewById(R.id.recoder_user);
										TextView recoder_time = (TextView) itemView
												.findViewById(R.id.recoder_time);
										recoder_status.setText(jarrV
												.optJSONObject(i).optString(
														"status"));
										recoder_user.setText(jarrV
												.optJSONObject(i)
												.optString("n"));
										// The header row shows its titles as they are and hides
										// the time view.
										if (i == 0) {
											recoder_price
													.setText(jarrV
															.optJSONObject(i)
															.optString("p"));
											recoder_user.setText(jarrV
													.optJSONObject(i)
													.optString("n"));
											recoder_time.setVisibility(view.GONE);
										} else {
											// Row 1 is the leading bid, so its price is the one
											// reported to the listener.
											if (i == 1) {

												recoder_status
														.setTextColor(mActivity
																.getResources()
																.getColor(
																		R.color.text_3290e7));
												if (listener != null)
													listener.getCount(
															count,
															jarrV
																	.optJSONObject(i)
																	.optString("p"));
											}
											recoder_price.setText("￥"
													+ jarrV.optJSONObject(i)
															.optString("p"));
											recoder_time
													.setText(Common
															.formatDateTime(
																	jarrV
																			.optJSONObject(
																					i)
																			.optString(
																					"t"),
																	"yyyy-MM-dd HH:mm:ss"));
											recoder_time.setVisibility(view.VISIBLE);

										}
										((LinearLayout) view).addView(itemView);
									}
								} else {
									// No records: the rows were already removed above, so the list
									// stays empty and the listener gets a zero count.
									if (listener != null)
										listener.getCount(0, "");
								}

							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged, and the next tick
							// polls again.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Failed requests are ignored, and the next tick retries with the same
					// parameters.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	private String formatName(String name) {
		StringBuffer sb = new StringBuffer();
		if (name.length() < 3) {
			sb.append(name.charAt(0)).append("*")
					.append(name.charAt(name.length() - 1));
		} else {
			sb.append(name.charAt(0));
			for (int i = 1; i < name.length() - 1; i++) {
				sb.append("*");
			}
			sb.append(name.charAt(name.length() - 1));
		}
		return sb.toString();
	}
}
