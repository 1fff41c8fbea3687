/*
 * Signs a user in with a phone number and an SMS code. onCreate binds SMSService so that a code
 * the service reports is written straight into the code field. It reads the stored mall setting to
 * decide which controls to offer, and wires the get-code button. getCode posts the number and,
 * when the reply checks out, starts a countdown whose countdownStart and countdownStop callbacks
 * lock and unlock that button. login hands the number and code to LoginUtil, and onActivityResult
 * closes this screen when a child returns LOGIN_OK or FindPwdActivityV3.FIND_PWD.
 */
package com.garravio.brinotra.user.wxc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.CountdownRegisterUtil;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginActivityV3 extends BaseActivity implements View.OnClickListener,CountdownRegisterUtil.CountdownRegisterListener {

    /**
     * Used both as a request code when starting child screens and as the result code this screen
     * hands back; onActivityResult compares only the result code with it.
     */
    public static final int LOGIN_OK = 1000;

    private static final int COUNTDOWN_START = 3;
    private static final int COUNTDOWN_STOP = 4;

    private StringUtil mStringUtil;

    private Header header;
    private McTextView login;
    private McTextView passLogin;
    private McTextView register;
    private McTextView wxcPrompt;

    private UserEditView codeLoginPhoneView;
    private UserEditView codeLoginCodeView;

    private LoadingDialog getCodeDialog;

    private CountdownRegisterUtil mCountdownUtil;
    
    /**
     * Replaced in onCreate by the "name" extra, which is null when the caller passes none; it is
     * written into the phone field as the starting value.
     */
    private String name = "";

    /**
     * Stays null until onServiceConnected runs, since binding is asynchronous.
     */
    SMSService msgService;
    /**
     * Bound in onCreate and unbound in onDestroy; onServiceDisconnected leaves msgService
     * untouched.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to SMSService.MsgBinder, so this connection only works with that
            // service's own binder.
            msgService = ((SMSService.MsgBinder) service).getService();

            msgService.setOnServiceResultListener(new OnServiceResultListener() {
                @Override
                public void onResult(String result) {
                    // Whatever string the service reports replaces the code field's contents, so a
                    // received code fills the field without typing.
                    codeLoginCodeView.setEditString(result);
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_login_activity_v3);

        name = getIntent().getStringExtra("name");
        
        mStringUtil = StringUtil.getInstance(this);

        mCountdownUtil = CountdownRegisterUtil.getInstance(this);

        Intent intent = new Intent(this, SMSService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, and the binding then
        // lasts until onDestroy.
        bindService(intent, conn, Service.BIND_AUTO_CREATE);

        // getViews relies on mStringUtil being set above, and setOnClickLinstener relies on the
        // views that getViews looks up.
        getViews();
        setOnClickLinstener();
    }

    private void getViews() {
        login = (McTextView) findViewById(R.id.login);
        header = (Header) findViewById(R.id.header);

        codeLoginCodeView = (UserEditView) findViewById(R.id.code_login_code_view);
        codeLoginPhoneView = (UserEditView) findViewById(R.id.code_login_phone_view);

        codeLoginPhoneView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_name_hint_default));
        codeLoginPhoneView.setUserEditImg(R.drawable.ic_login_phone_v3);
        codeLoginPhoneView.setEditString(name);

        codeLoginCodeView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_code_hint_default));
        codeLoginCodeView.setUserEditImg(R.drawable.ic_login_code_v3);
        codeLoginCodeView.setGetCodeShow();

        header.setHeaderText(R.string.login_activity_v2_sign_in);
        login = (McTextView) findViewById(R.id.login);
        passLogin = (McTextView) findViewById(R.id.pass_login);
        register = (McTextView) findViewById(R.id.register);
        wxcPrompt = (McTextView) findViewById(R.id.wxc_prompt);

        /**
         * 仅特定商场显示提示
         */
        if (Common.checkMall(this) == 185) {
            // Only a checkMall result of 185 makes the prompt visible; for any other value it
            // keeps the visibility the layout gives it.
            wxcPrompt.setVisibility(View.VISIBLE);
        }

        // With no stored mall setting, only a toast is shown: neither the countdown listener nor
        // the get-code click handler is attached in that case.
        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        if (jsonObject == null) {
            Toast.makeText(this, R.string.code_login_activity_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray jsonArray = jsonObject.optJSONArray("lt");
            // The password-login link is hidden only when "lt" exists and its length is not 2; a
            // missing "lt" or a two-element array keeps it shown.
            if (jsonArray != null && jsonArray.length() != 2) {
                passLogin.setVisibility(View.GONE);
            }

            mCountdownUtil.setCountdownRegisterListener(this);

            codeLoginCodeView.setGetCodeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode();
                }
            });

        }
    }

    private void setOnClickLinstener() {
        header.setLeftClickListener(this);
        login.setOnClickListener(this);
        login.setOnClickListener(this);
        passLogin.setOnClickListener(this);
        register.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is closed on every click before the view id is dispatched.
        SystemInfoUtil.closeBoard(this);
        switch (v.getId()) {

            case R.id.new_back:
                finish();
                break;

            case R.id.login:
                login();
                break;

            case R.id.pass_login:
                Intent intent = new Intent(this, LoginActivityV3.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivityForResult(intent, LOGIN_OK);

                // Finishing right after starting LoginActivityV3 replaces this screen with the
                // password screen instead of stacking it underneath.
                finish();
                break;

            case R.id.register:
                // A checkMall result of 97 opens MallListActivity with isHXRegister set and
                // request code 500; every other value goes straight to RegisterPhoneActivityV3.
                if (Common.checkMall(this) == 97) {
                    intent = new Intent(this, MallListActivity.class);
                    intent.putExtra("isHXRegister", true);
                    startActivityForResult(intent, 500);
                } else {
                    intent = new Intent(CodeLoginActivityV3.this, RegisterPhoneActivityV3.class);
                    startActivityForResult(intent, LOGIN_OK);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the phone field passes isPhoneV2. Cancelling the loading dialog
     * dismisses it and cancels every pending request tagged Constant.REGISTER_KEY_V3, the same tag
     * the request below uses.
     */
    private void getCode() {
        if (codeLoginPhoneView.isPhoneV2()) {
            getCodeDialog = new LoadingDialog();
            getCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.code_login_activity_processing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCodeDialog.progressDialogDismiss();
                    WebAPI.getInstance(CodeLoginActivityV3.this).cancelAllByTag(Constant.REGISTER_KEY_V3);
                }
            });
            
            Map<String, String> map = new HashMap<String, String>();
            map.put("b", codeLoginPhoneView.getEditString());
            map.put("ct", "4");
            WebAPI.getInstance(this).requestPost(Constant.REGISTER_KEY_V3, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    Common.println(arg0);
                    // The dialog is dismissed before parsing, so it closes even for a body that is
                    // not valid JSON; such a body is only printed and no countdown starts.
                    getCodeDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        if (CheckCallback.checkHttpResult(CodeLoginActivityV3.this, jsonObject) == 1) {
                            // Only a checkHttpResult of 1 starts the countdown, and countdownStart
                            // then disables the get-code button.
                            mCountdownUtil.countdown();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A network error only closes the dialog; no countdown runs, so the button
                    // stays enabled for another try.
                    getCodeDialog.progressDialogDismiss();
                }
            });
        }
    }

    /**
     * Both fields must pass their V2 checks before the behavior is uploaded and LoginUtil is
     * called; nothing in this method waits for or reads the login result.
     */
    private void login(){
        // 点击登录按钮
        if (codeLoginPhoneView.isPhoneV2() && codeLoginCodeView.isCodeV2()) {
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserLoginBtn, getLocalClassName());
            new LoginUtil(CodeLoginActivityV3.this).loginByCodeForWxc(codeLoginPhoneView.getEditString(), codeLoginCodeView.getEditString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever request code started the child, only the result code decides; LOGIN_OK is
        // passed up so this screen's caller sees the sign-in too.
        if (resultCode == LOGIN_OK) {
            setResult(LOGIN_OK);
            finish();

        } else if (resultCode == FindPwdActivityV3.FIND_PWD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the bindService call made in onCreate.
        unbindService(conn);
        super.onDestroy();
    }

    /**
     * The view update is posted with runOnUiThread so it runs on the main thread. While counting,
     * the button is disabled, shows the number followed by the seconds text (42 shows as "42" plus
     * that text) and gets the gray background.
     */
    @Override
    public void countdownStart(final int number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strStart = number + mStringUtil.getString(R.string.code_login_activity_v3_second);
                codeLoginCodeView.setGetCodeInfo(false, strStart, R.drawable.gray_radius_half_10);
            }
        });
    }

    /**
     * The number argument is not used; the button is re-enabled with the get-code label and the
     * red background.
     */
    @Override
    public void countdownStop(final int number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strStop = mStringUtil.getString(R.string.code_login_activity_get_authentication_code);
                codeLoginCodeView.setGetCodeInfo(true, strStop, R.drawable.red_radius_half_10);
            }
        });
    }
}
