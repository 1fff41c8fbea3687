/*
 * Caches the mall settings text in the MallSetting table, one row per mall id. Saving checks for
 * an existing row through query, then inserts or updates. Reading always uses the current mall
 * from Common.getMid and parses the text into a JSONObject.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场设置数据库: the current mall's register/card settings (REGISTER_SETTING's "d"), kept by mid.
 */
public class MallSettingDB {
	public static final String TABLE_NAME = "MallSetting";
	private final Context context;
	private final DBStorage dbStorage;

	public MallSettingDB(Context context) {
		this.context = context;
		this.dbStorage = new DBStorage(context);
	}

	/** The current mall's settings, or null when none are stored. */
	public JSONObject getMallSetting() {
		String setting = query(Common.getMid(context));
		try {
			// Both an empty result and unparsable text come back as null.
			return setting.length() == 0 ? null : new JSONObject(setting);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Unlike the getter, the mall id comes from the caller. Settings stored for another mall are
	 * read back only once Common.getMid returns that id.
	 */
	public void insertMallSetting(String mid, String setting) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("setting", setting);
		if (query(mid).length() == 0) {
			dbStorage.insert(TABLE_NAME, values);
		} else {
			dbStorage.update(TABLE_NAME, values, "mid=?", new String[] { mid });
		}
		dbStorage.closeDB();
	}

	private String query(String mid) {
		String setting = "";
		Cursor cursor = dbStorage.query(TABLE_NAME, new String[] { "setting" }, "mid=?", new String[] { mid }, null, null, "id");
		// Ordered by id, the loop keeps the last row's value, so with several rows for a mall the
		// highest id wins.
		while (cursor.moveToNext()) {
			setting = cursor.getString(0);
		}
		cursor.close();
		dbStorage.closeDB();
		return setting;
	}
}
