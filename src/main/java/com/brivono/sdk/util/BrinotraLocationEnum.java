/*
 * Groups the engine's two enums: the signal source to position by and the status reported with
 * each result.
 */
package com.brivono.sdk.util;

public class BrinotraLocationEnum {
	/** Which signal the engine positions by. */
	public enum BrinotraLocationType {
		BRINOTRA_WIFI_BT,
		BRINOTRA_WIFI,
		BRINOTRA_BT,
	}

	/** The outcome of a positioning attempt. */
	public enum BrinotraLocationStatus {
		LOCATION_OK,
		LOCATION_FAILURE,
		LOCATION_SERVER_ERROR,
		NETWORK_ERROR,
		NETWORK_TIMEOUT,
		UNKNOWN_ERROR,
		ADSORB_ERROR,
		LOCATION_IDLE,
		REGISTER_FAILED_AXESH,
		BLUETOOTH_ERROR,
	}
}
