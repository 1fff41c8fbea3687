package com.garravio.brinotra.more;

import android.app.Activity;
import android.content.Intent;

import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "more" page opens all features, the message center and app sharing; all features open theirs. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void moreAndAllItemsOpenTheirScreens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_all_item).performClick();
        assertEquals(AllItemActivity.class.getName(), next(more));
        more.findViewById(R.id.more_message).performClick();
        assertEquals("com.garravio.brinotra.message.MessageActivity", next(more));
        more.findViewById(R.id.more_share_app).performClick();
        assertEquals(ShareAppAcitivity_v2.class.getName(), next(more));

        AllItemActivity all = Robolectric.buildActivity(AllItemActivity.class).setup().get();
        all.findViewById(R.id.coco_shop).performClick();
        assertEquals("com.garravio.brinotra.shop.ShopListActivityV2", next(all));
        all.findViewById(R.id.coco_map).performClick();
        assertEquals("com.garravio.brinotra.map.MapActivity", next(all));
    }

    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
