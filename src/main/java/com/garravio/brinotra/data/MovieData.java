/*
 * Six independent string values for the movie card, each under its own MovieData_ key in
 * SharedPreferencesData. Every getter turns a missing value into "", and every setter writes the
 * value unchanged, so no getter ever returns null.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 电影: the movie card and its token; each getter gives "" when unset.
 */
public class MovieData {
	public static String getMovieCardName(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_MovieCardName");
		return data == null ? "" : data;
	}

	public static void setMovieCardName(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_MovieCardName", value);
	}

	/**
	 * The token and its expiry from getMovieExpires are stored apart, and nothing here checks one
	 * against the other.
	 */
	public static String getMovieToken(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_MovieToken");
		return data == null ? "" : data;
	}

	public static void setMovieToken(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_MovieToken", value);
	}

	/**
	 * Stored under MovieData_UserPhone, so it holds only what setUserPhone wrote.
	 */
	public static String getUserPhone(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_UserPhone");
		return data == null ? "" : data;
	}

	public static void setUserPhone(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_UserPhone", value);
	}

	/**
	 * The balance is kept as text; a caller that needs a number must parse it and handle "" first.
	 */
	public static String getMovieCardBalance(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_MovieCardBalance");
		return data == null ? "" : data;
	}

	public static void setMovieCardBalance(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_MovieCardBalance", value);
	}

	public static String getMovieCardEvent(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_MovieCardEvent");
		return data == null ? "" : data;
	}

	public static void setMovieCardEvent(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_MovieCardEvent", value);
	}

	/**
	 * The expiry is text exactly as the setter wrote it; "" means none was saved.
	 */
	public static String getMovieExpires(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences("MovieData_MovieExpires");
		return data == null ? "" : data;
	}

	public static void setMovieExpires(Context context, String value) {
		SharedPreferencesData.getInstance(context).setSharedPreferences("MovieData_MovieExpires", value);
	}
}
