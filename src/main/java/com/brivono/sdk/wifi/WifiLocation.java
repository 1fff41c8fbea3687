/*
 * Polls a location server on a background thread about every three seconds, turns each JSON reply
 * into a ServerWifiInfo, and passes positions and access-point lists to one registered listener.
 * The single instance comes from getInstance, and init must set the listener before onStart,
 * because the reply handlers call it with no null check. For each reply, parseJson reports the raw
 * fix through onLocation and a status through onScanAPList. The handler in onStart then compares
 * the previous and the newest fix held in locMap and reports one of them. A separate correction
 * routine compares those two fixes with an inertial position supplied through setInertialInfo.
 */
package com.brivono.sdk.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.Constant;
import com.brivono.sdk.util.WebAPI;
import com.brivono.sdk.util.WifiLocUtil;
import com.brivono.sdk.wifi.bean.ServerApInfo;
import com.brivono.sdk.wifi.bean.ServerWifiInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiLocation {
	private static WifiLocation mInstance = null;
	private Context context;
	private WifiManager wifiManager;
	private WifiLocationListener mWifiLocationListener;
	private BrinotraLocInfo mInertialInfo;
	/**
	 * Static, and the polling loop runs only while this field still points at its own thread, so
	 * each call to onStart replaces the thread and ends the previous loop at its next check.
	 */
	private static Thread mRequestThread;

	private static String TAG = WifiLocation.class.getSimpleName();
	private boolean isRunning = false;
	/**
	 * Shared status message, written by parseJson and locationCorrecting and sent as the text of
	 * onScanAPList.
	 */
	private String statusText = "";

	/**
	 * After two distinct fixes, firstLoc holds the older entry of locMap and secondLoc the newer
	 * one.
	 */
	private BrinotraLocInfo firstLoc = null;
	private BrinotraLocInfo secondLoc = null;
	/**
	 * Keyed by "fid:x:y" in insertion order, so a fix identical to the stored one overwrites it
	 * and the size stays the same.
	 */
	private LinkedHashMap<String, BrinotraLocInfo> locMap;
	/**
	 * Used only by locationCorrecting, as the largest allowed distance between the newest fix and
	 * the inertial position.
	 */
	private int distanceThreshold = 7;
	private int floorId = -1;

	private int locIndex = 0;

	/**
	 * A lazily created single instance, built under a class lock; the constructor reads the
	 * context from BrinotraLocationConfig, so that config must already hold a context.
	 */
	public static WifiLocation getInstance() {
		synchronized (WifiLocation.class) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new WifiLocation();
		}
		return mInstance;
	}

	public void init(WifiLocationListener mWifiLocationListener) {
		this.mWifiLocationListener = mWifiLocationListener;
	}

	/**
	 * The loop stops at its next check, but replies already requested can still arrive. Clearing
	 * locMap makes the next valid fix go straight to the listener.
	 */
	public void onStop() {
		isRunning = false;
		locMap.clear();
	}

	/**
	 * Only sets the flag and creates no thread, so polling goes on only if the existing loop has
	 * not yet seen isRunning as false.
	 */
	public void onRestart() {
		isRunning = true;
	}

	public void onStart() {
		isRunning = true;
		mRequestThread = new Thread("Loc Request Thread") {
			@Override
			public void run() {
				while (isRunning && mRequestThread == this) {
					HashMap<String, String> params = new HashMap<String, String>();
					String url = Constant.getLocUrl(BrinotraLocationConfig.getInstance().getMid());
					String locUrl = WifiLocUtil.addPublicParams(url);
					// An empty location URL ends the thread for good. The check runs after locUrl
					// has already been built from the same URL.
					if (TextUtils.isEmpty(Constant.getLocUrl(BrinotraLocationConfig.getInstance().getMid())))
						return;
					// The request is asynchronous: the loop goes on to its sleep, and the
					// callbacks run later on Volley's delivery thread.
					WebAPI.getInstance(context).requestGet(locUrl, params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Common.println(TAG, "定位数据返回:" + response);
							ServerWifiInfo locInfo = parseJson(response);
							BrinotraLocInfo locBrinotraLocInfo = new BrinotraLocInfo();
							if (locInfo == null)
								return;
							// A fix at exactly (0,0) is treated as having no position and is
							// dropped.
							if (locInfo.getWifiX() == 0 && locInfo.getWifiY() == 0)
								return;

							locBrinotraLocInfo.setFid(locInfo.getFid());
							locBrinotraLocInfo.setMallID(locInfo.getMallID());
							locBrinotraLocInfo.setX(locInfo.getWifiX());
							locBrinotraLocInfo.setY(locInfo.getWifiY());

							// With nothing stored, the fix is reported at once, because no earlier
							// fix exists to compare it with.
							if(locMap.size()==0)
							{
								mWifiLocationListener.onWifiLocation(locBrinotraLocInfo);
							}
							locMap.put((locBrinotraLocInfo.getFid() + ":" + locBrinotraLocInfo.getX() + ":" + locBrinotraLocInfo.getY()), locBrinotraLocInfo);
							// One stored key means nothing to compare yet, including when the same
							// position repeats.
							if (locMap.size() < 2) { return; }
							// locIndex counts positions, so index 0 gives the oldest entry and the
							// last index gives the newest. With two entries these are positions 0
							// and 1.
							for (String key : locMap.keySet()) {
								BrinotraLocInfo value = locMap.get(key);
								if (locIndex == 0) {
									firstLoc = value;
								}
								if (locIndex == locMap.size() - 1) {
									secondLoc = value;
								}
								locIndex++;
							}
							locIndex = 0;
							// The map is cut back to one entry keyed by secondLoc, so the next
							// reply is compared with this one.
							locMap.clear();
							locMap.put((secondLoc.getFid() + ":" + secondLoc.getX() + ":" + secondLoc.getY()), locBrinotraLocInfo);

							double distance = Math.sqrt(Math.pow((firstLoc.getX() - secondLoc.getX()), 2) + Math.pow((firstLoc.getY() - secondLoc.getY()), 2));
							List<ServerApInfo> serverApInfoList = locInfo.getApInfoList();
							ServerApInfo osApInfo = null;
							if (serverApInfoList != null && serverApInfoList.size() > 0) {
								osApInfo = serverApInfoList.get(0);
							}
							if(firstLoc.getFid()==secondLoc.getFid())
							{
								// A jump of 5 or more is accepted, and a smaller one keeps the
								// older fix. Example: (10,10) then (13,14) gives a distance of 5,
								// so secondLoc is reported. (10,10) then (12,11) gives about 2.24,
								// so firstLoc is reported again.
								if(distance>=5)
								{
									mWifiLocationListener.onWifiLocation(secondLoc);
								}else
								{
									mWifiLocationListener.onWifiLocation(firstLoc);
								}
							}
							else
							{
								// A change of floor always reports the newest fix, whatever the
								// distance.
								mWifiLocationListener.onWifiLocation(secondLoc);
							}


							// The status text shows the signal of the first access point in the
							// list.
							if (osApInfo != null && serverApInfoList != null) {
								mWifiLocationListener.onScanAPList(serverApInfoList, "信号强度:" + osApInfo.getRssi());
							} else {
								mWifiLocationListener.onScanAPList(serverApInfoList, "定位AP数据为空");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mWifiLocationListener.onScanAPList(null, "定位引擎超时");
						}
					});
					try {
						// Sets the 3000 ms gap between requests. An interrupt is only printed, and
						// the loop goes on.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		};
		mRequestThread.setPriority(Thread.NORM_PRIORITY);
		mRequestThread.start();
	}

	/**
	 * 定位校正
	 */
	private void locationCorrecting() {

		// When any input is missing, firstLoc is reported unchanged (possibly null) along with the
		// last status.
		if (mInertialInfo == null || firstLoc == null || secondLoc == null) {
			Common.println(TAG, "DDDDDDDDDDD");
			mWifiLocationListener.onWifiLocation(firstLoc);
			mWifiLocationListener.onScanAPList(null, statusText);
			return;
		}

		double firstlocX = firstLoc.getX();
		double firstlocY = firstLoc.getY();
		Common.println(TAG, "firstlocX:" + firstlocX + ":firstlocY:" + firstlocY);

		double inertialX = mInertialInfo.getX();
		double inertialY = mInertialInfo.getY();
		Common.println(TAG, "inertialX:" + inertialX + ":inertialY:" + inertialY);

		double secondlocX = secondLoc.getX();
		double secondlocY = secondLoc.getY();
		Common.println(TAG, "secondlocX:" + secondlocX + ":secondlocY:" + secondlocY);

		double locX = 0;
		double locY = 0;
		// Both angles are worked out the same way from |dy|/|dx| measured from firstLoc, so angle
		// is the difference in direction between the inertial point and the newest fix. Example:
		// firstLoc (0,0), inertial (5,1) and fix (6,2) give about 11.5° and 19.1°, an angle of
		// about 7.6°.
		double tanInerial = Math.tan((Math.abs(inertialY - firstlocY)) / Math.abs(inertialX - firstlocX));
		Common.println(TAG, "Math.abs(inertialY - firstlocY):" + Math.abs(inertialY - firstlocY));
		Common.println(TAG, "Math.abs(inertialX - firstlocX):" + Math.abs(inertialX - firstlocX));
		double atanInerial = Math.toDegrees(Math.atan(tanInerial));
		Common.println(TAG, "tanInerial:" + tanInerial + ":atanInerial:" + atanInerial);
		double tanLoc = Math.tan((Math.abs(secondlocY - firstlocY)) / Math.abs(secondlocX - firstlocX));
		Common.println(TAG, "Math.abs(secondlocY - firstlocY):" + Math.abs(secondlocY - firstlocY));
		Common.println(TAG, "Math.abs(secondlocX - firstlocX):" + Math.abs(secondlocX - firstlocX));
		double atanLoc = Math.toDegrees(Math.atan(tanLoc));
		Common.println(TAG, "tanLoc:" + tanLoc + ":atanLoc:" + atanLoc);

		double dis = Math.sqrt(Math.pow(secondlocX - inertialX, 2) + Math.pow(secondlocY - inertialY, 2));
		Common.println(TAG, "dis:" + dis);
		double angle = Math.abs(atanLoc - atanInerial);
		Common.println(TAG, "angle:" + angle);

		// A branch is taken only when both points lie on the same x side of firstLoc. Otherwise
		// locX stays 0 and the fallback below uses the inertial position.
		if ((inertialX - firstlocX) > 0 && (secondlocX - firstlocX) > 0) {
			Common.println(TAG, "AAAAAA");
			// The fix is used only if angle is at most 30° and dis at most distanceThreshold. In
			// the example above dis is about 1.41, so A1 uses the fix.
			if ((((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) <= 0)
					|| ((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) > 0)
					|| ((inertialY - firstlocY) > 0 && (secondlocY - firstlocY) <= 0))
					&& angle <= 30 && dis <= distanceThreshold) {
				Common.println(TAG, "AAAAAA111111");
				statusText = "A1 使用定位点";
				locX = secondlocX;
				locY = secondlocY;
			} else if ((((inertialY - firstlocY) >= 0 && (secondlocY - firstlocY) >= 0)
					|| ((inertialY - firstlocY) >= 0 && (secondlocY - firstlocY) < 0)
					|| ((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) > 0))
					&& angle <= 30 && dis <= distanceThreshold) {
				Common.println(TAG, "AAAAAA2222222");
				statusText = "A2 使用定位点";
				locX = secondlocX;
				locY = secondlocY;
			} else {
				Common.println(TAG, "AAAAAA33333333");
				statusText = "A3 使用惯导";
				locX = inertialX;
				locY = inertialY;
			}
		} else if ((inertialX - firstlocX) < 0 && (secondlocX - firstlocX) < 0) {
			Common.println(TAG, "BBBBBBB");
			if ((((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) <= 0)
					|| ((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) > 0)
					|| ((inertialY - firstlocY) > 0 && (secondlocY - firstlocY) <= 0)) &&
							(angle) <= 30 && dis <= distanceThreshold) {
				Common.println(TAG, "BBBBBBB1111111");
				statusText = "B1 使用定位点";
				locX = secondlocX;
				locY = secondlocY;
			} else if ((((inertialY - firstlocY) >= 0 && (secondlocY - firstlocY) >= 0)
					|| ((inertialY - firstlocY) >= 0 && (secondlocY - firstlocY) < 0)
					|| ((inertialY - firstlocY) <= 0 && (secondlocY - firstlocY) > 0)) &&
							(angle) <= 30 && dis <= distanceThreshold) {
				Common.println(TAG, "BBBBBBBBB22222222");
				statusText = "B2 使用定位点";
				locX = secondlocX;
				locY = secondlocY;
			} else {
				Common.println(TAG, "BBBBBBB33333333");
				statusText = "B3 使用惯导";
				locX = inertialX;
				locY = inertialY;
			}
		}
		// A zero coordinate counts as no correction, so the inertial position is used. Either way
		// the result is written into the secondLoc object itself.
		if (locX != 0 && locY != 0) {
			Common.println(TAG, "CCCCCCCCCCCCCC");
			secondLoc.setX(locX);
			secondLoc.setY(locY);

		} else {
			statusText = "未进入校正方法使用惯导";
			locX = inertialX;
			locY = inertialY;
			Common.println(TAG, "未进入校正方法使用惯导");
			secondLoc.setX(locX);
			secondLoc.setY(locY);
		}
		mWifiLocationListener.onWifiLocation(secondLoc);
		mWifiLocationListener.onScanAPList(null, statusText);

	}

	public void setInertialInfo(BrinotraLocInfo currentLoc) {

		this.mInertialInfo = currentLoc;

	}

	/**
	 * Needs BrinotraLocationConfig to already hold a context, since the WifiManager is obtained
	 * from it.
	 */
	private WifiLocation() {
		Common.println(TAG, "WifiLocation");
		locMap = new LinkedHashMap<>();
		context = BrinotraLocationConfig.getInstance().getContext();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	}

	/**
	 * Returns null for unparsable JSON, a null or unparsable result, or a floorNum that is not an
	 * integer. When errCode is not 0, it returns an object with none of its fields set here. It
	 * also calls the listener itself.
	 */
	public ServerWifiInfo parseJson(String response) {
		ServerWifiInfo serverWifiInfo = new ServerWifiInfo();
		List<ServerApInfo> serverApInfoList = null;
		int code = -1;
		String status = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			statusText = "没数据返回";
			return null;
		}

		// A missing errCode becomes -1, which skips the result branch.
		code = jsonObject.optInt("errCode", -1);
		status = jsonObject.optString("status");
		String errMessage = jsonObject.optString("errMessage");
		if (code == 0) {
			JSONObject resultObject;
			try {
				// optString gives the text "null" when result is JSON null.
				if (jsonObject.optString("result").equals("null")) {
					statusText = "result为null";
					mWifiLocationListener.onScanAPList(null, statusText);
					return null;
				} else {
					statusText = "定位正常";
				}
				resultObject = new JSONObject(jsonObject.optString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
				statusText = "没有被AP扫描到";
				mWifiLocationListener.onScanAPList(null, statusText);
				return null;
			}
			String clientMac = resultObject.optString("clientMac");
			String floorNum = resultObject.optString("floorNum");
			String mallId = resultObject.optString("mallID");
			String time = resultObject.optString("time");
			// Missing coordinates come back from optDouble as NaN and are cast to float unchanged.
			double x = resultObject.optDouble("x");
			double y = resultObject.optDouble("y");
			serverWifiInfo.setMac(clientMac);
			// When floorNum is missing or not an integer, optString returns an empty or
			// non-numeric string, and no usable fix is returned.
			try {
				serverWifiInfo.setFid(Integer.valueOf(floorNum));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
			serverWifiInfo.setWifiX((float) x);
			serverWifiInfo.setWifiY((float) y);
			// apsignal is optional. Without it the AP list stays as ServerWifiInfo holds it.
			JSONArray jsonArray = resultObject.optJSONArray("apsignal");
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject capInfo = jsonArray.optJSONObject(i);
					ServerApInfo serverApInfo = new ServerApInfo();
					String name = capInfo.optString("apName");
					serverApInfo.setName(name);
					String signal = capInfo.optString("signal");
					serverApInfo.setRssi(signal);
					double apX = capInfo.optDouble("apX");
					double apY = capInfo.optDouble("apY");
					// A missing AP floor becomes 0.
					int apfloor = capInfo.optInt("floorNum");
					serverApInfo.setFid(apfloor);
					serverApInfo.setPos((float) apX, (float) apY);
					serverWifiInfo.addApInfo(serverApInfo);
				}
			}
			BrinotraLocInfo locInfo = new BrinotraLocInfo();
			locInfo.setX(serverWifiInfo.getWifiX());
			locInfo.setY(serverWifiInfo.getWifiY());
			// Reports the raw server fix, before the comparison done in onStart.
			mWifiLocationListener.onLocation(locInfo);
			serverApInfoList = serverWifiInfo.getApInfoList();
		}
		// When errCode is not 0, statusText is not updated here, so the earlier message is sent
		// again with a null list.
		mWifiLocationListener.onScanAPList(serverApInfoList,statusText);
		return serverWifiInfo;
	}

	/**
	 * Callbacks for the raw server fix, the chosen fix, and the access-point list with its status
	 * text.
	 */
	public interface WifiLocationListener {
		void onLocation(BrinotraLocInfo location);
		void onWifiLocation(BrinotraLocInfo location);
		void onScanAPList(List<ServerApInfo> apList, String result);
	}

}
