/*
 * Runs MallVipRegisterOrBindActivity in both modes, chosen by its isRegister or isBind boolean
 * extra. For a new phone number, register mode opens a card with no input at all and finishes with
 * REGISTER_CARD. Then, signed in as the member of card 880001 with that card set unbound, bind
 * mode takes the card number in its first form field and finishes with CARD_BIND. Both outcomes
 * are also checked in the backend's card map.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.v2.UserEditView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a card with the fields the mall's settings ask for (only the phone), and binding one by its number. */
@RunWith(RobolectricTestRunner.class)
public class OpenOrBindCardTest {

    @Test
    @SuppressWarnings("unchecked")
    public void opensANewCardThenBindsTheIssuedOne() throws Exception {
        Map<String, JSONObject> cards = (Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS);
        UserJobs.session("13900000008", "123456");
        // The settings are loaded before the screen is built, because they decide which fields the
        // register form asks for.
        UserJobs.settings();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallVipRegisterOrBindActivity.class).putExtra("isRegister", true);
        MallVipRegisterOrBindActivity register = Robolectric.buildActivity(MallVipRegisterOrBindActivity.class, open).setup().get();
        // the settings ask only for the phone: the card opens at once with it
        Idle.until(register::isFinishing);
        assertEquals(MallVipRegisterFragmentV5.REGISTER_CARD, shadowOf(register).getResultCode());
        // Some card in the backend must now carry the new phone and be bound, whatever number it
        // was issued.
        assertTrue(cards.values().stream().anyMatch(c -> "13900000008".equals(c.optString("phone")) && c.optBoolean("bound")));

        UserJobs.session("13800000000", "123456");
        cards.get("880001").put("bound", false);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), MallVipRegisterOrBindActivity.class).putExtra("isBind", true);
        MallVipRegisterOrBindActivity binding = Robolectric.buildActivity(MallVipRegisterOrBindActivity.class, bind).setup().get();
        ViewGroup form = (ViewGroup) binding.findViewById(R.id.setting_lin);
        // The form is built after the settings answer, so the wait requires a field inside the
        // form's first child, not just the child.
        Idle.until(() -> form.getChildCount() > 0 && ((ViewGroup) form.getChildAt(0)).getChildCount() > 0);
        ((UserEditView) ((ViewGroup) form.getChildAt(0)).getChildAt(0)).setEditString("880001");
        // the fragment's button, not its frame of the same id
        ((View) form.getParent()).findViewById(R.id.bind).performClick();
        Idle.until(binding::isFinishing);
        assertEquals(MallVipBindFragmentV4.CARD_BIND, shadowOf(binding).getResultCode());
        assertTrue(cards.get("880001").getBoolean("bound"));
    }
}
