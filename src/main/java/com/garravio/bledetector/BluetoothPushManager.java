/*
 * Runs a Bluetooth LE scan and turns each advertisement into an IBeacon, keeping those that pass
 * the UUID filter in a static list shared through one singleton. When a result arrives at least
 * 3000 ms after the first one collected, the callback stops the scan and posts message 0 to
 * mHandler. The handler then calls getBeacons, which reports either the strongest beacon or the
 * whole batch to the listener and empties the list. Scanning does not restart by itself, so
 * startBltLocThread must be called again for the next batch.
 */
package com.garravio.bledetector;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BluetoothPushManager {
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * 当前连接的设备mac地址
	 * */
	private String mMacAddr = "";
	private Context mContext;
	private static BluetoothPushManager mInstance;
	/**
	 * Replaced on each startBltLocThread call; it receives the result of every batch.
	 */
	private IBeaconDetectedListener mListener = null;

	/**
	 * True (the default) reports only the strongest beacon, false reports the whole batch; it is
	 * read when a batch is processed, not when scanning starts.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private boolean flag = true;

	/**
	 * Static and shared by the single instance; filled by the scan callback and emptied by
	 * getMaxRssi, getAverageMaxRssi or the list branch of getBeacons.
	 */
	private static ArrayList<IBeacon> mList;
	/**
	 * A null or empty UUID array turns UUID filtering off, while majorFilters is passed unchanged
	 * to IBeacon.fromScanData.
	 */
	private String[] uuidFilters = null;
	private int[] majorFilters = null;

	@SuppressLint("DefaultLocale")
	private BluetoothPushManager(Context context) {
		mContext = context;
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(android.content.Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager.getAdapter();
		mList = new ArrayList<IBeacon>();
		callback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				IBeacon iBeacon = IBeacon.fromScanData(scanRecord, rssi, device, majorFilters);
				if (iBeacon != null) {
					if (uuidFilters != null && uuidFilters.length > 0) {
						for (int i = 0; i < uuidFilters.length; i++) {
							// Both sides are trimmed and lower-cased, so " ABC" matches "abc"; if
							// the same UUID appears twice in the filter, the beacon is added
							// twice.
							if (uuidFilters[i].trim().toLowerCase().equals(iBeacon.getProximityUuid().trim().toLowerCase())) {
								mList.add(iBeacon);
							}
						}
					} else {
						mList.add(iBeacon);
					}

					// 收集3秒内的扫描结果后停止扫描并处理
					long time = new Date().getTime();
					// The window opens at the first parsed beacon and is checked only when another
					// parsed beacon arrives. For example, first at 1000 ms, then 3500 ms (2500,
					// keep scanning), then 4200 ms (3200, stop); with no later arrivals nothing is
					// delivered.
					if (firstTime == 0)
						firstTime = new Date().getTime();
					if (time - firstTime >= 3000) {
						// Reset so the next scan opens a fresh window.
						firstTime = 0;
						bluetoothAdapter.stopLeScan(callback);
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		};
	}

	/**
	 * Only the context of the first call is kept; later contexts are ignored.
	 */
	public static BluetoothPushManager getInstance(Context context) {
		synchronized (BluetoothPushManager.class) {
			if (mInstance == null) {
				mInstance = new BluetoothPushManager(context);
			}
			return mInstance;
		}
	}

	public String getMacAddr() {
		return mMacAddr;
	}

	/**
	 * Starts no thread; it only begins the LE scan with the shared callback.
	 */
	public void startBltLocThread(IBeaconDetectedListener mListener) {
		this.mListener = mListener;
		bluetoothAdapter.startLeScan(callback);
	}

	/**
	 * firstTime is not reset here, so a later start measures its window from the earlier first
	 * result.
	 */
	public void stopBltLocThread() {
		bluetoothAdapter.stopLeScan(callback);
	}

	private void getBeacons() {
		Common.println("list size: " + mList.size() + ", content: " + mList);
		if (flag) {
			// An empty batch is reported as (false, null).
			if (mList.size() == 0) {
				mListener.onDataReceived(false, null);
				return;
			}
			IBeacon max = getMaxRssi();
			if (mListener != null) {
				mListener.onDataReceived(max == null ? false : true, max);
			}
			Common.println("IBeacon:" + max);
		} else {
			// The batch is copied before clearing, so the listener's list is not changed by later
			// scans.
			ArrayList<IBeacon> list = new ArrayList<IBeacon>();
			list.addAll(mList);
			mList.clear();
			if (mListener != null) {
				mListener.onDataListReceived(list.size() > 0 ? true : false, list);
			}
		}
	}

	/**
	 * Needs a non-empty list. It picks the highest RSSI and, on ties, keeps the earlier entry: for
	 * -80, -60, -60 it returns the second. It then clears the list and returns null if the winner
	 * is below -100.
	 */
	private IBeacon getMaxRssi() {
		int maxRssi = mList.get(0).getRssi();
		IBeacon beacon = mList.get(0);
		for (int i = 1; i < mList.size(); i++) {
			if (maxRssi < mList.get(i).getRssi()) {
				maxRssi = mList.get(i).getRssi();
				beacon = mList.get(i);
			}
		}
		mList.removeAll(mList);
		if (beacon != null && beacon.getRssi() < -100)
			beacon = null;
		return beacon;
	}

	/**
	 * Groups the batch by address and returns a beacon from the group with the best average RSSI;
	 * the shared list is emptied first.
	 */
	private IBeacon getAverageMaxRssi() {
		List<IBeacon> list = new ArrayList<IBeacon>();
		HashMap<String, ArrayList<IBeacon>> map = new HashMap<String, ArrayList<IBeacon>>();
		list.addAll(mList);
		mList.clear();
		for (IBeacon iBeacon : list) {
			if (iBeacon != null) {
				addToMap(map, iBeacon);
			}
		}
		IBeacon beacon = getMaxRssiMac(map);
		map.clear();
		list.clear();
		return beacon;
	}

	/**
	 * 添加IBeacon到map
	 * 
	 * @param map
	 * @param iBeacon
	 */
	private void addToMap(HashMap<String, ArrayList<IBeacon>> map, IBeacon iBeacon) {
		if (map.containsKey(iBeacon.getBluetoothAddress())) {
			map.get(iBeacon.getBluetoothAddress()).add(iBeacon);
		} else {
			ArrayList<IBeacon> values = new ArrayList<IBeacon>();
			values.add(iBeacon);
			map.put(iBeacon.getBluetoothAddress(), values);
		}
	}

	/**
	 * 获取mac所在中强度最高的
	 * 
	 * @param map
	 */
	private IBeacon getMaxRssiMac(HashMap<String, ArrayList<IBeacon>> map) {
		IBeacon temp = null;
		int maxAverage = -10000;
		for (Map.Entry<String, ArrayList<IBeacon>> entry : map.entrySet()) {
			ArrayList<IBeacon> list = entry.getValue();
			Iterator<IBeacon> iterator = list.iterator();
			int rssiSum = 0;
			IBeacon iBeacon = null;
			while (iterator.hasNext()) {
				iBeacon = iterator.next();
				rssiSum += iBeacon.getRssi();
			}
			if (maxAverage < (rssiSum / list.size())) {
				maxAverage = rssiSum / list.size();
				temp = iBeacon;
			}
			list.clear();
		}
		if (temp != null && temp.getRssi() < -75)
			temp = null;
		return temp;
	}

	/**
	 * Runs on the Looper of the thread that built the singleton; removeMessages drops any extra
	 * queued 0 messages.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			getBeacons();
			mHandler.removeMessages(0);
		}
	};
	private BluetoothAdapter.LeScanCallback callback;
	/**
	 * Zero means no collection window is open.
	 */
	private long firstTime = 0;

	// 按ibeaconUuid过滤
	public void setUUIDFilter(String[] uuids) {
		uuidFilters = uuids;
	}

	public String[] getUUIDFilter() {
		return uuidFilters;
	}

	// 按major过滤
	public void setMajorFilter(int[] majors) {
		majorFilters = majors;
	}

	public int[] getMajorFilter() {
		return majorFilters;
	}
}
