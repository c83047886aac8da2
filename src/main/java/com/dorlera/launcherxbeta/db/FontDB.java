/*
 * Opens font.db, which stores user font entries (package, app name, font name, path) in
 * UserFontsTable.
 */
package com.dorlera.launcherxbeta.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 自定义字体管理数据库
 * 
 * 
 */
public final class FontDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "font.db";
    private static final int DATABASE_VERSION = 1;

    /**使用数据库管理字体_编号**/
    public static final String KEY_ROWID = "_id";
    /**使用数据库管理字体_包名**/
    public static final String KEY_PACKAGE_NAME = "pkgName";
    /**使用数据库管理字体_应用名**/
    public static final String KEY_APP_NAME = "appName";
    /**使用数据库管理字体_字体名称**/
    public static final String KEY_FONT_NAME = "FontName";
    /**使用数据库管理字体_字体存放路径**/
    public static final String KEY_PATH = "path";

    public FontDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // Touches the FontStyleManager singleton before the table is created; SQL errors
            // during creation are ignored.
            FontStyleManager.getInstance();
            // The table name is a literal here, not one of the KEY constants.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "UserFontsTable" + "("
                    + KEY_ROWID + " INTEGER PRIMARY KEY,"
                    + KEY_PACKAGE_NAME + " VARCHAR," 
                    + KEY_APP_NAME + " NVARCHAR," 
                    + KEY_FONT_NAME + " VARCHAR," 
                    + KEY_PATH + " VARCHAR" + ")");
        } catch (SQLException e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db,
            int oldVersion, int newVersion) {
        // Reruns onCreate; IF NOT EXISTS keeps an existing table and its rows unchanged.
        onCreate(db);
    }
}
