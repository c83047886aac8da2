/*
 * Reads and writes the drawer table through a SortDB helper, turning rows into DrawerItem objects
 * and back. One shared instance is created on first use. loadItems returns every row, insertItem
 * adds a row under an id taken from sortDb, and updateItem rewrites the row whose id matches.
 * Failures come back as an empty list or false and are not thrown.
 */
package com.dorlera.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class DrawerMan {

	private SortDB sortDb;
	private Context context;
	private static DrawerMan instance;
	
	private DrawerMan(Context ctx) {
		context = ctx;
		sortDb = new SortDB(this, ctx);
	}
	
	/**
	 * Lazily creates the shared instance; the context passed on any later call is ignored.
	 */
	public static DrawerMan getInstance(Context context) {
		
		if(instance == null) {
			
			instance = new DrawerMan(context);
		}

		return instance;
	}
	
	/**
	 * Copies index, component name and app name into values. A null item adds nothing, so
	 * insertItem would then store only the id.
	 */
	private static void fillValues(ContentValues values, DrawerItem item) {
		
		if(item != null) {
			
			if(values == null) {
				
				values = new ContentValues();
			}
			
			values.put("_index", item.index);
			values.put("_componentname", item.componentName);
			values.put("_appname", item.appName);
		}
	}
	
	/**
	 * Returns all drawer rows in the database's natural order. If reading the column positions
	 * throws, the cursor is closed and an empty list is returned.
	 */
	public final List loadItems() {
		
		ArrayList list = new ArrayList();
		
		Cursor cursor = sortDb.getWritableDatabase().query("drawer", null, null, null, null, null, null);
		int id = 0;
		int index = 0;
		int componentname = 0;
		int appname = 0;
		
		try {
			
			id = cursor.getColumnIndex("_id");
			index = cursor.getColumnIndex("_index");
			componentname = cursor.getColumnIndex("_componentname");
			appname = cursor.getColumnIndex("_appname");
			
			if(cursor == null) {
				
				return list;
			}
			
		} catch (Exception e) {
			
			try {
				
				cursor.close();
				
			} catch (Exception e1) {}
			
			return list;
		}
		
		if(cursor.moveToFirst()) {
			
			do {
				
				DrawerItem item = new DrawerItem();
				item.id = cursor.getInt(id);
				item.index = cursor.getInt(index);
				item.componentName = cursor.getString(componentname);
				item.appName = cursor.getString(appname);
				list.add(item);
				
			} while (cursor.moveToNext());
		}
			
		try {
			
			cursor.close();
			
		} catch (Exception e) {}
		
		return list;
	}
	
	public final boolean insertItem(DrawerItem item) {
		
		boolean result = false;
		
		try {
			
			ContentValues values = new ContentValues();
			
			// The id comes from sortDb.nextId() and is not left for SQLite to assign.
			values.put("_id", sortDb.nextId());
			
			DrawerMan.fillValues(values, item);
			
			result = sortDb.getWritableDatabase().insert("drawer", null, values) != -1;
			
		} catch (Exception e) {
			
			result = false;
		}
		
		return result;
	}
	
	public final boolean updateItem(DrawerItem item) {
		
		boolean result = false;
		
		try {
			
			ContentValues values = new ContentValues();
			
			DrawerMan.fillValues(values, item);
			
			// Matches on item.id alone and returns true only when at least one row changed, so an
			// unknown id gives false.
			result = sortDb.getWritableDatabase().update("drawer", values, "_id = ?", new String[]{item.id + ""}) > 0;
			
		} catch (Exception e) {
			
			result = false;
		}
		
		return result;
	}
}
