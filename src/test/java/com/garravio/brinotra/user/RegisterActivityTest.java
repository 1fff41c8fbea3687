/*
 * On the register screen, a typed password reaches Register_v2 only as its md5shot hash and its
 * DES encryption. The interceptor from sentTo records every form value of that request, and the
 * test checks that the plain text is not among them.
 */
package com.garravio.brinotra.user;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Registering on the password screen: the password goes hashed and encrypted, never plain. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void thePasswordGoesOnlyHashedAndEncrypted() throws Exception {
        // Stores the mall settings in the local databases, as the app's start would, before the
        // screen reads them.
        settings();
        // Installed before the screen opens, so that the interceptor sees the screen's request.
        List<String> sent = sentTo("V2/User/Register_v2");
        // The screen gets the phone number as an extra, as the screen before it would pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phone", "13900000060");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.pass)).setText("abc123");
        tap(register, R.id.submit);
        // The request is sent asynchronously, so the test waits until its form values are
        // recorded.
        Idle.until(() -> !sent.isEmpty());
        assertTrue(sent.contains(Common.md5shot("abc123")));
        assertTrue(sent.contains(Common.encryptDES("abc123")));
        assertFalse(sent.contains("abc123"));
    }
}
