/*
 * Walks through a points exchange end to end against the Backend. The member signs in with card
 * 880001 bound and its pwd removed, picks 停车券2小时 from the exchange list, and on the gift's detail
 * screen is refused for lack of points, then succeeds. The balance is set through UserApi before
 * each attempt, and the spent points and the issued coupon are read from the backend state
 * afterwards. A second test checks that the gift list still loads after the activity is recreated.
 */
package com.garravio.brinotra.vipcard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.UserApi;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Exchanging points for a gift chosen from the list: confirmed, the points go and the gift's ticket opens. */
@RunWith(RobolectricTestRunner.class)
public class GiftExchangeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void exchangesPointsForTheGiftsTicket() throws Exception {
        Backend.start();
        UserJobs.session("13800000000", "123456");
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        card.put("bound", true).remove("pwd");
        JSONObject member = ((Map<String, JSONObject>) Backend.start().state.get("user.users")).get("13800000000");
        // The starting balance; the final check expects exactly 200 to have been spent from it.
        int before = UserApi.points(member);

        // the gift chosen from the list of gifts for points
        MallVipPointsExchangeListActivityV2 gifts = Robolectric.buildActivity(MallVipPointsExchangeListActivityV2.class).setup().get();
        ListView list = CardInfoAndRecordsTest.list((ViewGroup) gifts.findViewById(R.id.mall_vip_points_exchange_fra));
        // Waits for at least one row beyond the headers and footers, that is, one loaded gift.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Walks the rows after the headers until a click has started an activity; rows with other
        // names are passed over, so the loop depends on the gift being listed.
        for (int row = list.getHeaderViewsCount(); shadowOf(gifts).peekNextStartedActivity() == null; row++) {
            View item = list.getAdapter().getView(row, null, list);
            if ("停车券2小时".equals(((TextView) item.findViewById(R.id.name)).getText().toString())) {
                list.performItemClick(item, row, row);
            }
        }
        Intent open = shadowOf(gifts).getNextStartedActivity();
        MallVipGiftExchangeDetailsActivityV2 gift = Robolectric.buildActivity(MallVipGiftExchangeDetailsActivityV2.class, open).setup().get();
        TextView name = (TextView) gift.findViewById(R.id.name);
        Idle.until(() -> "停车券2小时".equals(name.getText().toString()));
        // short of points, the check's answer raises the gift's own warning and nothing is spent
        UserApi.addPoints(member, 150 - before);
        gift.findViewById(R.id.exchange_now).performClick();
        // the balance check shows its progress dialog first; the answer closes it
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("积分不足", ((TextView) warning.findViewById(R.id.title)).getText().toString());
        warning.findViewById(R.id.ok).performClick();
        // The refused attempt spent nothing; the next line returns the balance to its starting
        // value.
        assertEquals(150, UserApi.points(member));
        UserApi.addPoints(member, before - 150);

        gift.findViewById(R.id.exchange_now).performClick();
        // The dismissed warning is still the latest dialog until the confirmation shows, so the
        // wait requires a different one.
        Idle.until(() -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();

        Idle.until(() -> shadowOf(gift).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(gift).getNextStartedActivity();
        assertEquals(MallVipGiftTicketDetailActivityV2.class.getName(), ticket.getComponent().getClassName());
        JSONArray coupons = card.getJSONArray("coupons");
        // The ticket screen opens on the newest coupon, the entry this exchange appended last to
        // the card's coupons.
        assertEquals(coupons.getJSONObject(coupons.length() - 1).getString("cid"), ticket.getStringExtra("cid"));
        assertEquals(before - 200, UserApi.points(member));
    }

    @Test
    public void giftListOutlivesARotation() throws Exception {
        Backend.start();
        UserJobs.session("13800000000", "123456");
        // turning the phone rebuilds the screen and restores its list fragment
        MallVipPointsExchangeListActivityV2 gifts = Robolectric.buildActivity(MallVipPointsExchangeListActivityV2.class).setup().recreate().get();
        ListView list = CardInfoAndRecordsTest.list((ViewGroup) gifts.findViewById(R.id.mall_vip_points_exchange_fra));
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }
}
