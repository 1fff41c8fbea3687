/*
 * Builds the point reward ticket list for a seeded member and checks the first row's name, which
 * joins the ticket name and its point cost, and its validity line.
 */
package com.garravio.brinotra.user.tickets;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My point reward tickets: the card's tickets bought with points, with their cost and validity. */
@RunWith(RobolectricTestRunner.class)
public class PointRewardTicketListActivityTest {

    @Test
    public void listsTheTicketsBoughtWithPoints() throws Exception {
        UserJobs.session("13900000012", "pass01");
        PointRewardTicketListActivity tickets = Robolectric.buildActivity(PointRewardTicketListActivity.class).setup().get();
        // The list is located from the content root with the same UserJobs.list helper the cash
        // ticket test uses.
        ListView list = UserJobs.list(tickets.findViewById(android.R.id.content));
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        // The row view is created from the adapter at position 0, so the assertions do not wait on
        // layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("积分兑换停车券  200积分", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("有效期至2027年12月31日", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }
}
