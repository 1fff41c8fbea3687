/*
 * Shows an invitation-code screen. A web page explaining the code fills the lower view. Unless the
 * mall check returns 185, an input field and a confirm button let the user submit a code. onCreate
 * runs initUi, then initWebView, then setOnClickListener; initUi must come first because the
 * listener is attached only when initUi has left the button visible. A confirm click posts the
 * entered text through WebAPI, and CheckCallback judges the reply, with a toast only on success.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.WebViewAchieve;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutInvitationCodeActivity extends SNSActivity implements View.OnClickListener{
	
	private WebView webView;
	private Header header;
	private EditText editText;
	/**
	 * Holds the text most recently read from the input by useInvitationCode; no other method in
	 * this class reads it.
	 */
	@SuppressLint("HandlerLeak")
	private String invitationCode;
	private TextView btnSure;
	private LoadingDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_put_invitation_code);
		initUi();
		initWebView();
		setOnClickListener();
	}

	/**
	 * 只有确认按钮可见时才设置点击监听
	 */
	private void setOnClickListener() {
		// When the button is GONE no listener is attached, so the hidden button can never start a
		// request.
		if (btnSure.getVisibility() == View.VISIBLE) {
			btnSure.setOnClickListener(this);
		}
	}

	private void initUi() {
		btnSure = (TextView) findViewById(R.id.btn_sure);
		editText = (EditText) findViewById(R.id.et_invitation_code);
		webView = (WebView) findViewById(R.id.wb_what_is_invitation_code);
		header = (Header) findViewById(R.id.header);
		// The activity itself handles the header's left click; onClick finishes only when the
		// clicked view's id is new_back.
		header.setLeftClickListener(this);
		// 商场ID为185时不显示输入框和确认按钮
		if (Common.checkMall(this) == 185) {
			header.setHeaderText("邀请码说明");
			btnSure.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
		} else {
			header.setHeaderText(R.string.put_invitation_code);
			btnSure.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
		}
	}

	private void initWebView() {
		// Loads the introduction page at APP_LAPP_URL plus a fixed path. Every listener below does
		// nothing except onShare, so page requests to change the header, title or tabs leave this
		// screen unchanged.
		new WebViewAchieve(this, webView, Constant.APP_LAPP_URL + "Custom/HR/Introduction", new HomeWidgetUtil.IClickListener() {
			
			@Override
			public void clickListener(JSONObject objs) {
				
				
			}
		}, new TemplateFour.IDataLoadCompletedLinstener() {
			
			@Override
			public void onHXServiceLinstener(String status, String ids) {
				
				
			}
			
			@Override
			public void onDataLoadCompleted(int code) {
				
				
			}
		}, new TemplateFour.ITitleChangedLinstener() {
			
			@Override
			public void onTitleChanged(String str) {
				
				
			}
		}, new WebViewAchieve.IShareListener() {
			
			@Override
			public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title, String isb) {
				String js = "javascript:" + isb + "()";
				// Share requests from the page are only written to the log; no share UI is opened.
				Common.println("sr:" + sr + ":wr:" +wr+":wu:"+wu+":au:"+au
						+":imgUrl:"+imgUrl+":title:"+title);
			}
		}, new WebViewAchieve.OnHeaderInitListener() {
			
			@Override
			public void onHeaderInit(String title, String rightBtnTxt,
					String rightBtnTxtImg, String rightBtnImgLocation,
					String rightBtnImg, String rightBtn2Txt, String rightBtn2Img,
					String isLineShow, String lineColor, String lineImg, String isBLeft,
					String isBRight, String isBRight2, String isBTitle, String isLSJhome) {
				
				
			}

			@Override
			public void onHeaderRightText(String rightTxt, String rightBtnTxtCallback) {

				
			}

			@Override
			public void onHeaderRightTextWithImg(String rightBtnTxt, String rightBtnTxtImg, String rightBtnTxtCallback, String rightBtnImgLocation) {

				
			}

			@Override
			public void onHeaderRightImage(String rightBtnImg, String rightBtnImgCallback) {

				
			}

			@Override
			public void onHeaderRightTextTwo(String rightBtn2Txt, String rightBtn2TxtCallback) {

				
			}

			@Override
			public void onHeaderRightImageTwo(String rightBtn2Img, String rightBtn2ImgCallback) {

				
			}

			@Override
			public void onHeaderLeftText(String leftBtnTxt, String leftBtnTxtCallback) {

				
			}

			@Override
			public void onHeaderLeftTextWithImg(String title, String rightBtnTxtImg,
					String rightBtnTxtCallback, String rightBtnImgLocation) {

				
			}

			@Override
			public void onHeaderLeftImage(String leftBtnImg, String leftBtnImgCallback) {

				
			}

			@Override
			public void onHeaderLeftTextTwo(String leftBtn2Txt, String leftBtn2TxtCallback) {

				
			}

			@Override
			public void onHeaderLeftImageTwo(String leftBtn2Img, String leftBtn2ImgCallback) {

				
			}
			@Override
			public void onSearchHeader(String hintStr, String hintImg, String hintColor,
					String hintCallback, String btnCallback) {
				
				
			}

			@Override
			public void onHeaderTabInit(String jsonStr) {

				
			}

			@Override
			public void onHeaderLineInit(String isShow, String lineColor, String lineImage) {

				
			}

			@Override
			public void onHeaderTransparent(int distance) {

				
			}
		});
	}

	@Override
	public void onClick(View v) {
		//使用邀请码
		if (v.getId() == R.id.btn_sure) {
			useInvitationCode();
		}else if (v.getId() == R.id.new_back) {
			finish();
		}
		
	}

	private void useInvitationCode() {
		Map<String, String> map = new HashMap<>();
		// TextUtils.isEmpty checks only for null or zero length, so input such as "  " is still
		// sent as a code.
		invitationCode = editText.getText().toString();
		if (!TextUtils.isEmpty(invitationCode)) {
			map.put("code", invitationCode);
			// Posts the form map {code: text} to USER_X_INVITATION_CODE; the reply arrives later
			// in onResponse or onErrorResponse.
			WebAPI.getInstance(this).requestPost(Constant.USER_X_INVITATION_CODE, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// A body that is not valid JSON throws JSONException in this outer try and is
					// only printed, so the user sees no message.
					try {
						JSONObject json = new JSONObject(response);
						try {
							// CheckCallback decides what the server reply means. Only a result of
							// 1 shows the success toast; any other value shows nothing from this
							// method.
							int checkHttpResult = CheckCallback.checkHttpResult(PutInvitationCodeActivity.this, json);
							if (checkHttpResult == 1) {
								Common.println("code1");
								Toast.makeText(getApplicationContext(),"邀请码使用成功",Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or server errors are only logged, so the user gets no feedback and
					// can press confirm again.
					Common.println("error:"+error.getMessage());
				}
			});
		} else {
			// Empty input sends no request and only prompts for a code.
			Toast.makeText(this, "请输入邀请码", Toast.LENGTH_LONG).show();
		}


	}

	
	
	
	
	
	

}
