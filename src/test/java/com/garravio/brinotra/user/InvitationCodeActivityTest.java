/*
 * Uses one user's invitation code as a second user. The first session opens
 * GetInvitationCodeActivity and waits for a code beginning with A1. The second session replaces
 * the stored login, and InvitationCodeActivity is then fed an unknown code and the real one, each
 * confirmed by the latest toast.
 */
package com.garravio.brinotra.user;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Getting my invitation code, and another user using it; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest {

    @Test
    public void myCodeIsShownAndAnotherUserTakesIt() throws Exception {
        session("13900000066", "pass01");
        GetInvitationCodeActivity mine = open(GetInvitationCodeActivity.class);
        TextView shown = (TextView) mine.findViewById(R.id.textView_invitation_code);
        // The code arrives later; its prefix is the sign that it has loaded.
        Idle.until(() -> shown.getText().toString().startsWith("A1"));
        String myCode = shown.getText().toString();

        // The new session overwrites the stored uid and token, so the next screen acts for the
        // second user; this must come after the code was read.
        session("13900000064", "pass01");
        InvitationCodeActivity use = open(InvitationCodeActivity.class);
        EditText code = (EditText) use.findViewById(R.id.et_invitation_code);
        code.setText("NOSUCH");
        tap(use, R.id.btn_sure);
        // String.valueOf turns a missing toast text into "null", so the comparison never throws
        // before the first toast.
        Idle.until(() -> "邀请码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The same screen is reused after the refused attempt, so a refusal must leave it usable.
        code.setText(myCode);
        tap(use, R.id.btn_sure);
        Idle.until(() -> "邀请码使用成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
