/*
 * Copies another launcher's home-screen layout into this launcher's provider. readFavorites fills
 * structs with item rows from a source cursor, readScreens or buildScreenList fills infos with
 * screen rows, and saveAll then replaces this app's favorites and workspaceScreens tables with
 * those lists. Rows are changed on the way: item types are reset when the intent resolves, hotseat
 * screens can come from a rank column, AWD dock items move to the hotseat, and hotseat items in
 * column 2 are dropped. Call the readers before saveAll; the two lists are the only state shared
 * between calls.
 */
package com.dorlera.launcher.fileselectview;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dorlera.launcherxbeta.LauncherProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseFields
{

    /**
     * Both lists start empty, so calling saveAll before any read writes nothing.
     */
    public DatabaseFields()
    {
        structs = new ArrayList();
        infos = new ArrayList();
    }

    /**
     * Writes each list only when it is non-empty, so an empty list leaves the matching local table
     * untouched rather than cleared. For each table it first deletes every row, then inserts one
     * row per entry, keeping the source _id values.
     */
    public final void saveAll(ContentResolver contentresolver)
    {
        Iterator screensIterator;
        Iterator favoritesIterator;
        if(structs.size() > 0)
        {
            contentresolver.delete(favoritesNotifyUri, null, null);
            DatabaseStruct databasestruct;
            ContentValues contentvalues;
            // The insert sits in the for-update clause, so it runs after the body has filled
            // contentvalues for the current struct.
            for(favoritesIterator = structs.iterator(); favoritesIterator.hasNext(); contentresolver.insert(favoritesSilentUri, contentvalues))
            {
                databasestruct = (DatabaseStruct)favoritesIterator.next();
                contentvalues = new ContentValues();
                // Source ids are written as they are, so item ids here match the source
                // launcher's.
                contentvalues.put(databasestruct.owner.idColumn, Long.valueOf(databasestruct.id));
                contentvalues.put(databasestruct.owner.itemTypeColumn, Integer.valueOf(databasestruct.itemType));
                contentvalues.put(databasestruct.owner.containerColumn, Integer.valueOf(databasestruct.container));
                contentvalues.put(databasestruct.owner.screenColumn, Integer.valueOf(databasestruct.screen));
                contentvalues.put(databasestruct.owner.cellXColumn, Integer.valueOf(databasestruct.cellX));
                contentvalues.put(databasestruct.owner.cellYColumn, Integer.valueOf(databasestruct.cellY));
                contentvalues.put(databasestruct.owner.spanXColumn, Integer.valueOf(databasestruct.spanX));
                contentvalues.put(databasestruct.owner.spanYColumn, Integer.valueOf(databasestruct.spanY));
                // A null title or intent is left out of the row. icon
                // is always put, even when it is null.
                if(databasestruct.title != null)
                {
                    contentvalues.put(databasestruct.owner.titleColumn, databasestruct.title);
                }
                if(databasestruct.intent != null)
                {
                    contentvalues.put(databasestruct.owner.intentColumn, databasestruct.intent);
                }
                contentvalues.put(databasestruct.owner.iconTypeColumn, Integer.valueOf(databasestruct.iconType));
                // launcher.db has no iconPackage/iconResource columns: a resource icon is taken
                // from the intent's app when the model loads.
                contentvalues.put(databasestruct.owner.iconColumn, databasestruct.icon);
            }

        }
        // Screen rows map each screen id to its rank; for sources without a screens table these
        // come from buildScreenList.
        if(infos.size() > 0)
        {
            contentresolver.delete(workspaceScreensNotifyUri, null, null);
            DatabaseInfo databaseinfo;
            ContentValues screenValues;
            for(screensIterator = infos.iterator(); screensIterator.hasNext(); contentresolver.insert(workspaceScreensSilentUri, screenValues))
            {
                databaseinfo = (DatabaseInfo)screensIterator.next();
                screenValues = new ContentValues();
                screenValues.put("_id", Long.valueOf(databaseinfo.screenId));
                screenValues.put("screenRank", Integer.valueOf(databaseinfo.screenRank));
            }

        }
    }

    /**
     * Replaces infos with one entry per cursor row. A null cursor returns at once and leaves infos
     * as it was. A missing _id or screenRank column, or any read error, is caught: the cursor is
     * closed and infos keeps only the rows read before the error, which is none when a column is
     * missing.
     */
    public final void readScreens(Cursor cursor)
    {
        if(cursor == null)
        {
            return;
        }
        try
        {
            infos.clear();
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int rankIndex = cursor.getColumnIndexOrThrow("screenRank");
            while(cursor.moveToNext())
            {
                DatabaseInfo databaseinfo = new DatabaseInfo(this);
                databaseinfo.screenId = cursor.getLong(idIndex);
                databaseinfo.screenRank = cursor.getInt(rankIndex);
                infos.add(databaseinfo);
            }
        }
        catch(Exception exception)
        {
            cursor.close();
            return;
        }
        cursor.close();
    }

    /**
     * Derives screen rows from the favorites already read, for when the source has no screens
     * table. Only workspace items (container -100) count, and each distinct screen number becomes
     * a screen id, ranked by first appearance. For example, items on screens 3, 1, 3 give (id 3,
     * rank 0) and (id 1, rank 1). With no structs, infos is left unchanged.
     */
    public final void buildScreenList()
    {
        if(structs.size() > 0)
        {
            ArrayList screens = new ArrayList();
            infos.clear();
            DatabaseStruct structArray[] = (DatabaseStruct[])structs.toArray(new DatabaseStruct[structs.size()]);
            int i = 0;
            int j = structArray.length;
            while(i < j) 
            {
                DatabaseStruct databasestruct = structArray[i];
                if(databasestruct.container == -100 && !screens.contains(Integer.valueOf(databasestruct.screen)))
                {
                    screens.add(Integer.valueOf(databasestruct.screen));
                }
                i++;
            }
            int count = screens.size();
            int rank = 0;
            while(rank < count) 
            {
                // The screen number itself becomes the screen id, so saved favorites still point
                // at it.
                long screenId = ((Integer)screens.get(rank)).intValue();
                DatabaseInfo databaseinfo = new DatabaseInfo(this);
                databaseinfo.screenId = screenId;
                databaseinfo.screenRank = rank;
                infos.add(databaseinfo);
                rank++;
            }
        }
    }

    // Item type becomes 0 when the intent names a component that can be resolved.
    private static int resolveItemType(Context context, int itemType, String intentUri)
    {
        int result;
        try
        {
            Intent intent = Intent.parseUri(intentUri, 0);
            if(intent.getComponent() != null && context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            {
                // Only a resolvable component changes the type; intents without a component keep
                // their stored type.
                itemType = 0;
            }
        }
        catch(Exception exception)
        {
            // Any failure, such as an unparsable intent string, is caught, and the original type
            // is returned.
            exception.printStackTrace();
        }
        result = itemType;
        return result;
    }

    // Same as getColumnIndexOrThrow, but closes the cursor before the exception leaves.
    private static int columnIndexOrClose(Cursor cursor, String column)
    {
        try
        {
            return cursor.getColumnIndexOrThrow(column);
        }
        catch(RuntimeException exception)
        {
            cursor.close();
            throw exception;
        }
    }

    /**
     * Replaces structs with the rows of a source favorites cursor and closes the cursor. All
     * fourteen listed columns must exist; a missing one closes the cursor and throws before
     * structs is cleared. hotseatRank is optional. A read error on any row closes the cursor and
     * returns, keeping the rows added so far. otherlauncherinfo is only checked to apply the AWD
     * dock remapping.
     */
    public final void readFavorites(Context context, Cursor cursor, com.dorlera.launcher.fileselectview.OtherLauncherInfo otherlauncherinfo)
    {
        if(cursor == null)
        {
            return;
        }
        int idIndex = columnIndexOrClose(cursor, idColumn);
        int intentIndex = columnIndexOrClose(cursor, intentColumn);
        int titleIndex = columnIndexOrClose(cursor, titleColumn);
        int iconTypeIndex = columnIndexOrClose(cursor, iconTypeColumn);
        int iconIndex = columnIndexOrClose(cursor, iconColumn);
        int iconPackageIndex = columnIndexOrClose(cursor, iconPackageColumn);
        int iconResourceIndex = columnIndexOrClose(cursor, iconResourceColumn);
        int containerIndex = columnIndexOrClose(cursor, containerColumn);
        int itemTypeIndex = columnIndexOrClose(cursor, itemTypeColumn);
        int screenIndex = columnIndexOrClose(cursor, screenColumn);
        int cellXIndex = columnIndexOrClose(cursor, cellXColumn);
        int cellYIndex = columnIndexOrClose(cursor, cellYColumn);
        int spanXIndex = columnIndexOrClose(cursor, spanXColumn);
        int spanYIndex = columnIndexOrClose(cursor, spanYColumn);
        // getColumnIndex returns -1 for a missing column instead of throwing, and the screen
        // choice below checks for that.
        int hotseatRankIndex = cursor.getColumnIndex(hotseatRankColumn);
        structs.clear();
        while(cursor.moveToNext()) 
        {
            DatabaseStruct databasestruct;
            try
            {
                databasestruct = new DatabaseStruct(this, (byte) 0);
                databasestruct.cellX = cursor.getInt(cellXIndex);
                databasestruct.cellY = cursor.getInt(cellYIndex);
                databasestruct.container = cursor.getInt(containerIndex);
                databasestruct.icon = cursor.getBlob(iconIndex);
                databasestruct.iconPackage = cursor.getString(iconPackageIndex);
                databasestruct.iconResource = cursor.getString(iconResourceIndex);
                databasestruct.iconType = cursor.getInt(iconTypeIndex);
                databasestruct.id = cursor.getLong(idIndex);
                databasestruct.intent = cursor.getString(intentIndex);
                databasestruct.itemType = cursor.getInt(itemTypeIndex);
                // Runs after the type is read, so a stored type is replaced by 0 whenever
                // resolveItemType finds a resolvable component.
                databasestruct.itemType = resolveItemType(context, databasestruct.itemType, databasestruct.intent);
                databasestruct.spanX = cursor.getInt(spanXIndex);
                databasestruct.spanY = cursor.getInt(spanYIndex);
                databasestruct.title = cursor.getString(titleIndex);
            }
            catch(Exception exception)
            {
                cursor.close();
                return;
            }
            // Hotseat items take their screen from the hotseat rank column when it exists.
            if(hotseatRankIndex == -1)
            {
                // With no rank column, every row keeps its screen value.
                databasestruct.screen = cursor.getInt(screenIndex);
            } else
            if(databasestruct.container != -101)
            {
                databasestruct.screen = cursor.getInt(screenIndex);
            } else
            {
                // Example: a row with container -101 and hotseatRank 2 gets screen 2, whatever its
                // screen column holds.
                databasestruct.screen = cursor.getInt(hotseatRankIndex);
            }
            // AWD keeps dock items in container -200; move them into the hotseat.
            if(otherlauncherinfo instanceof AWDLauncherInfo && databasestruct.container == -200)
            {
                databasestruct.container = -101;
                // A cellY of -1 becomes row 0; other rows are kept.
                if(databasestruct.cellY == -1)
                {
                    databasestruct.cellY = 0;
                }
                // cellX shifts right by one and 5 wraps to 0: cellX 4 becomes 0, cellX 1 becomes
                // 2, and cellX -1 becomes 0.
                databasestruct.cellX++;
                if(databasestruct.cellX == 5)
                {
                    databasestruct.cellX = 0;
                }
                // A screen of -1 takes the shifted cellX; for example, cellX 2 and screen -1
                // become cellX 3 and screen 3.
                if(databasestruct.screen == -1 && databasestruct.cellX != -1)
                {
                    databasestruct.screen = databasestruct.cellX;
                }
            }
            // Hotseat rows at cellX 2 are not kept; this also drops AWD dock rows that started at
            // cellX 1, since they were shifted to 2 above.
            if(databasestruct.container == -101 && databasestruct.cellX == 2)
            {
                continue;
            }
            structs.add(databasestruct);
        }
        // The cursor is closed here only on the normal path; the error paths above close it
        // themselves.
        cursor.close();
    }

    /**
     * Targets in this app's own provider: saveAll deletes through the notify=true URIs and inserts
     * through the notify=false ones.
     */
    public static final Uri workspaceScreensNotifyUri = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/workspaceScreens?notify=true");
    public static final Uri workspaceScreensSilentUri = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/workspaceScreens?notify=false");
    public static final Uri favoritesNotifyUri = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/favorites?notify=true");
    public static final Uri favoritesSilentUri = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/favorites?notify=false");
    /**
     * Column names looked up on the source cursor in readFavorites; saveAll writes through the
     * names held by each struct's owner.
     */
    private String idColumn = "_id";
    private String itemTypeColumn = "itemType";
    private String containerColumn = "container";
    private String screenColumn = "screen";
    private String cellXColumn = "cellX";
    private String cellYColumn = "cellY";
    private String spanXColumn = "spanX";
    private String spanYColumn = "spanY";
    private String titleColumn = "title";
    private String intentColumn = "intent";
    private String iconTypeColumn = "iconType";
    private String iconPackageColumn = "iconPackage";
    private String iconResourceColumn = "iconResource";
    private String iconColumn = "icon";
    private String hotseatRankColumn = "hotseatRank";
    /**
     * Item rows from readFavorites, read by buildScreenList and saveAll.
     */
    private List structs;
    /**
     * Screen rows from readScreens or buildScreenList, written by saveAll.
     */
    private List infos;
}
