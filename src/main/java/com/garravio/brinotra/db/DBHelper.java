/*
 * Creates and upgrades the app's SQLite file, whose eight tables each pair an autoincrement id
 * with not-null text columns holding json. SQLiteOpenHelper runs onCreate for a new file and
 * onUpgrade for an older stored version. Every statement uses "if not exists", so running one
 * again over an existing table keeps that table and its rows.
 */
package com.garravio.brinotra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 
 * 	数据库管理
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Public and not final, so code that changes it before a DBStorage is built makes that helper
	 * open a different file.
	 */
	public static String DB_NAME = "brinotra.db";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on installs that still carry an
	 * older version.
	 */
	private static final int VERSION = 8;

	/**
	 * MallConfig表sql
	 */
	private String mallConfigSql = "CREATE TABLE if not exists MallConfig(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , config VARCHAR not null );";
	
	/**
	 * MallInfo表sql
	 */
	private String mallInfoSql = "CREATE TABLE if not exists MallInfo(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , info VARCHAR not null );";
	
	/**
	 * Advertisement表sql
	 */
	private String advertisementSql = "CREATE TABLE if not exists Advertisement(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , advertisementInfo VARCHAR not null );";
	
	/**
	 * TabHeader表sql
	 */
	private String tabHeaderSql = "CREATE TABLE if not exists TabHeader(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , tabheaderinfo VARCHAR not null );";
	
	/**
	 * MallList表sql
	 */
	private String mallListSql = "CREATE TABLE if not exists MallList(id INTEGER PRIMARY KEY AUTOINCREMENT, pid VARCHAR not null , list VARCHAR not null );";

	/**
	 * MallSetting, ParkList, CinemaList表sql: the mall's settings, park lists and cinema list as json
	 */
	private String mallSettingSql = "CREATE TABLE if not exists MallSetting(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , setting VARCHAR not null );";
	/**
	 * ParkList keeps two required json columns per mid, one for the mall's parks and one for
	 * outside parks.
	 */
	private String parkListSql = "CREATE TABLE if not exists ParkList(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , mallpark VARCHAR not null , outpark VARCHAR not null );";
	private String cinemaListSql = "CREATE TABLE if not exists CinemaList(id INTEGER PRIMARY KEY AUTOINCREMENT, mid VARCHAR not null , list VARCHAR not null );";

	/**
	 * The version is passed straight to SQLiteOpenHelper, which needs it to be at least 1.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context, String name, int version) {
		// A null CursorFactory makes SQLite use its default cursor.
		this(context, name, null, version);
	}
	
	/**
	 * Uses the class VERSION, which is how DBStorage opens the database.
	 */
	public DBHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The first five statements are echoed to standard output before they run; the last three
		// are not.
		System.out.println("create a database: " + mallConfigSql);
		db.execSQL(mallConfigSql);
		System.out.println("create a database: " + mallInfoSql);
		db.execSQL(mallInfoSql);
		System.out.println("create a database: " + advertisementSql);
		db.execSQL(advertisementSql);
		System.out.println("create a database: " + tabHeaderSql);
		db.execSQL(tabHeaderSql);
		System.out.println("create a database: " + mallListSql);
		db.execSQL(mallListSql);
		db.execSQL(mallSettingSql);
		db.execSQL(parkListSql);
		db.execSQL(cinemaListSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("upgrade a database");
		// These tables are created again by onCreate below, which the "if not exists" clause makes
		// harmless. No table is dropped, so stored rows survive an upgrade, but a changed column
		// list for a table that already exists is not applied here.
		db.execSQL(advertisementSql);
		db.execSQL(tabHeaderSql);
		db.execSQL(mallListSql);
		onCreate(db);
	}
	
	

}
