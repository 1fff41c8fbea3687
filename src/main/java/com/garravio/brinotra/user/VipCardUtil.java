/*
 * Queries a member's card list from the server by phone, by card ID or by both, and reports it
 * through SelectVipCardListener. The three public methods pass an empty string for the missing key
 * and delegate to getUserVipCardInfo. That method shows a cancelable loading dialog, posts to
 * GET_USER_CARD, and closes the dialog on a reply, an error or a cancel. The dialog is held in a
 * field, so a second query from the same instance replaces the reference to the first dialog.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @desc 查询会员卡信息。<br />
 *       该类只调用了接口，具体返回结果通过SelectVipCardListener接口回调。
 * 
 */
public class VipCardUtil {

	private Activity mActivity;

	private LoadingDialog dialog;

	public VipCardUtil(Activity context) {
		this.mActivity = context;
	}

	/**
	 * 通过手机号查询用户的会员卡列表
	 * 
	 * @param phone
	 * @param listener
	 *            接口回调
	 */
	public void getUserVipCardInfoByPhone(final String phone,
			final SelectVipCardListener listener) {

		getUserVipCardInfo(phone, "", listener);

	}

	/**
	 * 通过会员卡号查询用户的会员卡列表
	 * 
	 * @param cardID
	 * @param listener
	 *            接口回调
	 */
	public void getUserVipCardInfoByCardID(final String cardID,
			final SelectVipCardListener listener) {

		getUserVipCardInfo("", cardID, listener);

	}

	/**
	 * 通过手机号和会员卡号查询用户的会员卡列表
	 * 
	 * @param phone
	 * @param cardID
	 * @param listener
	 *            接口回调
	 */
	public void getUserVipCardInfoByPhoneAndCardID(final String phone,
			final String cardID, final SelectVipCardListener listener) {

		getUserVipCardInfo(phone, cardID, listener);

	}

	/**
	 * 查询会员卡信息列表
	 * 
	 * @param phone
	 *            查询字段1
	 * @param cardId
	 *            查询字段2
	 * @param listener
	 *            接口回调
	 */
	private void getUserVipCardInfo(String phone, String cardId,
			final SelectVipCardListener listener) {
		
		dialog = new LoadingDialog();
		// Cancelling the dialog also calls cancelAllByTag with the GET_USER_CARD tag, the same tag
		// the post below uses.
		dialog.progressDialogShowIsCancelable(mActivity,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.progressDialogDismiss();

						// 根据tag取消任务
						WebAPI.getInstance(mActivity).cancelAllByTag(
								Constant.GET_USER_CARD);
					}
				});

		Map<String, String> map = new HashMap<String, String>();
		// Empty or null keys are left out of the body, so a phone-only query sends just b and a
		// card-only query sends just c. Both empty sends an empty map.
		if (!TextUtils.isEmpty(phone)) {

			map.put("b", phone);
		}

		if (!TextUtils.isEmpty(cardId)) {
			map.put("c", cardId);
		}
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_USER_CARD, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.progressDialogDismiss();

						Common.println(response);

						try {
							JSONObject jsonObject = new JSONObject(response); // 进行解析
							// Mall 109 checks the reply with an extra argument of 6000, while
							// other malls use the two-argument check. In both cases only a result
							// of 1 reaches the listener, with the d array, or null when d is
							// missing or not an array.
							if(Common.getMid(mActivity).equals("109")){
								int result = CheckCallback.checkHttpResult(
										mActivity, jsonObject, 6000);
								if (result == 1) {
									JSONArray jsonArray = jsonObject.optJSONArray("d");
									listener.onSelectVipCardListener(jsonArray);
								}
							}else{
								int result = CheckCallback.checkHttpResult(
										mActivity, jsonObject);
								if (result == 1) {
									JSONArray jsonArray = jsonObject.optJSONArray("d");
									listener.onSelectVipCardListener(jsonArray);
								}
							}

							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogDismiss();
					}
				});

	}

	public interface SelectVipCardListener {
	/**
	 * 仅在请求结果校验成功时回调，jsonArray可能为null。
	 * @param jsonArray 一个人有多张，数组就是多个对象，只有一个对象数组就是一个对象
	 */
		void onSelectVipCardListener(JSONArray jsonArray);

	}
}
