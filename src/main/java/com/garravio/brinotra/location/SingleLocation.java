/*
 * Requests one location fix and reports it once. requestSingleLocation clears the stored
 * coordinate, builds a listener that stores the latest LocInfo, starts single location through
 * LocationMgr, and posts a Runnable to a Handler. The Runnable checks the stored coordinate once a
 * second. It stops on the first non-null coordinate or after five failed checks, then calls
 * SingleLocationListener and stops location for the configured type.
 */
package com.garravio.brinotra.location;

import android.content.Context;
import android.os.Handler;

import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum;

import java.util.List;

public class SingleLocation {

	private static SingleLocation instance;

	private SingleLocation(Context context) {
		super();
		this.context = context;
		System.out.println("MallcooLocationV2");
	}

	public static synchronized SingleLocation getInstance(Context context) {
		System.out.println("getInstance:" + instance);
		if (instance == null)
			instance = new SingleLocation(context);

		return instance;
	}

	private Context context;

	public interface SingleLocationListener {
		public void onSingleLocationLocation(boolean isServer,
				LocInfo locationBean);
	}

	private SingleLocationListener singleListener;

	/**
	 * Written by the listener; null means no result yet. Cleared at the start of each request.
	 */
	LocInfo coordinate = null;

	/**
	 * Result of the latest poll; stopLocation and removeLocation also set it to true.
	 */
	boolean isLocation;

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that first calls
	 * getInstance. That thread must have a Looper.
	 */
	Handler mHandler = new Handler();

	private void initListener() {
		System.out.println("initListener:");
		// A new listener is built on each request, and only onLocationChanged does anything.
		locListener = new OnDataChangeListener() {

			@Override
			public void onLocationChanged(LocationEnum.LocationStatus status,
					LocInfo coordinate) {
				// The status is not checked, so any non-null LocInfo counts as success, even with
				// a failure status.
				SingleLocation.this.coordinate = coordinate;
			}

			@Override
			public void onScanBeaconList(List<LocBeaconInfo> list, String fid) {

			}

			@Override
			public void onScanAPList(List<ApInfo> list, String fid) {

			}

			@Override
			public void onLocationInertialChanged(float x, float y) {

			}

			@Override
			public void onLocation(float x, float y, String fid) {

			}

			@Override
			public void onDontCorrectingInertialChanged(float x, float y) {

			}

			@Override
			public void onAngleChanged(float angle) {

			}
		};
	}

	private OnDataChangeListener locListener;

	public void requestSingleLocation(SingleLocationListener listener) {
		System.out.println("SingleLocationListener");
		this.singleListener = listener;
		// Cleared so that a result from an earlier request cannot satisfy this one.
		coordinate = null;

		initListener();

		LocationMgr.getInstance().startSingleLocation(
				LocationTypeConfig.getLocationType(context), locListener);

		// The first check runs on the next pass of the Handler's loop, usually before any result
		// has arrived.
		mHandler.post(runnableLocation);
	}

	Runnable runnableLocation = new Runnable() {

		@Override
		public void run() {

			System.out.println("runnable:");

			// isLocation(...) also increments attempts: success or attempts reaching 5 ends
			// polling.
			isLocation = isLocation(coordinate);

			if (isLocation) {
				System.out.println("定位成功停止线程");
				attempts = 0;
				// The listener is told before location is stopped.
				singleListener.onSingleLocationLocation(isLocation, coordinate);
				mHandler.removeCallbacks(runnableLocation);
				stopLocation();
				
			} else {
				// For example, five null checks in a row make attempts equal 5, so the sixth run reports
				// failure with a null coordinate.
				if (attempts >= 5) {
					System.out.println(attempts + "次定位失败不在尝试定位");
					attempts = 0;
					mHandler.removeCallbacks(runnableLocation);
					singleListener.onSingleLocationLocation(isLocation,
							coordinate);
					stopLocation();
				} else {
					System.out.println(attempts + "定位失败重新定位");
					// Checks again after 1000 ms.
					mHandler.postDelayed(runnableLocation, 1000);
				}
			}

		}
	};

	/**
	 * Set back to 0 on both end paths, but not by requestSingleLocation.
	 */
	private int attempts = 0;

	/**
	 * Each call counts one attempt and succeeds when coordinate is non-null. With no result, the
	 * first run makes attempts 1 and the fifth run makes it 5, so that fifth run reports failure:
	 * five checks over about four seconds.
	 */
	private boolean isLocation(LocInfo coordinate) {
		System.out.println("test:" + attempts + ":coordinate:" + coordinate);
		boolean isLocation = true;

		isLocation = coordinate != null;

		attempts++;

		return isLocation;
	}

	/**
	 * Handler callbacks are not removed here, so a check that is already queued still runs.
	 */
	public void stopLocation() {
		isLocation = true;
		LocationMgr.getInstance().stopSingleLocation(
				LocationTypeConfig.getLocationType(context));
	}

	public void removeLocation() {
		System.out.println("removeLocation");
		// Only the flag is set; polling and location updates carry on.
		isLocation = true;
	}
}
