/*
 * Follows a paid parking order, given by the oid P1000 and a plate, through three screens. The
 * processing screen must start the result screen on its own, the result shows the paid amount, and
 * the details screen built from the same intent shows success and the plate. The backend starts
 * once for the class. Expected texts are built from string resources, so they follow the app's
 * strings.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.ParkData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A paid order: the processing page hands on to the result, the details page offers the invoice. */
@RunWith(RobolectricTestRunner.class)
public class ParkPaymentResultTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void paidOrderGoesFromProcessingToResultAndDetailsOfferTheInvoice() {
        Intent paid = new Intent().putExtra("oid", "P1000").putExtra("parkNumber", "京A12345");
        ParkPaymentProcessingActivity processing = Robolectric.buildActivity(ParkPaymentProcessingActivity.class, paid).setup().get();
        Intent[] next = new Intent[1];
        // The processing screen starts the result screen without any click, so the test waits for
        // that start and keeps its intent.
        Idle.until(() -> (next[0] = shadowOf(processing).getNextStartedActivity()) != null);
        assertEquals(ParkPaymentResultActivity.class.getName(), next[0].getComponent().getClassName());

        ParkPaymentResultActivity result = Robolectric.buildActivity(ParkPaymentResultActivity.class, next[0]).setup().get();
        TextView actual = result.findViewById(R.id.actual_price);
        Idle.until(() -> actual.getText().length() > 0);
        // The amount line joins a resource prefix, the amount 10 and the currency unit resource.
        assertEquals(result.getString(R.string.park_payment_result_activity_actual_pay) + "10" + result.getString(R.string.park_payment_result_activity_currency_unit),
                actual.getText().toString());

        // Stores "1" through ParkData.setParkingIv before the details screen is built. The wait
        // below ends once the status button carries the tag "1".
        ParkData.setParkingIv(result, "1");
        ParkPaymentDetailsActivity details = Robolectric.buildActivity(ParkPaymentDetailsActivity.class, paid).setup().get();
        TextView button = details.findViewById(R.id.btn_status);
        Idle.until(() -> "1".equals(button.getTag()));
        assertEquals(details.getString(R.string.park_payment_details_activity_payment_status_succeed),
                ((TextView) details.findViewById(R.id.payment_status)).getText().toString());
        // The plate from the intent is shown after the plate-number label resource.
        assertEquals(details.getString(R.string.park_payment_details_activity_plate_num) + "京A12345",
                ((TextView) details.findViewById(R.id.park_number)).getText().toString());
    }
}
