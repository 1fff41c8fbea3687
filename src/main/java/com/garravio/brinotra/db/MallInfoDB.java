/*
 * Keeps one JSON info text per mid in the MallInfo table. insertMallInfo picks insert or update by
 * the length of the text query returns for that mid. getMallInfo parses the row for the mid from
 * Common.getMid into a MallInfo. Each method closes the database through DBStorage.closeDB after
 * its own statement, so insertMallInfo opens and closes it twice: once for the lookup and once for
 * the write.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场信息数据库DB
 * 

 */
public class MallInfoDB {
	private Context context;
	private DBStorage dbStorage;
	public static final String MID = "mid";
	public static final String MALL_INFO = "info";
	public static final String TABLE_NAME = "MallInfo";

	public MallInfoDB(Context context) {
		super();
		this.context = context;
		this.dbStorage = new DBStorage(this.context);
	}


	/**
	 * 插入一条记录到数据库
	 * 
	 * @param mid
	 * @param infoStr
	 */
	@SuppressWarnings("unused")
	/** Stores the mall's info under mid: a new row, or the row of that mid updated. */
	public void insertMallInfo(String mid, String infoStr) {
		// query returns an empty string when no row matches, so a zero length selects insert. A
		// stored empty text also has length zero and leads to a further insert.
		if (query(mid).length() == 0) {
			insert(mid, infoStr);
		} else {
			update(mid, infoStr);
		}
	}

	/**
	 * insertMallInfo calls this only after query found no text for mid.
	 */
	private void insert(String mid, String infoStr) {
		ContentValues values = new ContentValues();
		values.put(MID, mid);
		values.put(MALL_INFO, infoStr);
		this.dbStorage.insert(TABLE_NAME, values);
		this.dbStorage.closeDB();
	}

	/**
	 * 更新数据库数据
	 * 
	 * @param mid
	 * @param infoStr
	 */
	@SuppressWarnings("unused")
	private void update(String mid, String infoStr) {
		ContentValues values = new ContentValues();
		values.put(MID, mid);
		values.put(MALL_INFO, infoStr);
		this.dbStorage.update(TABLE_NAME, values, MID + "=?",
				new String[] { mid });
		this.dbStorage.closeDB();
	}

	/**
	 * 删除数据
	 */
	@SuppressWarnings("unused")
	private void delete() {
		dbStorage.delete(TABLE_NAME, "id=?", new String[] { "0" });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据id删除对应的商场数据
	 * 
	 * @param id
	 */
	@SuppressWarnings("unused")
	private void delete(int id) {
		this.dbStorage.delete(TABLE_NAME, "id=?", new String[] { id + "" });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据mid删除对应的商场数据
	 * 
	 * @param mid
	 */
	@SuppressWarnings("unused")
	private void delete(String mid) {
		this.dbStorage.delete(TABLE_NAME, MID + "=?", new String[] { mid });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据mid取得对应的商场数据
	 * 
	 * @param mid
	 */
	@SuppressWarnings("unused")
	/**
	 * The current mall's info, or null when none is stored yet.
	 */
	public MallInfo getMallInfo() {
		try {
			// The empty string that query returns for a missing row fails JSON parsing. Unlike the
			// other table classes, the exception is swallowed without printing a stack trace.
			return new MallInfo(new JSONObject(query(Common.getMid(context))));
		} catch (JSONException e) {
			return null;
		}
	}

	private String query(String mid) {
		String infoStr = "";
		Cursor cursor = this.dbStorage.query(TABLE_NAME,
				new String[] { MALL_INFO }, MID + "=?",
				new String[] { mid }, null, null, "id");
		// Ordered by id, the last matching row wins: rows with id 2 and id 5 for one mid return
		// the text from id 5.
		while (cursor.moveToNext()) {
			infoStr = cursor.getString(cursor.getColumnIndex(MALL_INFO));
		}
		cursor.close();
		this.dbStorage.closeDB();
		return infoStr;
	}

	/**
	 * 取得所有的数据
	 * 
	 * @return
	 */
	public String query() {
		Cursor cursor = this.dbStorage.query(TABLE_NAME, new String[] {
				MID, MALL_INFO }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			cursor.getString(cursor.getColumnIndex(MID));
			cursor.getString(cursor.getColumnIndex(MALL_INFO));
		}
		cursor.close();
		this.dbStorage.closeDB();
		return "";
	}

}
