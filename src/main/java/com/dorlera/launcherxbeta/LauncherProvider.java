/*
 * Stores launcher items and desktop pages in SQLite and hands out their row ids. A static helper
 * and two id counters are shared by every instance and guarded by the class lock; each counter
 * starts unread at -1 and is filled from MAX(_id) on first use. Every insert, update and delete
 * goes through SqlArguments, which turns a table URI or a table/id URI into a table name and where
 * clause, and favorites writes are stamped with the current time in modified. A new database gets
 * both tables and a single row, the drawer button in the dock.
 */
package com.dorlera.launcherxbeta;

import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.config.ProviderConfig;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * The launcher database "launcher.db": table favorites (the items of desktop, dock, folders
 * and drawer groups) and table workspaceScreens (the desktop pages in order). The model uses
 * it directly; as a content provider it serves content://AUTHORITY/TABLE[/id].
 */
public class LauncherProvider extends ContentProvider {
    static final String DATABASE_NAME = "launcher.db";
    /**
     * Raising it runs onUpgrade, which drops and recreates both tables.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String AUTHORITY = ProviderConfig.AUTHORITY;
    public static final String TABLE_FAVORITES = "favorites";
    public static final String TABLE_WORKSPACE_SCREENS = "workspaceScreens";

    // Columns of favorites.
    public static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String INTENT = "intent";
    public static final String CONTAINER = "container";
    public static final String SCREEN = "screen";
    public static final String CELLX = "cellX";
    public static final String CELLY = "cellY";
    public static final String SPANX = "spanX";
    public static final String SPANY = "spanY";
    public static final String ITEM_TYPE = "itemType";
    public static final String APPWIDGET_ID = "appWidgetId";
    public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
    public static final String ICON_TYPE = "iconType";
    public static final String ICON = "icon";
    public static final String RANKING = "ranking";
    public static final String COLOR = "color";
    public static final String KEEP_FLAG = "keepFlag";
    public static final String COVER = "cover";
    public static final String COVER_ID = "coverId";
    public static final String PROVIDER_UP = "providerUp";
    public static final String PROVIDER_DOWN = "providerDown";
    public static final String WIDGET_ID_UP = "widgetIdUp";
    public static final String WIDGET_ID_DOWN = "widgetIdDown";
    public static final String WIDGET_TYPE_UP = "widgetTypeUp";
    public static final String WIDGET_TYPE_DOWN = "widgetTypeDown";
    public static final String MODIFIED = "modified";
    // Column of workspaceScreens (besides _id).
    public static final String SCREEN_RANK = "screenRank";

    /** iconType: icon of the app / default folder preview. */
    public static final int ICON_TYPE_RESOURCE = 0;
    /** iconType: the user's shortcut icon in the icon column. */
    public static final int ICON_TYPE_BITMAP = 1;
    /** iconType: the user's folder cover in the icon column. */
    public static final int ICON_TYPE_FOLDER_BITMAP = 2;

    // One database and one pair of id counters for the process, whichever instance serves.
    private static DatabaseHelper sOpenHelper;
    /**
     * -1 means not yet read from the table; otherwise the highest id handed out or seen.
     */
    private static long sMaxItemId = -1;
    private static long sMaxScreenId = -1;

    @Override
    public boolean onCreate() {
        // Only the first instance creates the helper; later instances reuse it.
        synchronized (LauncherProvider.class) {
            if (sOpenHelper == null) {
                sOpenHelper = new DatabaseHelper(getContext());
            }
        }
        // Hands this instance to LauncherAppState so the model can reach the database directly.
        LauncherAppState.setLauncherProvider(this);
        return true;
    }

    SQLiteDatabase getDatabase() {
        // Opens the database, creating it on first use, at which point the helper's onCreate runs.
        return sOpenHelper.getWritableDatabase();
    }

    /** A new id for a favorites row. */
    public long generateNewItemId() {
        synchronized (LauncherProvider.class) {
            // Example: with rows up to id 7 the first call reads 7 and returns 8; an empty table
            // gives 1.
            if (sMaxItemId < 0) sMaxItemId = getMaxId(TABLE_FAVORITES);
            return ++sMaxItemId;
        }
    }

    /** A new id for a workspace screen. */
    public long generateNewScreenId() {
        synchronized (LauncherProvider.class) {
            if (sMaxScreenId < 0) sMaxScreenId = getMaxId(TABLE_WORKSPACE_SCREENS);
            return ++sMaxScreenId;
        }
    }

    private long getMaxId(String table) {
        long max = DatabaseUtils.longForQuery(getDatabase(), "SELECT MAX(_id) FROM " + table, null);
        // Clamped at 0 so a counter filled from it is never negative, which would read as unread.
        return Math.max(max, 0);
    }

    /** Keeps the id counters above an id written from outside. */
    private void checkId(String table, ContentValues values) {
        // Without an explicit _ID there is nothing to check.
        Long id = values.getAsLong(_ID);
        if (id == null) return;
        synchronized (LauncherProvider.class) {
            if (TABLE_FAVORITES.equals(table)) {
                // Example: with the counter at 5, an insert with _id 9 sets it to 9, so the next
                // generated id is 10; a smaller explicit id leaves it at 5.
                sMaxItemId = Math.max(id, sMaxItemId < 0 ? getMaxId(table) : sMaxItemId);
            } else {
                sMaxScreenId = Math.max(id, sMaxScreenId < 0 ? getMaxId(table) : sMaxScreenId);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        SqlArguments args = new SqlArguments(uri, null, null);
        // A table/id URI gets a where clause from SqlArguments and so reports an item type; a bare
        // table URI reports a dir type.
        return (TextUtils.isEmpty(args.where) ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        return getDatabase().query(args.table, projection, args.where, args.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SqlArguments args = new SqlArguments(uri, null, null);
        // Copied so the caller's values are not changed.
        ContentValues v = new ContentValues(values);
        if (!v.containsKey(_ID)) {
            // The id is taken from the counter of the target table, so the favorites and screens
            // sequences never mix.
            v.put(_ID, TABLE_FAVORITES.equals(args.table) ? generateNewItemId() : generateNewScreenId());
        } else {
            checkId(args.table, v);
        }
        // Only favorites rows carry a modification time; screens keep their column default.
        if (TABLE_FAVORITES.equals(args.table)) v.put(MODIFIED, System.currentTimeMillis());
        long rowId = getDatabase().insert(args.table, null, v);
        // A failed insert returns null and notifies no one.
        if (rowId < 0) return null;
        notifyChange(uri);
        // The returned URI names the new row by the id actually stored.
        return Uri.withAppendedPath(getContentUri(args.table), String.valueOf(v.getAsLong(_ID)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        ContentValues v = new ContentValues(values);
        // Every update to favorites refreshes modified, even if the caller did not set it.
        if (TABLE_FAVORITES.equals(args.table)) v.put(MODIFIED, System.currentTimeMillis());
        int count = getDatabase().update(args.table, v, args.where, args.args);
        // Observers are told only when at least one row changed.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        int count = getDatabase().delete(args.table, args.where, args.args);
        if (count > 0) notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            try {
                context.getContentResolver().notifyChange(uri, null);
            } catch (Exception e) {
                // No resolver to tell (provider made without its manifest entry).
            }
        }
    }

    public static Uri getContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static Uri getContentUri(String table, long id) {
        return Uri.parse("content://" + AUTHORITY + "/" + table + "/" + id);
    }

    /** Table and where clause of a uri content://AUTHORITY/TABLE[/id]. */
    static class SqlArguments {
        final String table;
        final String where;
        final String[] args;

        SqlArguments(Uri uri, String where, String[] args) {
            // An empty path gives the empty table name, which is refused just below.
            String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
            if (!TABLE_FAVORITES.equals(table) && !TABLE_WORKSPACE_SCREENS.equals(table)) {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
            this.table = table;
            // A table/id URI fixes the where clause to that id and refuses any caller's clause;
            // every other path length passes the caller's where and args through as given.
            if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(where)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                this.where = "_id=?";
                this.args = new String[] { uri.getPathSegments().get(1) };
            } else {
                this.where = where;
                this.args = args;
            }
        }
    }

    /**
     * The drawer button: a dock shortcut in the middle of the first dock page (the dock keeps no
     * fixed all-apps rank).
     */
    static ContentValues allAppsButton(Context context) {
        Intent intent = new Intent(Launcher.ACTION_ALL_APPS);
        // The intent targets the launcher's own all-apps class, so it is recognised as the drawer
        // button.
        intent.setComponent(new ComponentName(context.getPackageName(), IconCache.ALL_APPS_CLASS));
        ContentValues values = new ContentValues();
        values.put(TITLE, context.getString(R.string.all_apps_button_label));
        // Stored as a URI string; restoreAllAppsButton finds the button by this exact string.
        values.put(INTENT, intent.toUri(0));
        values.put(CONTAINER, ItemInfo.CONTAINER_HOTSEAT);
        values.put(SCREEN, 0);
        // Integer middle of the dock: 5 icons give column 2, 4 give 2, and 0 or 1 give 0.
        values.put(CELLX, Math.max(1, PreferenceUtils.getDockIcons(context)) / 2);
        values.put(CELLY, 0);
        values.put(SPANX, 1);
        values.put(SPANY, 1);
        values.put(ITEM_TYPE, ItemInfo.ITEM_TYPE_SHORTCUT);
        values.put(ICON_TYPE, ICON_TYPE_RESOURCE);
        return values;
    }

    /** Puts the drawer button back when a layout came in without one (an import). */
    public static void restoreAllAppsButton(Context context) {
        ContentValues values = allAppsButton(context);
        ContentResolver resolver = context.getContentResolver();
        // Any favorites row whose intent string equals the button's counts as the button already
        // being present.
        Cursor c = resolver.query(getContentUri(TABLE_FAVORITES), new String[] {_ID}, INTENT + "=?",
                new String[] {values.getAsString(INTENT)}, null);
        // A null cursor counts as not found, so the button is inserted.
        boolean found = c != null && c.getCount() > 0;
        if (c != null) c.close();
        // Goes through insert without an _ID, so the row gets a newly generated id.
        if (!found) resolver.insert(getContentUri(TABLE_FAVORITES), values);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column defaults give -1 for unset widget and cover ids and 0 for the flags, so rows
            // inserted without those columns read back with these values; spanX and spanY are REAL
            // to match the float reads.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "intent TEXT,"
                    + "container INTEGER,"
                    + "screen INTEGER,"
                    + "cellX INTEGER,"
                    + "cellY INTEGER,"
                    + "spanX REAL,"
                    + "spanY REAL,"
                    + "itemType INTEGER,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + "appWidgetProvider TEXT,"
                    + "iconType INTEGER,"
                    + "icon BLOB,"
                    + "ranking INTEGER NOT NULL DEFAULT 0,"
                    + "color INTEGER NOT NULL DEFAULT 0,"
                    + "keepFlag INTEGER NOT NULL DEFAULT 0,"
                    + "cover INTEGER NOT NULL DEFAULT 0,"
                    + "coverId INTEGER NOT NULL DEFAULT -1,"
                    + "providerUp TEXT,"
                    + "providerDown TEXT,"
                    + "widgetIdUp INTEGER NOT NULL DEFAULT -1,"
                    + "widgetIdDown INTEGER NOT NULL DEFAULT -1,"
                    + "widgetTypeUp INTEGER NOT NULL DEFAULT 0,"
                    + "widgetTypeDown INTEGER NOT NULL DEFAULT 0,"
                    + "modified INTEGER NOT NULL DEFAULT 0"
                    + ");");
            // One row per desktop page; screenRank gives its display order.
            db.execSQL("CREATE TABLE " + TABLE_WORKSPACE_SCREENS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "screenRank INTEGER,"
                    + "modified INTEGER NOT NULL DEFAULT 0"
                    + ");");
            // Runs only when the database file is first created, not on later opens.
            addDefaultLayout(db);
        }

        /** The first layout: only the drawer button. */
        private void addDefaultLayout(SQLiteDatabase db) {
            ContentValues values = allAppsButton(mContext);
            // Fixed id 1 fits because the table was just created, and the counters read MAX(_id)
            // lazily, so they start above it; the row is written through the db passed to
            // onCreate, since the helper is still opening it.
            values.put(_ID, 1);
            values.put(MODIFIED, System.currentTimeMillis());
            db.insert(TABLE_FAVORITES, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every stored item and page; the layout starts again with the drawer button
            // alone.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORKSPACE_SCREENS);
            onCreate(db);
        }
    }
}
