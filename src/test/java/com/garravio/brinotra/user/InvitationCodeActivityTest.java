package com.garravio.brinotra.user;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Using an invitation code: an unknown one is refused, another user's one is taken once. */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest {

    @Test
    public void anUnknownCodeIsRefusedAndAUsersCodeIsTaken() throws Exception {
        session("13900000064", "pass01");
        InvitationCodeActivity use = open(InvitationCodeActivity.class);
        EditText code = (EditText) use.findViewById(R.id.et_invitation_code);
        code.setText("NOSUCH");
        tap(use, R.id.btn_sure);
        Idle.until(() -> "邀请码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        code.setText("A10001");
        tap(use, R.id.btn_sure);
        Idle.until(() -> "邀请码使用成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
