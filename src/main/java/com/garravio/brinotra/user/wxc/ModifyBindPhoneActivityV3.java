/*
 * Rebinds the account to a new phone number through a three-step server exchange: check the
 * number, request a code, then save the number with that code. Tapping the code field runs
 * checkPhone; getCode is called only if the check returns an empty "err". A successful code
 * request starts the shared countdown, whose callbacks switch the code button between its waiting
 * and ready states. Throughout the screen's life an SMSService is bound, and any code it reads is
 * written into the code field. Save sends the number and code and closes the screen on success.
 */
package com.garravio.brinotra.user.wxc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.CountdownRegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBindPhoneActivityV3 extends BaseActivity implements View.OnClickListener, CountdownRegisterUtil.CountdownRegisterListener {

    /**
     * Each LoadingDialog is created new for each request and kept in a field so that its own
     * cancel listener and response callbacks can close it.
     */
    private LoadingDialog							dialog;
    private LoadingDialog                       	phoneDialog;
    private Header                                  header;
    private McTextView 	                            edit;
    private UserEditView                            accountPhoneView, accountCodeView;
    private StringUtil 								mStringUtil;
    /** 获取验证码 */
    private LoadingDialog                       	getCodeDialog;
    private CountdownRegisterUtil 					mCountdownUtil;

    String oldPhone;

    /**
     * Stays null until the service connects. The connection callback then registers a listener
     * that writes each recognised SMS code into the code field, so the user does not have to type
     * it.
     */
    SMSService msgService;
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = ((SMSService.MsgBinder) service).getService();
            msgService.setOnServiceResultListener(new OnServiceResultListener() {
                @Override
                public void onResult(String msgCode) {
                	//识别短信，填充code
                    accountCodeView.setEditString(msgCode);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_bind_phone_activity_v2);
        mStringUtil = StringUtil.getInstance(this);
        // The countdown comes from a getInstance call, and this activity makes itself its listener
        // in setOnClickListener.
        mCountdownUtil = CountdownRegisterUtil.getInstance(this);
        Intent bindintent = new Intent(this, SMSService.class);
        // The bind made here is paired with unbindService in onDestroy. BIND_AUTO_CREATE starts
        // the service if it is not already running.
        bindService(bindintent, conn, Context.BIND_AUTO_CREATE);
        oldPhone = getIntent().getStringExtra("oldPhone");
        initView();
        setOnClickListener();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy releases this activity's connection to the service.
        unbindService(conn);
        super.onDestroy();
    }

    // 开始倒数
    @Override public void countdownStart(final int number) {
        runOnUiThread(new Runnable() {
            public void run() {
                String msg = number + mStringUtil.getString(R.string.code_login_activity_v3_second);
                accountCodeView.setGetCodeInfo(false, msg, R.drawable.gray_radius_half_10);
            }
        });
    }

    // 结束倒数
    @Override public void countdownStop(final int number) {
        runOnUiThread(new Runnable() {
            public void run() {
                String msg = mStringUtil.getString(R.string.code_login_activity_get_authentication_code);
                accountCodeView.setGetCodeInfo(true, msg, R.drawable.red_radius_half_10);
            }
        });
    }

    private void initView() {
        header = findViewById(R.id.header);
        header.setHeaderText(R.string.modify_connect_phone_activity_v3);

        edit = findViewById(R.id.edit);

        accountPhoneView = findViewById(R.id.account_phone_view);
        accountPhoneView.setUserEditImg(R.drawable.ic_login_phone_v3);
        accountPhoneView.setEditHint(getString(R.string.login_activity_v3_name_hint_default));

        accountCodeView = findViewById(R.id.account_code_view);
        accountCodeView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_code_hint_default));
        accountCodeView.setUserEditImg(R.drawable.ic_login_code_v3);
        // Adds the get-code button inside the code field; taps on this view lead to checkPhone.
        accountCodeView.setGetCodeShow();
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        edit.setOnClickListener(this);
        mCountdownUtil.setCountdownRegisterListener(this);
        // Click events come from the whole code view, whose id is account_code_view; onClick
        // matches that id to ask for a code.
        accountCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.new_back) {
            finish();
        } else if (i == R.id.edit) {
            save();
        } else if (i == R.id.account_code_view) {
            checkPhone();
        }
    }

    /**
     * 验证手机号码
     */
    private void checkPhone() {
        // If the number fails local validation, no dialog is shown and no request is sent.
        if (!accountPhoneView.isPhoneV2())
            return;

        phoneDialog = new LoadingDialog();
        // Cancelling closes the dialog and cancels requests tagged Constant.CHECK_PHONE_V2, the
        // same constant passed to requestPost below, so a late answer does not go on to request a
        // code.
        phoneDialog.progressDialogShowIsCancelable(ModifyBindPhoneActivityV3.this, mStringUtil.getString(R.string.find_pwd_phone_activity_processing), new View.OnClickListener() {
            @Override public void onClick(View v) {
                phoneDialog.progressDialogDismiss();
                WebAPI.getInstance(ModifyBindPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_PHONE_V2);
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        map.put("b", accountPhoneView.getEditString());
        // The request carries the number as "b" and a fixed type "t" of "3".
        map.put("t", "3");

        WebAPI.getInstance(ModifyBindPhoneActivityV3.this).requestPost(Constant.CHECK_PHONE_V2, map, new Response.Listener<String>() {
            public void onResponse(String resultStr) {
                try {
                    phoneDialog.progressDialogClose();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // The server's "err" field decides the next step. Non-empty text is shown as
                    // an error on the phone field, and only an empty value leads to getCode. If
                    // the key is missing, getString throws a JSONException, the catch prints it,
                    // and no code is requested.
                    if (CheckCallback.checkHttpResult(ModifyBindPhoneActivityV3.this, jsonObject) == 1) {
                    	String err = jsonObject.getString("err");
                        if (!TextUtils.isEmpty(err)) {
                            accountPhoneView.setEditError(err);
                        } else {
                        	getCode();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
                // A network failure only closes the dialog; the code button stays as it was.
                phoneDialog.progressDialogClose();
            }
        });
    }
    
    /**
     * 网络请求获取验证码
     */
    private void getCode() {
        // Reached only after checkPhone succeeds. Cancelling this dialog cancels requests tagged
        // UPDATE_PHONE_KEY.
        getCodeDialog = new LoadingDialog();
        getCodeDialog.progressDialogShowIsCancelable(ModifyBindPhoneActivityV3.this, mStringUtil.getString(R.string.code_login_activity_processing), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeDialog.progressDialogDismiss();
                WebAPI.getInstance(ModifyBindPhoneActivityV3.this).cancelAllByTag(Constant.UPDATE_PHONE_KEY);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", accountPhoneView.getEditString());
        WebAPI.getInstance(ModifyBindPhoneActivityV3.this).requestPost(Constant.UPDATE_PHONE_KEY, map, new Response.Listener<String>() {
            public void onResponse(String resultStr) {
                Common.println(resultStr);
                getCodeDialog.progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (CheckCallback.checkHttpResult(ModifyBindPhoneActivityV3.this, jsonObject) == 1) {
                        // The countdown starts only once the server confirms the code was sent.
                        // countdownStart then disables the button until countdownStop runs.
                        mCountdownUtil.countdown();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                getCodeDialog.progressDialogDismiss();
            }
        });
    }
    
    /**
     * 保存
     */
    private void save() {
        // Both the number and the code must pass their own checks before anything is sent or
        // logged.
        if (!accountPhoneView.isPhoneV2() || !accountCodeView.isCodeV2())
            return;

        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, StringUtil.getInstance(this).getString(R.string.modify_password_activity_processing), new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancelling the saving dialog closes it and finishes the screen.
                dialog.progressDialogDismiss();
                finish();
            }
        });

        // The bind-phone action is reported before the request, so it is counted whether or not
        // the save succeeds.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserPhoneBindBtn, getLocalClassName());

        Map<String, String> map = new HashMap<String, String>();
        map.put("b", accountPhoneView.getEditString());
        map.put("co", accountCodeView.getEditString());

        WebAPI.getInstance(ModifyBindPhoneActivityV3.this).requestPost(Constant.PHONE_MODIFY_V3, map, new Response.Listener<String>() {
            public void onResponse(String resultStr) {
                try {
                    dialog.progressDialogDismiss();
                    JSONObject jsonObject = new JSONObject(resultStr);

                    // Only a result that CheckCallback accepts gives the success toast and closes
                    // the screen. Any other result leaves the user on this screen to try again.
                    if (CheckCallback.checkHttpResult(ModifyBindPhoneActivityV3.this, jsonObject) == 1) {
                        Toast.makeText(ModifyBindPhoneActivityV3.this, R.string.modify_connect_phone_activity_v3_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
                dialog.progressDialogDismiss();
            }
        });
    }

}
