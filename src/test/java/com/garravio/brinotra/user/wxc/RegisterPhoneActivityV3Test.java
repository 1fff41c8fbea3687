/*
 * Checks the two registration screens. The first one checks the phone's SMS code: a wrong code
 * leaves the user on the screen with a toast, and the right code opens RegisterActivityV3. On the
 * second screen a password is typed and submitted. A stored token shows that registration logged
 * the user in. The Register_V2 form must carry the password only DES-encrypted, and the backend
 * must then accept a login with it.
 */
package com.garravio.brinotra.user.wxc;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Registering: phone and SMS code, then a password; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityV3Test {

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneRegistersThePhone() throws Exception {
        // Logs out first, so that no earlier session is carried into the screens.
        UserData.exitLogin(RuntimeEnvironment.getApplication());
        settings();
        String phone = "13900000050";
        RegisterPhoneActivityV3 first = open(RegisterPhoneActivityV3.class);
        type(first, R.id.register_phone_view, phone);
        String code = code(first, R.id.register_code_view, phone);
        // Picks a code that surely differs from the real one: if the real code is 000000 the test
        // types 111111, and otherwise it types 000000.
        type(first, R.id.register_code_view, code.equals("000000") ? "111111" : "000000");
        tap(first, R.id.next);
        Idle.until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused code starts no next screen.
        assertNull(shadowOf(first).peekNextStartedActivity());

        type(first, R.id.register_code_view, code);
        tap(first, R.id.next);
        // The right code is checked asynchronously before the next screen is started, so the test
        // waits for it.
        Idle.until(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(RegisterActivityV3.class.getName(), next.getComponent().getClassName());

        List<String> sent = sentTo("V3/User/Register_V2");
        // The second screen is built from the recorded intent, so that it gets the extras the
        // first screen passed.
        RegisterActivityV3 second = Robolectric.buildActivity(RegisterActivityV3.class, next).setup().get();
        type(second, R.id.register_psw_view, "abc123");
        tap(second, R.id.submit);
        // The token is stored only once registration has gone through and the user is logged in.
        Idle.until(() -> !TextUtils.isEmpty(token()));
        // the password goes encrypted only
        assertTrue(sent.contains(Common.encryptDES("abc123")));
        assertFalse(sent.contains("abc123"));
        // A login with the plain password succeeds (m is 1), which shows the backend stored the
        // password the screen sent.
        assertEquals(1, new JSONObject(post("v3/User/Login", "b=" + phone + "&pwd=abc123")).getInt("m"));
    }
}
