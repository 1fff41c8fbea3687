/*
 * Small static helpers: an equals-based array search and a check for an active network connection.
 */
package com.brinotra.map.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	/**
	 * Index of the first element equal to value, -1 when absent or the array is null.
	 */
	public static <T> int indexOf(T[] array, T value) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			// A null element matches only a null value; otherwise equals is used, so equal but
			// distinct objects are found.
			if (array[i] == null ? value == null : array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no ConnectivityManager and having no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
