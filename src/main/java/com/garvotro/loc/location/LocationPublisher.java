/*
 * Carries computed coordinates from callers to registered listeners on the main thread. publish
 * throttles a coordinate and queues it; a Worker thread created by start takes it, runs adsorption
 * when enabled and the state is LOCATION_OK, and posts the result to a main-looper Handler that
 * calls every listener. stop ends the worker by clearing the queue and adding a sentinel. Listener
 * sets are guarded by the instance lock, while callbacks run outside it on a snapshot.
 */
package com.garvotro.loc.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.util.LogMgr;
import com.garvotro.loc.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 这是一个单例类。用于结果发布的监听器的注册、维护，以及发布定位结果的机制。
 *
 *
 */
final class LocationPublisher {

	private static final String TAG = LocationPublisher.class.getSimpleName();

	private static LocationPublisher INSTANCE = null;
	private volatile boolean running;
	/**
	 * Written only by publish; a coordinate arriving less than PUBLISH_MIN_CYCLE ms after the last
	 * accepted one is dropped, not queued.
	 */
	private long lastPublishTime = 0;

	private static final int PUBLISH_MIN_CYCLE = 500; // 最后结果发布最小间隔时间

	private HashSet<OnLocationChangedListener> listListener = new HashSet<OnLocationChangedListener>();
	private HashSet<OnLocationChangedListener> copyListListener = new HashSet<OnLocationChangedListener>();

	private Worker worker;
	/**
	 * Sentinel compared by identity in Worker.run, so a real coordinate with the same values
	 * cannot end the loop.
	 */
	private static final Coordinate MARK_FINAL = new Coordinate(0.0F, 0.0F, null, null);

	// 连续吸附失败多少次后发布吸附错误
	private static final int MAX_ERROR_ADSORB_COUNT = 10;
	private AbsorbLocation absorbLocation;

	// 错误状态对应的坐标
	public static final Coordinate NOTIFY_ADSORB_ERROR = new Coordinate(StateCode.ADSORB_ERROR);

    public static final Coordinate NOTIFY_UNKNOWN_ERROR = new Coordinate(StateCode.UNKNOWN_ERROR);
	public static final Coordinate NOTIFY_NETWORK_TIMEOUT = new Coordinate(StateCode.NETWORK_TIMEOUT);
	public static final Coordinate NOTIFY_NETWORK_ERROR = new Coordinate(StateCode.NETWORK_ERROR);
	public static final Coordinate NOTIFY_LOCATION_SERVER_ERROR = new Coordinate(StateCode.LOCATION_SERVER_ERROR);
	public static final Coordinate NOTIFY_LOCATION_FAILURE = new Coordinate(StateCode.LOCATION_FAILURE);

	/**
	 * Set by the worker after each adsorption attempt, so it is null when adsorption failed;
	 * coordinates that skip adsorption do not change it.
	 */
	private Coordinate lastCoor;

	private LocationPublisher() {
	}

	/**
	 * 吸附模块引用
	 *
	 * @param absorbLocation 吸附模块
	 *
	 */
	void setAbsorbLocation(AbsorbLocation absorbLocation) {
		this.absorbLocation = absorbLocation;
	}

	/**
	 * 获取最后一次吸附后的坐标
	 *
	 */
	public Coordinate getLastCoordinate() {
		return lastCoor;
	}

	/**
	 * 获得LocationPublisher的实例对象
	 *
	 */
	static LocationPublisher getInstance() {
		// Locks on every call, unlike the other singletons, so creation and lookup are always
		// serialized.
		synchronized (LocationPublisher.class) {
			if (INSTANCE == null) {
				INSTANCE = new LocationPublisher();
			}
		}
		return INSTANCE;
	}

	/**
	 * 注册结果监听，注册一个坐标定位结果监听器
	 *
	 * @param listener 坐标定位结果监听器
	 *
	 */
	synchronized void registerListener(OnLocationChangedListener listener) {

		if (listener == null) {
			return;
		}
		listListener.add(listener);
		LogMgr.i(TAG, "registerListener " + listener);
	}

	/**
	 * 注销结果监听，从监听器中删除一个坐标定位结果监听器
	 *
	 * @param listener 坐标定位结果监听器
	 *
	 */
	synchronized void unregisterListener(OnLocationChangedListener listener) {

		listListener.remove(listener);
		LogMgr.i(TAG, "unregisterListener " + listener);
	}

	/**
	 * 将计算好的坐标结果点放入发布队列，发布间隔不小于PUBLISH_MIN_CYCLE
	 *
	 * @param coodinate 坐标计算后得到的坐标结果点
	 *
	 */
	void publish(Coordinate coodinate) {

		// 检查running 状态
		if (!running) {
			LogMgr.w(TAG, "LocationPublisher has stoped! can't publish!");
			return;
		}

		long currTime = System.currentTimeMillis();

		// Example: after one accepted at 1000 ms, a call at 1300 is dropped (300 < 500) and one at
		// 1500 is queued, moving lastPublishTime to 1500.
		if (currTime - lastPublishTime >= PUBLISH_MIN_CYCLE) {
			worker.add(coodinate);
			lastPublishTime = currTime;
			LogMgr.d(TAG, "publish to queue " + coodinate);
		}
	}

	/**
	 * 启动LocationPublisher
	 *
	 */
	synchronized void start() {
		if (running) {
			LogMgr.w(TAG, "LocationPublisher is already running");
		} else {
			running = true;
			String threadName = Utils.getThreadName(LocationPublisher.class,
					Worker.class);
			worker = new Worker(threadName);
			worker.start();

			LogMgr.i(TAG, "LocationPublisher is started");
		}
	}

	/**
	 * 停止LocationPublisher
	 *
	 */
	synchronized void stop() {
		if (running) {
			running = false;

			worker.disable();

			LogMgr.i(TAG, "LocationPublisher is stoped");
		} else {
			LogMgr.w(TAG, "LocationPublisher is already stoped");
		}
	}

	/**
	 * 清除所有的定位坐标结果监听器
	 *
	 */
	synchronized void clear() {
		listListener.clear();
		copyListListener.clear();

		LogMgr.i(TAG, "LocationPublisher clear listListener");
	}

	/**
	 * 从发布队列取出坐标，经吸附后发布到主线程
	 *
	 */
	class Worker extends Thread {

		private volatile boolean working = true;
		/**
		 * Capacity 2; when it is full, queue.add throws, add logs the exception and that
		 * coordinate is lost.
		 */
		private LinkedBlockingQueue<Coordinate> queue = new LinkedBlockingQueue<Coordinate>(
				2);

		/**
		 * Failure counts keyed by floor id; counts only grow on failures and go back to 0 when
		 * they reach MAX_ERROR_ADSORB_COUNT.
		 */
		private HashMap<String, Integer> errorAdsorbStat = new HashMap<String, Integer>();

		public Worker(String name) {
			super(name);

			LogMgr.i(TAG, this.getName() + " created!");
		}

		/**
		 * 将新的坐标结果添加到坐标结果发布队列中
		 *
		 */
		public void add(Coordinate coordinate) {
			try {
				queue.add(coordinate);
			} catch (Exception e) {
				LogMgr.e(TAG, e);
			}
		}

		/**
		 * 停止工作，清空队列并放入结束标记
		 *
		 */
		public void disable() {
			working = false;
			queue.clear();
			// The sentinel wakes a thread blocked in take; clearing first makes room for it in the
			// two-slot queue.
			add(MARK_FINAL);
			LogMgr.i(TAG, this.getName() + " disabled!");
		}

		/**
		 * 阻塞取出队首的坐标结果点，进行吸附后发布结果
		 *
		 */
		@Override
		public void run() {
			LogMgr.i(TAG, this.getName() + " is working! thread id "
					+ this.getId());
			Coordinate absorbPoint = null;
			while (working) {
				Coordinate coordinate = null;
				try {
					coordinate = queue.take();

					LogMgr.d(TAG, "after take: coordinate " + coordinate.toString());
				} catch (InterruptedException e) {
					LogMgr.e(TAG, "LocationPublisher.this.queue.take() InterruptedException", e);
				}
				// An interrupt leaves coordinate null and the loop takes again; the sentinel
				// breaks out before any adsorption.
				if (coordinate == MARK_FINAL) {
					break;
				} else if (coordinate == null) {
					continue;
				}

				// absorbPoint can be null only after this branch, when calculateAdsorbPointDiv
				// returns null; the else branch reuses the input, which is never null here.
				if (absorbLocation != null
						&& coordinate.getStateCode() == StateCode.LOCATION_OK) {
					// 做吸附
					absorbPoint = absorbLocation
							.calculateAdsorbPointDiv(coordinate);
					if (absorbPoint != null) {
						// Keeps the pre-adsorption position on the result so listeners can see
						// both positions.
						absorbPoint.setOriginX(coordinate.getX());
						absorbPoint.setOriginY(coordinate.getY());
					}

                    lastCoor = absorbPoint;
				} else {
					absorbPoint = coordinate;
				}

				Message msg = handler.obtainMessage();
				if (absorbPoint == null) {
					int count = 1;
					if (errorAdsorbStat.get(coordinate.getFloorId()) != null) {
						count += errorAdsorbStat.get(coordinate.getFloorId());
					}

					// Example: with 9 stored for a floor, the next failure makes count 10, resets
					// that floor to 0 and sends NOTIFY_ADSORB_ERROR; below 10 the failure is only
					// counted and nothing is posted.
					if (count >= MAX_ERROR_ADSORB_COUNT) {
						errorAdsorbStat.put(coordinate.getFloorId(), 0);
						NOTIFY_ADSORB_ERROR
								.setFloorId(coordinate.getFloorId());
						LogMgr.d(TAG, "NOTIFY_ADSORB_ERROR");
						msg.obj = NOTIFY_ADSORB_ERROR;
					} else {
						errorAdsorbStat.put(coordinate.getFloorId(), count);
						continue;
					}
				} else {
					msg.obj = absorbPoint;
				}
				msg.sendToTarget();

			}
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			// 在UI主线程中执行
			Coordinate mCoordinate = (Coordinate) msg.obj;
			// The snapshot is taken under the same lock as register and unregister, so listeners
			// can change while callbacks run; each exception is logged so later listeners still
			// get the coordinate.
			synchronized (LocationPublisher.this) {
				// 拷贝一份监听器列表，在锁外回调
				copyListListener.addAll(listListener);
			}
			for (OnLocationChangedListener listener : copyListListener) {
				try {
					listener.onLocationChanged(mCoordinate);
				} catch (Exception e) {
					LogMgr.e(TAG,
							"listener.onLocationChanged(calculateCoordinate) exception",
							e);
				}
			}
			copyListListener.clear();
		}
	};
}
