package com.garravio.brinotra.location.util;

/**
 * Groups the location type, status and mode enums shared by the location providers.
 */
public class LocationEnum {

	/**
	 * 定位方式
	 */
	public enum LocationType {

		/* Wifi + 蓝牙 */
		BRINOTRA_WIFI_BT,

		/* Wifi */
		BRINOTRA_WIFI,

		/* 蓝牙 */
		BRINOTRA_BT,

		/* 云定位 */
		CLOUD_POSITION_BT,

		/* rtmap */
		RTMAP_LOC,

		/* Garvotro */
		GARVOTRO_WIFI,

		/* QK */
		QK_LOC,
	}

	/**
	 * 定位状态
	 */
	public enum LocationStatus {

		/* 定位成功 */
		LOCATION_OK,

		/* 定位失败 */
		LOCATION_FAILURE,

		/* 服务器内部错误 */
		LOCATION_SERVER_ERROR,

		/* 网络错误 */
		NETWORK_ERROR,

		/* 网络超时 */
		NETWORK_TIMEOUT, 

		/* 未知错误 */
		UNKNOWN_ERROR,
		
		/* 自动吸附退出错误 */
		ADSORB_ERROR, 
		
		/* 空闲状态 */
		LOCATION_IDLE,
		
		/* 未注册秀动账号 */
		REGISTER_FAILED_AXESH

	}

	/* 定位模式 */
	public enum LocationMode {

		/* 连续定位 */
		NAV_LOCATION,

		/* 单次定位 */
		SINGLE_LOCATION,
	}
}
