/*
 * Defines the local SQLite schema for the account, user and action-cache tables and opens it
 * through one shared SQLiteOpenHelper built on the application object. Table and column names are
 * public so CommDBDAO can build its queries and recreate the action table. Creating the database
 * seeds one account row, and any version change drops all three tables and rebuilds them,
 * discarding stored data.
 */
package com.weldara.o2o.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.o2o.android.app.GoGoApp;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper singleton = null;

	/**
	 * Raising this makes the next open call onUpgrade, which wipes and recreates every table.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "daigou";

	public static String ACCOUNT_TABLE_NAME = "account_table";
	public static String USER_TABLE_NAME = "user_table";
	public static String PUBLIC_ACTION_TABLE_NAME = "public_action_table";

	// Table columns
	public static final String ID = "_id";

	public static final String HREF = "href";
	public static final String METHOD = "method";
	public static final String REL = "rel";
	public static final String PARAMS = "params";
	public static final String _TEXT = "_text";

	public static final String ACCOUNT_TOKEN = "token";

	public static final String USER_MOBILE = "mobile";
	public static final String USER_JSON_STR = "json_str";

	// Database creation sql statement
	private static final String CREATE_ACCOUNT_TABLE = "create table "
			+ ACCOUNT_TABLE_NAME + " (" + DatabaseHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DatabaseHelper.ACCOUNT_TOKEN + " text "
			+ ")";

	/**
	 * Public so CommDBDAO.delActionDomain can rebuild the table; the UNIQUE rel column allows each
	 * rel at most once.
	 */
	public static final String CREATE_PUBLIC_ACTION_TABLE = "create table "
			+ PUBLIC_ACTION_TABLE_NAME + " (" + DatabaseHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DatabaseHelper.REL + " text NOT NULL UNIQUE,"
			+ DatabaseHelper.HREF + " text, "
			+ DatabaseHelper.PARAMS + " text,"
			+ DatabaseHelper._TEXT + " text,"
			+ DatabaseHelper.METHOD + " text"
			+ ")";
	/**
	 * Keyed by a text _id rather than the autoincrement integer used by the other two tables.
	 */
	private static final String CREATE_USER_TABLE = "create table "
			+ USER_TABLE_NAME + " (" + DatabaseHelper.ID
			+ " text PRIMARY KEY, "
			+ DatabaseHelper.USER_MOBILE + " text, "
			+ DatabaseHelper.USER_JSON_STR + " text "
			+ ")";

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Takes no context and uses GoGoApp.getInstance(), so it can only run once the application
	 * object exists; synchronized so one helper is ever built.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (singleton == null) {
			singleton = new DatabaseHelper(GoGoApp.getInstance());
		}
		return singleton;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogHelper.i("databse onCreate");
		db.execSQL(CREATE_ACCOUNT_TABLE);
		// Seeds the single account row that CommDBDAO's update-based token writes depend on.
		db.execSQL("INSERT INTO "+ACCOUNT_TABLE_NAME+" ("+DatabaseHelper.ACCOUNT_TOKEN+")  VALUES ('');");
		db.execSQL(CREATE_PUBLIC_ACTION_TABLE);
		db.execSQL(CREATE_USER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogHelper.i("databse onUpgrade");
		// Drops before recreating, as the create statements have no IF NOT EXISTS and would fail
		// on existing tables.
		deleteAllOldTable(db);
		onCreate(db);
	}

	private void deleteAllOldTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PUBLIC_ACTION_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
	}

}
