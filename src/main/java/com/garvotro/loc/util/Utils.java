package com.garvotro.loc.util;

public class Utils {
	/**
	 * A worker thread's name: its owner class and its own class, as "Owner-Worker".
	 */
	public static String getThreadName(Class<?> owner, Class<?> worker) {
		return owner.getSimpleName() + "-" + worker.getSimpleName();
	}

	/**
	 * Sleeps, giving up early when the thread is interrupted (the interrupt flag is kept).
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
