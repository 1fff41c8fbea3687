/*
 * Lets the user change their nickname. The field starts with the stored nick; on submit, the new
 * value is checked and posted to the server. After the server accepts it, the value is stored
 * locally and returned to the caller under MODIFY_NICK.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>个人资料 修改昵称 activity <br/>
 */

public class ModifyNickNameActivityV3 extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code returned together with a "nick" extra holding the saved value.
	 */
	public final static int MODIFY_NICK = 11;

	private static final int NICK = 1;

	private LoadingDialog dialog;
	private StringUtil mStringUtil;

	private Header header;
	private McTextView submit;
	private UserEditView nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname_activity_v3);
		mStringUtil = StringUtil.getInstance(this);
		getViews();
	}

	private void getViews() {
		header = findViewById(R.id.header);
		submit = findViewById(R.id.submit);
		header.setHeaderText(mStringUtil.getString(R.string.modify_nick_activity_v3_modify_nick));
		nick = findViewById(R.id.nick);
		nick.setEditHint(mStringUtil.getString(R.string.modify_nick_activity_v3_nick_hint));
		// The current local nickname is put in the field at start, so the user edits it rather
		// than typing it again.
		nick.setEditString(UserData.getUserNick(this));
		nick.setUserEditImg(R.drawable.ic_modify_user_v3);

		header.setLeftClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 页面单击事件
	 *
	 * @param v
	 */
	public void onClick(View v) {
		// The keyboard is closed before either the submit or the back action.
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.submit) {
			save();
		} else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	/**
	 * 保存信息
	 */
	private void save() {
		// If the nickname fails the view's check, nothing is sent.
		if (!nick.isNickV2())
			return;

		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(ModifyNickNameActivityV3.this, mStringUtil.getString(R.string.modify_nickname_activity_processing), new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Cancelling the progress dialog also closes the screen.
				dialog.progressDialogDismiss();
				finish();
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		map.put("n", nick.getEditString()); //昵称

		// The modify action is reported once the value is valid, before the server has answered.
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserNickNameModifyBtn, getLocalClassName());

		WebAPI.getInstance(ModifyNickNameActivityV3.this).requestPost(Constant.NICK_NAME_MODIFY, map, new Response.Listener<String>() {
			public void onResponse(String resultStr) {
				try {
					dialog.progressDialogClose();
					JSONObject jsonObject = new JSONObject(resultStr);
					// Only an accepted result updates UserData, so the local nick and the "nick"
					// extra always hold the value the server took. Otherwise the screen stays
					// open.
					if (CheckCallback.checkHttpResult(ModifyNickNameActivityV3.this, jsonObject) == 1) {
						UserData.setUserNick(ModifyNickNameActivityV3.this, nick.getEditString());
						Intent intent = new Intent();
						intent.putExtra("nick", nick.getEditString());
						setResult(MODIFY_NICK, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// A network error is logged; the result is not set and the screen stays open.
				Common.println("error:" + error.getMessage());
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the screen that no view consumes closes the keyboard; the event is then
		// handled normally.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}
}
