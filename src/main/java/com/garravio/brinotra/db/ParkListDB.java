/*
 * Caches the indoor (mallpark) and outdoor (outpark) park list answers for the current mall in one
 * ParkList row. A save always writes both columns together. Each getter queries a single column,
 * then parses it either into a JSONObject or, for the indoor list, through Gson into
 * ParkListIndoorEntity.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.util.Common;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场列表数据库: the current mall's indoor and outdoor park list answers, kept by mid.
 */
public class ParkListDB {
	public static final String TABLE_NAME = "ParkList";
	private final Context context;
	private final DBStorage dbStorage;

	public ParkListDB(Context context) {
		this.context = context;
		this.dbStorage = new DBStorage(context);
	}

	public void insertParkListInfo(String mallParkList, String outParkList) {
		String mid = Common.getMid(context);
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		// Nulls are stored as "", so rows written here always hold a string in both columns; the
		// getters treat "" the same as no row.
		values.put("mallpark", mallParkList == null ? "" : mallParkList);
		values.put("outpark", outParkList == null ? "" : outParkList);
		// query returns null only when no row exists, because saved rows hold at least "". That
		// null chooses insert; anything else, even "", chooses update.
		if (query(mid, "mallpark") == null) {
			dbStorage.insert(TABLE_NAME, values);
		} else {
			dbStorage.update(TABLE_NAME, values, "mid=?", new String[] { mid });
		}
		dbStorage.closeDB();
	}

	/** The mall's own car parks, or null. */
	public JSONObject getMallParkListInfo() {
		return json(query(Common.getMid(context), "mallpark"));
	}

	/** The car parks round the mall, or null. */
	public JSONObject getOutParkListInfo() {
		return json(query(Common.getMid(context), "outpark"));
	}

	/** The mall's own car parks as the park list reads them, or null. */
	public ParkListIndoorEntity getParkInfo() {
		String list = query(Common.getMid(context), "mallpark");
		// Only null and empty text are turned into null here; any error Gson raises while parsing
		// goes to the caller.
		return list == null || list.length() == 0 ? null : new Gson().fromJson(list, ParkListIndoorEntity.class);
	}

	/**
	 * Shared parse step for both JSON getters: null, "" and unparsable text all become null.
	 */
	private static JSONObject json(String text) {
		try {
			return text == null || text.length() == 0 ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private String query(String mid, String column) {
		String value = null;
		Cursor cursor = dbStorage.query(TABLE_NAME, new String[] { column }, "mid=?", new String[] { mid }, null, null, "id");
		// Rows are ordered by id, so with duplicates for a mall the highest id's value is
		// returned; no row leaves null.
		while (cursor.moveToNext()) {
			value = cursor.getString(0);
		}
		cursor.close();
		dbStorage.closeDB();
		return value;
	}
}
