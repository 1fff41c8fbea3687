/*
 * Callback for the steps of loading a floor; onMapError gets one TMapError value naming the step
 * that failed.
 */
package com.brinotra.map.interfaces;

/**
 * Reports the stages of loading a floor: preparing, ready, or failed with the reason.
 */
public interface OnMapLoadListener {
	enum TMapError {
		ENone,
		ELoadBuildingJsonErr,
		ELoadMapSvgErr,
		EFloorIdNotValid
	}

	void onMapPrepare();

	void onMapReady();

	void onMapError(TMapError error);
}
