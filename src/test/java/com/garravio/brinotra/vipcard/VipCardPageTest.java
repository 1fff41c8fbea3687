/*
 * Exercises the card page in two states against the backend's shared card JSON. With card 880001
 * bound and the user's pc set to 1200, the page shows 银卡 NO:880001 and the points, and its
 * pointlog entry leads to the points records list. After the same card object is flipped to
 * unbound, a fresh page shows the no-card views. Its apply button then starts the bind page, and
 * confirming there finishes with CARD_BIND and sets bound back to true in the backend.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card page: the bound card's number, level and points; without a card, the card issued to the phone is offered and bound. */
@RunWith(RobolectricTestRunner.class)
public class VipCardPageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheBoundCardElseOffersToOpenOne() throws Exception {
        UserJobs.session("13800000000", "123456");
        UserJobs.settings();
        // The card map and the user map are live backend JSON, so these puts decide what the page
        // loads next.
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        card.put("bound", true);
        ((Map<String, JSONObject>) Backend.start().state.get("user.users")).get("13800000000").put("pc", "1200");

        MallVipCardMainActivity page = Robolectric.buildActivity(MallVipCardMainActivity.class).setup().get();
        TextView number = (TextView) page.findViewById(R.id.mall_vipcard_id);
        TextView points = (TextView) page.findViewById(R.id.score);
        // Number and points arrive asynchronously and separately, so the wait covers both before
        // either is checked.
        Idle.until(() -> number.getText().toString().contains("880001") && points.getText().length() > 0);
        assertEquals("银卡 NO:880001", number.getText().toString());
        // Commas are stripped because the points may be grouped, e.g. "1,200" becomes "1200"; the
        // raw text is the failure message.
        assertTrue(points.getText().toString(), points.getText().toString().replace(",", "").contains("1200"));
        // the mall's card entries lead on, e.g. to the points records
        page.findViewById(R.id.pointlog).performClick();
        assertEquals(MallVipPointsQureyListActivityV2.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Same JSON object as before, so the second page, built afresh, loads the unbound state.
        card.put("bound", false);
        MallVipCardMainActivity none = Robolectric.buildActivity(MallVipCardMainActivity.class).setup().get();
        View open = none.findViewById(R.id.new_card_lin);
        Idle.until(() -> open.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.mall_vipcard_nocard).getVisibility());

        // opening a card finds the one issued to the phone and offers to bind it
        UserData.setUserPhone(none, "13800000000");
        // The phone was stored on this activity first, since the lookup behind apply finds the
        // card issued to that phone.
        none.findViewById(R.id.apply).performClick();
        Idle.until(() -> shadowOf(none).peekNextStartedActivity() != null);
        Intent offer = shadowOf(none).getNextStartedActivity();
        assertEquals(MallVipBindActivityV3.class.getName(), offer.getComponent().getClassName());
        // Built from the started intent so the bind page receives whatever extras the card page
        // put on it.
        MallVipBindActivityV3 bind = Robolectric.buildActivity(MallVipBindActivityV3.class, offer).setup().get();
        bind.findViewById(R.id.next).performClick();
        // Binding finishes the page asynchronously; only then are the result code and the backend
        // flag checked.
        Idle.until(bind::isFinishing);
        assertEquals(MallVipBindActivityV3.CARD_BIND, shadowOf(bind).getResultCode());
        assertTrue(card.getBoolean("bound"));
    }
}
