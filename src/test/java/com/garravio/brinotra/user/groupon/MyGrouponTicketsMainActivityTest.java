/*
 * Drives the group-buy ticket screens end to end under Robolectric: it waits for the unused tab's
 * list, opens the first ticket in MyGrouponTicketsActivityV2 by its cid, and takes the refund
 * through MyRefundReasonActivity and a confirmation dialog. Each next screen is built from the
 * Intent the previous one started, read back through shadowOf, so the test follows the order a
 * user would. The backend is queried directly afterwards to check the ticket's state. The click
 * helper searches a dialog's view tree for a button by its text.
 */
package com.garravio.brinotra.user.groupon;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My group-buy tickets: an unused ticket opens with its code and is refunded with a reason. */
@RunWith(RobolectricTestRunner.class)
public class MyGrouponTicketsMainActivityTest {

    @Test
    public void anUnusedTicketIsRefunded() throws Exception {
        session("13900000062", "pass01");
        MyGrouponTicketsMainActivity mine = open(MyGrouponTicketsMainActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.fra_unused).findViewById(R.id.list);
        // More than one row is needed because the last position is the loading footer, as the
        // second test relies on; a single row would be only that footer.
        Idle.until(() -> list.getAdapter().getCount() > 1);
        // The first seeded ticket must have cid 401, the same id the ticket screen is opened with
        // below.
        assertEquals(401, ((JSONObject) list.getAdapter().getItem(0)).getInt("cid"));

        Intent ticketIntent = new Intent(RuntimeEnvironment.getApplication(), MyGrouponTicketsActivityV2.class).putExtra("cid", 401);
        MyGrouponTicketsActivityV2 ticket = Robolectric.buildActivity(MyGrouponTicketsActivityV2.class, ticketIntent).setup().get();
        // Waiting for the exact code text makes sure the ticket has loaded before its refund
        // button is pressed.
        Idle.until(() -> "4010001".equals(((TextView) ticket.findViewById(R.id.ticket_code)).getText().toString()));
        tap(ticket, R.id.ticket_refund);
        // The refund screen is built from the Intent the ticket screen started, so the extras it
        // set reach MyRefundReasonActivity unchanged.
        Intent refundIntent = shadowOf(ticket).getNextStartedActivity();
        MyRefundReasonActivity refund = Robolectric.buildActivity(MyRefundReasonActivity.class, refundIntent).setup().get();
        LinearLayout reasons = (LinearLayout) refund.findViewById(R.id.refund_list);
        Idle.until(() -> reasons.getChildCount() == 3);
        // The first of the three expected reason rows is picked before submitting.
        reasons.getChildAt(0).performClick();
        tap(refund, R.id.new_share);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is answered by finding its button by text in the decor view rather than
        // by id; if no view has that text nothing is clicked and the refund screen never finishes.
        click(confirm.getWindow().getDecorView(), "继续");
        Idle.until(refund::isFinishing);
        // The backend is queried directly with the session token; this test requires state 3 for
        // cid 401 after the refund.
        assertEquals(3, new JSONObject(post("groupon/GetMyCoupon", "cid=401&t2=" + token())).getJSONObject("d").getInt("state"));
    }

    @Test
    public void tappingTheLoadingFooterOpensNothing() throws Exception {
        session("13900000062", "pass01");
        MyGrouponTicketsMainActivity mine = open(MyGrouponTicketsMainActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.fra_unused).findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() > 1);
        // The footer is the adapter's last position; its view is built fresh for the click, and no
        // Intent may be started from it.
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    /**
     * Depth-first search for the first TextView whose text equals text, which it clicks; a Button
     * is a TextView, so dialog buttons are found this way. It returns the click's result for a
     * match, and the parent stops at the first child that reports true.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
