/*
 * Shows a membership-card registration form and submits it. Once the host activity exists, it
 * fetches the user's cached profile and saves name, phone and sex into UserData. It then builds
 * the form from VipCardSettingV3 and sets the message text from the stored mall setting.
 * Registration posts the form values either right after the profile loads, when the setting
 * reports phone-select CRM, or when the register view is tapped. On success, the stored "iuc" flag
 * decides between opening an info-maintenance screen and returning response extras; both paths
 * give the host activity result REGISTER_CARD and finish it.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipRegisterFragmentV5 extends Fragment implements View.OnClickListener
{
	/**
	 * Result code set on the host activity after a successful registration, so the caller can
	 * recognise it in onActivityResult.
	 */
	public static final int REGISTER_CARD = 1811;	

	private View view;
	private LinearLayout settingLin;
	private McTextView register,message;
	/**
	 * Created only in getSettingView after a successful profile response and null before that,
	 * which is why register() checks it.
	 */
	private VipCardSettingV3 setting;
	private LoadingDialog dialog;
	private LoadingView mLoadingView;
	private Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.mall_vip_register_v5, container, false);
		mActivity = getActivity();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupViews must run before getUserInfo, because the response callbacks use mLoadingView,
		// settingLin and message.
		setupViews();
		setOnClickListener();
		getUserInfo();
	}

	private void setupViews()
	{	
		settingLin = (LinearLayout) view.findViewById(R.id.setting_lin);
		register = (McTextView) view.findViewById(R.id.register);
		message = (McTextView) view.findViewById(R.id.message);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		// Tapping the failed-load state re-sends the profile request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserInfo();
			}
		});
	}
	
	private void setOnClickListener()
	{
		register.setOnClickListener(this);
	}
	 
	
	private void getUserInfo(){
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		// Sends an empty parameter map; the profile counts as loaded only when the response field
		// "m" equals 1.
		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_CACHE, map, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response) {		
				// The loading view is hidden as soon as any response arrives, before "m" is
				// checked.
				mLoadingView.setVisibility(View.GONE);	
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getInt("m") == 1;
					if(success)
					{
						UserData.setUserName(mActivity, jsonObject.optString("n"));
						UserData.setUserPhone(mActivity, jsonObject.optString("mb"));
						UserData.setUserSex(mActivity, jsonObject.optString("g"));
						Common.println("mActivity===mb==="+jsonObject.optString("mb"));
						// Must come before the isOpenCardPhoneSelectCRM check, since this call is
						// what creates setting.
						getSettingView();
						if(setting.isOpenCardPhoneSelectCRM())
						{
							register();
						}
						
					}else
					{
						mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
					}
				} catch (JSONException e) {
					// A malformed response is only logged, and the form is never built.
					e.printStackTrace();
				}	
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Common.println("error:" + error.getMessage());
					// A network error stops the loading indicator and leaves the form unbuilt.
					mLoadingView.setShowLoading(false);
				}
			});
	
	}

	private void getSettingView(){
		setting = new VipCardSettingV3(mActivity);
		Common.println("UserData.getUserPhone(mActivity)" + UserData.getUserPhone(mActivity));
		// The form is built with the phone number saved from the profile a moment earlier.
		settingLin.addView(setting.getViewByOpenCard(false, UserData.getUserPhone(mActivity)));
		
		JSONObject jsonObject = new MallSettingDB(mActivity).getMallSetting();
    	// With no stored mall setting, a toast is shown and message keeps its layout text.
    	if(jsonObject == null)
    	{
    		Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();    	
    	}else
    	{
    		message.setText(jsonObject.optString("act"));
    	}
	}
	
	private void register(){		

		final Map<String, String> map = new HashMap<String, String>();
		// A tap before the profile has loaded is ignored, because setting is still null.
		if (setting == null) {
			return;
		}
		String str = setting.getValues();
		// If the form yields no value string, nothing is sent, logged or shown.
		if (!TextUtils.isEmpty(str)) {
			map.put("mcSetting", str);
		} else {
			return;
		}
		
		// Records the activation action with the class's fully qualified name, which is
		// Class.toString with its "class " prefix removed.
		Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardActivateCardAdd, getClass().toString().replace("class ", ""));
		dialog = new LoadingDialog();
		// The progress dialog can be cancelled; cancelling closes it and cancels pending requests
		// tagged with the same constant used as the request target below.
		dialog.progressDialogShowIsCancelable(mActivity, getResources().getString(R.string.mall_vip_register_fragment_v4_registering),new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.progressDialogClose();
				WebAPI.getInstance(mActivity).cancelAllByTag(Constant.MALL_REGISTER_VIPCARD_V3);
			}
		});
		WebAPI.getInstance(mActivity).requestPost(Constant.MALL_REGISTER_VIPCARD_V3, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogClose();
				Common.println(response);
				try {
					JSONObject jObj = new JSONObject(response);
					// Only a result of 1 goes on; any other value leaves the screen open with the
					// dialog already closed.
					int m = CheckCallback.checkHttpResult(mActivity, jObj);
					if (m==1) { 
						Common.println("jObj==============" + jObj);
						JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
						// Without a stored mall setting, a successful registration leaves the
						// screen open.
						if (jo != null) {
							int iuc = jo.optInt("iuc");
							if (iuc == 1) {
								if(ReleaseConfig.isNewWxcLogin(mActivity))
								{
								
									// For the two listed mid values, the info page is a web view
									// under APP_LAPP_URL; other mids get the V4 native screen.
									if(Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155"))
									{
										Intent intent = new Intent(mActivity,
												NewWebViewActivity.class);
										intent.putExtra("preActivity", mActivity
												.getClass().getName());
										String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
										intent.putExtra("url",
												url);
										intent.putExtra("canRefresh", false);
										mActivity.startActivity(intent);
										// The result is set before finish, so the caller receives
										// REGISTER_CARD with this intent as its data while the new
										// screen opens.
										mActivity.setResult(REGISTER_CARD, intent);
										mActivity.finish();
									}else
									{
										Intent intent = new Intent(mActivity,ModifyVipCardInfoActivityV4.class);
										mActivity.startActivity(intent);
										mActivity.setResult(REGISTER_CARD,intent);
										mActivity.finish();
									}
								}else
								{
									Intent intent = new Intent(mActivity,
											ModifyVipCardInfoActivityV3.class);
									mActivity.startActivity(intent);
									mActivity.setResult(REGISTER_CARD,intent);
									mActivity.finish();
								}
							} else {
								// optString returns an empty string for a missing key, so all four
								// extras are always present.
								String sr = jObj.optString("sr");
								String wr = jObj.optString("wr");
								String wu = jObj.optString("wu");
								String au = jObj.optString("au");
								
								Intent intent = new Intent();
								intent.putExtra("sr", sr);
								intent.putExtra("wr", wr);
								intent.putExtra("wu", wu);
								intent.putExtra("au", au);
								mActivity.setResult(REGISTER_CARD,intent);
								mActivity.finish();
							}
						
						}
					}						
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.progressDialogClose();
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{	
				// A network failure only closes the dialog; no message is shown.
				dialog.progressDialogClose();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only the register view has this fragment as its listener; other ids fall through.
		switch(v.getId()){
		case R.id.register:
			register();
			break;
		}
	}

}
