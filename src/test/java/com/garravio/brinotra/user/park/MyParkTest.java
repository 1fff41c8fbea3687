/*
 * Tests the parking screens against a backend started in @Before, with a fixed token and a UID
 * unique to each run. Plate binding is checked for an empty input, a first save, the same plate in
 * the second slot, and what the screen shows when it reopens. The payment list's ListView is found
 * by type under R.id.lin, its first data row opens the details screen, and that screen's button
 * opens the invoice. Each next screen is built from the Intent that waitForStart captured.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My parking: bound plates, payment records, their details and invoice. */
@RunWith(RobolectricTestRunner.class)
public class MyParkTest {

    @Before
    public void login() {
        Backend.start();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "token");
        // System.nanoTime gives every run a UID no earlier run used, so plates bound before cannot
        // already be present.
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "park-" + System.nanoTime());
    }

    @Test
    public void bindsPlatesOnceEachAndShowsThemAgain() {
        MyParkBindActivity bind = Robolectric.buildActivity(MyParkBindActivity.class).setup().get();
        View loading = bind.findViewById(R.id.loadingpage);
        // Waiting for loadingpage to be GONE means the initial bind data has arrived before save
        // is pressed.
        Idle.until(() -> loading.getVisibility() == View.GONE);
        View save = bind.findViewById(R.id.save_one);
        // An empty plate is refused with the please-input toast.
        save.performClick();
        assertEquals(bind.getString(R.string.my_park_bind_activity_please_input_plate_number), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.car_plate_one)).setText("京A12345");
        save.performClick();
        // The save button turns unclickable once the slot is saved, which marks the save as done.
        Idle.until(() -> !save.isClickable());
        assertEquals(bind.getString(R.string.my_park_bind_activity_please_save_success), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.car_plate_two)).setText("京A12345");
        // The same plate in the second slot must be refused with the already-bound toast and leave
        // that slot's button clickable.
        bind.findViewById(R.id.save_two).performClick();
        Idle.until(() -> "该车牌已绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.findViewById(R.id.save_two).isClickable());

        // A fresh screen must reload the plate into slot one and show its save button locked.
        MyParkBindActivity again = Robolectric.buildActivity(MyParkBindActivity.class).setup().get();
        EditText one = again.findViewById(R.id.car_plate_one);
        Idle.until(() -> one.getText().length() > 0);
        assertEquals("京A12345", one.getText().toString());
        assertFalse(again.findViewById(R.id.save_one).isClickable());
    }

    @Test
    public void paymentRecordOpensDetailsAndInvoice() {
        MyParkPaymentListActivityV2 list = Robolectric.buildActivity(MyParkPaymentListActivityV2.class).setup().get();
        // rows is looked up again on each check because the ListView may not yet be in the layout,
        // in which case it is null.
        Idle.until(() -> rows(list) != null && rows(list).getCount() > 0);
        ListView rows = rows(list);
        // The first data row comes after any header views, so its position is
        // getHeaderViewsCount().
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent open = waitForStart(list);
        assertEquals(MyParkPaymentDetailsActivityV2.class.getName(), open.getComponent().getClassName());
        // iv must arrive as the string "1", not as an int extra.
        assertEquals("1", open.getStringExtra("iv"));

        MyParkPaymentDetailsActivityV2 details = Robolectric.buildActivity(MyParkPaymentDetailsActivityV2.class, open).setup().get();
        TextView status = details.findViewById(R.id.payment_status);
        Idle.until(() -> status.getText().length() > 0);
        assertEquals(details.getString(R.string.my_park_payment_details_activity_v2_status_pay_success), status.getText().toString());
        TextView button = details.findViewById(R.id.btn_status);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The btn_status click starts the invoice screen; its plid extra is reused below to build
        // the expected code.
        Intent invoice = waitForStart(details);
        assertEquals(MyParkInvoiceActivity.class.getName(), invoice.getComponent().getClassName());

        MyParkInvoiceActivity shown = Robolectric.buildActivity(MyParkInvoiceActivity.class, invoice).setup().get();
        TextView code = shown.findViewById(R.id.code);
        Idle.until(() -> code.getText().length() > 0);
        // The expected code is the label string, then INV, then plid: plid 7 gives the label
        // followed by INV7, and a missing plid would read as 0.
        assertEquals(shown.getString(R.string.my_park_invoice_activity_code) + "INV" + invoice.getIntExtra("plid", 0), code.getText().toString());
    }

    /**
     * The list is found by type under R.id.lin rather than by its own id, and is null while none
     * is present.
     */
    private static ListView rows(MyParkPaymentListActivityV2 list) {
        return findList(list.findViewById(R.id.lin));
    }

    /**
     * Depth-first search that returns the first ListView in v's subtree, v itself included, or
     * null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Captures the started Intent from inside the wait condition; the one-element array lets the
     * lambda store it, since a lambda cannot assign a local. getNextStartedActivity removes the
     * Intent it returns, so it is read once and kept.
     */
    static Intent waitForStart(android.app.Activity from) {
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
