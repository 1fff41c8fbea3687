/*
 * Turns nav location data into map drawing and a success flag for the caller. requestNavLocation
 * starts nav location through LocationMgr, using the type read from LocationTypeConfig. The
 * listener it passes converts beacon and AP lists into JSON arrays and draws them on the MapView,
 * draws the inertial, location and angle icons, and reports each status change to
 * NavLocationListener as a boolean. Nothing is drawn until drawImage has stored a MapView.
 * stopLocation clears the icons and stops nav location for the type currently configured.
 */
package com.garravio.brinotra.location;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;
import com.brinotra.map.MapView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavLocation {
	private String TAG=NavLocation.class.getSimpleName();
	/**
	 * isServer is true only when the status is LOCATION_OK.
	 */
	public interface NavLocationListener {
		public void onNavLocation(boolean isServer, LocInfo locationBean);
	}

	private static NavLocation instance;

	private NavLocation(Context context) {
		super();
		this.context = context;
		Common.println("MallcooLocationV2");
	}

	/**
	 * The context is stored only on the first call; contexts passed to later calls are ignored.
	 */
	public static synchronized NavLocation getInstance(Context context) {

		if (instance == null)
			instance = new NavLocation(context);

		return instance;
	}

	/**
	 * Used only to read the configured location type when starting and stopping.
	 */
	private Context context;

	/**
	 * The callbacks read this field when they fire, so a later requestNavLocation call also
	 * redirects status reports from listeners registered earlier.
	 */
	private NavLocationListener mListener;

	public void requestNavLocation(final NavLocationListener listener) {
		this.mListener = listener;
		// The type is read again in stopLocation, so both reads must give the same configured type
		// for the stop to match this start.
		LocationMgr.getInstance().startNavLocation(
				LocationTypeConfig.getLocationType(context),
				new OnDataChangeListener() {

					@Override
					public void onScanBeaconList(List<LocBeaconInfo> list,
							String fid) {

						try {

							// Each beacon becomes one JSON object with rssi, minor, x, y, fid, mid
							// and major. If put throws a JSONException, the exception is printed
							// and nothing is drawn for that scan.
							JSONArray jsonArray = new JSONArray();

							for (int i = 0; i < list.size(); i++) {

								LocBeaconInfo beaconInfo = list.get(i);

								JSONObject jsonObject = new JSONObject();

								jsonObject.put("rssi", beaconInfo.getRssi());
								jsonObject.put("minor", beaconInfo.getMinor());
								jsonObject.put("x", beaconInfo.getBeanconX());
								jsonObject.put("y", beaconInfo.getBeanconY());
								jsonObject.put("fid", beaconInfo.getFid());
								jsonObject.put("mid", beaconInfo.getMid());
								jsonObject.put("major", beaconInfo.getMajor());

								jsonArray.put(jsonObject);
							}

							// Without a map the array is built and then dropped.
							if (mMapView != null) {
								mMapView.drawScanBeaconIcon(jsonArray, fid);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onScanAPList(List<ApInfo> list, String fid) {

						try {

							JSONArray jsonArray = new JSONArray();

							for (int i = 0; i < list.size(); i++) {

								ApInfo apInfo = list.get(i);

								JSONObject jsonObject = new JSONObject();

								jsonObject.put("rssi", apInfo.getRssi());
								jsonObject.put("name", apInfo.getName());
								// Each ApInfo must have a non-null position, because its x and y
								// are read here.
								jsonObject.put("x", apInfo.getPos().x);
								jsonObject.put("y", apInfo.getPos().y);
								jsonObject.put("fid", apInfo.getFid());

								jsonArray.put(jsonObject);
							}

							if (mMapView != null) {
								mMapView.drawScanAPIcon(jsonArray, fid);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocationInertialChanged(float x, float y) {

						if (mMapView != null) {
							mMapView.drawInertialIcon(x, y);
						}

					}

					@Override
					public void onLocationChanged(LocationEnum.LocationStatus status,
							LocInfo locInfo) {
						// Any other status, including null, reports false. locInfo is passed in
						// both cases.
						if (status == LocationEnum.LocationStatus.LOCATION_OK) {
							mListener.onNavLocation(true, locInfo);
						} else {
							mListener.onNavLocation(false, locInfo);
						}
					}

					@Override
					public void onLocation(float x, float y, String fid) {
						Common.println(TAG+"onLocation:","x:"+x+":y:"+y);
						if (mMapView != null) {
							mMapView.drawLocIcon(x, y, fid);
						}
					}

					@Override
					public void onAngleChanged(float angle) {
						if (mMapView != null) {
							mMapView.drawAngleIcon(angle);
						}
					}

					// This callback is ignored for nav location.
					@Override
					public void onDontCorrectingInertialChanged(float x, float y) {

					}

				});

	}

	/**
	 * Null until drawImage is called; every draw and clear call checks it first.
	 */
	private MapView mMapView = null;

	/**
	 * locInfo must be non-null. The fid is turned into a string to pick the map, then the nav icon
	 * is drawn at x and y cast to float.
	 */
	public void drawImage(MapView mapView, LocInfo locInfo) {
		this.mMapView = mapView;
		Common.println("定位成功切换地图:" + locInfo.getFid());
		mMapView.loadMap(locInfo.getFid() + "");
		mMapView.drawNavIcon((float) locInfo.getX(), (float) locInfo.getY());
	}

	/** 清除 定位iocn **/
	public void stopLocation() {
		// Icons are cleared only when a map is set, but the stop call below always runs.
		if (mMapView != null) {
			mMapView.clearScanBeaconIcon();
			mMapView.clearAngleIcon();
			mMapView.clearLocIcon();
			mMapView.clearNavIcon();
			mMapView.clearInertialIcon();
			mMapView.clearScanApIcon();
			mMapView.clearSingleIcon(R.drawable.ic_map_loc_point);
		}
		LocationMgr.getInstance().stopNavLocation(
				LocationTypeConfig.getLocationType(context));
	}

}
