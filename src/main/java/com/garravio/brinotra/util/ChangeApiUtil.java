/*
 * Lets the user switch the backend environment. show() titles a list dialog with the current
 * environment, and the chosen item sets an API code and possibly a URL code. After a password
 * prompt, the password is posted to the server. When the reply has m equal to 1, the user is
 * logged out, both codes are stored and a restart is asked for.
 */
package com.garravio.brinotra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.data.ChangeApiData;
import com.garravio.brinotra.data.HttpData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：修改接口地址
 * 
 */
public class ChangeApiUtil {
	private String[] environments = new String[] { "正式", "测试", "预发布", };
	/**
	 * The two extra entries appear only when the current API code is "1".
	 */
	private String[] urlString = new String[] { "正式", "测试", "预发布", "http",
			"https", };
	private Context context;

	public ChangeApiUtil(Context context) {
		this.context = context;
	}

	public void show() {
		String api = "当前测试库";
		// Codes "1", "0" and "2" pick the title; any other code keeps the default, which is the
		// same as for "1".
		if (Constant.getApi().equals("1")) {
			api = "当前测试库";
		} else if (Constant.getApi().equals("0")) {
			api = "当前正式库环境";
		} else if(Constant.getApi().equals("2")){
			api = "当前预发布环境";
		}

		showListDialog(api);
	}

	/**
	 * Fields shared between the list click and the password callback; urlStr is set only by items
	 * 3 and 4, so for items 0 to 2 it keeps its previous value.
	 */
	String apiStr = "";
	String urlStr = "";
	private void showListDialog(final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (Constant.getApi().equals("1")) {
			// This replaces the array for the lifetime of this instance.
			environments = urlString;
		}

		builder.setItems(environments, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				apiStr = "0";
				// Example: item 3 gives API "1" and URL "4", and item 4 gives API "1" and URL "3".
				switch (which) {
				case 0:
					apiStr = "0";
					break;
				case 1:
					apiStr = "1";
					break;
				case 2:
					apiStr = "2";
					break;
				case 3:
					apiStr = "1";
					urlStr = "4";
					break;
				case 4:
					apiStr = "1";
					urlStr = "3";
					break;

				default:
					apiStr = "0";
					break;
				}
				new LoadingDialog().alertEditDialogDoNotShowTitleCallback(
						context,
						title,
						"请输入密码",
						"确定",
						"取消",
						new LoadingDialog.EditCallbackListener() {
							@Override
							public void EditCallback(int from, MyEditText value) {
								// Continues only when the callback reports from equal to 1 and the
								// entered text is not empty.
								if (from != 1) {
									return;
								}

								if (TextUtils.isEmpty(value.getText().toString())) {
									return;
								}
								SystemInfoUtil.closeBoard(context);
								getCheckPwd(apiStr, urlStr, value.getText()
										.toString());
							}
						});
			}
		});
		builder.create().show();
	}

	LoadingDialog dialog;

	private void getCheckPwd(final String apiStr,final String urlStr, String pw) {
		Map<String, String> map = new HashMap<String, String>();
		// The trimmed password is sent under the key "p".
		map.put("p", pw.trim());
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context, "切换中");
		WebAPI.getInstance(context).requestPost(Constant.CHANGE_API, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						// The progress dialog is dismissed on both the success and the error path.
						dialog.progressDialogDismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							int m = jsonObject.optInt("m");
							// Any other m, or a reply that is not valid JSON, leaves the settings
							// unchanged without telling the user.
							if (m == 1) {
								UserData.exitLogin(context);
								ChangeApiData.setChangeApi(context, apiStr);
								HttpData.setHttpUrl(context, urlStr);
								Toast.makeText(context, "切换成功请重启app",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.progressDialogDismiss();
					}
				});

	}
	
	

}
