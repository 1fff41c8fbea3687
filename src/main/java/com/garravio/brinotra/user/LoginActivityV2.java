/*
 * A second password login screen that changes hints, input type and the visible options according
 * to checkMall values and the "lt" array in the stored mall setting. It then hands the name and
 * password to LoginUtil.loginByPwd, which handles the response. When checkMall returns 185, a
 * remember-password checkbox appears and the fields are filled from RemenberNamePwd. Child screens
 * are started with LOGIN_OK, FIND_PWD or 500 as the request code. onActivityResult passes LOGIN_OK
 * on, closes on FIND_PWD, and after a result of 500 continues to phone registration.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.FindPwdActivityV3;

import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.RemenberNamePwd;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivityV2 extends BaseActivity implements View.OnClickListener{
    /**
     * Used both as the result returned to the caller and as the request code for registration and
     * code login.
     */
    public static final int LOGIN_OK = 1000;

    private TextView wxcPrompt, remmenberPwd;
    private Header header;
    private CheckBox check;
    private TextView xtjPrompt, passport;
    private MyEditText textName, textPass;
    private RewriteTextView login;
    private TextView register, find, codeLogin;
    private StringUtil mStringUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_v2);
        mStringUtil = StringUtil.getInstance(this);
        getViews();
        setOnClickLinstener();
    }

    private void getViews() {
        login = (RewriteTextView) findViewById(R.id.login);
        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.login_activity_v2_sign_in);
        textName = (MyEditText) findViewById(R.id.name);
        check = (CheckBox) findViewById(R.id.login_checkbox);
        if (DycUtil.isDycByAppType(this)) {
            textName.setHint(R.string.login_activity_v2_name_hint_dyc);
        }
        // These hint checks run in order, so when both the Dyc check and checkMall value 15 apply,
        // the hint set by the 15 check is the one that remains.
        if (Common.checkMall(this) == 15) {
            textName.setHint(R.string.login_activity_v2_name_hint);
        }
        if (Common.checkMall(this) == 97) {
            // When checkMall returns 97, the name field only accepts numeric input.
            textName.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        textPass = (MyEditText) findViewById(R.id.pass);
        if (Common.getMid(this).equals("46")) {
            textPass.setHint(R.string.login_activity_v2_pwd_hint);
        }
        register = (TextView) findViewById(R.id.register);
        codeLogin = (TextView) findViewById(R.id.code_login);
        remmenberPwd = (TextView)findViewById(R.id.remmenber_pwd);
        find = (TextView) findViewById(R.id.find);

        xtjPrompt = (TextView) findViewById(R.id.xtj_prompt);
        wxcPrompt = (TextView) findViewById(R.id.wxc_prompt);
        if (XtjUtil.isXtjByAppType(this)) {
            xtjPrompt.setVisibility(View.VISIBLE);
        }
        passport = (TextView) findViewById(R.id.passport);
        if(Common.checkMall(this) == 65){
            passport.setVisibility(View.VISIBLE);
        }
        // The mall setting is read from MallSettingDB while the views are set up. When it is null,
        // only a long toast is shown, and the code login, remember-password and prompt views keep
        // the visibility they have in the layout.
        MallSettingDB mallDb = new MallSettingDB(this);
        JSONObject vipInfo = mallDb.getMallSetting();
        if (vipInfo == null) {
            Toast.makeText(this, R.string.login_activity_v2_vip_info_is_null, Toast.LENGTH_LONG)
                    .show();;
        } else {
            JSONArray lt = vipInfo.optJSONArray("lt");
            // Code login is offered when "lt" is missing or has exactly two entries; for example,
            // a one-entry array hides the link. For mall 185 the header's right text takes the
            // place of the link.
            if (lt == null || lt.length() == 2) {
                codeLogin.setVisibility(View.VISIBLE);
                if (Common.checkMall(LoginActivityV2.this) == 185) {
                    codeLogin.setVisibility(View.GONE);
                    header.setRightText(R.string.login_activity_v2_sign_in_by_auth_code);
                }
            } else {
                codeLogin.setVisibility(View.GONE);
            }
            // For 185 this runs whatever "lt" contains: the code link is hidden and the
            // remember-password views are shown. The fields are filled in only when the saved flag
            // is set.
            if(Common.checkMall(LoginActivityV2.this) == 185){
                codeLogin.setVisibility(View.GONE);
                remmenberPwd.setVisibility(View.VISIBLE);
                wxcPrompt.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                if(RemenberNamePwd.getIsSave(this)){
                    check.setChecked(true);
                    textName.setText(RemenberNamePwd.getRemenberName(this));
                    textPass.setText(RemenberNamePwd.getRemenberPwd(this));
                }
            }
        }

    }

    private void setOnClickLinstener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        find.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        codeLogin.setOnClickListener(this);
        passport.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("preActivity", getLocalClassName());
            this.setResult(NewWebViewActivity.CLOSE_WEB, intent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        SystemInfoUtil.closeBoard(LoginActivityV2.this);
        int id = v.getId();
        if (id == R.id.new_back) {
            Intent intent = new Intent();
            intent.putExtra("preActivity", getLocalClassName());
            this.setResult(NewWebViewActivity.CLOSE_WEB, intent);
            this.finish();
        } else if (id == R.id.login) {
            login();
        } else if (id == R.id.register) {
            // registration for this mall starts from the mall list
            if(Common.checkMall(this) == 97){
                Intent intent1 = new Intent(this, MallListActivity.class);
                intent1.putExtra("isHXRegister", true);
                // Request code 500 is also checked as a result code in onActivityResult, which is
                // how registration continues after the mall list.
                startActivityForResult(intent1, 500);
            }else{
                Intent intent1 = new Intent(this, RegisterPhoneActivityV2.class);
                startActivityForResult(intent1, LOGIN_OK);
            }
        } else if (id == R.id.find) {
            Intent intent2 = new Intent(this, FindPwdActivityV3.class);
            startActivityForResult(intent2, FindPwdActivityV3.FIND_PWD);
        } else if (id == R.id.code_login) {
            Intent intent3 = new Intent(this, CodeLoginActivityV3.class);
            startActivityForResult(intent3, LOGIN_OK);
        } else if (id == R.id.passport) {
            Intent intent4 = new Intent(this, NewWebViewActivity.class);
            // The current mid is added to the URL as the id parameter; startActivity is used
            // because no result is expected.
            String url = Constant.APP_LAPP_URL + "/html/mall/74/passport.html?id=" + Common.getMid(this);
            intent4.putExtra("url", url);
            intent4.putExtra("preActivity", getLocalClassName());
            startActivity(intent4);
        } else if (id == R.id.new_share) {
            Intent i = new Intent(this,CodeLoginActivityV3.class);
            this.startActivityForResult(i, LOGIN_OK);
        }
    }

    /**
     * CheckParams checks the name and then the password, and returns early as soon as one fails.
     * The remember choice is saved only while the checkbox is visible, which the setup code
     * arranges only for mall 185.
     */
    private void login(){
        final String name = textName.getText().toString().trim();
        final String pwd = textPass.getText().toString().trim();
        if(!new CheckParams(this).isName(name, textName))
            return;
        if(!new CheckParams(this).isPwd(pwd, textPass))
            return;
        if(check.getVisibility() == View.VISIBLE){
            // Unchecking the box only clears the flag; the stored name and password stay, but
            // prefilling reads the flag first.
            if(check.isChecked()){
                RemenberNamePwd.setIsSave(this, true);
                RemenberNamePwd.setRemenberName(this, name);
                RemenberNamePwd.setRemenberPwd(this, pwd);
            }else{
                RemenberNamePwd.setIsSave(this, false);
            }
        }
        UserData.setUserAccount(this, name);
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserLoginBtn, getLocalClassName());
        LoginUtil loginUtil = new LoginUtil(this);
        loginUtil.loginByPwd(name, pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == LOGIN_OK) {
            Intent intent = new Intent();
            intent.putExtra("preActivity", getLocalClassName());
            this.setResult(LOGIN_OK, intent);
            finish();
        } else if (resultCode == FindPwdActivityV3.FIND_PWD) {
            finish();
        }else if(resultCode == 500){
            Intent intent1 = new Intent(this, RegisterPhoneActivityV2.class);
            startActivityForResult(intent1, LOGIN_OK);
        }
    }


}
