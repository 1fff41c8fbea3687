/*
 * Keeps one JSON configuration text per mid in the MallConfig table. insertMallInfo takes the mid
 * as an argument, but getMallConfig always reads the row for the mid Common.getMid returns and
 * wraps the parsed JSON in a MallConfig. Writes look the row up first through query, then insert
 * or update it. Every method closes the database through DBStorage.closeDB once its statement is
 * done.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场配置数据库DB
 * 

 */
public class MallConfigDB {
	private Context context;
	private DBStorage dbStorage;
	public static final String MID = "mid";
	public static final String MALL_CONFIG = "config";
	public static final String TABLE_NAME = "MallConfig";

	/**
	 * Falls back to the application context, so this needs BrinotraApplication to be initialised
	 * first.
	 */
	public MallConfigDB() {
		this(BrinotraApplication.getInstance());
	}

	public MallConfigDB(Context context) {
		super();
		this.context = context;
		this.dbStorage = new DBStorage(this.context);
	}

	/**
	 * 获取商场配置信息实体类MallConfig
	 * 
	 * @return
	 */
	public MallConfig getMallConfig() {
		String configStr;
		configStr = query(Common.getMid(context));
		JSONObject jsonObject;
		try {
			// Fails with a JSONException when no row exists, because query then returns an empty
			// string; the trace is printed and null is returned instead of a MallConfig.
			jsonObject = new JSONObject(configStr);
			MallConfig config = new MallConfig(jsonObject);
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将configStr保存至mallConfig数据库
	 * 
	 * @param mid
	 * @param configStr
	 */
	public void insertMallInfo(String mid, String configStr) {
		// query returns an empty string when the mid has no row, which selects insert. A row with
		// empty text is treated the same way, so another row is added for that mid.
		String mallStr = query(mid);
		if (mallStr == null || mallStr.equals("")) {
			insert(mid, configStr);
		} else {
			update(mid, configStr);
		}
	}

	/**
	 * 插入一条记录到数据库
	 * 
	 * @param mid
	 * @param configStr
	 */
	private void insert(String mid, String configStr) {
		ContentValues values = new ContentValues();
		values.put(MID, mid);
		values.put(MALL_CONFIG, configStr);
		this.dbStorage.insert(TABLE_NAME, values);
		this.dbStorage.closeDB();
	}

	/**
	 * 更新数据库数据
	 * 
	 * @param mid
	 * @param configStr
	 */
	private void update(String mid, String configStr) {
		ContentValues values = new ContentValues();
		values.put(MID, mid);
		values.put(MALL_CONFIG, configStr);
		// Rewrites every row with that mid, and the mid value itself stays the same.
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
	public void delete(String mid) {
		this.dbStorage.delete(TABLE_NAME, MID + "=?", new String[] { mid });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据mid取得对应的商场数据
	 * 
	 * @param mid
	 */
	private String query(String mid) {
		String configStr = "";
		Cursor cursor = this.dbStorage.query(TABLE_NAME,
				new String[] { MALL_CONFIG }, MID + "=?",
				new String[] { mid }, null, null, "id");
		// Ordered by id, the loop keeps the config of the last matching row, so if several rows
		// share a mid the highest id wins. With no rows, the empty string stays.
		while (cursor.moveToNext()) {
			configStr = cursor.getString(cursor.getColumnIndex(MALL_CONFIG));
		}
		cursor.close();
		this.dbStorage.closeDB();
		return configStr;
	}

	/**
	 * 取得所有的数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private String query() {
		Cursor cursor = this.dbStorage.query(TABLE_NAME, new String[] {
				MID, MALL_CONFIG }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String mid = cursor.getString(cursor.getColumnIndex(MID));
			String configStr = cursor.getString(cursor
					.getColumnIndex(MALL_CONFIG));
			Common.println("MallConfigDB:" + MID + ":"
					+ mid + ":" + MALL_CONFIG + ":" + configStr);
		}
		cursor.close();
		this.dbStorage.closeDB();
		return "";
	}

}
