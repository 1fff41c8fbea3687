/*
 * Keeps one shared manager holding the bound service, the positioning type and one listener per
 * mode. initService must run first, with the config's context already set. A start asked for
 * before onServiceConnected is remembered in startPending and replayed once binding completes. The
 * service reports to the dispatcher, which passes results to whichever listeners are set. The
 * service stops only once both listeners are cleared, so nav and single location share one running
 * service.
 */
package com.brivono.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationStatus;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationType;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.List;

/**
 * The app's handle on the engine: binds {@link BrinotraLocationService} with the context of
 * {@link BrinotraLocationConfig}, starts and stops continuous (nav) or one-shot (single)
 * positioning, and hands the results to the listener of the running mode. A single location
 * stops after its first fix.
 */
public class BrinotraLocMgr {
	private static BrinotraLocMgr instance;

	private BrinotraLocationService service;
	private BrinotraLocationType type;
	private OnLocationDataChangeListener navListener;
	private OnLocationDataChangeListener singleListener;
	/** a start asked for before the service was bound */
	private boolean startPending;

	/**
	 * Created lazily on the first call; synchronized so that concurrent first calls get the same
	 * instance.
	 */
	public static synchronized BrinotraLocMgr getInstance() {
		if (instance == null) {
			instance = new BrinotraLocMgr();
		}
		return instance;
	}

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder must be the service's LocalBinder, so this cast works only for the
			// in-process service.
			service = ((BrinotraLocationService.LocalBinder) binder).getService();
			// The dispatcher is registered and init called before any pending start is replayed.
			service.setOnLocationDataChangeListener(dispatcher);
			service.init(type);
			if (startPending) {
				startPending = false;
				service.onStart(type);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public void initService(BrinotraLocationType type) {
		// The type is stored for init and for every later start and stop call.
		this.type = type;
		Context context = BrinotraLocationConfig.getInstance().getContext();
		context.bindService(new Intent(context, BrinotraLocationService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void onDestroy() {
		// The reference is cleared before unbinding, so later start calls fall back to
		// startPending.
		if (service != null) {
			service = null;
			BrinotraLocationConfig.getInstance().getContext().unbindService(connection);
		}
	}

	public void startNavLocation(OnLocationDataChangeListener listener) {
		navListener = listener;
		start();
	}

	public void startSingleLocation(OnLocationDataChangeListener listener) {
		singleListener = listener;
		start();
	}

	public void stopNavLocation() {
		navListener = null;
		stopWhenIdle();
	}

	public void stopSingleLocation() {
		singleListener = null;
		stopWhenIdle();
	}

	/**
	 * Before binding the start is deferred; while bound, each call reaches onStart again.
	 */
	private void start() {
		if (service == null) {
			startPending = true;
		} else {
			service.onStart(type);
		}
	}

	/**
	 * Stops only when neither mode still needs results; clearing startPending also cancels a start
	 * that never reached the service.
	 */
	private void stopWhenIdle() {
		if (navListener == null && singleListener == null) {
			startPending = false;
			if (service != null) {
				service.onStop(type);
			}
		}
	}

	/** Hands each result on to the nav listener and the single listener. */
	private final OnLocationDataChangeListener dispatcher = new OnLocationDataChangeListener() {
		@Override
		public void onLocationChanged(BrinotraLocationStatus status, BrinotraLocInfo info) {
			if (navListener != null) {
				navListener.onLocationChanged(status, info);
			}
			// Read into a local so the listener that is called is the one that was checked, even
			// though stopSingleLocation clears the field.
			OnLocationDataChangeListener single = singleListener;
			if (single != null) {
				single.onLocationChanged(status, info);
				// A single location ends on its first LOCATION_OK; any other status is passed on,
				// and the single listener keeps waiting.
				if (status == BrinotraLocationStatus.LOCATION_OK) {
					stopSingleLocation();
				}
			}
		}

		@Override
		public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list, String floorId) {
			if (navListener != null) {
				navListener.onScanBeaconList(list, floorId);
			}
		}

		@Override
		public void onScanAPList(List<ServerApInfo> list, String floorId) {
			if (navListener != null) {
				navListener.onScanAPList(list, floorId);
			}
		}

		@Override
		public void onLocation(float x, float y, String floor) {
			if (navListener != null) {
				navListener.onLocation(x, y, floor);
			}
		}

		@Override
		public void onAngleChanged(float angle) {
			if (navListener != null) {
				navListener.onAngleChanged(angle);
			}
		}

		@Override
		public void onLocationInertialChanged(float x, float y) {
			if (navListener != null) {
				navListener.onLocationInertialChanged(x, y);
			}
		}
	};
}
