/*
 * Gives the app's strings by resource id through the application context, and tests the text
 * values the server sends for emptiness.
 */
package com.garravio.brinotra.util;

import android.content.Context;

/**
 * 字符串: the app's texts by resource id, and the empty test for server values.
 */
public class StringUtil {
	private final Context context;

	private StringUtil(Context context) {
		// The application context is kept, so an instance holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static StringUtil getInstance(Context context) {
		return new StringUtil(context);
	}

	public String getString(int resId) {
		return context.getResources().getString(resId);
	}

	/** null, "" and the text "null" that the server sends for a missing value. */
	public static boolean isEmpty(String str) {
		// Text with only whitespace counts as empty. " null " with spaces does not, because the
		// "null" test uses the untrimmed text.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}
}
