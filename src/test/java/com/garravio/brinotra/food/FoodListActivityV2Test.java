/*
 * Opens the food list through the same start call the home entry uses, after storing the seed's
 * mall config for the current mall id. Each wait advances Robolectric's main looper by a fixed
 * step, then compares the adapter's count with the restaurants expected. That count includes the
 * list's header and footer rows. The helper choose opens one of the three panels, taps a row of
 * the shared pop-up list and waits for the restaurant count that choice should leave. The helper
 * first reads the name of the top data row.
 */
package com.garravio.brinotra.food;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The food list, opened by its home entry: the mall's restaurants with their logos in the order chosen, then only those of the cuisine and price chosen in the panels. */
@RunWith(RobolectricTestRunner.class)
public class FoodListActivityV2Test {

    @Test
    public void restaurantsByCuisine() throws Exception {
        Backend.start();
        // The config object is cut out of the seed's mall JSON and stored under the mall id the
        // app itself reports, before any screen opens.
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.FOOD_LIST), null);
        // The screen is built from the intent the start call produced, so the extras it reads are
        // exactly those the home entry sends.
        FoodListActivityV2 activity = Robolectric.buildActivity(FoodListActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView rows = activity.findViewById(R.id.seats_list).findViewById(android.R.id.list);
        // the list loads once positioning has given up (it tries once a second)
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Two restaurants plus whatever header and footer rows the list carries, since the
            // adapter counts all of them.
            return rows.getAdapter().getCount() == 2 + rows.getFooterViewsCount() + rows.getHeaderViewsCount();
        });

        assertEquals("川味小馆", first(rows));
        // the three panels' columns open with their starting words
        assertEquals("全部", ((TextView) activity.findViewById(R.id.seats_cuisines_text)).getText().toString());
        assertEquals("默认排序", ((TextView) activity.findViewById(R.id.seats_sequence_text)).getText().toString());
        assertEquals("全部", ((TextView) activity.findViewById(R.id.seats_filter_text)).getText().toString());
        // a row shows its restaurant's logo (64 px), not the placeholder (24 px)
        ImageView logo = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.food_logo);
        // The logo arrives after the row is built. Each poll advances the looper 100 ms so the
        // image request can finish between checks.
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64;
        });
        // Changing the order keeps both restaurants, so the count stays 2 and the next wait checks
        // the top name instead.
        choose(activity, R.id.sequence_lin, 3, rows, 2); // 价格最高
        Idle.until(() -> "牛排西餐厅".equals(first(rows)));

        // Cuisine row 2 leaves one restaurant, and the panel's label takes that cuisine's name.
        choose(activity, R.id.cuisines_lin, 2, rows, 1);
        assertEquals("西餐", ((TextView) activity.findViewById(R.id.seats_cuisines_text)).getText().toString());
        assertEquals("牛排西餐厅", first(rows));
        // The price range leaves no restaurant, so the wait ends when only header and footer rows
        // remain.
        choose(activity, R.id.filter_lin, 5, rows, 0); // 人均50-100元
    }

    /** Picks the panel's row at position and waits for the list to hold count restaurants. */
    private static void choose(FoodListActivityV2 activity, int panel, int position, ListView rows, int count) {
        activity.findViewById(panel).performClick();
        ListView choices = activity.findViewById(R.id.pop_list);
        // The choices may load after the panel opens, and the row at position must exist before
        // performItemClick builds its view.
        Idle.until(() -> choices.getAdapter() != null && choices.getAdapter().getCount() > position);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        Idle.until(() -> {
            // 150 ms per poll lets the list's reload run on the main looper between checks. The
            // expected count adds header and footer rows, as in the first load.
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            return rows.getAdapter().getCount() == count + rows.getFooterViewsCount() + rows.getHeaderViewsCount();
        });
    }

    private static String first(ListView rows) {
        // Position getHeaderViewsCount() is the first restaurant, however many header rows sit
        // above it.
        return ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.food_name)).getText().toString();
    }
}
