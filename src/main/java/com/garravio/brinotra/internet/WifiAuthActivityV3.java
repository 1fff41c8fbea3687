/*
 * Walks the user through joining the Wi-Fi network named by the "ssid" intent extra, then
 * authenticates the device on that network. onCreate binds the views and, after a short delay,
 * slides a marker image toward the settings step and reveals the settings instructions; tapping
 * the settings row opens system Settings. When the user comes back, onRestart calls checkSSID,
 * which picks one of three requests from Common.checkMall and Common.getMid: mixcAuths, mixcAuth,
 * or a POST to Constant.JRJ_AUTH. A success sets the WIFI_AUTH_SUCDESS result and finishes;
 * failures show a toast or dialog. The fields ssid, result and dialog are shared by the request
 * callbacks and their dialog callbacks.
 */
package com.garravio.brinotra.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.TimeUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiAuthActivityV3 extends BaseActivity implements View.OnClickListener {
	private WifiBroadcastReceiver mBroadcastReceiver;
	private Header header;
	private TextView wifiListText, ssidText;
	private TextView wifiAuthWaitText;
	private ImageView wifiTranslationTitle;
	private ImageView wifiAuthSettingTitle;
	private ImageView wifiAuthTitle;
	private LinearLayout wifiSetting;
	/**
	 * Target network name, read once in onCreate; getStringExtra gives null when the extra is
	 * absent.
	 */
	private String ssid;
	private View layoutWifiAuthSetting;
	/**
	 * Trimmed body of the mixcAuth response, kept in a field so the dialog callback can read it
	 * after onResponse has returned.
	 */
	private String result = "";
	/**
	 * Replaced with a new LoadingDialog on every auth response or error.
	 */
	private LoadingDialog dialog = null;// 第三方认证结果返回提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_auth_v2);
		// Must be read before getView, which puts ssid into the header and both labels.
		ssid = getIntent().getStringExtra("ssid");
		getView();
		setOnClickListener();
		getData();
	}

	private void getView() {
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(getResources().getString(R.string.wifi_auth_activity_v3_connect) + ssid);

		layoutWifiAuthSetting = findViewById(R.id.layout_wifi_auth_setting);

		wifiAuthWaitText = (TextView) findViewById(R.id.wifi_auth_wait_text);
		wifiTranslationTitle = (ImageView) findViewById(R.id.wifi_translation_title);
		wifiAuthSettingTitle = (ImageView) findViewById(R.id.wifi_auth_setting_title);
		wifiAuthTitle = (ImageView) findViewById(R.id.wifi_auth_title);
		wifiSetting = (LinearLayout) findViewById(R.id.wifi_setting);
		wifiListText = (TextView) findViewById(R.id.wifi_list);
		ssidText = (TextView) findViewById(R.id.ssid);

		ssidText.setText(ssid);
		// The closing bracket is appended here; the opening one is expected to end the string
		// resource.
		wifiListText.setText(getResources().getString(R.string.wifi_auth_activity_v3_choose) + ssid + "】");
	}

	// 设置监听
	private void setOnClickListener() {
		header.setLeftClickListener(this);
		wifiSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {// 返回
			finish();
		} else if (v.getId() == R.id.wifi_setting) {// 打开系统设置
			// Logs the visit to Settings before leaving, so the log shows why the activity was
			// restarted.
			new WifiAuthUtil(WifiAuthActivityV3.this).saveLog(WifiAuthUtil.TAG + "打开了系统设置页面");
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);

		}
	}

	private void getData() {
		// The animation target is computed from getX and getWidth, which stay 0 until the first
		// layout pass; posting with a 10 ms delay lets layout run first.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Centres the moving image over the settings title, e.g. x=200, title width 100,
				// image width 40 gives 200 + (50 - 20) = 230. The widths are halved with integer
				// division, so 101 / 2 is 50.
				float toXDelta = wifiAuthSettingTitle.getX() + (wifiAuthSettingTitle.getWidth() / 2 - wifiTranslationTitle.getWidth() / 2);
				startTranslateAnimation(toXDelta, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only when the slide ends is the waiting text swapped for the settings
						// instructions.
						wifiAuthWaitText.setVisibility(View.GONE);
						layoutWifiAuthSetting.setVisibility(View.VISIBLE);
					}
				});
			}
		}, 10);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkSSID();
		Common.println("onRestart()");
	}

	private void checkSSID() {
		String mSsid = SystemInfoUtil.getSSID(WifiAuthActivityV3.this);
		System.out.println("连接到网络 " + ssid);
		new WifiAuthUtil(WifiAuthActivityV3.this).saveLog(WifiAuthUtil.TAG + "连接到的网络" + ssid);
		// Uses a substring match, so a current name wrapped in extra characters such as quotes
		// still counts as the target.
		if (mSsid.contains(ssid)) {

			// Codes 185 and 97 select the dialog-based auth; within them, mid "275" selects the
			// JSON variant.
			if (Common.checkMall(WifiAuthActivityV3.this) == 185 || Common.checkMall(WifiAuthActivityV3.this) == 97) {
				Common.println("Common.checkMall(context) == 185 || Common.checkMall(context) == 97:");
				if (Common.getMid(WifiAuthActivityV3.this).equals("275")) {
					mixcAuths();
				} else {
					mixcAuth();
				}
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The device IMEI and Wi-Fi IP go as form fields; the response is handled below.
				map.put("userName", SystemInfoUtil.getIMEI(WifiAuthActivityV3.this));
				map.put("userIp", SystemInfoUtil.getLocalIpAddressByWifi(WifiAuthActivityV3.this));
				WebAPI.getInstance(WifiAuthActivityV3.this).requestPost(Constant.JRJ_AUTH, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println("金融街认证结果：" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("errorNumber")) {
								// errorNumber 1 means success. Any other value shows e_d when
								// present. A reply without errorNumber, or unparsable JSON,
								// changes nothing on screen.
								if (jsonObject.optInt("errorNumber") == 1) {// 认证成功
									setResult(WifiAuthUtil.WIFI_AUTH_SUCDESS);
									finish();
								} else {
									if (jsonObject.has("e_d")) {
										String e_d = jsonObject.optString("e_d");
										Toast.makeText(WifiAuthActivityV3.this, e_d, Toast.LENGTH_SHORT).show();
									}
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
		}
	}

	/**
	 * 广播接收者
	 */
	class WifiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Common.println("action:" + intent.getAction());

			// Signal-strength changes are ignored; only network-state broadcasts lead to auth.
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {// 信号强度发生变化
			} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {// 网络状态发生变化，
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {// 断开
					System.out.println("wifi网络连接断开==========" + info);
				} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {// 连接
					String mSsid = SystemInfoUtil.getSSID(context);
					System.out.println("连接到网络 " + ssid);
					new WifiAuthUtil(context).saveLog(WifiAuthUtil.TAG + "连接到的网络" + ssid);
					// Same decision as checkSSID, using the receiver's context instead of the
					// activity.
					if (mSsid.contains(ssid)) {

						if (Common.checkMall(context) == 185 || Common.checkMall(context) == 97) {
							Common.println("Common.checkMall(context) == 185 || Common.checkMall(context) == 97:");
							if (Common.getMid(context).equals("275")) {
								mixcAuths();
							} else {
								mixcAuth();
							}
						} else {
							Map<String, String> map = new HashMap<String, String>();
							map.put("userName", SystemInfoUtil.getIMEI(context));
							map.put("userIp", SystemInfoUtil.getLocalIpAddressByWifi(context));
							WebAPI.getInstance(context).requestPost(Constant.JRJ_AUTH, map, new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									Common.println("金融街认证结果：" + response);
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject.has("errorNumber")) {
											if (jsonObject.optInt("errorNumber") == 1) {// 认证成功
												// Qualified because BroadcastReceiver declares its
												// own setResult overload, which would otherwise hide
												// the activity's setResult(int) inside this class.
												WifiAuthActivityV3.this.setResult(WifiAuthUtil.WIFI_AUTH_SUCDESS);
												finish();
											} else {
												if (jsonObject.has("e_d")) {
													String e_d = jsonObject.optString("e_d");
													Toast.makeText(context, e_d, Toast.LENGTH_SHORT).show();
												}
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
					}
				}
			}
		}

	}

	// 第三方认证处理
	private void mixcAuth() {
		Common.println("mixcAuth:");
		// Posts an empty form to a fixed URL carrying isAppClient=1 and the device's unique ID.
		// The reply is plain text, not JSON.
		WebAPI.getInstance(this).requestPost("http://www.baidu.com?isAppClient=1" + "&uuid=" + SystemInfoUtil.getUniqueID(this), new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog = new LoadingDialog();
				result = response;
				if (!TextUtils.isEmpty(result)) {
					result = result.trim();
				}

				Common.println("返回参数:" + result + ":::");

				String showText = "";
				// After trimming, only "0" means failure, e.g. " 0\n" becomes "0". Any other text,
				// including an empty body, is treated as success.
				if (result.equals("0")) {
					showText = getResources().getString(R.string.wifi_auth_setting_mixc_error);
				} else {
					showText = getResources().getString(R.string.wifi_auth_setting_mixc_complete);
				}
				dialog.alertDialogCallback(WifiAuthActivityV3.this, "", showText, "确定", new LoadingDialog.CallbackListener() {

					@Override
					public void callback(int id) {
						// Only callback id 1 closes the activity; other ids leave it open.
						if (id == 1) {
							// The success result is set only for a non-"0" reply; on failure the
							// activity finishes with its default result.
							if (!result.equals("0")) {
								setResult(WifiAuthUtil.WIFI_AUTH_SUCDESS);
							}
							finish();
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Common.println("arg0.getMessage():" + arg0.getMessage());
				// On a network error the dialog always shows the failure text and finishes without
				// the success result.
				String showText = getResources().getString(R.string.wifi_auth_setting_mixc_error);
				dialog = new LoadingDialog();
				dialog.alertDialogCallback(WifiAuthActivityV3.this, "", showText, "确定", new LoadingDialog.CallbackListener() {

					@Override
					public void callback(int id) {
						if (id == 1) {
							WifiAuthActivityV3.this.finish();
						}
					}
				});
			}
		});
	}

	/**
	 * 第三方认证处理（返回 JSON）
	 */
	private void mixcAuths() {
		// Appends the query built by TimeUtil.getUrl to a fixed URL and expects a JSON reply with
		// a boolean "success".
		WebAPI.getInstance(WifiAuthActivityV3.this).requestPost("http://auth.wifi.com/wx.html" + TimeUtil.getUrl(WifiAuthActivityV3.this), new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				dialog = new LoadingDialog();
				// {"success":true}
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// optBoolean gives false when "success" is missing or not a boolean, so such
					// replies show the failure text. The variable is final so the dialog callback
					// can capture it.
					final boolean success = jsonObject.optBoolean("success");
					String showText = "";
					if (success) {

						showText = getResources().getString(R.string.wifi_auth_setting_mixc_complete);
					} else {

						showText = getResources().getString(R.string.wifi_auth_setting_mixc_error);
					}

					dialog.alertDialogCallback(WifiAuthActivityV3.this, "", showText, "确定", new LoadingDialog.CallbackListener() {

						@Override
						public void callback(int id) {
							if (id == 1) {
								if (success) {
									setResult(WifiAuthUtil.WIFI_AUTH_SUCDESS);
								}
								finish();
							}
						}
					});
				} catch (JSONException e) {
					// If the body is not JSON, no dialog appears and the activity stays open.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				String showText = getResources().getString(R.string.wifi_auth_setting_mixc_error);
				dialog = new LoadingDialog();
				dialog.alertDialogCallback(WifiAuthActivityV3.this, "", showText, "确定", new LoadingDialog.CallbackListener() {

					@Override
					public void callback(int id) {
						if (id == 1) {
							WifiAuthActivityV3.this.finish();
						}
					}
				});
			}
		});

	}

	/**
	 * 水平平移动画
	 * 
	 * @param toXDelta
	 * @param listener
	 */
	private void startTranslateAnimation(float toXDelta, Animation.AnimationListener listener) {
		Common.println("wifiAuthSettingTitle:" + toXDelta);
		// The offsets are relative to the view's own position, so the image moves right by
		// toXDelta pixels and keeps its vertical position.
		TranslateAnimation animation = new TranslateAnimation(0.0f, toXDelta, 0.0f, 0.0f);
		animation.setDuration(1500);
		animation.setRepeatCount(0);// 动画的重复次数
		wifiTranslationTitle.setAnimation(animation);// 加在指定组件上
		// fillAfter keeps the image at its end position; without it the image would jump back
		// after 1.5 s.
		animation.setFillAfter(true);

		animation.startNow();
		// The listener is attached after startNow, yet it still receives onAnimationEnd, because
		// the animation only advances as the view is drawn in later frames.
		animation.setAnimationListener(listener);
	}
}
