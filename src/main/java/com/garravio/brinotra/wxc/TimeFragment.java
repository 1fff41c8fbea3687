/*
 * Drives a screen that checks whether the device is on the Wi-Fi network named by server config,
 * confirms the user's portal login, and lets them trade connected time for points. onCreateView
 * fires three independent requests: one for the rules content, one for the config that fills the
 * intro text, and one that starts the Wi-Fi chain. That chain runs getWxcWifiName, getAuthUrl,
 * isUserOnline, an online check, an auth fallback, then getExchageInfo and getExchangeDetailInfo,
 * which re-arms a one-minute Handler task that restarts the chain with isFirst false.
 * getExchangeDetailInfo reads config fields that getConfig writes, so the order in which responses
 * arrive decides what it compares against. The exchange button posts the exchange, then reruns the
 * auth step with isFirst true to rebuild the panel and restart the timer.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.internet.WifiAuthActivityV3;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.TimeUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFragment extends Fragment implements View.OnClickListener {

	private String TAG = TimeFragment.class.getSimpleName();
	private View view;
	private Header header;
	private TextView mallWifiTextView;
	private ImageView ivX;
	private LinearLayout noWifi;
	private TextView noConnectWifiText;
	private TextView goConnectWifi;
	private LinearLayout newHasWifi;
	private TextView connectWifiText;
	private TextView immediateExchange;
	private TextView currentCountText;
	private TextView goFruint;
	private FragmentActivity mActivity;
	private String url;
	/**
	 * Set by getExchangeDetailInfo; together with remainingExchangeCount >= 1 it decides whether
	 * the exchange button is enabled.
	 */
	private boolean isExchange = false;
	/**
	 * Read from "ec" by both getConfig and getExchangeDetailInfo, so whichever response lands last
	 * wins.
	 */
	private int remainingExchangeCount;
	/**
	 * Current SSID with quotes stripped, written by getNowWifi and compared against ssid.
	 */
	private String nowWifi;
	/**
	 * Target network name from the server's "WifiName"; also passed to WifiAuthActivityV3 as the
	 * "ssid" extra.
	 */
	private String ssid;
	/**
	 * Minutes still needed before the next exchange, from "mt".
	 */
	private int remainingMinutes;
	private int pointsPerExchange;
	private String pointUnit;
	private int unitsPerExchange;
	private String unitName;
	/**
	 * Daily exchange cap from "eln"; stays 0 until a getConfig response arrives.
	 */
	private int dailyExchangeLimit;
	/**
	 * Points granted for connecting, from "fcn"; shown when no exchange has been used today.
	 */
	private int connectRewardPoints;
	private String connectWifiHtml;
	protected static final int GENXIN = 100;
	private LoadingDialog exchangeDialog;
	private String lastTime;
	private String exchangeDetails = "";
	private LinearLayout exchageRuleInfo;
	/**
	 * Total points as the raw string under "all"; null until getExchangeCount succeeds.
	 */
	private String counts;
	/**
	 * Points the next exchange would give, from "cen".
	 */
	private int availablePoints;
	private boolean isMultiple = false;
	private int max = -1;
	private int TIME = 5;
	private LoadingDialog dialog;
	private String totalMinutes = "";
	private boolean isDialog = true;
	private boolean isWifiRunnable = true;

	/**
	 * Gate checked by mRunnable each tick; onDestroyView clears it so a tick that is already
	 * queued does nothing.
	 */
	private boolean isRunnable = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUi must run before the requests below, because their callbacks write straight into
		// the views it looks up.
		view = inflater.inflate(R.layout.activity_times, container, false);
		mActivity = getActivity();
		initUi();
		getExchangeDetails();
		// false selects the intro text for the not-yet-connected panel.
		getConfig(false);
		// true marks the first pass, so a successful online check switches panels and reloads
		// config.
		getWxcWifiName(true);
		return view;
	}
	@SuppressLint("ResourceAsColor") private void initUi() {

		header = (Header) view.findViewById(R.id.header);
		// The left header slot is hidden because this screen has no back action.
		header.setLeftVisibility(View.INVISIBLE);
		header.setHeaderText(R.string.wx_time);
		header.setRightText(R.string.know_time);
		header.setRightImg(R.drawable.wx_nav_rightinstructions);

		mallWifiTextView = (TextView) view.findViewById(R.id.mall_wifi_text);
		ivX = (ImageView)view.findViewById(R.id.iv_x);

		noWifi = (LinearLayout) view.findViewById(R.id.no_wifi);
		noConnectWifiText = (TextView) view.findViewById(R.id.no_connect_wifi_text);
		goConnectWifi = (TextView) view.findViewById(R.id.go_connect_wifi);

		newHasWifi = (LinearLayout) view.findViewById(R.id.new_has_wifi);
		connectWifiText = (TextView) view.findViewById(R.id.has_connect_wifi_text);
		immediateExchange = (TextView) view.findViewById(R.id.immediate_exchage);
		currentCountText = (TextView) view.findViewById(R.id.current_count);
		goFruint = (TextView) view.findViewById(R.id.go_fruit);
		exchageRuleInfo = (LinearLayout) view.findViewById(R.id.exchage_rule_info);
		setOnClickListener();
	}

	/**
	 * One listener serves every clickable view; onClick tells them apart by view id.
	 */
	private void setOnClickListener() {
		header.setRightClickListener(this);
		goConnectWifi.setOnClickListener(this);
		immediateExchange.setOnClickListener(this);
		goFruint.setOnClickListener(this);
	}

	/**获取商场wifi的ssid*/
	public void getWxcWifiName(final boolean isFirst){
		Map<String, String> map = new HashMap<String, String>();
		// The "key" value selects which config entry the server returns.
		map.put("key", "MCAppPortalAuth");
		WebAPI.getInstance(mActivity).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only "m" equal to 1 is handled; any other value leaves the screen untouched,
					// as in the other requests of this class.
					int m = jsonObject.optInt("m");
					if(m == 1){
						// "d" holds a JSON string that has to be parsed a second time, not a
						// nested object.
						String d = jsonObject.optString("d");
						JSONObject wifiConfig = new JSONObject(d);
						Common.println("json===========" + wifiConfig);
						ssid = wifiConfig.optString("WifiName");
						// Called for its side effect of writing nowWifi; its return value is
						// ignored.
						getNowWifi();
						Common.println("nowWifi = " + nowWifi);
						Common.println("ssid = " + ssid);
						mallWifiTextView.setText(getResources().getString(R.string.time_fragment_please_connect_wifi) + ssid);

						// The comparison is exact and runs after quote stripping, so a reported
						// "\"Lobby\"" matches a config value of Lobby.
						if (nowWifi.equals(ssid)) {
							getAuthUrl(isFirst);

						} else {
							// Points are still fetched off-network so the count line is filled in.
							getExchangeCount();
							// The alert has no follow-up action; the callback ignores the button
							// type.
							new LoadingDialog().alertDialogCallback(mActivity, "", "快连入星悦广场wifi，开始你的星悦时间吧", "确定", new LoadingDialog.CallbackListener() {
								@Override
								public void callback(int type) {

								}
							});
							// Off the target network the no-Wi-Fi panel and its icon are shown.
							noWifi.setVisibility(View.VISIBLE);
							newHasWifi.setVisibility(View.GONE);
							ivX.setImageResource(R.drawable.ic_nowifi);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Failures are ignored, so the screen keeps the layout's default state.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	/**
	 * 获取总积分
	 */
	public void getExchangeCount() {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_TOTAL_COUNT_V, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1) {
						// getJSONObject throws when "d" is missing, which the catch below absorbs;
						// the string is formatted by Common.decimalPlace.
						counts = jsonObject.getJSONObject("d").optString("all");
						currentCountText.setText("当前有" + Common.decimalPlace(counts) + "积分，");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	/**
	 * Hits the same GET_CONFIG endpoint as getConfig but keeps only "url", the base address for
	 * the online check.
	 */
	private void getAuthUrl(final boolean isFirst) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CONFIG, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("GetConfig", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1) {
						jsonObject = jsonObject.optJSONObject("d");
						url = jsonObject.optString("url");
						// The URL is also kept in the url field before being passed on.
						isUserOnline(url, isFirst);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Refreshes the total first, then picks the online check by mid: "275" uses the fixed-host
	 * JSON check and ignores url, and every other value uses url.
	 */
	private void isUserOnline(String url, boolean isFirst) {
		getExchangeCount();//已连接wifi，获取总积分
		if (Common.getMid(mActivity).equals("275")) {
			getUserOnlines(isFirst);
		} else {
			getUserOnline(url, isFirst);
		}
	}
	/**
	 * Sends a GET to the config URL plus TimeUtil.getUrl; an "errCode" of 0 means the user is
	 * already online.
	 */
	private void getUserOnline(String url, final boolean isFirst){
		WebAPI.getInstance(mActivity).requestGet(url + TimeUtil.getUrl(mActivity), new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("getUserOnline: " + response);
				try {
					Common.println("url===" + TimeUtil.getUrl(mActivity));
					JSONObject jsonObject = new JSONObject(response);
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						// isFirst is true from onCreateView and after a successful exchange, and
						// false from the timer and from onActivityResult, so repeated ticks don't
						// reswitch panels or reload config.
						if (isFirst) {
							noWifi.setVisibility(View.GONE);
							newHasWifi.setVisibility(View.VISIBLE);
							ivX.setImageResource(R.drawable.ic_filling);
							// getConfig(true) and getExchageInfo both write connectWifiText, so
							// whichever response arrives last decides the text shown.
							getConfig(true);
						}
						getExchageInfo();
					} else {
						// Any other errCode falls through to the auth request in mixcAuth.
						mixcAuth(isFirst);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Common.println("成功:" + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("失败:" + error.getMessage());
			}
		},false);
	}

	private void changeViewInfo(){
		noWifi.setVisibility(View.GONE);
		newHasWifi.setVisibility(View.VISIBLE);
		immediateExchange.setEnabled(false);
		ivX.setImageResource(R.drawable.ic_filling);
		immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
	}

	/**
	 * Variant of getUserOnline for mid "275": it reads a string "code", and only "auth success"
	 * counts as online.
	 */
	private void getUserOnlines(final boolean isFirst){
		WebAPI.getInstance(mActivity).request(Request.Method.GET, "http://auth.wifi.com/getauthresult.html?href=" + TimeUtil.getUrl(mActivity), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					if (code.equals("auth success")) {
						if (isFirst) {
							noWifi.setVisibility(View.GONE);
							newHasWifi.setVisibility(View.VISIBLE);
							ivX.setImageResource(R.drawable.ic_filling);
							getConfig(true);
						}
						getExchageInfo();
					} else {
						// If not online, the matching fallback for this variant is mixcAuths.
						mixcAuths(isFirst);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("失败:" + error);
			}
		});
	}

	/**
	 * The flag picks which text to build: connected progress (true) or the intro for the
	 * unconnected panel (false). Every config field is stored either way, for
	 * getExchangeDetailInfo to use later.
	 */
	private void getConfig(final boolean isNeedGetLastExchangeTime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CONFIG, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1) {
						jsonObject = jsonObject.optJSONObject("d");
						isMultiple = jsonObject.optBoolean("IsMultiple");
						// Keys map as q to units needed per exchange, qu to unit label, p to
						// points per exchange, pu to point unit, eln to daily cap, fcn to connect
						// reward and ec to exchanges left.
						unitsPerExchange = jsonObject.optInt("q");
						unitName = jsonObject.optString("qu");
						pointsPerExchange = jsonObject.optInt("p");
						pointUnit = jsonObject.optString("pu");
						dailyExchangeLimit = jsonObject.optInt("eln");
						connectRewardPoints = jsonObject.optInt("fcn");
						remainingExchangeCount = jsonObject.optInt("ec");
						if (isNeedGetLastExchangeTime) {
							// Example: q=30, p=10, ec=3 gives the text
							// "还差30<qu>即可兑换10积分，今日还可兑换3次", with each number in red; the color is
							// inserted as the integer from getColor.
							String connectedHtml = "还差" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + unitsPerExchange + "</font>" + unitName + "即可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + pointsPerExchange + "</font>" + "积分，今日还可兑换"
									+ "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + remainingExchangeCount + "</font>" + "次";
							connectWifiText.setText(Html.fromHtml(connectedHtml));
						} else {
							String introHtml = "连接即送<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + connectRewardPoints + "</font>积分，且每满" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + unitsPerExchange + "</font>" + unitName + "即可兑换" + 
									"<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + pointsPerExchange + "</font>积分，<br>每天可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + dailyExchangeLimit + "</font>次";
							noConnectWifiText.setText(Html.fromHtml(introHtml));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * POSTs to a fixed URL that carries the device uuid. A trimmed body of "0" means auth failed
	 * and shows the no-Wi-Fi panel; any other body is treated as success.
	 */
	private void mixcAuth(final boolean isFirst) {
		String authUrl = "http://www.baidu.com?isAppClient=1"+"&uuid="+SystemInfoUtil.getUniqueID(mActivity);
		WebAPI.getInstance(mActivity).requestPost(authUrl, new HashMap<String, String>(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					response = response.trim();
				}
				Common.println("返回参数:" + response + ":::");
				if (response.equals("0")) {
					getResources().getString(R.string.wifi_auth_setting_mixc_error);
					noWifi.setVisibility(View.VISIBLE);
					newHasWifi.setVisibility(View.GONE);
					ivX.setImageResource(R.drawable.ic_nowifi);
				}else {
					if (isFirst) {
						noWifi.setVisibility(View.GONE);
						newHasWifi.setVisibility(View.VISIBLE);
						// On first success the button stays disabled until getExchangeDetailInfo
						// decides whether an exchange is allowed.
						immediateExchange.setEnabled(false);
						ivX.setImageResource(R.drawable.ic_filling);
						immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
						getConfig(true);
					}
					getExchageInfo();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Fallback auth for mid "275": the boolean "success" decides between the connected flow and
	 * the no-Wi-Fi panel.
	 */
	private void mixcAuths(final boolean isFirst) {
		WebAPI.getInstance(mActivity).request(Request.Method.GET, "http://auth.wifi.com/wx.html?href=" + TimeUtil.getUrl(mActivity), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optBoolean("success")) {
						if (isFirst) {
							noWifi.setVisibility(View.GONE);
							newHasWifi.setVisibility(View.VISIBLE);
							immediateExchange.setEnabled(false);
							ivX.setImageResource(R.drawable.ic_filling);
							immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
							getConfig(true);
						}
						getExchageInfo();
					}else {
						noWifi.setVisibility(View.VISIBLE);
						newHasWifi.setVisibility(View.GONE);
						ivX.setImageResource(R.drawable.ic_nowifi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * On "m" equal to 1 it refreshes the total and passes "d" to getExchangeDetailInfo. The timer
	 * is re-armed only on that path, so a failed request here ends the periodic refresh.
	 */
	private void getExchageInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.Get_EXCHANGE_INFO, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("getExchageInfo:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1) {
						getExchangeCount();//获取总积分
						jsonObject = jsonObject.getJSONObject("d");
						getExchangeDetailInfo(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Loads the rules rich text from "k4" into exchageRuleInfo, or hides that area when there is
	 * none.
	 */
	public void getExchangeDetails() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_WXC_CONFIG, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1) {
						exchangeDetails = jsonObject.optJSONObject("d").optString("k4");
						// The "null" check covers a server value that arrives as the text null
						// through optString.
						if (TextUtils.isEmpty(exchangeDetails) || exchangeDetails.equals("null")) {
							exchageRuleInfo.setVisibility(View.GONE);
						}else {
							exchageRuleInfo.setVisibility(View.VISIBLE);
							// Old content is cleared first so repeated loads don't stack views.
							exchageRuleInfo.removeAllViews();
							exchageRuleInfo.addView(RichWebViewUtil.init(mActivity, exchangeDetails));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Picks one of three states from ec, mt and cen, then sets the points line and the button, and
	 * re-arms the timer.
	 */
	public void getExchangeDetailInfo(JSONObject jsonObject) {
		Common.println("getExchangeDetailInfo:" + jsonObject);
		this.remainingExchangeCount = jsonObject.optInt("ec");
		this.remainingMinutes = jsonObject.optInt("mt");
		this.availablePoints = jsonObject.optInt("cen");
		// ec equal to the daily cap means no exchange has been used today, so the connect reward
		// is shown as available. For example, eln=3 and ec=3 shows fcn points. If getConfig hasn't
		// answered yet the cap is 0, so ec=0 lands here too.
		if (remainingExchangeCount == dailyExchangeLimit) {
			ivX.setImageResource(R.drawable.ic_already_fill);
			connectWifiHtml = "当前可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + connectRewardPoints + "</font>" + "积分，今日还可兑换"
					+ "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + remainingExchangeCount + "</font>次";
			connectWifiText.setText(Html.fromHtml(connectWifiHtml));
			isExchange = true;
		}else if (remainingMinutes > 0) {
			connectWifiHtml = "还差" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + remainingMinutes + "</font>" + unitName + "即可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + availablePoints + "</font>" + 
					"积分，今日还可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + remainingExchangeCount + "</font>次";
			connectWifiText.setText(Html.fromHtml(connectWifiHtml));
			ivX.setImageResource(R.drawable.ic_filling);
			isExchange = false;
			immediateExchange.setEnabled(false);
			immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
		}else {
			ivX.setImageResource(R.drawable.ic_already_fill);
			connectWifiHtml = "当前可兑换" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + availablePoints + "</font>" + "积分，今日还可兑换"
					+ "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + remainingExchangeCount + "</font>次";
			connectWifiText.setText(Html.fromHtml(connectWifiHtml));
			isExchange = true;
		}
		if (TextUtils.isEmpty("" + counts)) {
			currentCountText.setText("当前有0积分，");
		}else {
			currentCountText.setText("当前有" + Common.decimalPlace(counts) + "积分，");
		}
		// 两个条件符合
		if (isExchange && remainingExchangeCount >= 1) {
			immediateExchange.setEnabled(true);
			immediateExchange.setBackgroundResource(R.drawable.radius_red);
		} else {
			immediateExchange.setEnabled(false);
			immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
		}
		// 可兑换次数<1时停掉定时器
		if (remainingExchangeCount < 1) {
			isRunnable = false;
			mHandler.removeCallbacks(mRunnable);
			ivX.setImageResource(R.drawable.ic_filling);
			connectWifiText.setText("已到当日兑换次数上限，明天再来吧!");
		}

		// The next refresh is queued one minute later; when it fires it reruns
		// getWxcWifiName(false).
		isRunnable = true;
		mHandler.postDelayed(mRunnable, 60 * 1000);
	}

	/*
	 * 定时重新获取wifi与兑换信息
	 */
	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// getView() being null means the view is gone, so a late tick is dropped.
			if (isRunnable && getView() != null) {
				getWxcWifiName(false);
			}
		}
	};

	/* 把分钟转换为00:00 */
	private String minuteTotime(int minute) {
		String dian = ":";
		String s = null;
		int fen, shi;
		if (minute < 60) {
			s = minute + "";
		} else {
			fen = minute % 60;
			shi = minute / 60;
			if (fen < 10 && shi > 10) {
				s = shi + dian + "0" + fen;
			} else if (shi < 10 && fen > 10) {
				s = "0" + shi + dian + fen;
			} else if (shi < 10 && fen < 10) {
				s = "0" + shi + dian + "0" + fen;
			} else if (shi > 0 && fen > 0) {
				s = shi + dian + fen;
			}
		}
		return s;
	}

	/**
	 * Shows a cancelable progress dialog; its button only closes the dialog and does not stop the
	 * request.
	 */
	private void getTimeExchangeFruit() {
		exchangeDialog = new LoadingDialog();
		exchangeDialog.progressDialogShowIsCancelable(mActivity,
				new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exchangeDialog.progressDialogClose();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(getActivity()).requestPost(Constant.TIME_EXCHANGE_FRUIT, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				exchangeDialog.progressDialogClose();
				try {
					JSONObject jsonObject = new JSONObject(response);
					try {
						// CheckCallback.checkHttpResult supplies the result code; on 1, "d" holds
						// the new point total.
						int m = CheckCallback.checkHttpResult( getActivity(), jsonObject);
						if (m == 1) {
							String currentXgCounts = jsonObject.optString("d");
							immediateExchange.setEnabled(false);
							immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
							// The pending refresh is dropped because the auth rerun below ends in
							// getExchangeDetailInfo, which queues a fresh one.
							mHandler.removeCallbacks(mRunnable);

							newHasWifi.setVisibility(View.VISIBLE);
							ivX.setImageResource(R.drawable.ic_filling);
							if (Common.getMid(mActivity).equals("275")) {
								// The auth step reruns with isFirst true so config and exchange
								// info reload after the exchange.
								mixcAuths(true);
							}else {
								mixcAuth(true);
							}
							String successHtml = "兑换成功！<br>当前积分：" + "<font color=" + mActivity.getResources().getColor(R.color.red_text) + ">" + Common.decimalPlace(currentXgCounts) + "</font>";
							Spanned successText = Html.fromHtml(successHtml);
							new LoadingDialog().alertDialogCallback(mActivity, "", successText, "前往星悦市集", "继续充满", new LoadingDialog.CallbackListener() {
								@Override
								public void callback(int type) {
									// Type 1 is the first button; it opens the main activity with
									// flags asking it to go to the fruit section, and the second
									// button just closes the dialog.
									if (type == 1) {
										Bundle bundle = new Bundle();
										bundle.putBoolean("startMainActivity", true);
										bundle.putBoolean("gotoXFruit", true);
										Common.startMainActivity(mActivity, bundle);
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The progress dialog is closed on failure too, so it never stays up.
				exchangeDialog.progressDialogClose();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.immediate_exchage) {
			getTimeExchangeFruit();
		}else if (v.getId() == R.id.new_share) {
			Intent intent = new Intent(mActivity, MallKnowWxTimeActivity.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.go_fruit) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("startMainActivity", true);
			bundle.putBoolean("gotoXFruit", true);
			Common.startMainActivity(mActivity, bundle);
		} else if (v.getId() == R.id.go_connect_wifi) {
			Intent intent = new Intent(mActivity, WifiAuthActivityV3.class);
			intent.putExtra("ssid", ssid);
			// Only resultCode is checked in onActivityResult; request code 1048 is not compared.
			startActivityForResult(intent, 1048);
		}
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A successful Wi-Fi auth reruns the lookup with isFirst false.
		if (resultCode == WifiAuthUtil.WIFI_AUTH_SUCDESS) {
			getWxcWifiName(false);
		}
	}

	@Override
	public void onDestroyView() {
		// The flag is cleared and the callback removed before the view goes, so no tick touches
		// released views.
		isRunnable = false;
		mHandler.removeCallbacks(mRunnable);
		super.onDestroyView();
	}
	/**
	 * 获取wifi的名称
	 */
	private String getNowWifi() {
		WifiManager wifiManager = (WifiManager) mActivity .getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		nowWifi = wifiInfo.getSSID().replaceAll("\"", "");
		return nowWifi;
	}
}
