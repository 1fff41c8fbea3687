/*
 * Opens the supermarket page the way a home entry does. The test stores the mall config from the
 * seed file under the mall id, then passes StartActivityUtil a JSON whose type is SUPERMARKET. The
 * intent it starts on a bare activity is reused to build SuperMarketActivity. The test then checks
 * the title, that the image spans the display width, and that the back view finishes the page.
 */
package com.garravio.brinotra.supermarket;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supermarket page, opened by its home entry: its title, its picture across the screen, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SuperMarketActivityTest {

    @Test
    public void pageAndBack() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is stored first; the routing and the page run after it and can read the
        // mall's config from MallConfigDB.
        new MallConfigDB(home).insertMallInfo(Common.getMid(home), new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.SUPERMARKET), null);
        Intent route = shadowOf(home).getNextStartedActivity();
        // Building the activity from the routed intent gives it exactly the extras the home entry
        // passes.
        ActivityController<SuperMarketActivity> controller = Robolectric.buildActivity(SuperMarketActivity.class, route).setup();
        SuperMarketActivity activity = controller.get();
        assertEquals("超市", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        ImageView img = activity.findViewById(R.id.img);
        // The width must equal widthPixels, not MATCH_PARENT (-1), so the page has to set a pixel
        // width on the image itself.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, img.getLayoutParams().width);
        activity.findViewById(R.id.new_back).performClick();
        // isFinishing turns true once finish() has been called from the back click.
        assertTrue(activity.isFinishing());
    }
}
