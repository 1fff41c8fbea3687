/*
 * Keeps one JSON mall list text per pid in the MallList table, keyed by the value
 * Common.getProjectConfigId returns for the held context rather than by a mid. insertMallListInfo
 * reads the current row through query, then inserts or updates it. getMallListInfo reads the row
 * and parses it. Each method closes the database through DBStorage.closeDB after its own
 * statement.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场列表数据库DB
 *
 */
public class MallListDB {
	private Context context;
	private DBStorage dbStorage;
	public static final String PID = "pid";
	public static final String MALL_LIST = "list";
	public static final String TABLE_NAME = "MallList";

	public MallListDB(Context context) {
		super();
		this.context = context;
		this.dbStorage = new DBStorage(this.context);
	}

	/**
	 * 获取商场列表信息
	 * 
	 * @return
	 */
	public JSONObject getMallListInfo() {
		String mallListInfo;
		mallListInfo = query(Common.getProjectConfigId(context));
		JSONObject jsonObject;
		try {
			// No stored list means query returns an empty string, which fails parsing; the
			// JSONException is printed and null is returned.
			jsonObject = new JSONObject(mallListInfo);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将商场列表信息保存至MallList数据库
	 * 
	 * @param mallInfoStr
	 */
	public void insertMallListInfo(String mallInfoStr) {
		String mallStr = query(Common.getProjectConfigId(context));
		// An empty result selects insert. A row with empty text counts as missing too, so a second
		// row for that pid would be inserted.
		if (mallStr == null || mallStr.equals("")) {
			insert(mallInfoStr);
		} else {
			update(mallInfoStr);
		}
	}

	/**
	 * 插入一条记录到数据库
	 * 
	 * @param mallListInfo
	 */
	private void insert(String mallListInfo) {
		ContentValues values = new ContentValues();
		values.put(PID, Common.getProjectConfigId(context));
		values.put(MALL_LIST, mallListInfo);
		this.dbStorage.insert(TABLE_NAME, values);
		this.dbStorage.closeDB();
	}

	/**
	 * 更新数据库数据
	 * 
	 * @param mallListInfo
	 */
	private void update(String mallListInfo) {
		ContentValues values = new ContentValues();
		values.put(PID, Common.getProjectConfigId(context));
		values.put(MALL_LIST, mallListInfo);
		// The pid is read again from Common.getProjectConfigId for the where argument, matching
		// the value written into the pid column.
		this.dbStorage.update(TABLE_NAME, values, PID + "=?",
				new String[] { Common.getProjectConfigId(context) });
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
	 * 根据id删除对应的商场列表数据
	 * 
	 * @param id
	 */
	@SuppressWarnings("unused")
	private void delete(int id) {
		this.dbStorage.delete(TABLE_NAME, "id=?", new String[] { id + "" });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据pid删除对应的商场列表数据
	 * 
	 * @param pid
	 */
	public void delete(String pid) {
		// Removes every row for the given pid, which may differ from the current project config
		// id.
		this.dbStorage.delete(TABLE_NAME, PID + "=?", new String[] { pid });
		this.dbStorage.closeDB();
	}

	/**
	 * 根据pid取得对应的商场列表数据
	 * 
	 * @param pid
	 */
	private String query(String pid) {
		String info = "";
		Cursor cursor = this.dbStorage.query(TABLE_NAME,
				new String[] { MALL_LIST }, PID + "=?",
				new String[] { pid }, null, null, "id");
		// Rows come in id order and each one overwrites info, so the last one is returned, and
		// every row is logged along the way.
		while (cursor.moveToNext()) {
			info = cursor.getString(cursor.getColumnIndex(MALL_LIST));
			Common.println("mallListDB:" + PID + ":" + pid + ":mallListInfo:" + info);
		}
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
		Cursor cursor = this.dbStorage.query(TABLE_NAME, new String[] { PID, MALL_LIST }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String pid = cursor.getString(cursor.getColumnIndex(PID));
			String info = cursor.getString(cursor.getColumnIndex(MALL_LIST));
			Common.println("MallInfoDB:" + PID + ":" + pid + ":info:" + info);
		}
		cursor.close();
		this.dbStorage.closeDB();
		return "";
	}
}
