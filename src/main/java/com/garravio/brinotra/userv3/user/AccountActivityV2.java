/*
 * Lets the signed-in user see and change their account details. onResume loads the user's info
 * through AccountDataSource, and getAccountInfo fills the labels. Tapping the avatar shows a grid
 * of built-in heads, and a choice there is sent at once. Nickname, password and phone each open
 * their own screen for a result. Any change sets MODIFY as this screen's result and logout sets
 * LOGIN_OUT, so the opening screen knows what to rebuild; requests still running are cancelled in
 * onStop.
 */
package com.garravio.brinotra.userv3.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.wxc.ModifyBindPhoneActivityV3;
import com.garravio.brinotra.user.wxc.ModifyNickNameActivityV3;
import com.garravio.brinotra.user.wxc.ModifyPasswordActivityV3;
import com.garravio.brinotra.userv3.adapter.HeadAdapter;
import com.garravio.brinotra.userv3.entity.AccountUpdateAvatar;
import com.garravio.brinotra.userv3.entity.AccountUserInfoAllEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.userv3.model.AccountDataSource;
import com.garravio.brinotra.userv3.views.AccountInfoView;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.widget.header.Header;

/**
 * The account page opened from the avatar of the "my" page: avatar (one of the built-in heads),
 * nickname, name, gender and phone, with entries to change nickname, password and bound phone, and
 * logout. It answers LOGIN_OUT after a logout and MODIFY after any change, so the caller rebuilds
 * its user tab.
 */
public class AccountActivityV2 extends BaseActivity implements AccountInfoView, View.OnClickListener {

	/**
	 * These are the result codes given back to the opener; MODIFY is also the request code used
	 * for the change screens.
	 */
	public static final int LOGIN_OUT = 1001;
	public static final int MODIFY = 1002;

	/**
	 * One source serves every request, so cancel() in onStop stops both the info load and any
	 * avatar change.
	 */
	private final AccountDataSource dataSource = new AccountDataSource();
	private HeadAdapter headAdapter;
	private ImageView avatar;
	private GridView heads;
	private TextView nick, name, gender, phone;
	/**
	 * This is kept from the last info load so the phone screen receives the number bound now.
	 */
	private String oldPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_v2);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.account_activity_v2_title);
		header.setLeftClickListener(this);
		avatar = (ImageView) findViewById(R.id.account_avatar);
		heads = (GridView) findViewById(R.id.account_heads);
		nick = (TextView) findViewById(R.id.account_nick);
		name = (TextView) findViewById(R.id.account_name);
		gender = (TextView) findViewById(R.id.account_gender);
		phone = (TextView) findViewById(R.id.account_phone);
		headAdapter = new HeadAdapter(this);
		heads.setAdapter(headAdapter);
		heads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The grid closes before the answer comes, so a failed change simply leaves the
				// old avatar in place.
				heads.setVisibility(View.GONE);
				// The head's position in the grid is the avatar value sent, and it is the same
				// index that getAccountInfo reads back.
				dataSource.getAccountUpdateAvatar(String.valueOf(position), new ResponseHandler<AccountUpdateAvatar>() {
					@Override
					public void onResponse(AccountUpdateAvatar result) {
						if (result.getM() == 1) {
							avatar.setImageResource(headAdapter.getHeadItem(position));
							// The result is set without finishing, so the opener learns of the
							// change only when the user leaves.
							setResult(MODIFY);
						}
					}

					@Override
					public void onResult(String result) {
					}
				});
			}
		});
		avatar.setOnClickListener(this);
		nick.setOnClickListener(this);
		phone.setOnClickListener(this);
		findViewById(R.id.account_password).setOnClickListener(this);
		findViewById(R.id.account_exit).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The info is loaded in onResume rather than onCreate so the labels show changes made in
		// the screens opened from here.
		dataSource.getAccountUserInfoAll(new ResponseHandler<AccountUserInfoAllEntity>() {
			@Override
			public void onResponse(AccountUserInfoAllEntity result) {
				getAccountInfo(result);
			}

			@Override
			public void onResult(String result) {
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		dataSource.cancel();
	}

	@Override
	public void getAccountInfo(AccountUserInfoAllEntity result) {
		// Any status other than 1 leaves the labels as they were.
		if (result.getM() != 1) {
			return;
		}
		nick.setText(getString(R.string.account_activity_v2_nick) + nonNull(result.getNn()));
		name.setText(getString(R.string.account_activity_v2_name) + nonNull(result.getN()));
		// "1" shows the sir label and "2" the lady label; any other value shows nothing after the
		// prefix.
		gender.setText(getString(R.string.account_activity_v2_gender) + ("1".equals(result.getG())
				? getString(R.string.user_fragment_v6_sir) : "2".equals(result.getG()) ? getString(R.string.user_fragment_v6_lady) : ""));
		oldPhone = result.getMb();
		phone.setText(getString(R.string.account_activity_v2_phone) + nonNull(oldPhone));
		// the avatar is the index of a built-in head
		String a = result.getA();
		// The single-digit check keeps parseInt from throwing and the index within 0 to 7; any
		// other value keeps the image already shown.
		if (a != null && a.matches("[0-7]")) {
			avatar.setImageResource(headAdapter.getHeadItem(Integer.parseInt(a)));
		}
	}

	@Override
	public void getMymallcardInfo(MyMallCardApiEntity result) {
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.new_back) {
			finish();
		} else if (id == R.id.account_avatar) {
			// This shows the head grid when it is hidden and hides it when it is shown.
			heads.setVisibility(heads.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.account_nick) {
			startActivityForResult(new Intent(this, ModifyNickNameActivityV3.class), MODIFY);
		} else if (id == R.id.account_password) {
			startActivityForResult(new Intent(this, ModifyPasswordActivityV3.class), MODIFY);
		} else if (id == R.id.account_phone) {
			Intent intent = new Intent(this, ModifyBindPhoneActivityV3.class);
			intent.putExtra("oldPhone", oldPhone);
			startActivityForResult(intent, MODIFY);
		} else if (id == R.id.account_exit) {
			// The stored login is cleared before the result is set, so the opener already sees a
			// logged-out user.
			UserData.exitLogin(this);
			setResult(LOGIN_OUT);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a change screen, even a cancelled one, reports MODIFY, because
		// resultCode is not checked.
		if (requestCode == MODIFY) {
			setResult(MODIFY);
		}
	}
}
