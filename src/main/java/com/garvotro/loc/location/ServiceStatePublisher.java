/*
 * Delivers StateCode values to registered state listeners on the main thread. publish posts the
 * code to a main-looper Handler, which copies the listener list under the instance lock and calls
 * each listener outside it. Exceptions are logged, so one failing listener does not stop the rest.
 */
package com.garvotro.loc.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvotro.loc.interfaces.OnServiceStateListener;
import com.garvotro.loc.util.LogMgr;

import java.util.ArrayList;

/**
 * 状态监听，当服务状态发生变化时会被调用
 *
 *
 */
public class ServiceStatePublisher {

	private static final String TAG = ServiceStatePublisher.class
			.getSimpleName();
	private static ServiceStatePublisher INSTANCE = null;

	private ArrayList<OnServiceStateListener> listListener = new ArrayList<OnServiceStateListener>();

	/**
	 * 服务状态监听器构造函数
	 * 
	 */
	private ServiceStatePublisher() {

	}

	/**
	 * 获得服务状态监听器实例对象
	 * 
	 */
	public static ServiceStatePublisher getInstance() {
		if (INSTANCE == null) {
			synchronized (ServiceStatePublisher.class) {
				if (INSTANCE == null) {
					INSTANCE = new ServiceStatePublisher();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 注册状态监听器
	 * 
	 * @param listener
	 *            OnServiceStateListener对象
	 * 
	 */
	synchronized void registerListener(OnServiceStateListener listener) {

		LogMgr.i(TAG, "registerListener " + listener);
		if (listener == null) {
			return;
		}
		// Removing before adding keeps each listener in the list once; re-registering moves it to
		// the end, which sets its place in callback order.
		listListener.remove(listener);
		listListener.add(listener);
	}

	/**
	 * 注销状态监听器
	 * 
	 * @param listener 接口监听器对象
	 * 
	 */
	synchronized void unregisterListener(OnServiceStateListener listener) {

		LogMgr.i(TAG, "unregisterListener " + listener);
		listListener.remove(listener);
	}

	/**
	 * 处理模块工作状态的发布，放置在UI线程中进行
	 * 
	 * @param code 服务的实时状态码
	 * 
	 */
	synchronized void publish(StateCode code) {

		// Returns right after posting; the handler runs later on the main thread, so a caller on
		// that thread sees listeners called only after it returns.
		Message msg = handler.obtainMessage();
		msg.obj = code;
		msg.sendToTarget();
	}

	/**
	 * 清空状态监听器
	 * 
	 */
	synchronized void clear() {

		listListener.clear();
		LogMgr.i(TAG, "ServiceStatePublisher clear listListener");
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// UI Thread
			StateCode stateCode = (StateCode) msg.obj;
			// A fresh list for each message, so messages never share a snapshot.
			ArrayList<OnServiceStateListener> listStateListener = new ArrayList<OnServiceStateListener>();
			synchronized (ServiceStatePublisher.this) {
				// 拷贝一份监听器列表，在锁外回调
				listStateListener.addAll(listListener);
			}
			for (OnServiceStateListener listener : listStateListener) {
				if (listener != null) {
					try {
						listener.publish(stateCode);
					} catch (Exception e) {
						LogMgr.e(TAG,
								"listener.publish(stateCode) exception", e);
					}
				}
			}
		}
	};
}
