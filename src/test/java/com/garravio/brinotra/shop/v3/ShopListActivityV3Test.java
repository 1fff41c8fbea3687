/*
 * Checks the shop list screen. The test finds the MerchantListFragment in R.id.container and waits
 * until its adapter holds all 6 shops. It then opens the category popup through onSeleted(1),
 * picks the second category, and waits for the list to shrink to 2. Finally it taps the first data
 * row and checks that the started intent opens ShopDetailsActivity with that row's shop id.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MerchantEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop list screen: all shops, the category pop-up narrowing them, and a tap opening a shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityV3Test {

    /** Lets the list's delayed update run (it waits a moment after each answer). */
    private static boolean settled() {
        // Advances the main looper 200 ms per poll and always returns true, so it can lead an &&
        // chain and let the delayed update run before the remaining checks read the adapter.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return true;
    }

    @Test
    public void listFilterAndOpen() {
        Backend.start();
        ShopListActivityV3 activity = Robolectric.buildActivity(ShopListActivityV3.class).setup().get();
        final MerchantListFragment list = (MerchantListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Idle.until(() -> settled() && list.getAdapter() != null && list.getAdapter().getCount() == 6);

        // Index 1 is the entry that shows the category popup; the application shadow records the
        // latest PopupWindow, and the wait holds until it is showing.
        activity.onSeleted(1);
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView categories = popup.getContentView().findViewById(R.id.gridview);
        // Position 1 is the second grid item; the null view suffices for a listener that uses only
        // the position. The label is asserted without waiting, so it must change synchronously on
        // the click.
        categories.performItemClick(null, 1, 1);
        assertEquals("服饰", ((TextView) activity.findViewById(R.id.category_text)).getText().toString());
        Idle.until(() -> settled() && list.getAdapter().getCount() == 2);

        ListView rows = list.getListView();
        // ListView positions count header views first, so with one header the first shop sits at
        // position 1, which maps to adapter item 0.
        int first = rows.getHeaderViewsCount();
        MerchantEntity shop = list.getAdapter().getItem(0);
        rows.performItemClick(null, first, first);
        // getNextStartedActivity consumes the recorded start, so this is the intent from the row
        // tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shop.getId(), started.getIntExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, 0));
    }
}
