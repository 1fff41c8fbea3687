/*
 * A shake heard twice near a beacon ends in the first-prize result. The test registers an
 * accelerometer and sends shake readings, with two seconds of main-looper time between them. It
 * then answers the scan that the shakes started with two sightings of beacon 100/11. Finally it
 * checks the result dialog and that no waiting dialog is still showing.
 */
package com.garravio.brinotra.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.bledetector.BluetoothPushManagerTest;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;


/** The shake lottery: a shake starts a beacon scan, and the beacon found decides the draw. */
@RunWith(RobolectricTestRunner.class)
public class ShakeLotteryByBeaconsActivityTest {
    @Test
    public void shakeNearABeaconDraws() throws Exception {
        // Brings up the local backend that the activity's requests reach.
        Backend.start();
        // Resets the shared push manager, so that no scan or state from an earlier test answers
        // this one.
        BluetoothPushManagerTest.resetManager();
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a registered accelerometer the activity would have no sensor to listen to, and
        // the events below would reach no listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Gives every media source a 500 ms duration with no preparation delay, so that any sound
        // the activity prepares can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // setup() runs create, start and resume, so the sensor listener is registered before the
        // first event is sent.
        ShakeLotteryByBeaconsActivity activity = Robolectric.buildActivity(ShakeLotteryByBeaconsActivity.class).setup().get();

        // shaken again once the shake is heard again (two seconds), before the scan has answered
        for (float v : new float[]{0, 50, -1, 0, 50}) {
            if (v < 0) {
                // Advances the main looper's clock by two seconds, so that the second shake counts
                // as a new one.
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                Thread.sleep(1000);
                continue;
            }
            // Each reading sets x, y and z to the same value, for example {50, 50, 50}.
            SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    new float[]{v, v, v}).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
            Thread.sleep(200);
        }
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Takes the LE scan callback that the shakes registered on the adapter.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        // A beacon record with the test's UUID, major 100 and minor 11.
        byte[] beacon = BluetoothPushManagerTest.record(BluetoothPushManagerTest.UUID, 100, 11);
        scan.onLeScan(adapter.getRemoteDevice("C2:3A:F8:00:00:40"), -60, beacon);
        Thread.sleep(3000);
        // The same device is reported again after three seconds, with a slightly weaker signal of
        // -62 instead of -60.
        scan.onLeScan(adapter.getRemoteDevice("C2:3A:F8:00:00:40"), -62, beacon);
        // The result dialog is recognised by its msg view; the waiting dialogs have a dialog_view
        // instead.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // the pool's beacon 100/11 wins the first prize
        assertEquals(activity.getString(R.string.shake_lottery_by_beacons_activity_prize_one),
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // the scan's answer closes the waiting dialogs of both shakes
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.findViewById(R.id.dialog_view) != null && shown.isShowing());
        }
        // Lets the main looper's delayed tasks of the next three seconds run before the test ends.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }
}
