/*
 * Shows an account and password login screen, checks the name, sends the credentials to a login
 * endpoint and acts on the result code the server returns. On success it stores the uid and token,
 * sets up push, passes the "d" object to LoginUtil, returns LOGIN_OK and sends a broadcast. A
 * result of -99 opens the code login screen, and a result of 0 counts a failure; when mMallId
 * equals CYDYC_MID, three failures bring up an image check. save and its response callback share
 * mLoginFailCount and isVerifyViewVisible, so the image check only comes into play after failed
 * attempts. When a child screen returns LOGIN_OK, that result is passed on to the caller.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;

import com.garravio.brinotra.user.wxc.RegisterPhoneActivityV3;

import com.garravio.brinotra.user.wxc.FindPwdActivityV3;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.ImageVerifyView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener,TextView.OnEditorActionListener {

	/**
	 * Returned to the caller when login succeeds, and also used as the request code for child
	 * screens; onActivityResult compares the child's result code with it.
	 */
	public static final int LOGIN_OK = 1000;

	private Header header;
	private TextView xtjPrompt;
	private MyEditText textName, textPass;
	private RewriteTextView login;
	private TextView register, find;
	private LoadingDialog dialog;
	private LinearLayout registerLin;
	private StringUtil mStringUtil;
	private ImageVerifyView mView;
	private TextView mRefreshText;
	private View mVerifyView;

	/**
	 * Counts consecutive logins that the server answered with 0 in this activity instance; a
	 * successful response sets it back to zero.
	 */
	private int mLoginFailCount = 0;

	/**
	 * Read from the R.string.mid resource in onCreate and compared with CYDYC_MID to decide
	 * whether the image check applies.
	 */
	private int mMallId = 0;
	private int CYDYC_MID = 48;

	/**
	 * Becomes true once the image check panel is shown; after that, save refuses to send until
	 * mView reports a correct answer.
	 */
	private boolean isVerifyViewVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mStringUtil = StringUtil.getInstance(this);
		// Integer.valueOf throws NumberFormatException if the mid resource is not an integer, so
		// onCreate would not finish.
		mMallId = Integer.valueOf(getResources().getString(R.string.mid));
		Common.println("LoginActivity jdoe-onCreate-mid: " + mMallId);
		getViews();
		mLoginFailCount = 0;
		isVerifyViewVisible = false;
		// Listeners are attached after getViews because they use the fields that getViews fills
		// in.
		setOnClickLinstener();
	}

	private void getViews() {
		login = (RewriteTextView) findViewById(R.id.login);
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.login_activity_sign_in);
		textName = (MyEditText) findViewById(R.id.name);
		if (DycUtil.isDycByAppType(this)) {
			textName.setHint(R.string.login_activity_name_hint);
		}
		textPass = (MyEditText) findViewById(R.id.pass);
		if (Common.getMid(this).equals("46")) {
			textPass.setHint(R.string.login_activity_pwd_hint);
		}
		register = (TextView) findViewById(R.id.register);
		find = (TextView) findViewById(R.id.find);
		// The label is wrapped in u tags so that Html.fromHtml shows it underlined.
		register
				.setText(Html.fromHtml("<u>"
						+ mStringUtil.getString(R.string.login_activity_sign_up)
						+ "</u>"));
		registerLin = (LinearLayout) findViewById(R.id.register_lin);
		mView = (ImageVerifyView) findViewById(R.id.login_img_verify_view);
		mRefreshText = (TextView) findViewById(R.id.login_img_verify_refresh);
		mVerifyView = findViewById(R.id.login_img_verify);

		xtjPrompt = (TextView) findViewById(R.id.xtj_prompt);
		if (XtjUtil.isXtjByAppType(this)) {
			xtjPrompt.setVisibility(View.VISIBLE);
		}
	}

	private void setOnClickLinstener() {
		header.setLeftClickListener(this);
		find.setOnClickListener(this);
		login.setOnClickListener(this);
		registerLin.setOnClickListener(this);
		textName.setOnEditorActionListener(this);
		textPass.setOnEditorActionListener(this);
		mRefreshText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before any click is handled.
		SystemInfoUtil.closeBoard(LoginActivity.this);
		int id = v.getId();
		// The header back arrow and the hardware back key both return
		// NewWebViewActivity.CLOSE_WEB, with this activity's local class name under "preActivity".
		if (id == R.id.new_back) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", getLocalClassName());
			this.setResult(NewWebViewActivity.CLOSE_WEB, intent);
			this.finish();
		} else if (id == R.id.login) {
			save();
		} else if (id == R.id.register_lin) {
			Intent intent1 = new Intent(this, RegisterPhoneActivityV3.class);
			startActivityForResult(intent1, LOGIN_OK);
		} else if (id == R.id.find) {
			Intent intent2 = new Intent(this, FindPwdActivityV3.class);
			startActivityForResult(intent2, FindPwdActivityV3.FIND_PWD);
		} else if (id == R.id.login_img_verify_refresh) {
			if (mView != null) {
				mView.refresh();
			}
		}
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

	/**
	 * Only the name is checked here, through CheckParams.isName; an empty password is still sent.
	 * The loading dialog can be cancelled, and cancelling it closes the whole activity rather than
	 * just the request.
	 */
	private void save() {
		// Example: mMallId is 48, the panel is showing and mView returns false, so a toast appears
		// and no request is sent.
		if (mMallId == CYDYC_MID && isVerifyViewVisible) {
			if (!mView.getImgVerifyResult()) {
				Toast.makeText(getApplicationContext(),
						R.string.login_activity_pic_auth_incorrect, 0).show();
				return;
			}
		}

		final String name = textName.getText().toString().trim();
		final String pwd = textPass.getText().toString().trim();

		if (!new CheckParams(LoginActivity.this).isName(name, textName)) {
			return;
		}

		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(LoginActivity.this,
				mStringUtil.getString(R.string.login_activity_signing_in),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.progressDialogDismiss();
						finish();
					}
				});

		String url = Constant.USER_LOGIN;
		Map<String, String> data = new HashMap<String, String>();
		data.put("a", name);
		// Account and password are saved before the request goes out, so they are kept even when
		// the login fails.
		UserData.setUserPwd(this, pwd);
		UserData.setUserAccount(this, name);

		// When checkMall returns 15, the password is sent as typed to NO_MD5_LOGIN_METHOD; for any
		// other value, Common.md5shot(pwd) is sent to USER_LOGIN.
		if (Common.checkMall(LoginActivity.this) == 15) {
			data.put("p", pwd);
			url = Constant.NO_MD5_LOGIN_METHOD;
		} else {
			data.put("p", Common.md5shot(pwd));
		}
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserLoginBtn, getLocalClassName());
		WebAPI.getInstance(this).requestPost(url, data,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The dialog is closed first so that it also goes away when parsing
							// the response throws.
							dialog.progressDialogClose();
							Common.println("jdoe-login-response received");
							JSONObject object = new JSONObject(response);
							// Any value other than 1, -99 or 0 leaves the user on this screen with
							// the dialog closed and no further action.
							int value = CheckCallback.checkHttpResult(LoginActivity.this, object);
							if (value == 1) {
								mLoginFailCount = 0;
								new UmengPushUtil(LoginActivity.this)
										.addConfig();
								// getString throws JSONException if "u" or "t2" is missing; the
								// catch only prints it, so LOGIN_OK is never set and the activity
								// stays open.
								UserData.setUserUID(LoginActivity.this, object
										.getString("u"));
								UserData.setUserToken(LoginActivity.this, object
										.getString("t2"));
								CheckParams checkParams = new CheckParams(
										LoginActivity.this);
								// The name is also saved as the phone number only when CheckParams
								// accepts it as one.
								if (checkParams.isPhoneNumber(name)) {
									UserData.setUserPhone(LoginActivity.this,
											name);
								}

								com.garravio.brinotra.user.util.LoginUtil loginUtil = new com.garravio.brinotra.user.util.LoginUtil(
										LoginActivity.this);
								loginUtil
										.startBonusOrTicketsList(object.optJSONObject("d"));
								Common.writeUserInfo("mnt/sdcard/beacons",object.getString("u"),object.getString("t2"));

								Intent intent = new Intent();
								intent.putExtra("preActivity",
										getLocalClassName());
								// The result is set before finish so that the caller receives
								// LOGIN_OK.
								setResult(LOGIN_OK, intent);
								WebAPI.getInstance(LoginActivity.this)
										.getUserInfo();
								new Receiver()
										.sendBroadcastReceiver(LoginActivity.this);
								finish();
							} else if (value == -99) {
								Intent aIntent = new Intent(
										LoginActivity.this,
										com.garravio.brinotra.user.wxc.CodeLoginActivityV3.class);
								startActivityForResult(aIntent, LOGIN_OK);
							} else if (value == 0) {
								// Example: on the third failure with mMallId 48 the count reaches
								// 3, and a new image is loaded before the panel is shown. For any
								// other mall the count keeps rising but nothing changes on screen.
								mLoginFailCount++;
								// after three failed logins this mall requires the image verification
								if (mLoginFailCount >= 3
										&& mMallId == CYDYC_MID) {
									isVerifyViewVisible = true;
									mView.refresh();
									mVerifyView.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog; the failure count does not
						// change and no message is shown.
						dialog.progressDialogDismiss();
					}
				});
	}

	/**
	 * NEXT moves focus down by sending a DPAD_DOWN key; DONE submits the same way as the login
	 * button. Returning true marks every editor action as handled.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			SystemInfoUtil.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
			break;
		case EditorInfo.IME_ACTION_DONE:
			SystemInfoUtil.closeBoard(LoginActivity.this);
			save();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SystemInfoUtil.closeBoard(LoginActivity.this);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any child that returns LOGIN_OK, such as registration or code login, counts as a
		// finished login and is passed on. FIND_PWD closes this screen without setting a result,
		// and any other result leaves it open.
		if (resultCode == LOGIN_OK) {
			Intent intent = new Intent();
			intent.putExtra("preActivity", getLocalClassName());
			this.setResult(LOGIN_OK, intent);
			finish();
		} else if (resultCode == FindPwdActivityV3.FIND_PWD) {
			finish();
		}
	}
}
