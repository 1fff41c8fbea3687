/*
 * Runs the first step of phone-number sign-up: the user enters a phone number, an SMS or voice
 * code and an optional invitation code, which are checked on the server in turn before the next
 * sign-up screen opens. onCreate binds SMSService so an incoming code is typed in automatically,
 * reads the stored mall setting to decide which rows and title info to show, and asks the server
 * whether a code is required at all. A tap on next runs a chain of server checks (invitation code,
 * then SMS code, then phone), each continuing only on success. getOnlyCode then opens either a
 * VIP-card picker or one of two registration screens. Every next screen is started with request
 * code 1000, and a result of 1000 closes this screen too. The countdown thread and the handler
 * share countdownSeconds, which controls the get-code button.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.UserVipCardBindActivityV3;

import com.garravio.brinotra.user.wxc.VipCardSettingV3;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindCardInfoConfrimActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivityV2 extends BaseActivity implements OnClickListener{
	
	public static final int CHECK_KEY = 5;
	
	private RegisterTitleV2 registerTitle;
	private Header mHeader;
	private RewriteTextView next;
	private EditText editCode; 
	private JSONArray rfl;
	private JSONArray ofl;
	private TextView getCode;
	private TextView inviteOptional;
	private LinearLayout lin;
	private MyEditText textPhone;
	private MyEditText textInvite;
	private int ic = 1;
	private RelativeLayout codeRel;
	private RelativeLayout inviteRel;
	
	private WebView webview;
	private LinearLayout pactLin;
	private LoadingView mLoadingView;
	private TextView userPrompt;
	private StringUtil mStringUtil;
	private LinearLayout dlhlPactLin;
	private ImageView dlhlPactBt;
	private TextView pactText;
	private boolean dlhlPactChecked = false;
	
	private boolean sendVoiceKey = false;
	
	private JSONArray array;
	private ScrollView scrollview;
	private boolean scrollRun = true;
	private WebViewScrollThread thread;
	private boolean isBottom = false;
	
	/**
	 * Each empty message scrolls the agreement web view down by one pixel and then checks whether
	 * the end of the content was reached. Runs on the main thread because WebViewScrollThread only
	 * posts messages.
	 */
	Handler webViewScrollHandler = new Handler(){
		public void handleMessage(Message msg) {
			webview.scrollBy(0, 1);
			checkBottom();
		};
    };
	
    /**
     * Each request keeps its own dialog so that the cancel button can dismiss it and cancel
     * requests by that request's tag.
     */
    private LoadingDialog checkPhoneDialog;
    private LoadingDialog getCodeDialog;
    private LoadingDialog checkCodeDialog;
    private LoadingDialog checkInvitationCodeDialog;
	
	/**
	 * Overwritten from the stored "mt" setting in getOnlyCode; only roc==1 together with mt==1
	 * leads to the VIP-card lookup.
	 */
	private int mt = 1;
	
    private final static int COUNTDOWN_START = 3; //倒计时中
    private final static int COUNTDOWN_STOP = 4; //倒计时停止
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_activity_v2);
		mStringUtil = StringUtil.getInstance(this);
		
		// The bound SMSService reports received codes through conn; onDestroy unbinds with the
		// same connection object.
		Intent intent = new Intent(this, SMSService.class);
	    bindService(intent, conn, Service.BIND_AUTO_CREATE);
	    
		registerTitle = new RegisterTitleV2(this);
		getViews();
		setOnClickLinstener();
		// Must run after getViews, because it toggles inviteRel, userPrompt and the title info
		// that getViews has just looked up.
		getSettingData();
		// ic keeps its default of 1 until this request answers, so the code row stays visible
		// while the request is pending or if it fails.
		getIsCode();
	}
	
	private void getViews(){
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(R.string.register_phone_activity_v2_sign_up);
		next =(RewriteTextView) findViewById(R.id.next);
		editCode =(EditText) findViewById(R.id.code); 
		getCode =(TextView) findViewById(R.id.get_code);
		inviteOptional =(TextView) findViewById(R.id.invite_optional);
		userPrompt =(TextView) findViewById(R.id.user_prompt);
		textPhone =(MyEditText)findViewById(R.id.phone);
		textInvite =(MyEditText)findViewById(R.id.invite);
		codeRel =(RelativeLayout) findViewById(R.id.code_rel);
		inviteRel =(RelativeLayout) findViewById(R.id.invite_rel);	
		
		webview =(WebView) findViewById(R.id.webview);
		dlhlPactBt =(ImageView) findViewById(R.id.dlhl_pact_bt);
		scrollview =(ScrollView) findViewById(R.id.scroll_view);
		
		lin =(LinearLayout) findViewById(R.id.lin);
		// The step title is built by RegisterTitleV2 and added into the layout at run time;
		// getSettingData and next() later read and hide its info part.
		lin.addView(registerTitle.getTitle());
		//绑定手机号
		registerTitle.setPhoneSelect();
		// A phone number passed in by the caller pre-fills the field; an empty or missing extra
		// leaves the field as the layout defines it.
		String phone = getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(phone)){
			textPhone.setText(phone);
		}
		
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failed-load view sends the code-required request again.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIsCode();
			}
		});
		
		textInvite.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// Hides the "optional" hint as soon as any invitation code is typed and shows it
				// again when the field is emptied.
				if(s.length()>0){
					inviteOptional.setVisibility(View.GONE);
				}else{
					inviteOptional.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		
		pactLin =(LinearLayout) findViewById(R.id.pact_lin);
		dlhlPactLin =(LinearLayout) findViewById(R.id.dlhl_pact_lin);
		pactText =(TextView) findViewById(R.id.pact);
		pactText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The agreement link text is replaced only when checkMall returns 65; other values keep
		// the layout's text.
		if(Common.checkMall(this)==65){
			pactText.setText(R.string.register_phone_activity_v2_passport_agreement);
		}
		
		// For this mall the plain agreement link is swapped for a checkbox and an embedded
		// agreement page, and next starts grey and unclickable until the box is ticked.
		if(DlhlgcUtil.isDlhlgcByMid(this)){
			pactLin.setVisibility(View.GONE);
			dlhlPactLin.setVisibility(View.VISIBLE);
			next.setBackgroundResource(R.drawable.gray_radius_2);
			next.setClickable(false);
			String url = Constant.APP_LAPP_URL+"member/user/registerxy?_mid=99";
			loadUrl(url);
		}
		
	}
	
	/**
	 * 加载web协议
	 */
	private void loadUrl(String url){
		// The web view is fixed at 180dp high, so the agreement scrolls inside it while the outer
		// ScrollView moves the page.
		FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				Common.dip2px(this, 180));
		webview.setLayoutParams(params);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);//用户是否可以对web_view进行缩放，默认为true
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setDomStorageEnabled(true);//启用或禁用 DOM 缓存
		webview.loadUrl(url);
		
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// While a finger is down on the web view the outer ScrollView may not steal the
				// gesture, so the agreement itself scrolls; on ACTION_UP the ScrollView may
				// intercept again. Returning false lets the web view still handle the touch.
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollview.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}
	
	/**
	 * Content height is the page height times the zoom scale, compared with the visible height
	 * plus scroll offset. For example, content 1000 at scale 1.5 gives 1500, and a view 540 high
	 * scrolled 960 gives 1500, so the end is reached: the view jumps back to the top and isBottom
	 * is set.
	 */
	private void checkBottom(){
		float webViewContentHeight= webview.getContentHeight() * webview.getScale();
		float webViewCurrentHeight=(webview.getHeight() + webview.getScrollY());
		// Both heights must be positive so that a page that has not loaded yet (content height 0)
		// is not taken as reaching the end.
		if((webViewCurrentHeight > 0) && (webViewContentHeight > 0) && webViewCurrentHeight>=webViewContentHeight){
			Common.println("webViewContentHeight="+webViewContentHeight);
			Common.println("webViewCurrentHeight="+webViewCurrentHeight);
			webview.scrollTo(0, 0);
			isBottom = true;
		}else{
			isBottom = false;
		}
	}
	
	/**
	 * An interrupt is only printed and swallowed, so the calling loop carries on.
	 */
	private void threadSleep(int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds the connection bound in onCreate before the activity is torn down.
		unbindService(conn);
		super.onDestroy();
		// Clearing scrollRun ends the loop of a running WebViewScrollThread; onPause clears it too
		// and onResume sets it again.
		scrollRun = false;
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		scrollRun = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		scrollRun = true;
	}
	
    /**
     * After a one-second pause it posts a scroll message every 10ms while scrollRun holds, and
     * waits an extra second after the handler has reported the bottom, which gives a slow
     * auto-scroll that restarts from the top.
     */
    class WebViewScrollThread extends Thread{
    	@Override
    	public void run() {
    		threadSleep(1000);
    		while (scrollRun){
    			threadSleep(10);
    			webViewScrollHandler.sendEmptyMessage(0);
    			if(isBottom){
    				threadSleep(1000);
    			}
    		}
    	}
    }
    
	private void setOnClickLinstener(){
		next.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		getCode.setOnClickListener(this);
		pactLin.setOnClickListener(this);
		// Setting a click listener makes a view clickable again, so next can still be tapped here
		// despite setClickable(false) in getViews; the dlhlPactChecked check in onClick is what
		// blocks it.
		dlhlPactBt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.new_back){
			finish();
		}else if(v.getId() == R.id.next){
			if(DlhlgcUtil.isDlhlgcByMid(this)){
				// Without a ticked agreement box a tap on next does nothing for this mall.
				if(!dlhlPactChecked){
					return;
				}
			}
			MallSettingDB db = new MallSettingDB(this);
			// The mall setting is read again on each tap, so its "rfl" list, checked below before
			// any request is sent, reflects the current stored value.
			JSONObject jsonObject = db.getMallSetting();
			Common.println("jsonObject:"+jsonObject);
			if(jsonObject == null){
				Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
			}else{
				//卡会员注册需求
				rfl = jsonObject.optJSONArray("rfl");
				ofl = jsonObject.optJSONArray("ofl");
				// These lines log a length of 0 when the stored setting holds no such array.
				Common.println("rfl:"+rfl+":::"+(rfl==null?0:rfl.length()));
				Common.println("ofl:"+ofl+":::"+(ofl==null?0:ofl.length()));
				
				// When checkMall returns 37 the phone is first looked up in the member list; that
				// path skips the rfl check below.
				if(Common.checkMall(this)==37){
					checkWsPhone();
				}else if(rfl==null || rfl.length()==0){
					Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
				}else{
					// The chain starts at the first row that applies: a filled, visible invitation
					// code first, then the SMS code if its row is shown, otherwise the phone
					// number alone.
					if(inviteRel.getVisibility() ==View.VISIBLE && !TextUtils.isEmpty(textInvite.getText().toString())){
						checkInvitationCode();
					}else if(codeRel.getVisibility() ==View.VISIBLE){
						checkCode();
					}else{
						checkPhone();
					}
				}
			}
		}else if(v.getId() == R.id.get_code){
			// Once getCode has switched sendVoiceKey on, later taps ask for a voice code instead
			// of a text code.
			if(sendVoiceKey){
				getVoiceCode();
			}else{
				getCode();
			}
		}else if(v.getId() == R.id.pact_lin){
			Intent intent = new Intent(RegisterPhoneActivityV2.this,NewWebViewActivity.class);
			String url = Constant.WEBVIEW_URL+"help/AppAgreement?id="+Common.getMid(RegisterPhoneActivityV2.this);
			intent.putExtra("url", url);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		}else if(v.getId() == R.id.dlhl_pact_bt){
			// Toggles the agreement checkbox and enables or greys out next to match.
			if(dlhlPactChecked){
				dlhlPactChecked = false;
				dlhlPactBt.setImageResource(R.drawable.btn_unselected);
				next.setBackgroundResource(R.drawable.gray_radius_2);
				next.setClickable(false);
			}else{
				dlhlPactChecked = true;
				dlhlPactBt.setImageResource(R.drawable.ic_groupon_pay_success);
				next.setBackgroundResource(R.drawable.red_radius_2);
				next.setClickable(true);
			}
		}
	}
	
	/**
	 * Sends the typed phone with queryType 1 to the member list. A non-empty "d" list opens the
	 * card confirmation screen with the phone, code, list and invitation code; an empty list, or a
	 * result of 0 from checkHttpResult, continues the normal check chain. Other results and
	 * network errors end the flow with no further step.
	 */
	private void checkWsPhone(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile",textPhone.getText().toString());
		map.put("queryType","1");
		
		WebAPI.getInstance(RegisterPhoneActivityV2.this).requestPost(Constant.GET_MEMBER_LIST, map,
				new Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this, jsonObject);
							if (m == 1) {
								array = jsonObject.optJSONArray("d");

								if (array.length() > 0) {
									Intent intent = new Intent(RegisterPhoneActivityV2.this,
											MallVipBindCardInfoConfrimActivity.class);
									intent.putExtra("isRegister", true);
									intent.putExtra("phone", textPhone.getText().toString());
									intent.putExtra("code", editCode.getText().toString());
									// The array is passed as its JSON text, since Intent extras
									// cannot carry a JSONArray.
									intent.putExtra("jsonArrayInfo", "" + array);
									if(inviteRel.getVisibility()==View.VISIBLE){
										intent.putExtra("invite", textInvite.getText().toString());
									}
									startActivityForResult(intent, 1000);
								}else {
									if(inviteRel.getVisibility() ==View.VISIBLE && !TextUtils.isEmpty(textInvite.getText().toString())){
										checkInvitationCode();
									}else if(codeRel.getVisibility() ==View.VISIBLE){
										checkCode();
									}else{
										checkPhone();
									}
								}
								
							}else if (m == 0) {
								if(inviteRel.getVisibility() ==View.VISIBLE && !TextUtils.isEmpty(textInvite.getText().toString())){
									checkInvitationCode();
								}else if(codeRel.getVisibility() ==View.VISIBLE){
									checkCode();
								}else{
									checkPhone();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}
	
	private void getSettingData(){
		MallSettingDB db = new MallSettingDB(this);
		JSONObject jsonObject = db.getMallSetting();
		// With no stored setting only a toast is shown, and every row keeps its layout visibility.
		if(jsonObject == null){
			Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
		}else{
			MallSettingDB mallSettingDB = new MallSettingDB(this);
			JSONObject json = mallSettingDB.getMallSetting();
			String ioic = json.optString("ioic");
			if(!TextUtils.isEmpty(ioic)){
				// The invitation row is shown only when "ioic" is exactly "1"; it is never hidden
				// here, so its layout visibility applies otherwise.
				if(ioic.equals("1")){
					//显示邀请码
					inviteRel.setVisibility(View.VISIBLE);
				}
			}
			
			String mbt = json.optString("mbt");
			// A non-empty "mbt" text is shown as a prompt to the user; an empty or missing one
			// hides the prompt.
			if(TextUtils.isEmpty(mbt)){
				userPrompt.setVisibility(View.GONE);
			}else{
				userPrompt.setVisibility(View.VISIBLE);
				userPrompt.setText(mbt);
			}
			
			JSONArray rfl = json.optJSONArray("rfl");
			JSONArray ofl = json.optJSONArray("ofl");
			// optInt returns 0 when "roc" is missing, which falls into the first branch and hides
			// the title info.
			int roc = json.optInt("roc");
			if(roc==0){//不是会员
				registerTitle.setTitleInfoGone();
			}else if(rfl!=null && rfl.length()>0 && ofl!=null && ofl.length()==0){
				// When only required fields are set (rfl not empty, ofl empty), the title info is
				// hidden only if VipCardSettingV3 says to show the mobile view.
				if(new VipCardSettingV3(this).isShowMobileView()){
					registerTitle.setTitleInfoGone();
				}
			}else if((rfl!=null && rfl.length()>0) || (ofl!=null && ofl.length()>0)){
				//卡会员使用
			}else{
				registerTitle.setTitleInfoGone();
			}
		}
	}
	//是否开启验证码
	private void getIsCode(){
		// The loading view covers the form until this answer arrives; success hides it, a server
		// failure shows the server's message in it, and a network error only stops the spinner.
		mLoadingView.setShowLoading(true);
		WebAPI.getInstance(this).requestPost(Constant.IS_MOBILE_CODE_V3, new HashMap<String, String>(),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingView.setVisibility(View.GONE);
						Common.println("getIsCode:"+response);
						try {
							JSONObject jsonObject =new JSONObject(response);							
							int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);
							if(m ==1){
								jsonObject = jsonObject.optJSONObject("d");
								// getInt throws if "ic" is missing; the JSONException is caught
								// below and the code row then stays visible.
								ic = jsonObject.getInt("ic");
								// Any value other than 1 hides the code row, which makes the
								// next-tap chain skip checkCode.
								if(ic !=1){
									codeRel.setVisibility(View.GONE);
								}
							}else{
								mLoadingView.setMessage(CheckCallback.getMessage(RegisterPhoneActivityV2.this, jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingView.setShowLoading(false);
			}
		});
	}
	

	/**
	 * 获取验证码
	 */
	public void getCode(){
		// isPhone checks the number and is given the field as well; nothing is sent when it fails.
		if(new CheckParams(this).isPhone(textPhone.getText().toString(),textPhone)){
			getCodeDialog = new LoadingDialog();
			getCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getCodeDialog.progressDialogDismiss();
					// Cancelling the dialog also cancels the pending request by its tag, so no
					// response handler runs afterwards.
					WebAPI.getInstance(RegisterPhoneActivityV2.this).cancelAllByTag(Constant.REGISTER_KEY_V3);
				}
			});
			
			Map<String, String> map =new HashMap<String, String>();
			map.put("b", textPhone.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.REGISTER_KEY_V3, map,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							getCodeDialog.progressDialogDismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);							
								int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);					
								if(m == 1){
									// The button counts down only after the server has accepted
									// the request; a failed request leaves it enabled.
									countdown();
									// For this mall the next code request goes out as a voice
									// call; the flag also changes the button text when the
									// countdown ends.
									if(CydycUtil.isCydycByMid(RegisterPhoneActivityV2.this)){
										sendVoiceKey = true;										
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						getCodeDialog.progressDialogDismiss();
					}
				});
		}
	}
	
	/**
	 * 获取语音验证码
	 */
	public void getVoiceCode(){
		// Same flow as getCode against the voice-code endpoint, but sendVoiceKey is left
		// unchanged.
		if(new CheckParams(this).isPhone(textPhone.getText().toString(),textPhone)){
			getCodeDialog = new LoadingDialog();
			getCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getCodeDialog.progressDialogDismiss();
					WebAPI.getInstance(RegisterPhoneActivityV2.this).cancelAllByTag(Constant.REGISTER_VOICE_KEY);
				}
			});
			
			Map<String, String> map =new HashMap<String, String>();
			map.put("b", textPhone.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.REGISTER_VOICE_KEY, map,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							getCodeDialog.progressDialogDismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);							
								int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);					
								if(m == 1){
									countdown();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						getCodeDialog.progressDialogDismiss();
					}
				});
		}
	}
	
	/**
	 * 验证邀请码
	 */
	private void checkInvitationCode(){
		checkInvitationCodeDialog = new LoadingDialog();
		checkInvitationCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing),new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkInvitationCodeDialog.progressDialogDismiss();
				WebAPI.getInstance(RegisterPhoneActivityV2.this).cancelAllByTag(Constant.CHECK_INVITATION_CODE);
			}
		});
		
		Map<String, String> map =new HashMap<String, String>();
		map.put("code", textInvite.getText().toString());
		WebAPI.getInstance(this).requestPost(Constant.CHECK_INVITATION_CODE, map,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						checkInvitationCodeDialog.progressDialogClose();
						try {
							JSONObject jsonObject = new JSONObject(response);							
							int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);
							if(m ==1){
								if(codeRel.getVisibility() ==View.VISIBLE){
									checkCode();
								}else{
									checkPhone();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					checkInvitationCodeDialog.progressDialogClose();
				}
		});
	}
	
	/**
	 * 验证编辑框验证码
	 */
	private void checkCode(){
		if(new CheckParams(this).isPhone(textPhone.getText().toString(),textPhone)){
			// An empty code is shown as an error on the field and focused without contacting the
			// server.
			if(TextUtils.isEmpty(editCode.getText().toString())){
				String error = mStringUtil.getString(R.string.register_phone_activity_v2_auth_code_is_null);
				editCode.setError(error);
				editCode.requestFocus();
			}else{							
				checkCodeDialog = new LoadingDialog();
				checkCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing),new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						checkCodeDialog.progressDialogDismiss();
						WebAPI.getInstance(RegisterPhoneActivityV2.this).cancelAllByTag(Constant.CHECK_KEY_V3);
					}
				});
				
				Map<String, String> map =new HashMap<String, String>();
				// "ct" is sent as the fixed value 1, with "co" holding the typed code and "b" the
				// phone number.
				map.put("ct","1");
				map.put("co",editCode.getText().toString());
				map.put("b",textPhone.getText().toString());
				WebAPI.getInstance(this).requestPost(Constant.CHECK_KEY_V3, map,
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								checkCodeDialog.progressDialogClose();
								try {
									JSONObject jsonObject = new JSONObject(response);							
									int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);
									if(m ==1){
										// A correct code leads to checkPhone, so the number is
										// checked even after the code matched it.
										checkPhone();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							checkCodeDialog.progressDialogClose();
						}
					});
			}
		}
	}
	
	/**
	 * 验证手机号
	 */
	private void checkPhone(){
		if(new CheckParams(this).isPhone(textPhone.getText().toString(),textPhone)){
			checkPhoneDialog = new LoadingDialog();
			checkPhoneDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkPhoneDialog.progressDialogDismiss();
					WebAPI.getInstance(RegisterPhoneActivityV2.this).cancelAllByTag(Constant.CHECK_PHONE_V3);
				}
			});
			
			Map<String, String> map =new HashMap<String, String>();
			map.put("b", textPhone.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.CHECK_PHONE_V3, map,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								checkPhoneDialog.progressDialogClose();
								JSONObject jsonObject = new JSONObject(response);							
								int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV2.this,jsonObject);
								if(m ==1){
									jsonObject =jsonObject.optJSONObject("d");
									if(jsonObject !=null){
										// The number counts as free when "d" is missing or either
										// "u" or "t2" is empty; only when both are present is the
										// user told the account already exists.
										if(TextUtils.isEmpty(jsonObject.optString("u")) || TextUtils.isEmpty(jsonObject.optString("t2"))){
											getOnlyCode();
										}else{
											Toast.makeText(RegisterPhoneActivityV2.this, R.string.register_phone_activity_v2_already_user, Toast.LENGTH_LONG).show();
										}
									}else{
										getOnlyCode();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						checkPhoneDialog.progressDialogClose();
					}
				});
		}
	}
	
	private void getOnlyCode(){
		MallSettingDB db = new MallSettingDB(this);
		JSONObject jsonObject = db.getMallSetting();
		if(jsonObject == null){
			Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
		}else{
			// optInt yields 0 for missing "mt" or "roc", which skips the card lookup and goes
			// straight to next().
			mt = jsonObject.optInt("mt");
			Common.println("mt:"+mt);
			int roc = jsonObject.optInt("roc");
			
			if(roc==1 && mt==1){
				new VipCardUtil(RegisterPhoneActivityV2.this).getUserVipCardInfoByPhone(textPhone.getText().toString(), new VipCardUtil.SelectVipCardListener() {
					@Override
					public void onSelectVipCardListener(JSONArray jsonArray) {
						// A non-empty card list opens the picker with phone, code and, if shown,
						// the invitation code; an empty or null list continues with next().
						if(jsonArray!=null && jsonArray.length()!=0){
							//进入选卡卡列表界面
							Intent intent =new Intent(RegisterPhoneActivityV2.this,UserVipCardBindActivityV3.class);
							intent.putExtra("data", jsonArray.toString());
							intent.putExtra("phone", textPhone.getText().toString());
							intent.putExtra("code", editCode.getText().toString());
							if(inviteRel.getVisibility() ==View.VISIBLE){
								intent.putExtra("invite", textInvite.getText().toString());
							}
							startActivityForResult(intent, 1000);
						}else{
							next();
						}
					}
				});
			}else{
				next();
			}
		}
	}
	
	/**
	 * Chooses the next screen by the title info's visibility as left by getSettingData: visible
	 * opens the setting screen, otherwise the user details screen. Both receive the same extras
	 * and request code 1000.
	 */
	private void next(){
		// 注册功能设置
		if (registerTitle.getTitleInfoVisibility() == View.VISIBLE) {
			Intent next_intent = new Intent(RegisterPhoneActivityV2.this,RegisterSettingActivity.class);
			
			if(inviteRel.getVisibility() ==View.VISIBLE){
				next_intent.putExtra("invite", textInvite.getText().toString());
			}
			next_intent.putExtra("phone", textPhone.getText().toString());
			next_intent.putExtra("code", editCode.getText().toString());
			startActivityForResult(next_intent, 1000);
		} else {
			// 原接口直接进入输入用户信息界面
			Intent next_intent = new Intent(RegisterPhoneActivityV2.this,RegisterActivityV2.class);
			
			if(inviteRel.getVisibility() ==View.VISIBLE){
				next_intent.putExtra("invite", textInvite.getText().toString());
			}
			next_intent.putExtra("phone", textPhone.getText().toString());
			next_intent.putExtra("code", editCode.getText().toString());
			startActivityForResult(next_intent, 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity outside any input close the soft keyboard.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1000 from any screen started here is passed on to this screen's caller and closes
		// it, so a finished sign-up closes the whole chain.
		if(resultCode ==1000){
			setResult(1000);
			finish();
		}
	}
		
	/**
	 * Counts down on a background thread and reports each second to handler, which updates the
	 * button on the main thread.
	 */
	private void countdown(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean counting = true;
				while (counting) {
					// START is the default message for each tick; the check below replaces it with
					// STOP on the last tick.
					Message msg =handler.obtainMessage();
					msg.what =COUNTDOWN_START;
					
					try {
						Thread.sleep(1000);
						// countdownSeconds is decremented on this background thread and read by
						// handler on the main thread.
						countdownSeconds--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Starting from 60, the ticks show 59 down to 1; on reaching 0 the field is
					// reset to 60 for the next run and STOP is sent instead, which ends the loop.
					if(countdownSeconds==0){
						countdownSeconds = 60;
						msg =handler.obtainMessage();
						msg.what =COUNTDOWN_STOP;
						counting = false;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COUNTDOWN_START:
				// The button stays disabled for the whole countdown and shows the remaining
				// seconds followed by the unit string.
				getCode.setEnabled(false);
				getCode.setText(countdownSeconds+mStringUtil.getString(R.string.register_phone_activity_v2_second));
				break;
			case COUNTDOWN_STOP:
				// After the countdown the label names the voice code or the text code, whichever
				// getCode chose.
				if(sendVoiceKey){
					getCode.setText(mStringUtil.getString(R.string.register_phone_activity_v2_get_auth_code_voice));
				}else{
					getCode.setText(R.string.register_phone_activity_v2_get_auth_code);
				}
				getCode.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Set when the bind from onCreate connects; it stays null until then.
	 */
	SMSService msgService;
	ServiceConnection conn = new ServiceConnection() {
	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	    	
	    }
	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service) {
	        // The binder is cast to SMSService.MsgBinder to reach the service and register the
	        // listener.
	        msgService = ((SMSService.MsgBinder) service).getService();
	        msgService.setOnServiceResultListener(new OnServiceResultListener() {
				@Override
				public void onResult(String result) {
					 // A code reported by the service fills the code field and the cursor moves to
					 // its end, so the user can press next without typing.
					 editCode.setText(result);
		             editCode.setSelection(result.length());
				}
			});
	    }
	}; 
	/**
	 * Shared counter for countdown and handler; it starts at 60 and is reset to 60 each time a
	 * countdown ends.
	 */
	int countdownSeconds = 60;
}
