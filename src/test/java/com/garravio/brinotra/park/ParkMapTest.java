/*
 * Tests the parking map screens with the app's startup work done by hand. Before each test, the
 * mall config from the backend's seed is stored and the map engine's context is set up, together
 * with a token and a new user id. One test shows a car point on its floor. The other saves a
 * parking space passed in by extras and reads it back in the user's parking records.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.park.MyParkListActivityV3;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car on the map, and saving where the car is parked (a parking-space code) into the parking records. */
@RunWith(RobolectricTestRunner.class)
public class ParkMapTest {

    @Before
    public void login() throws Exception {
        Backend.start();
        // what the start does: the mall's config, and the map engine's context (BaseSplashActivity)
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo("1",
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        com.brinotra.map.config.AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1", false);
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "token");
        // System.nanoTime is appended so each test runs under a different user id, and the first
        // record read below comes from this test's own save.
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "map-" + System.nanoTime());
    }

    @Test
    public void theCarShowsOnItsFloor() {
        MapPoint car = new MapPoint();
        car.setName("B1-018");
        car.setFid("1");
        car.setFloorName("B1");
        car.setX(160);
        car.setY(310);
        // The same point is passed as start and stop, both as MapPoint.asSaveString text. The info
        // line then shows floor name and point name, B1 and B1-018.
        Intent intent = new Intent().putExtra("start_point", car.asSaveString()).putExtra("stop_point", car.asSaveString());
        ParkGetCarMapActivityV3 map = Robolectric.buildActivity(ParkGetCarMapActivityV3.class, intent).setup().get();
        TextView info = map.findViewById(R.id.info);
        Idle.until(() -> info.getVisibility() == View.VISIBLE && info.getText().length() > 0, 20000);
        assertEquals("B1 B1-018", info.getText().toString());
    }

    @Test
    public void savedSpaceAppearsInTheParkingRecords() {
        // The isQRPark extra is true, and the space B1-002 on floor 1 of lot 1 is passed directly
        // as place and place id.
        Intent qr = new Intent().putExtra("isQRPark", true).putExtra("pid", 1).putExtra("floorId", "1")
                .putExtra("parkPlace", "B1-002").putExtra("parkPlaceId", "B1-002");
        ParkSaveCarMapActivityV2 save = Robolectric.buildActivity(ParkSaveCarMapActivityV2.class, qr).setup().get();
        // The save button is clicked only after the loading page is gone.
        Idle.until(() -> save.findViewById(R.id.loadingpage).getVisibility() == View.GONE);
        save.findViewById(R.id.btnsaveloc).performClick();
        Intent[] next = new Intent[1];
        // Saving starts the parking records screen, and the one-element array takes the intent out
        // of the lambda.
        Idle.until(() -> (next[0] = shadowOf(save).getNextStartedActivity()) != null);
        assertEquals(MyParkListActivityV3.class.getName(), next[0].getComponent().getClassName());

        MyParkListActivityV3 records = Robolectric.buildActivity(MyParkListActivityV3.class).setup().get();
        android.widget.ListView list = records.findViewById(R.id.list);
        // The wait is for the adapter to exist. Row 0 is then built fresh, and its place text must
        // end with a space and B1-002.
        Idle.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.place)).getText().toString().endsWith(" B1-002"));
    }
}
