/*
 * Lazily creates one shared instance that keeps the first Context it receives and reads or writes
 * the "BRINOTRA" preferences file in MODE_PRIVATE. Each call reopens the file through that
 * context, touches a single key and commits synchronously. Every data class in this package sends
 * its reads and writes through here.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the "BRINOTRA" preferences file used by all data classes.
 */
public class SharedPreferencesData {

	private Context context;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SharedPreferencesData data;

	private SharedPreferencesData(Context context) {
		this.context = context;
	}

	public static SharedPreferencesData getInstance(Context context) {
		// Contexts from later callers are ignored; only the first one is ever stored.
		if (data == null) {
			data = new SharedPreferencesData(context);
		}
		return data;
	}

	public void setSharedPreferences(String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE); // 实例化
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putString(key, value);
		// commit blocks until the write finishes; its success flag is discarded.
		editor.commit();// 提交修改
	}

	public String getSharedPreferences(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA",Context.MODE_PRIVATE);// 实例化SharedPreferences对象
		// Returns null when the key is absent; most wrapper classes convert that to "".
		return sharedPreferences.getString(key, null);
	}

	public void setSharedPreferences(String key, Boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE); // 实例化
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putBoolean(key, value);
		editor.commit();// 提交修改
	}

	public Boolean getSharedPreference(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA",Context.MODE_PRIVATE);// 实例化SharedPreferences对象
		// Absent keys read as true, so a flag counts as enabled until false is stored.
		return sharedPreferences.getBoolean(key, true);
	}

	public void removeSharedPreferences(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE); // 实例化
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.remove(key);
		editor.commit();// 提交修改
	}
}
