/*
 * Checks the page shown for a scanned purchase. The purchase arrives as a JSON string in the
 * "json" extra with shopname, txtime and amount; each is shown after its label, with the time cut
 * to its date and the amount followed by 元. Tapping look_point starts the points list activity.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A scanned purchase: its shop, day and amount are shown, and its points can be looked up. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerTipsActivityTest {

    @Test
    public void showsThePurchaseAndOpensThePoints() throws Exception {
        Backend.start();
        // Loads the user settings from the backend before the page is built.
        UserJobs.settings();
        ConsumerTipsActivity tips = Robolectric.buildActivity(ConsumerTipsActivity.class, new Intent()
                .putExtra("json", "{\"shopname\":\"潮流服饰\",\"txtime\":\"2026-12-01 10:30:00\",\"amount\":\"199\"}")).setup().get();
        assertEquals("商户：  潮流服饰", ((TextView) tips.findViewById(R.id.shop_name)).getText().toString());
        // Only the date part of txtime, before the space, is shown; the time of day is dropped.
        assertEquals("消费时间：  2026-12-01", ((TextView) tips.findViewById(R.id.consumption_time)).getText().toString());
        assertEquals("消费金额：  199元", ((TextView) tips.findViewById(R.id.consumption_amount)).getText().toString());

        // The click starts the points list at once, so its intent can be read without waiting.
        tips.findViewById(R.id.look_point).performClick();
        assertEquals(MallVipPointsQureyListActivityV2.class.getName(),
                shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
    }
}
