/*
 * Turns periodic BLE scans into a position by snapping to the profile coordinate of a known
 * iBeacon. A worker thread first loads a minor-to-coordinate profile for the building resolved
 * from mallId. It then loops over one-second scan windows whose callback queues matching beacons.
 * After every fifth window it averages RSSI per minor and decides in calculate which beacon to
 * attach to. The chosen coordinate is stored under coordinateLock, published through
 * LocationPublisher, and handed to callers as a clone by getCoordinate. mallId is read when the
 * worker loads the profile, so it needs to be set before start.
 */
package com.garvotro.loc.location;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garvotro.loc.bluetooth.IBeacon;
import com.garvotro.loc.util.HttpUtil;
import com.garvotro.loc.util.LogMgr;
import com.garvotro.loc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BluetoothLocation {

    public static final String TAG = "BluetoothLocation";
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Number of scan windows pooled before each position decision; with SCAN_BLE_INTERVAL_TIME at
     * 1000 ms, a decision is made about every five seconds.
     */
    private static final int SCAN_BLE_COUNT = 5;
    private static final int SCAN_BLE_INTERVAL_TIME = 1000;
    
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private InertialNav inertialNav;
    /**
     * Stays null until the worker thread loads the profile; isIBeaconValid and findNearestBeacon
     * dereference it, so the worker scans only once it is loaded.
     */
    private HashMap<Integer, Coordinate> minorCoordinate = null;

    /**
     * Set to false by calculate when a round has no usable beacon, and to true on attach; volatile
     * so other threads see the worker's latest value.
     */
    protected volatile boolean located = false;
    /**
     * Touched only by the worker thread; reset to 0 after each processed round.
     */
    private int scanCount = 0;
    /**
     * Minor of the currently attached beacon, -1 until the first attach; calculate compares each
     * round's strongest minor against it.
     */
    private int lastMinor = -1;
    private String mallId;
    private String buildingId;
    private Coordinate coordinate; // 当前位置的坐标
    private Boolean coordinateLock = false; // 在复制coordinate时，进行锁定
    /**
     * Per-minor averaged RSSI for the round in progress; parseAverageRssi fills it, and calculate
     * reads it and then clears it together with minorCount.
     */
    private HashMap<Integer, Integer> averageRssiByMinor = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> minorCount = new HashMap<Integer, Integer>();

    // 控制rssi大小的过滤值
    private int filterValue = -60 ;
    /**
     * Distinct minors of the current round, replaced on each call to parseAverageRssi.
     */
    ArrayList<Integer> minorList = new ArrayList<Integer>();
    /**
     * Filled by the scan callback and read and cleared by the worker thread, both holding the
     * list's own monitor.
     */
    private ArrayList<IBeacon> unfilteredIBeaconList = new ArrayList<IBeacon>();
    private volatile boolean started = false;
    /**
     * The loop runs while started is set and this field still points at that thread, so a second
     * start replaces the field and the older thread exits at its next check.
     */
    private volatile Worker worker;

    public void setFilterValue(int filterValue) {
        LogMgr.d(TAG, "this.filterValue : " + this.filterValue);
        this.filterValue = filterValue;
    }

    /**
     * Only obtains the adapter from the system BluetoothManager; no scanning happens until start.
     */
    public BluetoothLocation(Context context) {
        this.context = context;
        bluetoothAdapter = ((BluetoothManager) this.context
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        LogMgr.d(TAG, "create BluetoothLocation instance ...");
    }

    /**
     * Every call repeats the HttpUtil lookup with the current mallId and stores the result. If the
     * lookup throws, the error is logged and the previously stored buildingId, which may be null,
     * is returned.
     */
    public synchronized String getBuildingId() {
        try {
            setBuildingId(HttpUtil.getBuildingIdByMallId(mallId));
        } catch (Exception e) {
            LogMgr.e(TAG, "this.buildingId error");
            LogMgr.e(TAG, e);
        }
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public synchronized String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setInertialNav(InertialNav inertialNav) {
        this.inertialNav = inertialNav;
    }

    /**
     * On an exception minorCoordinate keeps its earlier value (null on the first run), which makes
     * the worker quit. The catch block calls getBuildingId again, which repeats the lookup in
     * order to log its value.
     */
    private void getBleProfile() {
        LogMgr.d(TAG, "loading bluetooth profile ...");
        try {
            minorCoordinate = HttpUtil.getBleProfile(getBuildingId());
        } catch (Exception e) {
            LogMgr.e(TAG, e);
            LogMgr.e(TAG, "this.getBuildingId() = " + getBuildingId());
        }
    }

    /**
     * Runs on the Bluetooth stack's callback thread during each scan window. It keeps only parsed
     * iBeacons whose UUID equals LocationConfig.BLE_UUID and that pass isIBeaconValid.
     */
    private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            IBeacon iBeacon = IBeacon.fromScanData(scanRecord, rssi, device);
            if (iBeacon != null
                    && LocationConfig.BLE_UUID.equals(iBeacon.getProximityUuid())
                    && isIBeaconValid((iBeacon))) {
                // The worker reads and clears this list while holding the same monitor, so adds
                // never interleave with averaging or clearing.
                synchronized (unfilteredIBeaconList) {
                    unfilteredIBeaconList.add(iBeacon);
                    LogMgr.d(TAG, "this.unfilteredIBeaconList : "
                            + unfilteredIBeaconList.toString());
                }
            }
        }
    };

    /**
     * 判断beacon是否已知且rssi在-75到-55之间
     */
    private boolean isIBeaconValid(IBeacon iBeacon) {
        // The profile is non-null here because the worker starts scanning only after it has
        // loaded.
        if (!minorCoordinate.containsKey(iBeacon.getMinor())) {
            return false;
        }
        // Both bounds are inclusive: -55 and -75 pass, while -54 and -76 are dropped.
        if (iBeacon.getRssi() > -55 || iBeacon.getRssi() < -75) {
            return false;
        }
        return true;
    }

    /**
     * Sums RSSI and counts per minor, then divides each sum by its count. The division is integer
     * and truncates toward zero before Math.ceil sees it, e.g. a sum of -131 over 2 samples gives
     * -65.
     */
    private void calculateAverageRssi() {
        if (unfilteredIBeaconList.isEmpty()) {
            return;
        }

        located = true;
        for (IBeacon iBeacon : unfilteredIBeaconList) {
            int minor = iBeacon.getMinor();
            if (averageRssiByMinor.containsKey(minor)) {
                minorCount.put(minor, minorCount.get(minor) + 1);
                int newRssi = averageRssiByMinor.get(minor) + iBeacon.getRssi();
                averageRssiByMinor.put(minor, newRssi);
            } else {
                averageRssiByMinor.put(minor, iBeacon.getRssi());
                minorCount.put(minor, 1);
            }
        }

        // 求平均值
        if (!minorCount.isEmpty()) {
            for (Integer beaconMinor : minorCount.keySet()) {
                int count = minorCount.get(beaconMinor);
                LogMgr.d(TAG, "this.averageRssiByMinor.get(beaconMinor) = "
                        + this.averageRssiByMinor.get(beaconMinor) + " count = " + count);
                averageRssiByMinor.put(beaconMinor,
                        (int) Math.ceil(averageRssiByMinor.get(beaconMinor) / count));
            }
        }

        LogMgr.d(TAG, "this.averageRssiByMinor = " + averageRssiByMinor.toString());
    }

    /**
     * For each distinct minor in the round's samples, stores the trimmed mean from filterIBeacons.
     * An empty round adds nothing, so calculate finds the map empty because the previous round
     * cleared it.
     */
    private void parseAverageRssi() {
        if (unfilteredIBeaconList.isEmpty()) {
            return;
        }
        minorList = this.getMinorList();

        for (Integer minor : minorList) {
            averageRssiByMinor.put(minor, this.filterIBeacons(minor));
        }

        LogMgr.d(TAG, "this.averageRssiByMinor : " + averageRssiByMinor);
    }


    /**
     * Picks the minor with the highest averaged RSSI. A different minor becomes attached only at
     * -73 or stronger. The same minor is re-checked against the nearest profile beacon to the last
     * published position. It clears unfilteredIBeaconList, so it must run with that list's monitor
     * held, as the worker does.
     */
    private void calculate() {

        LogMgr.d(TAG, "-->  begin calculate");

        // A copy of the stored coordinate, or a fresh default, so debug text set on it leaves the
        // stored one untouched.
        Coordinate coord = getCoordinate();
        // Empty only when no beacon passed the callback's checks during the round, so there is
        // nothing left to clear.
        if (this.averageRssiByMinor.isEmpty()) {
            located = false;
            coord.setDebugInfo("no beacons around");
            return;
        }

        coord.setLevel(Coordinate.Level.BLE); // 当前位置为小蓝牙定位

        // 得出当前平均rssi最强的minor
        int rssi = Integer.MIN_VALUE;
        int minor = -1;
        // Because of <=, a tie goes to whichever minor the HashMap yields later, e.g. with two
        // minors both at -60 the second one iterated wins.
        for (Integer beaconMinor : this.averageRssiByMinor.keySet()) {
            if (rssi <= this.averageRssiByMinor.get(beaconMinor)) {
                rssi = this.averageRssiByMinor.get(beaconMinor);
                minor = beaconMinor;
            }
        }

        LogMgr.d(TAG, "平均rssi最强的minor： " + minor);

        LogMgr.d(TAG, "minor： " + minor + ", lastMinor: " + this.lastMinor);
        // findNearestBeacon returns -1 when nothing has been published yet, which leads to the
        // else branch that only records debug text.
        if (minor == this.lastMinor) {
            // 当前平均rssi最强的minor == lastMinor
            int nearestMinor = this.findNearestBeacon();
            if (nearestMinor != -1) {
                // When the last published position lies closer to another profile beacon, the
                // position is snapped back to the attached beacon's coordinate and published.
                if (minor != nearestMinor) {
                    //惯导距离所连的beacon过远，跳回上次的beacon
                    if (averageRssiByMinor.get(minor) != null) {
                        located = true;
                        lastMinor = minor;
                        coord = this.getCoordinateByMinor(minor);
                        coord.setDebugInfo("inertial too far, back to the last beacon:" + minor);
                        setCoordinate(coord);
                        LocationPublisher.getInstance().publish(coord);
                    }
                }
                LogMgr.d(TAG, "this. minor： " + minor + " lastMinor: " + this.lastMinor
                        + " nearestMinor: " + nearestMinor);
            } else {
                if (coord != null)
                    coord.setDebugInfo("the same beacon: " + minor);

            }
        } else {
            // 当前平均rssi最强的minor != lastMinor，重新设置lastMinor和相应的坐标
            // 连接到一个新的beacon：平均rssi需不低于-73
            if (averageRssiByMinor.get(minor) != null && averageRssiByMinor.get(minor) >= -73) {
                located = true;
                lastMinor = minor;
                coord = this.getCoordinateByMinor(minor);
                coord.setDebugInfo("attach to a new beacon: " + minor);
                setCoordinate(coord);
            }
        }
        // coordinate stays null until the first attach, so nothing is published before then.
        // Afterwards each round publishes either the beacon coordinate or a copy of the stored one
        // carrying new debug text.
        if (coord != null && coordinate != null)
            LocationPublisher.getInstance().publish(coord);

        minorCount.clear();
        averageRssiByMinor.clear();
        unfilteredIBeaconList.clear();
    }

    /**
     * Linear scan over every profile beacon for the smallest Euclidean distance to the last
     * published position, using x and y only; returns -1 when nothing has been published.
     */
    private int findNearestBeacon() {
        Coordinate currentPos = LocationPublisher.getInstance().getLastCoordinate();
        double minDis = Float.MAX_VALUE;
        int nearestMinor = -1;

        if (currentPos == null) {
            return nearestMinor;
        }

        float x = currentPos.getX();
        float y = currentPos.getY();
        for (Integer minor: minorCoordinate.keySet()) {
            Coordinate beaconCoord = minorCoordinate.get(minor);
            double dis = Math.sqrt(Math.pow((beaconCoord.getX() - x), 2) + Math.pow((beaconCoord.getY() - y), 2));
            if (dis < minDis) {
                nearestMinor = minor;
                minDis = dis;
            }
        }

        LogMgr.d(TAG,"find the shortest distance is " + minDis);
        return nearestMinor;
    }

    /**
     * Returns -1 when nothing has been published; otherwise it returns the straight-line distance
     * from the last published position to the given minor's profile coordinate.
     */
    private float distanceToBeacon(int minor) {
        Coordinate currentPos = LocationPublisher.getInstance().getLastCoordinate();

        if (currentPos == null) {
            return -1;
        }

        float x = currentPos.getX();
        float y = currentPos.getY();
        Coordinate beaconCoord = minorCoordinate.get(minor);
        double dis = Math.sqrt(Math.pow((beaconCoord.getX() - x), 2) + Math.pow((beaconCoord.getY() - y), 2));

        LogMgr.d(TAG,"find the shortest distance is " + dis);
        return (float)dis;
    }

    /**
     * Trimmed mean for one minor. With three or more samples it sorts them by IBeacon's natural
     * ordering and drops the first and last, then averages by integer division. For example, -61
     * and -62 sum to -123 and give -61. Every minor passed in comes from unfilteredIBeaconList, so
     * the list is never empty.
     */
    private int filterIBeacons(int minor) {

        List<IBeacon> beaconListByMinor = new ArrayList<IBeacon>();
        for (IBeacon beacon : unfilteredIBeaconList) {
            if (minor == beacon.getMinor()) {
                beaconListByMinor.add(beacon);
            }
        }

        LogMgr.d(TAG, "beaconListByMinor before filter: " + beaconListByMinor);
        // 过滤异常数据, 去掉最大最小值
        if (beaconListByMinor.size() >= 3) {
            Collections.sort(beaconListByMinor);
            beaconListByMinor.remove(beaconListByMinor.size() - 1);
            beaconListByMinor.remove(0);
        }

        LogMgr.d(TAG, "beaconListByMinor after filter: " + beaconListByMinor);

        int totalRssi = 0;
        for (IBeacon b : beaconListByMinor) {
            totalRssi += b.getRssi();
        }

        int averageRssi = (int) Math.ceil(totalRssi / beaconListByMinor.size());

        LogMgr.d(TAG, "minor, averageRssi : " + minor + " ~ " + averageRssi);

        return averageRssi;
    }

    /**
     * Distinct minors in first-seen order, e.g. samples with minors 4, 9, 4 give [4, 9].
     */
    private ArrayList<Integer> getMinorList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (IBeacon beacon : unfilteredIBeaconList) {
            int minor = beacon.getMinor();
            if (!list.isEmpty() && list.contains(minor)) {
                continue;
            }
            list.add(minor);
        }

        LogMgr.d(TAG, "minorList: " + list);
        return list;
    }

    /**
     * Returns the profile's own instance from the map, so calculate writes its debug text into
     * that entry and stores that same object as the current coordinate.
     */
    private Coordinate getCoordinateByMinor(int minor) {
        return minorCoordinate.get(minor);
    }

    private void setCoordinate(Coordinate coordinate) {
        synchronized (coordinateLock) {
            this.coordinate = coordinate;
        }
    }

    /**
     * Callers get a clone, so changing it cannot alter the stored position. Before the first
     * attach they get a default Coordinate with level NONE at 0,0.
     */
    public Coordinate getCoordinate() {
        synchronized (coordinateLock) {
            if (coordinate == null) {
                return new Coordinate();
            }

            return coordinate.clone();
        }
    }

    /**
     * Creates a new worker on every call. Also starts the inertial navigation when one was set
     * beforehand.
     */
    public void start() {
        started = true;
        worker = new Worker();
        worker.start();

        if (inertialNav != null) {
            inertialNav.start();
        }

        LogMgr.d(TAG, "enable BluetoothLocation ...");
    }

    /**
     * The worker notices the cleared flag only at its next loop check, so it can finish the
     * current one-second window, and possibly a calculation, first.
     */
    public void stop() {
        started = false;

        if (inertialNav != null) {
            inertialNav.stop();
        }

        LogMgr.d(TAG, "disable BluetoothLocation ...");
    }

    private class Worker extends Thread {

        @Override
        public void run() {

            LogMgr.d(TAG, "begin run BluetoothLocation thread ...");
            getBleProfile();
            // Without a profile the thread ends and no scan runs; start has to be called again to
            // retry.
            if (minorCoordinate == null) {
                LogMgr.d(TAG, "no bluetooth profile, quit run BluetoothLocation thread ...");
                return;
            }
            while (started && worker == this) {
                // Each iteration is one scan window: start scanning, sleep SCAN_BLE_INTERVAL_TIME,
                // then stop scanning.
                scanCount++;
                LogMgr.d(TAG, "-->  startLeScan returns "
                        + bluetoothAdapter.startLeScan(callback));
                LogMgr.d(TAG, "-->  startLeScan. scanCount = " + scanCount);

                Utils.sleep(SCAN_BLE_INTERVAL_TIME);

                bluetoothAdapter.stopLeScan(callback);
                LogMgr.d(TAG, "-->  stopLeScan. scanCount = " + scanCount);

                // Every SCAN_BLE_COUNT windows the pooled samples are processed under the list's
                // monitor; e.g. when scanCount reaches 5 it processes the round and resets to 0.
                if (scanCount % SCAN_BLE_COUNT == 0) {
                    synchronized (unfilteredIBeaconList) {
                        parseAverageRssi();
                        calculate();
                    }
                    scanCount = 0;
                }
            }

            LogMgr.d(TAG, "quit run BluetoothLocation thread ...");
        }
    }
}
