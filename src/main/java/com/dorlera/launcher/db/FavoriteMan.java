/*
 * Keeps a per-component launch counter in the favorite table and turns it into a sort order for
 * apps. Launches queued through addPending are written by a background ComponentNameTask, which
 * takes and clears the shared pending list. save then flags the change in shared preferences once
 * per batch of queued launches. getComparator reads the counts at the moment it is called, so it
 * must be called again to reflect later launches. Rows for a package can be deleted directly or
 * through FavoriteTask.
 */
package com.dorlera.launcher.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class FavoriteMan {
	
	private static final int TOTALCOUNT = 0;
	private static FavoriteMan instance;
	
	private List pendingComponents = new ArrayList();
	private int pendingCount = 0;
	private SQLManager sqlManager;
	private Context context;
	
	private FavoriteMan(Context ctx) {
		
		this.context = ctx;
		sqlManager = new SQLManager(this, ctx);
	}
	
	/**
	 * Lazily creates the shared instance; the context passed on any later call is ignored.
	 */
	public static FavoriteMan getInstance(Context context) {
		
		if(instance == null) {
			
			instance = new FavoriteMan(context);
		}
		
		return instance;
	}
	
	/**
	 * Looks up the row by flattened component name. An existing row gets count + 1. Otherwise a
	 * new row starts with count 1, installed 1 and the current time in milliseconds. A failed
	 * query returns false without writing anything.
	 */
	private boolean updateUsage(String componentName, String packageName) {
		
		boolean result = false;
		
		Cursor cursor = null;
		FieldData data = null;
		
		try {
			
			String[] args = { componentName };
			
			cursor = sqlManager.getWritableDatabase().query("favorite", null, "componentname=?", args, null, null, null);
			
		} catch (Exception e) {
			
			return result;
		}
			
		int idIndex = 0;
		int componentIndex = 0;
		int packageIndex = 0;
		int installedIndex = 0;
		int countIndex = 0;
		int accessIndex = 0;
		
		if(cursor != null && cursor.moveToFirst()) {
			
			idIndex = cursor.getColumnIndex("_id");
			componentIndex = cursor.getColumnIndex("componentname");
			packageIndex = cursor.getColumnIndex("package");
			countIndex = cursor.getColumnIndex("count");
			installedIndex = cursor.getColumnIndex("installed");
			accessIndex = cursor.getColumnIndex("lastAccess");
			
			data = new FieldData();
			data.id = cursor.getInt(idIndex);
			data.componentName = cursor.getString(componentIndex);
			data.packageName = cursor.getString(packageIndex);
			data.count = cursor.getInt(countIndex);
			data.installed  = cursor.getInt(installedIndex);
			data.lastAccess = cursor.getInt(accessIndex);
			
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		ContentValues values = new ContentValues();
		
		if(data != null) {
			
			values.put("count", data.count + 1);
			result = sqlManager.getWritableDatabase().update("favorite", values, "_id=?", new String[]{ data.id + "" }) >= 0;
			
		} else {
			
			values.put("componentname", componentName);
			values.put("package", packageName);
			values.put("installed", 1);
			values.put("count", 1);
			values.put("lastAccess", System.currentTimeMillis());
			
			result = sqlManager.getWritableDatabase().insert("favorite", null, values) != -1;
		}
		
		return result;
	}
	
	/**
	 * Returns component names ordered from lowest to highest count, so a name's list index grows
	 * with its usage.
	 */
	private List loadOrder() {
		
		ArrayList list = new ArrayList();

		Cursor cursor = sqlManager.getWritableDatabase().query("favorite", new String[] {
			"componentname", "count"
        }, null, null, null, null, "count ASC");
        int componentnameIndex = cursor.getColumnIndex("componentname");
        
        if(cursor != null) {
        	
        	if(cursor.moveToFirst()) {
        		do {
        			list.add(cursor.getString(componentnameIndex));
        		} while(cursor.moveToNext());
        	}
        	
        	try {
        		cursor.close();
            } catch(Exception e) { }
        }

        return list;
	}
	
	public final Comparator getComparator() {
		
        return new FavoriteComparator(this, loadOrder());
    }
	
	static boolean recordUsage(FavoriteMan favoriteMan, String componentName, String packageName) {
		
		return favoriteMan.updateUsage(componentName, packageName);
	}
	
	static List getPending(FavoriteMan favoriteMan) {
		
		return favoriteMan.pendingComponents;
	}

	/**
	 * Counts the launch for save and starts a new task on every call, because the list is never
	 * empty right after the add.
	 */
	public final void addPending(ComponentName componentname) {
		
        pendingCount++;
        pendingComponents.add(componentname);
        if(pendingComponents.size() > 0) {
        	new ComponentNameTask(this).execute(new Void[0]);
        }
	}
	
	public final boolean removeByPackage(String s) {
		
		boolean result = false;
		
		try {
            
            if(sqlManager.getWritableDatabase().delete("favorite", "package=?", new String[] { s }) > 0)
            	result = true;
            
        } catch (Exception e) {
        	
        	result = false;
        }
		
		return result;
	}
	
	/**
	 * Does nothing unless launches were queued since the last save. Otherwise it marks favorites
	 * as changed, sets change flag 4 and resets the counter.
	 */
	public final void save() {
		
		if(pendingCount > 0) {
			
			SharePrefSetting.markFavoritesChanged(context);
			SharePrefSetting.setChangeFlag(context, 4);
			pendingCount = 0;
		}
	}
	
	/**
	 * Runs removeByPackage on a background thread and discards its result.
	 */
	public final void removeByPackageAsync(String pack) {
		
		new FavoriteTask(this, pack).execute(new Void[0]);
	}
}
