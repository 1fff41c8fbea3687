/*
 * Checks for a stored session token and, when there is none, opens a login screen whose kind
 * depends on the release flags and on the mall settings stored in the local database. Login
 * screens are started for result with request code 1000, so the calling Activity receives the
 * outcome in onActivityResult.
 */
package com.garravio.brinotra.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.LoginActivityV2;
import com.garravio.brinotra.user.wxc.LoginActivityV3;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtil {

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The new-login flag
     * takes precedence over the old-login flag.
     */
    private static void startPassLogin(Context context) {
        Intent mIntent;
        if (ReleaseConfig.isNewWxcLogin(context)) {
            mIntent = new Intent(context, LoginActivityV3.class);
        } else {
            if (ReleaseConfig.isOldLogin(context)) {
                mIntent = new Intent(context, LoginActivity.class);
            } else {
                mIntent = new Intent(context, LoginActivityV2.class);
            }
        }
        ((Activity) context).startActivityForResult(mIntent, 1000);
    }

    /**
     * Both branches start CodeLoginActivityV3, so the flag does not change the screen shown.
     */
    private static void startCodeLogin(Context context) {
        if (ReleaseConfig.isNewWxcLogin(context)) {
            Intent mIntent = new Intent(context, CodeLoginActivityV3.class);
            ((Activity) context).startActivityForResult(mIntent, 1000);
        } else {
            Intent mIntent = new Intent(context, CodeLoginActivityV3.class);
            ((Activity) context).startActivityForResult(mIntent, 1000);
        }
    }

    /**
     * Returns true only for a non-empty token; every false return has already launched a login
     * screen.
     */
    public static boolean isLogin(Context context) {
        String userToken = UserData.getUserToken(context);
        // A non-empty token is masked as *** in the log.
        Common.println("userToken:" + (TextUtils.isEmpty(userToken) ? userToken : "***"));
        if (userToken == null || "".equals(userToken)) {
            MallSettingDB mql = new MallSettingDB(context);
            JSONObject json = mql.getMallSetting();
            if (json == null) {
                startPassLogin(context);
                return false;
            } else {
                // Code login is chosen only when lt has exactly one entry and that entry is 2. A
                // missing setting, a missing, empty or longer array, or any other value falls back
                // to password login.
                JSONArray jsonArray = json.optJSONArray("lt");
                if (jsonArray != null && jsonArray.length() == 1) {
                    if (jsonArray.optInt(0) == 1) {
                        startPassLogin(context);
                        return false;
                    } else if (jsonArray.optInt(0) == 2) {
                        startCodeLogin(context);
                        return false;
                    } else {
                        startPassLogin(context);
                        return false;
                    }
                } else {
                    startPassLogin(context);
                    return false;
                }
            }
        }
        return true;
    }


}
