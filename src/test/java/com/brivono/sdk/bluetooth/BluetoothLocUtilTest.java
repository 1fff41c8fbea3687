/*
 * Checks that mergeList tells scanned beacons apart by their two numbers as a pair, not by the
 * numbers run together.
 */
package com.brivono.sdk.bluetooth;

import static com.garravio.bledetector.BluetoothPushManagerTest.UUID;
import static com.garravio.bledetector.BluetoothPushManagerTest.record;
import static org.junit.Assert.assertEquals;

import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;

import org.junit.Test;

import java.util.Arrays;

/** The positioning engine's grouping of scanned beacons. */
public class BluetoothLocUtilTest {

    @Test
    public void beaconsWhoseNumbersJoinAlikeStayApart() {
        BrinotraLocIBeacon first = BrinotraLocIBeacon.fromScanData(record(UUID, 1, 23), -60, null, UUID, null);
        BrinotraLocIBeacon second = BrinotraLocIBeacon.fromScanData(record(UUID, 12, 3), -70, null, UUID, null);
        // 1 with 23 and 12 with 3 both read "123" side by side; mergeList must still give two
        // entries.
        assertEquals(2, BluetoothLocUtil.mergeList(Arrays.asList(first, second)).size());
    }
}
