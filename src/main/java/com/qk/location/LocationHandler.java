/*
 * Runs on a background looper and turns location messages into updates of one shared
 * currentLocation, posting repaint requests to a MainHandler on the main looper. Wifi, BLE and
 * learning-mode strings of the form "mapId,x,y" are parsed, shown raw to listeners, refined by a
 * native call and parsed again. Sensor step deltas go through a second native call, but only once
 * a first fix exists. Listeners come from LocationManagement's shared list, and the static
 * LocationState.running and firstFix flags gate the handling. The constructor registers a screen
 * on/off receiver, which release() unregisters.
 */
package com.qk.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责接收各方算法计算得到的位置，根据位置更新界面,业务处理handler. 含三个模块：wifi定位（BLE定位），传感器行走处理，选定传输数据处理.
 */
class LocationHandler extends Handler {

	/**
	 * 上下文.
	 */
	private Context context = null;
	/**
	 * 算法处理器管理类.
	 */
	LocationManagement locationManagement = null;
	/**
	 * 主线程handler(MainHandler).
	 */
	private Handler uiHandler = null;
	/**
	 * 屏幕亮灭广播接收者.
	 */
	private ScreenReceiver screenReceiver = null;
	/**
	 * 方向.
	 */
	private int orientation = -1;
	/**
	 * 当前位置.
	 */
	Location currentLocation = new Location("a",0.0,0.0);
	/**
	 * 当前步数状态.
	 */
	private StepState stepState = new StepState(this);

	/**
	 * 暂无实际意义.
	 */
	boolean flag = true;
	/**
	 * 是否得到过定位点.
	 */
	boolean located = false;
	/**
	 * 上次BLE定位时间，wifi定位需与其间隔2.5秒.
	 */
	private long lastWifiTime = 0;
	/**
	 * wifi定位推算处理.
	 */
	private List pendingLocations = new ArrayList();

	/**
	 * 构造.
	 * 
	 * @param looper
	 * @param context
	 */
	public LocationHandler(Looper looper, Context context) {
		// Every message below is handled on the thread that owns this looper, not on the caller's
		// thread.
		super(looper);

		this.context = context;

		// The receiver is registered here and unregistered in release(), so each handler needs
		// exactly one release() call.
		screenReceiver = new ScreenReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.context.registerReceiver(screenReceiver, filter);

		// Bound to the main looper, so messages 1101 to 1104 are handled on the main thread.
		uiHandler = new MainHandler(this, this.context.getMainLooper());

	}

	/**
	 * 根据算法返回的字符串转成内部类Location.
	 * 
	 * @param locateStr
	 * @return Location
	 */
	private Location parseLocation(String locateStr) {

		Location item = null;
		// A null or empty string yields null without logging.
		if (locateStr != null && locateStr.length() > 0) {
			String[] items = locateStr.split(",");
			// Exactly three comma-separated fields are required: "f1,3.5,7.0" gives map "f1" at
			// (3.5, 7.0), while "f1,3.5" logs and returns null.
			if (items.length != 3) {
				System.out.println("location data erro locateStr = "+locateStr);

				return null;
			}

			item = new Location(items[0], LocationMath.parseDouble(items[1]),
					LocationMath.parseDouble(items[2]));
			// A coordinate that parses to NaN discards the whole point.
			if (Double.isNaN(item.x) || Double.isNaN(item.y)) {
				item = null;
			}
		}

		return item;
	}

	/**
	 * 更新定位.
	 * 
	 * @param code
	 *            更新渠道模式(wifi、BLE、传感器).
	 * @param locateStr
	 *            定位点字串，nativeUpdateLocationData()返回.
	 * @param tmpStepData
	 *            传感器数据.local data
	 */
	private void updateLocation(int code, String locateStr, double[] tmpStepData) {
		Location item = null;
		switch (code) {
		// The 2500 ms gap is measured from lastWifiTime, which only a successful BLE fix (code 15)
		// sets. With a BLE fix at 10000 ms, a wifi string at 11000 ms is dropped (1000 < 2500),
		// and one at 12600 ms is processed.
		case 13: // wifi定位
			// 两次wifi、BLE定位时间差必须大于2.5秒，否则不进行处理.
			if ((System.currentTimeMillis() - lastWifiTime) >= 2500) {
				item = parseLocation(locateStr);
				if (item == null) {
					break;
				}
				// Listeners get the raw parsed point before native refinement replaces it.
				notifyLocationPrinted(item);
				// The native result is parsed again, so a malformed or empty result leaves item
				// null and nothing is updated.
				item = parseLocation(nativeUpdateLocationDataByWifi(
						item.map_id, item.x, item.y, false));
			} else {
				// Returning here, rather than breaking, skips the update block below entirely.
				return;
			}
			break;
		case 14: // 传感器行走
			// Step deltas are dropped until some fix has set firstFix; index 0 and 1 go in as dx
			// and dy.
			if (LocationState.firstFix && tmpStepData != null) {
				item = parseLocation(nativeUpdateLocationDataBySensor(
						tmpStepData[0], tmpStepData[1]));
			}
			break;
		case 15: // BLE定位
			item = parseLocation(locateStr);
			if (item == null) {
				break;
			}
			notifyLocationPrinted(item);
			item = parseLocation(nativeUpdateLocationDataByWifi(item.map_id,
					item.x, item.y, false));
			break;
		// Same path as BLE, but largeStep is true and the throttle timer is left untouched.
		case 16: // wifi学习模式
			item = parseLocation(locateStr);
			if (item == null) {
				break;
			}
			notifyLocationPrinted(item);
			item = parseLocation(nativeUpdateLocationDataByWifi(item.map_id,
					item.x, item.y, true));
			break;
		}

		if (item != null) {
			// Only BLE fixes restart the 2500 ms wifi throttle.
			if (15 == code) {
				lastWifiTime = System.currentTimeMillis();
			}

			// Both branches copy the point into currentLocation and post 1102; the first one also
			// sets firstFix, which unlocks sensor steps and orientation messages.
			if (!LocationState.firstFix) {
				currentLocation.map_id = item.map_id;
				currentLocation.x = item.x;
				currentLocation.y = item.y;
				located = true;
				uiHandler
						.sendEmptyMessage(1102);
				LocationState.firstFix = true;
			} else {
				currentLocation.map_id = new String (item.map_id);
				currentLocation.x = item.x;
				currentLocation.y = item.y;
				located = true;
				uiHandler
						.sendEmptyMessage(1102);
			}
		}
	}

	/**
	 * 向回调接口（requestLocationUpdates()添加的QKLocationListener）广播算法返回的定位点.
	 * 
	 * @param data
	 */
	private void notifyLocationPrinted(Location data) {
		// locationManagement is set lazily in handleMessage, which is the only path that reaches
		// this method.
		ArrayList list = locationManagement.getLocationListenerList();

		for (int i = 0; i < list.size(); i++) {
			QKLocationListener listener = (QKLocationListener) list.get(i);
			listener.onBLELocationPrint(data);
		}
	}

	/**
	 * 向回调接口（requestLocationUpdates()添加的QKLocationListener）广播行走模式转向角变化.
	 * 
	 */
	final void notifyOrientationChanged() {
		ArrayList list = locationManagement.getLocationListenerList();

		for (int i = 0; i < list.size(); i++) {
			QKLocationListener listener = (QKLocationListener) list.get(i);

			listener.onOrientationChanged(orientation);
		}
	}

	/**
	 * 向回调接口（requestLocationUpdates()添加的QKLocationListener）广播提示信息.
	 * 
	 * @param code
	 */
	private void handleBackCode(int code) {
		// Does nothing while not running: codes -21, -5, -4, -2, -1 and 0 go to every listener,
		// -15 and -13 only show a toast, and all other codes are ignored.
		if (locationManagement == null) {
			locationManagement = LocationManagement.getInstance(context);
		}
		if (LocationState.running) {
			switch (code) {
			case -21:
			case -5:
			case -4:
			case -2:
			case -1:
			case 0: {
				if (locationManagement != null) {
					ArrayList list = locationManagement
							.getLocationListenerList();
					for (int i = 0; i < list.size(); i++) {
						QKLocationListener listener = (QKLocationListener) list
								.get(i);
						listener.onBackCodeNoticed(code);
					}

				}
				break;
			}
			case -15: {
				Toast.makeText(context, "\u65e0\u6cd5\u7cbe\u51c6\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\uff0c\u5b9a\u4f4d\u4fe1\u606f\u53ef\u80fd\u6709\u8bef", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case -13: {
				Toast.makeText(context, "\u8bf7\u66f4\u6362\u6709\u6548key", Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}

	/**
	 * 将算法返回数据字串转成Location.
	 * 
	 * @param locateStr
	 */
	private void applyLocation(String locateStr) {
		// Unlike updateLocation, the string is applied without a native step or first-fix
		// handling, and 1104 is posted instead of 1102.
		Location item = parseLocation(locateStr);
		if (item != null) {
			currentLocation.map_id = item.map_id;
			currentLocation.x = item.x;
			currentLocation.y = item.y;
			located = true;
			uiHandler
					.sendEmptyMessage(1104);
		}
	}

	/**
	 * 更新行走模式坐标点方向.
	 */
	private void updateOrientation() {
		// Reads the value kept in LocationManagement.mOreientation, whose initial value is -1.
		int newOrientation = locationManagement.getWalkModeOrientation();

		if (orientation == -1 || (orientation != newOrientation)) {
			orientation = newOrientation;
			currentLocation.orientation = orientation;
			// Nothing is sent before the first fix. While an earlier 1101 is still waiting out its
			// 50 ms delay, no second one is queued, so rapid turns collapse into one UI update.
			if (!LocationState.firstFix
					|| uiHandler
							.hasMessages(1101)) {
				return;
			}

			uiHandler.sendEmptyMessageDelayed(
					1101, 50);
		}
	}

	/**
	 * wifi场景识别算法(jni).
	 * 
	 * @param mapId
	 * @param x
	 * @param y
	 * @param largeStep
	 * @return String
	 */
	private native String nativeUpdateLocationDataByWifi(String mapId,
			double x, double y, boolean largeStep);

	/**
	 * 行走模式传感器数据更新(jni).
	 * 
	 * @param dx
	 * @param dy
	 * @return String
	 */
	private native String nativeUpdateLocationDataBySensor(double dx, double dy);

	/**
	 * 资源释放.
	 */
	void release() {
		// After this, uiHandler, locationManagement and context are null.
		context.unregisterReceiver(screenReceiver);
		uiHandler.removeMessages(1102);
		uiHandler
				.removeMessages(1101);

		pendingLocations.clear();

		uiHandler = null;
		locationManagement = null;
		context = null;
	}

	/**
	 * 转发wifi定位状态码.
	 * 
	 * @param code
	 */
	void notifyWifiCode(int code) {
		Log.i("QK_Locate", "2 wifi handler code: " + code);
		// A null uiHandler means release() has run, so the code is neither forwarded nor allowed
		// to change state.
		if (uiHandler != null) {
			// -21 drops pending points and clears firstFix, so the next fix takes the first-fix
			// branch again.
			if (code == -21) {
				pendingLocations.clear();

				LocationState.firstFix = false;
			}
			// The code travels as arg1 of message 1103.
			uiHandler.obtainMessage(1103,
					code, 0).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is discarded while locating is stopped, including pending 1201 ticks,
		// which ends that loop.
		if (!LocationState.running) {
			return;
		}

		if (locationManagement == null) {
			locationManagement = LocationManagement.getInstance(context);
		}

		switch (msg.what) {
		case 1201: {
			// Each tick moves the point by one dx/dy step and re-posts itself after 80 ms until
			// count reaches total. For example, total 5 and dx 0.2 add 1.0 to x over five ticks,
			// about 320 ms after the first.
			if (stepState.count < stepState.total) {
				currentLocation.x += stepState.dx;
				currentLocation.y += stepState.dy;
				stepState.count++;
				uiHandler
						.sendEmptyMessage(1102);
				sendEmptyMessageDelayed(
						1201, 80);
			}
		}
			break;
		case 1002:
			updateOrientation();
			break;
		case 1003: {
			// obj carries the step delta as a double array.
			double[] tmpStepData = (double[]) msg.obj;
			updateLocation(14, null,
					tmpStepData);
		}
			break;
		case 1001: {
			String locateStr = (String) msg.obj;

			updateLocation(13, locateStr, null);
		}
			break;
		case 1105: {
			String locateStr = (String) msg.obj;
			updateLocation(15, locateStr, null);
		}
			break;
		case 1202: {
			String locateStr = (String) msg.obj;
			// This message bypasses updateLocation, so neither the throttle nor the native
			// refinement applies.
			applyLocation(locateStr);
		}
			break;
		case 1106: {
			String locateStr = (String) msg.obj;
			updateLocation(16,
					locateStr, null);
		}
			break;
		}

	}
}
