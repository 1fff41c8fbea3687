package com.garravio.brinotra.park;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.map.MapPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find my car: by plate number, by a part of the plate, and car not found. */
@RunWith(RobolectricTestRunner.class)
public class ParkFindCarTest {

    @Before
    public void login() {
        Backend.start();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "token");
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "find-car");
    }

    @Test
    public void plateNumberLeadsToTheCarOnTheMapOrToNotFound() {
        SearchCarByCarActivityV2 search = Robolectric.buildActivity(SearchCarByCarActivityV2.class).setup().get();
        EditText plate = search.findViewById(R.id.edit);
        TextView go = search.findViewById(R.id.search);
        plate.setText("京");
        assertFalse(go.isEnabled());
        plate.setText("京A12345");
        assertTrue(go.isEnabled());
        go.performClick();
        Intent map = next(search);
        assertEquals(ParkGetCarMapActivityV3.class.getName(), map.getComponent().getClassName());
        MapPoint car = new MapPoint(map.getStringExtra("stop_point"));
        assertEquals("B1-018", car.getName());
        assertEquals("1", car.getFid());
        assertEquals(160f, car.getX(), 0f);
        assertEquals("京A12345", ParkData.getCarNumber(search));

        plate.setText("京Z00000");
        go.performClick();
        assertEquals(ParkNotFindCarActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void partOfThePlateListsTheMatchingCars() {
        Intent query = new Intent().putExtra("pid", 1).putExtra("parkNumber", "京A");
        ParkGetCarFuzzyQueryActivityV2 fuzzy = Robolectric.buildActivity(ParkGetCarFuzzyQueryActivityV2.class, query).setup().get();
        GridView grid = fuzzy.findViewById(R.id.grid);
        Idle.until(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        assertEquals("B2-031", new MapPoint(next(fuzzy).getStringExtra("stop_point")).getName());

        ParkGetCarFuzzyQueryActivity pages = Robolectric.buildActivity(ParkGetCarFuzzyQueryActivity.class, query).setup().get();
        TextView center = pages.findViewById(R.id.center);
        Idle.until(() -> center.getText().length() > 0);
        assertEquals("1 / 1", center.getText().toString());
    }

    static Intent next(android.app.Activity from) {
        Intent[] started = new Intent[1];
        Idle.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }
}
