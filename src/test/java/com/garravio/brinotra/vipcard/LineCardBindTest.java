/*
 * Binds card 880001, first marked unbound in the backend state, through the offline-card path. The
 * bind-kind screen opens the query screen, which searches by phone; the confirmation screen then
 * shows the member found and asks for the end of the id number in a dialog. Each activity is built
 * by hand from the intent the previous one started, since Robolectric does not launch started
 * activities by itself.
 */
package com.garravio.brinotra.vipcard;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An offline card's member is found by phone and bound once the end of the id number proves the holder. */
@RunWith(RobolectricTestRunner.class)
public class LineCardBindTest {

    @Test
    @SuppressWarnings("unchecked")
    public void findsTheMemberByPhoneAndBindsWithTheIdSuffix() throws Exception {
        UserJobs.session("13800000000", "123456");
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        // Starting unbound makes the final assertion show that this flow did the binding.
        card.put("bound", false);

        MallVipBindCardActivity kinds = Robolectric.buildActivity(MallVipBindCardActivity.class).setup().get();
        kinds.findViewById(R.id.line_entity_card_lin).performClick();
        Intent line = shadowOf(kinds).getNextStartedActivity();
        MallVipLineOrDiscountOrIntenerActivity query = Robolectric.buildActivity(MallVipLineOrDiscountOrIntenerActivity.class, line).setup().get();
        ((Spinner) query.findViewById(R.id.drop_down_content)).setSelection(1);
        ((EditText) query.findViewById(R.id.content_text)).setText("13800000000");
        query.findViewById(R.id.next).performClick();
        // The query answers asynchronously, so the test waits until it has started the
        // confirmation screen.
        Idle.until(() -> shadowOf(query).peekNextStartedActivity() != null);

        MallVipBindCardInfoConfrimActivity confirm = Robolectric.buildActivity(MallVipBindCardInfoConfrimActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
        // The name comes from the backend's member record for the phone that was searched.
        assertEquals("王小明", ((TextView) confirm.findViewById(R.id.member_name)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit)).setText("1234");
        ask.findViewById(R.id.ok).performClick();
        // Starting the next activity marks the bind as answered; by then the backend's card must
        // be bound.
        Idle.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(card.getBoolean("bound"));
    }
}
