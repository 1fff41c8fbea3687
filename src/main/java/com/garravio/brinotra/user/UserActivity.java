/*
 * Hosts the user-center fragment, picking one of three fragment versions from release flags and
 * the mall id. When opened with isFromVip, it shows a header with back handling and reads iuc from
 * the mall setting. Without a mall setting it shows a toast and returns before any fragment is
 * added. onActivityResult rebuilds the same fragment choice after request 1000 ends with a 1000,
 * sign-out or modify result. onClick routes the new_share button to one of several card-info
 * editors, but only for logged-in users.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.userv3.user.AccountActivityV2;
import com.garravio.brinotra.userv3.user.UserFragmentV3;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONObject;

/**
 * 用户中心页面
 */
public class UserActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final int USER_ACTIVITY = 6217;
	private FragmentTransaction ft;
	private UserFragment uFragment;
	private UserFragmentV3 uFragmentV3;
	private Header header;
	private UserFragmentV2 uFragmentV6;
	private boolean isFromVip = false;
	private int iuc = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		header = (Header) findViewById(R.id.header);
		// The field's current value, false, is the default when the extra is absent.
		isFromVip = getIntent().getBooleanExtra("isFromVip", isFromVip);
		if (isFromVip) {
			header.setVisibility(View.VISIBLE);
			header.setHeaderText(R.string.user_activity_header_text);
			header.setLeftClickListener(this);

			JSONObject jo = new MallSettingDB(this).getMallSetting();
			if (jo == null) {
				Toast.makeText(
						this,
						this.getResources()
								.getString(
										R.string.mall_vip_bind_fragment_v4_member_card_configure_info),
						Toast.LENGTH_LONG).show();
				return;
			}
			iuc = jo.optInt("iuc");
		} else {
			header.setVisibility(View.GONE);
		}
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		// The new-style My flag or mall id 136 selects UserFragmentV2. Otherwise the three-version
		// flag selects UserFragmentV3, and the fallback is UserFragment. Only the first two
		// receive isFromMallMy set to true, and each goes into fragment_container under the tag
		// user.
		if (ReleaseConfig.isNewMy(this) || Common.getMid(this).equals("136")) {
			uFragmentV6 = new UserFragmentV2();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromMallMy", true);
			uFragmentV6.setArguments(bundle);
			ft.replace(R.id.fragment_container, uFragmentV6, "user");
			// commitAllowingStateLoss lets the commit go through even after the activity state is
			// saved, at the cost that this change may not be restored with that state.
			ft.commitAllowingStateLoss();
		} else {
			if (ReleaseConfig.isThreeVersionMy(this)) {
				uFragmentV3 = new UserFragmentV3();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromMallMy", true);
				uFragmentV3.setArguments(bundle);
				ft.replace(R.id.fragment_container, uFragmentV3, "user");
				ft.commitAllowingStateLoss();
			} else {
				uFragment = new UserFragment();
				ft.replace(R.id.fragment_container, uFragment, "user");
				ft.commitAllowingStateLoss();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (R.id.new_back == v.getId()) {
			finish();
		} else if (R.id.new_share == v.getId()) {
			// When the user is not logged in, the tap does nothing. The old-login flag opens
			// ModifyVipCardInfoActivityV3 with no extras. The newer wxc login opens a web page for
			// mall 110 and ModifyVipCardInfoActivityV4 for other malls. Any remaining case opens
			// V3 with isFromMallVip.
			if (UserUtil.isLogin(this)) {
				if (ReleaseConfig.isOldLogin(this)) {
					Intent intent = new Intent(this,
							ModifyVipCardInfoActivityV3.class);
					startActivity(intent);
				} else {

					if (ReleaseConfig.isNewWxcLogin(this)) {

						if (Common.getMid(this).equals("110")) {
							Intent intent = new Intent(this,
									NewWebViewActivity.class);
							intent.putExtra("preActivity", getClass().getName());
							// The page URL is APP_LAPP_URL plus a fixed path. canRefresh set to
							// false and preActivity naming this class go along with it.
							String url = Constant.APP_LAPP_URL
									+ "custom/qdwxc/InfoMaintain";
							intent.putExtra("canRefresh", false);
							intent.putExtra("url", url);
							startActivity(intent);
						} else {
							Intent intent = new Intent(this,
									ModifyVipCardInfoActivityV4.class);
							intent.putExtra("isFromMallVip", true);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(this,
								ModifyVipCardInfoActivityV3.class);
						intent.putExtra("isFromMallVip", true);
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 is handled. Example: a return with LOGIN_OUT replaces the current
		// fragment with a fresh instance, so the page is built again from scratch.
		if (requestCode == 1000
				&& (resultCode == 1000
						|| resultCode == AccountActivityV2.LOGIN_OUT
						|| resultCode == AccountActivityV2.MODIFY
						|| resultCode == AccountActivityV2.LOGIN_OUT || resultCode == AccountActivityV2.MODIFY)) {
			// Uses the same three-way choice as onCreate, so the rebuilt fragment matches the
			// version first shown as long as the flags and the mall id are unchanged.
			if (ReleaseConfig.isNewMy(this) || Common.getMid(this).equals("136")) {
				uFragmentV6 = null;
				FragmentManager fm = getSupportFragmentManager();
				ft = fm.beginTransaction();
				uFragmentV6 = new UserFragmentV2();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromMallMy", true);
				uFragmentV6.setArguments(bundle);
				ft.replace(R.id.fragment_container, uFragmentV6, "user");
				ft.commitAllowingStateLoss();
			} else {
				if (ReleaseConfig.isThreeVersionMy(this)) {
					uFragmentV3 = null;
					FragmentManager fm = getSupportFragmentManager();
					ft = fm.beginTransaction();
					uFragmentV3 = new UserFragmentV3();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromMallMy", true);
					uFragmentV3.setArguments(bundle);
					ft.replace(R.id.fragment_container, uFragmentV3, "user");
					ft.commitAllowingStateLoss();
				} else {
					uFragment = null;
					FragmentManager fm = getSupportFragmentManager();
					ft = fm.beginTransaction();
					uFragment = new UserFragment();
					ft.replace(R.id.fragment_container, uFragment, "user");
					ft.commitAllowingStateLoss();
				}
			}

		}
	}
}
