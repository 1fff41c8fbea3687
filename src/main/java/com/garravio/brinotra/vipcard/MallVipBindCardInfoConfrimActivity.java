/*
 * Shows the member name, gender and card rows from the JSON array passed in the launching intent,
 * and lets the user confirm binding that member. Tapping ok calls bind. Phone lookup, card lookup
 * or registration opens an ID-entry dialog that leads to check. Lookup by ID number instead
 * requests an SMS code through sendCode, and the code dialog from createLoading leads to check.
 * check posts a queryType chosen from the intent flags and item, with fields read from whichever
 * edit text the preceding dialog stored. The code dialog's resend button shares countdownSeconds,
 * mHandler and mRunnable.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.EditCallbackListener;
import com.garravio.brinotra.dialog.LoadingDialog.EditControlCallbackListener;
import com.garravio.brinotra.user.RegisterActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.CardList;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallVipBindCardInfoConfrimActivity extends BaseActivity implements OnClickListener{

	private Header header;
	private TextView memberName;
	private TextView memberSex;
	private LinearLayout cardLayout;
	private TextView ok;
	private TextView cancel;
	/**
	 * Parsed in setBindCardInfo; setCardView reads its first element for the member name and
	 * gender.
	 */
	private JSONArray jsonArrayInfo;
	
	/**
	 * Selects the dialog in bind and the request fields in check: 0 ID number, 1 phone, 2 card
	 * number.
	 */
	private int item = 0;//3种绑定方式选择item
	private String code = "";
	private String phone = "";
	private String invite = "";
	/**
	 * Reassigned in check by independent if blocks, so a later matching flag overrides an earlier
	 * one; with no flag set it stays 0 and is sent as "0".
	 */
	private int type = 0;////1:注册会员绑定 2:线下手机绑定老会员 3:线下身份证绑定老会员 4:线下现有卡绑定老会员 5:网络会员绑定 6:优惠券手机绑定老会员 7:优惠券身份证绑定老会员 8:优惠券现有卡绑定老会员
	/**
	 * check replaces this with a fresh LoadingDialog before showing its progress dialog, so later
	 * calls through this field reach the new instance.
	 */
	LoadingDialog dialog = new LoadingDialog();
	/**
	 * mobileStr comes from the sendCode response and is shown in every code-dialog title; idNumber
	 * is sent as idno, mobile or cardno depending on item.
	 */
	private String mobileStr ,idNumber,wsMemberName , wsMemberPwd;
	/**
	 * Read from the intent with default false; check tests each flag separately, not as exclusive
	 * choices.
	 */
	private boolean isRegister ,isLine ,isIntenet,isDiscount;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_bind_card_info_confrim_activity);
		Intent intent = getIntent();
		// Falls back to the field's current value 0 when the extra is absent; the string extras
		// below are null when absent.
		item = intent.getIntExtra("item", item);
		isLine = intent.getBooleanExtra("isLine", false);
		isDiscount = intent.getBooleanExtra("isDiscount", false);
		isIntenet = intent.getBooleanExtra("isIntenet", false);
		isRegister = intent.getBooleanExtra("isRegister", false);
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		invite = intent.getStringExtra("invite");
		idNumber = intent.getStringExtra("idNumber");
		
		
		wsMemberName = intent.getStringExtra("wsMemberName");
		wsMemberPwd = intent.getStringExtra("wsMemberPwd");
		
		// getViews must run first, because setBindCardInfo writes into cardLayout and the member
		// text views it finds.
		getViews();
		setBindCardInfo(getIntent());
		setOnClickListener();
	}
	
	
	private void getViews() {
		header = (Header)findViewById(R.id.header);
		header.setHeaderText(getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_bind_info_confrim));
		memberName = (TextView)findViewById(R.id.member_name);
		memberSex = (TextView)findViewById(R.id.member_sex);
		cardLayout = (LinearLayout)findViewById(R.id.info_lin);
		ok = (TextView)findViewById(R.id.ok);
		cancel = (TextView)findViewById(R.id.cancel);
	}
	
	private void setBindCardInfo(Intent intent) {//设置会员信息和卡片信息
		try {
			// A parse failure is only printed, leaving the card layout as inflated and the name
			// and gender unset.
			jsonArrayInfo = new JSONArray(intent.getStringExtra("jsonArrayInfo"));
			if(jsonArrayInfo.length()>0){
				cardLayout.setVisibility(View.VISIBLE);
				setCardView(jsonArrayInfo);
			}else{
				cardLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one CardList row per element, using optString so a missing mallName or cardTypeName
	 * shows as an empty string. Index 0 is safe here because setBindCardInfo calls this only when
	 * the array is non-empty.
	 */
	private void setCardView(JSONArray array){
		// Clears earlier rows so a repeated call does not duplicate cards.
		cardLayout.removeAllViews();//清空所有的view
		try{
			for (int i = 0; i < array.length(); i++) {
				JSONObject aObject = array.getJSONObject(i);
				String mallName = aObject.optString("mallName");
				String cardTypeName = aObject.optString("cardTypeName");
				CardList card = new CardList(this, null);
				card.setCard(mallName);
				card.setCardType(cardTypeName);
				cardLayout.addView(card);
			}
			memberName.setText(jsonArrayInfo.getJSONObject(0).optString("name"));//设置名字
			memberSex.setText(jsonArrayInfo.getJSONObject(0).optString("gender"));//设置性别
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setOnClickListener() {
		header.setLeftClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any click is handled.
		SystemInfoUtil.closeBoard(this);
		switch (v.getId()) {
		case R.id.new_back:
			MallVipBindCardInfoConfrimActivity.this.finish();
			break;
		case R.id.cancel:
			// When registering, cancel skips binding and forwards code, phone and invite to the
			// registration screen; onActivityResult closes this screen if that one returns 1000.
			if(isRegister){
				Intent intent = new Intent(MallVipBindCardInfoConfrimActivity.this, RegisterActivityV2.class);
				intent.putExtra("code", code);
				intent.putExtra("phone", phone);
				intent.putExtra("invite", invite);
				startActivityForResult(intent, 1000);
			}else{
				MallVipBindCardInfoConfrimActivity.this.finish();
			}
			break;
		case R.id.ok:
			bind(item);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Phone, card and registration flows confirm with an ID-number entry, which check sends as
	 * idnosuffix. Callback type 1 is confirm: empty input shows an error and keeps the dialog
	 * open. Any other type just dismisses it.
	 */
	private void bind(int item){//item=0  为身份证 ,item=1  手机号 ，item=2  卡号
		if(item == 1 || item == 2 || isRegister){	//手机号、卡号绑定或注册时需输入身份证号验证
			
			dialog.alertEditDialogCallback(MallVipBindCardInfoConfrimActivity.this, getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_input_confrim_number), "", 
					getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_input_id), "", 
					getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_confrim), 
					getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_cancel), false, true,false,new EditCallbackListener() {
						@Override
						public void EditCallback(int type,MyEditText editText) {
							// Stored in the field because check reads idnosuffixText rather than
							// taking it as a parameter.
							idnosuffixText = editText;
							if(type == 1){
								if (TextUtils.isEmpty(idnosuffixText.getText().toString())) {
									idnosuffixText.setError(getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_input_worry));
									idnosuffixText.requestFocus();
								} else {
									check();
									dialog.editDialogDismiss();
								}
							}else{
								dialog.editDialogDismiss();
							}
						}
					}
			);
		}else{
			// Only item 0 outside registration reaches here; the SMS response later opens the code
			// dialog.
			sendCode();//调取发送短信接口
		}
	}
	
	
	MyEditText idnosuffixText;
	TextView codeText;
	TextView titleText;
	Spanned titleSpanned;
	MyEditText verifycodeText;
	/**
	 * Builds the code-entry dialog whose title shows mobileStr in red text. The control callback
	 * hands over the resend TextView and the title view, which mRunnable keeps updating.
	 */
	private void createLoading(){
		String str = getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_valid_send)
				+"<br><font color="+getResources().getColor(R.color.text_df380f)+">"+mobileStr+"</font>";
		titleSpanned = Html.fromHtml(str);
		
		dialog.alertEditDialogCallback(MallVipBindCardInfoConfrimActivity.this, titleSpanned, "", false, "", 
				getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_input_valid), 
				getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_phone_not_get_code)+"\n"+getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_rebind_card), 
				getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_confrim), 
				getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_cancel), true, false,true,new EditCallbackListener() {
					@Override
					public void EditCallback(int type,MyEditText editText) {
						// Saved for check, which sends its text as verifycode.
						verifycodeText = editText;
						if(type == 1){
							if (TextUtils.isEmpty(verifycodeText.getText().toString())) {
								verifycodeText.setError(getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_input_worry));
								verifycodeText.requestFocus();
							} else {
								check();
								dialog.editDialogDismiss();
							}
						}else{
							dialog.editDialogDismiss();
						}
					}
				},new EditControlCallbackListener() {
					@Override
					public void EditControlCallback(final TextView textview,TextView titleTextView) {
						textview.setEnabled(false);
						codeText = textview;
						titleText = titleTextView;
						// 60 means no countdown is running, so one is started. Otherwise a
						// countdown left over from an earlier dialog is still ticking, and only
						// its current value is redrawn.
						if(countdownSeconds == 60){
							mHandler.post(mRunnable);
						}else{
							codeText.setText(countdownSeconds+getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_second));
							String strTitle = getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_valid_send)
									+"<br><font color="+getResources().getColor(R.color.text_df380f)+">"+mobileStr+"</font>";
							titleSpanned = Html.fromHtml(strTitle);
							titleText.setText(titleSpanned);
						}
						
						// A resend tap restarts the countdown only when it is idle; the button
						// stays disabled until mRunnable re-enables it.
						textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								textview.setEnabled(false);
								if(countdownSeconds == 60){
									mHandler.post(mRunnable);
								}
							}
						});
					}
					
					@Override
					public void onDialogDismiss() {
						Common.println("onDialogDismiss");
					}
		});
	}
	
	Handler mHandler = new Handler();
	/**
	 * Shared by createLoading and mRunnable; it persists across dialogs, so reopening the dialog
	 * mid-countdown resumes instead of restarting.
	 */
	int countdownSeconds = 60;
	/**
	 * Each run decrements and redraws, then reposts itself after 1000 ms. From 60 the first run
	 * shows 59, and the 59th run shows 1. The 60th run reaches 0, resets to 60, restores the
	 * get-code label and title, and re-enables the button without reposting.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if(countdownSeconds == 0){
				countdownSeconds = 60;
				codeText.setText(getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_get_valid));
				String strTitle = getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_bind_phone_number)
						+"<br><font color="+getResources().getColor(R.color.text_df380f)+">"+mobileStr+"</font>";
				titleSpanned = Html.fromHtml(strTitle);
				titleText.setText(titleSpanned);
				codeText.setEnabled(true);
				mHandler.removeCallbacks(mRunnable);
				return;
			}
			codeText.setText(countdownSeconds+getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_second));
			String strTitle = getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_valid_send)
					+"<br><font color="+getResources().getColor(R.color.text_df380f)+">"+mobileStr+"</font>";
			titleSpanned = Html.fromHtml(strTitle);
			titleText.setText(titleSpanned);
			mHandler.postDelayed(mRunnable, 1000);
		}
	};
	
	/**
	 * Posts idno to request an SMS code; when checkHttpResult returns 1 it reads mobile from the d
	 * object and opens the code dialog. Network errors are ignored, and malformed JSON is only
	 * printed.
	 */
	private void sendCode(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("idno", idNumber);
		WebAPI.getInstance(this).requestPost(Constant.SEND_SMS_CODE, map, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if(CheckCallback.checkHttpResult(MallVipBindCardInfoConfrimActivity.this, jsonObject)==1){
						jsonObject = jsonObject.optJSONObject("d");
						mobileStr = jsonObject.optString("mobile");
						createLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		},new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	
	/**
	 * Shows a cancelable progress dialog whose cancel action also closes this screen, then posts
	 * the bind request with queryType.
	 */
	private void check() {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.mall_vip_bind_card_info_confrim_activity_processing), 
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.progressDialogDismiss();
						MallVipBindCardInfoConfrimActivity.this.finish();
					}
				});
		
		Map<String, String> map = new HashMap<String, String>();
		// Registration binding sends the registered phone plus the entered ID suffix; the fields
		// in the blocks below reuse idNumber as the lookup value.
		if(isRegister){//注册会员绑定
			type = 1;//1：注册会员绑定
			map.put("mobile", phone);
			map.put("idnosuffix", idnosuffixText.getText().toString());
		}
		if(isLine){
			if(item == 0){
				type = 3;//3:线下身份证绑定老会员
				map.put("verifycode", verifycodeText.getText().toString());
				map.put("idno", idNumber);
			}
			else if(item == 1){
				type = 2;//2:线下手机绑定老会员
				map.put("idnosuffix", idnosuffixText.getText().toString());
				map.put("mobile", idNumber);
			} else if(item == 2){
				type = 4;//4:现有卡绑定老会员
				map.put("idnosuffix", idnosuffixText.getText().toString());
				map.put("cardno", idNumber);
			}
		}
		if(isIntenet){//网络会员绑定
			type = 5;
			map.put("account", wsMemberName);
			map.put("password", wsMemberPwd);
		}
		if(isDiscount){
			if(item == 0){//身份证
				type = 7;//优惠券身份证绑定老会员
				map.put("verifycode", verifycodeText.getText().toString());
				map.put("idno", idNumber);
			}
			else if(item == 1){//手机
				type = 6; //优惠券手机绑定老会员
				map.put("idnosuffix", idnosuffixText.getText().toString());
				map.put("mobile", idNumber);
			} else if(item == 2){//现有卡
				type = 8;//优惠券现有卡绑定老会员
				map.put("idnosuffix", idnosuffixText.getText().toString());
				map.put("cardno", idNumber);
			}
		}
		// type is sent as its decimal string, for example 6 becomes "6".
		map.put("queryType", type+"");
		WebAPI.getInstance(this).requestPost(Constant.BIND_CRM_MEMBER, map, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int f = CheckCallback.checkHttpResult(MallVipBindCardInfoConfrimActivity.this, jsonObject);
					// Only a checkHttpResult value of 1 counts as success; any other value leaves
					// the screen as it is.
					if(f==1){
						// A registration flow continues to the registration screen with request
						// code 1000. Otherwise a success toast is shown and the main activity
						// starts with startMainActivity and gotoUser set.
						if(isRegister){
							Intent intent = new Intent(MallVipBindCardInfoConfrimActivity.this, RegisterActivityV2.class);
							intent.putExtra("code", code);
							intent.putExtra("phone", phone);
							intent.putExtra("invite", invite);
							startActivityForResult(intent, 1000);
						}else{
							/***********************绑定老会员成功，弹出提示语*******************************/
							Toast.makeText(MallVipBindCardInfoConfrimActivity.this, R.string.mall_vip_bind_card_info_confrim_activity_bind_success, Toast.LENGTH_LONG).show();
							Bundle bundle = new Bundle();
							bundle.putBoolean("startMainActivity", true);
							bundle.putBoolean("gotoUser", true);
							Common.startMainActivity(MallVipBindCardInfoConfrimActivity.this, bundle);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network error only removes the progress dialog, so the user can retry from
				// this screen.
				dialog.progressDialogDismiss();
			}
		});
		
	}
	
	/**
	 * requestCode is not checked, so any child returning 1000 makes this screen also return 1000
	 * and finish.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1000){
			setResult(1000);
			MallVipBindCardInfoConfrimActivity.this.finish();
		}
	}
}
