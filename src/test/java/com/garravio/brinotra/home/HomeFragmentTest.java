package com.garravio.brinotra.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home page builds the mall's modules from its template and opens a module's target. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeFragmentTest {

    @Test
    public void homeShowsTemplateModulesAndTapOpensTarget() {
        Backend.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.findViewById(R.id.main_home);
        Idle.until(() -> {
            ViewPager pager = (ViewPager) home.findViewById(R.id.promotions_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
        });
        // template two (the module grid of the mall) and template one (from the server)
        Idle.until(() -> find(home, "电影") != null);
        View shops = find(home, "品牌");
        assertNotNull(shops);
        assertNotNull(home.findViewById(R.id.template_four_webview));

        ((View) shops.getParent().getParent()).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.garravio.brinotra.shop.v3.ShopListActivityV3", started.getComponent().getClassName());
        Idle.untilQuiet(); // the main screen reloads the mall info once more: its answers stay here
    }

    /** Builds the main screen, waits for the mall's config and taps the home module of that name; answers the screen it starts. */
    public static Intent tapModule(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_home);
        Idle.until(() -> find(home, name) != null && new MallConfigDB(main).getMallConfig() != null);
        ((View) find(home, name).getParent().getParent()).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
