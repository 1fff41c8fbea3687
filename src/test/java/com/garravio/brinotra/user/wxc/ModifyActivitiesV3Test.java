/*
 * Walks one session through three edit screens in order: nickname, then password, then the bound
 * phone with an SMS code. The password is first refused with a wrong old password, then changed.
 * Each step waits for its screen to finish before the next one opens. The login check afterwards
 * uses the new phone and the new password together, so it passes only if both changes held. The
 * account page then shows the nickname, and its logout clears the token and the web cookie.
 */
package com.garravio.brinotra.user.wxc;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.userv3.user.AccountActivityV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The account page: nickname, password and bound phone change; logout. */
@RunWith(RobolectricTestRunner.class)
public class ModifyActivitiesV3Test {

    @Test
    public void nicknamePasswordAndPhoneChangeAndTheAccountLogsOut() throws Exception {
        session("13900000003", "pass01");

        ModifyNickNameActivityV3 nick = open(ModifyNickNameActivityV3.class);
        type(nick, R.id.nick, "小红");
        tap(nick, R.id.submit);
        Idle.until(nick::isFinishing);

        ModifyPasswordActivityV3 pwd = open(ModifyPasswordActivityV3.class);
        type(pwd, R.id.old_pass, "wrong9");
        type(pwd, R.id.new_pass, "pass02");
        tap(pwd, R.id.modify);
        Idle.until(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(pwd, R.id.old_pass, "pass01");
        tap(pwd, R.id.modify);
        // The password must change before the phone, since the login below pairs the new phone
        // with pass02.
        Idle.until(pwd::isFinishing);

        ModifyBindPhoneActivityV3 phone = open(ModifyBindPhoneActivityV3.class);
        type(phone, R.id.account_phone_view, "13900000004");
        type(phone, R.id.account_code_view, code(phone, R.id.account_code_view, "13900000004"));
        tap(phone, R.id.edit);
        Idle.until(phone::isFinishing);
        // the new password reaches the server only encrypted, as the login sends it too
        String dp = URLEncoder.encode(Common.encryptDES("pass02"), "UTF-8");
        assertEquals(1, new JSONObject(post("v3/User/Login", "b=13900000004&dp=" + dp)).getInt("m"));

        AccountActivityV2 account = open(AccountActivityV2.class);
        // endsWith allows a label in front of the nickname.
        Idle.until(() -> ((TextView) account.findViewById(R.id.account_nick)).getText().toString().endsWith("小红"));
        // a web page's session cookie goes with the logout too
        CookieManager.getInstance().setCookie(Constant.APP_LAPP_URL, "sid=13900000004");
        tap(account, R.id.account_exit);
        assertEquals(AccountActivityV2.LOGIN_OUT, shadowOf(account).getResultCode());
        assertTrue(TextUtils.isEmpty(token()));
        // getCookie returns null once no cookie remains for that URL, which shows the logout
        // removed the one set above.
        assertNull(CookieManager.getInstance().getCookie(Constant.APP_LAPP_URL));
    }
}
