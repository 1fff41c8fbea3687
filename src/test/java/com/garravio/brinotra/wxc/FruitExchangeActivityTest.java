/*
 * Exchanges points for fruit through the exchange screen with a member holding 1280 points and 100
 * fruit. Twenty fruit cost 200 points, leaving 1080 points and 120 fruit. The exchange screen, the
 * 我的 screen and the card page must all show 1080 afterwards. Asking for 200 fruit, which would
 * cost 2000 points, gets the 积分不足 toast and leaves the fruit at 120.
 */
package com.garravio.brinotra.wxc;

import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserActivity;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Fruit exchange: the member's points turn into fruit on its card, ten points a fruit; the points left are the one balance
 * that the exchange, the 我的 tab and the card page show, and only the fruit rises; more than the points buy is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FruitExchangeActivityTest {

    @Test
    public void exchangesPointsForFruit() throws Exception {
        // The member JSON is live backend state; pc 1280 is the starting balance.
        JSONObject member = Members.signedIn("13900000044").put("pc", "1280");
        // The card starts at 100 fruit, so a 20-fruit exchange should leave 120.
        JSONObject card = Members.card("13900000044", 100);
        UserJobs.settings();

        FruitExchangeActivity exchange = Robolectric.buildActivity(FruitExchangeActivity.class).setup().get();
        TextView exchangeable = (TextView) exchange.findViewById(R.id.x_fruit);
        // 1280 points at ten a fruit buy 128 fruit, hence the wait for the exchangeable count to
        // start with 128.
        Idle.until(() -> exchangeable.getText().toString().startsWith("128"));
        ((EditText) exchange.findViewById(R.id.input_xg_count)).setText("20");
        exchange.findViewById(R.id.do_exchange).performClick();
        // The exchange asks for confirmation in a dialog, which may appear asynchronously.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Idle.until(() -> card.optInt("xg") == 120);
        // 1280 - 20 × 10 = 1080 points left.
        assertEquals("1080", member.getString("pc"));
        TextView mine = (TextView) exchange.findViewById(R.id.my_member);
        // The screen's own labels refresh with the member line ending 银卡  1080积分 and the fruit
        // count 120.
        Idle.until(() -> mine.getText().toString().endsWith("银卡  1080积分") && "120".equals(((TextView) exchange.findViewById(R.id.my_xg)).getText().toString()));
        TextView my = UserJobs.open(UserActivity.class).findViewById(R.id.my_card_score);
        TextView cardPage = UserJobs.open(MallVipCardMainActivity.class).findViewById(R.id.score);
        // Both other screens must read the same balance; the card page's grouping commas are
        // stripped, so 1,080 also matches.
        Idle.until(() -> "1080".equals(my.getText().toString()) && "1080".equals(cardPage.getText().toString().replace(",", "")));

        // more fruit than the points buy: refused, and the refusal says why
        ((EditText) exchange.findViewById(R.id.input_xg_count)).setText("200");
        // The earlier dialog is kept so the wait below can tell the new confirmation apart from
        // it.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        exchange.findViewById(R.id.do_exchange).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Idle.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused exchange must not change the fruit on the card.
        assertEquals(120, card.optInt("xg"));
    }
}
