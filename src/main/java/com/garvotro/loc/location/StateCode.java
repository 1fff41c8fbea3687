/*
 * Status codes carried on Coordinate and sent to state listeners, each holding a number from 0 to
 * 6.
 */
package com.garvotro.loc.location;

/**
 * 服务状态码
 *
 */
public enum StateCode {

	// 吸附错误
    ADSORB_ERROR(6),
	// 未知错误
	UNKNOWN_ERROR(5),
	// 网络超时
	NETWORK_TIMEOUT(4),
	// 网络错误
	NETWORK_ERROR(3),
	// 定位服务错误
	LOCATION_SERVER_ERROR(2),
	// 定位失败
	LOCATION_FAILURE(1),
	// 正确
	LOCATION_OK(0);

	int code;

	StateCode(int code) {
		this.code = code;
	}

	/**
	 * 根据状态码数字值返回对应的状态，其他值返回LOCATION_OK
	 *
	 * @param code 状态码数字值
	 *
	 */
	static StateCode valueOf(int code) {

		switch (code) {
		case 0:
			return LOCATION_OK;
		case 1:
			return LOCATION_FAILURE;
		case 2:
			return LOCATION_SERVER_ERROR;
		case 3:
			return NETWORK_ERROR;
		case 4:
			return NETWORK_TIMEOUT;
		case 5:
			return UNKNOWN_ERROR;
		// Values outside 0 to 5, including 6 for ADSORB_ERROR, map to LOCATION_OK.
		default:
			return LOCATION_OK;
		}
	}
}
