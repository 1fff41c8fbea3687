/*
 * Runs LocationService against the in-process Backend. The setup gives the phone a fixed Wi-Fi
 * MAC, registers three sensor types with the shadow SensorManager, and puts into MapApi.SIGHTINGS
 * what two APs heard of that MAC. Fixes arrive through the listener; the test waits up to 15 s for
 * one with LOCATION_OK and always stops LocationMgr afterwards. A plain Application is configured,
 * so the app's own Application class does not run.
 */
package com.garvotro.loc.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garravio.backend.Backend;
import com.garravio.backend.MapApi;
import com.garravio.brinotra.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Positioning: the location server places the phone by what the mall's APs hear of its Wi-Fi MAC,
 *  the inertial module carries it on with the sensors, and it snaps onto the floor's walkway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    @Test
    @SuppressWarnings("unchecked")
    public void wifiFixIsFilteredAndAbsorbedOntoTheWalkway() throws Exception {
        Backend backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer, gyroscope and orientation sensors are added so lookups of these types
        // find a sensor in Robolectric.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        Map<String, Integer> heard = new HashMap<>();
        heard.put("24:de:c6:00:03:01", -50);   // at (60, 200) on 1F
        heard.put("24:de:c6:00:03:02", -70);   // at (300, 200)
        ((Map<String, Object>) backend.state.computeIfAbsent(MapApi.SIGHTINGS, k -> new HashMap<>()))
                .put("02:11:22:33:44:55", heard);

        // Only create() runs, with no start command, so the work begins from create and setMallId.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.setMallId("1");
        List<Coordinate> fixes = new ArrayList<>();
        service.registerLocationChangedListener(fixes::add);
        try {
            // Positioning runs away from the test thread, hence the 15 s wait; earlier fixes may
            // carry other state codes, hence the filter.
            Idle.until(() -> fixes.stream().anyMatch(c -> c.getStateCode() == StateCode.LOCATION_OK), 15000);
        } finally {
            // The shared LocationMgr is stopped in finally, so its work does not run on into later
            // tests even when the wait fails.
            LocationMgr.getInstance().stopLocation();
        }
        Coordinate fix = fixes.stream().filter(c -> c.getStateCode() == StateCode.LOCATION_OK).findFirst().get();
        assertEquals("3", fix.getFloorId());
        // the weighted centroid (81.8, 200) snaps to the walkway point (80, 200)
        assertEquals(81.8, fix.getOriginX(), 0.1);
        // getOriginX keeps the x from before the snap, while getX and getY give the snapped point.
        assertEquals(80, fix.getX(), 0.01);
        assertEquals(200, fix.getY(), 0.01);
    }

    /** The Wi-Fi filter sorts its window of fixes by position to drop the two extremes. */
    @Test
    public void fixesSortByXThenY() {
        List<Coordinate> window = new ArrayList<>(Arrays.asList(new Coordinate(300, 200),
                new Coordinate(80, 210), new Coordinate(60, 200), new Coordinate(80, 190)));
        // The expected order shows Coordinate sorts by x first and then by y, so (80, 190) comes
        // before (80, 210).
        Collections.sort(window);
        assertEquals("[60.0/200.0, 80.0/190.0, 80.0/210.0, 300.0/200.0]",
                window.stream().map(c -> c.getX() + "/" + c.getY()).collect(Collectors.toList()).toString());
    }
}
