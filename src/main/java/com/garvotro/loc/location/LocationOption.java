/*
 * Holds the two settings LocationMgr reads: the location mode, PASSIVE by default, and whether
 * adsorption is used, which is on by default.
 */
package com.garvotro.loc.location;

/**
 * 定位服务的设置类, 包括定位模式的设置，以及是否使用吸附的设置
 *
 *
 */
public class LocationOption {

	private LocationMode locationMode = LocationMode.PASSIVE; // 定位全局设置
	/**
	 * Read by LocationMgr.setOptions, where false detaches the adsorption module.
	 */
	private boolean userAdsorb = true;

	/**
	 * 吸附模块使能接口set方法，设置是否使用吸附模块
	 *
	 */
	public void setUseAdsorb(boolean set) {
		this.userAdsorb = set;
	}
	
	/**
	 * 吸附模块使能接口get方法，查询是否使用吸附模块
	 *
	 */
	public boolean isUseAdsorb() {
		return userAdsorb;
	}

	/**
	 * 判断是否使用模拟器模式
	 *
	 */
	public boolean isUseSimulator() {

		// True only for SIMULATOR; the other three modes all give false.
		if (LocationMode.SIMULATOR == locationMode) {
			return true;
		}

		return false;
	}

	/**
	 * 获得定位的模式
	 *
	 */
	public LocationMode getLocationMode() {

		return locationMode;
	}

	/**
	 * 设置定位模式
	 *
	 * @param locationMode 对定位模块进行的设置
	 *
	 */
	public void setLocationMode(LocationMode locationMode) {

		this.locationMode = locationMode;
	}

	/**
	 * 枚举各个模式，其中包括ACTIVE，PASSIVE，SIMULATOR，FINGER模式
	 *
	 *
	 */
	public enum LocationMode {
		ACTIVE,
		PASSIVE,
		SIMULATOR,
		FINGER
	}
}
