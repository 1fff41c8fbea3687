/*
 * Walks a user through signing on to a Wi-Fi network that needs authentication. A marker image
 * slides across a row of step titles, and then either a prompt to open system settings or a
 * phone-and-code form appears, chosen by the isAuth and isCydyc intent extras. onCreate reads the
 * extras, binds views, wires clicks and schedules the first slide through getData. onRestart
 * re-checks the network through WifiAuthUtil when the user returns. getKey requests a code and
 * starts a worker-thread countdown that updates the UI through handler; auth submits phone and
 * code. Both expect JSON replies whose integer "msg" equals 1 on success.
 */
package com.garravio.webcore.WifiAuth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.webcore.R;
import com.garravio.brinotra.data.CydycData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.webcore.util.CheckParams;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.DownImage;
import com.garravio.webcore.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.widget.header.TabHeader;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, which dispatches by view id, so new clickable views
 * must be registered in setOnClickListener and given a branch there.
 */
public class WifiAuthActivityV2 extends Activity implements View.OnClickListener {

    private TabHeader header;
    private TextView wifiListText, ssidText, getKey, auth;
    private String ssid;
    private EditText phone, key;
    private ImageView wifiTranslationTitle, wifiAuthSettingTitle, wifiAuthTitle, tab_header_bootom;

    private LinearLayout wifiSetting;
    private ImageLoader mImageLoader;
    private TextView wifiAuthWaitText;
    /**
     * Read from the "isAuth" extra, false by default. It picks which title the marker slides to
     * first and, together with isCydyc, which panel getData reveals.
     */
    private boolean isAuth = false;
    /**
     * When true, paths that need authentication show the layoutWifiAuth form and hide the settings
     * panel; when false, they show layoutWifiAuthSetting.
     */
    private boolean isCydyc = false;
    private View layoutWifiAuthSetting, layoutWifiAuth;
    private WifiBroadcastReceiver mBroadcastReceiver;
    private View tabLine;
    /**
     * A new LoadingDialog is created for each request and closed either by the user's cancel click
     * or by that request's callback.
     */
    private LoadingDialog keyDialog, authDialog;
    /**
     * What codes handler switches on: COUNTDOWN_START shows the seconds left and keeps getKey
     * disabled; COUNTDOWN_STOP restores the retry label.
     */
    private final static int COUNTDOWN_START = 3;
    private final static int COUNTDOWN_STOP = 4;
    /**
     * Seconds left before another code can be requested. The countdown thread writes it and
     * handler reads it on the UI thread; it goes back to 60 once it reaches 0.
     */
    int countdownSeconds = 60;// 定义整形变量
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it is
     * bound to the main looper. handleMessage therefore runs on the UI thread, which lets the
     * countdown worker change getKey.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 定义一个Handler，用于处理倒计时线程与UI间通讯
            switch (msg.what) {
                case COUNTDOWN_START:
                    // With countdownSeconds at 59 the label reads 59 plus the seconds suffix
                    // string. Keeping the button disabled blocks a second code request while the
                    // timer runs.
                    getKey.setText(countdownSeconds + getResources().getString(R.string.wifi_auth_activity_v2_second));
                    getKey.setEnabled(false);
                    break;
                case COUNTDOWN_STOP:
                    // Reached only once, after the thread's last tick, so the button becomes
                    // usable again exactly when the count hits zero.
                    getKey.setText(getResources().getString(R.string.wifi_auth_activity_v2_again_obtain));
                    getKey.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_auth_v2);
        mImageLoader = new DownImage(this).getImageLoader();
        // Used in the header title and both SSID labels. If the extra is missing it is null, and
        // string concatenation then shows the text "null".
        ssid = getIntent().getStringExtra("ssid");
        isAuth = getIntent().getBooleanExtra("isAuth", false);
        isCydyc = getIntent().getBooleanExtra("isCydyc", false);
        // Order matters: views must be bound before listeners are attached and before getData's
        // runnable reads their positions.
        getView();
        setOnClickListener();
        getData();
    }

    private void getView() {
        header = (TabHeader) findViewById(R.id.header);
        // The title is the connect prefix string followed directly by the SSID.
        header.initText(getResources().getString(R.string.wifi_auth_activity_v2_connect) + ssid);
        header.setLineVisibility(View.GONE);
        header.getLeftImg().setVisibility(View.VISIBLE);
        layoutWifiAuthSetting = findViewById(R.id.layout_wifi_auth_setting);
        layoutWifiAuth = findViewById(R.id.layout_wifi_auth);
        tabLine = findViewById(R.id.tab_line);
        tab_header_bootom = (ImageView) findViewById(R.id.tab_header_bootom);
        // Hidden until initHeader's image download returns a bitmap; if no headerLine URL is
        // configured, tabLine is shown in its place.
        tab_header_bootom.setVisibility(View.GONE);

        wifiAuthWaitText = (TextView) findViewById(R.id.wifi_auth_wait_text);

        wifiTranslationTitle = (ImageView) findViewById(R.id.wifi_translation_title);
        wifiAuthSettingTitle = (ImageView) findViewById(R.id.wifi_auth_setting_title);
        wifiAuthTitle = (ImageView) findViewById(R.id.wifi_auth_title);

        wifiSetting = (LinearLayout) findViewById(R.id.wifi_setting);

        wifiListText = (TextView) findViewById(R.id.wifi_list);
        ssidText = (TextView) findViewById(R.id.ssid);
        ssidText.setText(ssid);
        // The prefix string and the SSID are followed by a closing full-width bracket.
        wifiListText.setText(getResources().getString(R.string.wifi_auth_activity_v2_choose) + ssid + "】");

        phone = (EditText) findViewById(R.id.phone);
        key = (EditText) findViewById(R.id.key);
        auth = (TextView) findViewById(R.id.auth);
        getKey = (TextView) findViewById(R.id.get_key);

        // Called last because it uses header, tabLine and tab_header_bootom, which must already be
        // bound.
        initHeader();
    }

    private void initHeader() {
        // Styling comes from the JSON returned by Common.getTabJsonObject. optString returns an
        // empty string for a missing key, so every absent key leaves that part of the default look
        // unchanged.
        final JSONObject json = Common.getTabJsonObject(this);
        final String headerLine = json.optString("headerLine");
        final String headerbg = json.optString("headerbg");
        final String headerTextColor = json.optString("headerTextColor");
        final String headerBackBt = json.optString("headerBackBt");
        Common.println("initHeader");
        // Exactly one of the two underlines is used: the downloaded image when a URL is given, or
        // the plain tabLine view when it is not.
        if (!TextUtils.isEmpty(headerLine)) {
            Common.println("initHeaderLine");
            DownImage.getInstance(this).singleDownloadImgFull(headerLine, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse with a null bitmap, for example the
                    // immediate call made before a download finishes. The image view is shown only
                    // once a real bitmap arrives.
                    if (response.getBitmap() != null) {
                        tab_header_bootom.setVisibility(View.VISIBLE);
                        tab_header_bootom.setImageBitmap(response.getBitmap());
                    }

                }

            });
        } else {
            tabLine.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(headerbg)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or a color name. A value without
            // the leading "#", such as "FF0000", throws and is retried as "#FF0000". If the retry
            // also fails, that exception leaves initHeader.
            try {
                header.setHeaderBgColor(Color.parseColor(headerbg));
            } catch (Exception e) {
                header.setHeaderBgColor(Color.parseColor("#" + headerbg));
            }
        }
        if (!TextUtils.isEmpty(headerTextColor)) {
            try {
                header.setHeaderTextColor(Color.parseColor(headerTextColor));
            } catch (Exception e) {
                header.setHeaderTextColor(Color.parseColor("#" + headerTextColor));
            }
        }

        if (!TextUtils.isEmpty(headerBackBt)) {
            // The back image is forced to a 30 by 30 dp square centered in its parent, with 3 dp
            // padding on the left and 5 dp on the other sides, before the custom bitmap is loaded.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Common.dip2px(this, 30f), Common.dip2px(this, 30f));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            header.getLeftImg().setLayoutParams(layoutParams);
            header.getLeftImg().setPadding(Common.dip2px(this, 3f), Common.dip2px(this, 5f), Common.dip2px(this, 5f), Common.dip2px(this, 5f));
            // The image is requested at the same 30 dp size in pixels as the view that will hold
            // it.
            DownImage.getInstance(this).singleDownloadImg(headerBackBt, Common.dip2px(this, 30f), Common.dip2px(this, 30f), 3, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Common.println("rightImg error = " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Common.println("getBitmap:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        header.setLeftImage(response.getBitmap());
                    }
                }
            });
        }
    }

    /**
     * The left text and the left image both go to this activity's onClick, but onClick only acts
     * on the tab_header_left_img id.
     */
    private void setOnClickListener() {
        header.setLeftTextClickListener(this);
        header.setLeftImageClickListener(this);
        wifiSetting.setOnClickListener(this);
        auth.setOnClickListener(this);
        getKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_header_left_img) {
            // Closes without calling setResult, so the caller gets whatever default result the
            // activity has.
            finish();
        } else if (v.getId() == R.id.wifi_setting) {
            // Opens the general system settings screen. When the user comes back, onRestart runs
            // the network check again.
            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
            startActivity(wifiSettingsIntent);
        } else if (v.getId() == R.id.get_key) {
            getKey();
        } else if (v.getId() == R.id.auth) {
            auth();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity comes back from the stopped state, for example after the
        // settings screen, and asks WifiAuthUtil whether the current connection still needs
        // authentication.
        new WifiAuthUtil(this).getConfig(new WifiAuthUtil.IShowAuthViewListener() {

            @Override
            public void onShowAuth(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid) {
                Common.println("isAuthRequired:" + isAuthRequired + ":" + "isConnectionAuthWifi:" + isConnectionAuthWifi + ":" + "ssid:" + ssid);
                // If the device is not on the authentication network, it only shows a toast and
                // leaves the screen as it is.
                if (!isConnectionAuthWifi) {
                    Toast.makeText(WifiAuthActivityV2.this, "请连接商场WIFI", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isAuthRequired) {
                    // Centers the marker under wifiAuthTitle, using integer division on the
                    // widths. For example, a title at x=400 with width 120 and a marker 40 wide
                    // gives 400 + 60 - 20 = 440.
                    float wifiTranslationTitleX = wifiAuthTitle.getX() + wifiAuthTitle.getWidth() / 2 - wifiTranslationTitle.getWidth() / 2;
                    startTranslateAnimation(wifiTranslationTitleX, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The choice between panels is the same one the broadcast receiver
                            // makes, so the two copies must be changed together.
                            if (!isCydyc) {
                                wifiAuthWaitText.setVisibility(View.GONE);
                                layoutWifiAuthSetting.setVisibility(View.VISIBLE);
                            } else {
                                wifiAuthWaitText.setVisibility(View.GONE);
                                layoutWifiAuthSetting.setVisibility(View.GONE);
                                layoutWifiAuth.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    // No authentication needed: sends result code 1048 to the caller and closes.
                    // auth() does the same on success, so the caller sees both cases alike.
                    setResult(1048);
                    finish();

                }
            }
        }, new WifiAuthUtil.IAppConfigCompleteListener() {

            @Override
            public void onAppConfigComplete(String response) {

            }
        });
    }

    /**
     * Runs the first slide from a Handler post with a 10 ms delay instead of inline, because in
     * onCreate the views are not yet measured and getX/getWidth would return 0.
     */
    private void getData() {
        Handler handlerData = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float wifiTranslationTitleX = 0;
                // isAuth picks the destination: the authentication title when true, the settings
                // title otherwise.
                if (isAuth) {
                    wifiTranslationTitleX = wifiAuthTitle.getX() + (wifiAuthTitle.getWidth() / 2 - wifiAuthTitle.getWidth() / 2);
                } else {
                    wifiTranslationTitleX = wifiAuthSettingTitle.getX() + (wifiAuthSettingTitle.getWidth() / 2 - wifiTranslationTitle.getWidth() / 2);
                }

                startTranslateAnimation(wifiTranslationTitleX, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only when both flags are set does the phone-and-code form appear; every
                        // other combination shows the settings panel.
                        if (isAuth && isCydyc) {
                            wifiAuthWaitText.setVisibility(View.GONE);
                            layoutWifiAuthSetting.setVisibility(View.GONE);
                            layoutWifiAuth.setVisibility(View.VISIBLE);
                        } else {

                            wifiAuthWaitText.setVisibility(View.GONE);
                            layoutWifiAuthSetting.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        };
        handlerData.postDelayed(runnable, 10);
    }

    /**
     * Slides wifiTranslationTitle horizontally over 1.5 seconds, with no vertical movement. With
     * ABSOLUTE types the X value is a pixel offset from the view's own layout position, not a
     * screen coordinate.
     */
    private void startTranslateAnimation(float wifiTranslationTitleX, Animation.AnimationListener listener) {
        Common.println("wifiAuthSettingTitle:" + wifiTranslationTitleX);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, wifiTranslationTitleX,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatCount(0);
        // The animation is attached to the marker and started before the listener is set. Its
        // callbacks come from later drawing frames, so onAnimationEnd still arrives about 1.5
        // seconds later.
        wifiTranslationTitle.setAnimation(translateAnimation);
        // fillAfter keeps the marker at its end offset after the animation finishes; otherwise it
        // would jump back to its layout position.
        translateAnimation.setFillAfter(true);
        translateAnimation.startNow();
        translateAnimation.setAnimationListener(listener);
    }

    /**
     * Reacts to Wi-Fi broadcasts. Because it is a non-static inner class, it can reach the
     * activity's views, isCydyc, setResult and finish directly.
     */
    class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo;
            Common.println("action:" + intent.getAction());
            // Signal-strength changes are ignored; only network state changes go on to the
            // connection check.
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // 信号强度改变时不做处理
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                System.out.println("网络状态改变");
                // Only the DISCONNECTED and CONNECTED states are handled; any other state falls
                // through with no effect.
                networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState().equals(
                        NetworkInfo.State.DISCONNECTED)) {
                    // wifi网络连接断开
                    System.out.println("wifi网络连接断开");
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // 获取当前wifi名称
                    String ssid = SystemInfoUtil.getSSID(context);
                    System.out.println("连接到网络 " + ssid);
                    Common.println("ssid = " + ssid);
                    Common.println("WifiAuthUtil.SSID = " + WifiAuthUtil.SSID);
                    // Matching is by substring, so any SSID string returned by SystemInfoUtil that
                    // contains WifiAuthUtil.SSID runs the same config check as onRestart.
                    if (ssid.contains(WifiAuthUtil.SSID)) {
                        new WifiAuthUtil(context).getConfig(new WifiAuthUtil.IShowAuthViewListener() {

                            @Override
                            public void onShowAuth(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid) {
                                Common.println("isAuthRequired:" + isAuthRequired + ":" + "isConnectionAuthWifi:" + isConnectionAuthWifi + ":" + "ssid:" + ssid);
                                // When authentication is required, the marker moves to the
                                // authentication title and the panel is chosen by isCydyc alone,
                                // as in onRestart.
                                if (isAuthRequired) {
                                    float wifiTranslationTitleX = wifiAuthTitle.getX() + wifiAuthTitle.getWidth() / 2 - wifiTranslationTitle.getWidth() / 2;
                                    startTranslateAnimation(wifiTranslationTitleX, new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            if (!isCydyc) {
                                                wifiAuthWaitText.setVisibility(View.GONE);
                                                layoutWifiAuthSetting.setVisibility(View.VISIBLE);
                                            } else {
                                                wifiAuthWaitText.setVisibility(View.GONE);
                                                layoutWifiAuthSetting.setVisibility(View.GONE);
                                                layoutWifiAuth.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                } else {
                                    // WifiAuthActivityV2.this is named because the code runs
                                    // inside anonymous listeners nested in the receiver; it sends
                                    // the same 1048 result as the other success paths.
                                    WifiAuthActivityV2.this.setResult(1048);
                                    finish();
                                }
                            }
                        }, new WifiAuthUtil.IAppConfigCompleteListener() {

                            @Override
                            public void onAppConfigComplete(String response) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Checks the phone number, shows a cancelable loading dialog, then posts marketId, endUserMac
     * and phone to request a code. On a msg of 1 it starts the resend countdown.
     */
    private void getKey() {

        // The empty check comes first, so an empty field shows the "not null" error and not the
        // format error. Either failure puts the error on the field and focuses it.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            phone.setError(getResources().getString(R.string.wifi_auth_activity_v2_phone_number_not_null));
            phone.requestFocus();
            return;
        } else if (!new CheckParams().isPhoneNumber(phone.getText().toString())) {
            phone.setError(getResources().getString(R.string.wifi_auth_activity_v2_input_right_phone_number));
            phone.requestFocus();
            return;
        }

        keyDialog = new LoadingDialog();
        keyDialog.progressDialogShowIsCancelable(WifiAuthActivityV2.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyDialog.progressDialogDismiss();
            }
        });
        // marketId and endUserMac come from CydycData, separate from anything the user typed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("marketId", CydycData.getMarketId(this));
        params.put("endUserMac", CydycData.getEndUserMac(this));
        params.put("phone", phone.getText().toString());
        Common.Toast(this, "marketId:" + CydycData.getMarketId(this) + ":endUserMac:" + CydycData.getEndUserMac(this));
        // The request is sent only when both marketId and endUserMac are non-empty. Otherwise
        // nothing is sent, and the dialog stays open until the user cancels it.
        if (!TextUtils.isEmpty(CydycData.getMarketId(this)) && !TextUtils.isEmpty(CydycData.getEndUserMac(this))) {
            // 发送 code 申请 api url
            WebAPI.getInstance(this).requestPost("http://10.5.4.11:8888/code.html", params, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    keyDialog.progressDialogClose();
                    Common.Toast(WifiAuthActivityV2.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // The dialog is closed before the reply is parsed, so a JSON error cannot
                    // leave it on screen.
                    keyDialog.progressDialogClose();
                    Common.println(":返回数据:" + response);
                    Common.Toast(WifiAuthActivityV2.this, response);

                    try {
                        JSONObject result = new JSONObject(response);
                        // 1成功
                        // 0失败
                        if ((result.optInt("msg") == 1)) {
                            // The countdown starts only on success, so a failed request leaves
                            // getKey enabled for an immediate retry.
                            countdown();
                        } else {
                            // On failure the text shown is the errorInfo string inside the reply's
                            // result object.
                            JSONObject responseResults = result.optJSONObject("result");
                            Toast.makeText(WifiAuthActivityV2.this,
                                    responseResults.optString("errorInfo"), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged. The user has already seen the
                        // raw reply in the toast above.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Validates the phone number, then the code, in that order, focusing the first bad field. It
     * then posts the binding request and closes the activity with result 1048 when msg equals 1.
     */
    private void auth() {
        if (TextUtils.isEmpty(phone.getText().toString())) {
            phone.setError(getResources().getString(R.string.wifi_auth_activity_v2_phone_number_not_null));
            phone.requestFocus();
            return;
        } else if (!new CheckParams().isPhoneNumber(phone.getText().toString())) {
            phone.setError(getResources().getString(R.string.wifi_auth_activity_v2_input_right_phone_number));
            phone.requestFocus();
            return;
        }

        // The code is only checked for being non-empty; its format is left to the server.
        if (TextUtils.isEmpty(key.getText().toString())) {
            key.setError(getResources().getString(R.string.wifi_auth_activity_v2_validate_code_not_null));
            key.requestFocus();
            return;
        }

        authDialog = new LoadingDialog();
        authDialog.progressDialogShowIsCancelable(WifiAuthActivityV2.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.progressDialogDismiss();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("marketId", CydycData.getMarketId(this));
        params.put("endUserMac", CydycData.getEndUserMac(this));
        params.put("phone", phone.getText().toString());
        params.put("code", key.getText().toString());
        // userurl and userip are also taken from CydycData and sent with the user's phone and
        // code.
        params.put("userurl", CydycData.getUserUrl(this));
        params.put("userip", CydycData.getUserip(this));

        WebAPI.getInstance(this).requestPost("http://10.5.4.11:8888/bindOnline.html", params, new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                authDialog.progressDialogDismiss();
                Common.println(":返回数据:" + response);
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    // 1成功
                    // 0失败
                    if ((result.optInt("msg") == 1)) {
                        // Success matches the no-auth-needed path in onRestart: result 1048, then
                        // finish.
                        setResult(1048);
                        finish();
                    } else {
                        // On failure a fixed failure message is shown; the server's result object
                        // is read but its content is not displayed.
                        JSONObject responseResults = result.optJSONObject("result");
                        Toast.makeText(WifiAuthActivityV2.this,
                                getResources().getString(R.string.wifi_auth_activity_v2_authentication_failed), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors close the dialog and show the exception message, and the form
                // stays open for another try.
                authDialog.progressDialogDismiss();
                Common.Toast(WifiAuthActivityV2.this, e.getMessage());
            }
        });
    }

    /**
     * Runs on a new worker thread. Each tick sleeps one second, lowers countdownSeconds and sends
     * COUNTDOWN_START. Starting from 60, the first message shows 59 after one second, ticks
     * continue down to 1, and the sixtieth tick sends COUNTDOWN_STOP instead. Each call starts
     * another thread.
     */
    private void countdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (boolean isFinish = true; isFinish; ) {// 当isFinish为true时，执行下面操作
                    // The START message is taken from the pool before sleeping and is replaced by
                    // a STOP message only on the final tick.
                    Message msg = handler.obtainMessage();// 获取Handler对象的消息
                    msg.what = COUNTDOWN_START;// 消息类型设为倒计时进行中

                    try {
                        Thread.sleep(1000);// 线程暂停1秒钟
                        countdownSeconds--;// 整形减一
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (countdownSeconds == 0) {// 倒计时结束
                        isFinish = false;// 结束循环
                        // The count is reset before STOP is sent, so the next successful code
                        // request starts again from 60.
                        countdownSeconds = 60;

                        msg = handler.obtainMessage();// 重新获取消息
                        msg.what = COUNTDOWN_STOP;
                    }
                    handler.sendMessage(msg);// 发送消息到handler对象来处理
                }
            }
        }).start();// 启动线程
    }
}
