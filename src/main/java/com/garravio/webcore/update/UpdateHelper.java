/*
 * Checks the server for a newer build of the installed app and, when one exists, shows an update
 * dialog that starts UpdateAppService. Either public check method posts to Constant.UPDATE_APP,
 * and the response callback parses the "d" object and saves the APK name and URL through
 * VersionData. It then decides whether the update is forced by comparing MinVersion with the
 * installed versionCode, and shows the dialog only if Version is higher than that code. The
 * serverVersionCode field is set by the response before compareAppAndServerVersion reads it. The
 * alertDialog field lets the button handlers dismiss the dialog that was built.
 */
package com.garravio.webcore.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravio.webcore.R;
import com.garravio.brinotra.data.AppData;
import com.garravio.brinotra.data.VersionData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    public static final String HOME = "home";
    public static final String MORE = "more";
    public static final String SERVICE = "service";

    /**
     * Holds the Version text from the last successful response and is null until one arrives;
     * compareAppAndServerVersion reads it.
     */
    private String serverVersionCode;
    private Context mContext;
    private boolean isCheck = true;

    private String apkUrl;

    /**
     * Holds the most recently built update dialog; the button handlers dismiss whatever this field
     * points to when they are clicked.
     */
    AlertDialog alertDialog;

    private IsUpdateAppListener updateAppListener;

    public interface IsUpdateAppListener {
        void isOnUpdate(boolean isUpdate);
    }

    public UpdateHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void checkNewVersionToUpdate() {
        getServerVersionInfo();
    }

    /**
     * Stores the listener, then runs the same server request as checkNewVersionToUpdate.
     */
    public void checkIsNew(IsUpdateAppListener updateAppListener) {
        this.updateAppListener = updateAppListener;
        getServerVersionInfo();
    }

    /**
     * The request runs asynchronously with an empty parameter map, and all later work happens in
     * onResponse; a failed request is only logged and shows no dialog.
     */
    private void getServerVersionInfo() {
        // isCheck is false while a request is pending and is set back to true only in onResponse,
        // not in onError.
        if (isCheck) {
            isCheck = false;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mContext).requestPostJsonByMap(Constant.UPDATE_APP, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null)
                    Common.println("UPDATE_APP error: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                isCheck = true;
                Common.println("serverVersionInfo -------------------> " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a result of 1 from CheckCallback continues to the update path; any
                    // other result leaves the response unused here.
                    int httpCode = CheckCallback.checkHttpResult(mContext, obj);
                    if (httpCode == 1) {
                        // optString returns "" for keys missing from the "d" object, so absent
                        // fields become empty strings.
                        JSONObject data = obj.optJSONObject("d");
                        String minVersion = data.optString("MinVersion");
                        serverVersionCode = data.optString("Version");
                        String versionName = data.optString("VersionName");

                        apkUrl = data.optString("URL");
                        apkName = data.optString("ApkName");
                        // Saved so that getApkNames and getApkUrl can read these values back
                        // later, including from a new UpdateHelper instance.
                        VersionData.setApkName(mContext, apkName);
                        VersionData.setApkUrl(mContext, apkUrl);
                        String content = data.optString("Content");

                        // A forced update swaps the normal Content text for MinContent in the
                        // dialog.
                        boolean isForceToUpdate = checkMinVersion(minVersion);
                        if (isForceToUpdate) {
                            content = data.optString("MinContent");
                        }

                        // Forcing does not skip this comparison: if Version is not above the
                        // installed code, no dialog appears even when MinVersion demands an
                        // update. For example, Version "120" against versionCode 118 gives 120.0 >
                        // 118.0, so the dialog is shown.
                        if (compareAppAndServerVersion()) {
                            alterUpdateServerVersionDialog(isForceToUpdate, content, versionName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the installed versionCode as text and logs it beside the server value.
     */
    private String getAppVersion() {
        PackageInfo appInfo = null;
        try {
            appInfo = mContext.getApplicationContext().getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String clientVersionCode = appInfo.versionCode + "";
        Common.println("serverVersionCode " + serverVersionCode + ", clientVersionCode: " + clientVersionCode);

        return clientVersionCode;
    }

    /**
     * 比较两个版本号的大小
     */
    private boolean compareAppAndServerVersion() {
        // Both values are compared as floats, so Version must be numeric text for
        // Float.parseFloat.
        float sCode = Float.parseFloat(serverVersionCode);
        float cCode = Float.parseFloat(getAppVersion());

        return sCode > cCode;
    }

    /**
     * @param str 最小支持版本
     * @return 比较客户端版本和服务器端发过来的最小版本
     */
    private boolean checkMinVersion(String str) {
        if (TextUtils.isEmpty(str)) return false;
        boolean isForceUpdate = false;
        String clientVersionName = "";
        PackageInfo appInfo = null;
        try {
            appInfo = mContext.getApplicationContext().getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0);
            clientVersionName = appInfo.versionCode + "";
            Common.println("minVersion:" + str + ", clientVersionName:" + clientVersionName);
            float minV = Float.parseFloat(str);
            float clientV = Float.parseFloat(clientVersionName);
            if (minV >= clientV) {
                isForceUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isForceUpdate;
    }

    /**
     * Builds the update dialog from the update_app layout and records the current day through
     * AppData.
     */
    private void alterUpdateServerVersionDialog(final boolean isForceToUpdate, String updateContent, String version) {

        // 提醒升级距离上次的日期存储  更新时间使用
        Date date = new Date();
        // Date.getDate() returns only the day of the month (1 to 31), so only that number is
        // stored.
        AppData.setUpdateDate(mContext, date.getDate() + "");

        String dType = "";
        String versionName = version;

        // ConnectivityManager.TYPE_MOBILE is 0 and TYPE_WIFI is 1, so both take the second branch.
        // Only other network types, such as TYPE_ETHERNET (9), get the cost warning. With no
        // network (-1), the title stays empty.
        int network = getConnectedType();
        if (network != -1) {
            if (network > 1) {
                dType = "未使用wifi,升级可能产生费用，无法更新";
            } else {
                dType = "发现新版本啦!";
            }
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.update_app, null);
        TextView update_title = (TextView) view.findViewById(R.id.update_title);
        TextView update_msg = (TextView) view.findViewById(R.id.update_msg);
        TextView update_code = (TextView) view.findViewById(R.id.update_code);
        final TextView update = (TextView) view.findViewById(R.id.update_update);
        TextView update_exit = (TextView) view.findViewById(R.id.update_exit);
        update_title.setText(dType);
        update_msg.setText(updateContent);
        update_code.setText("版本号: " + versionName);
        // A normal update closes the dialog after starting the service. A forced update keeps the
        // dialog open and disables the button, so each click cannot start the service again.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateService();
                if (!isForceToUpdate) {
                    alertDialog.dismiss();
                } else {
                    update.setEnabled(false);
                    update.setText("正在为您下载安装包 ");
                }
            }
        });
        // Hiding the exit button is what keeps a forced dialog from being closed by its buttons.
        if (isForceToUpdate) {
            update_exit.setVisibility(View.GONE);
        }
        update_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
        // setCancelable is never called, so the back key can still cancel a non-forced dialog;
        // only taps outside the dialog are ignored.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // In a forced update, the back key ends the whole process through System.exit(0) instead
        // of closing the dialog.
        if (isForceToUpdate) {
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        System.exit(0);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * The intent carries no extras.
     */
    public void startUpdateService() {
        Common.println("UpdateHelper startUpdateService");
        Intent intent = new Intent(mContext,
                UpdateAppService.class);
        mContext.startService(intent);
    }

    /**
     * Reads the value saved by VersionData.setApkUrl rather than the apkUrl field, so it returns
     * what an earlier response stored.
     */
    public String getApkUrl() {
        return VersionData.getApkUrl(mContext);
    }

    public String getApkNames() {
        return VersionData.getApkName(mContext);
    }

    /**
     * Set from ApkName in onResponse.
     */
    private String apkName;

    /**
     * @return -1: 没有网络，否则为当前网络的 NetworkInfo 类型
     */
    private int getConnectedType() {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }
}
