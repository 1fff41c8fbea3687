/*
 * Android Service that clients bind to and call directly through LocationBinder. onCreate
 * initializes LocationMgr. Each registered location listener is recorded here for duplicate
 * checks, passed to LocationPublisher, and starts location; removing the last one stops it. State
 * listeners follow the same pattern with ServiceStatePublisher but start or stop nothing. Option
 * setters read the LocationOption held by LocationMgr, change it and set it back, and onDestroy
 * stops location and clears both publishers.
 */
package com.garvotro.loc.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garvotro.loc.exception.DuplicateRegisterLocationChangedListener;
import com.garvotro.loc.exception.DuplicateRegisterServiceStateListener;
import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;
import com.garvotro.loc.util.LogMgr;

import java.util.HashSet;

/**
 * LocationService为定位服务类，提供初始化设置，注册监听等函数，是客户使用定位服务的入口
 *
 *
 */
public class LocationService extends Service {

	private static final String TAG = LocationService.class.getSimpleName();

	/**
	 * Local record of registered listeners, used only to reject duplicates and to decide when to
	 * stop location; it is created in onCreate.
	 */
	private HashSet<OnLocationChangedListener> setLocationChangedListener;
	private HashSet<OnServiceStateListener> setServiceStateListener;
	private LocationBinder binder = new LocationBinder();

	@Override
	public IBinder onBind(Intent intent) {
        LogMgr.i(TAG, "on bind location service");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        LogMgr.i(TAG, "on create location service");

		setLocationChangedListener = new HashSet<>();
		setServiceStateListener = new HashSet<>();

		LocationMgr.getInstance().init(LocationService.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        LogMgr.i(TAG, "on destroy location service");

		// Stopping here also disables the publisher worker; the clears below drop every publisher
		// listener, while this service's own sets are left as they are.
		LocationMgr.getInstance().stopLocation();
		LocationPublisher.getInstance().clear();
		ServiceStatePublisher.getInstance().clear();
	}

	@Override
	public boolean onUnbind(Intent intent) {
        LogMgr.i(TAG, "un bind location service");

		return super.onUnbind(intent);
	}

	/**
	 * 设置手机的方向信息
	 *
	 * @param degree 手机的方向信息
	 *
	 */
	public synchronized void setHeading(double degree) {

		LocationMgr.getInstance().setHeading(degree);
	}

	/**
	 * 设置商场ID
	 *
	 * @param mallId 商场的ID
	 *
	 */
	public synchronized void setMallId(String mallId) {
		LocationMgr.getInstance().setMallId(mallId);
	}

	/**
	 * 注册定位改变监听器，并启动定位
	 *
	 * @param listener OnLocationChangedListener的实现类
	 *
	 * @throws DuplicateRegisterLocationChangedListener
	 *
	 */
	public synchronized void registerLocationChangedListener(
			OnLocationChangedListener listener)
			throws DuplicateRegisterLocationChangedListener {

		// Null throws NullPointerException and a repeat throws the checked duplicate exception,
		// both before anything is registered.
		if (listener == null) {
			throw new NullPointerException();
		}

		if (setLocationChangedListener.contains(listener)) {
			throw new DuplicateRegisterLocationChangedListener();
		}

		setLocationChangedListener.add(listener);
		LocationPublisher.getInstance().registerListener(listener);

        // Called on every registration; startLocation returns false and does nothing once location
        // is already running.
        LocationMgr.getInstance().startLocation();

	}

	/**
	 * 注销定位改变监听器，如果已没有监听器则停止定位
	 *
	 * @param listener OnLocationChangedListener对象
	 *
	 */
	public synchronized void unregisterLocationChangedListener(
			OnLocationChangedListener listener) {

		if (setLocationChangedListener.contains(listener)) {
			setLocationChangedListener.remove(listener);
			LocationPublisher.getInstance().unregisterListener(listener);
		}
		// Checked even when the listener was not registered, so an unknown listener still stops
		// location when none remain.
		if (setLocationChangedListener.isEmpty()) {
			LocationMgr.getInstance().stopLocation();
		}

	}

	/**
	 * 注册状态监听器
	 *
	 * @param listener 得到接口实现类，检测模块服务状态是否产生了变化
	 *
	 * @throws DuplicateRegisterServiceStateListener
	 *
	 */
	public synchronized void registerServiceStateListener(
			OnServiceStateListener listener)
			throws DuplicateRegisterServiceStateListener {

		if (listener == null) {
			throw new NullPointerException();
		}

		if (setServiceStateListener.contains(listener)) {
			throw new DuplicateRegisterServiceStateListener();
		}

		setServiceStateListener.add(listener);
		ServiceStatePublisher.getInstance().registerListener(listener);
	}

	/**
	 * 注销状态监听器
	 *
	 * @param listener 是一个OnServiceStateListener的接口类
	 *
	 */
	public synchronized void unregisterServiceStateListener(
			OnServiceStateListener listener) {

		if (setServiceStateListener.contains(listener)) {
			setServiceStateListener.remove(listener);
			ServiceStatePublisher.getInstance().unregisterListener(listener);
		}

	}

	/**
	 * 使用模拟器模式
	 *
	 */
	public void useSimulator() {

		LocationOption option = LocationMgr.getInstance().getOptions();
		option.setLocationMode(LocationOption.LocationMode.SIMULATOR);
		LocationMgr.getInstance().setOptions(option);
	}

	/**
	 * 关闭吸附功能
	 *
	 */
	public void nonAdsorb() {
		LocationOption option = LocationMgr.getInstance().getOptions();
		// setOptions sees adsorption off and detaches the module from LocationPublisher; nothing
		// in this class turns it back on.
		option.setUseAdsorb(false);
		LocationMgr.getInstance().setOptions(option);
	}

	/**
	 * 提供打开日志输出接口
	 *
	 */
	public void openDebugLog() {
		// Sets a static flag, so it affects logging across the whole process, not only this
		// service.
		LogMgr.mDevelopMode = true;
	}

	/**
	 * 设置基础日志模式
	 *
	 */
	public void setBasicLogMode(boolean isBasic) {
		LogMgr.setBasicLogMode(isBasic);
	}

	/**
	 * 设置MAC地址
	 *
	 */
	public void setMacAddress(String mac) {

		LocationMgr.getInstance().setMacAddress(mac);
	}

	/**
	 * 设置BLE蓝牙过滤配置的接口，针对蓝牙设备过滤的值域
	 *
	 */
	public void setBeaconFilter(int filter) {

		LocationMgr.getInstance().setBeaconFilter(filter);
	}

	public class LocationBinder extends Binder {

		public LocationService getService() {
			// Returns this instance so a bound client in the same process can call its methods
			// directly.
			return LocationService.this;
		}
	}
}
