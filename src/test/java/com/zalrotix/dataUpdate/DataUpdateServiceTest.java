/*
 * Starts DataUpdateService once for each intent, using create and startCommand. The static maps
 * UpdateHandler.mapVersions and fingerVersions then show what reached the updater. Because those
 * maps are static, their entries survive from one start to the next within the test. This lets the
 * last step check that b2's value did not change.
 */
package com.zalrotix.dataUpdate;

import android.content.Intent;

import com.garravio.brinotra.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The positioning data service hands the building's data versions on to the updater. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateServiceTest {

    @Test
    public void mapVersionGoesFirstAndAnAbsentVersionIsSkipped() {
        start(new Intent("com.zalrotix.service.DataUpdateService")
                .putExtra(DataUpdateService.EXTRA_MAP_BUILDING_ID, "b1")
                .putExtra(DataUpdateService.EXTRA_MAP_VERSION, 3)
                .putExtra(DataUpdateService.EXTRA_FINGER_VERSION, 7));
        Idle.until(() -> Integer.valueOf(3).equals(UpdateHandler.mapVersions.get("b1")));
        // The finger version 7 is checked as soon as the map version appears, so its absence shows
        // the map version is handed on first.
        assertFalse(UpdateHandler.fingerVersions.containsKey("b1"));

        start(new Intent("com.zalrotix.service.DataUpdateService")
                .putExtra(DataUpdateService.EXTRA_MAP_BUILDING_ID, "b2")
                .putExtra(DataUpdateService.EXTRA_FINGER_VERSION, 5));
        Idle.until(() -> Integer.valueOf(5).equals(UpdateHandler.fingerVersions.get("b2")));

        // With no building id, the finger version 9 must not land anywhere, so b2 keeps 5; this is
        // checked at once, with no wait.
        start(new Intent("com.zalrotix.service.DataUpdateService")
                .putExtra(DataUpdateService.EXTRA_FINGER_VERSION, 9));
        assertEquals(Integer.valueOf(5), UpdateHandler.fingerVersions.get("b2"));
    }

    private static void start(Intent intent) {
        // Each call builds a new service instance; startCommand(0, 1) passes flags 0 and start id
        // 1.
        Robolectric.buildService(DataUpdateService.class, intent).create().startCommand(0, 1);
    }
}
