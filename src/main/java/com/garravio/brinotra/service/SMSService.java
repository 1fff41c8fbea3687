/*
 * The SMS inbox is watched only between onBind and onUnbind: binding registers a ContentObserver,
 * and each change re-queries the newest message and passes its first standalone 4 to 6 digit run
 * to the listener, which the client sets through MsgBinder.getService(). If registration throws
 * SecurityException, observer is reset to null, so nothing is reported and onUnbind skips
 * unregistering.
 */
package com.garravio.brinotra.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码: while bound, watches the SMS inbox and hands the code of a new message (4 to 6
 * digits) to the listener, so the form fills it in.
 */
public class SMSService extends Service {
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The lookarounds require the digits to stand alone: "code 482913, valid 5 min" yields 482913,
	 * while a 7-digit run such as 1234567 yields nothing, because every 4 to 6 digit slice of it
	 * touches another digit.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	/**
	 * Read on each change; while it is null, any code found is dropped.
	 */
	private OnServiceResultListener listener;
	private ContentObserver observer;

	public class MsgBinder extends Binder {
		public SMSService getService() {
			return SMSService.this;
		}
	}

	public void setOnServiceResultListener(OnServiceResultListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The no-argument Handler uses the looper of the thread calling onBind, so onChange and
		// the listener run on that thread.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				String code = readCode();
				if (code != null && listener != null) {
					listener.onResult(code);
				}
			}
		};
		try {
			// notifyForDescendants true also reports changes to individual message URIs under the
			// inbox.
			getContentResolver().registerContentObserver(INBOX, true, observer);
		} catch (SecurityException e) {
			observer = null;
		}
		return new MsgBinder();
	}

	/** The code in the newest message, or null. */
	private String readCode() {
		Cursor cursor = null;
		try {
			// With date descending, the first row is the newest message; only its body is checked,
			// so a code in an older message is never returned.
			cursor = getContentResolver().query(INBOX, new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				Matcher m = CODE.matcher(cursor.getString(0));
				return m.find() ? m.group(1) : null;
			}
		} catch (SecurityException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query returns no cursor or the inbox is empty.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		return super.onUnbind(intent);
	}
}
