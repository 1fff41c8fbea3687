/*
 * Fragment that loads the user's cached info, builds the card-opening form, and registers a member
 * card from the form values. onActivityCreated sets up the views and calls getUserInfo. On m == 1,
 * getUserInfo stores name, phone and sex in UserData, then getSettingView builds the form
 * prefilled with that phone and shows the mall's "act" text. When the setting reports
 * isOpenCardPhoneSelectCRM, registration starts at once; otherwise it waits for the register
 * button. After a successful registration, the mall setting's "iuc" decides the next step: iuc 1
 * starts an info-maintenance screen and finishes the host, while any other iuc hands "sr", "wr",
 * "wu" and "au" back to the caller as extras.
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
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipRegisterFragmentV4 extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View view;
	/**
	 * Result code the host activity finishes with after a successful registration, whichever
	 * branch is taken.
	 */
	public static final int REGISTER_CARD = 1811;

	private LoadingView mLoadingView;
	private TextView register;
	private LoadingDialog dialog;

	private LinearLayout settingLin;
	/**
	 * Stays null until getUserInfo succeeds, and register returns early while it is null, so the
	 * button does nothing before the form exists.
	 */
	private VipCardSettingV3 setting;
	
	private TextView message;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mall_vip_register_v4, container, false);
		mActivity = getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
		setOnClickListener();
		getUserInfo();
		Common.println("MallVipRegisterFragmentV4==================" + mActivity);
	}

	private void setupViews() {
		settingLin = (LinearLayout) view.findViewById(R.id.setting_lin);
		register = (TextView) view.findViewById(R.id.register);
		message = (TextView) view.findViewById(R.id.message);
		
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The load-fail click re-runs the user info request, which is the only retry path
				// after an error.
				getUserInfo();
			}
		});
	}


	private void setOnClickListener() {
		register.setOnClickListener(this);
	}

	private void getUserInfo() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_CACHE, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The loading view is hidden as soon as any response arrives; if m is not 1, the
				// server message is set on that hidden view.
				mLoadingView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getInt("m") == 1 ? true : false;
					if (success) {
						UserData.setUserName(mActivity, jsonObject.optString("n"));
						UserData.setUserPhone(mActivity, jsonObject.optString("mb"));
						UserData.setUserSex(mActivity, jsonObject.optString("g"));
						
						Common.println("mActivity===mb===" + jsonObject.optString("mb"));
						
						// The form must be built before the auto-register check below, because
						// register reads values from setting.
						getSettingView();
						if(setting.isOpenCardPhoneSelectCRM()){
							register();
						}
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:" + error.getMessage());
				// Loading is switched off but the view stays visible, which leaves the retry
				// listener from setupViews reachable.
				mLoadingView.setShowLoading(false);
			}

		});
	}

	// 获取注册设置
	private void getSettingView() {
		setting = new VipCardSettingV3(mActivity);

		Common.println("UserData.getUserPhone(mActivity)" + UserData.getUserPhone(mActivity));
		// Each call adds another form view to settingLin; here it runs once per successful user
		// info response.
		settingLin.addView(setting.getViewByOpenCard(false, UserData.getUserPhone(mActivity)));
		
		JSONObject jsonObject = new MallSettingDB(mActivity).getMallSetting();
		if (jsonObject == null) {
			Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
		} else {
			message.setText(jsonObject.optString("act"));
		}
	}

	private void register() {
		if (setting == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String value = setting.getValues();
		// An empty value means no request, no dialog and no behaviour upload; the fragment shows
		// nothing of its own in that case.
		if (!TextUtils.isEmpty(value)) {
			map.put("mcSetting", value);
			Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardActivateCardAdd,  this.getClass().toString().replace("class ", ""));
			dialog = new LoadingDialog();
			dialog.progressDialogShowIsCancelable(mActivity, getResources().getString(R.string.mall_vip_register_fragment_v4_registering), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.progressDialogClose();
					// Cancelling the dialog cancels requests tagged with the same constant that is
					// posted below, so a late response cannot finish the host.
					WebAPI.getInstance(mActivity).cancelAllByTag(Constant.MALL_REGISTER_VIPCARD_V3);
				}
			});
			WebAPI.getInstance(mActivity).requestPost(Constant.MALL_REGISTER_VIPCARD_V3, map, 
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					dialog.progressDialogClose();
					
					Common.println(response);
					try {
						final JSONObject jObj = new JSONObject(response);
						CheckCallback.checkHttpResult(mActivity, jObj, 
								new CheckCallback.IHttpResultListener() {
							@Override
							public void onHttpResultListener(int m) {
								if( m == 1 ){
									
									Common.println("jObj==============" + String.valueOf(jObj));
									JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
									
									if(jo != null){
										int iuc = jo.optInt("iuc");
										if(iuc == 1){
											// Under the new login, mids "110" and "155" open the
											// maintenance web page in NewWebViewActivity, and
											// other mids open ModifyVipCardInfoActivityV4; under
											// the old login, ModifyVipCardInfoActivityV3 is
											// opened.
											if(ReleaseConfig.isNewWxcLogin(mActivity)){
												if(Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")){
													Intent intent = new Intent(mActivity, NewWebViewActivity.class);
													intent.putExtra("preActivity", mActivity.getClass().getName());
													String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
													intent.putExtra("url", url);
													intent.putExtra("canRefresh", false);
													mActivity.startActivity(intent);
													// setResult is called after startActivity and before
													// finish, so the caller receives REGISTER_CARD
													// together with this intent when the host closes.
													mActivity.setResult(REGISTER_CARD, intent);
													mActivity.finish();
												}else{
													Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
													mActivity.startActivity(intent);
													mActivity.setResult(REGISTER_CARD, intent);
													mActivity.finish();
												}
											}else{
												Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
												mActivity.startActivity(intent);
												mActivity.setResult(REGISTER_CARD, intent);
												mActivity.finish();
											}
										}else{
											// With iuc other than 1, no screen is started; the
											// four response strings go back to the caller, and
											// optString gives an empty string for any key that is
											// missing.
											String sr = jObj.optString("sr");
											String wr = jObj.optString("wr");
											String wu = jObj.optString("wu");
											String au = jObj.optString("au");
											Intent intent = new Intent();
											intent.putExtra("sr", sr);
											intent.putExtra("wr", wr);
											intent.putExtra("wu", wu);
											intent.putExtra("au", au);
											mActivity.setResult(REGISTER_CARD, intent);
											mActivity.finish();
										}
									}
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						
						// A response that fails to parse still closes the dialog, and the host
						// stays open.
						dialog.progressDialogClose();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.progressDialogClose();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register) {
			register();
		}
	}
}
