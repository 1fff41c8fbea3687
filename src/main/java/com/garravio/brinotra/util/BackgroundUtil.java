/*
 * Tells whether the activity manager ranks this process as foreground, by finding the process's
 * own entry among the running processes.
 */
package com.garravio.brinotra.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前后台: whether the app's process is the one in front.
 */
public class BackgroundUtil {
	public static boolean isMyProcessInTheForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list, or a list with no entry for this pid, counts as background.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == android.os.Process.myPid()) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
