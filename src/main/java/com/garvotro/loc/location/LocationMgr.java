/*
 * Keeps one process-wide manager that builds the Wi-Fi, inertial and adsorption modules in init,
 * then starts and stops location by switching LocationPublisher and the Wi-Fi module together.
 * init must run before startLocation, stopLocation, setMallId or setMacAddress, because those call
 * wifiLocation directly. The inertial module is handed to the Wi-Fi module only when it reports
 * support; otherwise the field is nulled and setHeading does nothing. Adsorption is wired into
 * LocationPublisher at init and can later only be removed, through setOptions.
 */
package com.garvotro.loc.location;

import android.content.Context;

import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.util.LogMgr;

/**
 * 定位控制类，定位服务的管理类
 *
 *
 */
final class LocationMgr {
	private static final String TAG = LocationMgr.class.getSimpleName();

	private static LocationMgr INSTANCE = null;

	private Context context;
	/**
	 * Guards startLocation and stopLocation so repeated calls neither restart nor re-stop the
	 * publisher and Wi-Fi module; it is read and written only inside synchronized methods.
	 */
	private boolean running = false;
	private LocationOption locationOption;

	private InertialNav inertialNav; // 惯性导航模块
	private WIFILocation wifiLocation; // Wi-Fi定位模块
	private BluetoothLocation bluetoothLocation; // 蓝牙定位模块
	private AbsorbLocation absorbLocation; // 吸附模块

	private LocationMgr() {
		// 私有的构造函数
		LogMgr.i(TAG, "create LocationMgr instance ...");
	}

	/**
	 * 获得LocationMgr实例对象
	 */
	public static LocationMgr getInstance() {
		if (INSTANCE == null) {
			synchronized (LocationMgr.class) {
				if (INSTANCE == null) {
					INSTANCE = new LocationMgr();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 对定位控制类的所有成员进行初始化
	 *
	 * @param context 作为参数，完成初始化操作
	 *
	 */
	public void init(Context context) {

		this.context = context;

		wifiLocation = new WIFILocation(this.context);

		inertialNav = new InertialNav(this.context);

		// isBleSupported always returns false, so bluetoothLocation is null after init and the
		// Bluetooth branches below do not run.
		if (isBleSupported()) {
			bluetoothLocation = new BluetoothLocation(this.context);
		} else {
			bluetoothLocation = null;
		}

		// When inertial navigation is unsupported the field is nulled, and that null is what makes
		// setHeading a no-op.
		if (inertialNav.isSupported()) {
			wifiLocation.setInertialNav(inertialNav);
			if (isBleSupported()) {
				bluetoothLocation.setInertialNav(inertialNav);
			} else {
				bluetoothLocation = null;
			}
		} else{
			inertialNav = null;
		}

		locationOption = new LocationOption();
		LocationPublisher.getInstance();
		ServiceStatePublisher.getInstance();

		absorbLocation = new AbsorbLocation();
		// A new AbsorbLocation is created on each init, and init is the only place that creates
		// one, so adsorption comes back only through init after setOptions turned it off.
		LocationPublisher.getInstance().setAbsorbLocation(absorbLocation);

		LogMgr.i(TAG, "inited");
	}

	public BluetoothLocation getBluetoothLocation() {

		if (isBleSupported()) {
			return bluetoothLocation;
		}

		return null;
	}

	/**
	 * 通过locationoption类来完成定位的初始化设置
	 *
	 * @param locationOption 作为参数，通过locationOption类来完成定位的初始化设置
	 *
	 */
	public synchronized void setOptions(LocationOption locationOption) {

		LogMgr.i(TAG, "setOptions before " + this.locationOption);
		this.locationOption = locationOption;

		// Turning adsorption off detaches it from the publisher, so its worker passes coordinates
		// through unchanged; setting it back to true here does not reattach it.
		if (!this.locationOption.isUseAdsorb()) {
			LocationPublisher.getInstance().setAbsorbLocation(null);
			absorbLocation = null;
		}

		LogMgr.i(TAG, "setOptions after " + this.locationOption);
	}

	/**
	 * 获得定位的设置
	 *
	 */
	public synchronized LocationOption getOptions() {

		return locationOption;
	}

	/**
	 * 启动定位服务，启动结果发布和Wi-Fi定位模块
	 *
	 */
	public synchronized boolean startLocation() {

		// Returns false on a second start so callers can tell nothing was restarted.
		if (running) {
			return false;
		}
		running = true;
		LocationPublisher.getInstance().start();

		wifiLocation.start();

		LogMgr.d(TAG, "location mgr started");

		return true;
	}

	/**
	 * 停止定位服务，停止结果发布和Wi-Fi定位模块
	 *
	 */
	public synchronized void stopLocation() {

		if (!running) {
			return;
		}
		running = false;
		LocationPublisher.getInstance().stop();

		wifiLocation.stop();

		LogMgr.d(TAG, "location mgr stoped");
	}

	/**
	 * 注册结果监听器
	 *
	 * @param locationChangedListener 实时定位坐标结果监听器OnLocationChangedListener对象
	 *            ，监听得到的结果进行输出操作
	 *
	 */
	public synchronized void addLocationChangedListener(
			OnLocationChangedListener locationChangedListener) {

		LocationPublisher.getInstance().registerListener(
				locationChangedListener);
	}

	/**
	 * 注销结果监听器
	 *
	 */
	public synchronized void removeLocationChangedListener(
			OnLocationChangedListener locationChangedListener) {

		LocationPublisher.getInstance().unregisterListener(
				locationChangedListener);
	}

	/**
	 * 当使用imu惯性导航传感器的时候，设置手机当前方向
	 *
	 * @param azimuth 当使用惯性导航传感器的时候，当前手机的方向数值
	 *
	 */
	public void setHeading(double azimuth) {
		if (inertialNav != null) {
			inertialNav.setHeading(azimuth);
		}
	}

	/**
	 * 设置蓝牙过滤配置的具体接口
	 *
	 * @param filterValue 整型数值表示蓝牙滤波的过滤值域
	 *
	 */
	public void setBeaconFilter(int filterValue) {

		// Null whenever BLE is unsupported, which with the current isBleSupported is always, so
		// the filter value is dropped.
		if (bluetoothLocation != null) {
			bluetoothLocation.setFilterValue(filterValue);
		}
	}

	/**
	 * 设置商场ID
	 *
	 * @param mallId 商场ID
	 *
	 */
	public void setMallId(String mallId) {

		wifiLocation.setMallId(mallId);
	}

	/**
	 * BLE蓝牙定位未启用，始终返回false
	 *
	 */
	private boolean isBleSupported() {

		return false;
	}

	public void setMacAddress(String mMacAddress) {
		wifiLocation.setMacAddress(mMacAddress);
	}

}
