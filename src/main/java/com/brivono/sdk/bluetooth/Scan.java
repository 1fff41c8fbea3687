/*
 * Scans for Bluetooth LE advertisements and turns them into throttled location callbacks. Each
 * advertisement is parsed on an AsyncTask. Beacons whose uuid+major is in mHashSet are buffered in
 * mList, and once at least TIME ms have passed since the first buffered beacon, the buffer is
 * merged and located and the result is reported. mList, the timers and mServerBeaconInfoList are
 * shared between worker threads and stopScanning under the Scan monitor. init must run before
 * startScanning, and setScanListener must supply the set, map and listener before anything is
 * buffered.
 */
package com.brivono.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.PointUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@SuppressLint("NewApi")
public class Scan {
	// ===========================================================
	// Constants
	// ===========================================================
	private static int RESULT_TIME = 5 * 1000;// 多少秒内出一次结果
	private static int TIME = 1 * 1000;// 多少秒定位一次

	private Handler mHandler;
	private BluetoothLocationListener listener;
	private static final String TAG = Scan.class.getSimpleName();
	// ===========================================================
	// Fields
	// ===========================================================

	private static Scan mScan = null;

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * 第一次定位时间
	 */
	private long fristLocTime = 0;
	/**
	 * 第一次输出结果时间
	 */
	private long fristResultTime = 0;
	/**
	 * 手机当前位置与上个位置坐标偏差值
	 */
	private String distanceText = "";

	private List<BrinotraLocIBeacon> mList = null;
	/**
	 * Read once when the Scan is constructed, so the config's context must be set before the first
	 * Scan is created.
	 */
	private Context context = BrinotraLocationConfig.getInstance().getContext();
	private int rssiLowerLimit = -100;
	private HashMap<String, BrinotraLocServerBeaconInfo> mHashMap;
	private HashSet<String> mHashSet;
	private List<BrinotraLocServerBeaconInfo> mServerBeaconInfoList;
	private BrinotraLocInfo mInertiaInfo;


	/**
	 * Each advertisement starts a new AsyncTask, so parsing and location work run off the
	 * Bluetooth callback thread.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			new ScanProcessor().execute(new ScanData(device, rssi, scanRecord));
		}
	};
	public void setLocationInfo(BrinotraLocInfo mInertiaInfo) {
		this.mInertiaInfo = mInertiaInfo;

	}

	public static Scan getInstance() {
		synchronized (Scan.class) {
			if (mScan == null) {
				mScan = new Scan();
			}
		}
		return mScan;
	}

	/**
	 * The first argument is stored as rssiLowerLimit, and the listener, key set and info map
	 * replace any earlier ones.
	 */
	public void setScanListener(int rssiLowerLimit,
			HashMap<String, BrinotraLocServerBeaconInfo> mHashMap,
			HashSet<String> mHashSet,
			BluetoothLocationListener bluetoothLocationListener) {
		this.rssiLowerLimit = rssiLowerLimit;
		this.listener = bluetoothLocationListener;
		this.mHashSet = mHashSet;
		this.mHashMap = mHashMap;

	}

	public Scan() {

		mList = new ArrayList<BrinotraLocIBeacon>();
		// The handler runs on the main looper. After handling a message it removes any queued
		// messages of the same what, so repeated "empty iBeacon" reports collapse.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Bundle b = msg.getData();
				} else if (msg.what == 1) {
					Common.println(TAG, "扫描到的iBeacon为空");
				}

				mHandler.removeMessages(msg.what);
			}
		};
	}

	public void init() {
		Common.println(TAG, "init");
		bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
	}

	public void startScanning() {
		Common.println(TAG, "startScanning");
		// Uses the adapter obtained in init, so init must have run first.
		bluetoothAdapter.startLeScan(leScanCallback);
	}

	public void stopScanning() {
		Common.println(TAG, "stopScanning");
		// Clearing the inertial fix means location() skips its distance check until
		// setLocationInfo is called again.
		mInertiaInfo = null;
		bluetoothAdapter.stopLeScan(leScanCallback);
		// Emptied under the same monitor the worker uses, so a running window is not cut off
		// halfway; removeAll on the list itself empties it.
		synchronized (this) {
			if (mServerBeaconInfoList != null)
				mServerBeaconInfoList.removeAll(mServerBeaconInfoList);
			if (mList != null)
				mList.removeAll(mList);
		}

	}

	// ===========================================================
	// Methods
	// ===========================================================
	private class ScanData {
		public BluetoothDevice device;
		public int rssi;
		public byte[] scanRecord;

		public ScanData(BluetoothDevice d, int r, byte[] s) {
			this.device = d;
			this.rssi = r;
			this.scanRecord = s;
		}
	}

	private class ScanProcessor extends AsyncTask<ScanData, Void, Void> {
		@SuppressLint("NewApi")
		protected Void doInBackground(final ScanData... datas) {
			BrinotraLocIBeacon iBeacon = null;
			final ScanData data = datas[0];
			// for iBeacon
			iBeacon = BrinotraLocIBeacon.fromScanData(data.scanRecord, data.rssi,
					data.device, null, null);

			if (iBeacon != null) {

				Message msg = new Message();
				Bundle b = new Bundle();

				b.putString("uuid", iBeacon.getProximityUuid());
				b.putString("minor", iBeacon.getMinor() + "");
				b.putString("major", iBeacon.getMajor() + "");
				b.putString("checkUUID",
						checkUUID(iBeacon.getProximityUuid()
								+ iBeacon.getMajor()) + "");
				b.putString("rssi", iBeacon.getRssi() + "");
				msg.setData(b);

				msg.what = 0;

				rssiLowerLimit = -100;

				// The key is the proximity UUID followed by the major, matched case-insensitively.
				// Nothing is buffered until a listener is set.
				if (checkUUID(iBeacon.getProximityUuid()
						+ iBeacon.getMajor())) {
					if (listener != null) {
						synchronized (Scan.this) {
						mList.add(iBeacon);
						long scanTime=  new Date().getTime();
						// The first buffered beacon starts the window. A later beacon arriving at
						// least TIME ms after it triggers the computation and resets the window
						// start to 0. For example, beacons at 0, 400 and 1100 ms cause the third
						// one to locate with all three buffered.
						if (fristLocTime == 0) {
							fristLocTime = new Date().getTime();
						} else if (scanTime - fristLocTime>= TIME) {
							fristLocTime = 0;
							mServerBeaconInfoList = BluetoothLocUtil
									.getLocationBeaconList(
											mHashMap,
											BluetoothLocUtil
													.getfinalBeaconDatas(BluetoothLocUtil
															.mergeList(mList)));
							BrinotraLocInfo brinotraLocInfo = location();
							locationResult(brinotraLocInfo);
							// The buffer is emptied after each computation, so every window starts
							// from scratch.
							mList.removeAll(mList);
						}
						}
					}

				}

			} else {
				mHandler.sendEmptyMessage(1);
			}

			return null;
		}

		protected void onProgressUpdate(Void... values) {

		}

		protected void onPostExecute(Void result) {

		}

		protected void onPreExecute() {

		}

	}

	private void locationResult(BrinotraLocInfo brinotraLocInfo) {
		long scanTime=  new Date().getTime();
		// Passes on the first result or when at least RESULT_TIME ms have passed since the last
		// pass; a result at 0 ms passes, one at 1000 ms is dropped and one at 5200 ms passes. The
		// timestamp is updated before the null check, so a null result also uses up the slot.
		if (scanTime - fristResultTime >= RESULT_TIME	|| fristResultTime == 0) {
			fristResultTime = new Date().getTime();
			if (scanTime - fristResultTime >= RESULT_TIME) {
				fristResultTime = 0;
			}
			if (brinotraLocInfo != null) {
				// These callbacks run on the AsyncTask's background thread. onBluetoothLocation
				// fires only when both coordinates are positive.
				listener.onScanBeaconList(mServerBeaconInfoList, distanceText);
				listener.onLocation(brinotraLocInfo);
				if (brinotraLocInfo.getX() > 0 && brinotraLocInfo.getY() > 0) {
					listener.onBluetoothLocation(brinotraLocInfo);
				}
			}
		}
	}

	/**
	 * Case-insensitive linear search over the key set; with no set yet, every beacon is rejected.
	 */
	private boolean checkUUID(String uuid) {
		 if (mHashSet == null) return false;

		 for (String string : mHashSet) {
			if (string.toLowerCase().equals(uuid.toLowerCase())) {
				return true;
			}
		}

		 return false;
	}

	/**
	 * Without an inertial fix, the computed position is returned as is. Otherwise it is returned
	 * only if it lies more than 7 units from that fix, and distanceText records the gap: (10,0)
	 * against (2,0) gives 8, which is returned, while (5,0) gives 3, which yields null.
	 */
	private BrinotraLocInfo location() {
		List<BrinotraLocIBeacon> mScaleList = BluetoothLocUtil.mergeList(mList);
		BrinotraLocInfo BrinotraLocInfo = IndoorPos.TrilaterationIps(mHashMap, mScaleList);

		if (BrinotraLocInfo == null) {
			return null;
		}
		if(mInertiaInfo==null){
			return BrinotraLocInfo;
		}
		//计算手机当前位置与上个位置之间的距离
		double x = BrinotraLocInfo.getX();
		double y = BrinotraLocInfo.getY();
		double xx = mInertiaInfo.getX();
		double yy = mInertiaInfo.getY();
		double Distance = Math.sqrt(Math.pow((x - xx), 2)	+ Math.pow((y - yy), 2));
		distanceText = "距离" + (float) Distance + "米";
		if (Distance > 7) {
			return BrinotraLocInfo;
		}
		return null;
	}

 
	/**
	 * Builds a polygon from the beacons' coordinates and tests whether the inertial position lies
	 * inside it; mInertiaInfo must be non-null.
	 */
	private boolean isLocationInfo(List<BrinotraLocServerBeaconInfo> mList) {
		List<double[]> mPath = new ArrayList<double[]>();
		for (int i = 0; i < mList.size(); i++) {
			double[] m = new double[2];
			m[0] = mList.get(i).getBeanconX();
			m[1] = mList.get(i).getBeanconY();
			mPath.add(m);

		}
		double[] m = new double[2];
		m[0] = mInertiaInfo.getX();
		m[1] = mInertiaInfo.getY();
		return PointUtil.ptInPolygon(mPath, m);
	}

	/**
	 * After this call, the next beacon starts a new window and the next result passes the
	 * throttle.
	 */
	public void clearTime() {
		fristLocTime = 0;
		fristResultTime = 0;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public interface BluetoothLocationListener {
		void onBluetoothLocation(BrinotraLocInfo brinotraLocInfo);

		void onScanBeaconList(List<BrinotraLocServerBeaconInfo>SearchBeacons,
				String distance);

		void onLocation(BrinotraLocInfo BrinotraLocInfo);
	}

}
