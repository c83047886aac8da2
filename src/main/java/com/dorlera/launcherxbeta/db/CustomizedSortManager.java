/*
 * Reads and writes custom drawer sort entries through one CustomizedSortDBManager. Rows map to
 * CustomizeSortData objects: loadSortData returns all rows, addSortData inserts with an id from
 * getId, and updateSortData rewrites one row by its id.
 */
package com.dorlera.launcherxbeta.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉自定义排序管理, 获取及插入数据
 * 
 * 
 */
public class CustomizedSortManager {
	
	private static CustomizedSortManager gCustomizedSortManager;
	private CustomizedSortDBManager mCustomizedSortDBManager;

	private CustomizedSortManager(Context context) {
		mCustomizedSortDBManager = new CustomizedSortDBManager(this, context);
	}

	/**
	 * Keeps the first context given; contexts passed later are ignored.
	 */
	public static CustomizedSortManager getInstance(Context context) {
		if (gCustomizedSortManager == null) {
			gCustomizedSortManager = new CustomizedSortManager(context);
		}
		return gCustomizedSortManager;
	}

	/**
	 * Copies index, component name and app name; the row id is left to the caller, since inserts
	 * take it from getId and updates match on it. A null sortData writes nothing.
	 */
	private static void putSortValues(ContentValues initialValues, CustomizeSortData sortData) {
		if (sortData == null) {
			return;
		}
		if (initialValues == null) {
			initialValues = new ContentValues();
		}
		initialValues.put(CustomizedSortDBManager.KEY_COLNUM, sortData.index);
		initialValues.put(CustomizedSortDBManager.KEY_COMPONENTNAME, sortData.componentName);
		initialValues.put(CustomizedSortDBManager.KEY_APPNAME, sortData.appName);
	}
	
	/**
	 * 读取数据
	 * 
	 */
	public final List loadSortData() {
		ArrayList<CustomizeSortData> list = new ArrayList<CustomizeSortData>();

		SQLiteDatabase db = mCustomizedSortDBManager.getWritableDatabase();
		// No ordering is requested, so the list is not sorted by index.
		Cursor cursor = db.query(CustomizedSortDBManager.TABLENAME, null, null, null, null, null, null);

		int idIndex;
		int colIndex;
		int cnIndex;
		int anIndex;
		// Column positions are looked up once; if that throws, the cursor is closed and an empty
		// list is returned.
		try {
			idIndex = cursor.getColumnIndex(CustomizedSortDBManager.KEY_ROWID);
			colIndex = cursor.getColumnIndex(CustomizedSortDBManager.KEY_COLNUM);
			cnIndex = cursor.getColumnIndex(CustomizedSortDBManager.KEY_COMPONENTNAME);
			anIndex = cursor.getColumnIndex(CustomizedSortDBManager.KEY_APPNAME);
			if (cursor == null) {
				return list;
			}
		} catch (Exception e) {
			try {
				cursor.close();
			} catch (Exception ex) {
			}
			return list;
		}
		if (cursor.moveToFirst()) {
			do {
				CustomizeSortData sortData = new CustomizeSortData();
				sortData.rowId = cursor.getInt(idIndex);
				sortData.index = cursor.getInt(colIndex);
				sortData.componentName = cursor.getString(cnIndex);
				sortData.appName = cursor.getString(anIndex);
				list.add(sortData);
			} while (cursor.moveToNext());
		}
		try {
			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	public final boolean addSortData(CustomizeSortData sortdata) {
		try {
			ContentValues initialValues = new ContentValues();
			// The id counter advances before the insert, so a failed insert leaves a gap in ids.
			initialValues.put(CustomizedSortDBManager.KEY_ROWID, mCustomizedSortDBManager.getId());
			putSortValues(initialValues, sortdata);
			SQLiteDatabase db = mCustomizedSortDBManager.getWritableDatabase();
			return db.insert(CustomizedSortDBManager.TABLENAME, null, initialValues) != -1L;
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean updateSortData(CustomizeSortData sortData) {
		try {
			ContentValues initialValues = new ContentValues();
			putSortValues(initialValues, sortData);
			// Matches by rowId and returns true only if a row changed; a null sortData throws here
			// and is caught, giving false.
			String str = "" + sortData.rowId;
			String whereClause = CustomizedSortDBManager.KEY_ROWID + " = ?";
			if (mCustomizedSortDBManager.getWritableDatabase().update(CustomizedSortDBManager.TABLENAME, initialValues, whereClause, new String[] { str }) > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}
}
