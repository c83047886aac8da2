/*
 * SQLite helper for font.db at version 1, which holds UserFontsTable.
 */
package com.dorlera.launcher.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FontDB extends SQLiteOpenHelper {
	
    public FontDB(Context context) {
        
    	super(context, "font.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    	
        try {
        	
        	FontStyleMan.getInstance();
        	// IF NOT EXISTS lets onUpgrade reuse this method without dropping existing rows. SQL
        	// errors are swallowed.
        	database.execSQL("CREATE TABLE IF NOT EXISTS UserFontsTable(_id INTEGER PRIMARY KEY,pkgName VARCHAR,appName NVARCHAR,FontName VARCHAR,path VARCHAR)");
        	
        } catch(SQLException e) { }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	
        onCreate(database);
    }
}
