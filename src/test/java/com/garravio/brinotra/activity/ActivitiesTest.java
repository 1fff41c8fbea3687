/*
 * Drives the activities screens against the local Backend under Robolectric, waiting with Idle for
 * each asynchronous answer. One test follows the list into a details screen, one checks that a
 * category picked later replaces the one from the opening index, one signs up and then reopens the
 * details to see the sign-up kept, and one destroys the list while its category answer is held by
 * HeldAnswer.
 */
package com.garravio.brinotra.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.HeldAnswer;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities: the list, and signing up for one, which holds once made. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @BeforeClass
    public static void startBackend() {
        // Started once, before any test of the class runs.
        Backend.start();
    }

    @Before
    public void setUp() {
        // Every test runs under the same user token in the app's stored data.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
    }

    @Test
    public void listOpensAnActivitysDetails() {
        ActivitiesListActivityV5 a = Robolectric.buildActivity(ActivitiesListActivityV5.class).setup().get();
        // The fragment is added asynchronously, so the wait checks both its tag and a list that
        // has loaded rows.
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("activities") != null
                && list(a).getCount() > 0);
        assertEquals(5, list(a).getCount());
        shadowOf(list(a)).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitiesDetailsActivityV4.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the list started, so the details read the extras the clicked
        // row put in.
        ActivitiesDetailsActivityV4 d = Robolectric.buildActivity(ActivitiesDetailsActivityV4.class, next).setup().get();
        TextView name = d.findViewById(R.id.name);
        Idle.until(() -> name.getText().length() > 0);
        assertEquals("春季新品发布会", name.getText().toString());
    }

    @Test
    public void aCategoryChosenLaterWinsOverTheOpeningIndex() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivitiesListActivityV5.class).putExtra("index", 1);
        ActivitiesListActivityV5 a = Robolectric.buildActivity(ActivitiesListActivityV5.class, open).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("activities") != null);
        // Opening index 1 gives the fragment the category id 62; choosing 61 afterwards must
        // rebuild it with 61.
        assertEquals(62, a.getSupportFragmentManager().findFragmentByTag("activities").getArguments().getInt("cid"));
        ((ActivitiesMainFragmentV5) a.getSupportFragmentManager().findFragmentByTag("main")).setItemSelected(61, 0);
        Idle.untilQuiet();
        assertEquals(61, a.getSupportFragmentManager().findFragmentByTag("activities").getArguments().getInt("cid"));
    }

    @Test
    public void signingUpShowsTheTicketAndIsNotOfferedAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailsActivityV3.class).putExtra("pid", 12);
        ActivitiesDetailsActivityV3 a = Robolectric.buildActivity(ActivitiesDetailsActivityV3.class, intent).setup().get();
        TextView join = a.findViewById(R.id.join);
        Idle.until(() -> "立即报名".contentEquals(join.getText()));
        join.performClick();
        Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The sign-up opens its ticket screen, carrying a positive ticket id.
        Intent ticket = shadowOf(a).getNextStartedActivity();
        assertTrue(ticket.getComponent().getClassName().endsWith("MyPreferentialDetailsActivityV2"));
        assertTrue(ticket.getIntExtra("tid", 0) > 0);

        // A second screen from the same intent reloads from the backend, which now counts the user
        // as signed up, so the button reads 已报名 and is disabled.
        ActivitiesDetailsActivityV3 b = Robolectric.buildActivity(ActivitiesDetailsActivityV3.class, intent).setup().get();
        TextView joined = b.findViewById(R.id.join);
        Idle.until(() -> "已报名".contentEquals(joined.getText()));
        assertFalse(joined.isEnabled());
    }

    @Test
    public void noCategoriesAnsweredAfterTheScreenIsLeftAreDropped() {
        // the mall has no activity categories, and the user goes back before they come
        try (HeldAnswer categories = new HeldAnswer("GetCategoryList", body -> "{\"m\":1,\"l\":[],\"sl\":[]}")) {
            // The screen asks, is destroyed, and only then gets the empty category lists; the test
            // passes if handling that late answer throws nothing.
            ActivityController<ActivitiesListActivityV5> screen = Robolectric.buildActivity(ActivitiesListActivityV5.class).setup();
            categories.asked();
            screen.pause().stop().destroy();
            categories.release();
        }
    }

    /**
     * The ListView inside the fragment tagged "activities"; valid only once that fragment and its
     * view exist.
     */
    private static ListView list(ActivitiesListActivityV5 a) {
        return a.getSupportFragmentManager().findFragmentByTag("activities").getView().findViewById(R.id.list);
    }
}
