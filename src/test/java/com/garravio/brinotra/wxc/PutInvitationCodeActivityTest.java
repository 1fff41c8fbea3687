/*
 * Signs two members in, one after the other, so the screen runs as the second member while
 * entering the first member's code "ivc" from its backend record. Confirm is tapped first with the
 * field empty, and the prompt toast is expected at once. After the code is entered, the test waits
 * with Idle.until for the success toast, which comes back from the backend.
 */
package com.garravio.brinotra.wxc;

import android.widget.EditText;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Entering an invitation code: another member's code is taken once; an empty field is told so. */
@RunWith(RobolectricTestRunner.class)
public class PutInvitationCodeActivityTest {

    @Test
    public void usesAnotherMembersCode() throws Exception {
        String code = Members.signedIn("13900000042").getString("ivc");
        // The second sign-in replaces the session, so the screen opens as this member.
        Members.signedIn("13900000043");
        PutInvitationCodeActivity screen = Robolectric.buildActivity(PutInvitationCodeActivity.class).setup().get();
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_invitation_code)).setText(code);
        screen.findViewById(R.id.btn_sure).performClick();
        Idle.until(() -> "邀请码使用成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
