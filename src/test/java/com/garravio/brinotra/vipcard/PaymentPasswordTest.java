/*
 * Sets the payment password of card 880001 through MallVipPointPasswordActivity, then tries to
 * change it with a wrong old password. The save helper builds the screen, fills the old, new and
 * confirm fields and presses save, returning the activity for the caller to wait on. The backend
 * card's pwd field shows what was stored, and the test starts and ends with no pwd on the card.
 */
package com.garravio.brinotra.vipcard;

import android.widget.EditText;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The card's payment password is set, and changing it needs the old one. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordTest {

    @Test
    @SuppressWarnings("unchecked")
    public void setsThePasswordThenRefusesAWrongOldOne() throws Exception {
        UserJobs.session("13800000000", "123456");
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        card.put("bound", true).remove("pwd");

        // With no pwd on the card, the old field is left empty and the save succeeds, which
        // finishes the screen.
        MallVipPointPasswordActivity first = save("", "2468", "2468");
        Idle.until(first::isFinishing);
        assertEquals("2468", card.getString("pwd"));

        MallVipPointPasswordActivity wrong = save("1111", "1357", "1357");
        // The refusal shows only as a toast, so the test waits on its text; String.valueOf turns a
        // missing toast into "null" instead of failing.
        Idle.until(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(wrong.isFinishing());
        // The refused change leaves the stored password as it was.
        assertEquals("2468", card.getString("pwd"));
        card.remove("pwd");
    }

    private static MallVipPointPasswordActivity save(String old, String pwd, String confirm) {
        MallVipPointPasswordActivity a = Robolectric.buildActivity(MallVipPointPasswordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.old_password_input)).setText(old);
        ((EditText) a.findViewById(R.id.new_password_input)).setText(pwd);
        ((EditText) a.findViewById(R.id.confirm_password_input)).setText(confirm);
        a.findViewById(R.id.save_password).performClick();
        return a;
    }
}
