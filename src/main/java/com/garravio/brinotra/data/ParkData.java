/*
 * Fifteen string fields of a parking record, each stored under its own ParkData_ key in
 * SharedPreferencesData. Every getter returns "" rather than null when its key was never set, and
 * every setter writes the value unchanged. A record can therefore be half written, because nothing
 * here ties the fields together or clears them as a group.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 停车: the car's parking record (place, fee, time) kept for the park screens; each getter gives "" when unset.
 */
public class ParkData {
	/**
	 * The car number is read back as the exact text stored, with no trimming or case change; an
	 * unset number reads as "".
	 */
	public static String getCarNumber(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_CarNumber");
		return data == null ? "" : data;
	}

	/**
	 * Overwrites any earlier number, so only the latest car is kept.
	 */
	public static void setCarNumber(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_CarNumber", value);
	}

	/**
	 * Each getter pairs with the setter of the same suffix, and the key strings must match exactly
	 * (ParkData_ParkingCpt here), or a value is written to one key and read from another.
	 */
	public static String getParkingCpt(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingCpt");
		return data == null ? "" : data;
	}

	public static void setParkingCpt(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingCpt", value);
	}

	public static String getParkingFmc(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingFmc");
		return data == null ? "" : data;
	}

	public static void setParkingFmc(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingFmc", value);
	}

	/**
	 * The id is kept as text, so a caller that needs a number must parse it and check for ""
	 * first.
	 */
	public static String getParkingId(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingId");
		return data == null ? "" : data;
	}

	/**
	 * Setting the id does not reset the other fields of the record.
	 */
	public static void setParkingId(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingId", value);
	}

	public static String getParkingIv(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingIv");
		return data == null ? "" : data;
	}

	public static void setParkingIv(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingIv", value);
	}

	public static String getParkingMcq(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingMcq");
		return data == null ? "" : data;
	}

	public static void setParkingMcq(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingMcq", value);
	}

	public static String getParkingPfn(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingPfn");
		return data == null ? "" : data;
	}

	public static void setParkingPfn(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingPfn", value);
	}

	/**
	 * Values are plain strings; any time or amount in them stays in whatever form the caller
	 * wrote.
	 */
	public static String getParkingPltm(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingPltm");
		return data == null ? "" : data;
	}

	public static void setParkingPltm(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingPltm", value);
	}

	public static String getParkingPpd(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingPpd");
		return data == null ? "" : data;
	}

	public static void setParkingPpd(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingPpd", value);
	}

	public static String getParkingPt(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingPt");
		return data == null ? "" : data;
	}

	public static void setParkingPt(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingPt", value);
	}

	/**
	 * The record is one more string under its own key; it is not built from, or split into, the
	 * other fields here.
	 */
	public static String getParkingRecord(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingRecord");
		return data == null ? "" : data;
	}

	/**
	 * Writing the record leaves the separate fields untouched, so the two can disagree.
	 */
	public static void setParkingRecord(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingRecord", value);
	}

	public static String getParkingSp(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingSp");
		return data == null ? "" : data;
	}

	public static void setParkingSp(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingSp", value);
	}

	public static String getParkingTt(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingTt");
		return data == null ? "" : data;
	}

	public static void setParkingTt(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingTt", value);
	}

	public static String getParkingFt(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingFt");
		return data == null ? "" : data;
	}

	public static void setParkingFt(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingFt", value);
	}

	/**
	 * Like every getter here, it calls SharedPreferencesData on each call instead of keeping a
	 * copy in this class.
	 */
	public static String getParkingPtd(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("ParkData_ParkingPtd");
		return data == null ? "" : data;
	}

	/**
	 * The last of the record's setters; a full record needs all fifteen setters called.
	 */
	public static void setParkingPtd(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("ParkData_ParkingPtd", value);
	}
}
