/*
 * Entry points for check-in: clickSign handles an explicit tap, requiring login and logging a
 * behaviour event, and sign runs silently. Both build a fresh ShowSignDialogV2 and give it a close
 * listener that dismisses its dialog and a show-log listener that opens the check-in list web
 * page.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;

public class SignUtil {

    /**
     * Nothing happens for a logged-out user; context must be an Activity because of the cast
     * below.
     */
    public static void clickSign(Context context, StartActivityUtil.SignSuccessLinstener signSuccessListener) {
        if (UserUtil.isLogin(context)) {
            Common.uploadBehavior(context, UserActions.UserActionEnum.SignInAlert, ((Activity) context).getLocalClassName());
            sign(context, true, signSuccessListener);
        }
    }

    /**
     * The silent variant performs no login check of its own.
     */
    public static void sign(Context context, StartActivityUtil.SignSuccessLinstener signSuccessListener) {
        sign(context, false, signSuccessListener);
    }

    private static void sign(final Context context, boolean isClickSign, StartActivityUtil.SignSuccessLinstener signSuccessListener) {
        // A new instance per call means the in-flight flags inside it apply only to this one call.
        final ShowSignDialogV2 ssd = new ShowSignDialogV2();
        ssd.indoorSign(context, isClickSign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssd.dialogDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Query values come from the mall id, user UID and mall type; for example "12",
                // "u1" and 37 yield a URL ending in user/checkinlist?mid=12&m=u1&type=37.
                String url = Constant.APP_LAPP_URL + "user/checkinlist";
                url = String.format(url + "?mid=%s&m=%s&type=%s",
                        Common.getMid(context), UserData.getUserUID(context),
                        Common.checkMall(context));
                Intent intent = new Intent(context,
                        NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // context is cast to Activity here and on the next line, so a non-Activity context
                // fails when the link is tapped.
                intent.putExtra("preActivity", ((Activity) (context)).getLocalClassName());
                ((Activity) (context)).startActivity(intent);
            }
        }, signSuccessListener);
    }
}
