/*
 * Collects the password on the final step of phone sign-up and submits it in one of three ways:
 * binding a member card, registering a plain account, or registering and opening a card. Phone,
 * code, invite and data arrive from the launching intent in init and are reused by every submit
 * path and by the login fallback. On load and again on submit, the locally stored mall setting
 * decides whether the card title shows and which request is sent. A successful request, or a
 * successful login after a failed one, sets result 1000, may open a reward web page, and finishes
 * the activity.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;


import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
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

/**
 * onCreate must run init before any click, because the click handlers read the intent values and
 * views that init fills in.
 */
public class RegisterActivityV3 extends BaseActivity implements View.OnClickListener {

    private Header mHeader;
    private UserEditView registerPswView;
    private McTextView submit;

    private LinearLayout lin;
    private RegisterTitleV3 registerTitle;
    /**
     * Opaque value passed through unchanged to the bind and register-and-open-card requests;
     * getStringExtra replaces this empty default with null when the extra is absent.
     */
    private String data = "";
    private String phone = "";
    private String code = "";
    private String invite = "";


    private McTextView message;

    /**
     * Chosen once from the intent; when true, save always binds and never registers, whatever the
     * mall setting holds.
     */
    private boolean isBind = false;

    /**
     * Each login call replaces this dialog, and both Volley listeners dismiss the instance held
     * here at the time they run.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_activity_v3);

        init();
    }

    private void init() {

        // The title view is built before getViews, which adds it to the layout and reads its
        // state.
        registerTitle = new RegisterTitleV3(this);

        data = getIntent().getStringExtra("data");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        invite = getIntent().getStringExtra("invite");
        // Defaults to false when the caller sends no isBind extra, which routes the submit to
        // registration.
        isBind = getIntent().getBooleanExtra("isBind", false);
        getViews();
        setOnClickLinstener();
    }

    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.register_phone_activity_v3_sign_up);

        registerPswView = (UserEditView) findViewById(R.id.register_psw_view);
        submit = (McTextView) findViewById(R.id.submit);
        // Shared password field whose text and isPswV2 checks drive every submit path and the
        // login fallback.
        registerPswView.setUserEditImg(R.drawable.ic_login_psw_v3);
        registerPswView
                .setEditHint(getString(R.string.login_activity_v3_pwd_hint_default));
        registerPswView.setPswShow();

        // Runs after the default hint is set, so the Dyc app type overwrites it.
        if (DycUtil.isDycByAppType(this)) {
            registerPswView
                    .setEditHint(getString(R.string.register_activity_v2_dyc_hint));
        }

        lin = (LinearLayout) findViewById(R.id.lin);
        lin.addView(registerTitle.getTitle());
        // Marks the password step as current in the step title added just above.
        registerTitle.setPswSelect();


        message = (McTextView) findViewById(R.id.message);

        MallSettingDB mallSettingDB = new MallSettingDB(this);

        JSONObject msObj = mallSettingDB.getMallSetting();
        // Without a stored mall setting the message keeps its layout visibility and the card title
        // stays as built; only a toast is shown.
        if (msObj == null) {
            Toast.makeText(this, R.string.register_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();

        } else {
            if (msObj.optInt("ump") == 1) {
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }
            JSONArray rfl = msObj.optJSONArray("rfl");
            JSONArray ofl = msObj.optJSONArray("ofl");
            int roc = msObj.optInt("roc");

            // roc 为 0 时不开卡，隐藏会员卡标题
            if (roc == 0) {
                registerTitle.setTitleVipGone();
            } else if (rfl != null && rfl.length() > 0 && ofl != null && ofl.length() == 0) {
                VipCardSettingV3 vipCardSetting = new VipCardSettingV3(this);
                if (vipCardSetting.isShowMobileView()) {
                    registerTitle.setTitleVipGone();
                }
            } else if ((rfl == null || rfl.length() <= 0) && (ofl == null || ofl.length() <= 0)) {
                registerTitle.setTitleVipGone();
            }
        }
    }

    private void setOnClickLinstener() {
        mHeader.setLeftClickListener(this);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any branch, so it also closes for clicks that match no id.
        SystemInfoUtil.closeBoard(this);
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            save();
        } else if (v.getId() == R.id.pact_lin) {
            // Opens the agreement page for the current mall id and passes this class name so the
            // web page knows where it came from.
            Intent helpIntent = new Intent(this, NewWebViewActivity.class);
            String url = Constant.WEBVIEW_URL + "help/AppAgreement?id="
                    + Common.getMid(this);
            helpIntent.putExtra("url", url);
            helpIntent.putExtra("preActivity", this.getLocalClassName());
            startActivity(helpIntent);
        }
    }

    private void save() {

        if (isBind) {
            // 绑定
            bind();
        } else {
            // Reads the setting again at submit time rather than using the one read in getViews,
            // so the route follows what is stored now.
            JSONObject msObj = new MallSettingDB(this).getMallSetting();
            if (msObj == null) {
                Toast.makeText(this, R.string.register_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
            } else {
                int roc = msObj.optInt("roc");
                // roc 0 sends the plain registration; any other value, including a nonzero default
                // from a malformed setting, sends register-and-open-card.
                if (roc == 0) {
                    register();
                } else {
                    registerAndOpenCard();
                }
            }
        }
    }

    // 绑定
    private void bind() {

        // Records the bind attempt before validation, so it is logged even when the password check
        // fails.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardBindCardAdd, this.getLocalClassName());
        // 这些应用类型使用6位密码
        if (ShdycUtil.isShdycByAppType(RegisterActivityV3.this) || TjdycUtil.isTjdycByAppType(RegisterActivityV3.this)) {
            // The six-digit path uses the overload without a callback, so nothing here sets a
            // result, logs in or finishes the activity afterwards.
            if (registerPswView.isPswV2(6)) {
                new RegisterUtil(RegisterActivityV3.this).userRegisterBindVipCard(
                        phone, registerPswView.getEditString(), data, invite);
            }
        } else {
            if (registerPswView.isPswV2()) {
                new RegisterUtil(RegisterActivityV3.this).userRegisterBindVipCard(
                        phone, registerPswView.getEditString(), data, invite, new RegisterUtil.RegisterCallBackListener() {

                            @Override
                            public void registerCallBack(boolean isSucess,
                                                         String status) {
                                try {
                                    if (isSucess) {
                                        // The success status is parsed as JSON for the reward
                                        // check; a parse failure is only printed, and the activity
                                        // then stays open with no result set.
                                        JSONObject jsonObject = new JSONObject(status);
                                        RegisterActivityV3.this.setResult(1000);
                                        startBonusOrTicketsList(jsonObject);
                                        finish();

                                    } else {
                                        // On failure it falls back to logging in with the same
                                        // phone, the typed password and the intent code.
                                        login(phone, registerPswView.getEditString(), code);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
            }
        }

    }

    // 注册开卡
    private void registerAndOpenCard() {
        // Logged before validation, as in bind, but under the registration action.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserRegeisterAdd, this.getLocalClassName());
        // 这些应用类型使用6位密码
        if (ShdycUtil.isShdycByAppType(RegisterActivityV3.this) || TjdycUtil.isTjdycByAppType(RegisterActivityV3.this)) {
            if (registerPswView.isPswV2(6)) {
                // Same six-digit split as bind, again with no callback, so completion is not
                // handled in this class.
                new RegisterUtil(RegisterActivityV3.this).userRegisterAndOpenCard(
                        phone, registerPswView.getEditString(), data, code, invite);
            }
        } else {
            if (registerPswView.isPswV2()) {
                new RegisterUtil(RegisterActivityV3.this).userRegisterAndOpenCard(
                        phone, registerPswView.getEditString(), data, code, invite, new RegisterUtil.RegisterCallBackListener() {

                            @Override
                            public void registerCallBack(boolean isSucess,
                                                         String status) {
                                try {
                                    if (isSucess) {
                                        JSONObject jsonObject = new JSONObject(status);
                                        RegisterActivityV3.this.setResult(1000);
                                        startBonusOrTicketsList(jsonObject);
                                        finish();
                                    } else {
                                        // The failure fallback matches bind: a login that, when it
                                        // succeeds, sets the result and finishes here.
                                        login(phone, registerPswView.getEditString(),
                                                code);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

    }

    // 注册
    private void register() {
        // Plain registration has no six-digit branch; it always uses the default isPswV2 check.
        if (registerPswView.isPswV2()) {
            new RegisterUtil(RegisterActivityV3.this).userRegister(phone, registerPswView.getEditString(),
                    code, invite, new RegisterUtil.RegisterCallBackListener() {

                        @Override
                        public void registerCallBack(boolean isSucess,
                                                     String status) {

                            try {
                                if (isSucess) {
                                    JSONObject jsonObject = new JSONObject(status);
                                    RegisterActivityV3.this.setResult(1000);
                                    startBonusOrTicketsList(jsonObject);
                                    finish();

                                } else {
                                    login(phone, registerPswView.getEditString(), code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity touch events only arrive when no view consumed the touch, so tapping empty
        // space hides the keyboard.
        SystemInfoUtil.closeBoard(this);
        return super.onTouchEvent(event);
    }

    /**
     * 登录
     */
    private void login(final String phone, final String psw, String code) {

        // Shown before the request is sent and dismissed in both the response and error listeners.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(RegisterActivityV3.this);

        Map<String, String> map = new HashMap<String, String>();

        map.put("b", phone);

        // When both code and password are set, lt ends as "1" because the password block runs
        // second and overwrites "2".
        if (!TextUtils.isEmpty(code)) {
            map.put("v", code);
            map.put("lt", "2");
        }

        if (!TextUtils.isEmpty(psw)) {
            map.put("pwd", psw);
            // The password is sent both as typed and in DES form from Common.encryptDES.
            map.put("dp", Common.encryptDES(psw));
            map.put("lt", "1");
        }

        WebAPI.getInstance(RegisterActivityV3.this).requestPost(
                Constant.USER_LOGIN_V3, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.progressDialogDismiss();
                        StringUtil.getInstance(RegisterActivityV3.this);
                        try {
                            JSONObject jobject = new JSONObject(response);
                            int m;
                            // The result code comes from field m in the new login mode, otherwise
                            // from CheckCallback; only m == 1 leads to any action.
                            if (ReleaseConfig
                                    .isNewWxcLogin(RegisterActivityV3.this)) {
                                m = jobject.optInt("m");
                            } else {
                                m = CheckCallback.checkHttpResult(
                                        RegisterActivityV3.this, jobject);
                            }
                            if (m == 1) {

                                jobject = jobject.optJSONObject("d");
                                // When rp is 1 the reset-password screen opens, but the code below
                                // still stores the session and finishes this activity.
                                if (jobject.optInt("rp") == 1) {
                                    // 跳转重置密码页
                                    Intent resetPwdIntent = new Intent(
                                            RegisterActivityV3.this,
                                            ModifyPasswordActivityV3.class);
                                    resetPwdIntent.putExtra("phone", phone);
                                    startActivity(resetPwdIntent);
                                }
                                new UmengPushUtil(RegisterActivityV3.this)
                                        .addConfig();

                                // The stored uid comes from field u and the token from t2 of the d
                                // object.
                                UserData.setUserUID(RegisterActivityV3.this,
                                        jobject.optString("u"));
                                UserData.setUserToken(RegisterActivityV3.this,
                                        jobject.optString("t2"));

                                UserData.setUserPwd(RegisterActivityV3.this,
                                        psw);
                                // The phone is stored only if CheckParams accepts it as a phone
                                // number; the uid, token and password are stored regardless.
                                if (new CheckParams(RegisterActivityV3.this)
                                        .isPhoneNumber(phone)) {
                                    UserData.setUserPhone(
                                            RegisterActivityV3.this, phone);
                                }
                                WebAPI.getInstance(RegisterActivityV3.this)
                                        .getUserInfo();
                                // After the user info request is sent, a broadcast tells other
                                // parts of the app about the login.
                                Receiver receiver = new Receiver();
                                receiver.sendBroadcastReceiver(RegisterActivityV3.this);

                                RegisterActivityV3.this.setResult(1000);
                                // Receives the d object, so reward fields are read from the login
                                // data rather than from the top-level response.
                                startBonusOrTicketsList(jobject);
                                finish();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogDismiss();
            }
        });
    }

    private void goMemberMyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("startMainActivity", true);
        bundle.putBoolean("gotoUser", true);
        Common.startMainActivity(this, bundle);

    }

    private void goVipCardPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("startMainActivity", true);
        bundle.putBoolean("gotoVipCard", true);
        Common.startMainActivity(this, bundle);
    }

    /**
     * 有赠送的礼品、券或积分时打开奖励页
     *
     * @param jobject
     */
    public void startBonusOrTicketsList(JSONObject jobject) {

        // A null object opens nothing, and the caller's own finish still runs.
        if (jobject != null) {

            String sendgifts = jobject.optString("sendgifts");
            String sendcoupons = jobject.optString("sendcoupons");

            Intent intent = new Intent(this, NewWebViewActivity.class);
            intent.putExtra("preActivity", this.getClass().getName());
            intent.putExtra("isFromReister", true);

            // Each check is separate: optString gives "" for a missing gift or coupon field, and
            // optDouble gives NaN for a missing sendbonus, which isSendbonus rejects. For example
            // sendbonus 5.0 with no gifts or coupons builds points=5.0&giftIds=&couponIds=.
            if (!TextUtils.isEmpty(sendgifts) || !TextUtils.isEmpty(sendcoupons) || isSendbonus(jobject.optDouble("sendbonus"))) {
                String url = Constant.APP_LAPP_URL
                        + "Standard/User/RewardView?points=" + jobject.optDouble("sendbonus") + "&giftIds=" + sendgifts + "&couponIds=" + sendcoupons;
                intent.putExtra("url", url);
                startActivity(intent);
                // Finishing here only happens when the reward page was opened.
                finish();
            }

        }

    }


    /**
     * Positive amounts only: 0, negative values and NaN all return false.
     */
    private boolean isSendbonus(Double bonus) {

        return bonus > 0;

    }


}
