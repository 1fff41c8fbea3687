/*
 * Shows the outcome of a group-buy payment for the order id passed in as "oid". onCreate binds the
 * views and calls getOrderStatus. When the status call succeeds, it switches between the paid and
 * unpaid views and chains into getOrderData, which fills the name and price and, for a paid order,
 * one row per ticket. isRefresh separates the first load, where failures are shown on the loading
 * page, from loads started by the refresh button, where the loading page is just hidden. Leaving
 * by the back key or back button returns GROUPON_PAY_SUCCESS with this class name under
 * "preActivity".
 */
package com.garravio.brinotra.groupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponPaySuccessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Prefix for log lines from this screen.
	 */
	private static final String TAG = "======== GrouponPaySuccessActivity ========\n";

	private Header header;
	private TextView grouponNameText, actualMoneyText, payStatusYes, tickets,
			yesMsg, payStatusNo, noMsg, refreshBtn;
	private TextView checkAllTicketsBtn;
	private LinearLayout ticketsListLin;

	// 团购支付成功返回码
	public static int GROUPON_PAY_SUCCESS = 1145;
	private LoadingView loadingPage;

	/**
	 * Replaced in onCreate by the "oid" extra, which defaults to 0.
	 */
	private int oid = -1;
	// 票列表
	private JSONArray ticketsDataList = null;
	/**
	 * False for the first load; set by the refresh button and never reset.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_pay_success);
		// 接收传入的订单id参数
		oid = getIntent().getIntExtra("oid", 0);
		upload();
		// 初始化
		initViews();
		getOrderStatus();
		// 设置监听
		setOnClickListener();
	}

	/**
	 * 变量初始化
	 */
	private void initViews() {
		// 加载页
		loadingPage = (LoadingView) findViewById(R.id.groupon_pay_success_loadingpage);
		// initViews runs from onCreate before any refresh, so the loading state is shown at first.
		if (isRefresh) {
			loadingPage.setVisibility(View.GONE);
		} else {
			loadingPage.setShowLoading(true);
		}

		header = (Header) findViewById(R.id.groupon_pay_success_header);
		grouponNameText = (TextView) findViewById(R.id.groupon_pay_success_goods_name_text);
		actualMoneyText = (TextView) findViewById(R.id.groupon_pay_success_actual_money_text);
		payStatusYes = (TextView) findViewById(R.id.groupon_pay_success_yes);
		ticketsListLin = (LinearLayout) findViewById(R.id.groupon_pay_success_tickets_list_lin);
		checkAllTicketsBtn = (TextView) findViewById(R.id.groupon_pay_success_check_all_tickets_button);
		tickets = (TextView) findViewById(R.id.groupon_pay_success_tickets);
		yesMsg = (TextView) findViewById(R.id.groupon_pay_success_yes_msg);
		payStatusNo = (TextView) findViewById(R.id.groupon_pay_success_no);
		noMsg = (TextView) findViewById(R.id.groupon_pay_success_no_msg);
		refreshBtn = (TextView) findViewById(R.id.groupon_pay_success_refresh_button);
		header.setHeaderText(getResources().getString(
				R.string.groupon_pay_success_activity_pay_detail));
		// 加载失败时重新请求订单状态
		loadingPage.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getOrderStatus();
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void setOnClickListener() {
		header.setLeftClickListener(this);
		checkAllTicketsBtn.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
	}

	/**
	 * 请求订单状态
	 */
	private void getOrderStatus() {
		Map<String, String> map = new HashMap<String, String>();
		// The order id is sent as a decimal string, "0" when no extra was given.
		map.put("oid", oid + "");

		WebAPI.getInstance(this).requestPost(
				Constant.GROUPON_REFRESH_STATUS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Common.println(TAG + "刷新订单返回结果：" + arg0);
						try {
							JSONObject jo = new JSONObject(arg0);
							// The result views are updated only when checkHttpResult returns 1.
							// Any other result only updates the loading page.
							int m = CheckCallback.checkHttpResult(
									GrouponPaySuccessActivity.this, jo);
							if (m == 1) {
								// "gs" equal to 1 marks a paid order; any other value, or a
								// missing key that optInt reads as 0, shows the unpaid views with
								// the refresh button.
								boolean status = (jo.optInt("gs") == 1);
								if (status) {
									payStatusYes.setVisibility(View.VISIBLE);
									ticketsListLin.setVisibility(View.VISIBLE);
									checkAllTicketsBtn
											.setVisibility(View.VISIBLE);
									tickets.setVisibility(View.VISIBLE);
									yesMsg.setVisibility(View.VISIBLE);
									payStatusNo.setVisibility(View.GONE);
									noMsg.setVisibility(View.GONE);
									refreshBtn.setVisibility(View.GONE);
								} else {
									payStatusYes.setVisibility(View.GONE);
									ticketsListLin.setVisibility(View.GONE);
									checkAllTicketsBtn.setVisibility(View.GONE);
									tickets.setVisibility(View.GONE);
									yesMsg.setVisibility(View.GONE);
									payStatusNo.setVisibility(View.VISIBLE);
									noMsg.setVisibility(View.VISIBLE);
									refreshBtn.setVisibility(View.VISIBLE);
								}
								// Order details are requested only after the status call succeeds,
								// so both calls share one loading page.
								getOrderData(status, isRefresh);
							} else if (isRefresh) {
								loadingPage.setVisibility(View.GONE);
							} else {
								loadingPage
										.setMessage(CheckCallback
												.getMessage(
														GrouponPaySuccessActivity.this,
														jo));
							}
						} catch (JSONException e) {
							// A reply that is not JSON is logged and leaves the loading page as it
							// was.
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A status request failure stops the loading page so a retry can be offered.
						if (isRefresh) {
							loadingPage.setVisibility(View.GONE);
						} else {
							loadingPage.setShowLoading(false);
						}
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}

	/**
	 * 请求订单数据
	 */
	private void getOrderData(final boolean status, final boolean isRefresh) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");

		WebAPI.getInstance(this).requestPost(
				Constant.GET_GROUPON_MY_ORDER_V2, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Common.println(TAG + "getOrderData: " + result);
						try {
							JSONObject jobj = new JSONObject(result);
							if (CheckCallback.checkHttpResult(
									GrouponPaySuccessActivity.this, jobj) == 1) {
								// "d" holds the order: "gn" is the name and "p" the amount shown
								// after the yuan sign.
								JSONObject obj = jobj.optJSONObject("d");
								grouponNameText.setText(obj.optString("gn"));
								actualMoneyText.setText("¥"
										+ obj.optString("p"));
								if (status) {// 是否显示票信息
									ticketsDataList = obj.optJSONArray("cl");
									setTicketsList();
								}
								// The loading page is hidden here only after both calls succeeded.
								loadingPage.setVisibility(View.GONE);
							} else {
								if (isRefresh) {
									loadingPage.setVisibility(View.GONE);
								} else {
									loadingPage
											.setMessage(CheckCallback
													.getMessage(
															GrouponPaySuccessActivity.this,
															jobj));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isRefresh) {
							loadingPage.setVisibility(View.GONE);
						} else {
							loadingPage.setShowLoading(false);
						}
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}

	/**
	 * 加载票列表
	 */
	@SuppressLint("InflateParams")
	private void setTicketsList() {
		// Adds one row per ticket, showing "v" and "cn"; rows are appended to ticketsListLin and
		// nothing here removes earlier ones.
		for (int i = 0; i < ticketsDataList.length(); i++) {
			getLayoutInflater();
			LayoutInflater inflater = LayoutInflater.from(this);
			View ticketView = inflater.inflate(
					R.layout.groupon_pay_success_ticket_item, null);

			TextView ticketNumText = (TextView) ticketView
					.findViewById(R.id.groupon_pay_success_ticket_item_name_num_text);

			TextView ticketNameText = (TextView) ticketView
					.findViewById(R.id.groupon_pay_success_ticket_item_name_text);
			JSONObject ticketData = ticketsDataList.optJSONObject(i);
			ticketNumText.setText(ticketData.optString("v"));
			ticketNameText.setText(ticketData.optString("cn"));
			ticketsListLin.addView(ticketView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result as the header back button before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", this.getLocalClassName());
			setResult(GROUPON_PAY_SUCCESS, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", this.getLocalClassName());
			setResult(GROUPON_PAY_SUCCESS, intent);
			finish();
		} else if (v.getId() == R.id.groupon_pay_success_check_all_tickets_button) {// 查看全部票按钮
			// Opens the ticket list and finishes without setting GROUPON_PAY_SUCCESS.
			Intent intent = new Intent(this, MyGrouponTicketsMainActivity.class);
			intent.putExtra("isFromGrouponPay", true);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.groupon_pay_success_refresh_button) {
			// From now on failures only hide the loading page instead of showing its message.
			this.isRefresh = true;
			getOrderStatus();
		}
	}

}
