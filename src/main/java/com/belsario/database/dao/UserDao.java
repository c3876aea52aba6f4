/*
 * Keeps the signed-in user as one row of a SQLite table named user in belsario.db: a text column
 * for each COLUMNS entry plus an integer login flag. getInstance hands out one process-wide
 * instance tied to the application context. saveUser replaces the row and pushes the reloaded data
 * into the UserInfo singleton, and loadUser turns the row into a UserInfo. setLogin changes the
 * flag and clearUser removes the row. clearAll empties every app table in the database, not just
 * user.
 */
package com.belsario.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsario.core.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户表：保存当前用户的一行
 */
public class UserDao {
	/**
	 * The order must match the values array in saveUser, which pairs entries with these names by
	 * index.
	 */
	private static final String[] COLUMNS = { "account", "userId", "dbName", "password", "userName", "department",
			"userType", "major", "email", "phone", "college", "grade", "role", "appType" };
	private static UserDao instance;
	private final Context context;
	private final SQLiteOpenHelper helper;

	private UserDao(Context context) {
		// Holding the application context keeps the singleton from pinning whichever activity
		// first asked for it.
		this.context = context.getApplicationContext();
		helper = new SQLiteOpenHelper(this.context, "belsario.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Joining with " TEXT, " gives account TEXT, userId TEXT, … appType TEXT, and the
				// suffix then adds the last TEXT and login INTEGER.
				db.execSQL("CREATE TABLE user (" + String.join(" TEXT, ", COLUMNS) + " TEXT, login INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}

	/// 保存用户并标记为已登录
	public void saveUser(String account, String userId, String dbName, String password, String userName,
			String department, String userType, String major, String email, String phone, String college,
			String grade, String role, String appType) {
		String[] values = { account, userId, dbName, password, userName, department, userType, major, email,
				phone, college, grade, role, appType };
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		row.put("login", 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting first keeps at most one row, so loadUser's moveToFirst reads the user just
		// saved.
		db.delete("user", null, null);
		db.insert("user", null, row);
		UserInfo.getInstance(context).update(loadUser());
	}

	public UserInfo loadUser() {
		Map<String, String> fields = new HashMap<String, String>();
		Cursor cursor = helper.getReadableDatabase().query("user", null, null, null, null, null, null);
		// With no row, login stays false and fields stays empty, so UserInfo receives an empty map
		// rather than null.
		boolean login = cursor.moveToFirst();
		if (login) {
			for (String column : COLUMNS) {
				fields.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
			}
			login = cursor.getInt(cursor.getColumnIndexOrThrow("login")) == 1;
		}
		cursor.close();
		return new UserInfo(fields, login);
	}

	public void setLogin(boolean login) {
		ContentValues row = new ContentValues();
		row.put("login", login ? 1 : 0);
		// With no where clause this updates every row, which is at most the one saveUser keeps; if
		// none is stored, nothing changes.
		helper.getWritableDatabase().update("user", row, null, null);
	}

	/// 删除保存的用户，当前实例标记为未登录，其他字段仍可读取
	public void clearUser() {
		helper.getWritableDatabase().delete("user", null, null);
		UserInfo.getInstance(context).setLogin(false);
	}

	/// 清空所有表
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Names starting with android or sqlite are skipped, which covers android_metadata and
		// SQLite's own sqlite_ tables; SQLite's LIKE ignores ASCII case.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name NOT LIKE ?",
				new String[] { "table", "android%", "sqlite%" });
		while (cursor.moveToNext()) {
			db.delete(cursor.getString(0), null, null);
		}
		cursor.close();
	}

	public void close() {
		helper.close();
	}
}
