/*
 * Takes a signed-in user from the product list to a product's details and through two purchase
 * attempts, then checks the user's product orders. Payment outcome is set through
 * PayTask.resultStatus: the first attempt is expected to fail, the second sets the success status
 * first. myOrders builds a fresh MySaleMainActivityV2 each time and waits for exactly two rows.
 * That proves the paid order is the same one the failed attempt created, not a second order.
 */
package com.garravio.brinotra.sale;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products: the list, a product's details, buying it: one order, paid once the payment succeeds; my product orders. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void tearDown() {
        // Puts the payment status back to the failing value after every test, so a success set in
        // one test cannot carry into the next.
        PayTask.resultStatus = "6001";
    }

    @Test
    public void buyingAProduct() throws Exception {
        UserJobs.session("13900000074", "pass74");
        SaleListActivityV2 list = Robolectric.buildActivity(SaleListActivityV2.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.lin);
        // The list shows two product rows, and tapping the first must hand product id 701 to the
        // details screen.
        Idle.until(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(701, details.getIntExtra("pid", 0));

        SaleDetailsActivityV3 d = Robolectric.buildActivity(SaleDetailsActivityV3.class, details).setup().get();
        TextView stock = d.findViewById(R.id.stock);
        // Both the stock text and the three payment-way rows must be in before the first payment
        // way can be tapped.
        Idle.until(() -> stock.getText().length() > 0 && ((ViewGroup) d.findViewById(R.id.pay_way_list_lin)).getChildCount() == 3);
        assertEquals("库存：20", stock.getText().toString());
        ((ViewGroup) d.findViewById(R.id.pay_way_list_lin)).getChildAt(0).performClick();
        ((TextView) d.findViewById(R.id.phone_input)).setText("13800138000");
        d.findViewById(R.id.buy).performClick();
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());
        // A failed payment keeps the details screen open yet leaves an unpaid order for one item
        // at 59.00, dated today.
        assertTrue(myOrders().contains("保温杯 x1\n待支付 ¥59.00  " + today()));

        // The same buy button is tapped again with the success status; the screen is expected to
        // close on success.
        PayTask.resultStatus = "9000";
        d.findViewById(R.id.buy).performClick();
        Idle.until(d::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));

        // Still only two rows, so the paid row is the earlier unpaid order.
        assertTrue(myOrders().contains("保温杯 x1\n已支付 ¥59.00  " + today()));
    }

    private static String today() {
        // Today's date in yyyy-MM-dd with Locale.ROOT, the form the order row is compared against;
        // a run across midnight could give a different day than the order.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date());
    }

    /** The rows of 我的 → 商品订单, once its list shows the seed's order and the one bought here. */
    private static java.util.List<Object> myOrders() {
        MySaleMainActivityV2 mine = Robolectric.buildActivity(MySaleMainActivityV2.class).setup().get();
        ListView orders = mine.findViewById(R.id.list);
        // Waits for exactly two rows; a third order would keep this condition false.
        Idle.until(() -> orders.getCount() == 2);
        java.util.List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < orders.getCount(); i++) {
            shown.add(orders.getItemAtPosition(i));
        }
        return shown;
    }
}
