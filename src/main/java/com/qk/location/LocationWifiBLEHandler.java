/*
 * Runs Wi-Fi and Bluetooth LE indoor positioning on a Handler's looper and feeds scan data into a
 * native engine opened on a local database file. While locating, Wi-Fi scans repeat on a 7 s
 * message loop. Results are filtered into a "bssid,level;..." string, computed natively and
 * forwarded to the LocationHandler as message 1001. For BLE, a 1.5 s message loop turns the shared
 * beaconMap into ScanBeaconInfo lists for the native calculator and forwards 1105 or 1106.
 * Database reloads, native teardown and location calculations are dispatched through
 * handleMessage, so they run in order on one thread.
 */
package com.qk.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocationWifiBLEHandler extends Handler {
	/**
	 * Instance initializers have already created wifiReceiver, stateCallback and leScanCallback
	 * before this body runs. The native engine is opened on the app database path for
	 * local_data.db, and that is the path later reloads replace or update.
	 */
	public LocationWifiBLEHandler(Looper looper, Context context, LocationHandler locationHandler) {
		super(looper);
		this.context = context;
		this.locationHandler = locationHandler;
		this.receiverRegistered = false;
		
		if (this.wifiManager == null) {
			wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
		}
		if (databasePath == null) {
			File file = this.context.getDatabasePath(databaseName);
			databasePath = file.getPath();
		}
		nativeInit(databasePath);
		this.wifiResultMap = new HashMap();
		initBluetooth();
	}
	/**
	 * Static, so this one monitor guards beaconMap across every instance of this handler.
	 */
	static Object LOCK = new Object();
	private String databasePath = null;
	private String databaseName = "local_data.db";
	private Context context = null;
	private LocationManagement locationManagement = null;
	WifiManager wifiManager = null;
	/**
	 * Milliseconds between queued Wi-Fi scan requests.
	 */
	private final int scanTimeout = 7000;
	private HashMap wifiResultMap;
	long lastScanTime = 0; // 记录上次发起扫描的时间
	private boolean receiverRegistered = false;
	private LocationHandler locationHandler = null;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Milliseconds until the next BLE calculation when one is already queued; otherwise the first
	 * one fires 500 ms sooner.
	 */
	private final int bleScanInterval = 1500;
	private int scanCount = 0;

	boolean locating = false; // 正在定位

	/**
	 * Remembers whether Wi-Fi locating was on when a database reload paused it, so the reload can
	 * resume it.
	 */
	private boolean wasLocating = false;
	
	/**
	 * This default reaches native unconverted; setMapLocationRange stores the
	 * LocationMath.calcRange result instead.
	 */
	private float mapLocationRange = 0.00001f;
	private String mapBuildingId = null;
	private boolean checkOnlineVersion = false;
	
	private QKLoadDataListener loadDataListener = null;

	BroadcastReceiver wifiReceiver;
	private StateCallback stateCallback;
	{
		wifiReceiver = new ScanResultReceiver(this);
		stateCallback = new StateCallbackImpl(this);
	}

	public class WifiLocateResult {
		String content = null;
		int count = 0;
	}

	/**
	 * Joins each access point whose getDistance is under 3000 as bssid,averageLevel, separated by
	 * semicolons, and counts them. For example, two such points give "b1,-60;b2,-72" with count 2.
	 * A null or empty map leaves content null and count 0, and null values and far points are
	 * skipped.
	 */
	private WifiLocateResult buildWifiResult(HashMap tmpMap) {
		WifiLocateResult result = new WifiLocateResult();
		StringBuffer sb = new StringBuffer();
		if (tmpMap != null && tmpMap.size() != 0) {
			Iterator iter = tmpMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				WifiAccessPoint wAccessPoint = (WifiAccessPoint) entry.getValue();
				if (wAccessPoint != null && wAccessPoint.getDistance() < 3000) {
					if (sb.length() > 0) {
						sb.append(";");
					}
					sb.append(wAccessPoint.bssid + "," + wAccessPoint.getAverageLevel());
					result.count++;
				}
			}
			result.content = sb.toString();// 有可能是""
		}
		return result;
	}

	private boolean bluetoothAvailable = false;
	private boolean bleScanning = false;
	HashMap beaconMap = new HashMap();
	private BluetoothAdapter.LeScanCallback leScanCallback;
	{
		leScanCallback = new LeScanCallbackImpl(this);
	}

	/**
	 * Returns null unless the leading flag bytes and the two marker bytes at offsets 7 and 8
	 * match. After that the record must hold at least 30 bytes, because the 21 bytes from offset 9
	 * are copied out.
	 */
	private BeaconInfo parseBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
		BeaconInfo info = null;
		// Check if these are the correct flags
		if ((scanRecord != null) && ((scanRecord[0] & 0xff) == 0x02)
				&& ((scanRecord[1] & 0xff) == 0x01)
				&& (((scanRecord[2] & 0xff) == 0x04) || ((scanRecord[2] & 0xff) == 0x06))) {

			// Check if these are the correct apple fields
			if (((scanRecord[7] & 0xff) == 0x02) && ((scanRecord[8] & 0xff) == 0x15)) {
				info = new BeaconInfo();
				info.rssi = rssi;
				info.address = new String(device.getAddress());

				byte[] tmpBytes = new byte[21];
				System.arraycopy(scanRecord, 9, tmpBytes, 0, tmpBytes.length);
				parseBeaconFields(tmpBytes, info);
			}
		}
		return info;
	}

	/**
	 * Reads the 21-byte payload as a 16-byte big-endian UUID, then two 2-byte big-endian values,
	 * then one signed byte. For example, major bytes 0x01,0x02 give 258, and a txPower byte 0xC5
	 * becomes -59 because the cast keeps the sign.
	 */
	private void parseBeaconFields(byte[] data, BeaconInfo info) {
		// UUID
		ByteBuffer bb = ByteBuffer.wrap(data, 0, 16);
		bb.order(ByteOrder.BIG_ENDIAN);
		long mostSigBits = bb.getLong();
		long leastSigBits = bb.getLong();
		info.uuid = new UUID(mostSigBits, leastSigBits);

		// Major
		info.major = (data[16] & 0xFF) * 0x100 + (data[17] & 0xFF);

		// Minor
		info.minor = (data[18] & 0xFF) * 0x100 + (data[19] & 0xFF);

		info.txPower = (int) data[20];
	}

	/**
	 * resetBeaconUuidIndexBuffer must run first, since it creates uuidIndexMap. A later entry with
	 * the same uuid replaces the earlier one.
	 */
	public void addNewBeaconUuidIndex(int index, String uuid) {
		BeaconUuidIndex buIndex = new BeaconUuidIndex(index, uuid);
		uuidIndexMap.put(buIndex.getUuid(), buIndex);
	}

	private HashMap uuidIndexMap;

	public void resetBeaconUuidIndexBuffer() {
		if (uuidIndexMap == null) {
			uuidIndexMap = new HashMap();
		}
		uuidIndexMap.clear();
	}

	/**
	 * Returns 0 when the map is missing or the uuid is unknown; calcBeaconLocation treats 0 as
	 * unregistered and skips that beacon.
	 */
	private int getBeaconUuidIndex(String uuid) {
		int ret = 0;
		if (uuidIndexMap == null) {
			return ret;
		}
		BeaconUuidIndex buIndex = (BeaconUuidIndex) uuidIndexMap.get(uuid);
		if (buIndex != null) {
			ret = buIndex.getUuidIndex();
		}
		return ret;
	}

	private native int nativeCalcBeaconLocationStatus(ArrayList array);

	protected static final int HANDLER_SCAN_SUCCESS = 1001;
	protected static final int HANDLER_REQUEST_WIFI_SCAN = 1002;
	protected static final int HANDLER_RELEASE = 1005;
	protected static final int HANDLER_RELOAD_DATABASE = 1010;
	protected static final int HANDLER_RELOAD_DATABASE_AND_CHECK = 1011;
	protected static final int HANDLER_CALC_BLE_LOCATION = 1012;
	protected static final int HANDLER_RORATE_BLE_SCAN = 1013;

	/**
	 * Each case runs on this handler's looper, so native calls and database swaps never overlap.
	 * The BLE calculation case re-posts itself every 1500 ms until stopBleLocating removes it.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case HANDLER_SCAN_SUCCESS:
				handleWifiLocation(msg);
				break;
			case HANDLER_REQUEST_WIFI_SCAN:
				startWifiScan();
				break;
			case HANDLER_RELEASE:
				nativeCleanLocateData();
				nativeDeInit();
				break;
			case HANDLER_RELOAD_DATABASE:
				reloadDatabase((String) msg.obj);
				break;
			case HANDLER_RELOAD_DATABASE_AND_CHECK:
				reloadDatabaseAndCheck((String) msg.obj);
				break;
			case HANDLER_CALC_BLE_LOCATION:
				calcBeaconLocation();
				this.sendEmptyMessageDelayed(HANDLER_CALC_BLE_LOCATION, 1500);
				break;
			case HANDLER_RORATE_BLE_SCAN:
				restartBleScan();
				break;
			default:
				break;
		}
	}

	/**
	 * Maps 0 to callback value 1 and any negative code to -1; positive codes notify nothing.
	 */
	private void notifyLoadResult(int loadResult) {
		// 0：加载成功。负数：加载失败。
		if (loadDataListener != null) {
			if (loadResult == 0) {
				loadDataListener.onDataLoadCallback(1);
			} else if (loadResult < 0) {
				loadDataListener.onDataLoadCallback(-1);
			}
		}
	}

	/**
	 * Ignores results that arrive after locating was cleared or that hold no access points. A
	 * positive native status means a location string is ready, and it is forwarded as message 1001
	 * only if locating is still on and a LocationHandler is set.
	 */
	private void handleWifiLocation(Message msg) {
		if (this.locating) {
			WifiLocateResult result = (WifiLocateResult) msg.obj;
			if (result == null) {
				return;
			}
			if (result.count == 0) {
				return;
			}
			int stats = nativeCalcWifiLocationStatus(result.content, result.count);
			if (stats > 0) {
				String locatingResult = nativeGetWifiLocationString();
				if (this.locating && locatingResult != null && this.locationHandler != null) {
					this.locationHandler.obtainMessage(1001, locatingResult).sendToTarget();
				}
			} else {
				Log.i("QK_Locate", "wifi handler code: " + stats);
			}
		}
	}

	private native int nativeInit(String dbPath);
	private native void nativeDeInit();
	private native void nativeCleanLocateData();
	private native int nativeCalcWifiLocationStatus(String buffer, int bufferSize);
	private native String nativeGetWifiLocationString();
	private native String nativeGetBLELocationString();
	private native void nativeDoSomethingforWifi();
	private native void nativeSetMapLocationRange(float mapLocationRange);
	private native void nativeSetEnableSpecialBeacon(boolean enableSpecialBeacon);
	private native int nativeGetLocationFileVersion();

	// methods for wifi

	void setMapLocationRange(float mapLocationRange) {
		this.mapLocationRange = (float) LocationMath.calcRange(mapLocationRange);
		nativeSetMapLocationRange(this.mapLocationRange);
	}

	void setSpecialBeacon(boolean enableSpecialBeacon) {
		nativeSetEnableSpecialBeacon(enableSpecialBeacon);
	}

	/**
	 * Registers the scan receiver only once, guarded by receiverRegistered, so repeated starts do
	 * not register it twice. If Wi-Fi is off, it only shows a toast and leaves locating unchanged.
	 */
	void startWifiLocating() {
		if (!wifiManager.isWifiEnabled()) {
			Toast.makeText(this.context, "请开启手机wifi", Toast.LENGTH_SHORT).show();
		} else {
			if (!receiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				this.context.registerReceiver(this.wifiReceiver, filter);
				this.receiverRegistered = true;
			}
			nativeSetMapLocationRange(mapLocationRange);
			wasLocating = true;
			locating = true;
			requestWifiScan();
		}
	}

	public void setCheckOnlineVersionFlag(String mapBuildingId, boolean checkOnlineVersion) {
		this.mapBuildingId = mapBuildingId;
		this.checkOnlineVersion = checkOnlineVersion;
	}

	/**
	 * Only stores the listener and posts the work; the reload itself runs later in handleMessage
	 * on this handler's looper.
	 */
	void loadData(boolean replace, String dbPath, QKLoadDataListener loadDataListener) {
		this.loadDataListener = loadDataListener;
		if (replace) {
			this.obtainMessage(HANDLER_RELOAD_DATABASE, dbPath).sendToTarget();
		} else {
			this.obtainMessage(HANDLER_RELOAD_DATABASE_AND_CHECK, dbPath).sendToTarget();
		}
	}

	/**
	 * The native engine is closed before LocationDatabase replaces the file and is reopened on the
	 * same path afterwards. Clearing locating first makes any queued scan result a no-op during
	 * the swap. If locating was on, startWifiLocating resumes it before the listener hears the
	 * nativeInit code.
	 */
	private void reloadDatabase(String dbPath) {
		wasLocating = locating;
		locating = false;
		this.nativeDeInit();
		LocationDatabase locDB = new LocationDatabase(this.context, this.databasePath, null);
		locDB.replaceDatabase(dbPath);
		int code = this.nativeInit(this.databasePath);
		if (wasLocating) {
			locating = true;
			startWifiLocating();
		}
		notifyLoadResult(code);
	}
	
	/**
	 * Follows the same sequence as reloadDatabase but updates instead of replacing. The version
	 * check runs after nativeInit, so it reads the version from the new data.
	 */
	private void reloadDatabaseAndCheck(String dbPath) {
		wasLocating = locating;
		locating = false;
		this.nativeDeInit();
		LocationDatabase locDB = new LocationDatabase(this.context, this.databasePath, null);
		locDB.updateDatabase(dbPath);
		int code = this.nativeInit(this.databasePath);
		this.checkOnlineDBVersion();
		if (wasLocating) {
			locating = true;
			startWifiLocating();
		}
		notifyLoadResult(code);
	}

	/**
	 * Clearing locating turns any already queued scan result into a no-op, and removing the
	 * pending request ends the 7 s scan loop.
	 */
	void stopWifiLocating() {
		if (this.receiverRegistered) {
			this.context.unregisterReceiver(this.wifiReceiver);
			this.receiverRegistered = false;
		}
		this.locating = false;
		if (this.hasMessages(HANDLER_REQUEST_WIFI_SCAN)) {
			this.removeMessages(HANDLER_REQUEST_WIFI_SCAN);
		}
		this.nativeCleanLocateData();
	}
	
	/**
	 * Replaces any pending request with one 7000 ms out, so only one scan loop stays queued;
	 * startWifiScan then keeps re-posting it.
	 */
	void requestWifiScan() {
		if (!wifiManager.isWifiEnabled()) {
			Toast.makeText(this.context, "请开启手机wifi", Toast.LENGTH_SHORT).show();
		} else if (this.locating) {
			this.removeMessages(HANDLER_REQUEST_WIFI_SCAN);
			this.sendEmptyMessageDelayed(HANDLER_REQUEST_WIFI_SCAN, scanTimeout);
			wifiManager.startScan();
			lastScanTime = System.currentTimeMillis();
		}
	}

	/**
	 * Builds a fresh map keyed by BSSID, where each access point gets this scan's level, and swaps
	 * it in for wifiResultMap. A repeated BSSID keeps only its last entry. The calculation is
	 * posted as HANDLER_SCAN_SUCCESS so that it runs on the handler's looper.
	 */
	private void onScanResults(List scanList) {
		HashMap tmpMap = new HashMap();
		this.wifiResultMap.clear();

		for (Iterator i = scanList.iterator(); i.hasNext();) {
			ScanResult scanResult = (ScanResult) i.next();
			String bssid = scanResult.BSSID;
			WifiAccessPoint wAccessPoint = (WifiAccessPoint) this.wifiResultMap.get(bssid);
			if (wAccessPoint == null) {
				wAccessPoint = new WifiAccessPoint(scanResult.BSSID, scanResult.SSID, scanResult.frequency);
			}

			wAccessPoint.addLevel(scanResult.level);
			tmpMap.put(bssid, wAccessPoint);
		}

		this.wifiResultMap.clear();
		this.wifiResultMap = tmpMap;

		WifiLocateResult result = buildWifiResult(this.wifiResultMap);
		if (result.count > 0) {
			this.obtainMessage(HANDLER_SCAN_SUCCESS, result).sendToTarget();
		} else {
			Log.i("QK_Locate", "no wifi info to calc");
		}
	}

	/**
	 * The LocationHandler is dropped first, so messages still queued deliver no more results.
	 * Native teardown is queued as HANDLER_RELEASE and runs after those messages.
	 */
	void release() {
		this.locating = false;
		locationHandler = null;
		if (this.receiverRegistered) {
			this.context.unregisterReceiver(this.wifiReceiver);
			this.receiverRegistered = false;
		}
		stopBleLocating();
		this.sendEmptyMessage(HANDLER_RELEASE);
		this.locationManagement = null;
		this.wifiManager = null;
		this.context = null;
	}

	/**
	 * Sets bluetoothAvailable, which each BLE start, stop and restart checks so that a missing
	 * manager or adapter is never used.
	 */
	private void initBluetooth() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Toast.makeText(context, "bluetooth初始化失败", Toast.LENGTH_SHORT).show();
				bluetoothAvailable = false;
				return;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(context, "不能获得bluetoothAdapter", Toast.LENGTH_SHORT).show();
			bluetoothAvailable = false;
			return;
		}
		bluetoothAvailable = true;
	}

	/**
	 * If no calculation is queued, the first one is posted 1000 ms out; a queued one is pushed
	 * back to 1500 ms. The one-second scan rotation is re-armed only when a rotation message is
	 * already pending.
	 */
	void startBleLocating() {
		if (!bluetoothAvailable) {
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			Toast.makeText(this.context, "请打开手机蓝牙~", Toast.LENGTH_SHORT).show();
		} else {
			nativeSetMapLocationRange(mapLocationRange);
			synchronized (LOCK) {
				beaconMap.clear();
			}
			this.bleScanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);
			if (hasMessages(LocationWifiBLEHandler.HANDLER_CALC_BLE_LOCATION)) {
				removeMessages(LocationWifiBLEHandler.HANDLER_CALC_BLE_LOCATION);
				sendEmptyMessageDelayed(LocationWifiBLEHandler.HANDLER_CALC_BLE_LOCATION, bleScanInterval);
			} else {
				sendEmptyMessageDelayed(LocationWifiBLEHandler.HANDLER_CALC_BLE_LOCATION, bleScanInterval - 500);
			}
			if (hasMessages(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN)) {
				removeMessages(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN);
				sendEmptyMessageDelayed(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN, 1000);
			}
		}
	}

	/**
	 * Removes both BLE loop messages and clears native data and beaconMap, so a later start begins
	 * empty.
	 */
	void stopBleLocating() {
		if (bluetoothAvailable) {
			bluetoothAdapter.stopLeScan(leScanCallback);
			removeMessages(HANDLER_CALC_BLE_LOCATION);
			removeMessages(HANDLER_RORATE_BLE_SCAN);
			this.bleScanning = false;
			nativeCleanLocateData();
			synchronized (LOCK) {
				beaconMap.clear();
			}
		}
	}

	/**
	 * Reached from the queued request. It scans and re-posts itself 7000 ms out to keep the loop
	 * going, and it does nothing once locating is off.
	 */
	private void startWifiScan() {
		if (locating) {
			wifiManager.startScan();
			this.sendEmptyMessageDelayed(HANDLER_REQUEST_WIFI_SCAN, scanTimeout);
			if (wifiManager.isWifiEnabled()) {
				Toast.makeText(context, "定位校准中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "请开启手机wifi", Toast.LENGTH_SHORT).show();
			}
			nativeDoSomethingforWifi();
		}
	}

	/**
	 * Stops and restarts the LE scan, then re-posts itself 1000 ms out; this happens only while
	 * bleScanning is set.
	 */
	private void restartBleScan() {
		if (bluetoothAvailable && bleScanning) {
			bluetoothAdapter.stopLeScan(leScanCallback);
			bluetoothAdapter.startLeScan(leScanCallback);
			if (this.hasMessages(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN)) {
				this.removeMessages(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN);
			}
			this.sendEmptyMessageDelayed(LocationWifiBLEHandler.HANDLER_RORATE_BLE_SCAN, 1000);
		}
	}

	/**
	 * Under LOCK, drops records whose isValid is false and turns valid ones with a non-zero uuid
	 * index into ScanBeaconInfo. The native call is made after the lock is released. Status 10 is
	 * forwarded as message 1106 and other positive statuses as 1105, but only while bleScanning is
	 * set and a LocationHandler exists.
	 */
	private void calcBeaconLocation() {
		int chooseCount = 0;
		ArrayList beaconInfos = new ArrayList();
		BeaconRecord bInfo = null;
		synchronized (LOCK) {
			for (Iterator<Map.Entry<String, BeaconRecord>> it = beaconMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, BeaconRecord> item = it.next();
				bInfo = item.getValue();
				if (!bInfo.isValid()) {
					it.remove();
				} else {
					int uuidIndex = getBeaconUuidIndex(bInfo.getUuid());
					if (uuidIndex != 0) {
						ScanBeaconInfo info = new ScanBeaconInfo();
						info.setUuidIndex(uuidIndex);
						info.setMajorMinorRssi(bInfo.getMajor(), bInfo.getMinor(), bInfo.getRssi());
						beaconInfos.add(info);
						++chooseCount;
					}
				}
			}
		}
		if (chooseCount == 0 || beaconInfos.size() == 0) {
			return;
		}
		Log.i("locate_core", "chooseCount: "+this.beaconMap.size()+", "+chooseCount+", "+beaconInfos.size());
		int stats = nativeCalcBeaconLocationStatus(beaconInfos);
		Log.i("locate_core", "ble handler code: "+stats);
		if (stats > 0) {
			String locatingResult = nativeGetBLELocationString();
			if (this.bleScanning && locatingResult != null && this.locationHandler != null) {
				if (stats == 10) {
					this.locationHandler.obtainMessage(1106, locatingResult).sendToTarget();
				} else {
					this.locationHandler.obtainMessage(1105, locatingResult).sendToTarget();
				}
			}
		} else {
			Log.i("QK_Locate", "ble handler code: " + stats);
		}
	}
	
	/**
	 * The flag is cleared before the check, so each setCheckOnlineVersionFlag(..., true) triggers
	 * at most one service start. That start also requires a building id and a positive native file
	 * version.
	 */
	private void checkOnlineDBVersion() {
		Log.i("QK_Locate", "checkOnlineDBVersionIfNeeded, mIscheckOnlineVersion: " + this.checkOnlineVersion);
		if (this.checkOnlineVersion) {
			this.checkOnlineVersion = false;
			int dbVers = this.nativeGetLocationFileVersion();
			Log.i("QK_Locate", "mCurrentMapID: " + this.mapBuildingId + ",db version: " + dbVers);
			if (this.mapBuildingId != null && dbVers > 0) {
				Intent intent = new Intent("com.zalrotix.service.DataUpdateService");
				intent.setPackage(this.context.getPackageName());
				intent.putExtra("extra_map_building_id", this.mapBuildingId);
				intent.putExtra("extra_finger_version", dbVers);
				this.context.startService(intent);
			}
		}
	}
}
