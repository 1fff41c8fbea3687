/*
 * Registers an account for the phone number handed over by the previous screen: it collects a
 * password, and for some app types a name or an image captcha, then validates them and posts the
 * registration request. onCreate reads the intent extras, getViews sets up the layout, and the
 * submit button or the keyboard Done action runs save, which validates and then calls register. On
 * success the response's user id and token are stored, and the flow either ends in
 * userLoginSuccess or opens the membership-card screen. That screen's result comes back through
 * onActivityResult.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.umengpush.UmengPushUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.ImageVerifyView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is register Interface
 *
 */
public class RegisterActivity extends BaseActivity implements
		OnClickListener, OnEditorActionListener {

	// The submit button
	private RewriteTextView submit;

	public static boolean isAppRegister = true;
	private MyEditText passText;
	private LoadingDialog dialog;

	private RegisterTitle registerTitle;
	// 用户协议
	private LinearLayout pactLin;

	/**
	 * The empty defaults are replaced in onCreate by intent extras, which are null when absent;
	 * the TextUtils.isEmpty checks in register treat null and empty alike.
	 */
	private String phone = "",key="";
	/**
	 * Defaults to 1 when the extra is missing; any other value hides the key part of the
	 * registration title. It is also sent to the server as the ic field.
	 */
	private int ic;
	private String community ="";
	private StringUtil mStringUtil;
	private Header mHeader;

	private LinearLayout lin;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.register_activity);
		mStringUtil = StringUtil.getInstance(this);
		registerTitle = new RegisterTitle(this);
		phone = getIntent().getStringExtra("phone");
		key = getIntent().getStringExtra("key");
		community = getIntent().getStringExtra("community");
		ic = getIntent().getIntExtra("ic", 1);
		Common.println("phone:" + phone + ":key:" + key+":ic:"+ic+":community:"+community);
		getViews();
		setOnClickLinstener();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.register_activity_sign_up);
		pactLin = (LinearLayout) findViewById(R.id.pact_lin);
		lin = (LinearLayout) findViewById(R.id.lin);
		// The title view built by RegisterTitle is inserted into this layout at runtime, so the
		// title object must exist before getViews runs.
		lin.addView(registerTitle.getTitle());
		registerTitle.setPassSelect();
		submit = (RewriteTextView) findViewById(R.id.submit);
		// Only ic == 1 keeps the key row; for example, ic = 0 hides it.
		if (ic != 1) {
			registerTitle.setKeyGone();
		}
		passText = (MyEditText) findViewById(R.id.pass);
		setName = (MyEditText) findViewById(R.id.set_name);
		if (DycUtil.isDycByAppType(this)) {
			passText.setHint(R.string.register_activity_dyc_hint);
		}
		// tjdyc需要填写姓名
		if (TjdycUtil.isTjdycByMid(this)) {
			setName.setVisibility(View.VISIBLE);
		}
		// The captcha views are always looked up so that onClick and save can use them. The
		// container is shown only for mall 27, the same mall for which save checks the captcha.
		mView = (ImageVerifyView) findViewById(R.id.img_verify_view);
		mRefreshText = (TextView) findViewById(R.id.img_verify_refresh);
		mRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVerifyLayout = findViewById(R.id.register_img_verify);

		// mallid=27的商场需显示图形验证码
		if (Common.checkMall(getApplicationContext()) == 27) {
			mVerifyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置监听
	 */
	private void setOnClickLinstener() {
		mHeader.setLeftClickListener(this);
		submit.setOnClickListener(this);
		passText.setOnEditorActionListener(this);

		pactLin.setOnClickListener(this);
		mRefreshText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SystemInfoUtil.closeBoard(this);
		// The header's left button is registered with this listener and is matched here by the id
		// new_back.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.submit) {
			save();
		} else if (v.getId() == R.id.pact_lin) {
			Intent intent = new Intent(this, NewWebViewActivity.class);
			// Builds the agreement page address from the fixed web base plus the current mall id,
			// so each mall shows its own agreement.
			String url = Constant.WEBVIEW_URL + "help/AppAgreement?id=" + Common.getMid(this);
			intent.putExtra("preActivity", getLocalClassName());
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (v.getId() == R.id.img_verify_refresh) {
			if (mView != null) {
				mView.refresh();
			}
		}
	}

	private void save() {
		// The behaviour event is uploaded before any check, so it is recorded even when validation
		// fails and nothing is sent.
		Common.uploadBehavior(getApplicationContext(),
				UserActions.UserActionEnum.UserRegeisterAdd, getLocalClassName());
		// 验证图形验证码
		if (Common.checkMall(getApplicationContext()) == 27
				&& !mView.getImgVerifyResult()) {
			Toast.makeText(getApplicationContext(), R.string.register_activity_pic_auth_code_incorrect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// shdyc和tjdyc为六位密码验证
		if (ShdycUtil.isShdycByAppType(this)
				|| TjdycUtil.isTjdycByAppType(this)) {
			// These two app types need a password of length 6 (the extra argument to isPwd). Every
			// other app type uses isPwd's default rule.
			if (new CheckParams(this).isPwd(passText.getText().toString(),
					passText, 6)) {
				// tjdyc姓名不能为空
				if (TjdycUtil.isTjdycByAppType(this)
						&& TextUtils.isEmpty(setName.getText().toString())) {
					Toast.makeText(
							this,
							getResources()
									.getString(
											R.string.mall_vip_register_fragment_name_no_null),
							Toast.LENGTH_SHORT).show();
				} else {
					register();
				}
			}
		} else {
			if (new CheckParams(this).isPwd(passText.getText().toString(),
					passText)) {
				register();
			}
		}
	}

	private MyEditText setName;

	private void register() {
		// The dialog is cancelable. Cancelling it drops every pending request tagged REGISTER_V2
		// and leaves the screen, so no response handler runs afterwards.
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_activity_processing),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.progressDialogDismiss();
						WebAPI.getInstance(RegisterActivity.this).cancelAllByTag(Constant.REGISTER_V2);
						finish();
					}
				});
		// Form fields: b is the phone, co the key (only if present), n the name (tjdyc only), p
		// the MD5 of the password, ic the flag, dp the DES-encrypted password, and rname the
		// community (only if present).
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", "" + phone);
		if (!TextUtils.isEmpty(key)) {
			map.put("co", ""+key);
		}
		if (TjdycUtil.isTjdycByAppType(this)) {
			map.put("n", setName.getText().toString());
		}
		map.put("p", Common.md5shot(passText.getText().toString()));
		map.put("ic", ic+"");
		map.put("dp",Common.encryptDES(passText.getText().toString()));
		if (!TextUtils.isEmpty(community)) {
			map.put("rname", community);
		}
		WebAPI.getInstance(this).requestPost(Constant.REGISTER_V2, map,
				new Listener<String>() {
					public void onResponse(String arg0) {
						Common.println("返回数据");
						try {
							// The dialog is closed before parsing, so it goes away even if the
							// JSON turns out to be invalid.
							dialog.progressDialogClose();
							JSONObject jsonObject = new JSONObject(arg0);
							// Only result 1 counts as success; any other result leaves the user on
							// this screen.
							if (CheckCallback.checkHttpResult(RegisterActivity.this,
									jsonObject) == 1) {
								// 后台推送配置
								new UmengPushUtil(RegisterActivity.this).addConfig();
								// 获取商场配置信息
								MallConfig mallConfig = new MallConfigDB(RegisterActivity.this).getMallConfig();
								// 注册成功
								String u = jsonObject.getString("u");
								// getString throws if u or t2 is missing. The catch below then
								// runs before anything is stored, so no partial login state is
								// saved.
								String t2 = jsonObject.getString("t2");
								// 设置登录全局变量
								UserData.setUserUID(RegisterActivity.this, u);
								UserData.setUserToken(RegisterActivity.this, t2);
								UserData.setUserPwd(RegisterActivity.this, passText.getText().toString());
								// The password kept here is the plain text from the field, not the
								// hashed value that was sent.
								UserData.setUserAccount(RegisterActivity.this, RegisterActivity.this.phone);
								/**
								 * 判断是否有优惠券和红包，若有跳转领取
								 */
								new LoginUtil(RegisterActivity.this).startBonusOrTicketsList(jsonObject.optJSONObject("d"));
								// 判断是否是手机号注册
								if (new CheckParams(RegisterActivity.this).isPhoneNumber(RegisterActivity.this.phone)) {
									UserData.setUserPhone(RegisterActivity.this, RegisterActivity.this.phone);
								}
								// imq是否填写表单，iv是否开卡
								int imq = jsonObject.optInt("imq");
								int iv = jsonObject.optInt("iv");
								// 如果需要审核
								if (mallConfig.isVipWait()) {
									// 登录成功后设置
									userLoginSuccess();
								} else {
									 // xtj需要弹出审核框
									 if (XtjUtil.isXtjByAppType(RegisterActivity.this)	&& iv == 1) {
										 // 弹出提示框
										 new LoadingDialog() .alertDialogCallback(
												 RegisterActivity.this,
												 mStringUtil.getString(R.string.register_activity_sign_up_title),
												 mStringUtil.getString(R.string.register_activity_sign_up_msg),
												 mStringUtil.getString(R.string.register_activity_sign_up_confirm),
												 new CallbackListener() {
													 @Override
													 public void callback(int type) {
														 // 登录成功
														 userLoginSuccess();
													 }
												 });
									 } else {
										// 判断在线注册是否需要开卡，需要开卡在线绑定会员卡
										 boolean isAppRegisterAndOpenCard = mallConfig.isAppRegisterAndOpenCard();
										 // 该配置为true，需要注册开卡
										 if (isAppRegisterAndOpenCard) {
											 // 未开卡
											 if (iv == 0) {
												 // 绑定会员卡
												 Intent intent = new Intent(RegisterActivity.this, MallVipRegisterOrBindActivity.class);
												 // For example, imq = 1 gives isPhoneSelect = true,
												 // and imq = 0 gives false.
												 intent.putExtra("isPhoneSelect", (imq == 1) ? true : false);
												 intent.putExtra("phone", RegisterActivity.this.phone);
												 intent.putExtra("isAppRegisterAndOpenCard", true);
												 // Request code 1000 is not checked in
												 // onActivityResult; only the result code decides
												 // what happens next.
												 startActivityForResult(intent, 1000);
											 } else {
												 // 基本信息登录
												 userLoginSuccess();
											 }
										 } else {
											 // 先完成登录
											 userLoginSuccess();
											// 在线绑定会员卡
											if (iv == 0) {
												if (imq == 1) {
													// 完善信息
													Intent intent = new Intent(RegisterActivity.this,MallVipRegisterOrBindActivity.class);
													intent.putExtra("isPhoneSelect", (imq == 1) ? true : false);
													intent.putExtra("phone", RegisterActivity.this.phone);
													intent.putExtra("isAppRegisterAndOpenCard", isAppRegisterAndOpenCard);
													startActivityForResult(intent,1000);
												} else {
													// Same as the branch above except that isPhoneSelect
													// is not put, so the card screen reads its own
													// default.
													Intent intent = new Intent(RegisterActivity.this,MallVipRegisterOrBindActivity.class);
													intent.putExtra("phone", RegisterActivity.this.phone);
													intent.putExtra("isAppRegisterAndOpenCard", isAppRegisterAndOpenCard);
													startActivityForResult(intent,1000);
												}
											}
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
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure only the dialog closes, so the user can edit the
						// form and submit again.
						dialog.progressDialogClose();
					}
				});
	}

	private void userLoginSuccess() {
		// 获取用户信息并保存缓存
		WebAPI.getInstance(this).getUserInfo();
		new Receiver().sendBroadcastReceiver(this);
		// The result code 1000 tells the calling screen that registration ended in a logged-in
		// state.
		setResult(1000);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Next sends a D-pad down key to move focus, and Done submits just like the button does.
		// Returning true consumes every editor action, including unhandled ones.
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			SystemInfoUtil.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
			break;
		case EditorInfo.IME_ACTION_DONE:
			SystemInfoUtil.closeBoard(this);
			save();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity, outside any view that consumed it, hides the soft
		// keyboard.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}

	// 图形验证码
	private  TextView mRefreshText;

	private ImageVerifyView mView;

	private View mVerifyLayout;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    		// 绑卡成功
    		if (resultCode == 1000 || resultCode == 1811 || resultCode == 600) {
    			userLoginSuccess();
				setResult(1000);
				finish();
    		}
    }
}
