/*
 * Drives the app's main screen under Robolectric with the simplified Chinese resources, waits on
 * its asynchronous loads through Idle, and follows each tap by building the started activity from
 * the intent the shadow recorded. Home tiles are found by their visible text with find, and a
 * tile's click listener sits two parents above that text, so each tap clicks the grandparent. The
 * booking test keeps one shop screen alive through a booking, a refused booking, the user tab's
 * list of bookings and finally the shop's menu. tapModule and find are public and static, so other
 * test classes can call them.
 */
package com.garravio.brinotra.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.food.FoodListActivityV2;
import com.garravio.brinotra.food.FoodMenuActivityV2;
import com.garravio.brinotra.food.FoodScheduledActivity;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.update.UpdateAppService;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home page builds the mall's modules from its template and opens a module's target; a restaurant reached from its food module takes bookings and shows its menu; the start offers a newer release. */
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
            // The promotions pager counts as loaded only once its adapter reports three pages; a
            // missing pager or adapter keeps the wait going.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
        });
        // template two (the module grid of the mall) and template one (from the server)
        Idle.until(() -> find(home, "电影") != null);
        View shops = find(home, "品牌");
        assertNotNull(shops);
        // Only the presence of the template-four web view in the home layout is checked, not its
        // content.
        assertNotNull(home.findViewById(R.id.template_four_webview));

        ((View) shops.getParent().getParent()).performClick();
        // getNextStartedActivity takes the intent the tap queued, so the tile's target is checked
        // by class name without building that activity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.garravio.brinotra.shop.v3.ShopListActivityV3", started.getComponent().getClassName());
        Idle.untilQuiet(); // the main screen reloads the mall info once more: its answers stay here
    }

    @Test
    public void leavingJustAfterTheWifiSignInLetsTheBannerCloseQuietly() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> find(main.findViewById(R.id.main_home), "品牌") != null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_home);
        home.wifiAuthSuccess();
        // the home page is taken down (as a change of language does) before the banner closes
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // Three seconds of main-looper time let the banner's delayed close run against the removed
        // fragment; the test passes if this and the draining raise nothing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Idle.untilQuiet();
    }

    @Test
    public void aRestaurantFromTheFoodModuleTakesABookingAndShowsItsMenu() throws Exception {
        // The session for this phone number is set up before the main screen is built, so the
        // booking and the bookings list belong to that user.
        UserJobs.session("13900000191", "pass19");
        UserJobs.settings();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.findViewById(R.id.main_home);
        Idle.until(() -> find(home, "美食") != null);
        ((View) find(home, "美食").getParent().getParent()).performClick();
        FoodListActivityV2 food = Robolectric.buildActivity(FoodListActivityV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView rows = food.findViewById(R.id.seats_list).findViewById(android.R.id.list);
        // the list loads once positioning has given up (it tries once a second)
        Idle.until(() -> {
            // Each poll advances the main looper by one second, so positioning's once-a-second
            // retries run out inside the wait rather than in real time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A list holding only header and footer views counts as empty; with one header and one
            // footer, a count of 3 means one data row.
            return rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        });
        // The first data row sits at index getHeaderViewsCount(); its view is built from the
        // adapter and clicked to start the shop details.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, shadowOf(food).getNextStartedActivity()).setup().get();
        Idle.until(() -> find(shop.findViewById(R.id.shopdetails_name_v2), "川味小馆") != null);

        shop.findViewById(R.id.shopdetails_btnbook_txt).performClick();
        FoodScheduledActivity book = Robolectric.buildActivity(FoodScheduledActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        book.findViewById(R.id.button_book).performClick();
        // With all three fields empty the tap gives only this toast, and the activity stays open
        // for the fields to be filled.
        assertEquals("请填写人数、时间和电话", ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.edit_people)).setText("4");
        ((EditText) book.findViewById(R.id.edit_time)).setText("2026-12-20 18:30");
        ((EditText) book.findViewById(R.id.edit_phone)).setText("13900000191");
        book.findViewById(R.id.button_book).performClick();
        // Success is seen as the activity finishing itself; the toast is read only after that.
        Idle.until(book::isFinishing);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
        // a shop that is no restaurant refuses the booking, and the screen says why
        FoodScheduledActivity refused = Robolectric.buildActivity(FoodScheduledActivity.class,
                new Intent(shop, FoodScheduledActivity.class).putExtra("sid", 103).putExtra("shopName", "潮流服饰")).setup().get();
        ((EditText) refused.findViewById(R.id.edit_people)).setText("1");
        ((EditText) refused.findViewById(R.id.edit_time)).setText("2026-12-20 18:30");
        ((EditText) refused.findViewById(R.id.edit_phone)).setText("13900000191");
        // This booking screen is built straight from an intent with sid 103 rather than from the
        // shop screen's button.
        refused.findViewById(R.id.button_book).performClick();
        // The wait is on the toast text itself, since the refusal arrives asynchronously and the
        // screen is not expected to finish.
        Idle.until(() -> "该店不接受订座".equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup tabs = main.findViewById(R.id.home_tab_lin);
        // Every tab whose subtree holds 我的 is clicked; the loop does not stop at the first match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (find(tabs.getChildAt(i), "我的") != null) {
                tabs.getChildAt(i).performClick();
            }
        }
        final View my = main.findViewById(R.id.main_user);
        Idle.until(() -> find(my, "我的预订") != null);
        View row = find(my, "我的预订");
        // Climbs from the label to the first ancestor with a click listener, since the label
        // itself may not carry one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        MyFoodScheduledListActivityV2 mine = Robolectric.buildActivity(MyFoodScheduledListActivityV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView booked = mine.findViewById(R.id.list);
        Idle.until(() -> booked.getAdapter().getCount() == 1);
        // The item is a plain string: shop name and party size, a newline, then the time and phone
        // separated by two spaces, matching what was typed into the booking form.
        assertEquals("川味小馆 4人\n2026-12-20 18:30  13900000191", booked.getAdapter().getItem(0));

        // The shop screen from the start of the test is still live, so its ordering button opens
        // the same restaurant's menu.
        shop.findViewById(R.id.shopdetails_ordering_txt).performClick();
        FoodMenuActivityV2 menu = Robolectric.buildActivity(FoodMenuActivityV2.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        final ListView dishes = menu.findViewById(R.id.menu_list);
        Idle.until(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 1);
        assertNotNull(find(dishes.getAdapter().getView(0, null, dishes), "牛肉面"));
        Idle.untilQuiet();
    }

    @Test
    public void theStartOffersTheNewerRelease() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update offer comes up as an AlertDialog after the start's check completes; the
        // latest dialog is taken to be it.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "发现新版本"));
        // Matching is exact, so the label and the version must be in one TextView.
        assertNotNull(find(dialog.getWindow().getDecorView(), "版本号：1.1.0"));
        find(dialog.getWindow().getDecorView(), "立即更新").performClick();
        // The tap is shown to work by UpdateAppService being first in the shadow's queue of
        // started services.
        assertEquals(UpdateAppService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        Idle.untilQuiet();
    }

    /** Builds the main screen, waits for the mall's config and taps the home module of that name; answers the screen it starts. */
    public static Intent tapModule(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_home);
        // Waits for both the tile text and a stored mall config, so the tap happens only after the
        // config is saved in MallConfigDB.
        Idle.until(() -> find(home, name) != null && new MallConfigDB(main).getMallConfig() != null);
        ((View) find(home, name).getParent().getParent()).performClick();
        // Returns the intent without building the started activity; the caller builds it if
        // needed.
        return shadowOf(main).getNextStartedActivity();
    }

    public static View find(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child index order, so the first match wins: of two tiles
        // labelled 美食, the one earlier in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // Null when nothing matches, including a view that is neither a TextView nor a ViewGroup.
        return null;
    }
}
