package com.garravio.bledetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garravio.brinotra.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Beacon push: the strongest beacon of a scan window is reported and maps to its shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPushManagerTest {
    public static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    /** An advertisement: flags, then Apple's iBeacon frame with the uuid, major, minor and power. */
    public static byte[] record(String uuid, int major, int minor) {
        byte[] r = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) -59;
        return r;
    }

    /** Drops the manager's singleton, which holds the Bluetooth adapter of the test that made it. */
    public static void resetManager() throws Exception {
        java.lang.reflect.Field instance = BluetoothPushManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void strongestBeaconOfTheWindowIsReportedAndMapsToItsShop() throws Exception {
        resetManager();
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothPushManager manager = BluetoothPushManager.getInstance(context);
        manager.setMajorFilter(new int[]{10001});
        IBeacon[] found = new IBeacon[1];
        manager.startBltLocThread(new IBeaconDetectedListener() {
            public void onDataReceived(boolean isOK, IBeacon beacon) {
                found[0] = beacon;
            }

            public void onDataListReceived(boolean isOK, ArrayList<IBeacon> list) {
            }
        });
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        callback.onLeScan(adapter.getRemoteDevice("78:A5:04:60:45:94"), -80, record(UUID, 10001, 7));
        callback.onLeScan(adapter.getRemoteDevice("C2:3A:F8:00:00:40"), -61, record(UUID, 10002, 8));  // other major
        callback.onLeScan(adapter.getRemoteDevice("B4:99:4C:62:1D:2D"), -58, record(UUID, 10001, 9));
        assertNull(IBeacon.fromScanData(new byte[]{0x02, 0x01, 0x06}, -40, null, null));
        Thread.sleep(3000);
        callback.onLeScan(adapter.getRemoteDevice("78:A5:04:60:45:94"), -70, record(UUID, 10001, 7));  // closes the window
        Idle.until(() -> found[0] != null);

        assertEquals("B4:99:4C:62:1D:2D", found[0].getBluetoothAddress());
        assertEquals(UUID, found[0].getProximityUuid());
        assertEquals(9, found[0].getMinor());
        assertEquals("14685", new MacAddrToShopId().getList().get(found[0].getBluetoothAddress().toLowerCase()));
    }
}
