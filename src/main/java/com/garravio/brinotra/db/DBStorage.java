/*
 * Wraps SQLiteDatabase through a DBHelper opened on DBHelper.DB_NAME. insert, update and delete
 * fetch a writable database and query fetches a readable one, and each stores its handle in the
 * sqliteDatabase field. closeDB closes whichever handle was fetched last, so callers call it after
 * each operation. For query, callers call it only once they are done with the returned cursor,
 * which reads from that database.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBStorage {
	private DBHelper dbHelper = null;
	private SQLiteDatabase sqliteDatabase;

	public DBStorage(Context context) {
		dbHelper = new DBHelper(context, DBHelper.DB_NAME);
	}

	public void insert(String tableName, ContentValues values) {
		sqliteDatabase = dbHelper.getWritableDatabase();
		sqliteDatabase.insert(tableName, null, values);
	}

	public void update(String tableName, ContentValues values, String where,
			String[] agrs) {
		sqliteDatabase = dbHelper.getWritableDatabase();
		sqliteDatabase.update(tableName, values, where, agrs);
	}

	public void delete(String tableName, String whereClause, String[] whereArgs) {
		sqliteDatabase = dbHelper.getWritableDatabase();
		sqliteDatabase.delete(tableName, whereClause, whereArgs);
	}

	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		sqliteDatabase = dbHelper.getReadableDatabase();
		return sqliteDatabase.query(tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	public void closeDB() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

}
