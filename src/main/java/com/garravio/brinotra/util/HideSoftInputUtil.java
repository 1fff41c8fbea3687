package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInputUtil {

	private Context context;

	public HideSoftInputUtil(Context context) {
		this.context = context;
	}

	public static void hideSoftKeyboard(Context context) {
		// context must be an Activity that has a focused view. Otherwise the cast or
		// getCurrentFocus() fails with a ClassCastException or NullPointerException.
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(((Activity) context)
				.getCurrentFocus().getWindowToken(), 0);
	}

}
