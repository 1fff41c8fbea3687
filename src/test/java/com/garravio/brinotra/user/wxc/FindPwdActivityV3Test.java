/*
 * Checks resetting a password with an SMS code on FindPwdActivityV3. A phone is first registered
 * with first1 and logged out. A phone that was never registered gets a refusal toast when it asks
 * for a code. For the registered phone, the code that the backend issued and a new password are
 * sent. The ResetPassword form must carry the new password only DES-encrypted, and afterwards the
 * backend accepts the new password and refuses the old one.
 */
package com.garravio.brinotra.user.wxc;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A lost password is replaced with the SMS code; an unknown phone gets no code. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityV3Test {

    @Test
    public void theSmsCodeSetsANewPasswordAndAnUnknownPhoneIsRefused() throws Exception {
        // Registers the phone with password first1; the session is dropped next, so the screens
        // run logged out.
        session("13900000005", "first1");
        UserData.exitLogin(RuntimeEnvironment.getApplication());

        FindPwdActivityV3 unknown = open(FindPwdActivityV3.class);
        type(unknown, R.id.find_phone_view, "13900000099");
        // get_code is clicked directly, because for this phone no code is issued and code() would
        // wait for one that never comes.
        unknown.findViewById(R.id.find_code_view).findViewById(R.id.get_code).performClick();
        Idle.until(() -> "该手机号尚未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Installed before the second screen opens, so that only its reset request is recorded.
        List<String> sent = sentTo("v3/User/ResetPassword");
        FindPwdActivityV3 find = open(FindPwdActivityV3.class);
        type(find, R.id.find_phone_view, "13900000005");
        // code() asks for a code and waits until the backend has issued a new one, which is then
        // typed back into the field.
        type(find, R.id.find_code_view, code(find, R.id.find_code_view, "13900000005"));
        type(find, R.id.find_psw_view, "second2");
        tap(find, R.id.find_modify);
        // The screen finishes only after the reset has succeeded.
        Idle.until(find::isFinishing);
        // the new password goes encrypted only
        assertTrue(sent.contains(Common.encryptDES("second2")));
        assertFalse(sent.contains("second2"));
        // m is 1 when the login succeeds and -1 when it is refused.
        assertEquals(1, new JSONObject(post("v3/User/Login", "b=13900000005&pwd=second2")).getInt("m"));
        assertEquals(-1, new JSONObject(post("v3/User/Login", "b=13900000005&pwd=first1")).getInt("m"));
    }
}
