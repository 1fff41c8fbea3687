package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInputUtil {

	private Context context;

	public HideSoftInputUtil(Context context) {
		this.context = context;
	}

	public static void hideSoftKeyboard(Context context) {
		// context must be an Activity, else the cast fails with a ClassCastException. With no
		// focused view (nothing tapped yet) there is no keyboard to hide.
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null)
			mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

}
