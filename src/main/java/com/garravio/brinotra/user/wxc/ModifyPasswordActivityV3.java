/*
 * Lets a signed-in user change their password: two masked fields collect the old and new password,
 * and the modify button posts them to Constant.PWD_MODIFY_V3. Two submit variants exist. sixSave()
 * is used for the Tjdyc and Shdyc app types and for mid "66", and every other case uses save().
 * Each variant shows a cancelable LoadingDialog, stores it in the shared dialog field and closes
 * it in the response handler, which finishes the activity only when CheckCallback reports success.
 * The "forget" and "code modify" links open FindPwdActivityV3 for a result, and onActivityResult
 * closes this screen when that activity reports back with FIND_PWD.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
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

public class ModifyPasswordActivityV3 extends BaseActivity implements
        View.OnClickListener {

    private Header header;

    private UserEditView oldPwd;
    private UserEditView newPwd;

    private McTextView forgetPsw;
    private McTextView codeModify;
    private McTextView modify;

    private static final int PWD = 1;

    /**
     * Replaced by a new LoadingDialog on every submit in save() or sixSave(). The response handler
     * and the dialog's own click listener both act on whatever this field holds when they run.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modify_password_activity_v3);

        init();
    }

    private void init() {
        getViews();
        setOnClickListener();
    }

    private void getViews() {

        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.modify_pwd_activity_v3_title);

        oldPwd = (UserEditView) findViewById(R.id.old_pass);
        newPwd = (UserEditView) findViewById(R.id.new_pass);
        forgetPsw = (McTextView) findViewById(R.id.forget_psw);
        codeModify = (McTextView) findViewById(R.id.code_modify);
        modify = (McTextView) findViewById(R.id.modify);

        oldPwd.setEditHint(getString(R.string.modify_pwd_activity_v3_old_psw));
        oldPwd.setUserEditImg(R.drawable.ic_login_psw_v3);
        oldPwd.setPswShow();

        newPwd.setEditHint(getString(R.string.modify_pwd_activity_v3_new_psw));
        newPwd.setUserEditImg(R.drawable.ic_login_psw_v3);
        newPwd.setPswShow();

    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        forgetPsw.setOnClickListener(this);
        codeModify.setOnClickListener(this);
        modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the branch, so every click, including back, hides the soft keyboard first.
        SystemInfoUtil.closeBoard(this);

        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.modify) {
            // The app type or the mid decides which field set is posted. Both variants hit the
            // same endpoint, but only sixSave() validates with the argument 6 and adds extra keys.
            if (TjdycUtil.isTjdycByAppType(this) || ShdycUtil.isShdycByAppType(this)
                    ||Common.getMid(this).equals("66")) {
                sixSave();
            } else {
                save();
            }
        } else if (v.getId() == R.id.forget_psw || v.getId() == R.id.code_modify) {
            Intent intent = new Intent(this, FindPwdActivityV3.class);
            // Started for a result so that onActivityResult can close this screen once the
            // password has been recovered there.
            startActivityForResult(intent, FindPwdActivityV3.FIND_PWD);
        }
    }

    private void save() {
        // Both fields must pass the no-argument isPswV2() check. If either fails, no dialog is
        // shown and no request is sent.
        if (oldPwd.isPswV2() && newPwd.isPswV2()) {

            dialog = new LoadingDialog();
            // Clicking the dialog's cancel control dismisses the dialog and also closes the whole
            // screen.
            dialog.progressDialogShowIsCancelable(
                    ModifyPasswordActivityV3.this,
                    StringUtil.getInstance(ModifyPasswordActivityV3.this)
                            .getString(
                                    R.string.modify_password_activity_processing),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.progressDialogDismiss();
                            finish();

                        }
                    });

            Map<String, String> map = new HashMap<String, String>();
            // In this variant each password is sent only as the output of Common.encryptDES, under
            // the keys "dop" (old) and "dnp" (new).
            map.put("dop", Common.encryptDES(oldPwd.getEditString()));
            map.put("dnp", Common.encryptDES(newPwd.getEditString()));
            // The behaviour event is uploaded before the request goes out, so it is recorded even
            // when the change later fails.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserResetPasswordBtn, this.getLocalClassName());
            WebAPI.getInstance(ModifyPasswordActivityV3.this).requestPost(
                    Constant.PWD_MODIFY_V3, map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // The dialog is closed before parsing, so it goes away even when
                                // the body is not valid JSON and the catch block runs.
                                dialog.progressDialogClose();
                                JSONObject jobject = new JSONObject(response);
                                int m = CheckCallback.checkHttpResult( ModifyPasswordActivityV3.this, jobject);
                                // Only a result of 1 closes the screen. Any other value leaves
                                // both fields filled so the user can retry.
                                if (m == 1) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is only logged through Common.println. This handler does
                    // nothing else.
                    Common.println("error:"+error.getMessage());

                }
            });
        }
    }

    // 新密码为6位的应用类型，同时提交明文与摘要
    private void sixSave() {
        // Only the new password is checked here, with the argument 6. The old password goes out as
        // typed, without this check.
        if (newPwd.isPswV2(6)) {
            dialog = new LoadingDialog();
            dialog.progressDialogShowIsCancelable(
                    ModifyPasswordActivityV3.this,
                    StringUtil.getInstance(ModifyPasswordActivityV3.this)
                            .getString(
                                    R.string.modify_password_activity_processing),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.progressDialogDismiss();
                            finish();

                        }
                    });

            Map<String, String> map = new HashMap<String, String>();
            // This map carries each password three ways: through Common.md5shot under "o"/"n",
            // through encryptDES under "dop"/"dnp", and unchanged under "op"/"np". It is a
            // superset of what save() sends.
            map.put("o", Common.md5shot(oldPwd.getEditString()));
            map.put("n", Common.md5shot(newPwd.getEditString()));
            map.put("dop", Common.encryptDES(oldPwd.getEditString()));
            map.put("dnp", Common.encryptDES(newPwd.getEditString()));
            map.put("op", oldPwd.getEditString());
            map.put("np", newPwd.getEditString());
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserResetPasswordBtn, this.getLocalClassName());
            WebAPI.getInstance(ModifyPasswordActivityV3.this).requestPost(
                    Constant.PWD_MODIFY_V3, map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                dialog.progressDialogClose();
                                JSONObject jobject = new JSONObject(response);
                                int m = CheckCallback.checkHttpResult(
                                        ModifyPasswordActivityV3.this, jobject);

                                // Same success rule as save(). A result of 1 finishes the screen,
                                // and anything else keeps it open.
                                if (m == 1) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Common.println("error:"+error.getMessage());

                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard.
        SystemInfoUtil.closeBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Any child that finishes with
        // FindPwdActivityV3.FIND_PWD as its result code closes this screen, and every other code
        // is ignored.
        switch (resultCode) {
            case FindPwdActivityV3.FIND_PWD:
                finish();
                break;
        }
    }

}
