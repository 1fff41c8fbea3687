/*
 * Runs the app's positioning end to end in one test. The shadow Wi-Fi gives the phone a MAC
 * address, and a sightings table in the fake backend's state says which access point that phone
 * hears. The engine's LocationService is bound through the shadow application. The location
 * manager is then configured and started as the app's start does it. A continuous nav location and
 * two one-shot fixes are collected into lists, and the first fix is finally drawn on a MapView
 * that is measured and laid out by hand.
 */
package com.garravio.brinotra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.brinotra.map.MapView;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.garravio.backend.Backend;
import com.garravio.backend.MapApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garvotro.loc.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's positioning as the start sets it up (location_type 1: the Garvotro engine): a nav
 *  location is found from the phone's Wi-Fi and the map shows it on its floor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavLocationTest {
    @Test
    @SuppressWarnings("unchecked")
    public void navLocationComesFromTheConfiguredEngineAndIsDrawnOnItsFloor() {
        Backend backend = Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:66");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The three sensor types are registered on the shadow SensorManager. Without them,
        // getDefaultSensor returns null for these types.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // heard maps an access point's MAC to its signal strength. The same map object is stored
        // in the backend state, so clearing and refilling it later changes what the phone hears
        // without touching the backend again.
        Map<String, Integer> heard = new HashMap<>();
        heard.put("24:de:c6:00:04:03", -45);   // at (540, 200) on 2F
        ((Map<String, Object>) backend.state.computeIfAbsent(MapApi.SIGHTINGS, k -> new HashMap<>()))
                .put("02:11:22:33:44:66", heard);
        // the system binds the engine's service for the app
        Intent bind = new Intent(app, LocationService.class);
        // Robolectric answers bindService for this intent only with a binder registered here. The
        // binder comes from a created LocationService's own onBind, and it is registered before
        // initLocationServer so that a bind made there is answered.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(bind));

        // what the start does (BaseSplashActivity), then the mall's angle arriving (MallUtil)
        assertEquals(LocationEnum.LocationType.GARVOTRO_WIFI, LocationTypeConfig.getLocationType(app));
        LocationMgr.getInstance().initConfig(app, "1", LocationTypeConfig.getLocationType(app), "0");
        LocationMgr.getInstance().initLocationServer(app, "1", LocationTypeConfig.getLocationType(app));
        // The wait ends once the server's static service reference is non-null. Only then is the
        // angle set and a location requested.
        Idle.until(() -> com.garravio.brinotra.location.garvotro.GarvotroLocationServer.getLocationService() != null);
        LocationMgr.getInstance().setAngle(0);

        List<LocInfo> fixes = new ArrayList<>();
        // Only indoor results are kept. The callback may fire more than once, so fixes can hold
        // several entries, and only the first is checked.
        NavLocation.getInstance(app).requestNavLocation((isIndoor, loc) -> {
            if (isIndoor) {
                fixes.add(loc);
            }
        });
        // stopLocation runs in finally, so continuous positioning ends even when the wait fails.
        try {
            Idle.until(() -> !fixes.isEmpty(), 20000);
        } finally {
            NavLocation.getInstance(app).stopLocation();
        }
        LocInfo fix = fixes.get(0);
        // Floor id 4 and the point (540, 200) belong to the one access point placed in heard, the
        // note beside it gives that place.
        assertEquals(4, fix.getFid());
        assertEquals(540, fix.getX(), 0.5);
        assertEquals(200, fix.getY(), 0.5);

        // a one-shot fix after the phone has moved (to 3F, (60, 200)) is where it is now
        List<LocInfo> single = new ArrayList<>();
        SingleLocation.getInstance(app).requestSingleLocation((found, loc) -> single.add(loc));
        // Each check idles the main looper for 20 ms, which advances the shadow clock. Without
        // this, the once-a-second poll would never come due.
        Idle.until(() -> {   // the single location polls once a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return single.size() == 1;
        }, 20000);
        // Swapping the heard access point moves the phone. The second one-shot request must then
        // report floor id 3, which shows it was not served from the earlier fix.
        heard.clear();
        heard.put("24:de:c6:00:03:01", -45);
        SingleLocation.getInstance(app).requestSingleLocation((found, loc) -> single.add(loc));
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return single.size() == 2;
        }, 20000);
        assertEquals(3, single.get(1).getFid());

        // The map engine's context is set up before a MapView is created, as the start does it.
        // The view gets an exact 480 by 800 size because no window lays it out.
        AppContext.getInstance().init(activity, "1", false);
        MapView map = new MapView(activity);
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 800);
        List<Object> loaded = new ArrayList<>();
        map.setOnMapLoadListener(new OnMapLoadListener() {
            public void onMapPrepare() {
            }

            public void onMapReady() {
                loaded.add("ready");
            }

            public void onMapError(TMapError error) {
                loaded.add(error);
            }
        });
        // The building is opened on floor id 3, so drawing a fix on floor id 4 must switch floors.
        // The first ready is cleared so that the next wait sees only the reload caused by
        // drawImage.
        map.loadBuilding("1", "3");
        Idle.until(() -> loaded.contains("ready"));
        loaded.clear();
        NavLocation.getInstance(app).drawImage(map, fix);
        Idle.until(() -> loaded.contains("ready"));
        // drawImage must leave the map on the fix's floor with the fix's point inside the visible
        // area.
        assertEquals("4", map.getCurFloor().getId());
        assertTrue(map.getMapVisibleArea().contains(540, 200));
    }
}
