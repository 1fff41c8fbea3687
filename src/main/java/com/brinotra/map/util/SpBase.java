/*
 * Wraps one private SharedPreferences file, named by the subclass, for storing and reading long
 * values.
 */
package com.brinotra.map.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named shared-preferences store.
 */
public class SpBase {
	private final SharedPreferences mSp;

	protected SpBase(Context context, String name) {
		mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean save(String key, long value) {
		// commit() writes synchronously and returns whether the write succeeded.
		return mSp.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mSp.getLong(key, defValue);
	}
}
