/*
 * Thin lifecycle wrapper around the shared Scan and BeaconsData singletons. init stores the
 * caller's listener, obtains the Bluetooth adapter through Scan.init and starts BeaconsData with a
 * callback. When beacon data arrives, that callback passes it and the stored listener to Scan,
 * after which scanned beacons can produce locations. init must come before onStart or onRestart,
 * because those start scanning on the adapter that init obtains.
 */
package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.data.BeaconsData;
import com.brivono.sdk.util.Common;

import java.util.HashMap;
import java.util.HashSet;

public class BluetoothLocation {
	private static BluetoothLocation mAppBluetoothLocation = null;
	private String TAG = BluetoothLocation.class.getSimpleName();
	private Scan mScan;
	private BeaconsData mBeaconData;
	private Scan.BluetoothLocationListener mBluetoothLocationListener;

	public static BluetoothLocation getInstance() {
		synchronized (BluetoothLocation.class) {
			if (mAppBluetoothLocation == null) {
				mAppBluetoothLocation = new BluetoothLocation();
			}
		}
		return mAppBluetoothLocation;
	}
	/**
	 * The constructor is public, so getInstance is not the only way to create one; every instance
	 * shares the same Scan and BeaconsData singletons.
	 */
	public BluetoothLocation(){
		this.mScan = Scan.getInstance();
		this.mBeaconData = BeaconsData.getInstance();
	}
	   
	public void onStart() {
		Common.println(TAG, "onStart");
		mScan.startScanning();
	}

	public void onRestart() {
		Common.println(TAG, "onRestart");
		mScan.startScanning();
	}

	public void onPause() {
		Common.println(TAG, "onPause");
	}

	public void onStop() {
		Common.println(TAG, "onStop");
		mScan.stopScanning();
		// Resets Scan's collection and throttle timers so the next session starts a fresh window.
		mScan.clearTime();
	}

	public void onDestroy() {
		Common.println(TAG, "onDestroy");
		mScan.stopScanning();
	}

 
	public void init(Scan.BluetoothLocationListener bluetoothLocationListener){
		mBluetoothLocationListener = bluetoothLocationListener;
		Common.println(TAG, "init");
		this.mScan.init();
		mBeaconData.init(mBeaconDataListener);

	}
	/**
	 * fid arrives in setScanListener's first parameter, which Scan stores in its rssiLowerLimit
	 * field. The set supplies the uuid+major keys that Scan's checkUUID accepts, and the map
	 * supplies the server beacon info used for positioning.
	 */
	BeaconsData.BeaconDataListener mBeaconDataListener = new BeaconsData.BeaconDataListener() {

		@Override
		public void onBeaconData(int fid, HashSet<String> mHashSet, HashMap<String, BrinotraLocServerBeaconInfo> mHashMap) {
			Common.println(TAG, "mServerBeaconInfoListener");
			mScan.setScanListener(fid, mHashMap, mHashSet, mBluetoothLocationListener);
		}



	};

	public void setLocationInfo(BrinotraLocInfo mInertiaInfo) {
		mScan.setLocationInfo(mInertiaInfo);
	}


}
