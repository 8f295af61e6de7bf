/*
 * Keeps the app's local session data in SQLite: one account row holding a token, a user record
 * stored as JSON next to its mobile number, and a cache of action entries keyed by rel. Every
 * method works on one writable database taken from the shared DatabaseHelper when the object is
 * built, and getInstance hands out one shared object. Account and user writes use update with no
 * where clause, so they change every row and only have an effect once a row exists; insertUser
 * must run before setUser or setUserJifen can change anything. The action cache is filled by
 * setActionDomainList, read back whole or by rel, and emptied by dropping and recreating its
 * table.
 */
package com.weldara.o2o.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.UserDomain;

import java.util.ArrayList;
import java.util.List;

public class CommDBDAO {

	Context context;
	/**
	 * Opened once in the constructor and reused by every method below.
	 */
	SQLiteDatabase dbInstance = null;
	DatabaseHelper DBHelper;
	private static CommDBDAO instance = null;

	/**
	 * Keeps the application context rather than ctx itself, so a long-lived instance does not hold
	 * on to an activity; opening the database here may run the helper's onCreate or onUpgrade on
	 * first use.
	 */
	public CommDBDAO(Context ctx) {
		context = ctx.getApplicationContext();
		DBHelper = DatabaseHelper.getInstance();
		dbInstance = DBHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so two threads cannot both build an instance; ctx is only used on the first
	 * call, and later calls return the existing object whatever context they pass.
	 */
	public static synchronized CommDBDAO getInstance(Context ctx) {
		if (instance == null) {
			instance = new CommDBDAO(ctx);
		}
		return instance;
	}

	/**
	 * A null or empty token leaves both the table and CommUtil.TOKEN untouched and returns 0;
	 * otherwise both get the new token and the result is the count of rows updated, 1 with the
	 * single row seeded by DatabaseHelper.onCreate.
	 */
	public long setAccount(AccountDomain account) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(account.token)) {
			values.put(DatabaseHelper.ACCOUNT_TOKEN, account.token);
			CommUtil.TOKEN = account.token;
		}
		if (values.size() == 0) {
			return 0;
		} else {
			return dbInstance.update(DatabaseHelper.ACCOUNT_TABLE_NAME, values,
					null, null);
		}
	}

	/**
	 * Blanks the token in every account row instead of deleting it, so the seeded row stays for
	 * later setAccount calls; CommUtil.TOKEN is not changed here.
	 */
	public long delAccount() {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.ACCOUNT_TOKEN, "");
		return dbInstance.update(DatabaseHelper.ACCOUNT_TABLE_NAME, values,
				null, null);
	}

	/**
	 * Reads only the first account row; a null cursor or empty table falls back to the no-arg
	 * AccountDomain, so callers never get null.
	 */
	public AccountDomain getAccount() {
		AccountDomain domain = null;
		Cursor cursor = dbInstance.query(DatabaseHelper.ACCOUNT_TABLE_NAME,
				new String[] { DatabaseHelper.ACCOUNT_TOKEN }, null, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String token = cursor.getString(0);
				domain = new AccountDomain(token);
			}
			cursor.close();
		}
		if (domain == null) {
			domain = new AccountDomain();
		}
		return domain;
	}

	/**
	 * Returns -1 for null without touching the database, otherwise the new row id from insert,
	 * which is also -1 if the insert fails.
	 */
	public long insertUser(UserDomain user) {
		if (user == null) {
			return -1;
		} else {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.USER_MOBILE, user.mobile);
			values.put(DatabaseHelper.USER_JSON_STR, GsonUtil.toJson(user));
			return dbInstance.insert(DatabaseHelper.USER_TABLE_NAME, null,
					values);
		}
	}

	/**
	 * Writes the same columns as insertUser but over every existing user row; returns the count of
	 * rows changed, so 0 when no user has been inserted.
	 */
	public long setUser(UserDomain user) {
		if (user == null) {
			return -1;
		} else {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.USER_MOBILE, user.mobile);
			values.put(DatabaseHelper.USER_JSON_STR, GsonUtil.toJson(user));
			return dbInstance.update(DatabaseHelper.USER_TABLE_NAME, values,
					null, null);
		}
	}
	
	/**
	 * Read-modify-write: loads the stored user, replaces jifen and writes the whole JSON back;
	 * returns 0 when no user is stored, otherwise the count of rows updated.
	 */
	public long setUserJifen(int  jifen) {
		UserDomain userDomain = getUserDomain();
		ContentValues values=new ContentValues();
		long res=0;
		if(userDomain!=null){
			userDomain.jifen=jifen;
			values.put(DatabaseHelper.USER_MOBILE, userDomain.mobile);
			values.put(DatabaseHelper.USER_JSON_STR, GsonUtil.toJson(userDomain));
			res= dbInstance.update(DatabaseHelper.USER_TABLE_NAME, values, null, null);
		}
		return res;
	}

	/**
	 * Only the first row's JSON is decoded; the id and mobile columns are read and discarded.
	 * Returns null when the table is empty or the JSON is empty, so callers must check.
	 */
	public UserDomain getUserDomain() {
		UserDomain userDomain = null;
		Cursor cursor = dbInstance.query(DatabaseHelper.USER_TABLE_NAME,
				new String[] { DatabaseHelper.ID,
						DatabaseHelper.USER_MOBILE,
						DatabaseHelper.USER_JSON_STR }, null, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.getString(0);
				cursor.getString(1);
				String json_str = cursor.getString(2);
				if (!TextUtils.isEmpty(json_str)) {
					userDomain = GsonUtil.toDomain(json_str, UserDomain.class);
				}
			}
			cursor.close();
		}
		return userDomain;
	}

	/**
	 * Removes every user row and returns how many were deleted.
	 */
	public long delUserDomain() {
		return dbInstance
				.delete(DatabaseHelper.USER_TABLE_NAME, null, null);
	}

	/**
	 * Adds up the row ids returned by each insert, not a count of rows: ids 3 and 4 give 7, and a
	 * failed insert adds -1. A null list returns 0.
	 */
	public long setActionDomainList(List<ActionDomain> actionDomains) {
		long res = 0;
		if (actionDomains != null) {
			for (ActionDomain actionDomain : actionDomains) {
				res += setActionDomain(actionDomain);
			}
		}
		return res;
	}

	/**
	 * Entries with a null or empty rel are skipped and give 0. Since rel is NOT NULL UNIQUE,
	 * inserting a rel already cached fails and returns -1 instead of replacing the row.
	 */
	public long setActionDomain(ActionDomain actionDomain) {
		long res = 0;
		if (!TextUtils.isEmpty(actionDomain.rel)) {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.REL, actionDomain.rel);
			values.put(DatabaseHelper.HREF, actionDomain.href);
			values.put(DatabaseHelper.METHOD, actionDomain.method);
			values.put(DatabaseHelper.PARAMS, actionDomain.params);
			values.put(DatabaseHelper._TEXT, actionDomain.text);
			res = dbInstance.insert(
					DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, null, values);
		}
		return res;
	}

	/**
	 * Empties the cache by dropping the table and running DatabaseHelper's create statement again;
	 * both steps are needed, as dropping alone would leave no table for later inserts.
	 */
	public void delActionDomain() {
		dbInstance.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseHelper.PUBLIC_ACTION_TABLE_NAME);
		dbInstance.execSQL(DatabaseHelper.CREATE_PUBLIC_ACTION_TABLE);
	}

	/**
	 * 获取本地存储的publiced域名列表
	 */
	public List<ActionDomain> getActionDomains() {
		// Comes back empty, never null, when nothing is cached; the projection order must match
		// the getString indexes and the constructor's argument order.
		List<ActionDomain> actionDomains = new ArrayList<ActionDomain>();
		Cursor cursor = dbInstance.query(DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[] {
						DatabaseHelper.REL,
						DatabaseHelper.HREF,
						DatabaseHelper._TEXT,
						DatabaseHelper.METHOD,
						DatabaseHelper.PARAMS }, null, null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String rel = cursor.getString(0);
				String href = cursor.getString(1);
				String _text = cursor.getString(2);
				String method = cursor.getString(3);
				String params = cursor.getString(4);
				ActionDomain actionDomain = new ActionDomain(rel, href, _text, method, params);
				actionDomains.add(actionDomain);
			}
			cursor.close();
		}
		return actionDomains;
	}

	/**
	 * Returns null when no row matches, and at most one can since rel is UNIQUE; String.valueOf
	 * turns a null rel into the text "null".
	 */
	public ActionDomain getActionDomainByRel(String rel) {
		ActionDomain actionDomain = null;
		Cursor cursor = dbInstance.query(DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[] {
						DatabaseHelper.HREF,
						DatabaseHelper._TEXT,
						DatabaseHelper.METHOD,
						DatabaseHelper.PARAMS }, DatabaseHelper.REL
						+ " = ?", new String[] { String.valueOf(rel) }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String href = cursor.getString(0);
				String _text = cursor.getString(1);
				String method = cursor.getString(2);
				String params = cursor.getString(3);
				actionDomain = new ActionDomain(rel, href, _text, method, params);
			}
			cursor.close();
		}
		return actionDomain;
	}

}
