/*
 * Wi-Fi fingerprint positioning: start() launches a Worker thread that triggers a Wi-Fi scan every
 * 200 ms and, on every fifth pass, calls calculateCoordinate(). That method skips its work while
 * Bluetooth reports a fix. Otherwise it fetches a coordinate from the server (PASSIVE mode) or
 * LocationUtil.testLocation, checks its status and building, and smooths it with a seven-entry
 * median-mean filter. The result goes to the InertialNav if one is set, or straight to
 * LocationPublisher. Failures go through publishErrorState and alarmHandler, which shows throttled
 * toasts on the main thread; stop() halts the worker and resets the filter and the initial-fix
 * flag.
 */
package com.garvotro.loc.location;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.garvotro.loc.exception.LocationServerException;
import com.garvotro.loc.exception.NetworkException;
import com.garvotro.loc.exception.NetworkTimeoutException;
import com.garvotro.loc.exception.UnknownException;
import com.garvotro.loc.util.DeviceUtils;
import com.garvotro.loc.util.HttpUtil;
import com.garvotro.loc.util.LocationUtil;
import com.garvotro.loc.util.LogMgr;
import com.garvotro.loc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * WiFi指纹定位
 * 
 */
public class WIFILocation {
	private static final String TAG = WIFILocation.class.getSimpleName();
	
	/**
	 * Volatile because alarmHandler reads it on the main thread while start()/stop() change it
	 * from the caller's thread.
	 */
	protected volatile boolean running = false;
	/**
	 * false表示惯导尚未收到定位结果，true表示已至少向惯导输入过一次定位结果
	 */
	private boolean initLocationState = false;
	private String mallId; // 商场id
	private String buildingId; // 建筑id
	private String macAddress; // MAC地址
	/**
	 * Counts consecutive failed rounds; reset to 0 on each accepted coordinate, incremented in
	 * publishErrorState.
	 */
	private int failureCount; // 定位失败计数
	private WifiManager wifiManager;
	private BluetoothLocation bluetoothLocation;
	private InertialNav inertialNav; // 惯导
	/**
	 * Only ever set to true here (in matchBuilding), so once the building matches, later rounds
	 * skip the server lookup.
	 */
	private boolean isBuildingMatch = false; // 标识目标建筑是否与当前所在建筑一致
	public synchronized String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	private String requestBody; // wifi指纹定位请求数据体
	private Worker worker; // 定位工作线程
	private Context context;
	private static final int MAX_LOCATION_FAILURE_COUNT = 5; // 最大定位失败次数

	public WIFILocation(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		macAddress = DeviceUtils.getWifiInfo(context).getMacAddress();
		// The request body is built once from the MAC read at construction, so a later
		// setMacAddress does not change what is sent.
		requestBody = "{\"deviceMac\":\"" + macAddress +"\"}";

	}

	public synchronized String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public synchronized String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public synchronized void setContext(Context context) {
		this.context = context;
	}

	public void setInertialNav(InertialNav inertialNav) {
		this.inertialNav = inertialNav;
	}
	
	public void setBluetoothLocation(BluetoothLocation bluetoothLocation) {
		this.bluetoothLocation = bluetoothLocation;
	}

	// 定位工作线程
	class Worker extends Thread {
		private volatile boolean working = true;
		private static final int SCAN_WIFI_INTERVAL = 200;
		private static final int REQUEST_LOCATION_INTERVAL = 1000;

		public Worker(String name) {
			super(name);
			LogMgr.i(TAG, getName() + " created!");
		}

		public void disable() {
			working = false;
			LogMgr.i(TAG, getName() + " disabled!");
		}

		@Override
		public void run() {
			LogMgr.i(TAG, getName() + " is working! thread id "
					+ Thread.currentThread().getId());
			long count = 0;
			// Exceptions are logged and the loop keeps going; only disable() ends it.
			while (working) {
				try {
					wifiManager.startScan();
					// 1000 / 200 = 5, so passes 0, 5, 10, … request a location; with the sleep
					// below that is about once a second plus the time each call takes.
					if (count % (REQUEST_LOCATION_INTERVAL / SCAN_WIFI_INTERVAL) == 0) {
						calculateCoordinate();
					}
				} catch (Exception e) {
					LogMgr.e(TAG, e);
				}
				++count;
				Utils.sleep(SCAN_WIFI_INTERVAL);
			}
		}
	}

	/**
	 * Each start creates a fresh Worker, since a stopped Thread cannot be restarted.
	 */
	public synchronized void start() {
		if (running) {
			LogMgr.i(TAG, "WifiLocation is already running");
			return;
		}
		running = true;
		// start woker
		String name = Utils.getThreadName(WIFILocation.class, Worker.class);
		this.worker = new Worker(name);
		this.worker.start();
		if (inertialNav != null)
			inertialNav.start();
		LogMgr.i(TAG, "WifiLocation is started");
	}

	public synchronized void stop() {
		if (!running) {
			;
		} else {
			running = false;
			if (inertialNav != null)
				inertialNav.stop();
			// Only clears the worker's flag; the thread exits after its current pass and sleep,
			// without being joined.
			worker.disable();
			// Resetting the flag lets publishErrorState emit failure notices again until the next
			// accepted fix, and emptying the window stops stale fixes from being averaged with new
			// ones.
			initLocationState = false;
			windowCache.clear();
			for (int i = 0; i < windowLen; ++i)
				slidingWindow[i] = null;
		}
		LogMgr.i(TAG, "WifiLocation is stoped");
	}

	/**
	 * Asks the server for the building id of the current mall and marks a match only when it
	 * equals the building id of the fix; on error it raises the matching alarm and leaves
	 * isBuildingMatch unchanged.
	 */
	private void matchBuilding(String targetBuidlingId) {
		try {
			setBuildingId(HttpUtil
					.getBuildingIdByMallId(getMallId()));

			if (buildingId.equals(targetBuidlingId))
				isBuildingMatch = true;
		} catch (LocationServerException e) {
			e.printStackTrace();
			alarmHandler.sendEmptyMessage(MSG_LOCATION_SERVER_ALARM);
		} catch (UnknownException e) {
			e.printStackTrace();
			alarmHandler.sendEmptyMessage(MSG_UNKNOWN_ALARM);
		} catch (NetworkException e) {
			e.printStackTrace();
			alarmHandler.sendEmptyMessage(MSG_NETSTAT_ALARM);
		} catch (NetworkTimeoutException e) {
			e.printStackTrace();
			alarmHandler.sendEmptyMessage(MSG_NETWORK_TIMEOUT_ALARM);
		}
	}

	/**
	 * Minimum gap between two toasts of the same kind; network-error and timeout toasts share
	 * lastNetStatAlarmTime, so one also suppresses the other.
	 */
	private static final int NET_STAT_ALARM_INTERVAL = 5000; // 网络异常警告时间间隔(ms)
	private long lastNetStatAlarmTime = 0;
	private long lastLocationServerAlarmTime = 0;
	private long lastUnknownAlarmTime = 0;

	private final static int MSG_NETSTAT_ALARM = 1; // 网络异常
	private final static int MSG_LOCATION_SERVER_ALARM = 2; // 定位服务器异常
	private final static int MSG_UNKNOWN_ALARM = 3; // 未知异常
	private final static int MSG_NETWORK_TIMEOUT_ALARM = 4; // 网络连接超时
	/**
	 * Bound to the main looper because Toast must be shown from a UI thread; the worker only posts
	 * message codes here.
	 */
	private Handler alarmHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Drops alarms that arrive after stop().
			if (!running)
				return;
			switch (msg.what) {
			case MSG_NETSTAT_ALARM:
				// Toasts appear only in develop mode; for example, a second network alarm 3000 ms
				// after the first is dropped, one 6000 ms after is shown.
				if (LogMgr.isDevelopMode()
						&& System.currentTimeMillis() - lastNetStatAlarmTime > NET_STAT_ALARM_INTERVAL) {
					Toast.makeText(context, "网络异常，请检查wifi环境！如商场portal!",
							Toast.LENGTH_SHORT).show();
					lastNetStatAlarmTime = System.currentTimeMillis();
				}
				break;
			case MSG_LOCATION_SERVER_ALARM:
				if (LogMgr.isDevelopMode()
						&& System.currentTimeMillis()
								- lastLocationServerAlarmTime > NET_STAT_ALARM_INTERVAL) {
					Toast.makeText(context, "定位服务器异常，请联系acmeloc管理员！",
							Toast.LENGTH_SHORT).show();
					lastLocationServerAlarmTime = System.currentTimeMillis();
				}
				break;
			case MSG_UNKNOWN_ALARM:
				if (LogMgr.isDevelopMode()
						&& System.currentTimeMillis() - lastUnknownAlarmTime > NET_STAT_ALARM_INTERVAL) {
					Toast.makeText(context, "未知异常，请联系acmeloc管理员！", Toast.LENGTH_SHORT)
							.show();
					lastUnknownAlarmTime = System.currentTimeMillis();
				}
				break;
			case MSG_NETWORK_TIMEOUT_ALARM:
				if (LogMgr.isDevelopMode()
						&& System.currentTimeMillis() - lastNetStatAlarmTime > NET_STAT_ALARM_INTERVAL) {
					Toast.makeText(context, "连接定位服务器超时！ 请检查网络状况！", Toast.LENGTH_SHORT)
							.show();
					lastNetStatAlarmTime = System.currentTimeMillis();
				}
				break;
			}
		}
	};

	/**
	 * With 7 slots, the filter drops the two extremes and averages the remaining 5.
	 */
	private int windowLen = 7; // 中位均值滤波窗口大小
	private Coordinate[] slidingWindow = new Coordinate[windowLen];
	private ArrayList<Coordinate> windowCache = new ArrayList<Coordinate>();

	private void calculateCoordinate() {
		// 蓝牙已定位时不进行wifi定位
		BluetoothLocation bluetoothLocation = LocationMgr.getInstance().getBluetoothLocation();
		
		// While Bluetooth has a fix this round returns early, without touching the window or
		// failureCount.
		if (bluetoothLocation!=null && bluetoothLocation.located) {
			LogMgr.d(TAG, "ble located!!");
			return;
		}

		/**
		 * 中位均值滤波
		 */
		for (int i = windowLen - 1; i > 0; --i) {
			// Shifts every entry one slot older, discarding the oldest; slot 0 is overwritten only
			// if this round yields an accepted coordinate.
			slidingWindow[i] = slidingWindow[i - 1];
		}

		Coordinate curCoord;
		try {
			// PASSIVE mode posts the device MAC to the location server; any other mode uses
			// LocationUtil.testLocation.
			if (LocationMgr.getInstance().getOptions().getLocationMode() == LocationOption.LocationMode.PASSIVE)
				curCoord = LocationUtil.location(
						"http://loc.positioning.example/LocationService.svc/GetLocationFromAPSide",
						this.requestBody);
			else
				curCoord = LocationUtil.testLocation(context);
		} catch (NetworkException e) {
			publishErrorState(StateCode.NETWORK_ERROR);
			alarmHandler.sendEmptyMessage(MSG_NETSTAT_ALARM);
			return;
		} catch (LocationServerException e) {
			publishErrorState(StateCode.LOCATION_SERVER_ERROR);
			alarmHandler.sendEmptyMessage(MSG_LOCATION_SERVER_ALARM);
			return;
		} catch (UnknownException e) {
			publishErrorState(StateCode.UNKNOWN_ERROR);
			alarmHandler.sendEmptyMessage(MSG_UNKNOWN_ALARM);
			return;
		} catch (NetworkTimeoutException e) {
			publishErrorState(StateCode.NETWORK_TIMEOUT);
			alarmHandler.sendEmptyMessage(MSG_NETWORK_TIMEOUT_ALARM);
			return;
		}
			LocationOption options = LocationMgr.getInstance().getOptions();
			if (!isBuildingMatch)
				matchBuilding(curCoord.getBuildingId());

			// A non-zero status marks an invalid fix; SIMULATOR mode accepts the fix even when the
			// building did not match.
			if (curCoord.getStatus() != 0) {
				publishErrorState(StateCode.LOCATION_FAILURE);
				LogMgr.d(TAG, "无效坐标！");
				// 无效坐标
				return;
			} else if (options.getLocationMode().equals(LocationOption.LocationMode.SIMULATOR)) {
				;// do nothing
			} else if (!isBuildingMatch) {
				publishErrorState(StateCode.LOCATION_FAILURE);
				LogMgr.d(TAG, "商场不一致！");
				// 商场不一致
				return;
			}

			slidingWindow[0] = curCoord;

			LogMgr.d(TAG, "有效" + curCoord);

			curCoord.setLevel(Coordinate.Level.WIFI);
			// Reaching here means an accepted fix, so the consecutive-failure count starts over.
			failureCount = 0;

			for (int i = 0; i < windowLen; ++i) {
				if (slidingWindow[i] != null)
					windowCache.add(slidingWindow[i]);
			}

			// The filter runs only once all 7 slots hold coordinates; until then the raw fix is
			// sent on.
			if (windowCache.size() == windowLen) {
				// Sorting uses Coordinate's own ordering; removing the last index first keeps
				// index 0 valid for the second removal.
				Collections.sort(windowCache);
				windowCache.remove(windowLen - 1);
				windowCache.remove(0);

				float xSum = 0, ySum = 0;
				for (Coordinate coord : windowCache) {
					xSum += coord.getX();
					ySum += coord.getY();
				}
				// Cloned so the stored raw fix in slidingWindow keeps its x/y. Example: if the
				// sorted x values are 1,2,3,4,5,6,100, dropping 1 and 100 leaves 20/5 = 4.
				curCoord = curCoord.clone();
				curCoord.setX(xSum / (windowLen - 2));
				curCoord.setY(ySum / (windowLen - 2));
			}

			windowCache.clear();
			if (inertialNav == null)
				LocationPublisher.getInstance().publish(curCoord);
			else {
				// From now on the InertialNav is the source of published positions, so
				// publishErrorState stops sending failure coordinates.
				initLocationState = true;
				inertialNav.setInputCoordinate(curCoord);
			}
		
	}

	private void publishErrorState(StateCode stateCode) {
		++failureCount;
		// After 5 consecutive failures the InertialNav's output is relabelled INERTIAL; further
		// failures keep it that way until a fix resets the count.
		if (failureCount >= MAX_LOCATION_FAILURE_COUNT && inertialNav != null)
			inertialNav.setCoordinateLevel(Coordinate.Level.INERTIAL);

		// Before the first accepted fix, a sentinel coordinate for the error kind is published so
		// listeners learn why no position is arriving.
		if (!initLocationState) { // 非惯导发出的坐标，由定位引擎发出
			Coordinate coordinate = null;
			if (stateCode == StateCode.ADSORB_ERROR) {
				LogMgr.d(TAG, "ADSORB_ERROR");
				coordinate = LocationPublisher.NOTIFY_ADSORB_ERROR;
			} else if (stateCode == StateCode.LOCATION_FAILURE)
				coordinate = LocationPublisher.NOTIFY_LOCATION_FAILURE;
			else if (stateCode == StateCode.LOCATION_SERVER_ERROR)
				coordinate = LocationPublisher.NOTIFY_LOCATION_SERVER_ERROR;
			else if (stateCode == StateCode.NETWORK_ERROR)
				coordinate = LocationPublisher.NOTIFY_NETWORK_ERROR;
			else if (stateCode == StateCode.NETWORK_TIMEOUT)
				coordinate = LocationPublisher.NOTIFY_NETWORK_TIMEOUT;
			else if (stateCode == StateCode.UNKNOWN_ERROR)
				coordinate = LocationPublisher.NOTIFY_UNKNOWN_ERROR;
			LocationPublisher.getInstance().publish(coordinate);
		}

		// The service state is published on every failure, whether or not a sentinel coordinate
		// was sent.
		ServiceStatePublisher.getInstance().publish(stateCode);
	}

}
