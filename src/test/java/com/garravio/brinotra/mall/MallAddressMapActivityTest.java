/*
 * Checks the home entry that opens the mall's address map. StartActivityUtil is given a widget
 * JSON of type MALL_ADDRESS_MAP, and the started intent must name MallAddressMapActivity with the
 * mall's title and coordinates as extras. That intent then builds the activity, whose setup must
 * not throw with these extras.
 */
package com.garravio.brinotra.mall;

import android.app.Activity;
import android.content.Intent;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home entry "商场定位": the mall's name and place are fetched, and its address map opens on them. */
@RunWith(RobolectricTestRunner.class)
public class MallAddressMapActivityTest {

    @Test
    public void opensOnTheMallsPlace() throws Exception {
        UserJobs.settings();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.MALL_ADDRESS_MAP), null);
        // peekNextStartedActivity is polled without taking the intent off the queue.
        // getNextStartedActivity below then removes it.
        Idle.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MallAddressMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("示例购物中心", map.getStringExtra("title"));
        assertEquals(39.9087, map.getDoubleExtra("dLat", 0), 1e-6);
        assertEquals(116.3975, map.getDoubleExtra("dLng", 0), 1e-6);
        Robolectric.buildActivity(MallAddressMapActivity.class, map).setup();
    }
}
