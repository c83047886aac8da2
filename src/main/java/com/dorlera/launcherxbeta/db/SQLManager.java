/*
 * Opens sort_favorite.db, version 1, whose favorite table holds per-component package, install
 * state, use count and last access, indexed on componentname. The AppUsedManager passed in is only
 * stored.
 */
package com.dorlera.launcherxbeta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SQLManager extends SQLiteOpenHelper
{
	AppUsedManager mAppUsedManager = null;
    public SQLManager(AppUsedManager sqlmanager, Context context) 
	{
		super(context, "sort_favorite.db", null, 1);
		mAppUsedManager = sqlmanager;
		
	}

    /**
     * IF NOT EXISTS keeps repeated calls harmless, as onUpgrade runs it after onCreate has already
     * created the index.
     */
    private static void createTable(SQLiteDatabase db) 
    {
        String createShortcutForeignIndex = String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);","favorite","componentname");
        
        db.execSQL(createShortcutForeignIndex);
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {

        String createFavoriteTable="create table if not exists favorite (_id integer not null primary key autoincrement, "
				+ "componentname text not null, package text not null, installed int not null, count int not null, lastAccess int not null );";
        db.execSQL(createFavoriteTable);
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // An upgrade drops the table with all its rows and builds an empty one.
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
        createTable(db);
    }
}
