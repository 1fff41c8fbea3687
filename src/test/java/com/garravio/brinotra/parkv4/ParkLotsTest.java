/*
 * Checks the parking screens against a local test backend started once for the whole class. The
 * first test refreshes the lot list, waits until the fetched list is in the list database, then
 * opens two lots' detail pages by their "pid" extra and checks the vacancy text, phone rows,
 * feature rows and offer section. The second test checks how the lot list screen splits lots into
 * indoor and outdoor rows. Every check on loaded data first polls with Idle.until, because the
 * data arrives only after the activity's setup has returned.
 */
package com.garravio.brinotra.parkv4;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.park.ParkingLotListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parking lots: the list (cached for the next start), a lot's details, indoor and outdoor lots. */
@RunWith(RobolectricTestRunner.class)
public class ParkLotsTest {

    /**
     * Runs once before either test, so both tests share one running backend and its seeded lots.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void refreshedListIsCachedAndDetailsShowVacancyPhonesAndOffer() {
        ParkListActivityV4 list = Robolectric.buildActivity(ParkListActivityV4.class).setup().get();
        list.onRefresh();
        // Polls a fresh ParkListDB rather than the list view, so passing proves the refreshed list
        // was written to the database that a later start would read.
        Idle.until(() -> new ParkListDB(list).getParkInfo() != null);
        assertEquals("商场地下停车场", new ParkListDB(list).getParkInfo().getData().get(0).getParkName());

        ParkDetailsActivityV4 details = Robolectric.buildActivity(ParkDetailsActivityV4.class, new Intent().putExtra("pid", 1)).setup().get();
        TextView info = details.findViewById(R.id.park_info);
        // The page is empty right after setup; waiting for text avoids comparing against a blank
        // view.
        Idle.until(() -> info.getText().length() > 0);
        assertEquals("297空位/300总车位", info.getText().toString());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.parking_phone_number_lin)).getChildCount());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.parking_function)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.park_preferential_info_lin).getVisibility());

        // Lot 2 is the contrasting case: it has a single phone row, and its offer section is
        // hidden with GONE rather than left empty.
        ParkDetailsActivityV4 second = Robolectric.buildActivity(ParkDetailsActivityV4.class, new Intent().putExtra("pid", 2)).setup().get();
        LinearLayout phones = second.findViewById(R.id.parking_phone_number_lin);
        Idle.until(() -> phones.getChildCount() > 0);
        assertEquals(View.VISIBLE, phones.getVisibility());
        assertEquals(1, phones.getChildCount());
        assertEquals("010-88886688", ((TextView) phones.getChildAt(0).findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.park_preferential_info_lin).getVisibility());
    }

    @Test
    public void indoorAndOutdoorLots() {
        ParkingLotListActivity lots = Robolectric.buildActivity(ParkingLotListActivity.class).setup().get();
        LinearLayout outdoor = lots.findViewById(R.id.outdoor_lin);
        // Only the outdoor rows are awaited; the indoor assertions that follow rely on indoor rows
        // being filled no later than outdoor ones.
        Idle.until(() -> outdoor.getChildCount() > 0);
        LinearLayout indoor = lots.findViewById(R.id.indoor_lin);
        assertEquals(2, indoor.getChildCount());
        assertEquals("商场地下停车场", ((TextView) indoor.getChildAt(0).findViewById(R.id.park_name)).getText().toString());
        // The indoor row's rich text carries the same vacancy count that lot 1's details page
        // shows.
        assertTrue(((TextView) indoor.getChildAt(0).findViewById(R.id.rich_text)).getText().toString().contains("297"));
        assertEquals("广场地面停车场", ((TextView) outdoor.getChildAt(0).findViewById(R.id.park_name)).getText().toString());
    }
}
