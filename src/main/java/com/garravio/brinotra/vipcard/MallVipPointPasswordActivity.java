/*
 * Lets the user change a numeric payment password for the card or points. getViews picks the
 * header text, and whether the forget-password link is shown, from Common.checkMall, and sets the
 * three inputs to numeric password entry. savePassword checks the new and confirm values locally,
 * records a behaviour event, and posts the old, new and confirm values, some also passed through
 * Common.encryptDES. A success reply closes the screen. The show-password row swaps the input
 * types. The forget link starts FindPwdActivityV3, and when that activity reports FIND_PWD this
 * screen passes the result on and finishes.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.wxc.FindPwdActivityV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class MallVipPointPasswordActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Created anew on each save and closed by either response callback.
     */
    private LoadingDialog dialog;

    private Header header;
    private TextView savePassword;
    private TextView passwordPrompt;
    private TextView forgetPassword;

    private ImageView passwordImg;
    //是否显示密码
    private boolean isShowPassword = false;

    private LinearLayout passwordLin;
    private MyEditText oldPasswordInput;
    private MyEditText newPasswordInput;
    private MyEditText confirmPasswordInput;

    /**
     * These values are overwritten from the inputs on every save attempt.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    /**
     * Set to true only when checkMall returns 97, and it decides whether the forget-password link
     * is visible.
     */
    private boolean isShowForgetPassword = false;

    /**
     * Extra key put as true on the intent that resetPassword sends to FindPwdActivityV3.
     */
    public static final String HX_RESET_CARD_PASSWORD = "haixin_point_password";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.point_payment_password_activity);
        getViews();
    }

    /**
     * 获取view
     */
    private void getViews() {
        // A checkMall value of 97 shows the forget link and a different prompt, 89 uses the
        // pay-password title, and any other value uses the points pay-password title.
        if (Common.checkMall(this) == 97)
            isShowForgetPassword = true;
        header = (Header) findViewById(R.id.header);
        savePassword = (TextView) findViewById(R.id.save_password);
        passwordPrompt = (TextView) findViewById(R.id.password_prompt);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        passwordImg = (ImageView) findViewById(R.id.password_img);
        passwordLin = (LinearLayout) findViewById(R.id.show_password_lin);

        oldPasswordInput = (MyEditText) findViewById(R.id.old_password_input);
        newPasswordInput = (MyEditText) findViewById(R.id.new_password_input);
        confirmPasswordInput = (MyEditText) findViewById(R.id.confirm_password_input);
        if (Common.checkMall(this) == 97) {
            header.setHeaderText(R.string.mall_vip_point_password_activity_pay_password);
            passwordPrompt.setText(R.string.mall_vip_point_password_activity_not_set_password);
        } else if (Common.checkMall(this) == 89) {
            header.setHeaderText(R.string.mall_vip_point_password_activity_pay_password);
        } else
            header.setHeaderText(R.string.mall_vip_point_password_activity_points_pay_password);

        // TYPE_NUMBER_VARIATION_PASSWORD exists only from Honeycomb on; on older versions the
        // inputs stay plain numeric and the digits remain visible.
        int inputType = InputType.TYPE_CLASS_NUMBER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inputType = inputType | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }

        oldPasswordInput.setInputType(inputType);
        newPasswordInput.setInputType(inputType);
        confirmPasswordInput.setInputType(inputType);


        // The link is hidden with GONE, so it takes no space when not shown.
        forgetPassword.setVisibility(isShowForgetPassword ? View.VISIBLE
                : View.GONE);


        header.setLeftClickListener(this);
        savePassword.setOnClickListener(this);
        passwordLin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * 保存密码
     */
    private void savePassword() {
        oldPassword = oldPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();


        // The checks run in this order: new password empty, confirm password empty, then a
        // mismatch. The old password may be empty and is then sent as an empty string.
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.mall_vip_point_password_activity_input_pay_password),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(
                    this,
                    getResources()
                            .getString(
                                    R.string.mall_vip_point_password_activity_input_pay_confirm_password),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(oldPassword)) {
            oldPassword = "";
        }

        // For example, "1234" against "1243" shows the mismatch toast and sends nothing.
        if (!(newPassword.equals(confirmPassword))) {
            Toast.makeText(
                    this,
                    getResources()
                            .getString(
                                    R.string.mall_vip_point_password_activity_input_pay_passwords_not_consistent),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The class's toString gives "class " followed by the fully qualified name, so the replace
        // leaves just the qualified name as the event source.
        Common.uploadBehavior(this, UserActions.UserActionEnum.MallCardPwdModify,
                this.getClass().toString().replace("class ", ""));

        // This overload is called without a cancel listener, unlike the one on the bind screen.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, getResources().getString(
                R.string.mall_vip_point_password_activity_submit_password));

        Map<String, String> login_mapParams = new HashMap<String, String>();
        login_mapParams.put("opwd", oldPassword);
        login_mapParams.put("pwd", newPassword);
        login_mapParams.put("cpwd", confirmPassword);
        login_mapParams.put("dop", Common.encryptDES(oldPassword));
        login_mapParams.put("dnp", Common.encryptDES(newPassword));
        login_mapParams.put("dnp", Common.encryptDES(confirmPassword));

        WebAPI.getInstance(this).requestPost(Constant.UPDATE_CARD_PASSWORD_V3,
                login_mapParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    // Success means the "m" field equals 1. getInt throws JSONException when "m"
                    // is missing or not a number, which jumps to the catch before the close call
                    // below.
                    boolean result = jsonObject.getInt("m") == 1;
                    dialog.progressDialogClose();
                    if (result) {
                        Toast.makeText(
                                MallVipPointPasswordActivity.this,
                                getResources()
                                        .getString(
                                                R.string.mall_vip_point_password_activity_update_success),
                                Toast.LENGTH_SHORT).show();
                        MallVipPointPasswordActivity.this.finish();
                    } else {
                        // For any other code, the whole reply goes to CheckCallback.Toast and the
                        // screen stays open.
                        CheckCallback.Toast(
                                MallVipPointPasswordActivity.this,
                                jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the message is logged and the dialog is closed; the inputs
                // keep their text so the user can retry.
                Common.println("error:" + error.getMessage());
                dialog.progressDialogClose();
            }
        });
    }

    /**
     * OnClick事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.show_password_lin) {
            // The toggle flips the flag, switches all three inputs between the numeric-password
            // and numeric-normal variations, and swaps the checkbox icon to match.
            if (isShowPassword) {
                isShowPassword = false;
                int inputType = InputType.TYPE_CLASS_NUMBER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    inputType = inputType | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }

                passwordImg.setImageResource(R.drawable.btn_double_unselected);
                oldPasswordInput.setInputType(inputType);
                newPasswordInput.setInputType(inputType);
                confirmPasswordInput.setInputType(inputType);
            } else {
                isShowPassword = true;
                int inputType = InputType.TYPE_CLASS_NUMBER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    inputType = inputType | InputType.TYPE_NUMBER_VARIATION_NORMAL;
                }
                passwordImg.setImageResource(R.drawable.btn_double_selected);
                oldPasswordInput.setInputType(inputType);
                newPasswordInput.setInputType(inputType);
                confirmPasswordInput.setInputType(inputType);
            }
        } else if (v.getId() == R.id.save_password) {
            savePassword();
        } else if (v.getId() == R.id.forget_password) {
            resetPassword();
        }
    }

    /**
     * 重置密码。
     */
    private void resetPassword() {
        Intent intent = new Intent(this, FindPwdActivityV3.class);
        intent.putExtra(HX_RESET_CARD_PASSWORD, true);
        // FIND_PWD is used as the request code here, and onActivityResult checks it as a result
        // code.
        startActivityForResult(intent, FindPwdActivityV3.FIND_PWD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code equal to FIND_PWD is handled. It sets that same result for this
        // activity's caller and closes the screen; any other result leaves the screen open.
        if (resultCode == FindPwdActivityV3.FIND_PWD) {
            setResult(FindPwdActivityV3.FIND_PWD);
            finish();
        }
    }
}
