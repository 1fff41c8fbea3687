/*
 * Starts the search results screen through its two static launchers, by tag and by name. Each
 * intent they start is opened on a real ShopListSearchActivityV2. results finds the
 * MerchantListFragment placed in R.id.lin and waits until its adapter holds the given count. The
 * tag search must give two shops, whose second is named in the assert; the name search gives one.
 */
package com.garravio.brinotra.search;

import android.app.Activity;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.MerchantListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search results: the shops of a tag, and the shops whose name holds the words searched. */
@RunWith(RobolectricTestRunner.class)
public class ShopListSearchActivityV2Test {

    @Test
    public void byTagAndByName() {
        Backend.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShopListSearchActivityV2.luachByTags(caller, "美食", true);
        assertEquals("牛排西餐厅", results(shadowOf(caller).getNextStartedActivity(), 2).getAdapter().getItem(1).getN());
        ShopListSearchActivityV2.luachByName(caller, "超市", false);
        assertEquals("百鲜超市", results(shadowOf(caller).getNextStartedActivity(), 1).getAdapter().getItem(0).getN());
    }

    private static MerchantListFragment results(Intent intent, final int count) {
        ShopListSearchActivityV2 activity = Robolectric.buildActivity(ShopListSearchActivityV2.class, intent).setup().get();
        final MerchantListFragment list = (MerchantListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lin);
        Idle.until(() -> {
            // Each check first runs the main looper for 200 ms, so work posted to the main thread
            // can fill the adapter before its count is read.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return list.getAdapter().getCount() == count;
        });
        return list;
    }
}
