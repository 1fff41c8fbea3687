/*
 * Follows one gift ticket through its use against the Backend. The ticket is issued by a direct
 * DoExchange request and found as the last row of the unused tab. It is opened to show its name,
 * QR image and note, then marked used at the service desk with the verification password. After
 * that it shows as used on its detail screen and in the used tab. The s field of the card's newest
 * coupon, taken to be the last entry, is the used flag the test watches.
 */
package com.garravio.brinotra.vipcard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift ticket taken for points is listed unused, its details show its code, and the desk uses it: then it reads 已使用. */
@RunWith(RobolectricTestRunner.class)
public class GiftTicketsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheUnusedTicketAndShowsItsCode() throws Exception {
        UserJobs.session("13800000000", "123456");
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        card.put("bound", true).remove("pwd");
        // Posting with the session token issues the ticket without the exchange screens; gcid in
        // the answer is the id that the list and detail screens pass along as cid.
        String cid = new JSONObject(UserJobs.post("V2/Gift/DoExchange", "gid=1&gc=1&t2=" + UserJobs.token())).getString("gcid");

        MallVipGiftTicketListActivityV2 tickets = Robolectric.buildActivity(MallVipGiftTicketListActivityV2.class).setup().get();
        ListView list = CardInfoAndRecordsTest.list((ViewGroup) tickets.findViewById(R.id.unused_activity_fra));
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The newest ticket is the last data row, counted back from the end past any footers.
        int row = list.getCount() - list.getFooterViewsCount() - 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = shadowOf(tickets).getNextStartedActivity();
        assertEquals(cid, open.getStringExtra("cid"));

        MallVipGiftTicketDetailActivityV2 details = Robolectric.buildActivity(MallVipGiftTicketDetailActivityV2.class, open).setup().get();
        TextView code = (TextView) details.findViewById(R.id.qr);
        // The code text is filled only after the detail request answers, so the other views are
        // checked once it is non-empty.
        Idle.until(() -> code.getText().length() > 0);
        assertEquals("停车券2小时", ((TextView) details.findViewById(R.id.name)).getText().toString());
        // While the ticket is unused, a QR bitmap is shown and the status label stays hidden.
        assertTrue(((ImageView) details.findViewById(R.id.qr_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, details.findViewById(R.id.qr_status).getVisibility());
        assertEquals("使用时请向服务台出示此二维码", ((TextView) details.findViewById(R.id.qr_note)).getText().toString());

        // used at the service desk: the desk's verification password marks it used
        View desk = details.findViewById(R.id.password_vertify_btn);
        // The desk button becomes visible only after the details have loaded, so the click waits
        // for it.
        Idle.until(() -> desk.getVisibility() == View.VISIBLE);
        desk.performClick();
        // The password dialog is read right after the click, with no wait, so it must show
        // synchronously.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit)).setText("8888");
        ask.findViewById(R.id.ok).performClick();
        JSONArray coupons = card.getJSONArray("coupons");
        // Polls the backend's coupon rather than the screen: s turns to 1 once the desk
        // verification succeeds.
        Idle.until(() -> coupons.optJSONObject(coupons.length() - 1).optInt("s") == 1);
        assertEquals(cid, coupons.getJSONObject(coupons.length() - 1).getString("cid"));

        // opened again: 已使用 in place of its code, with the use date
        MallVipGiftTicketDetailActivityV2 used = Robolectric.buildActivity(MallVipGiftTicketDetailActivityV2.class, open).setup().get();
        Idle.until(() -> ((TextView) used.findViewById(R.id.qr_note)).getText().toString().startsWith("使用时间"));
        assertEquals(View.VISIBLE, used.findViewById(R.id.qr_status).getVisibility());
        assertEquals("已使用", ((TextView) used.findViewById(R.id.qr_status)).getText().toString());
        // and in the list's used tab
        MallVipGiftTicketListActivityV2 again = Robolectric.buildActivity(MallVipGiftTicketListActivityV2.class).setup().get();
        // The tab header's child tagged "right" switches to the used tab.
        again.findViewById(R.id.tab_header).findViewWithTag("right").performClick();
        ViewGroup usedTab = again.findViewById(R.id.used_activity_fra);
        // The used list appears only after the tab switch, so the helper runs again on each poll
        // until a ListView with rows beyond its footers exists.
        Idle.until(() -> CardInfoAndRecordsTest.list(usedTab) != null && CardInfoAndRecordsTest.list(usedTab).getCount() > CardInfoAndRecordsTest.list(usedTab).getFooterViewsCount());
        ListView usedList = CardInfoAndRecordsTest.list(usedTab);
        int at = usedList.getCount() - usedList.getFooterViewsCount() - 1;
        // The adapter's items are the server's JSONObjects, so the cid of the last data row ties
        // that row to this ticket.
        assertEquals(cid, ((JSONObject) usedList.getAdapter().getItem(at)).getString("cid"));
        View usedRow = usedList.getAdapter().getView(at, null, usedList);
        assertEquals(View.VISIBLE, usedRow.findViewById(R.id.status_name).getVisibility());
        assertEquals("已使用", ((TextView) usedRow.findViewById(R.id.status_name)).getText().toString());
    }
}
