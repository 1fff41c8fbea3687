/*
 * Runs a password reset by phone in three server round trips. Tapping the get-code button runs
 * checkPhone, which posts to CHECK_PHONE_V2 and, if the reply has no error, calls getPhoneKey.
 * That method starts the countdown and posts to FINDPWD_KEY. Tapping find_modify runs checkKey,
 * which posts to CHECK_KEY and then calls save, which posts to RESET_PASSWORD_V3. On success, save
 * stores the returned UID, token and phone, sets the FIND_PWD result and finishes. The countdown
 * callbacks switch the get-code button between locked and ready on the UI thread.
 */
package com.garravio.brinotra.user.wxc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.CountdownFindUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivityV3 extends BaseActivity implements View.OnClickListener,CountdownFindUtil.CountdownFindListener {

    /**
     * Result code passed to setResult only after a successful reset, so the launching activity can
     * tell a completed reset from a plain back press.
     */
    public static final int FIND_PWD = 1200;

    private Header header;

    private UserEditView findPhoneView;
    private UserEditView findCodeView;
    private UserEditView findPswView;

    /**
     * Each dialog is a field so the anonymous response and cancel callbacks can close it; every
     * request creates a new one and overwrites the previous reference.
     */
    private LoadingDialog dialog;

    private LoadingDialog phoneDialog;

    private LoadingDialog checkKeyDialog;

    private McTextView findModify;

    private CountdownFindUtil mCountdownUtil;
    private StringUtil mStringUtil;
    
    /**
     * Replaced in onCreate by the "name" extra, which is null when the extra is absent;
     * TextUtils.isEmpty in getViews covers both null and "".
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_activity_v3);

        name = getIntent().getStringExtra("name");

        // The listener is registered here so that countdownStart and countdownStop below drive the
        // get-code button state.
        mCountdownUtil = CountdownFindUtil.getInstance(this);
        mCountdownUtil.setCountdownFindListener(this);
        getViews();
    }

    private void getViews() {
        mStringUtil = StringUtil.getInstance(this);

        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.find_activity_v3_title);
        findPhoneView = (UserEditView) findViewById(R.id.find_phone_view);
        findCodeView = (UserEditView) findViewById(R.id.find_code_view);
        findPswView = (UserEditView) findViewById(R.id.find_psw_view);
        findModify = (McTextView) findViewById(R.id.find_modify);

        findPhoneView.setUserEditImg(R.drawable.ic_login_phone_v3);
        findPhoneView.setEditHint(getString(R.string.login_activity_v3_name_hint_default));
        
        // The phone field is only prefilled when the extra holds text; otherwise it stays empty
        // and shows its hint.
        if (!TextUtils.isEmpty(name)) {
            findPhoneView.setEditString(name);
        }

        findCodeView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_code_hint_default));
        findCodeView.setUserEditImg(R.drawable.ic_login_code_v3);
        // Shows the get-code button on the code field; its click handler is attached at the end of
        // this method.
        findCodeView.setGetCodeShow();

        findPswView.setUserEditImg(R.drawable.ic_login_psw_v3);
        findPswView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_pwd_hint_default));
        findPswView.setPswShow();

        setOnClickListener();
        
        // A get-code tap only validates the number on the server; the code itself is requested in
        // getPhoneKey after that check passes.
        findCodeView.setGetCodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhone();
            }
        });
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        findModify.setOnClickListener(this);
    }

    private void checkPhone(){
        // If local validation fails, no dialog is shown and no request is sent.
        if (findPhoneView.isPhoneV2()) {
            phoneDialog = new LoadingDialog();
            // Cancelling both dismisses the dialog and cancels requests under the CHECK_PHONE_V2
            // tag, so Volley does not deliver the response and getPhoneKey is not reached.
            phoneDialog.progressDialogShowIsCancelable(this,
                    mStringUtil.getString(R.string.find_pwd_phone_activity_processing), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneDialog.progressDialogDismiss();
                            WebAPI.getInstance(FindPwdActivityV3.this).cancelAllByTag(Constant.CHECK_PHONE_V2);
                        }
                    });

            Map<String, String> map = new HashMap<String, String>();
            map.put("b", findPhoneView.getEditString());
            // "b" carries the field text and "t" is the fixed value "2" for this check.
            map.put("t", "2");
            WebAPI.getInstance(this).requestPost(Constant.CHECK_PHONE_V2, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The dialog is closed before parsing so that a malformed reply,
                                // caught below, still clears it.
                                phoneDialog.progressDialogClose();
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a result of 1 goes on. getString("err") throws when the key
                                // is missing, so such a reply ends in the catch block without
                                // requesting a code.
                                if (CheckCallback.checkHttpResult(FindPwdActivityV3.this, jsonObject) == 1) {
                                    String err = jsonObject.getString("err");
                                    if (!TextUtils.isEmpty(err)) {
                                        findPhoneView.setEditError(err);
                                    } else {
                                        // An empty "err" means the number was accepted.
                                        getPhoneKey();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Common.println("error:" + error.getMessage());
                            phoneDialog.progressDialogClose();
                        }
                    });
        }
    }

    public void getPhoneKey() {

        // The countdown starts before the request is sent, so the button is locked even if the
        // request later fails.
        mCountdownUtil.countdown();

        Map<String, String> map = new HashMap<String, String>();
        map.put("b", findPhoneView.getEditString());
        WebAPI.getInstance(this).requestPost(Constant.FINDPWD_KEY, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when "m" is absent. Any value other than 1 shows "_e"
                            // on the phone field; optString gives "" if "_e" is missing.
                            boolean m = jsonObject.getInt("m") == 1;
                            if (!m) {
                                findPhoneView.setEditError(jsonObject.optString("_e"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.println("error:" + error.getMessage());

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Any click handled here hides the soft keyboard first.
        SystemInfoUtil.closeBoard(this);
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.find_modify) {
            // Password validation is deferred to save, after the server accepts the code.
            checkKey();
        }
    }

    private void checkKey() {
        // Both the phone and the code must pass local checks before anything is sent.
        if (findPhoneView.isPhoneV2() && findCodeView.isCodeV2()) {
            checkKeyDialog = new LoadingDialog();
            // Unlike checkPhone, cancelling here only dismisses the dialog; the request is not
            // cancelled, so a later reply can still run save.
            checkKeyDialog.progressDialogShowIsCancelable(this,
                    mStringUtil.getString(R.string.find_pwd_key_activity_processing), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkKeyDialog.progressDialogDismiss();
                        }
                    });

            Map<String, String> map = new HashMap<String, String>();
            map.put("b", findPhoneView.getEditString());
            // "ct" is the fixed value "2" and "co" carries the entered code, alongside the phone
            // in "b".
            map.put("ct", "2");
            map.put("co", findCodeView.getEditString());
            WebAPI.getInstance(this).requestPost(Constant.CHECK_KEY, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                checkKeyDialog.progressDialogClose();
                                JSONObject jsonObject = new JSONObject(response);
                                if (CheckCallback.checkHttpResult(FindPwdActivityV3.this, jsonObject) == 1) {
                                    // Same rule as in checkPhone: a non-empty "err" is shown on
                                    // the code field, and an empty one moves on to the reset.
                                    String err = jsonObject.getString("err");
                                    if (!TextUtils.isEmpty(err)) {
                                        findCodeView.setEditError(err);
                                    } else {
                                        save();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Common.println("error:" + error.getMessage());
                            checkKeyDialog.progressDialogClose();
                        }
                    });
        }
    }

    private void save() {
        // If the password fails local validation, nothing is sent, even though the code was
        // already accepted.
        if (findPswView.isPswV2()) {
            dialog = new LoadingDialog();
            // Cancelling this dialog also closes the whole screen.
            dialog.progressDialogShowIsCancelable(this, StringUtil.getInstance(this).getString(R.string.find_pwd_activity_v3_modifying), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.progressDialogDismiss();
                    finish();
                }
            });

            // The behaviour event is uploaded before the request, so it is recorded whatever the
            // server answers.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserResetPasswordBtn, getLocalClassName());
            Map<String, String> map = new HashMap<String, String>();
            map.put("co", findCodeView.getEditString());
            map.put("b", findPhoneView.getEditString());
            // Only the password goes through Common.encryptDES; the code and the phone are sent as
            // typed.
            map.put("dp", Common.encryptDES(findPswView.getEditString()));

            WebAPI.getInstance(this).requestPost(Constant.RESET_PASSWORD_V3, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Common.println("ResetPassword = " + response);
                    try {
                        dialog.progressDialogClose();
                        JSONObject jsonObject = new JSONObject(response);
                        if (CheckCallback.checkHttpResult(FindPwdActivityV3.this, jsonObject) == 1) {

                            // The result is set before finish below, so the caller receives
                            // FIND_PWD.
                            setResult(FIND_PWD);

                            new UmengPushUtil(FindPwdActivityV3.this).addConfig();

                            // The UID and token are read from "u" and "t2" inside the "d" object
                            // of the reply.
                            UserData.setUserUID(FindPwdActivityV3.this, jsonObject.optJSONObject("d").optString("u"));
                            UserData.setUserToken(FindPwdActivityV3.this, jsonObject.optJSONObject("d").optString("t2"));
                            // The phone is saved only when CheckParams accepts the field text as a
                            // phone number; otherwise the stored phone is left unchanged.
                            if (new CheckParams(FindPwdActivityV3.this).isPhoneNumber(findPhoneView.getEditString())) {
                                UserData.setUserPhone(FindPwdActivityV3.this, findPhoneView.getEditString());
                            }

                            // After the new credentials are stored, user info is fetched again and
                            // the Receiver broadcast is sent before the screen closes.
                            WebAPI.getInstance(FindPwdActivityV3.this).getUserInfo();
                            new Receiver().sendBroadcastReceiver(FindPwdActivityV3.this);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Common.println("error:" + error.getMessage());

                }
            });

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity and are not consumed by a view hide the keyboard, then
        // get default handling.
        SystemInfoUtil.closeBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    public void countdownStart(final int number) {
        // The callback may arrive off the main thread, so the view update is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, number 45 gives "45" followed by the seconds suffix string, shown
                // on a disabled gray button.
                String strStart = number + mStringUtil.getString(R.string.code_login_activity_v3_second);
                findCodeView.setGetCodeInfo(false, strStart, R.drawable.gray_radius_half_10);
            }
        });
    }
    
    @Override
    public void countdownStop(final int number) {
        // The number argument is not used; the button goes back to the get-code text, enabled, on
        // a red background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strStop = mStringUtil.getString(R.string.code_login_activity_get_authentication_code);
                findCodeView.setGetCodeInfo(true, strStop, R.drawable.red_radius_half_10);
            }
        });
    }
}
