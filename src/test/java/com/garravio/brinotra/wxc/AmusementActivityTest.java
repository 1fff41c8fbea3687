/*
 * Opens the amusement page and checks its two tabs: the pub fragment and its container are shown
 * first. Tapping the header's right item adds the food fragment, shows its container and hides the
 * pub's.
 */
package com.garravio.brinotra.wxc;

import android.view.View;

import com.garravio.backend.Backend;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The amusement page: its tabs open the pub's web page first, then the food queue list. */
@RunWith(RobolectricTestRunner.class)
public class AmusementActivityTest {

    @Test
    public void switchesBetweenItsTabs() throws Exception {
        Backend.start();
        UserJobs.settings();
        AmusementActivity amusement = Robolectric.buildActivity(AmusementActivity.class).setup().get();
        // The pub fragment is added at setup and found by its tag.
        assertNotNull(amusement.getSupportFragmentManager().findFragmentByTag("pub"));
        assertEquals(View.VISIBLE, amusement.findViewById(R.id.pub_fra).getVisibility());

        // The right tab is found by the "right" tag inside the header, not by id.
        amusement.findViewById(R.id.tab_header).findViewWithTag("right").performClick();
        // Fragment transactions are committed asynchronously, so they are run before the food
        // fragment is looked up.
        amusement.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(amusement.getSupportFragmentManager().findFragmentByTag("food"));
        assertEquals(View.VISIBLE, amusement.findViewById(R.id.food_fra).getVisibility());
        assertEquals(View.GONE, amusement.findViewById(R.id.pub_fra).getVisibility());
    }
}
