/*
 * Shows the platform date dialog and converts between the 1-12 months callers use and the 0-11
 * months DatePickerDialog uses. A pick made before a listener is set is dropped.
 */
package com.garravio.brinotra.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择: a date dialog starting on the given year and month (1-12) or day; the chosen date is
 * told to the listener with a 1-12 month.
 */
public class DatePickerUtil {

	public interface OnDateChangedListener {
		void onDateTimeChanged(int year, int month, int dayOfMonth);
	}

	private final Context context;
	private OnDateChangedListener listener;

	public DatePickerUtil(Context context) {
		this.context = context;
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	public void shareDialog(int year, int month) {
		// Month-only picks open on day 1.
		shareDialog(year, month, 1);
	}

	public void shareDialog(int year, int month, int day) {
		// A new dialog is built and shown on every call. month - 1 turns, say, March (3) into the
		// dialog's index 2.
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				if (listener != null) {
					// DatePicker reports months 0-11, so March arrives as 2 and is passed on as 3.
					listener.onDateTimeChanged(y, m + 1, d);
				}
			}
		}, year, month - 1, day).show();
	}
}
