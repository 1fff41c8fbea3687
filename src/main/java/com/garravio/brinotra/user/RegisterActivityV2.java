/*
 * Password step of a registration flow: it receives phone, code, invite, a data string and an
 * isBind flag from the previous screen and passes them to RegisterUtil. getViews reads the stored
 * mall setting from MallSettingDB to decide whether the extra-info block and the title's info step
 * are shown, and binds the image verification views only when that setting exists. On submit, save
 * picks one of three requests: bind to a card when isBind is set, plain registration when roc is
 * 0, or registration with card opening otherwise. An eye icon switches the password between
 * visible and masked, using its tag as state.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.VipCardSettingV3;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.ImageVerifyView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册功能
 * 
 */
public class RegisterActivityV2 extends BaseActivity implements
		OnClickListener {

	// 提交按钮
	private RewriteTextView submit;
	private MyEditText passText;
	// 注册标题
	private RegisterTitleV2 registerTitle;
	// 注册数据
	private String data = "", phone = "";
	/**
	 * code is sent by plain registration and by registration with card opening but not by bind;
	 * all three send invite.
	 */
	private String code = "";
	private String invite = "";

	// 表单填写控件
	private LinearLayout messageLin;
	/**
	 * When true, save skips the mall setting and roc entirely and always binds.
	 */
	private boolean isBind =false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.register_activity_v2);
		registerTitle = new RegisterTitleV2(this);
		// data goes unchanged to the bind and register-and-open-card calls, never to plain
		// register.
		data = getIntent().getStringExtra("data");
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		invite = getIntent().getStringExtra("invite");
		isBind = getIntent().getBooleanExtra("isBind", false);
		getViews();
		setOnClickLinstener();
	}

	// 显示隐藏密码
	private ImageView eye;
	private Header mHeader;
	private LinearLayout lin;

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.register_activity_v2_setting_pwd);
		
		eye = (ImageView) findViewById(R.id.eye);
		submit = (RewriteTextView) findViewById(R.id.submit);
		passText = (MyEditText) findViewById(R.id.pass);
		if (DycUtil.isDycByAppType(this)) {
			passText.setHint(R.string.register_activity_v2_dyc_hint);
		}
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());
		registerTitle.setPassSelect();
		messageLin = (LinearLayout) findViewById(R.id.message);
		
		// 获取配置信息
		JSONObject jsonObjectSetting = new MallSettingDB(this).getMallSetting();
		// A missing setting only shows a toast, and the image verification views below then stay
		// null, which setOnClickLinstener and onClick check before use.
		if (jsonObjectSetting == null) {
			Toast.makeText(this, R.string.register_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
		} else {
			// 是否需要完善信息
			int ump = jsonObjectSetting.optInt("ump");
			// ump 1 shows messageLin; any other value, including a missing key read as 0, hides
			// it.
			if (ump == 1) {
				messageLin.setVisibility(View.VISIBLE);
			} else {
				messageLin.setVisibility(View.GONE);
			}
			// rfl会员卡必填字段，ofl其它字段
			JSONArray rfl = jsonObjectSetting.optJSONArray("rfl");
			JSONArray ofl = jsonObjectSetting.optJSONArray("ofl");
			// roc为零时不显示信息标题
			int roc = jsonObjectSetting.optInt("roc");
			// The info step is hidden when roc is 0, when rfl has entries, ofl is present but
			// empty and VipCardSettingV3 reports isShowMobileView, or when both lists are missing
			// or empty; for example, roc 1 with an empty rfl and two ofl entries keeps it.
			if (roc == 0) {
				registerTitle.setTitleInfoGone();
			} else {
				if (rfl != null && rfl.length() > 0 && ofl != null && ofl.length() == 0) {
					// 按会员卡设置决定是否隐藏信息标题
					if (new VipCardSettingV3(this).isShowMobileView()) {
						registerTitle.setTitleInfoGone();
					}
				} else if ((rfl == null || rfl.length() <= 0)	&& (ofl == null || ofl.length() <= 0)) {
					// rfl和ofl都为空时隐藏信息标题
					registerTitle.setTitleInfoGone();
				}
			}
			// 图形验证码显示
			mView = (ImageVerifyView) findViewById(R.id.img_verify_view);
			mRefreshText = (TextView) findViewById(R.id.img_verify_refresh);
			mRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mVerifyLayout = findViewById(R.id.register_img_verify);
		}
		
	}

	/**
	 * 设置监听
	 */
	private void setOnClickLinstener() {
		mHeader.setLeftClickListener(this);
		submit.setOnClickListener(this);
		// 配置为空时图形验证码控件未初始化
		if (mRefreshText != null) {
			mRefreshText.setOnClickListener(this);
		}
		eye.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.submit) {
			save();
		} else if (v.getId() == R.id.pact_lin) {
			Intent intent = new Intent(this, NewWebViewActivity.class);
			String url = Constant.WEBVIEW_URL + "help/AppAgreement?id="
					+ Common.getMid(this);
			intent.putExtra("url", url);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.img_verify_refresh) {
			if (mView != null) {
				mView.refresh();
			}
		} else if (v.getId() == R.id.eye) {
			// The eye's current tag string picks the next state in isShowPass.
			isShowPass(v.getTag().toString());
		}
	}
	
	/**
	 * 展示密码
	 */
	public void isShowPass(String tag) {
		// Tag "1" means masked: it switches to plain text and stores "-1"; any other tag masks
		// again and stores "1". Setting the selection after each change puts the cursor back at
		// the end of the text.
		if (tag.equals("1")) {
			eye.setTag("-1");
			// 显示
			passText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passText.setSelection(passText.getText().length());
			eye.setImageResource(R.drawable.ic_eye_red);
		} else {
			eye.setTag("1");
			// 隐藏
			passText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passText.setSelection(passText.getText().length());
			eye.setImageResource(R.drawable.ic_eye_gary);
		}
	}

	/**
	 * 提交：绑卡、注册或注册并开卡
	 */
	private void save() {
		// isBind is checked before the setting is read, so binding still works when no mall
		// setting is stored.
		if (isBind) {
			bind();
		} else {
			// 获取配置信息
			JSONObject jsonObjectSetting = new MallSettingDB(this).getMallSetting();
			if (jsonObjectSetting == null) {
				Toast.makeText(this, R.string.register_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
			} else {
				// 是否需要开卡
				int roc = jsonObjectSetting.optInt("roc");
				// A missing roc reads as 0 and takes the plain register path.
				if (roc == 0) {
					// 注册
					register();
				} else {
					// 注册并开卡
					registerAndOpenCard();
				}
			}
		}
	}
	
	/**
	 * Records the bind behavior, applies the same six-digit or default password check as
	 * registerAndOpenCard, then sends phone, password, data and invite to userRegisterBindVipCard;
	 * code is not sent.
	 */
	private void bind(){
		// 添加用户行为统计
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardBindCardAdd, getLocalClassName());
		// shdyc和tjdyc为六位密码验证
		if (ShdycUtil.isShdycByAppType(this)
				|| TjdycUtil.isTjdycByAppType(this)) {
			if (new CheckParams(this).isPwd(passText.getText().toString(),
					passText, 6)) {
				new RegisterUtil(this).userRegisterBindVipCard(phone, passText.getText().toString(), data, invite);
			}
		} else {
			if (new CheckParams(this).isPwd(passText.getText().toString(), passText)) {
				new RegisterUtil(this).userRegisterBindVipCard(phone, passText.getText().toString(), data, invite);
			}
		}
	}

	/**
	 * 注册开卡
	 */
	private void registerAndOpenCard() {
		// 添加用户行为统计
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserRegeisterAdd, getLocalClassName());
		// shdyc和tjdyc为六位密码验证
		if (ShdycUtil.isShdycByAppType(this)
				|| TjdycUtil.isTjdycByAppType(this)) {
			if (new CheckParams(this).isPwd(passText.getText().toString(),
					passText, 6)) {
				new RegisterUtil(this).userRegisterAndOpenCard(phone, passText
						.getText().toString(), data, code, invite);
			}
		} else {
			if (new CheckParams(this).isPwd(passText.getText().toString(),
					passText)) {
				new RegisterUtil(this).userRegisterAndOpenCard(phone, passText
						.getText().toString(), data, code, invite);
			}
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Unlike bind and registerAndOpenCard, this always uses the default password rule and
		// uploads no behavior event; it sends code but not data.
		if (new CheckParams(this).isPwd(passText.getText().toString(), passText)) {
			new RegisterUtil(this).userRegister(phone, passText.getText()
					.toString(), code, invite);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity close the keyboard before normal handling.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}

	// 图形验证码
	private TextView mRefreshText;
	/**
	 * mView and mRefreshText stay null when getViews found no mall setting, hence the null checks
	 * in setOnClickLinstener and onClick.
	 */
	private ImageVerifyView mView;
	private View mVerifyLayout;
}
