/*
 * Runs the same edit-and-save flow as ModifyVipCardInfoActivityV3, with its own layout, McTextView
 * widgets and a fixed title. onCreate finds the views, wires the clicks, builds the
 * VipCardSettingV3 form and then calls getData. getData posts to the same card-info endpoint and
 * fills the form from the "ov" array when the result code is 1. submit serialises the form into
 * "mcSetting" and posts it to the same modify endpoint; success shows a toast and finishes, and
 * other outcomes keep the screen open.
 */
package com.garravio.brinotra.vipcard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyVipCardInfoActivityV4 extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "isFromMallVip" extra and is false when that extra is absent; true hides the
     * header's right-hand item.
     */
    private boolean isFromMallVip = false;

    private Header mHeader;

    private McTextView next;
    /**
     * A new dialog is made on each submit, and the callbacks dismiss the current one.
     */
    private LoadingDialog modifyDialog;
    /** 设置视图 */
    private LinearLayout settingLin;
    /** 设置 */
    private VipCardSettingV3 setting;

    /** 加载数据中视图 */
    private LoadingView mLoadingView;


    /**
     * Shows the mall setting's "ucit" text, or is hidden when that text is empty.
     */
    private McTextView tipsMsgTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_vip_card_info_v4);
        isFromMallVip = getIntent().getBooleanExtra("isFromMallVip", false);

        getView();
        setOnClickListener();
        getSettingView();
        // getSettingView runs before getData, so the response always finds setting built.
        getData();
    }

    private void getView() {
        next = (McTextView) findViewById(R.id.next);

        mHeader = (Header) findViewById(R.id.header);

        // The title is always this resource string; no intent extra changes it.
        String headerText = getResources().getString(R.string.modify_vip_card_info_v4);

        mHeader.setHeaderText(headerText);
        mHeader.setRightText(R.string.modify_vipcard_info_activity_v3_jump);

        settingLin = (LinearLayout) findViewById(R.id.setting_lin);

        tipsMsgTextView = (McTextView) findViewById(R.id.tip_msg);

        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // A tap on the failed-load view reruns getData.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });

        if (isFromMallVip) {
            mHeader.setRightVisibility(View.GONE);
        }

        // optString returns an empty string for a missing "ucit" key, so the tip row is hidden in
        // that case.
        JSONObject jo = new MallSettingDB(this).getMallSetting();

        if (jo.optString("ucit") != null && !TextUtils.isEmpty(jo.optString("ucit"))) {

            tipsMsgTextView.setVisibility(View.VISIBLE);
            tipsMsgTextView.setText(jo.optString("ucit"));
        } else {
            tipsMsgTextView.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        next.setOnClickListener(this);
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both header ids close the screen without sending the form.
        if (v.getId() == R.id.new_back) {
            // Hides the soft keyboard first; peekDecorView is null while the window has no decor,
            // and then nothing is hidden.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();
        } else if (v.getId() == R.id.new_share) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();
        } else if (v.getId() == R.id.next) {
            // The keyboard is hidden as in the other branches, but submit, not this handler,
            // decides whether the screen closes.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            submit();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // Uses the V3 endpoint constant and sends no parameters.
        WebAPI.getInstance(this).requestPost(Constant.GET_VIP_CARD_INFO_V3, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Common.println(response);
                    // Hidden before parsing, so a body that fails to parse leaves an empty form on
                    // screen and only a printed stack trace.
                    mLoadingView.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // Result 1 passes d.ov to setValues; any other result hands the server's
                    // message to the loading view.
                    if (CheckCallback.checkHttpResult(ModifyVipCardInfoActivityV4.this, jsonObject) == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        setting.setValues(jsonObject.optJSONArray("ov"));

                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(ModifyVipCardInfoActivityV4.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure shows the loading view's failed-load state, from which the user
                // can retry.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * 获取会员卡补充视图
     */
    private void getSettingView() {
        // This single form instance is shared by getData and submit.
        setting = new VipCardSettingV3(this);
        settingLin.addView(setting.getModifyView());
    }

    private void submit() {
        modifyDialog = new LoadingDialog();
        // Cancelling only dismisses the dialog; the request still completes and can still finish
        // the screen.
        modifyDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyDialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        String data = setting.getValues();
        map.put("mcSetting", data);

        // Logged on every tap, before the result is known.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardInfoSupplyBtn, getLocalClassName());

        WebAPI.getInstance(this).requestPost(Constant.MODIFY_VIP_CARD_INFO_V3, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Common.println("arg0 = " + arg0);
                // Closed ahead of parsing, so a malformed response does not leave the dialog
                // showing.
                modifyDialog.progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    CheckCallback.checkHttpResult(ModifyVipCardInfoActivityV4.this, jsonObject, new CheckCallback.IHttpResultListener() {
                        @Override
                        public void onHttpResultListener(int result) {
                            // Other result codes keep the screen open with the user's input
                            // intact.
                            if (result == 1) {
                                Toast.makeText(ModifyVipCardInfoActivityV4.this, getResources().getString(R.string.modify_vipcard_info_activity_v3_modify_success),
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Only the dialog is closed on a network error; the user can submit again.
                modifyDialog.progressDialogDismiss();
            }
        });
    }
}
