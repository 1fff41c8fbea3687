/*
 * Tests finding a parked car. An exact plate typed into the search opened from the parking list
 * leads to a map screen that labels the car with its floor and space, and an unknown plate leads
 * to the not-found screen. A partial plate lists the matching cars in two activity variants.
 * Resources are forced to zh-rCN so the Chinese texts match. The next helper, also used by the
 * payment tests, waits for and consumes the next activity a screen starts.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.home.HomeFragmentTest;
import com.garravio.brinotra.map.MapPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Find my car: by plate number (from the home module 停车), by a part of the plate, and car not found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ParkFindCarTest {

    @Before
    public void login() {
        Backend.start();
        // Each test restarts the backend and stores a token and the UID find-car before any screen
        // opens.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "token");
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "find-car");
    }

    @Test
    public void plateNumberFromTheHomeParkingLeadsToTheCarOnItsFloorOrToNotFound() {
        Intent list = HomeFragmentTest.tapModule("停车");
        assertEquals(ParkingLotListActivity.class.getName(), list.getComponent().getClassName());
        ParkingLotListActivity lots = Robolectric.buildActivity(ParkingLotListActivity.class, list).setup().get();
        lots.findViewById(R.id.right_text).performClick(); // 寻车
        SearchCarByCarActivity search = Robolectric.buildActivity(SearchCarByCarActivity.class, shadowOf(lots).getNextStartedActivity()).setup().get();
        EditText plate = search.findViewById(R.id.edit);
        plate.setText("京A12345");
        search.findViewById(R.id.search).performClick();
        Intent map = next(search);
        assertEquals(ParkGetCarMapActivityV3.class.getName(), map.getComponent().getClassName());
        // The search keeps the searched plate in ParkData, so it can be read back through the
        // search screen's context.
        assertEquals("京A12345", ParkData.getCarNumber(search));
        // The map screen needs the map engine's context set up first, as ParkMapTest also does in
        // its setup.
        com.brinotra.map.config.AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1", false);
        TextView info = Robolectric.buildActivity(ParkGetCarMapActivityV3.class, map).setup().get().findViewById(R.id.info);
        Idle.until(() -> info.getVisibility() == View.VISIBLE && info.getText().length() > 0, 20000);
        // The info line joins floor name and space name with a space, here B1 and B1-018.
        assertEquals("B1 B1-018", info.getText().toString());

        // The same search screen is reused with a plate the backend does not know, which must lead
        // to the not-found screen instead of the map.
        plate.setText("京Z00000");
        search.findViewById(R.id.search).performClick();
        assertEquals(ParkNotFindCarActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void partOfThePlateListsTheMatchingCars() {
        Intent query = new Intent().putExtra("pid", 1).putExtra("parkNumber", "京A");
        ParkGetCarFuzzyQueryActivityV2 fuzzy = Robolectric.buildActivity(ParkGetCarFuzzyQueryActivityV2.class, query).setup().get();
        GridView grid = fuzzy.findViewById(R.id.grid);
        // Waiting for any item first makes the exact count of two a real check rather than a race
        // with the loading grid.
        Idle.until(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        // Tapping the second car passes its position as a saved map point string, which MapPoint
        // parses so its name can be read.
        assertEquals("B2-031", new MapPoint(next(fuzzy).getStringExtra("stop_point")).getName());

        // The paged variant reads the same extras. Its center text shows page 1 of 1 for the two
        // matches.
        ParkGetCarFuzzyQueryActivity pages = Robolectric.buildActivity(ParkGetCarFuzzyQueryActivity.class, query).setup().get();
        TextView center = pages.findViewById(R.id.center);
        Idle.until(() -> center.getText().length() > 0);
        assertEquals("1 / 1", center.getText().toString());
    }

    static Intent next(android.app.Activity from) {
        // A one-element array carries the intent out of the lambda, which cannot assign a local.
        // getNextStartedActivity removes the intent, so each call returns a newer start.
        Intent[] started = new Intent[1];
        Idle.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }
}
