/*
 * Opens sort.db, whose drawer table holds custom sort entries, and hands out row ids for new
 * entries. getId reads the largest stored _id once, then counts up in memory.
 */
package com.dorlera.launcherxbeta.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CustomizedSortDBManager extends SQLiteOpenHelper {

	CustomizedSortManager mCustomizedSortManager;

	public CustomizedSortDBManager(CustomizedSortManager manager,
			Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mCustomizedSortManager = manager;
		// -1 marks the id counter as not loaded, so the first getId call queries the table.
		this.mId = -1;
	}

	public static final String DB_NAME = "sort.db";
	public static final int DB_VERSION = 1;

	public static final String TABLENAME = "drawer";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_COMPONENTNAME = "_componentname";
	public static final String KEY_APPNAME = "_appname";
	public static final String KEY_COLNUM = "_index";

	private int mId;
	/**
	 * The counter starts at 1, or at the largest stored id, and increments before returning. It is
	 * read from the table on first use and then kept in memory.
	 */
	public long getId() {
		if (this.mId < 0) {
			this.mId = queryMaxId();
		}
		if (this.mId < 0) {
			throw new RuntimeException("Error: max item id was not initialized");
		}
		this.mId += 1;
		return this.mId;
	}

	/**
	 * Returns the largest _id but never less than 1, so an empty table yields 1 and the first id
	 * issued is 2. Example: a max of 7 gives ids 8, then 9.
	 */
	private int queryMaxId() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT MAX(" + KEY_ROWID + ") FROM " + TABLENAME, null);
		int max = 1;
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				max = Math.max(max, c.getInt(0));
			}
		} finally {
			c.close();
		}
		return max;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLENAME + "("
				+ KEY_ROWID + " INTEGER PRIMARY KEY," + 
				KEY_COMPONENTNAME + " VARCHAR," + 
				KEY_COLNUM + " INTEGER," +
				KEY_APPNAME + " VARCHAR" + ");";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so stored custom order is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
		onCreate(db);
	}
}
