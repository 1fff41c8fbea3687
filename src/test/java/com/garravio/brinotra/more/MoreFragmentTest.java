/*
 * Checks the navigation of the main screen's more tab and of the all-features screen. Each click
 * must start the expected activity, read off the started intent's component. The main screen is
 * clicked only once its tab bar and the stored mall config are in place, and the test ends by
 * letting outstanding work settle.
 */
package com.garravio.brinotra.more;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "more" tab opens all features, the message center and app sharing; all features open theirs. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void moreAndAllItemsOpenTheirScreens() {
        Backend.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout tabs = (LinearLayout) main.findViewById(R.id.home_tab_lin);
        // The tab at index 3 is clicked only after all seven tabs are built and the mall config
        // has been stored. The wait covers both conditions.
        Idle.until(() -> tabs.getChildCount() == 7 && new MallConfigDB(main).getMallConfig() != null);
        tabs.getChildAt(3).performClick(); // 更多
        // The more tab's views appear only after the tab switch, so the wait is for the view to be
        // found.
        Idle.until(() -> main.findViewById(R.id.more_all_item) != null);
        main.findViewById(R.id.more_all_item).performClick();
        assertEquals(AllItemActivity.class.getName(), next(main));
        main.findViewById(R.id.more_message).performClick();
        assertEquals("com.garravio.brinotra.message.MessageActivity", next(main));
        main.findViewById(R.id.more_share_app).performClick();
        assertEquals(ShareAppAcitivity_v2.class.getName(), next(main));

        AllItemActivity all = Robolectric.buildActivity(AllItemActivity.class).setup().get();
        all.findViewById(R.id.coco_shop).performClick();
        assertEquals("com.garravio.brinotra.shop.ShopListActivityV2", next(all));
        all.findViewById(R.id.coco_map).performClick();
        assertEquals("com.garravio.brinotra.map.MapActivity", next(all));
        Idle.untilQuiet(); // the main screen reloads the mall info once more: its answers stay here
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so consecutive calls
     * check the clicks in order. If a click started nothing, the intent is null and the next line
     * throws.
     */
    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
