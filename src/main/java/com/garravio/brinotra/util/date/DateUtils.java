/*
 * Turns a time string parsed by Common.getDate into a short relative label, or a date once it is a
 * month old or more.
 */
package com.garravio.brinotra.util.date;

import com.garravio.brinotra.util.Common;

/**
 * 时间差: how long ago a time was, as comments and answers show it.
 */
public class DateUtils {
	/** "刚刚", "N分钟前", "N小时前", "N天前", then the date. */
	public static String getDifference(String time) {
		long diff = System.currentTimeMillis() - Common.getDate(time).getTime();
		// Minutes are whole and truncated: 90 minutes gives "1小时前", 2000 minutes gives "1天前", and
		// 43200 or more falls through to the date. A future time makes diff negative, which gives
		// "刚刚".
		long minutes = diff / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return Common.formatDateTime(time, "yyyy-MM-dd");
	}

	public static String getDifferences(String time) {
		return getDifference(time);
	}
}
