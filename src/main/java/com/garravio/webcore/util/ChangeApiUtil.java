/*
 * Lets a user switch the server environment and the mall IDs after passing a server password
 * check. show titles a list dialog after the current Constant.getApi() code, and picking an entry
 * sets the apiStr field, then asks for a password. getCheckPwd posts the password, and a response
 * with m equal to 1 opens a second prompt for three IDs separated by "|". Once these pass
 * validation, that step stores the IDs, logs the user out, and saves apiStr and urlStr through
 * ChangeApiData and HttpData.
 */
package com.garravio.webcore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.data.ChangeApiData;
import com.garravio.brinotra.data.HttpData;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.widget.MyEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeApiUtil {

    private Context context;
    LoadingDialog dialog;

    /**
     * Item positions 0, 1 and 2 map to the environment codes "0", "1" and "2" in the list click
     * handler.
     */
    private String[] environments = new String[]{"正式", "测试", "预发布"};
    private String[] urlString = new String[]{"正式", "测试", "预发布"};
    /**
     * Set when a list item is picked and read later by showChangeMidDialog when it saves the
     * choice, so that step depends on this field still holding the earlier selection.
     */
    String apiStr = "";
    String urlStr = "";

    public ChangeApiUtil(Context context) {
        this.context = context;
    }

    /**
     * Any code other than "0", "1" or "2" keeps the default title.
     */
    public void show() {
        String title = "当前测试库http环境";
        if (Constant.getApi().equals("1")) {
            title = "当前测试库环境";
        } else if (Constant.getApi().equals("0")) {
            title = "当前正式库环境";
        } else if (Constant.getApi().equals("2")) {
            title = "当前预发布环境";
        }

        showListDialog(title);
    }

    private void showListDialog(final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // urlString holds the same three labels as environments, so this swap does not change the
        // list shown.
        if (Constant.getApi().equals("1")) {
            environments = urlString;
        }
        // The back key does not dismiss the list, so the user must pick an entry to close it.
        builder.setCancelable(false);
        builder.setItems(environments, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The default branch cannot be reached with three items; it falls back to "0".
                apiStr = "0";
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
                    default:
                        apiStr = "0";
                        break;
                }

                // Only the confirm result (cType 1) with non-empty text goes on to the password
                // check, which receives the apiStr chosen above.
                new LoadingDialog().alertEditDialogDoNotShowTitleCallback(context, title, "请输入密码", "确定", "取消", new LoadingDialog.EditCallbackListener() {
                    @Override
                    public void EditCallback(int cType, MyEditText editText) {
                        if (cType == 1 && !TextUtils.isEmpty(editText.getText().toString())) {
                            SystemInfoUtil.closeBoard(context);
                            getCheckPwd(apiStr, urlStr, editText.getText().toString());
                        }
                    }
                });

            }
        });
        builder.create().show();
    }

    private void showChangeMidDialog() {
        // Expects three IDs separated by "|" in the order mall ID, config ID, app ID; for example
        // "12|3|45" gives mid 12, projectConfigId 3 and appId 45.
        new LoadingDialog().alertEditDialogDoNotShowTitleCallback(context, "", "请输入商场ID，集团ID，AppID以|线隔开", "确定", "取消", new LoadingDialog.EditCallbackListener() {
            @Override
            public void EditCallback(int cType, MyEditText editText) {
                if (cType == 1 && !TextUtils.isEmpty(editText.getText().toString())) {
                    SystemInfoUtil.closeBoard(context);
                    String idS = editText.getText().toString().trim();
                    if (!idS.contains("|")) {
                        Toast.makeText(context, "请输入正确的格式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // split drops trailing empty strings, so "12|3|" yields two parts and fails
                    // the length check below.
                    String[] list = idS.split("\\|");
                    if (list.length != 3) {
                        Toast.makeText(context, "请输入正确的格式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String mid = list[0];
                    String projectConfigId = list[1];
                    String appId = list[2];
                    // Each of the three parts must be non-empty and pass Common.isNumeric.
                    if (TextUtils.isEmpty(mid) || !Common.isNumeric(mid) || TextUtils.isEmpty(projectConfigId) || !Common.isNumeric(projectConfigId)
                            || TextUtils.isEmpty(appId) || !Common.isNumeric(appId)) {
                        Toast.makeText(context, "输入的ID有误", Toast.LENGTH_LONG).show();
                        return;
                    }

                    MallData.setMid(context, mid);
                    MallData.setProjectAppId(context, appId);
                    MallData.setProjectConfigId(context, projectConfigId);
                    // The saved login is cleared together with the ID change, and the chosen
                    // environment and URL are saved only after the IDs are valid.
                    UserData.exitLogin(context);
                    ChangeApiData.setChangeApi(context, apiStr);
                    HttpData.setHttpUrl(context, urlStr);
                    Toast.makeText(context, "切换成功请重启app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The progress dialog is dismissed on both error and response; only a response whose m equals
     * 1 opens the ID prompt, and anything else ends silently.
     */
    private void getCheckPwd(final String apiStr, final String urlStr, String p) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", p.trim());
        dialog = new LoadingDialog();
        dialog.progressDialogShow(context, "切换中");
        WebAPI.getInstance(context).requestPost("https://api.vendor.example/Mall/ChangeApi", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.progressDialogDismiss();
            }

            @Override
            public void onResponse(String response, int i) {
                Common.println(response);
                dialog.progressDialogDismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt returns 0 when "m" is missing, so such a response does not open the
                    // prompt.
                    if (obj.optInt("m") == 1) {
                        showChangeMidDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
