/*
 * Marks the seeded card 880001 as bound directly in the running backend's state, then opens the
 * card package screen. It waits for a data row beyond the headers and footers, checks that row's
 * card label, and clicks it. MallVipCardMainActivity must then start with the card's mall id.
 */
package com.garravio.brinotra.user.vipcard;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The card package lists the member's bound mall card; the card opens that mall's card page. */
@RunWith(RobolectricTestRunner.class)
public class MyVipCardsActivityV3Test {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheBoundCardAndOpensItsPage() throws Exception {
        // Backend.start() returns the backend whose state map is edited in place; the cast follows
        // the map's stored type, hence the unchecked suppression. The flag is set before the
        // screen is built, so its first load already sees the bound card.
        UserJobs.session("13800000000", "123456");
        ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001").put("bound", true);

        MyVipCardsActivityV3 cards = Robolectric.buildActivity(MyVipCardsActivityV3.class).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.my_vipcards_list_v2);
        // The count must exceed headers plus footers, so at least one real card row exists.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        android.view.View item = list.getAdapter().getView(row, null, list);
        assertEquals("示例购物中心会员卡  880001", ((TextView) item.findViewById(R.id.card_number)).getText().toString());
        // Both the position and the id are row, the header-offset position of the first card.
        list.performItemClick(item, row, row);
        Intent open = shadowOf(cards).getNextStartedActivity();
        assertEquals(MallVipCardMainActivity.class.getName(), open.getComponent().getClassName());
        // The -1 default makes a missing mid fail.
        assertEquals(1, open.getIntExtra("mid", -1));
    }
}
