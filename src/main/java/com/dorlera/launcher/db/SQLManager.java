/*
 * Opens sort_favorite.db at version 1 and creates the favorite table with an index on
 * componentname. An upgrade drops the table and builds it again, so stored rows are lost; the
 * second createIndex call in onUpgrade does nothing because of IF NOT EXISTS.
 */
package com.dorlera.launcher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SQLManager extends SQLiteOpenHelper {
    final FavoriteMan owner;

    public SQLManager(FavoriteMan man, Context context) {
        super(context, "sort_favorite.db", null, 1); // database version
        owner = man;
    }

    private static void createIndex(SQLiteDatabase sqltabase) {
        // String.format fills the table name and column name into the statement.
        sqltabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);", new Object[] { "favorite", "componentname" }));
    }

    @Override
    public final void onCreate(SQLiteDatabase sqltabase) {
        sqltabase.execSQL("create table if not exists favorite (_id integer not null primary key autoincrement," + 
                          " componentname text not null," + 
                          " package text not null," + 
                          " installed int not null," + 
                          " count int not null," + 
                          " lastAccess int not null );");
        createIndex(sqltabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqltabase, int i, int j) {
        sqltabase.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(sqltabase);
        createIndex(sqltabase);
    }
}
