package com.garravio.brinotra.food;

import android.app.Activity;
import android.view.View;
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

/** The food list, opened by its home entry: the mall's restaurants, then only those of the cuisine chosen in its panel. */
@RunWith(RobolectricTestRunner.class)
public class FoodListActivityV2Test {

    @Test
    public void restaurantsByCuisine() throws Exception {
        Backend.start();
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.FOOD_LIST), null);
        FoodListActivityV2 activity = Robolectric.buildActivity(FoodListActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView rows = activity.findViewById(R.id.seats_list).findViewById(android.R.id.list);
        // the list loads once positioning has given up (it tries once a second)
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return rows.getAdapter().getCount() == 2 + rows.getFooterViewsCount() + rows.getHeaderViewsCount();
        });

        activity.findViewById(R.id.cuisines_lin).performClick();
        ListView cuisines = activity.findViewById(R.id.pop_list);
        Idle.until(() -> cuisines.getAdapter() != null && cuisines.getAdapter().getCount() == 3);
        View western = cuisines.getAdapter().getView(2, null, cuisines);
        cuisines.performItemClick(western, 2, 2);
        assertEquals("西餐", ((TextView) activity.findViewById(R.id.seats_cuisines_text)).getText().toString());
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            return rows.getAdapter().getCount() == 1 + rows.getFooterViewsCount() + rows.getHeaderViewsCount();
        });
        TextView name = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.food_name);
        assertEquals("牛排西餐厅", name.getText().toString());
    }
}
