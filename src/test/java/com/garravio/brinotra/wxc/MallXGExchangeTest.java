/*
 * Exercises the fruit market tab of the main screen and the gift details screen against the stub
 * backend. Members helpers set up a signed-in member and a bound card with a fruit count; the
 * tests then click through the tab bar, the gift list, the exchange button and the confirm dialog.
 * The returned member and card JSON objects are read afterwards to check what the exchange
 * changed. Idle.until polls for each asynchronous load, and MyFruitActivityTest.find locates the
 * ListView inside the market view.
 */
package com.garravio.brinotra.wxc;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fruit market (the main screen's tab 18): the gifts that fruit buy listed, the market's one opened and exchanged for the card's fruit, the points untouched; too little fruit is told. */
@RunWith(RobolectricTestRunner.class)
public class MallXGExchangeTest {

    @Test
    public void listsTheGiftsAndExchangesOne() throws Exception {
        // 1200 points and 30 fruit: the exchange should take fruit only and leave the points as
        // they are.
        JSONObject member = Members.signedIn("13900000040").put("pc", "1200");
        JSONObject card = Members.card("13900000040", 30);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) host.findViewById(R.id.home_tab_lin);
        // The tab bar is filled in asynchronously, so clicking before seven tabs exist would hit
        // nothing.
        Idle.until(() -> tabs.getChildCount() == 7);
        tabs.getChildAt(6).performClick(); // 市场
        View market = host.findViewById(R.id.main_x_fruit);
        // Both the container and a ListView inside it must exist, because the list appears only
        // after the market loads.
        Idle.until(() -> market.findViewById(R.id.lin_xg) != null && MyFruitActivityTest.find(market.findViewById(R.id.lin_xg)) != null);
        ListView list = MyFruitActivityTest.find(market.findViewById(R.id.lin_xg));
        // the market lists the gifts that fruit buy, in fruit; the card's gifts for points are not among them
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first gift row's position comes after any header rows.
        int row = list.getHeaderViewsCount();
        View first = list.getAdapter().getView(row, null, list);
        assertEquals("集市玩偶 20象果", ((TextView) first.findViewById(R.id.name)).getText() + " " + ((TextView) first.findViewById(R.id.score)).getText());
        // the list fills the tab down to the tab bar, and the row's empty views take no room
        assertEquals(market.findViewById(R.id.mall_xg_exchange_fra).getHeight(), market.findViewById(R.id.lin_xg).getHeight());
        assertEquals(View.GONE, first.findViewById(R.id.surplus).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.right).getVisibility());
        list.performItemClick(null, row, 0);
        // The details screen is started for a result, so it shows up in the for-result queue.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MallXGExchangeDetailsActivityV2.class.getName(), open.getComponent().getClassName());

        // The details screen is built by hand from the captured intent, because Robolectric does
        // not start it on its own.
        MallXGExchangeDetailsActivityV2 gift = Robolectric.buildActivity(MallXGExchangeDetailsActivityV2.class, open).setup().get();
        int gid = open.getIntExtra("gid", 0);
        Idle.until(() -> gift.findViewById(R.id.exchange_now).isShown());
        gift.findViewById(R.id.exchange_now).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Idle.until(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The price is field b of the gift at gid − 1 in the seed; at a price of b the card's
        // fruit drops from 30 to 30 − b.
        String price = new JSONObject(Backend.seed("vip.json")).getJSONArray("gifts").getJSONObject(gid - 1).getString("b");
        assertEquals(30 - Integer.parseInt(price), card.getInt("xg"));
        assertEquals("1200", member.getString("pc"));

        // Emptying the card's fruit makes the next exchange fall short, and that must be told in a
        // new dialog.
        card.put("xg", 0);
        gift.findViewById(R.id.exchange_now).performClick();
        // The check waits for a dialog other than the first confirm, so the message read comes
        // from the second attempt.
        Idle.until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        String shortOf = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
        assertTrue(shortOf, shortOf.startsWith("象果不足"));
    }

    /** A gift whose details fail to load has no price yet: exchange asks nothing instead of crashing. */
    @Test
    public void exchangeWithoutThePriceDoesNothing() throws Exception {
        // Gift id 999 is one the details request fails for, so the screen never gets a price.
        Members.signedIn("13900000041");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallXGExchangeDetailsActivityV2.class).putExtra("gid", 999);
        MallXGExchangeDetailsActivityV2 gift = Robolectric.buildActivity(MallXGExchangeDetailsActivityV2.class, open).setup().get();
        TextView failed = gift.findViewById(R.id.common_nodata_text);
        Idle.until(() -> "礼品不存在".equals(failed.getText().toString()));
        gift.findViewById(R.id.exchange_now).performClick();
        // No dialog at all: the exchange click does nothing before the details have loaded.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** "前往星悦市集" (the fruit screens' way back) reopens the main screen on the market tab. */
    @Test
    public void goToTheMarketOpensTheMarketTab() {
        Backend.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout tabs = (LinearLayout) main.get().findViewById(R.id.home_tab_lin);
        // The tabs must exist first, because the new intent switches to the market tab.
        Idle.until(() -> tabs.getChildCount() == 7);
        // newIntent delivers the flags to the running main screen, the way the fruit screens' way
        // back would.
        main.newIntent(new Intent().putExtra("startMainActivity", true).putExtra("gotoXFruit", true));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_x_fruit).getVisibility());
    }
}
