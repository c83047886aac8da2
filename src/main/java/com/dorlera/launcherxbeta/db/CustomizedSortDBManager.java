package com.dorlera.launcherxbeta.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CustomizedSortDBManager extends SQLiteOpenHelper {

	CustomizedSortManager mCustomizedSortManager;

	public CustomizedSortDBManager(CustomizedSortManager manager,
			Context context) {
		// No cursor factory is passed, so the default one is used.
		super(context, DB_NAME, null, DB_VERSION);
		mCustomizedSortManager = manager;
		this.mId = 1;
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
	 * The counter starts at 1 and increments before returning, so the first id is 2. It lives only
	 * in memory and is never read back from the table.
	 */
	public long getId() {
		if (this.mId < 0) {
			throw new RuntimeException("Error: max item id was not initialized");
		}
		this.mId += 1;
		return this.mId;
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
		// Any version change drops the table, losing all saved drawer order.
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
		onCreate(db);
	}
}
