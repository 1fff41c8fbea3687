/*
 * Checks the movie order list screen in both modes: with the status extra set to true it shows the
 * paid fragment, and built without an Intent it shows the waiting fragment. Each list is found
 * inside its fragment by R.id.list and waited on until the seeded count appears. The unpaid order
 * is clicked, the details screen is built from the Intent the list started, and its labels are
 * compared with the seed. The second test checks that the paid list still loads after the activity
 * is recreated.
 */
package com.garravio.brinotra.user.movie;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.movie.MovieOrderDetailsActivityV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** My movie orders: the paid tab lists the paid orders; the seed's unpaid order opens to be paid. */
@RunWith(RobolectricTestRunner.class)
public class MyMovieOrderListActivityV2Test {

    @Test
    public void thePaidTabListsThePaidOrderAndTheUnpaidOneOpens() throws Exception {
        session("13900000061", "pass01");
        // status=true selects the paid tab; the second activity below is built with no extra and
        // shows the waiting tab instead.
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MyMovieOrderListActivityV2.class).putExtra("status", true);
        MyMovieOrderListActivityV2 orders = Robolectric.buildActivity(MyMovieOrderListActivityV2.class, paid).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.movie_my_order_list_v2_fra_already).findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("M9001", ((JSONObject) list.getAdapter().getItem(0)).getString("oid"));

        MyMovieOrderListActivityV2 waiting = Robolectric.buildActivity(MyMovieOrderListActivityV2.class).setup().get();
        ListView unpaid = (ListView) waiting.findViewById(R.id.movie_my_order_list_v2_fra_wait).findViewById(R.id.list);
        Idle.until(() -> unpaid.getAdapter().getCount() == 1);
        // A null view is passed, so the list's item-click handling for position 0 must work
        // without the row view.
        unpaid.performItemClick(null, 0, 0);
        // The details screen receives exactly the Intent the list started, so it reads whatever
        // order id the list put in it.
        MovieOrderDetailsActivityV2 o = Robolectric.buildActivity(MovieOrderDetailsActivityV2.class, shadowOf(waiting).getNextStartedActivity()).setup().get();
        TextView status = o.findViewById(R.id.order_status);
        // A non-empty status marks the order as loaded before the other fields are read.
        Idle.until(() -> status.getText().length() > 0);
        assertEquals("待支付", status.getText().toString());
        assertEquals("示例动画", ((TextView) o.findViewById(R.id.movie_name)).getText().toString());
        assertEquals("3排3座", ((TextView) o.findViewById(R.id.movie_seats)).getText().toString());
        assertEquals("\uffe545.00", ((TextView) o.findViewById(R.id.movie_total_price)).getText().toString());
        // pay_lin must be visible for an order still waiting for payment.
        assertEquals(View.VISIBLE, o.findViewById(R.id.pay_lin).getVisibility());
    }

    @Test
    public void theListsComeBackAfterARotation() throws Exception {
        session("13900000061", "pass01");
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MyMovieOrderListActivityV2.class).putExtra("status", true);
        // recreate() destroys and rebuilds the activity as a configuration change would; get()
        // then returns the new instance, so the lookup below runs against it.
        MyMovieOrderListActivityV2 orders = Robolectric.buildActivity(MyMovieOrderListActivityV2.class, paid).setup().recreate().get();
        ListView list = (ListView) orders.findViewById(R.id.movie_my_order_list_v2_fra_already).findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
    }
}
