/*
 * Shared login flow for activities: the four public entry points all funnel into login, differing
 * only in whether a password or a verification code is sent, whether a success listener is
 * supplied and which endpoint is used. login shows a cancelable progress dialog, posts the form
 * through WebAPI and, in the response callback, branches on the result code to store the session,
 * open follow-up screens or show the server's message. On success it either calls the listener or
 * returns LOGIN_OK to the caller and finishes the activity. startBonusOrTicketsList opens a reward
 * web page when the response grants points, gifts or coupons.
 */
package com.garravio.brinotra.user.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;
import com.garravio.brinotra.user.wxc.ModifyPasswordActivityV3;
import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;
import com.garravio.brinotra.user.wxc.RegisterPhoneActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录共用工具类
 */
public class LoginUtil {

    /**
     * Progress dialog of the most recent login call, read later by its cancel handler and by both
     * network callbacks to dismiss it.
     */
    private LoadingDialog dialog;
    private Activity mActivity;
    private onLoginSuccessListener listener;
    /**
     * Used both as the result code set on success and as the request code when follow-up login or
     * registration screens are started for a result.
     */
    public static final int LOGIN_OK = 1000;

    /**
     * 构造
     * @param mActivity
     */
    public LoginUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Supplied only through loginForSoftGroupon; when present it replaces the default
     * finish-with-result step and adds lp=1 to the request.
     */
    public interface onLoginSuccessListener {
        public void onLoginSuccess();
    }

    /**
     * 通过密码登录
     *
     * @param name 电话号码或会员卡号
     * @param pwd
     */
    public void loginByPwd(String name, String pwd) {
        // Empty code and null listener, so only the password parameters are sent, lt is 1, and the
        // standard V3 login endpoint is used.
        login(name, pwd, "", null, false);
    }

    /**
     * 通过验证码登录
     *
     * @param name 电话号码或会员卡号
     * @param code 验证码
     */
    public void loginByCode(String name, String code) {
        login(name, "", code, null, false);
    }

    /**
     * 通过验证码登录
     *
     * @param name 电话号码或会员卡号
     * @param code 验证码
     */
    public void loginForSoftGroupon(String name, String code, onLoginSuccessListener listener) {
        login(name, "", code, listener, false);
    }

    /**
     * 通过验证码登录接口登录
     *
     * @param name 电话号码或会员卡号
     * @param code 验证码
     */
    public void loginByCodeForWxc(String name, String code) {
        // Same parameters as loginByCode but posted to the verification-code login endpoint, which
        // also changes how results 1116 and 1122 are shown.
        login(name, "", code, null, true);
    }

    private void login(final String name, final String pwd, String code, final onLoginSuccessListener listener, final boolean isWscCodeLogin) {

        // Created fresh on every call and shown before the request is sent, so it covers the whole
        // round trip.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(mActivity,
                mActivity.getResources().getString(R.string.login_util_logining),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling the dialog also finishes the calling activity.
                        dialog.progressDialogDismiss();
                        mActivity.finish();
                    }
                });

        Map<String, String> map = new HashMap<>();
        map.put("b", name);
        // TextUtils.isEmpty skips both null and empty strings, which is why callers pass "" for
        // the credential they do not use.
        if (!TextUtils.isEmpty(code)) {
            map.put("v", code);
            map.put("lt", "2");
        }
        // Checked after the code, so if both were given lt would end as 1; pwd is sent both as
        // typed and DES-encrypted through Common.encryptDES.
        if (!TextUtils.isEmpty(pwd)) {
            map.put("pwd", pwd);
            map.put("dp", Common.encryptDES(pwd));
            map.put("lt", "1");
        }
        if (listener != null) {
            map.put("lp", "1");
        }

        String url = "";
        // isWscCodeLogin alone picks the endpoint; every other entry point uses the V3 user login
        // URL.
        if (isWscCodeLogin) {
            url = Constant.LOGIN_BY_VCODE;
        } else {
            url = Constant.USER_LOGIN_V3;
        }
        WebAPI.getInstance(mActivity).requestPost(url, map, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.progressDialogDismiss();
                final StringUtil mStringUtil = StringUtil.getInstance(mActivity);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode;
                    // Where the result code comes from depends on the server mode: the raw m field
                    // on the new login server, otherwise CheckCallback.checkHttpResult's reading
                    // of the response.
                    if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                        resultCode = jsonObject.optInt("m");
                    } else {
                        resultCode = CheckCallback.checkHttpResult(mActivity, jsonObject);
                    }
                    if (resultCode == 1) {
                        // The success payload is nested under d; from here on jsonObject refers to
                        // that inner object.
                        jsonObject = jsonObject.optJSONObject("d");
                        // rp equal to 1 opens the password change screen, but login still
                        // completes below and the current activity is then notified or finished.
                        if (jsonObject.optInt("rp") == 1) {
                            Intent intent = new Intent(mActivity, ModifyPasswordActivityV3.class);
                            intent.putExtra("phone", name);
                            mActivity.startActivity(intent);
                        }
                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {//只有新登录服务器有此功能
                            startBonusOrTicketsList(jsonObject);
                        }
                        UmengPushUtil umengPushUtil = new UmengPushUtil(mActivity);
                        umengPushUtil.addConfig();
                        // Session data comes from the inner object: u becomes the user id and t2
                        // the token; the stored password is empty for code logins.
                        UserData.setUserUID(mActivity, jsonObject.optString("u"));
                        UserData.setUserToken(mActivity, jsonObject.optString("t2"));
                        UserData.setUserPwd(mActivity, pwd);
                        CheckParams checkParams = new CheckParams(mActivity);
                        // The login name may be a member card number, so it is stored as the phone
                        // only when CheckParams accepts it as one.
                        if (checkParams.isPhoneNumber(name))
                            UserData.setUserPhone(mActivity, name);
                        // Once the session is saved, user info is fetched and Receiver sends its
                        // broadcast.
                        WebAPI.getInstance(mActivity).getUserInfo();
                        new Receiver().sendBroadcastReceiver(mActivity);

                        // With no listener the caller receives LOGIN_OK plus this activity's local
                        // class name under preActivity, then this activity closes.
                        if (listener != null)
                            listener.onLoginSuccess();
                        else {
                            Intent intent = new Intent();
                            intent.putExtra("preActivity", mActivity.getLocalClassName());
                            mActivity.setResult(LOGIN_OK, intent);
                            mActivity.finish();
                        }
                    } else if (resultCode == -99) {
                        // Result -99 sends the user to the code login screen, started for a result
                        // with LOGIN_OK.
                        Intent intent = new Intent(mActivity, CodeLoginActivityV3.class);
                        mActivity.startActivityForResult(intent, LOGIN_OK);
                    } else if (resultCode == 1116) {
                        // Results 1116 and 1122 are handled only on the new login server;
                        // otherwise nothing is shown. The code login endpoint just toasts _e,
                        // while the others offer a dialog whose confirm button (tag 1) opens
                        // registration and any other tag dismisses it.
                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                            if (isWscCodeLogin) {
                                String _e = jsonObject.optString("_e");
                                Toast.makeText(mActivity, _e, Toast.LENGTH_SHORT).show();
                            } else {
                                String _e = jsonObject.optString("_e");
                                final LoadingDialog dialog = new LoadingDialog();
                                dialog.alertDialog(mActivity, _e, mStringUtil.getString(R.string.code_login_activity_v3_register_now),
                                        mStringUtil.getString(R.string.code_login_activity_v3_cancel), new LoadingDialog.CallbackListener() {
                                            @Override
                                            public void callback(int tag) {
                                                if (tag == 1) {
                                                    Intent intent = new Intent(mActivity, RegisterPhoneActivityV3.class);
                                                    mActivity.startActivityForResult(intent, LOGIN_OK);
                                                } else {
                                                    dialog.dialogDismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    } else if (resultCode == 1122) {
                        // Same pattern as 1116, but confirming opens the code login screen instead
                        // of registration.
                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                            if (isWscCodeLogin) {
                                String _e = jsonObject.optString("_e");
                                Toast.makeText(mActivity, _e, Toast.LENGTH_SHORT).show();
                            } else {
                                String _e = jsonObject.optString("_e");
                                final LoadingDialog dialog = new LoadingDialog();
                                dialog.alertDialog(mActivity, _e, mStringUtil.getString(R.string.code_login_activity_v3_send_code),
                                        mStringUtil.getString(R.string.code_login_activity_v3_cancel), new LoadingDialog.CallbackListener() {
                                            @Override
                                            public void callback(int tag) {
                                                if (tag == 1) {
                                                    Intent intent = new Intent(mActivity, CodeLoginActivityV3.class);
                                                    mActivity.startActivityForResult(intent, LOGIN_OK);
                                                } else {
                                                    dialog.dialogDismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    } else {
                        // Any other code shows the server's _e text, and only on the new login
                        // server.
                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                            String _e = jsonObject.optString("_e");
                            Toast.makeText(mActivity, _e, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog was already dismissed at the
                    // top of onResponse.
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is dismissed and no message is shown.
                dialog.progressDialogDismiss();
            }
        });

    }

    /**
     * 展示积分或者优惠卷列表
     *
     * @param jsonObject
     * @decide 如果获取的积分或者优惠卷则显示界面
     */
    public void startBonusOrTicketsList(JSONObject jsonObject) {
        if (jsonObject == null) return;

        // optString returns an empty string for a missing key and optDouble returns NaN, which
        // fails the greater-than-zero test, so missing fields never open the page.
        if (!TextUtils.isEmpty(jsonObject.optString("sendgifts")) ||//礼券id
                !TextUtils.isEmpty(jsonObject.optString("sendcoupons")) ||//优惠券id
                isSendbonus(jsonObject.optDouble("sendbonus"))//送积分
                ) {
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("preActivity", mActivity.getClass().getName());
            intent.putExtra("isHome", true);
            // Example: sendbonus 20, sendgifts g1 and no sendcoupons append
            // points=20.0&giftIds=g1&couponIds= to APP_LAPP_URL; when only gifts or coupons are
            // present, points appears as NaN.
            String url = Constant.APP_LAPP_URL + "Standard/User/RewardView?points="
                    + String.valueOf(jsonObject.optDouble("sendbonus"))
                    + "&giftIds=" + jsonObject.optString("sendgifts")
                    + "&couponIds=" + jsonObject.optString("sendcoupons");
            Common.println("url == " + url);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 是否有积分
     *
     * @param sendbonus
     * @return
     */
    private boolean isSendbonus(Double sendbonus) {
        // True only for positive values: 0, negatives and NaN all return false. The double from
        // optDouble is boxed into the Double parameter and unboxed for the comparison.
        return sendbonus > 0 ? true : false;
    }
}
