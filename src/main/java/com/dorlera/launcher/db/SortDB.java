/*
 * Opens sort.db at version 1 with the drawer table and hands out rising ids from an in-memory
 * counter. An upgrade drops the table and creates it again.
 */
package com.dorlera.launcher.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SortDB extends SQLiteOpenHelper {
    final DrawerMan owner;
    private int maxId;

    public SortDB(DrawerMan man, Context context) {
        super(context, "sort.db", null, 1); // database version
        owner = man;
        maxId = 1;
    }

    /**
     * maxId starts at 1, so the first call returns 2; the counter lives only in memory and starts
     * over with each new SortDB.
     */
    public final long nextId() {
        if (maxId < 0) {
            throw new RuntimeException("Error: max item id was not initialized");
        }
        return ++maxId;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqltabase) {
        // A failed CREATE is logged and not rethrown, so opening the database still succeeds, but
        // without the table.
        try {
            sqltabase.execSQL("CREATE TABLE IF NOT EXISTS drawer(_id INTEGER PRIMARY KEY,_componentname VARCHAR,_index INTEGER,_appname VARCHAR);");
        } catch (SQLException e){e.printStackTrace();}
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqltabase, int i, int j) {
        sqltabase.execSQL("DROP TABLE IF EXISTS drawer");
        onCreate(sqltabase);
    }
}
