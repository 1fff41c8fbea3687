/*
 * Opens the cash ticket list for a seeded member and finds its ListView under the content view. It
 * checks the first row's name text, then clicks the row and builds MyCashTicketsDetailsActivity
 * from the started Intent to find the ticket name there.
 */
package com.garravio.brinotra.user.tickets;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My cash tickets: the list (t=0) shows each ticket's value and name and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class MyCashTicketsListActivityTest {

    @Test
    public void aCashTicketOpensItsDetails() throws Exception {
        session("13900000065", "pass01");
        MyCashTicketsListActivity tickets = open(MyCashTicketsListActivity.class);
        ListView list = list(tickets.findViewById(android.R.id.content));
        // The adapter, its rows and the first item can each appear at a different moment, so all
        // three are checked before a row view is made.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        // A fresh row view is built from the adapter, so the check does not depend on layout
        // having run; the name joins the value and the title with two spaces.
        assertEquals("20元  满100减20现金券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(tickets).getNextStartedActivity();
        MyCashTicketsDetailsActivity ticket = Robolectric.buildActivity(MyCashTicketsDetailsActivity.class, details).setup().get();
        // contains is used because the details text may carry more than the ticket name.
        assertTrue(((TextView) ticket.findViewById(R.id.ticket).findViewById(R.id.user_my_coupon_details_ticket_name_text)).getText().toString().contains("满100减20现金券"));
    }
}
