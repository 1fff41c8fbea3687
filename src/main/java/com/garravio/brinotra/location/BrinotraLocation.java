/*
 * Wraps the shared BrinotraLocMgr SDK manager for two kinds of location request, nav and single.
 * Each start method stores the caller's listener in a field and registers one of two internal SDK
 * listeners with the SDK. Those SDK listeners map each SDK status to the module's LocationStatus,
 * copy SDK beans into new LocInfo, LocBeaconInfo and ApInfo objects, and pass the results to the
 * stored listener. The stop methods act only after their own start method has set the matching
 * manager field. initService and onDestroy go straight to the SDK singleton.
 */
package com.garravio.brinotra.location;

import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum.LocationStatus;
import com.garravio.brinotra.location.util.LocationEnum.LocationType;
import com.garravio.brinotra.util.Common;
import com.brivono.sdk.BrinotraLocMgr;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationStatus;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationType;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter between the BrinotraLocMgr SDK and this module's OnDataChangeListener, converting SDK
 * statuses and beans into LocationStatus, LocInfo, LocBeaconInfo and ApInfo before forwarding.
 */
public class BrinotraLocation {

	
	
	/**
	 * Log tag for the Common.println calls in the start and stop methods.
	 */
	String TAG=BrinotraLocation.class.getSimpleName();
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static BrinotraLocation mBrinotraLocation;

	/**
	 * The first null check skips locking once the instance exists. The second check, made inside
	 * the lock on BrinotraLocation.class, keeps a thread that waited on the lock from building a
	 * second instance.
	 */
	public static BrinotraLocation getInstance() {

		if (mBrinotraLocation == null) {
			synchronized (BrinotraLocation.class) {
				if (mBrinotraLocation == null) {
					mBrinotraLocation = new BrinotraLocation();
				}
			}
		}

		return mBrinotraLocation;

	}

	/**
	 * Null until startNavBrinotraLocation runs, and never cleared after that, so
	 * stopNavBrinotraLocation still calls the SDK after an earlier stop or onDestroy.
	 */
	private BrinotraLocMgr mBrinotraNavLocMgr = null;

	/**
	 * Same rule as the nav field, but set only by startSingleBrinotraLocation and checked only by
	 * stopSingleBrinotraLocation.
	 */
	private BrinotraLocMgr mBrinotraSingleLocMgr = null;

	/**
	 * Any LocationType other than the three BRINOTRA kinds leaves the SDK type null, and that null
	 * is passed straight to the SDK's initService.
	 */
	public void initService(LocationType locationType) {
		
		// Stays null unless one of the three branches below matches.
		BrinotraLocationType brinotraLocationType=null;
		
		if(locationType==LocationType.BRINOTRA_BT){
			brinotraLocationType=BrinotraLocationType.BRINOTRA_BT;
		}else if(locationType==LocationType.BRINOTRA_WIFI){
			brinotraLocationType=BrinotraLocationType.BRINOTRA_WIFI;
		}else if(locationType==LocationType.BRINOTRA_WIFI_BT){
			brinotraLocationType=BrinotraLocationType.BRINOTRA_WIFI_BT;
		}
		
		
		// Uses the SDK singleton directly, so it does not depend on either manager field being
		// set.
		BrinotraLocMgr.getInstance().initService(brinotraLocationType);
	}

	/**
	 * Forwards to the SDK only; both listener fields and both manager fields keep their values.
	 */
	public void onDestroy() {
		BrinotraLocMgr.getInstance().onDestroy();
	}

	public void startNavBrinotraLocation(OnDataChangeListener listener) {
		Common.println(TAG,"startNavBrinotraLocation:");
		// Stored before registration because every nav SDK callback reads navlistener at the time
		// it fires.
		this.navlistener = listener;

		// Nav and single managers are both the same BrinotraLocMgr singleton; they are kept apart
		// only so each stop method runs only after its own start.
		mBrinotraNavLocMgr = BrinotraLocMgr.getInstance();

		// Registers the internal converter rather than the caller's listener, so the caller only
		// ever receives module types.
		mBrinotraNavLocMgr
				.startNavLocation(brinotraNavLocationDataChangeListener);
	}

	/**
	 * Replaced on each startSingleBrinotraLocation call; the single SDK listener reads whichever
	 * value is current when a callback arrives.
	 */
	private OnDataChangeListener singleListener;

	public void startSingleBrinotraLocation(OnDataChangeListener listener) {

		// Set before the SDK listener is registered, for the same reason as navlistener.
		this.singleListener = listener;

		mBrinotraSingleLocMgr = BrinotraLocMgr.getInstance();

		mBrinotraSingleLocMgr
				.startSingleLocation(brinotraSingleLocationDataChangeListener);
	}

	/**
	 * Does nothing if nav location was never started, because the manager field is only set by
	 * startNavBrinotraLocation.
	 */
	public void stopNavBrinotraLocation() {
		Common.println(TAG,"stopNavBrinotraLocation:"+mBrinotraNavLocMgr);
		if (mBrinotraNavLocMgr != null) {
			mBrinotraNavLocMgr.stopNavLocation();
		}

	}

	/**
	 * Does nothing unless startSingleBrinotraLocation has run at least once.
	 */
	public void stopSingleBrinotraLocation() {
		Common.println(TAG,"stopSingleBrinotraLocation:"+mBrinotraSingleLocMgr);
		if (mBrinotraSingleLocMgr != null) {
			mBrinotraSingleLocMgr.stopSingleLocation();
		}
	}

	/**
	 * Converts every single-location SDK callback and forwards it to singleListener; the angle and
	 * location callbacks pass their values through unchanged.
	 */
	OnLocationDataChangeListener brinotraSingleLocationDataChangeListener = new OnLocationDataChangeListener() {

		public void onLocationInertialChanged(float x, float y) {
			singleListener.onLocationInertialChanged(x, y);
		}

		@Override
		public void onLocationChanged(BrinotraLocationStatus status,
				BrinotraLocInfo coordinate) {
			// An SDK status outside the nine checked below leaves locationStatus null, and that
			// null is forwarded. For example, NETWORK_TIMEOUT maps to
			// LocationStatus.NETWORK_TIMEOUT.
			LocationStatus locationStatus = null;

			if (status == BrinotraLocationStatus.ADSORB_ERROR) {
				locationStatus = LocationStatus.ADSORB_ERROR;
			} else if (status == BrinotraLocationStatus.LOCATION_FAILURE) {
				locationStatus = LocationStatus.LOCATION_FAILURE;
			} else if (status == BrinotraLocationStatus.LOCATION_IDLE) {
				locationStatus = LocationStatus.LOCATION_IDLE;
			} else if (status == BrinotraLocationStatus.LOCATION_OK) {
				locationStatus = LocationStatus.LOCATION_OK;
			} else if (status == BrinotraLocationStatus.LOCATION_SERVER_ERROR) {
				locationStatus = LocationStatus.LOCATION_SERVER_ERROR;
			} else if (status == BrinotraLocationStatus.NETWORK_ERROR) {
				locationStatus = LocationStatus.NETWORK_ERROR;
			} else if (status == BrinotraLocationStatus.NETWORK_TIMEOUT) {
				locationStatus = LocationStatus.NETWORK_TIMEOUT;
			} else if (status == BrinotraLocationStatus.REGISTER_FAILED_AXESH) {
				locationStatus = LocationStatus.REGISTER_FAILED_AXESH;
			} else if (status == BrinotraLocationStatus.UNKNOWN_ERROR) {
				locationStatus = LocationStatus.UNKNOWN_ERROR;
			}

			// Builds a new LocInfo on each callback from four fields of coordinate. coordinate is
			// dereferenced without a check, so the SDK must pass a non-null one.
			LocInfo locInfo = new LocInfo();
			locInfo.setFid(coordinate.getFid());
			locInfo.setMallID(coordinate.getMallID());
			locInfo.setX(coordinate.getX());
			locInfo.setY(coordinate.getY());

			singleListener.onLocationChanged(locationStatus, locInfo);
		}

		@Override
		public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list,
				String fid) {

			// A fresh list is built on each call; an empty SDK list is forwarded as an empty list.
			List<LocBeaconInfo> beaconList = new ArrayList<>();

			for (int i = 0; i < list.size(); i++) {

				BrinotraLocServerBeaconInfo serverBeaconInfo = list.get(i);

				LocBeaconInfo beaconInfo = new LocBeaconInfo();

				beaconInfo.setFid(serverBeaconInfo.getFid());
				beaconInfo.setBeanconX(serverBeaconInfo.getBeanconX());
				beaconInfo.setBeanconY(serverBeaconInfo.getBeanconY());
				beaconInfo.setMajor(serverBeaconInfo.getMajor());
				beaconInfo.setMinor(serverBeaconInfo.getMinor());
				// The module bean's rssi comes from the SDK's scan RSSI getter.
				beaconInfo.setRssi(serverBeaconInfo.getScanRssi());

				beaconList.add(beaconInfo);
			}

			singleListener.onScanBeaconList(beaconList, fid);
		}

		@Override
		public void onAngleChanged(float angle) {
			singleListener.onAngleChanged(angle);
		}

		@Override
		public void onLocation(float x, float y, String fid) {
			singleListener.onLocation(x, y, fid);
		}

		@Override
		public void onScanAPList(List<ServerApInfo> list, String fid) {

			// Each ServerApInfo becomes one ApInfo with the same fid, name, position and rssi,
			// kept in input order.
			List<ApInfo> apList = new ArrayList<>();

			for (int i = 0; i < list.size(); i++) {

				ServerApInfo serverApInfo = list.get(i);

				ApInfo apInfo = new ApInfo();

				apInfo.setFid(serverApInfo.getFid());
				apInfo.setName(serverApInfo.getName());
				apInfo.setPos(serverApInfo.getPos());
				apInfo.setRssi(serverApInfo.getRssi());

				apList.add(apInfo);
			}

			singleListener.onScanAPList(apList, fid);
		}
	};

	/**
	 * Read by every nav SDK callback; set by startNavBrinotraLocation.
	 */
	private OnDataChangeListener navlistener;

	/**
	 * Does the same conversion as the single SDK listener but forwards to navlistener. Its list
	 * callbacks also return early on a null list.
	 */
	OnLocationDataChangeListener brinotraNavLocationDataChangeListener = new OnLocationDataChangeListener() {

		public void onLocationInertialChanged(float x, float y) {
			navlistener.onLocationInertialChanged(x, y);
		}

		@Override
		public void onLocationChanged(BrinotraLocationStatus status,
				BrinotraLocInfo coordinate) {
			// Same mapping as the single listener: an unmatched status leaves locationStatus null.
			LocationStatus locationStatus = null;

			if (status == BrinotraLocationStatus.ADSORB_ERROR) {
				locationStatus = LocationStatus.ADSORB_ERROR;
			} else if (status == BrinotraLocationStatus.LOCATION_FAILURE) {
				locationStatus = LocationStatus.LOCATION_FAILURE;
			} else if (status == BrinotraLocationStatus.LOCATION_IDLE) {
				locationStatus = LocationStatus.LOCATION_IDLE;
			} else if (status == BrinotraLocationStatus.LOCATION_OK) {
				locationStatus = LocationStatus.LOCATION_OK;
			} else if (status == BrinotraLocationStatus.LOCATION_SERVER_ERROR) {
				locationStatus = LocationStatus.LOCATION_SERVER_ERROR;
			} else if (status == BrinotraLocationStatus.NETWORK_ERROR) {
				locationStatus = LocationStatus.NETWORK_ERROR;
			} else if (status == BrinotraLocationStatus.NETWORK_TIMEOUT) {
				locationStatus = LocationStatus.NETWORK_TIMEOUT;
			} else if (status == BrinotraLocationStatus.REGISTER_FAILED_AXESH) {
				locationStatus = LocationStatus.REGISTER_FAILED_AXESH;
			} else if (status == BrinotraLocationStatus.UNKNOWN_ERROR) {
				locationStatus = LocationStatus.UNKNOWN_ERROR;
			}

			// As in the single listener, coordinate must be non-null here.
			LocInfo locInfo = new LocInfo();
			locInfo.setFid(coordinate.getFid());
			locInfo.setMallID(coordinate.getMallID());
			locInfo.setX(coordinate.getX());
			locInfo.setY(coordinate.getY());

			navlistener.onLocationChanged(locationStatus, locInfo);
		}

		@Override
		public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list,
				String fid) {

			List<LocBeaconInfo> beaconList = new ArrayList<>();

			// On a null list the method returns before navlistener is called, so the caller gets
			// nothing for that scan. An empty list is still forwarded as empty.
			if(list==null)return;
			
			for (int i = 0; i < list.size(); i++) {

				BrinotraLocServerBeaconInfo serverBeaconInfo = list.get(i);

				LocBeaconInfo beaconInfo = new LocBeaconInfo();

				beaconInfo.setFid(serverBeaconInfo.getFid());
				beaconInfo.setBeanconX(serverBeaconInfo.getBeanconX());
				beaconInfo.setBeanconY(serverBeaconInfo.getBeanconY());
				beaconInfo.setMajor(serverBeaconInfo.getMajor());
				beaconInfo.setMinor(serverBeaconInfo.getMinor());
				beaconInfo.setRssi(serverBeaconInfo.getScanRssi());

				beaconList.add(beaconInfo);
			}

			navlistener.onScanBeaconList(beaconList, fid);
		}

		@Override
		public void onAngleChanged(float angle) {
			navlistener.onAngleChanged(angle);
		}

		@Override
		public void onLocation(float x, float y, String fid) {
			navlistener.onLocation(x, y, fid);
		}

		@Override
		public void onScanAPList(List<ServerApInfo> list, String fid) {

			List<ApInfo> apList = new ArrayList<>();

			// A null AP list ends the callback without notifying navlistener.
			if(list==null)return;
			
			for (int i = 0; i < list.size(); i++) {

				ServerApInfo serverApInfo = list.get(i);

				ApInfo apInfo = new ApInfo();

				apInfo.setFid(serverApInfo.getFid());

				apInfo.setName(serverApInfo.getName());

				apInfo.setPos(serverApInfo.getPos());
				// getPos() is dereferenced for x and y, so every ServerApInfo in the list must
				// carry a position.
				apInfo.setPos(serverApInfo.getPos().x, serverApInfo.getPos().y);
				apInfo.setRssi(serverApInfo.getRssi());
				apList.add(apInfo);
			}

			navlistener.onScanAPList(apList, fid);
		}
	};

}
