/*
 * Collects member-card settings during registration, checks them with the server and then hands
 * off to registration. onCreate reads phone, code and invite from the launching intent and builds
 * the header, the step title and the VipCardSettingV3 form. It also shows an image check when the
 * mall setting asks for one. Tapping next runs selectCard, which may first look up existing cards
 * and open the bind screen. Otherwise checkingParameter posts the form values and, on success,
 * next either opens RegisterActivityV2 or registers directly. Child screens return result code
 * 1000 to close this screen as well.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.UserVipCardBindActivityV3;

import com.garravio.brinotra.user.wxc.VipCardSettingV3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.SuggestActivity;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.ImageVerifyViewV2;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Header mHeader;
	private TextView explain;
	private RewriteTextView next;
	private LinearLayout lin, settingLin;
	private RegisterTitleV2 registerTitle;
	/**
	 * Defaults are empty strings, but onCreate overwrites them with getStringExtra, which gives
	 * null for any extra the intent lacks.
	 */
	private String phone = "", code = "", invite = "";
	private VipCardSettingV3 setting;
	private LoadingDialog checkDialog;
	private ImageVerifyViewV2 mVerifyView = null;
	/**
	 * Set from the mall setting field nci. Only a value of 1 makes the image check visible, and so
	 * required in next.
	 */
	private boolean hasImageVerify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_setting_activity);
		registerTitle = new RegisterTitleV2(this);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		invite = getIntent().getStringExtra("invite");

		getViews();
		setOnClickLinstener();
		// getSettingView must run after getViews, because it adds the form to settingLin, which
		// getViews looks up.
		getSettingView();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		explain = (TextView) findViewById(R.id.explain);
		mHeader.setHeaderText(R.string.register_setting_activity_become_member);
		next = (RewriteTextView) findViewById(R.id.next);
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());

		settingLin = (LinearLayout) findViewById(R.id.setting_lin);
		JSONObject mallSetting = new MallSettingDB(this).getMallSetting();
		// A missing mall setting counts as no image check.
		hasImageVerify = (mallSetting != null && mallSetting.optInt("nci") == 1);
		// Integer.valueOf throws NumberFormatException if the mall id is not a plain integer
		// string.
		ImageVerifyViewV2.setMallId(Integer.valueOf(Common.getMid(this)));
		mVerifyView = (ImageVerifyViewV2) findViewById(R.id.login_img_verify_view);
		// The view is only ever made visible here, never hidden, so when nci is not 1 it stays as
		// the layout left it.
		if (hasImageVerify) {
			mVerifyView.setVisibility(View.VISIBLE);
		}
		registerTitle.setInfoSelect();
	}

	private void setOnClickLinstener() {
		next.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		settingLin.setOnClickListener(this);
		lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back and next ids act. Clicks on the two layouts registered in
		// setOnClickLinstener fall through and do nothing.
		if (R.id.new_back == v.getId()) {
			finish();
		} else if (R.id.next == v.getId()) {
			selectCard();
		}
	}

	private void getSettingView() {
		setting = new VipCardSettingV3(this);
		settingLin.addView(setting.getViewByOpenCard(true, phone));
	}

	/**
	 * Reads the card ID from the form and the mall setting from MallSettingDB on each tap, and
	 * shows the setting's act text as an explanation. It then branches on mt: 1 checks the form at
	 * once, 2 looks up cards by card ID, 3 looks them up by phone and card ID, and any other value
	 * does nothing further.
	 */
	private void selectCard() {
		String IDCard = setting.getIDCard();
		JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
		if (jsonObject == null) {
			Toast.makeText(this,
					R.string.register_setting_activity_vip_info_is_null,
					Toast.LENGTH_LONG).show();

		} else {
			String act = jsonObject.optString("act");
			if (!TextUtils.isEmpty(act)) {
				explain.setVisibility(View.VISIBLE);
				explain.setText(act);
			} else {
				explain.setVisibility(View.GONE);
			}
			int mt = jsonObject.optInt("mt");
			Common.println("mt:" + mt);
			if (mt == 1) {
				checkingParameter();

			} else if (mt == 2) {
				VipCardUtil vipCardUtil = new VipCardUtil(this);
				vipCardUtil
						.getUserVipCardInfoByCardID(
								IDCard,
								new VipCardUtil.SelectVipCardListener() {
									@Override
									public void onSelectVipCardListener(
											JSONArray jsonArray) {
										// A non-empty result means cards already exist, so the
										// bind screen gets them as JSON text plus the registration
										// extras. A null or empty list falls back to the form
										// check. Example for mt 2: an array of two cards opens
										// UserVipCardBindActivityV3 with request code 1000.
										if (jsonArray != null
												&& jsonArray.length() != 0) {
											Intent intent = new Intent(
													RegisterSettingActivity.this,
													UserVipCardBindActivityV3.class);
											intent.putExtra("data",
													jsonArray.toString());
											intent.putExtra("phone", phone);
											intent.putExtra("code", code);
											intent.putExtra("invite", invite);
											startActivityForResult(intent, 1000);
										} else {
											checkingParameter();
										}
									}
								});

			} else if (mt == 3) {

				VipCardUtil vipCardUtil = new VipCardUtil(this);
				vipCardUtil
						.getUserVipCardInfoByPhoneAndCardID(
								phone,
								IDCard,
								new VipCardUtil.SelectVipCardListener() {

									@Override
									public void onSelectVipCardListener(
											JSONArray jsonArray) {
										if (jsonArray != null
												&& jsonArray.length() != 0) {

											Intent intent = new Intent(
													RegisterSettingActivity.this,
													UserVipCardBindActivityV3.class);
											intent.putExtra("data",
													jsonArray.toString());
											intent.putExtra("phone", phone);
											intent.putExtra("code", code);
											intent.putExtra("invite", invite);
											startActivityForResult(intent, 1000);
										} else {
											checkingParameter();
										}

									}
								});

			}
		}
	}

	/**
	 * Shows a cancelable loading dialog, serialises the form with setting.getValues(phone) and
	 * posts it as mcSetting. An empty value closes the dialog and asks for input instead of
	 * sending. Only a checkHttpResult value of 1 moves on to next. A parse failure or a network
	 * error just closes the dialog and leaves the user on this screen.
	 */
	private void checkingParameter() {

		checkDialog = new LoadingDialog();
		checkDialog.progressDialogShowIsCancelable(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						checkDialog.progressDialogDismiss();
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		String data = setting.getValues(phone);
		if (TextUtils.isEmpty(data)) {
			checkDialog.progressDialogDismiss();
			Toast.makeText(this,
					R.string.register_setting_activity_input_params,
					Toast.LENGTH_LONG).show();

		} else {
			map.put("mcSetting", data);
			WebAPI.getInstance(this).requestPost(Constant.CHECK_PARAMERTER,
					map, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {

							checkDialog.progressDialogDismiss();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(arg0);
								int result = CheckCallback.checkHttpResult(
										RegisterSettingActivity.this,
										jsonObject);

								if (result == 1) {
									next();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

							checkDialog.progressDialogDismiss();

						}
					});
		}

	}

	/**
	 * 进入注册页面
	 */
	private void next() {
		JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
		if (jsonObject == null) {
			Toast.makeText(this,
					R.string.register_setting_activity_vip_info_is_null,
					Toast.LENGTH_LONG).show();

		} else {
			// The image check blocks only while the view is visible, so malls without nci set to 1
			// skip it. A wrong answer shows a toast and stops before any data is sent.
			if (mVerifyView != null && mVerifyView.getVisibility() == View.VISIBLE && !mVerifyView.getImgVerifyResult()) {
				Common.println(Common.getMid(this) + " ============ " + mVerifyView);
				Toast.makeText(this, R.string.register_setting_activity_pic_auth_incorrect,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The form is serialised again here, so it is the values as they stand now that get
			// submitted.
			String data = setting.getValues(phone);
			int hap = jsonObject.optInt("hap");
			// With hap 1, registration continues on RegisterActivityV2 using request code 1000.
			// Any other value records the registration action and calls userRegisterAndOpenCard
			// with an empty string as the second argument.
			if (hap == 1) {
				Intent intent = new Intent(this, RegisterActivityV2.class);
				intent.putExtra("data", data);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				intent.putExtra("invite", invite);
				startActivityForResult(intent, 1000);
			} else {
				Common.uploadBehavior(getApplicationContext(),
						UserActions.UserActionEnum.UserRegeisterAdd, getLocalClassName());
				new RegisterUtil(this).userRegisterAndOpenCard(phone, "", data,
						code, invite);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1000 from any child screen is passed up with setResult and closes this
		// screen, so the registration chain unwinds together.
		if (resultCode == 1000) {

			setResult(1000);
			finish();

		} else if (resultCode == SuggestActivity.SUGGEST_RESULT) {
			// A suggestion pick fills the form field identified by the id extra, or 0 when it is
			// missing, with the chosen text.
			setting.setSuggestText(data.getIntExtra("id", 0),
					data.getStringExtra("data"));
		}
	}
}
