/*
 * Keeps one JSON advertisement text per mid in the Advertisement table, keyed by the mid that
 * Common.getMid returns for the held context. insertAdvertisementInfo reads the current row
 * through query, then inserts or updates it. getAdvertisement reads the row back and parses it as
 * JSON. Each method calls closeDB on the shared DBStorage right after its own statement.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据库DB
 *
 */
public class AdvertisementDB {
	private Context context;
	private DBStorage dbStorage;
	public static final String MID = "mid";
	public static final String ADVERTISEMENT_INFO = "advertisementInfo";
	public static final String TABLE_NAME = "Advertisement";

	public AdvertisementDB(Context context) {
		super();
		this.context = context;
		this.dbStorage = new DBStorage(this.context);
	}

	/**
	 * 获取广告信息
	 * 
	 * @return
	 */
	public JSONObject getAdvertisement() {
		String advertisementInfo;
		advertisementInfo = query(Common.getMid(context));
		JSONObject jsonObject;
		try {
			// With no row, query returns an empty string, which JSONObject rejects with a
			// JSONException, so a missing row and malformed stored text both end in null.
			jsonObject = new JSONObject(advertisementInfo);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将广告信息保存至Advertisement数据库
	 * 
	 * @param advertisementStr
	 */
	public void insertAdvertisementInfo(String advertisementStr) {
		String mallStr = query(Common.getMid(context));
		// An empty result means no row matched. A row holding empty text also counts as missing,
		// so insert then adds a second row for that mid.
		if (mallStr == null || mallStr.equals("")) {
			insert(advertisementStr);
		} else {
			update(advertisementStr);
		}
	}

	/**
	 * 插入一条记录到数据库
	 * 
	 * @param advertisementInfo
	 */
	private void insert(String advertisementInfo) {
		ContentValues values = new ContentValues();
		values.put(MID, Common.getMid(context));
		values.put(ADVERTISEMENT_INFO, advertisementInfo);
		this.dbStorage.insert(TABLE_NAME, values);
		this.dbStorage.closeDB();
	}

	/**
	 * 更新数据库数据
	 * 
	 * @param advertisementInfo
	 */
	private void update(String advertisementInfo) {
		ContentValues values = new ContentValues();
		values.put(MID, Common.getMid(context));
		values.put(ADVERTISEMENT_INFO, advertisementInfo);
		// Every row with the current mid gets the new text, and the mid column is rewritten with
		// the same value.
		this.dbStorage.update(TABLE_NAME, values, MID + "=?",
				new String[] { Common.getMid(context) });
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
	 * 根据id删除对应的广告数据
	 * 
	 * @param id
	 */
	@SuppressWarnings("unused")
	private void delete(int id) {
		this.dbStorage.delete(TABLE_NAME, "id=?", new String[] { id + "" });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据mid删除对应的广告数据
	 * 
	 * @param mid
	 */
	public void delete(String mid) {
		this.dbStorage.delete(TABLE_NAME, MID + "=?", new String[] { mid });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据mid取得对应的广告数据
	 * 
	 * @param mid
	 */
	private String query(String mid) {
		String info = "";
		Cursor cursor = this.dbStorage.query(TABLE_NAME,
				new String[] { ADVERTISEMENT_INFO }, MID + "=?",
				new String[] { mid }, null, null, "id");
		// Rows come ordered by id and each pass overwrites info, so the last one wins: for rows
		// with id 3 and id 7, the text from id 7 is returned.
		while (cursor.moveToNext()) {
			info = cursor.getString(cursor.getColumnIndex(ADVERTISEMENT_INFO));
			Common.println("MallInfoDB:" + MID + ":" + mid + ":mallInfo:" + info);
		}
		// The cursor is closed before closeDB, while its database is still open.
		cursor.close();
		this.dbStorage.closeDB();
		return info;
	}

	/**
	 * 取得所有的数据
	 * 
	 * @return
	 */
	public String query() {
		Cursor cursor = this.dbStorage.query(TABLE_NAME, new String[] { MID, ADVERTISEMENT_INFO }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String mid = cursor.getString(cursor.getColumnIndex(MID));
			String info = cursor.getString(cursor.getColumnIndex(ADVERTISEMENT_INFO));
			Common.println("MallInfoDB:" + MID + ":" + mid + ":info:" + info);
		}
		cursor.close();
		this.dbStorage.closeDB();
		return "";
	}
}
