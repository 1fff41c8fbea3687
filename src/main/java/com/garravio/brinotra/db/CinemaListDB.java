/*
 * Caches the cinema list answer text in the CinemaList table, one row per mall id taken from
 * Common.getMid. insertCinemaListInfo first asks query whether a row exists, then inserts or
 * updates it. getCinemaListInfo parses the stored text back into a JSONObject.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影院列表数据库: the current mall's cinema list answer, kept by mid.
 */
public class CinemaListDB {
	public static final String TABLE_NAME = "CinemaList";
	private final Context context;
	private final DBStorage dbStorage;

	public CinemaListDB(Context context) {
		this.context = context;
		this.dbStorage = new DBStorage(context);
	}

	/** The stored answer, or null when there is none. */
	public JSONObject getCinemaListInfo() {
		String list = query(Common.getMid(context));
		try {
			// No row and unparsable text both give null, so callers need only one check.
			return list.length() == 0 ? null : new JSONObject(list);
		} catch (JSONException e) {
			return null;
		}
	}

	public void insertCinemaListInfo(String list) {
		String mid = Common.getMid(context);
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("list", list);
		// A stored empty list counts the same as no row here, so that case takes the insert branch
		// rather than the update.
		if (query(mid).length() == 0) {
			dbStorage.insert(TABLE_NAME, values);
		} else {
			dbStorage.update(TABLE_NAME, values, "mid=?", new String[] { mid });
		}
		dbStorage.closeDB();
	}

	private String query(String mid) {
		String list = "";
		Cursor cursor = dbStorage.query(TABLE_NAME, new String[] { "list" }, "mid=?", new String[] { mid }, null, null, "id");
		// Rows come ordered by id and each pass overwrites list, so when a mall has several rows
		// the one with the highest id wins.
		while (cursor.moveToNext()) {
			list = cursor.getString(0);
		}
		cursor.close();
		dbStorage.closeDB();
		return list;
	}
}
