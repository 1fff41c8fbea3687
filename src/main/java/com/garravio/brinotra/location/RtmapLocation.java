/*
 * Passes nav and single location start and stop calls to the RtmapLocMgr singleton. The caller's
 * OnDataChangeListener is handed over unchanged, with no conversion step. Each stop runs only
 * after its matching start has set the manager field.
 */
package com.garravio.brinotra.location;

import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.rtmap.RtmapLocMgr;
import com.garravio.brinotra.util.Common;

public class RtmapLocation {

	String TAG=RtmapLocation.class.getSimpleName();
	private static RtmapLocation mRtmapLocation;

	public static RtmapLocation getInstance() {

		if (mRtmapLocation == null) {
			// Locks on LocationMgr.class rather than RtmapLocation.class, so creation is
			// serialized with any other code that synchronizes on that class.
			synchronized (LocationMgr.class) {
				if (mRtmapLocation == null) {
					mRtmapLocation = new RtmapLocation();
				}
			}
		}

		return mRtmapLocation;

	}

	/**
	 * Set only by startNavRtmaoLocation; stopNavRtmaoLocation skips the SDK while it is null.
	 */
	private RtmapLocMgr mRtmapNavLocMgr = null;

	/**
	 * Set only by startSingleRtmaoLocation and checked only by stopSingleRtmaoLocation.
	 */
	private RtmapLocMgr mRtmapSingleLocMgr = null;

	public void startNavRtmaoLocation(OnDataChangeListener listener) {
		Common.println(TAG,"startNavRtmaoLocation");
		mRtmapNavLocMgr = RtmapLocMgr.getInstance();
		mRtmapNavLocMgr.startNavLocation(listener);
	}

	public void startSingleRtmaoLocation(OnDataChangeListener listener) {

		mRtmapSingleLocMgr = RtmapLocMgr.getInstance();
		mRtmapSingleLocMgr.startSingleLocation(listener);
	}

	public void stopNavRtmaoLocation() {
		Common.println(TAG,"stopNavRtmaoLocation:"+mRtmapNavLocMgr);
		if (mRtmapNavLocMgr != null) {
			mRtmapNavLocMgr.stopNavLocation();
		}
	}

	public void stopSingleRtmaoLocation() {
		Common.println(TAG,"mRtmapSingleLocMgr:"+mRtmapSingleLocMgr);
		if (mRtmapSingleLocMgr != null) {
			mRtmapSingleLocMgr.stopSingleLocation();
		}
	}

}
