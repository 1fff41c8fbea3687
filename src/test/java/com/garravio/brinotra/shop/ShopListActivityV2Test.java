/*
 * Opens ShopListActivityV2 with the seeded mall config already stored in MallConfigDB, then checks
 * four things in order. First, the full list of six shops. Second, the first row's logo once it
 * has loaded. Third, the category panel opening with five entries and closing on back. Fourth,
 * choosing the second category narrows the list to two shops. The list view is looked up inside
 * each wait through list and shops, because it may be missing at first and is fetched again after
 * the category change.
 */
package com.garravio.brinotra.shop;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop list tab's page: all shops with their logos, the category panel narrowing them, back closing an open panel. */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityV2Test {

    @Test
    public void listCategoryAndBack() throws Exception {
        Backend.start();
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        ShopListActivityV2 activity = Robolectric.buildActivity(ShopListActivityV2.class).setup().get();
        final TextView category = activity.findViewById(R.id.category_text);
        final ListView[] rows = new ListView[1];
        // The one-element array lets the lambda keep the list it found, so the first row can be
        // built from it after the wait.
        Idle.until(() -> (rows[0] = list(activity.findViewById(R.id.lin))) != null && shops(rows[0]) == 6);
        // a row shows its shop's logo (64 px), not the placeholder (24 px)
        ImageView logo = rows[0].getAdapter().getView(rows[0].getHeaderViewsCount(), null, rows[0]).findViewById(R.id.shop_logo);
        Idle.until(() -> {
            // The main looper runs 100 ms each round so posted work, such as setting the loaded
            // image, can happen. A width of 64 tells the real logo from the 24 px placeholder.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64;
        });

        activity.findViewById(R.id.category_lin).performClick();
        final ListView categories = activity.findViewById(R.id.filter_list);
        Idle.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_filter).getVisibility());
        // onKeyDown must return true: back is used up closing the open panel, which then becomes
        // GONE.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, activity.findViewById(R.id.category_filter).getVisibility());

        activity.findViewById(R.id.category_lin).performClick();
        // Position 1 is the second category; its name must show in the category text at once,
        // before the list reloads.
        categories.performItemClick(null, 1, 1);
        assertEquals("服饰", category.getText().toString());
        Idle.until(() -> (rows[0] = list(activity.findViewById(R.id.lin))) != null && shops(rows[0]) == 2);
    }

    private static ListView list(View container) {
        // Returns null while the container is missing, so a wait can call it before the list
        // exists.
        return container == null ? null : (ListView) container.findViewById(android.R.id.list);
    }

    private static int shops(ListView rows) {
        // Gives -1 while no adapter is set, so a wait for a count cannot match early; otherwise
        // counts only the rows between headers and footers.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
