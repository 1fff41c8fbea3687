/*
 * Checks the server for a newer app build and, when one exists, shows a dialog whose button starts
 * UpdateAppService. Both public entry points go through getServerVersionInfo. It posts to the
 * update endpoint, stores the reported apk name and url in VersionData, and compares the server's
 * "v" with the installed versionCode. The HOME path forces the update when the installed code is
 * at or below "mv", showing the "mc" text and hiding the exit button. Every other path reports the
 * result to the listener from checkIsNew and shows either an optional dialog or a toast.
 */
package com.garravio.brinotra.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.AppData;
import com.garravio.brinotra.data.VersionData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

	private Context mContext;
	private String serverVersionCode;
	private String apkUrl;
	private String apkName;
	AlertDialog alertDialog;
	public final static String HOME = "home";
	public final static String MORE = "more";
	public final static String SERVICE = "service";
	private boolean isCheck = true;
	/**
	 * Set only by checkIsNew; the non-HOME branch calls it, so checkNewVersionToUpdate with any
	 * value other than HOME needs checkIsNew to have run first.
	 */
	private IsUpdateAppListener updateAppListener;

	public UpdateHelper(Context mContext) {
		this.mContext = mContext;
	}

	// 检查
	public void checkNewVersionToUpdate(String which) {
		getServerVersionInfo(which);
	}

	public void checkIsNew(IsUpdateAppListener listener) {
		this.updateAppListener = listener;
		getServerVersionInfo(MORE);
	}

	// 获得服务器上的版本信息
	private void getServerVersionInfo(final String which) {
		if (isCheck) {
			isCheck = false;
		}
		Map<String, String> map = new HashMap<String, String>();
		WebAPI api = WebAPI.getInstance(mContext);
		api.requestPost(Constant.UPDATE_APP, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String serverVersionInfo) {
				isCheck = true;
				Common.println("serverVersionInfo -------------------> "
						+ serverVersionInfo);
				try {
					JSONObject serverVersionJson = new JSONObject(
							serverVersionInfo);
					int status = CheckCallback.checkHttpResult(mContext,
							serverVersionJson);
					// Only status 1 from checkHttpResult is handled; any other status, or a failed
					// request, gives no dialog, toast or listener call.
					if (status == 1) {
						// 最低级版本
						String minVersion = serverVersionJson.optString("mv");
						// 服务器最顶级版本
						serverVersionCode = serverVersionJson.optString("v");
						String vn = serverVersionJson.optString("vn");
						apkUrl = serverVersionJson.optString("u");
						apkName = serverVersionJson.optString("n");
						VersionData.setApkName(mContext, apkName);
						VersionData.setApkUrl(mContext, apkUrl);
						String msg = serverVersionJson.optString("c");
						
						String date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
						
						// Any which other than HOME, SERVICE included, takes the else branch and
						// never forces an update.
						if (which.equals(HOME)) {
							boolean isForceToUpdate = checkMinVersion(minVersion);
							if (isForceToUpdate) {// 低于最低版本时强制更新
								msg = serverVersionJson.optString("mc");
							}
							if (compareAppAndServerVersion()) {
								alterUpdateServerVersionDialog(isForceToUpdate, msg, vn);
							}
						} else {
							//检查是否需要更新
							if (compareAppAndServerVersion()) {
							updateAppListener.isOnUpdate(true);
							alterUpdateServerVersionDialog(false, msg, vn);
							}else{
								updateAppListener.isOnUpdate(false);
								Toast.makeText(mContext, mContext.getResources().getString(R.string.update_helper_current_version_new), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if (null != err)
					Common.println("error: " + err.getMessage());
			}
		});
	}

	private String getAppVersion() {
		PackageInfo clientPackage = null;
		try {
			clientPackage = mContext
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							mContext.getPackageName(),
							0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionCode becomes a string so that callers can parse it as a float, just like the
		// server's value.
		String clientVersionCode = clientPackage.versionCode + "";
		Common.println("serverVersionCode " + serverVersionCode
				+ ", clientVersionCode: " + clientVersionCode);
		return clientVersionCode;
	}

	/** 检查服务器是否有更高的版本号 */
	private boolean compareAppAndServerVersion() {
		// Both codes are parsed as floats, so server "12" against installed 11 returns true, while
		// equal codes return false. An empty or non-numeric "v" throws NumberFormatException,
		// which the JSONException catch does not cover.
		if (Float.parseFloat(serverVersionCode) > Float.parseFloat(getAppVersion())) {
			return true;
		}
		return false;
	}

	private boolean checkMinVersion(String minVersion) {
		if (!TextUtils.isEmpty(minVersion)) {
			PackageInfo clientPackage = null;
			try {
				clientPackage = mContext
						.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(
								mContext.getPackageName(),
								0);
				String clientVersionCode = clientPackage.versionCode + "";
				Common.println("minVersion:" + minVersion
						+ ", clientVersionName:" + clientVersionCode);
				// The check is inclusive: with "mv" 11 and installed code 11 the update is forced,
				// with installed code 12 it is not; an empty minVersion never forces.
				if (Float.parseFloat(minVersion) >= Float.parseFloat(clientVersionCode)) { return true; }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void alterUpdateServerVersionDialog(final boolean isForceToUpdate,
			String msg, String versions) {
		// Date.getDate gives only the day of the month, so on the 7th this stores "7", not a full
		// date.
		AppData.setUpdateDate(mContext, (new Date()).getDate() + "");
		String title = "";
		// -1 means no active network and leaves the title empty. A type above 1 picks the
		// not-update title, and types 0 and 1 (mobile and Wi-Fi) pick the new-version title.
		int net = -1;
		net = getConnectedType();
		if (net != -1) {
			if (net > 1) {
				title = mContext.getResources().getString(R.string.update_helper_not_update);
			} else {
				title = mContext.getResources().getString(R.string.update_helper_find_new_version);
			}
		}
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_app,
				null);
		TextView v_title = (TextView) v.findViewById(R.id.update_title);
		TextView v_msg = (TextView) v.findViewById(R.id.update_msg);
		TextView v_code = (TextView) v.findViewById(R.id.update_code);
		final TextView update = (TextView) v.findViewById(R.id.update_update);
		TextView exit = (TextView) v.findViewById(R.id.update_exit);
		v_title.setText(title);
		v_msg.setText(msg);
		v_code.setText(mContext.getResources().getString(R.string.update_helper_version_code) + versions);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动后台下载程序
				startUpdateService();
				// An optional update closes the dialog. A forced one keeps it open with the button
				// disabled and relabelled, while the exit button is hidden.
				if (!isForceToUpdate) {
					alertDialog.dismiss();
				} else {
					update.setEnabled(false);
					update.setText(mContext.getResources().getString(R.string.update_helper_download_installation_package));
				}

			}

		});
		if (isForceToUpdate) {
			exit.setVisibility(View.GONE);
		}
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(v);
		// The dialog is assigned before any click can fire, so the listeners' dismiss calls act on
		// it; each new dialog replaces the field.
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		if (isForceToUpdate) {
			// In a forced update, Back ends the whole process through System.exit instead of
			// closing the dialog, and outside touches are already ignored.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean isHandled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						System.exit(0);
						isHandled = true;
					}
					return isHandled;
				}
			});
		}
	}

	public void startUpdateService() {
		Common.println("UpdateHelper startUpdateService");
		Intent serviceIntent = new Intent(mContext, UpdateAppService.class);
		mContext.startService(serviceIntent);
	}

	/**
	 * Reads back what getServerVersionInfo last wrote to VersionData, not the fields of this
	 * instance.
	 */
	public String getApkUrl() {
		return VersionData.getApkUrl(mContext);
	}

	public String getApkNames() {
		return VersionData.getApkName(mContext);
	}

	public interface IsUpdateAppListener {
		void isOnUpdate(boolean isUpdate);
	}

	private int getConnectedType() {
		int connectedType = -1;
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				connectedType = mNetworkInfo.getType();
			}
		}
		return connectedType;
	}
}
