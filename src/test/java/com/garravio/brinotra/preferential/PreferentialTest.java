/*
 * Exercises the promotion screens against the backend started once for the class. It covers the
 * list in its default and sub-category forms, a category chosen through the main fragment, a
 * category reply that arrives after the screen is gone, and a details screen whose coupons are
 * collected and then opened as tickets. Before each test it stores a user token and writes the
 * mall config from the seed into MallConfigDB. The list screens are reached through fragments
 * tagged "preferential" and "main". The helpers list and clickable dig the needed views out of
 * fragments and rows.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.HeldAnswer;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions: the list with its expired part, a promotion's details, its shops, collecting coupons, each ticket under its name. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        // Each screen built below finds a token stored; the coupon test still signs in a real
        // account.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
        // the mall's switches, as the app keeps them from its start
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).optJSONObject("config").toString());
    }

    @Test
    public void listShowsCurrentPromotionsThenExpiredUnderAHeading() {
        // The promotions fragment is added and filled asynchronously, so the wait checks both that
        // it exists and that its list has rows.
        PreferentialListActivityV5 a = Robolectric.buildActivity(PreferentialListActivityV5.class).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("preferential") != null
                && list(a.getSupportFragmentManager().findFragmentByTag("preferential").getView()).getCount() > 0);
        ListView list = list(a.getSupportFragmentManager().findFragmentByTag("preferential").getView());
        // Four rows: two current promotions, then at index 2 a row without an "id" (the heading),
        // then at index 3 a promotion whose "pre" is 1.
        assertEquals(4, list.getCount());
        assertFalse(((JSONObject) list.getItemAtPosition(2)).has("id"));
        assertEquals(1, ((JSONObject) list.getItemAtPosition(3)).optInt("pre"));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferentialDetailsActivityV3.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("pid", 0) > 0);
    }

    @Test
    public void aSubCategoryListsInTheSmallStyle() {
        // With "cid" 2, the list holds a single promotion and uses the small-row adapter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferentialListActivityV5.class).putExtra("cid", 2);
        PreferentialListActivityV5 a = Robolectric.buildActivity(PreferentialListActivityV5.class, intent).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("preferential") != null
                && list(a.getSupportFragmentManager().findFragmentByTag("preferential").getView()).getCount() > 0);
        ListView list = list(a.getSupportFragmentManager().findFragmentByTag("preferential").getView());
        assertTrue(list.getAdapter() instanceof PreferentialSmallAdapterV4);
        assertEquals(1, list.getCount());
        assertEquals(1, ((JSONObject) list.getItemAtPosition(0)).optInt("id"));
    }

    @Test
    public void aCategoryChosenLaterWinsOverTheOpeningIndex() {
        // Opening with "index" 1 gives the fragment a "cid" of 2, as the first assertion shows.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreferentialListActivityV5.class).putExtra("index", 1);
        PreferentialListActivityV5 a = Robolectric.buildActivity(PreferentialListActivityV5.class, open).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("preferential") != null);
        assertEquals(2, a.getSupportFragmentManager().findFragmentByTag("preferential").getArguments().getInt("cid"));
        ((PreferentialMainFragmentV5) a.getSupportFragmentManager().findFragmentByTag("main")).setItemSelected(3, 0);
        // Waits until nothing more is pending, so the fragment swap made by setItemSelected is
        // done before its arguments are read.
        Idle.untilQuiet();
        // Selecting position 3 replaced the fragment, whose "cid" is now 3 rather than the 2
        // chosen by the opening index.
        assertEquals(3, a.getSupportFragmentManager().findFragmentByTag("preferential").getArguments().getInt("cid"));
    }

    @Test
    public void noCategoriesAnsweredAfterTheScreenIsLeftAreDropped() {
        // the mall has no promotion categories, and the user goes back before they come
        try (HeldAnswer categories = new HeldAnswer("GetCategoryList", body -> "{\"m\":1,\"l\":[],\"sl\":[]}")) {
            // The HeldAnswer keeps back the GetCategoryList reply (empty category lists) until
            // release, so the screen is destroyed while its request is still open.
            ActivityController<PreferentialListActivityV5> screen = Robolectric.buildActivity(PreferentialListActivityV5.class).setup();
            categories.asked();
            screen.pause().stop().destroy();
            // There is no assertion; the test passes as long as releasing the reply and closing
            // the HeldAnswer throw nothing.
            categories.release();
        }
    }

    @Test
    public void collectingACouponOpensItOnceAndTheShopsAreListed() throws Exception {
        UserJobs.session("13900000070", "pass70");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferentialDetailsActivityV3.class).putExtra("pid", 2);
        PreferentialDetailsActivityV3 a = Robolectric.buildActivity(PreferentialDetailsActivityV3.class, intent).setup().get();
        ViewGroup tickets = a.findViewById(R.id.ticket_layout);
        Idle.until(() -> tickets.getChildCount() == 2);
        // The row's listener may sit on an inner view, which clickable finds.
        clickable(tickets.getChildAt(0)).performClick();
        Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(a).getNextStartedActivity();
        assertTrue(ticket.getComponent().getClassName().endsWith("MyPreferentialDetailsActivityV3"));
        MyPreferentialDetailsActivityV3 t = Robolectric.buildActivity(MyPreferentialDetailsActivityV3.class, ticket).setup().get();
        TextView shop = t.findViewById(R.id.shop_name);
        Idle.until(() -> shop.getText().length() > 0);
        assertEquals("牛排西餐厅(示例购物中心)", shop.getText().toString());
        assertEquals("八折券", ((TextView) t.findViewById(R.id.coupons_name)).getText().toString());

        // A second details screen for the same promotion loads its coupons again, this time with
        // the first one already collected.
        PreferentialDetailsActivityV3 b = Robolectric.buildActivity(PreferentialDetailsActivityV3.class, intent).setup().get();
        ViewGroup again = b.findViewById(R.id.ticket_layout);
        Idle.until(() -> again.getChildCount() == 2);
        clickable(again.getChildAt(0)).performClick();
        // Clicking the coupon already collected starts nothing, so each coupon opens its ticket
        // only once.
        assertNull(shadowOf(b).getNextStartedActivity());
        clickable(again.getChildAt(1)).performClick();
        Idle.until(() -> shadowOf(b).peekNextStartedActivity() != null);
        // the promotion's other coupon: its ticket shows its own name
        MyPreferentialDetailsActivityV3 other = Robolectric.buildActivity(MyPreferentialDetailsActivityV3.class,
                shadowOf(b).getNextStartedActivity()).setup().get();
        TextView name = other.findViewById(R.id.coupons_name);
        Idle.until(() -> name.getText().length() > 0);
        assertEquals("饮品券", name.getText().toString());

        // 我的 → 优惠券: the seed's ticket and the two collected
        MyPreferentialActivityV3 mine = Robolectric.buildActivity(MyPreferentialActivityV3.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.unused_fra).findViewById(R.id.list);
        // Three coupons: the seed's ticket and the two just collected, with the latest at index 2.
        Idle.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("饮品券", ((JSONObject) list.getAdapter().getItem(2)).getString("cn"));

        b.findViewById(R.id.goto_shop).performClick();
        Intent shops = shadowOf(b).getNextStartedActivity();
        PreferentialShopListActivity s = Robolectric.buildActivity(PreferentialShopListActivity.class, shops).setup().get();
        // The count line and the number of shop rows both give two shops.
        assertEquals("共2家商户", ((TextView) s.findViewById(R.id.shoplist_number)).getText().toString());
        assertEquals(2, ((ViewGroup) s.findViewById(R.id.lin)).getChildCount());
    }

    /**
     * Returns the ListView with id list inside a fragment's view.
     */
    static ListView list(View fragmentView) {
        return fragmentView.findViewById(R.id.list);
    }

    /** The view of a row that carries its click listener. */
    static View clickable(View v) {
        // A view with its own listener, or a leaf without one, ends the search and is returned as
        // is.
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
            return v;
        }
        // Searches the children depth first, in order. For example, in a row whose only listener
        // is on a button inside its second child, that button is returned.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            // The recursive call can return a leaf that has no listener, so the result is checked
            // before it is taken.
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        // No view below has a listener, so the row itself is returned.
        return v;
    }
}
