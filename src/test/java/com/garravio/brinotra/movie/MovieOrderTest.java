/*
 * Drives one movie purchase through Robolectric screens against the backend started once for the
 * class. The show list starts the seat picker, the picker starts the order form, and the form
 * starts the order details; each screen is built from the Intent that the screen before it
 * started. The same order is then found in the unpaid list, paid through the stubbed PayTask,
 * found in the paid list and opened as tickets. A second test checks only the total price on the
 * order form.
 */
package com.garravio.brinotra.movie;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.movie.seat.ChoiceMovieActivityV2;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.movie.MyMovieTicketsActivityV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movies: a show date's shows, choosing seats, submitting the order, paying it and its tickets. */
@RunWith(RobolectricTestRunner.class)
public class MovieOrderTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
    }

    @After
    public void tearDown() {
        // PayTask.resultStatus is static and outlives the test, and the paying test sets it to
        // "9000", so it is put back after every test and no later test starts from that result.
        PayTask.resultStatus = "6001";
    }

    @Test
    public void submittingAnOrderHoldsTheChosenSeatsAndThePaidOrderOpensItsTickets() throws Exception {
        UserJobs.session("13900000072", "pass72");
        // Passed to the show list as one JSON string under the "data" extra, not as separate
        // extras.
        JSONObject data = new JSONObject().put("name", "星际远航").put("fid", 401).put("sid", 301)
                .put("cinemaName", "星光影城").put("day", "today").put("isBooking", true);
        Intent dates = new Intent(RuntimeEnvironment.getApplication(), MovieSubprimeListMainActivity.class)
                .putExtra("data", data.toString());
        MovieSubprimeListMainActivity days = Robolectric.buildActivity(MovieSubprimeListMainActivity.class, dates).setup().get();
        Fragment today = days.getSupportFragmentManager().findFragmentByTag("today");
        ViewGroup shows = today.getView().findViewById(R.id.lin);
        // Shows arrive asynchronously, so the test waits until the fragment's container holds
        // exactly one show row before clicking its buy button.
        Idle.until(() -> shows.getChildCount() == 1);
        shows.getChildAt(0).findViewById(R.id.buy).performClick();

        // The buy click starts the seat picker from the fragment's host activity, so the next
        // started Intent is read from that activity's shadow.
        ChoiceMovieActivityV2 c = Robolectric.buildActivity(ChoiceMovieActivityV2.class,
                shadowOf(today.getActivity()).getNextStartedActivity()).setup().get();
        ViewGroup rows = c.findViewById(R.id.seat_lin);
        Idle.until(() -> rows.getChildCount() == 4);
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        // The third seat of the first row is expected to be disabled, so only the first two seats
        // are picked.
        assertFalse(first.getChildAt(2).isEnabled());
        first.getChildAt(0).performClick();
        first.getChildAt(1).performClick();
        // Picked seats read "<row>排<seat>座" joined by a space here, by a comma in the paid order
        // list and by 、 on the ticket screen.
        assertEquals("1排1座 1排2座", ((TextView) c.findViewById(R.id.selected_seats)).getText().toString());
        c.findViewById(R.id.submit).performClick();

        MovieOrderSubmit s = Robolectric.buildActivity(MovieOrderSubmit.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertEquals("￥90.0", ((TextView) s.findViewById(R.id.movie_total_price)).getText().toString());
        ((TextView) s.findViewById(R.id.phone_input)).setText("13800138000");
        s.findViewById(R.id.submit).performClick();
        // The details screen starts only once the backend answers the submit;
        // peekNextStartedActivity leaves the Intent in place for getNextStartedActivity below.
        Idle.until(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent order = shadowOf(s).getNextStartedActivity();
        assertEquals(MovieOrderDetailsActivityV2.class.getName(), order.getComponent().getClassName());

        MovieOrderDetailsActivityV2 o = Robolectric.buildActivity(MovieOrderDetailsActivityV2.class, order).setup().get();
        TextView status = o.findViewById(R.id.order_status);
        Idle.until(() -> status.getText().length() > 0);
        assertEquals("待支付", status.getText().toString());
        assertTrue(((TextView) o.findViewById(R.id.movie_seats)).getText().toString().contains("1排1座"));

        // 我的电影订单, waiting for payment: the seed's order and this one
        MyMovieOrderListActivityV2 mine = Robolectric.buildActivity(MyMovieOrderListActivityV2.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.movie_my_order_list_v2_fra_wait).findViewById(R.id.list);
        // Two unpaid orders: the one in the seed data and the one just submitted.
        Idle.until(() -> list.getAdapter().getCount() == 2);
        // The new order is the second item, matched by the "oid" extra that the form passed to the
        // details screen.
        assertEquals(order.getStringExtra("oid"), ((JSONObject) list.getAdapter().getItem(1)).getString("oid"));

        // paid with Alipay: the paid tab lists it with its two seats, and it opens its tickets
        ((ViewGroup) o.findViewById(R.id.pay_way_list_lin)).getChildAt(0).performClick();
        PayTask.resultStatus = "9000";
        o.findViewById(R.id.pay).performClick();
        // Paying updates the same details screen in place, so its status view is polled until it
        // reads 已支付.
        Idle.until(() -> "已支付".equals(status.getText().toString()));
        // A "status" extra of true opens the orders screen on its paid tab.
        Intent paidTab = new Intent(RuntimeEnvironment.getApplication(), MyMovieOrderListActivityV2.class).putExtra("status", true);
        MyMovieOrderListActivityV2 paid = Robolectric.buildActivity(MyMovieOrderListActivityV2.class, paidTab).setup().get();
        ListView done = (ListView) paid.findViewById(R.id.movie_my_order_list_v2_fra_already).findViewById(R.id.list);
        Idle.until(() -> done.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh row, so its seat text can be read
        // without laying out the list.
        View row = done.getAdapter().getView(1, null, done);
        assertEquals("1排1座,1排2座", ((TextView) row.findViewById(R.id.movie_my_order_list_item_seats_text)).getText().toString());
        done.performItemClick(row, 1, 1);
        MyMovieTicketsActivityV2 t = Robolectric.buildActivity(MyMovieTicketsActivityV2.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        TextView code = t.findViewById(R.id.qr_text);
        Idle.until(() -> code.getText().length() > 0);
        assertEquals("星际远航", ((TextView) t.findViewById(R.id.my_ticket_movie_name)).getText().toString());
        assertEquals("1排1座、1排2座", ((TextView) t.findViewById(R.id.my_ticket_movie_seat)).getText().toString());
        assertTrue(((TextView) t.findViewById(R.id.my_ticket_movie_address)).getText().toString().endsWith("星光影城 1号厅"));
        // The pick-up code shows as 取票码： followed by two groups of four digits separated by a
        // space.
        assertTrue(code.getText().toString().matches("取票码：\\d{4} \\d{4}"));
        assertTrue(t.findViewById(R.id.find_machine).isShown());
    }

    /** A price with cents times the seats shows the exact total, not the double's long tail. */
    @Test
    public void aTotalWithCentsIsExact() throws Exception {
        // The three empty objects in "list" count as three seats, so the form multiplies 33.3 by 3
        // and must show 99.9.
        JSONObject show = new JSONObject().put("p", 33.3).put("st", "2024-05-01 19:30:00")
                .put("list", new JSONArray().put(new JSONObject()).put(new JSONObject()).put(new JSONObject()));
        Intent submit = new Intent(RuntimeEnvironment.getApplication(), MovieOrderSubmit.class).putExtra("movieJson", show.toString());
        MovieOrderSubmit s = Robolectric.buildActivity(MovieOrderSubmit.class, submit).setup().get();
        assertEquals("￥99.9", ((TextView) s.findViewById(R.id.movie_total_price)).getText().toString());
    }
}
