/*
 * Thin singleton front for the GarvotroLocMgr singleton: initService and destroyServer act on that
 * shared manager directly, while the start methods pass the caller's listener straight through
 * without converting any data.
 */
package com.garravio.brinotra.location;

import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.garvotro.GarvotroLocMgr;
import com.garravio.brinotra.util.Common;

/**
 * Holds the Garvotro managers used for nav and single location so each stop method only acts after
 * its own start.
 */
public class GarvotroLocation {

	private String TAG=GarvotroLocation.class.getSimpleName();
	private static GarvotroLocation mGarvotroLocation;

	/**
	 * Creates the instance lazily under the class lock on the first call.
	 */
	public static GarvotroLocation getInstance() {

		if (mGarvotroLocation == null) {
			synchronized (GarvotroLocation.class) {
				if (mGarvotroLocation == null) {
					mGarvotroLocation = new GarvotroLocation();
				}
			}
		}

		return mGarvotroLocation;

	}

	/**
	 * Both manager fields end up holding the same GarvotroLocMgr instance; a non-null value only
	 * records that the matching start method has run.
	 */
	private GarvotroLocMgr mGarvotroNavLocMgr = null;

	private GarvotroLocMgr mGarvotroSingleLocMgr = null;

	public void initService() {

		GarvotroLocMgr.getInstance().initService();
	}

	/**
	 * Destroys the shared GarvotroLocMgr service regardless of which modes are running.
	 */
	public void destroyServer() {
		GarvotroLocMgr.getInstance().destroyServer();
	}

	public void startNavGarvotroLocation(OnDataChangeListener listener) {
		mGarvotroNavLocMgr = GarvotroLocMgr.getInstance();
		mGarvotroNavLocMgr.startNavLocation(listener);
	}

	public void startSingleGarvotroLocation(OnDataChangeListener listener) {
		mGarvotroSingleLocMgr = GarvotroLocMgr.getInstance();
		mGarvotroSingleLocMgr.startSingleLocation(listener);
	}

	public void stopNavGarvotroLocation() {
		Common.println(TAG,"stopNavGarvotroLocation:"+mGarvotroNavLocMgr);
		// The field is never reset to null here, so calling stop twice calls stopNavLocation on
		// the manager twice.
		if (mGarvotroNavLocMgr != null) {
			mGarvotroNavLocMgr.stopNavLocation();
		}

	}

	public void stopSingleGarvotroLocation() {
		Common.println(TAG,"stopSingleGarvotroLocation:"+mGarvotroSingleLocMgr);
		if (mGarvotroSingleLocMgr != null) {
			mGarvotroSingleLocMgr.stopSingleLocation();
		}

	}

}
