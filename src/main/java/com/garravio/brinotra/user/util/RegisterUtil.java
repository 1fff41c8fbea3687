/*
 * Registers a user against the server in three variants: plain registration, registration that
 * also opens a member card, and registration that binds a member card. Each variant shows a
 * cancelable loading dialog, posts a form map through WebAPI and, when CheckCallback returns 1,
 * reads the "d" object for the uid "u" and token "t2". It then stores the account in UserData,
 * runs the login side effects in userLoginSuccess, sets result 1000 on the activity and chooses
 * the next screen. That choice comes from the stored mall setting flags "iuc" and "roc", the login
 * mode in ReleaseConfig and the mid or mall id. All state is the host Activity plus one loading
 * dialog field per variant, and every variant is an asynchronous Volley call whose listeners run
 * later.
 */
package com.garravio.brinotra.user.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Activity for its whole life; every dialog, toast, intent, setResult and finish targets
 * that activity.
 */
public class RegisterUtil {
    private Activity mActivity;
    /**
     * Replaced on each userRegisterBase call, and the listeners read the field when they run. A
     * second call before the first response arrives means the first response dismisses the newer
     * dialog.
     */
    private LoadingDialog registerDialog;
    /**
     * Set to the server "msg" text, or "" when the "d" object has no such key, on each successful
     * plain registration.
     */
    private String msg;

    /**
     * In the shown calls, failure passes "" as msg. Success is reported only in the mall 185
     * branch, where msg is the JSON text of the "d" object.
     */
    public interface RegisterCallBackListener {
        public void registerCallBack(boolean isSuccess, String msg);
    }

    public RegisterUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Both overloads funnel into userRegisterBase; this one lets the caller hear about failures
     * and the mall 185 success.
     */
    public void userRegister(String userTel, String userPwd, String verificationCode, String invitation, RegisterCallBackListener registerListener) {
        userRegisterBase(userTel, userPwd, verificationCode, invitation, registerListener);
    }

    /**
     * Without a listener, the null checks inside userRegisterBase skip every callback, so the
     * caller only sees activity results and screen changes.
     */
    public void userRegister(String userTel, String userPwd, String verificationCode, String invitation) {
        userRegisterBase(userTel, userPwd, verificationCode, invitation, null);
    }

    /**
     * Each of the four inputs is sent only when non-empty, and the password goes as "dp" after
     * Common.encryptDES. The phone number goes as "b", the code as "vcode" and the invite code as
     * "ivc".
     */
    public void userRegisterBase(final String userTel, final String userPwd,
                                 String verificationCode, String inviteCode, final RegisterCallBackListener registerListener) {
        // Created here but not used by any of the later steps.
        StartActivityUtil startActivityUtil = new StartActivityUtil(mActivity);
        registerDialog = new LoadingDialog();
        // Tapping cancel only hides the dialog; the request still runs and its response is still
        // handled below.
        registerDialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userPwd)) {
            map.put("dp", Common.encryptDES(userPwd));
        }
        if (!TextUtils.isEmpty(userTel)) {
            map.put("b", userTel);
        }
        if (!TextUtils.isEmpty(verificationCode)) {
            map.put("vcode", verificationCode);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("ivc", inviteCode);
        }

        // Volley delivers onResponse or onErrorResponse later, so this method returns before any
        // user data is stored.
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_REGISTER_V3, map
                , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println("userRegister:" + response);
                        // The dialog is dismissed before parsing, so a JSONException below still
                        // leaves no dialog on screen.
                        registerDialog.progressDialogDismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);

                            // Only 1 counts as success. Any other value ends this listener without
                            // a callback or any stored data.
                            int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            if (result == 1) {
                                // From here on jsonObject is the inner "d" object, and the mall
                                // 185 callback and startBonusOrTicketsList both receive this inner
                                // object.
                                jsonObject = jsonObject.optJSONObject("d");
                                // getString throws JSONException when "u" or "t2" is absent; that
                                // happens before any UserData write, so nothing is stored.
                                String uid = jsonObject.getString("u");
                                String token = jsonObject.getString("t2");
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                } else {
                                    msg = "";
                                }

                                UserData.setUserUID(mActivity, uid);
                                UserData.setUserToken(mActivity, token);
                                // The password is stored as the caller passed it, while only the
                                // request carries the encrypted form.
                                UserData.setUserPwd(mActivity, userPwd);
                                UserData.setUserAccount(mActivity, userTel);
                                CheckParams checkParams = new CheckParams(mActivity);
                                // The account is always saved, but it is copied into the phone
                                // slot only when CheckParams accepts it as a phone number.
                                if (checkParams.isPhoneNumber(userTel)) {
                                    UserData.setUserPhone(mActivity, userTel);
                                }

                                // Login side effects run before the mall setting check, so a
                                // missing setting still leaves the user logged in.
                                userLoginSuccess();
                                MallSettingDB mallSettingDB = new MallSettingDB(mActivity);
                                JSONObject jo = mallSettingDB.getMallSetting();
                                // With no stored mall setting, the user is registered and logged
                                // in but the activity is neither given a result nor finished.
                                if (jo == null) {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.register_util_configure_info_null), Toast.LENGTH_LONG).show();
                                } else {
                                    // optInt yields 0 for missing keys, so both flags default to
                                    // off.
                                    int iuc = jo.optInt("iuc");
                                    int roc = jo.optInt("roc");
                                    // Set before finish so the launching activity receives 1000 in
                                    // onActivityResult.
                                    mActivity.setResult(1000);
                                    // mall 185 reports the result through the callback instead of finishing
                                    if (Common.checkMall(mActivity) == 185) {
                                        if (registerListener != null) {
                                            registerListener.registerCallBack(true, jsonObject + "");
                                        }
                                    } else {
                                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                                            // This may open the reward page and finish the
                                            // activity itself; the finish on the next line then
                                            // applies to the same activity.
                                            startBonusOrTicketsList(jsonObject);
                                        }
                                        mActivity.finish();
                                    }

                                    // Both flags must be 1 to open a profile form; for example iuc
                                    // 1 and roc 0 skips this whole block.
                                    if (roc == 1 && iuc == 1) {
                                        if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                                            // Mid 110 or 155 gets the web form at the fixed
                                            // InfoMaintain path; other mids get
                                            // ModifyVipCardInfoActivityV4.
                                            if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
                                                Intent webIntent = new Intent(mActivity, NewWebViewActivity.class);
                                                webIntent.putExtra("preActivity", mActivity.getClass().getName());
                                                String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                                                webIntent.putExtra("url", url);
                                                webIntent.putExtra("canRefresh", false);
                                                mActivity.startActivity(webIntent);
                                            } else {
                                                Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                                                mActivity.startActivity(intent);
                                            }
                                        } else {
                                            // When the new login mode is off, the older V3 form is
                                            // launched through its own static starter with a title
                                            // string.
                                            ModifyVipCardInfoActivityV3.luach(mActivity, "完善资料");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Unlike a non-1 result, a network or HTTP error reaches the listener as a
                        // failure with an empty message.
                        registerDialog.progressDialogDismiss();
                        if (registerListener != null) {
                            registerListener.registerCallBack(false, "");
                        }
                    }
                });
    }


    /**
     * Asks Common.startMainActivity to open the main screen with the "gotoUser" flag set.
     */
    private void goMemberMyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("startMainActivity", true);
        bundle.putBoolean("gotoUser", true);
        Common.startMainActivity(mActivity, bundle);
    }

    /**
     * Same as goMemberMyPage but with "gotoVipCard" set instead of "gotoUser".
     */
    private void goVipCardPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("startMainActivity", true);
        bundle.putBoolean("gotoVipCard", true);
        Common.startMainActivity(mActivity, bundle);
    }

    /**
     * Dialog for the open-card variant, kept separate from registerDialog so its listeners dismiss
     * their own dialog.
     */
    private LoadingDialog registerOpenCardDialog;

    /**
     * When no card data is given but a phone number is, the card data becomes {"Mobile": phone}.
     * The phone itself is not sent as "b" here; it only travels inside "mcSetting".
     */
    private void userRegisterAndOpenCardBase(final String userTel, final String userPwd, String cardData,
                                             String verificationCode, String inviteCode, final RegisterCallBackListener registerListener) {
        registerOpenCardDialog = new LoadingDialog();
        registerOpenCardDialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerOpenCardDialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userPwd)) {
            map.put("dp", Common.encryptDES(userPwd));
        }
        // Card data supplied by the caller wins, and the phone number is not merged into it.
        if (!TextUtils.isEmpty(userTel) && TextUtils.isEmpty(cardData)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Mobile", userTel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With both userTel and cardData empty this branch is skipped, cardData stays empty
            // and "mcSetting" is not sent.
            cardData = jsonObject.toString();
        }
        if (!TextUtils.isEmpty(cardData)) {
            map.put("mcSetting", cardData);
        }
        if (!TextUtils.isEmpty(verificationCode)) {
            map.put("vcode", verificationCode);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("ivc", inviteCode);
        }

        WebAPI.getInstance(mActivity).requestPost(Constant.USER_REGISTER_OPENCARD_V3,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println("userRegister:" + response);
                        registerOpenCardDialog.progressDialogDismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            // Success is handed to handleData, which is shared with the bind-card
                            // variant.
                            if (result == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                handleData(userTel, userPwd, jsonObject, registerListener);
                            } else {
                                // A non-1 result is reported as a failure with an empty message,
                                // which the plain variant does not do.
                                if (registerListener != null) {
                                    registerListener.registerCallBack(false, "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors here only hide the dialog; the listener is not called.
                        registerOpenCardDialog.progressDialogDismiss();
                    }
                });
    }

    /**
     * Public entry with a listener; the four-string overload below passes null instead.
     */
    public void userRegisterAndOpenCard(String userTel, String userPwd, String cardData,
                                        String verificationCode, String inviteCode, RegisterCallBackListener registerListener) {
        userRegisterAndOpenCardBase(userTel, userPwd, cardData,
                verificationCode, inviteCode, registerListener);
    }

    public void userRegisterAndOpenCard(String userTel, String userPwd, String cardData,
                                        String verificationCode, String inviteCode) {
        userRegisterAndOpenCardBase(userTel, userPwd, cardData,
                verificationCode, inviteCode, null);
    }

    /**
     * Same storing and screen choice as the plain variant, with three differences. It can show an
     * extra success dialog, it has no mall 185 branch and it adds a reward page branch. No success
     * callback is made.
     */
    private void handleData(String userTel, String userPwd, JSONObject jsonObject, RegisterCallBackListener registerListener) {
        String uid;
        String token;
        // If "u" or "t2" is missing the JSONException is logged and nothing is stored, but the
        // screen logic below still runs.
        try {
            uid = jsonObject.getString("u");
            token = jsonObject.getString("t2");
            UserData.setUserUID(mActivity, uid);
            UserData.setUserToken(mActivity, token);
            UserData.setUserPwd(mActivity, userPwd);
            UserData.setUserAccount(mActivity, userTel);
            CheckParams checkParams = new CheckParams(mActivity);
            if (checkParams.isPhoneNumber(userTel)) {
                UserData.setUserPhone(mActivity, userTel);
            }
            userLoginSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog callback does nothing, so the dialog is purely informational and the flow
        // continues right away.
        if (XtjUtil.isXtjByAppType(mActivity)) {
            LoadingDialog loadingDialog1 = new LoadingDialog();
            loadingDialog1.alertDialogCallback(mActivity,
                    mActivity.getResources().getString(R.string.register_util_register_success),
                    mActivity.getResources().getString(R.string.register_util_become_member),
                    mActivity.getResources().getString(R.string.register_util_confirm),
                    new LoadingDialog.CallbackListener() {
                        @Override
                        public void callback(int index) {
                        }
                    });
        }

        MallSettingDB mallSettingDB = new MallSettingDB(mActivity);
        JSONObject jo = mallSettingDB.getMallSetting();
        if (jo == null) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.register_util_configure_info_null), Toast.LENGTH_LONG).show();
        } else {
            int iuc = jo.optInt("iuc");
            int roc = jo.optInt("roc");
            // Result 1000 and finish happen for every stored mall setting here, since this path
            // has no mall 185 exception.
            mActivity.setResult(1000);
            if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                startBonusOrTicketsList(jsonObject);
            }
            mActivity.finish();
            // The profile form rules match the plain variant: both flags at 1, then mid 110 or 155
            // gets the web form and other mids get V4. When the new login mode is off, V3 is used.
            if (roc == 1 && iuc == 1) {
                if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
                        Intent webIntent = new Intent(mActivity, NewWebViewActivity.class);
                        webIntent.putExtra("preActivity", mActivity.getClass().getName());
                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                        webIntent.putExtra("canRefresh", false);
                        webIntent.putExtra("url", url);
                        mActivity.startActivity(webIntent);
                    } else {
                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                        mActivity.startActivity(intent);
                    }
                } else {
                    ModifyVipCardInfoActivityV3.luach(mActivity, "完善资料");
                }
            } else if (jsonObject != null && ReleaseConfig.isNewWxcLogin(mActivity)) {
                Intent intentUrl = new Intent(mActivity, NewWebViewActivity.class);
                // getClass here names RegisterUtil, while the other branches pass the activity's
                // class name.
                intentUrl.putExtra("preActivity", getClass().getName());
                intentUrl.putExtra("isFromReister", true);
                String url = Constant.APP_LAPP_URL + "Standard/User/RewardView?type=1234";
                Common.println("url == " + url);
                intentUrl.putExtra("url", url);
                mActivity.startActivity(intentUrl);
            }
        }
    }

    /**
     * Dialog for the bind-card variant, separate from the other two so each response dismisses its
     * own.
     */
    private LoadingDialog bindDialog;

    /**
     * Sends "dp" and "mcSetting" unconditionally and "ivc" only when present. No verification code
     * is sent in this variant.
     */
    private void userRegisterBindVipCardBase(final String userTel, final String userPwd, String cardData,
                                             String inviteCode, final RegisterCallBackListener registerListener) {
        bindDialog = new LoadingDialog();
        bindDialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<>();
        // cardData is expected as a JSON array of name and value pairs; getData flattens it into
        // one object.
        JSONObject jsonObject = getData(cardData);
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("ivc", inviteCode);
        }
        map.put("dp", Common.encryptDES(userPwd));
        // A cardData that fails to parse still yields an object, possibly empty, so "mcSetting" is
        // always present.
        map.put("mcSetting", jsonObject.toString());

        WebAPI.getInstance(mActivity).requestPost(Constant.USER_REGISTER_BIND_VIP_CARD_V3,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println(response);
                        bindDialog.progressDialogDismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            if (result == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                // Success uses handleData, which also stores the phone slot,
                                // rather than handleDataBind.
                                handleData(userTel, userPwd, jsonObject, registerListener);
                            } else {
                                if (registerListener != null) {
                                    registerListener.registerCallBack(false, "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // As in the open-card variant, errors only hide the dialog and no failure
                        // callback is made.
                        bindDialog.progressDialogDismiss();
                    }
                });
    }

    /**
     * Public entry with a listener; the overload below passes null.
     */
    public void userRegisterBindVipCard(String userTel, String userPwd, String cardData,
                                        String inviteCode, RegisterCallBackListener registerListener) {
        userRegisterBindVipCardBase(userTel, userPwd, cardData,
                inviteCode, registerListener);
    }

    public void userRegisterBindVipCard(String userTel, String userPwd, String cardData,
                                        String inviteCode) {
        userRegisterBindVipCardBase(userTel, userPwd, cardData,
                inviteCode, null);
    }

    /**
     * Matches handleData step for step except that it never writes the phone slot in UserData.
     */
    private void handleDataBind(String userTel, String userPwd, JSONObject jsonObject, RegisterCallBackListener registerListener) {
        String uid;
        String token;
        try {
            uid = jsonObject.getString("u");
            token = jsonObject.getString("t2");
            UserData.setUserUID(mActivity, uid);
            UserData.setUserToken(mActivity, token);
            UserData.setUserPwd(mActivity, userPwd);
            UserData.setUserAccount(mActivity, userTel);
            userLoginSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (XtjUtil.isXtjByAppType(mActivity)) {
            LoadingDialog loadingDialog1 = new LoadingDialog();
            loadingDialog1.alertDialogCallback(mActivity,
                    mActivity.getResources().getString(R.string.register_util_register_success),
                    mActivity.getResources().getString(R.string.register_util_become_member),
                    mActivity.getResources().getString(R.string.register_util_confirm),
                    new LoadingDialog.CallbackListener() {
                        @Override
                        public void callback(int index) {
                        }
                    });
        }

        MallSettingDB mallSettingDB = new MallSettingDB(mActivity);
        JSONObject jo = mallSettingDB.getMallSetting();
        if (jo == null) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.register_util_configure_info_null), Toast.LENGTH_LONG).show();
        } else {
            int iuc = jo.optInt("iuc");
            // Missing keys read as 0, so both must be 1 in the stored setting to reach the profile
            // form.
            int roc = jo.optInt("roc");
            mActivity.setResult(1000);
            if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                startBonusOrTicketsList(jsonObject);
            }
            mActivity.finish();
            if (roc == 1 && iuc == 1) {
                if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
                        Intent webIntent = new Intent(mActivity, NewWebViewActivity.class);
                        webIntent.putExtra("preActivity", mActivity.getClass().getName());
                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                        webIntent.putExtra("canRefresh", false);
                        webIntent.putExtra("url", url);
                        mActivity.startActivity(webIntent);
                    } else {
                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                        mActivity.startActivity(intent);
                    }
                } else {
                    ModifyVipCardInfoActivityV3.luach(mActivity, "完善资料");
                }
            } else if (jsonObject != null && ReleaseConfig.isNewWxcLogin(mActivity)) {
                Intent intentUrl = new Intent(mActivity, NewWebViewActivity.class);
                intentUrl.putExtra("preActivity", getClass().getName());
                intentUrl.putExtra("isFromReister", true);
                String url = Constant.APP_LAPP_URL + "Standard/User/RewardView?type=1234";
                Common.println("url == " + url);
                intentUrl.putExtra("url", url);
                mActivity.startActivity(intentUrl);
            }
        }

    }

    /**
     * Turns [{"n":"A","v":"1"},{"n":"B","v":"2"}] into {"A":"1","B":"2"}. A repeated "n" keeps the
     * last value, since put replaces the key.
     */
    private JSONObject getData(String postMemberInfo) {
        JSONArray itemJsonArray = new JSONArray();
        JSONObject itemJsonObject = new JSONObject();
        try {
            // On malformed input the JSONException is caught and logged, and the pairs read before
            // the failure are returned.
            JSONArray jsonArray = new JSONArray(postMemberInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // optString gives "" for a missing "n" or "v", so such an item becomes a "" key or
                // an empty value.
                itemJsonObject.put(jsonObject.optString("n"), jsonObject.optString("v"));
                itemJsonArray.put(itemJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemJsonObject;
    }

    /**
     * Each success path calls this after the uid and token are stored, so the user info request
     * and the push setup can use them.
     */
    private void userLoginSuccess() {
        WebAPI.getInstance(mActivity).getUserInfo();

        UmengPushUtil pushUtil = new UmengPushUtil(mActivity);
        pushUtil.addConfig();
        //发送登录广播
        Receiver userLoginReceiver = new Receiver();
        userLoginReceiver.sendBroadcastReceiver(mActivity);
    }

    /**
     * Opens the reward page when the "d" object reports gifts, coupons or a positive bonus, then
     * finishes the activity. With nothing to show it does nothing.
     */
    public void startBonusOrTicketsList(JSONObject jsonObject) {
        if (jsonObject != null && (!TextUtils.isEmpty(jsonObject.optString("sendgifts"))
                || !TextUtils.isEmpty(jsonObject.optString("sendcoupons")) || isSendbonus(jsonObject.optDouble("sendbonus")))) {
            Intent intentUrl = new Intent(mActivity, NewWebViewActivity.class);
            intentUrl.putExtra("preActivity", mActivity.getClass().getName());
            intentUrl.putExtra("isHome", true);
            // For sendbonus 10, sendgifts "" and sendcoupons "", the query becomes
            // points=10.0&giftIds=&couponIds=, because String.valueOf prints the double with ".0".
            String url = Constant.APP_LAPP_URL + "Standard/User/RewardView?points="
                    + String.valueOf(jsonObject.optDouble("sendbonus")) + "&giftIds=" + jsonObject.optString("sendgifts") + "&couponIds=" + jsonObject.optString("sendcoupons");
            Common.println("url == " + url);
            intentUrl.putExtra("url", url);
            mActivity.startActivity(intentUrl);
            // Finishing here returns control past the register screen; callers may call finish
            // again right after.
            mActivity.finish();
        }
    }

    /**
     * The double is boxed into a Double and unboxed again for the comparison; zero and negative
     * values return false.
     */
    private boolean isSendbonus(Double sendbonus) {
        if (sendbonus > 0) {
            return true;
        }
        return false;
    }
}
