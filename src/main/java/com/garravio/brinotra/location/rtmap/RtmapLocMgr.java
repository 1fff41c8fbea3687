/*
 * Connects the LocationApp positioning SDK to the app's OnDataChangeListener callbacks. The SDK
 * listener stores each fix and posts a message to a main-looper Handler. That Handler converts the
 * floor ID and coordinates into a LocInfo and passes it to every nav and single listener. The
 * start methods add a callback and start the SDK on a background thread. The stop methods post a
 * stop message, and stop() then polls a one-second timer until the SDK has called back at least
 * once before it removes a listener on the main thread.
 */
package com.garravio.brinotra.location.rtmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps one set of nav and single listeners and fans each successful fix out to both lists. The
 * location listener is registered while any list is in use.
 */
public class RtmapLocMgr {

	private static RtmapLocMgr mInstance = null;

	private String TAG = RtmapLocMgr.class.getSimpleName();
	private Context mContext = null;

	private List<OnDataChangeListener> mNavListenerList = null;
	private List<OnDataChangeListener> mSingleListenerList = null;

	private RMLocationListener mLocationListener = null;

	private RtmapLocMgr() {

		mContext = LocationConfig.getContext();
		mNavListenerList = new ArrayList<OnDataChangeListener>();
		mSingleListenerList = new ArrayList<OnDataChangeListener>();
		initLocation();
	}

	public static RtmapLocMgr getInstance() {

		synchronized (RtmapLocMgr.class) {

			if (mInstance == null) {

				mInstance = new RtmapLocMgr();
			}

			return mInstance;
		}
	}

	private boolean isLocationResult = false;

	private RMLocation mRMLocation;

	private boolean isNavStart = false;
	private boolean isSingleStart = false;

	/**
	 * Used both as Handler message codes and as the type argument of stop and stopLocation.
	 */
	private static int NAV_STOP = 2;
	private static int SINGLE_STOP = 3;
	private static int LOCATION = 4;
	private static int MESSAGE = 5;

	private String msg;

	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			if (msg.what == NAV_STOP) {

				stop(NAV_STOP);

			} else if (msg.what == SINGLE_STOP) {

				stop(SINGLE_STOP);

			} else if (msg.what == LOCATION) {

				LocInfo loc = new LocInfo();
				// Reads the latest stored fix, which may be newer than the one that posted this
				// message.
				int fid = getFid(mRMLocation.getFloorID());
				float x = getX(mRMLocation.getCoordX());
				float y = getY(mRMLocation.getCoordY());

				// The axes are swapped: the new X comes from the scaled Y and the new Y from the
				// scaled X. For coordX 12000 and coordY 5000, x is 12 and y is -5, so x1 = 88 - 5
				// = 83 and y1 = 12 - 7 = 5.
				float x1 = transformationX(y);
				float y1 = transformationY(x);

				Common.Toast(mContext, TAG, mRMLocation.getFloorID() + " -- 转换后楼层ID:" + fid + " -建筑物id: "
						+ mRMLocation.buildID + " --:转换为米X:" + x + ":转换为米Y:" + y + ":转换为艾逛X:" + x1 + ":转换艾逛Y:"
						+ y1);

				loc.setFid(fid);
				loc.setX(x1);
				loc.setY(y1);
				// buildToMid must return a string that Integer.parseInt accepts, or this line
				// throws NumberFormatException.
				loc.setMallID(Integer.parseInt(buildToMid(mRMLocation.buildID)));

				for (int i = 0; i < mNavListenerList.size(); i++) {

					OnDataChangeListener callback = mNavListenerList.get(i);
					callback.onLocationChanged(LocationEnum.LocationStatus.LOCATION_OK, loc);
				}

				for (int i = 0; i < mSingleListenerList.size(); i++) {

					OnDataChangeListener callback = mSingleListenerList.get(i);
					callback.onLocationChanged(LocationEnum.LocationStatus.LOCATION_OK, loc);
				}

			} else if (msg.what == MESSAGE) {

			}

			// This drops any queued duplicates of the same fix or message type, so a burst of fixes
			// produces one dispatch per handled message. Queued stop requests are all kept.
			if (msg.what != NAV_STOP && msg.what != SINGLE_STOP) {
				mHandler.removeMessages(msg.what);
			}
		}
	};

	private float getX(float x) {

		// Divides by 1000, so 12000 becomes 12.0; getY also flips the sign.
		return x / 1000;
	}

	private float getY(float y) {

		return y / -1000;
	}

	private float transformationY(float x) {

		return x - 7;
	}

	private float transformationX(float y) {

		return 88 - Math.abs(y);
	}

	/**
	 * Maps an SDK floor ID to a floor index. Zero or less gives 0, and 10000 to 19999 gives a
	 * negative floor, for example 10020 gives -2. Any other ID takes the remainder mod 20000,
	 * divides it by 10 and subtracts 1, so both 20030 and 30 give 2.
	 */
	private int getFid(int fid) {

		if (fid <= 0) {

			return 0;

		} else if (fid / 10000 == 1) {

			return (-(fid % 10000)) / 10;

		} else {

			int f = fid % 20000;

			return (f / 10) - 1;
		}
	}

	private void initLocation() {

		// Registers only when no listener is held; stopLocation nulls the field so that the next
		// start registers a new one.
		if (mLocationListener == null) {

			mLocationListener = new RMLocationListener() {

				public void onReceiveLocation(final RMLocation location) {

					// Set on every callback, whether the location is null or not; the stop timer
					// polls this flag.
					isLocationResult = true;
					Common.println("定位回调");
					if (location != null) {

						mRMLocation = location;
						int code = mRMLocation.getError();

						// Only code 0 dispatches a fix; every other code stores a text in msg and
						// posts MESSAGE.
						if (code == 1) {

							msg = "定位数据异常 : " + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 2) {

							msg = "服务器问题: " + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 3) {

							msg = "传感器数据问题: " + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 4) {

							msg = "服务器忙:" + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 5) {

							msg = "无当前建筑物定位数据:" + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 601) {

							msg = "license验证失败:" + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == -1) {

							msg = "-1 错误" + code;
							mHandler.sendEmptyMessage(MESSAGE);

						} else if (code == 0) {

							mHandler.sendEmptyMessage(LOCATION);

						} else {

							msg = "-1 错误" + code;
							mHandler.sendEmptyMessage(MESSAGE);
						}
					}
				}
			};

			LocationApp.getInstance().registerLocationListener(mLocationListener);
		}
	}

	public void startNavLocation(OnDataChangeListener callback) {

		if (mNavListenerList == null) {

			mNavListenerList = new ArrayList<OnDataChangeListener>();
		}

		// Duplicates are allowed, and a callback added twice is notified twice per fix.
		mNavListenerList.add(callback);

		if (!isNavStart) {

			initLocation();
			// init and start run on a new thread, so this method returns before the SDK has
			// started.
			new Thread(new Runnable() {

				public void run() {

					Common.println(TAG, "startNavLocation");
					LocationApp.getInstance().init(mContext);
					LocationApp.getInstance().start();
				}
			}).start();
		}
	}

	public void startSingleLocation(OnDataChangeListener callback) {

		if (mSingleListenerList == null) {

			mSingleListenerList = new ArrayList<OnDataChangeListener>();
		}

		mSingleListenerList.add(callback);

		Common.println(TAG, "startSingleLocation:" + mSingleListenerList.size());

		if (!isSingleStart) {

			initLocation();
			new Thread(new Runnable() {

				public void run() {

					LocationApp.getInstance().init(mContext);
					LocationApp.getInstance().start();
				}
			}).start();
		}
	}

	public void stopSingleLocation() {

		// Only posts the request; the actual removal happens later through stop and its timer.
		mHandler.sendEmptyMessage(SINGLE_STOP);
	}

	public void stopNavLocation() {

		mHandler.sendEmptyMessage(NAV_STOP);
	}

	private Timer mTimer = null;
	private TimerTask mTask = null;

	public void stop(int type) {

		// Each task cancels its own timer, even if stop() is called again before it finishes
		final Timer timer = new Timer();
		mTimer = timer;
		mTask = new TimerTask() {

			public void run() {

				Common.println(TAG, "定时器:" + isLocationResult);

				if (isLocationResult) {

					mHandler.post(new Runnable() {

						public void run() {

							stopLocation(type);
						}
					});

					timer.cancel();
					cancel();
				}
			}
		};

		// Runs at once and then every 1000 ms until isLocationResult is true; if the SDK never
		// calls back, the timer keeps running.
		mTimer.schedule(mTask, 0, 1000);
	}

	private void stopLocation(int type) {

		if (type == SINGLE_STOP) {

			if (mSingleListenerList != null && mSingleListenerList.size() > 0) {

				// Removes the most recently added listener, not a particular callback.
				mSingleListenerList.remove(mSingleListenerList.size() - 1);
			}

			Common.println("单步停止:" + mSingleListenerList.size());

		} else if (type == NAV_STOP) {

			if (mNavListenerList != null && mNavListenerList.size() > 0) {

				mNavListenerList.remove(mNavListenerList.size() - 1);
			}

			Common.println("连续停止:" + mNavListenerList.size());
		}

		// The SDK is stopped, and the listener unregistered, only when both lists are empty. The
		// start methods register a new one.
		if (mSingleListenerList.size() == 0 && mNavListenerList.size() == 0) {

			Common.println("全部停止");
			isNavStart = false;
			isSingleStart = false;
			// The field is cleared on the main thread at once, while the SDK stop and unregister
			// run on a background thread with the captured reference.
			final RMLocationListener listener = mLocationListener;
			mLocationListener = null;

			new Thread(new Runnable() {

				public void run() {

					LocationApp.getInstance().stop();
					LocationApp.getInstance().unRegisterLocationListener(listener);
				}
			}).start();
		}
	}

	private String buildToMid(String buildId) {

		String mid = LocationConfig.getMid();
		// A single hard-coded building ID maps to mid 43, and all others use the configured mid.
		if (!TextUtils.isEmpty(buildId) && buildId.trim().equals("861300010010300002")) {
			mid = "43";
		}

		return mid;
	}
}
