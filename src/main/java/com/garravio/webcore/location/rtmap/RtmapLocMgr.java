package com.garravio.webcore.location.rtmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garravio.webcore.location.bean.LocInfo;
import com.garravio.webcore.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.webcore.location.util.LocationEnum;
import com.garravio.webcore.util.Common;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that routes RMLocation callbacks to two listener lists: continuous (nav) and
 * single-shot; every list access in handleMessage runs on the main looper.
 */
public class RtmapLocMgr {
	private String TAG = RtmapLocMgr.class.getSimpleName();
	/**
	 * These codes double as Handler message "what" values and as the type argument of
	 * stop/stopLocation, so they must stay distinct.
	 */
	private static int MESSAGE = 5;
	private static int LOCATION = 4;
	private static int SINGLE_STOP = 3;
	private static int NAV_STOP = 2;
	private Context mContext = null;
	private static RtmapLocMgr mInstance;

	private List<OnDataChangeListener> mNavListenerList = null;
	private List<OnDataChangeListener> mSingleListenerList = null;
	private RMLocationListener mLocationListener = null;

	private boolean isLocationResult = false;
	private boolean isNavStart = false;
	private boolean isSingleStart = false;

	/**
	 * @Title: buildToMid
	 * @Description: 映射-商场ID
	 * @param @param
	 *            buildID
	 * @return String 返回类型
	 */
	private String buildToMid(String buildID) {
		// Falls back to the configured mid for any build ID but the one mapped below; the result
		// must parse as an int in handleMessage.
		String mid = LocationConfig.getMid();

		if (!TextUtils.isEmpty(buildID)
				&& buildID.trim().equals("861300010010300002")) {
			mid = "10187";
		}
		return mid;
	}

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

	private RMLocation mRMLocation;

	private String msg;
	/**
	 * 消息处理方法
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Reads mRMLocation as the callback last left it, so a newer callback arriving before this
		// runs is the one reported.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == NAV_STOP) {
				stop(NAV_STOP);
			} else if (msg.what == SINGLE_STOP) {
				stop(SINGLE_STOP);
			} else if (msg.what == LOCATION) {
				LocInfo locInfo = new LocInfo();
				int floorID = getFid(mRMLocation.getFloorID());
				float X = getX(mRMLocation.getCoordX());
				float Y = getY(mRMLocation.getCoordY());
				Common.println("原始楼层:" + mRMLocation.getFloorID() + "转换前:X:"
						+ mRMLocation.getCoordX() + ":y:"
						+ mRMLocation.getCoordY());
				// 坐标轴互换：米制的Y转为X，米制的X转为Y
				float locX = transformationX(Y);
				float locY = transformationY(X);

				Common.Toast(mContext, TAG, "原始楼层:" + mRMLocation.getFloorID()
						+ " -- " + "转换后楼层ID:" + floorID + " -" + "建筑物id: "
						+ mRMLocation.buildID + " --" + ":转换为米X:" + X + ":转换为米Y:"
						+ Y + ":转换为艾逛X:" + locX + ":转换艾逛Y:" + locY);

				locInfo.setFid(floorID);
				locInfo.setX(locX);
				locInfo.setY(locY);
				// Integer.parseInt throws if the mapped mid is empty or not numeric.
				locInfo.setMallID(Integer.parseInt(buildToMid(mRMLocation.buildID)));

				// Nav listeners are notified before single ones; both get the same LocInfo
				// instance.
				for (int i = 0; i < mNavListenerList.size(); i++) {
					mNavListenerList.get(i).onLocationChanged(
							LocationEnum.LocationStatus.LOCATION_OK, locInfo);
				}

				for (int i = 0; i < mSingleListenerList.size(); i++) {
					mSingleListenerList.get(i).onLocationChanged(
							LocationEnum.LocationStatus.LOCATION_OK, locInfo);
				}

			} else if (msg.what == MESSAGE) {
				Common.Toast(mContext, TAG, RtmapLocMgr.this.msg);
			}
			// Drops any queued duplicates of this code, so bursts of callbacks collapse into one
			// delivery. Queued stop requests are all kept.
			if (msg.what != NAV_STOP && msg.what != SINGLE_STOP) {
				mHandler.removeMessages(msg.what);
			}
		}
	};

	/**
	 * @Title: transformationX
	 * @Description: 转换x
	 * @param @param
	 *            x
	 * @return float 返回类型
	 */
	private float transformationX(float x) {
		// Uses the absolute value, so inputs of either sign map to the same result. Example: -20
		// gives 68.
		x = 88F - Math.abs(x);
		return x;
	}

	/**
	 * @Title: getFid
	 * @Description: 转换楼层
	 * @param @param
	 *            floorId
	 * @return int 返回类型
	 */
	private int getFid(int floorId) {
		// Zero or negative floor IDs map to floor 0.
		if (floorId <= 0) {
			return 0;
		} else {
			int floorNum = floorId;
			int flag = floorNum / 10000;
			if (flag == 1) {
				// Example: 10020 gives flag 1 and returns -(20)/10 = -2.
				return -(floorId % 10000) / 10;
			} else {
				// Example: 20030 gives flag 2 and returns 30/10-1 = 2; any flag other than 1 takes
				// this branch.
				return (floorId % 20000) / 10 - 1;
			}
		}
	}

	/**
	 * @Title: getX
	 * @Description: 毫米转换为米
	 * @param @param
	 *            coordX
	 * @return float 返回类型
	 */
	private float getX(float coordX) {
		return coordX / 1000F;
	}

	/**
	 * @Title: getY
	 * @Description: 毫米转换为米并取反
	 * @param @param
	 *            coordY
	 * @return float 返回类型
	 */
	private float getY(float coordY) {
		// Divides by a negative, so the sign flips along with the mm-to-m scaling. Example: 20000
		// gives -20.
		return coordY / -1000F;
	}

	/**
	 * @Title: transformationY
	 * @Description: 转换y
	 * @param @param
	 *            y
	 * @return float 返回类型
	 */
	private float transformationY(float y) {
		y = y - 7F;
		return y;
	}

	private Timer mTimer = null;
	private TimerTask mTask = null;

	/**
	 * @Title: initLocation
	 * @Description: 注册定位回调
	 * @return void 返回类型
	 */
	private void initLocation() {

		// Registers only while no listener is held; the listener is released when every list empties.
		if (mLocationListener == null) {
			mLocationListener = new RMLocationListener() {
				public void onReceiveLocation(RMLocation rmLocation) {
					// Set before the null check, so even a null callback lets pending stop timers
					// fire.
					isLocationResult = true;
					Common.println("定位回调:" + rmLocation);
					if (rmLocation == null) {
						return;
					}

					mRMLocation = rmLocation;

					int errCode = mRMLocation.getError();
					Common.println("定位回调:errCode:" + errCode);
					// Every nonzero error code only shows a message; only errCode 0 produces a
					// location delivery.
					if (errCode == 1) {

						msg = "定位数据异常 : " + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 2) {

						msg = "服务器问题: " + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 3) {

						msg = "传感器数据问题: " + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 4) {

						msg = "服务器忙:" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 5) {

						msg = "无当前建筑物定位数据:" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 11) {

						msg = "建筑物判断错误:" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 601) {

						msg = "license验证失败:" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == -1) {
						msg = "-1 错误" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					} else if (errCode == 0) {

						mHandler.sendEmptyMessage(LOCATION);
					} else {

						msg = "-1 错误" + errCode;
						mHandler.sendEmptyMessage(MESSAGE);
					}
				}
			};
			LocationApp.getInstance().registerLocationListener(mLocationListener);
		}

	}

	/**
	 * @Title: startNavLocation
	 * @Description: 开始连续定位
	 * @param @param
	 *            listener
	 * @return void 返回类型
	 */
	public void startNavLocation(OnDataChangeListener listener) {
		if (mNavListenerList == null) {
			mNavListenerList = new ArrayList<OnDataChangeListener>();
		}
		// The listener is added even when location is already running.
		mNavListenerList.add(listener);

		// isNavStart is never set true here, so each call starts the SDK again on a new thread.
		if (isNavStart) {
			return;
		}
		initLocation();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Common.println(TAG, "startNavLocation");
				LocationApp.getInstance().init(mContext);
				LocationApp.getInstance().start();
			}
		}).start();

	}

	/**
	 * @Title: startSingleLocation
	 * @Description: 开始单次定位
	 * @param @param listener
	 * @return void 返回类型
	 */
	public void startSingleLocation(OnDataChangeListener listener) {
		if (mSingleListenerList == null) {
			mSingleListenerList = new ArrayList<OnDataChangeListener>();
		}
		mSingleListenerList.add(listener);
		Common.println(TAG, "startSingleLocation:" + mSingleListenerList.size());
		if (isSingleStart) {
			return;
		}
		initLocation();
		new Thread(new Runnable() {

			@Override
			public void run() {
				LocationApp.getInstance().init(mContext);
				LocationApp.getInstance().start();
			}
		}).start();

	}

	/**
	 * @Title: stopSingleLocation
	 * @Description: 停止单次定位
	 * @return void 返回类型
	 */
	public void stopSingleLocation() {
		// Posted through the handler so the list change happens on the main looper.
		mHandler.sendEmptyMessage(SINGLE_STOP);
	}

	/**
	 * @Title: stopNavLocation
	 * @Description: 停止连续定位
	 * @return void 返回类型
	 */
	public void stopNavLocation() {
		mHandler.sendEmptyMessage(NAV_STOP);
	}

	/**
	 * @Title: stop
	 * @Description: 每秒检查一次，收到定位结果后再停止
	 * @param @param type
	 * @return void 返回类型
	 */
	public void stop(final int type) {
		// Each call makes its own Timer that polls every second until a location result has been
		// seen; it then posts stopLocation to the main looper, where the lists are read.
		final Timer timer = new Timer();
		mTimer = timer;
		mTask = new TimerTask() {

			@Override
			public void run() {
				Common.println(TAG, "定时器:" + isLocationResult);
				if (isLocationResult) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							stopLocation(type);
						}
					});
					timer.cancel();
					cancel();
				}
			}
		};

		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * @Title: stopLocation
	 * @Description: 移除最后一个监听，全部移除后停止定位
	 * @param @param type
	 * @return void 返回类型
	 */
	private void stopLocation(int type) {

		if (type == SINGLE_STOP) {
			if (mSingleListenerList != null && mSingleListenerList.size() > 0) {
				// Removes the most recently added listener, not any particular caller's.
				mSingleListenerList.remove(mSingleListenerList.size() - 1);
			}
			Common.println("单步停止:" + mSingleListenerList.size());
		} else if (type == NAV_STOP) {

			if (mNavListenerList != null && mNavListenerList.size() > 0) {
				mNavListenerList.remove(mNavListenerList.size() - 1);
			}
			Common.println("连续停止:" + mNavListenerList.size());

		}

		// The SDK is stopped only when both lists are empty.
		if (mSingleListenerList.size() == 0 && mNavListenerList.size() == 0) {
			Common.println("全部停止");
			isNavStart = false;
			isSingleStart = false;
			final RMLocationListener listener = mLocationListener;
			mLocationListener = null;
			new Thread(new Runnable() {

				@Override
				public void run() {
					LocationApp.getInstance().stop();
					LocationApp.getInstance().unRegisterLocationListener(
							listener);
				}
			}).start();

		}
	}

}
