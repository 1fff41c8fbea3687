/*
 * Second step of phone sign-up: it shows the mall's membership-card form, checks the form on the
 * server, then either offers to bind an existing card or goes on to registration. The phone, code
 * and invite extras from the launching screen are passed unchanged to each following screen. Next
 * runs checkingParameter; its success leads to selectCard, which ends in next() or in the
 * card-binding screen. Mall settings are read again from MallSettingDB at each stage, and result
 * code 1000 from a later screen closes this one too.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.SuggestActivity;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.ImageVerifyViewV2;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSettingActivityV3 extends BaseActivity implements View.OnClickListener {

    private LoadingDialog checkDialog;
    private RegisterTitleV3 registerTitle;
    private Header mHeader;
    private LinearLayout lin;
    /**
     * Copied from the launching intent in onCreate; getStringExtra yields null when an extra is
     * absent, which replaces these empty defaults.
     */
    private String phone = "";
    private String code = "";
    private String invite = "";

    private VipCardSettingV3 setting;

    private LinearLayout settingLin;
    private McTextView next;
    private McTextView explain;

    /**
     * Set from the mall setting "nci" in getViews; next() itself reads the verify view's
     * visibility, which is made visible only when this is true.
     */
    private boolean hasImageVerify = false;
    private ImageVerifyViewV2 mVerifyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_setting_activity_v3);
        // The title is built before getViews, which adds its view to lin, and the extras are read
        // before getSettingView, which uses phone.
        registerTitle = new RegisterTitleV3(this);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        invite = getIntent().getStringExtra("invite");
        getViews();
        setOnClickLinstener();
        getSettingView();
    }

    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        explain = (McTextView) findViewById(R.id.explain);
        mHeader.setHeaderText(R.string.register_phone_activity_v3_sign_up);
        next = (McTextView) findViewById(R.id.next);

        lin = (LinearLayout) findViewById(R.id.lin);
        lin.addView(registerTitle.getTitle());

        settingLin = (LinearLayout) findViewById(R.id.setting_lin);

        mVerifyView = (ImageVerifyViewV2) findViewById(R.id.login_img_verify_view);

        // getMallSetting() may return null, as selectCard() and next() also check; an empty
        // object is used then.
        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // An "act" text from the mall setting is shown above the form; a missing or empty one
        // hides the explain view.
        String act = jsonObject.optString("act");
        if(!TextUtils.isEmpty(act)){
            explain.setVisibility(View.VISIBLE);
            explain.setText(act);
        }else{
            explain.setVisibility(View.GONE);
        }
        //判断是否有图片验证码
        hasImageVerify = jsonObject.optInt("nci") == 1;
        ImageVerifyViewV2.setMallId(Integer.valueOf(Common.getMid(this)));

        // The verify view is only shown here, never hidden; its visibility later decides whether
        // next() demands a passed image check.
        if(hasImageVerify){
            mVerifyView.setVisibility(View.VISIBLE);
        }

        // Highlights the "become member" step, the second of the three in the title.
        registerTitle.setVipSelect();

    }

    private void setOnClickLinstener() {
        next.setOnClickListener(this);
        mHeader.setLeftClickListener(this);
        settingLin.setOnClickListener(this);
        lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than new_back and next are ignored, so clicks on settingLin and lin, which are
        // also routed here, do nothing unless they carry one of those ids.
        if (v.getId() == R.id.new_back) {// 返回
            finish();
        } else if (v.getId() == R.id.next) {
            checkingParameter();
        }
    }

    private void getSettingView() {
        setting = new VipCardSettingV3(this);
        // The form is built for opening a card for this phone; this activity later reads it
        // through getIDCard and getValues and fills it through setSuggestText.
        settingLin.addView(setting.getViewByOpenCard(true, phone));
    }

    private void selectCard() {
        final String IDCard = setting.getIDCard();
        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        if (jsonObject == null) {
            Toast.makeText(this, R.string.register_setting_activity_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            // optInt gives 0 for a missing key, and any mt outside 1 to 3 leaves the user on this
            // screen with no message.
            int mt = jsonObject.optInt("mt");
            Common.println("mt:" + mt);
//			1、表示不做处理直接注册       2、表示需要根据会员卡号查询当前用户是否是会员       3、表示需要根据手机号和会员卡号查询当前用户是否是会员
            if (mt == 1) {
                next();

            } else if (mt == 2) {
                // A null or empty lookup result means no existing card, so registration goes on;
                // otherwise the matches go to the binding screen with request code 1000.
                new VipCardUtil(this).getUserVipCardInfoByCardID(IDCard, new VipCardUtil.SelectVipCardListener() {

                    @Override
                    public void onSelectVipCardListener(JSONArray jsonArray) {
                        if (jsonArray == null || jsonArray.length() == 0) {
                            next();
                        } else {
                            Intent intent = new Intent(RegisterSettingActivityV3.this, UserVipCardBindActivityV3.class);
                            intent.putExtra("data", jsonArray.toString());
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", code);
                            intent.putExtra("invite", invite);
                            startActivityForResult(intent, 1000);
                        }
                    }
                });
            } else if (mt == 3) {
                // Same handling as mt 2, but the lookup uses the phone as well as the card number.
                new VipCardUtil(this).getUserVipCardInfoByPhoneAndCardID(phone, IDCard, new VipCardUtil.SelectVipCardListener() {

                    @Override
                    public void onSelectVipCardListener(JSONArray jsonArray) {
                        if (jsonArray == null || jsonArray.length() == 0) {
                            next();
                        } else {
                            Intent intent = new Intent(RegisterSettingActivityV3.this, UserVipCardBindActivityV3.class);
                            intent.putExtra("data", jsonArray.toString());
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", code);
                            intent.putExtra("invite", invite);
                            startActivityForResult(intent, 1000);
                        }
                    }
                });
            }
        }
    }

    private void checkingParameter() {
        this.checkDialog = new LoadingDialog();
        // The dialog can be cancelled by the user, which only dismisses it and does not stop the
        // request.
        this.checkDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

            public void onClick(View v) {
                checkDialog.progressDialogDismiss();
            }

        });
        Map<String, String> map = new HashMap<String, String>();
        // getValues returns the form's values as one string; an empty result shows a toast and
        // sends no request.
        String data = setting.getValues(phone);
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(this, R.string.register_setting_activity_input_params, Toast.LENGTH_LONG).show();
        } else {
            map.put("mcSetting", data);
            // Sent as the single form field "mcSetting"; only a status of 1 from
            // CheckCallback.checkHttpResult continues to selectCard, and other statuses stop here.
            WebAPI.getInstance(this).requestPost(Constant.CHECK_PARAMERTER, map, new Response.Listener<String>() {

                public void onResponse(String response) {
                    checkDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = CheckCallback.checkHttpResult(RegisterSettingActivityV3.this, jsonObject);
                        if (status == 1) {
                            selectCard();
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is only printed; the dialog is already
                        // dismissed above.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError error) {
                    // A network error only dismisses the dialog; no message is shown here.
                    checkDialog.progressDialogDismiss();
                }

            });
        }
    }

    private void next() {

        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        if(jsonObject == null){
            Toast.makeText(this, R.string.register_setting_activity_vip_info_is_null, Toast.LENGTH_LONG).show();
        }else if(mVerifyView != null && mVerifyView.getVisibility() == View.VISIBLE && !mVerifyView.getImgVerifyResult()){
            Common.println(Common.getMid(this) + " ============ " + mVerifyView);
            Toast.makeText(this, R.string.register_setting_activity_pic_auth_incorrect, Toast.LENGTH_LONG).show();
        }else {
            String data = setting.getValues(phone);
            int hap = jsonObject.optInt("hap");
            // "hap" equal to 1 sends the form values to RegisterActivityV3 for a further step; any
            // other value records the register action and registers and opens the card at once,
            // passing an empty string as the second argument.
            if(hap == 1){
                Intent intent = new Intent(this, RegisterActivityV3.class);
                intent.putExtra("data", data);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("invite", invite);
                startActivityForResult(intent, 1000);
            }else{
                Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserRegeisterAdd, getLocalClassName());
                new RegisterUtil(this).userRegisterAndOpenCard(phone, "", data, code, invite);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code: 1000 means the sign-up finished,
        // so it is passed up and this screen closes, unwinding the chain of screens.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
        } else if (resultCode == SuggestActivity.SUGGEST_RESULT) {
            setting.setSuggestText(data.getIntExtra("id", 0), data.getStringExtra("data"));
        }
    }

}
