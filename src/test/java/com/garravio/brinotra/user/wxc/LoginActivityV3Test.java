/*
 * Each test starts from a seeded account that has been logged out, then logs in through a screen.
 * One test uses a password: a wrong one is refused, then the right one succeeds on the same
 * activity. The other uses an SMS code fetched through UserJobs.code. Success is judged by the
 * activity finishing and token() becoming non-empty.
 */
package com.garravio.brinotra.user.wxc;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a password or with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityV3Test {

    @Before
    public void setUp() throws Exception {
        // session with pass01 fixes the password used below; exitLogin then clears the stored
        // token, so a successful login must set it again. settings() runs after that.
        session("13900000040", "pass01");
        UserData.exitLogin(RuntimeEnvironment.getApplication());
        settings();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        LoginActivityV3 login = open(LoginActivityV3.class);
        type(login, R.id.login_phone_view, "13900000040");
        type(login, R.id.login_psw_view, "654321");
        tap(login, R.id.login);
        Idle.until(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // The token stays empty after the refusal, so a non-empty token later can only come from
        // the right password.
        assertTrue(TextUtils.isEmpty(token()));

        // The same activity is reused; only the password field is retyped.
        type(login, R.id.login_psw_view, "pass01");
        tap(login, R.id.login);
        Idle.until(login::isFinishing);
        // LOGIN_OK is the result code the activity must set before it finishes.
        assertEquals(LoginActivityV3.LOGIN_OK, shadowOf(login).getResultCode());
        assertFalse(TextUtils.isEmpty(token()));
    }

    @Test
    public void anSmsCodeLogsIn() {
        CodeLoginActivityV3 codeLogin = open(CodeLoginActivityV3.class);
        type(codeLogin, R.id.code_login_phone_view, "13900000040");
        type(codeLogin, R.id.code_login_code_view, code(codeLogin, R.id.code_login_code_view, "13900000040"));
        tap(codeLogin, R.id.login);
        Idle.until(codeLogin::isFinishing);
        assertFalse(TextUtils.isEmpty(token()));
    }
}
