/*
 * Shows the password login screen and routes to registration, password recovery and code login.
 * getViews sets the account hint and uses the stored mall settings to decide whether the
 * code-login button and prompt are shown. Login validates both fields, stores the account and
 * passes the credentials to LoginUtil. Child screens are started for a result, and
 * onActivityResult reads only their result code: LOGIN_OK is passed back to this screen's caller,
 * FIND_PWD just closes, and 500 opens phone registration. Back, by key or header, returns
 * NewWebViewActivity.CLOSE_WEB together with this class name.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.UserEditView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>登陆activity <br/>
 *
 */

public class LoginActivityV3 extends BaseActivity implements View.OnClickListener {

	private McTextView login, register, forgetPsw, wxcPrompt, codeLogin;

	private Header   header;
	private UserEditView loginPhoneView, loginPswView;
	private StringUtil mStringUtil;

	/**
	 * Trimmed account text, refreshed from the phone field just before each login or navigation,
	 * so child screens get the text as it is at that moment.
	 */
	private String name = "";

	/**
	 * Used as the request code for the register and code-login screens and as the result code this
	 * screen returns when a child reports a finished login.
	 */
	public final static int LOGIN_OK = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_v3);
		mStringUtil = StringUtil.getInstance(this);
		getViews();
		setOnClickLinstener();
	}

	private void getViews() {

		login = findViewById(R.id.login);
		header = findViewById(R.id.header);
		loginPhoneView =  findViewById(R.id.login_phone_view);
		loginPswView =  findViewById(R.id.login_psw_view);

		header.setHeaderText(R.string.login_activity_v2_sign_in);

		loginPhoneView.setUserEditImg(R.drawable.ic_login_phone_v3);
		loginPhoneView.setEditHint(getString(R.string.login_activity_v3_name_hint_default));

		loginPswView.setUserEditImg(R.drawable.ic_login_psw_v3);
		loginPswView.setEditHint(getString(R.string.login_activity_v3_pwd_hint_default));
		loginPswView.setPswShow();

		// The account hint is set one rule at a time: default, then app type, then checkMall 15,
		// then mid "46". Each later match overwrites the earlier one, so with mid "46" its hint is
		// the one shown whatever the other checks give.
		if (DycUtil.isDycByAppType(this))
			loginPhoneView.setEditHint(getString(R.string.login_activity_v2_name_hint_dyc));

		if (Common.checkMall(this) == 15)
			loginPhoneView.setEditHint(getString(R.string.login_activity_v2_name_hint));

		if (Common.getMid(this).equals("46")) {
			loginPhoneView.setEditHint(getString(R.string.login_activity_v2_pwd_hint));
		}

		register = findViewById(R.id.register);
		codeLogin = findViewById(R.id.code_login);

		forgetPsw = findViewById(R.id.forget_psw);
		wxcPrompt = findViewById(R.id.wxc_prompt);

		MallSettingDB mallSettingDB = new MallSettingDB(this);
		JSONObject obj = mallSettingDB.getMallSetting();
		// With no stored settings only a toast appears, and the code-login button and prompt keep
		// the visibility given in the layout.
		if (null == obj) {
			Toast.makeText(this, R.string.login_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
		} else {
			JSONArray jsonArray = obj.optJSONArray("lt"); //登录方式
			// The button is hidden only when "lt" exists and its length is not 2. For example, one
			// entry hides it, while two entries or no "lt" key at all leave it visible.
			if (null != jsonArray && jsonArray.length() != 2)
				codeLogin.setVisibility(View.GONE);
			else
				codeLogin.setVisibility(View.VISIBLE);

			// The prompt is shown only when settings exist and checkMall gives 185; in every other
			// case it is never touched here.
			if (Common.checkMall(this) == 185) {
				wxcPrompt.setVisibility(View.VISIBLE);
			}
		}

	}

	private void setOnClickLinstener() {
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		forgetPsw.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		codeLogin.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes the screen with CLOSE_WEB and this class's local name, the same way the
		// header back button does. Any other key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", getLocalClassName());
			setResult(NewWebViewActivity.CLOSE_WEB, intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 页面单击事件
	 *
	 * @param v
	 */
	public void onClick(View v) {
		// The soft keyboard is hidden before any click is handled, so it does not stay open over
		// the next screen.
		SystemInfoUtil.closeBoard(this);
		int i = v.getId();
		if (i == R.id.new_back) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", getLocalClassName());
			setResult(NewWebViewActivity.CLOSE_WEB, intent);
			finish();

		} else if (i == R.id.login) {
			login();

		} else if (i == R.id.register) {
			// For mall 97, registration goes through MallListActivity under request code 500.
			// onActivityResult opens RegisterPhoneActivityV3 only if that screen returns result
			// code 500.
			if (Common.checkMall(this) == 97) {
				Intent intent = new Intent(this, MallListActivity.class);
				intent.putExtra("isHXRegister", true);
				startActivityForResult(intent, 500);
			} else {
				name = loginPhoneView.getEditString().trim();
				Intent intent = new Intent(this, RegisterPhoneActivityV3.class);
				intent.putExtra("name", name);
				startActivityForResult(intent, LOGIN_OK);
			}

		} else if (i == R.id.forget_psw) {
			name = loginPhoneView.getEditString().trim();
			Intent intent = new Intent(this, FindPwdActivityV3.class);
			intent.putExtra("name", name);
			startActivityForResult(intent, FindPwdActivityV3.FIND_PWD);

		} else if (i == R.id.code_login) { //手机号快速登录
			name = loginPhoneView.getEditString().trim();
			Intent intent = new Intent(this, CodeLoginActivityV3.class);
			intent.putExtra("name", name);
			startActivityForResult(intent, LOGIN_OK);

		} else if (i == R.id.passport) {
			Intent intent = new Intent(this, NewWebViewActivity.class);
			String url = Constant.APP_LAPP_URL + "/html/mall/74/passport.html?id=" + Common.getMid(this);
			intent.putExtra("url", url);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);

		} else if (i == R.id.new_share) {
			Intent intent = new Intent(this, CodeLoginActivityV3.class);
			startActivityForResult(intent, LOGIN_OK);
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		name = loginPhoneView.getEditString().trim();
		String pwd = loginPswView.getEditString().trim();

		// Both views check their own content; if either fails, nothing is stored or sent.
		if (!loginPhoneView.isPhoneV2() || !loginPswView.isPswV2())
			return;

		// The account is saved before the request is made, so it stays stored whether or not this
		// login succeeds.
		UserData.setUserAccount(LoginActivityV3.this, name);//设置用户帐号

		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserLoginBtn, getLocalClassName());

		LoginUtil loginUtil = new LoginUtil(this);
		// What happens after the request is left entirely to LoginUtil; this screen does not wait
		// for its result.
		loginUtil.loginByPwd(name, pwd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The branch goes by result code alone, so a LOGIN_OK from either child started with
		// LOGIN_OK is passed up and this screen closes.
		if (resultCode == LOGIN_OK) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", getLocalClassName());
			setResult(LoginActivityV3.LOGIN_OK, intent);
			finish();

		} else if (resultCode == FindPwdActivityV3.FIND_PWD) {
			finish();
			
		} else if (resultCode == 500) {
			// Reached when MallListActivity returns 500. Phone registration then starts with
			// LOGIN_OK, and its own LOGIN_OK result comes back through the first branch.
			Intent intent = new Intent(this, RegisterPhoneActivityV3.class);
			startActivityForResult(intent, LOGIN_OK);
		}
	}



}
