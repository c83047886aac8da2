/*
 * Uses the launcher database through the app's `ContentResolver`, as other apps would. It checks
 * that the provider is exported under the launcher's read and write permissions, that favourites
 * rows can be inserted, read, updated and deleted by row URI, and that generated screen ids stay
 * above a row written with its own id. It also checks that unknown tables and a selection on a
 * single-row URI are refused with exceptions. `title` reads one row's title and gives null when
 * the row is gone.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher database as a content provider: favourites and screens, with the id rules. */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri mFavorites = LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES);

    private String title(Uri item) {
        try (Cursor c = mResolver.query(item, new String[] {LauncherProvider.TITLE}, null, null, null)) {
            // An empty cursor yields null, which the check after the delete relies on.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void otherAppsReachItUnderTheLauncherPermissions() {
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(LauncherProvider.AUTHORITY, 0);
        // Exported, with reads and writes each guarded by a permission from the app's manifest.
        assertTrue(info.exported);
        assertEquals(Manifest.permission.READ_SETTINGS, info.readPermission);
        assertEquals(Manifest.permission.WRITE_SETTINGS, info.writePermission);
    }

    @Test
    public void favoritesCanBeAddedReadChangedAndRemoved() {
        // A new database holds the drawer button in the dock.
        try (Cursor c = mResolver.query(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, 1),
                new String[] {LauncherProvider.CONTAINER}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Row 1 of a fresh database sits in the hotseat container.
            assertEquals(ItemInfo.CONTAINER_HOTSEAT, c.getLong(0));
        }
        ContentValues v = new ContentValues();
        v.put(LauncherProvider.TITLE, "Notes");
        v.put(LauncherProvider.CONTAINER, ItemInfo.CONTAINER_DESKTOP);
        v.put(LauncherProvider.ITEM_TYPE, ItemInfo.ITEM_TYPE_SHORTCUT);
        Uri item = mResolver.insert(mFavorites, v);
        // Row 1 already exists, so a new row must get an id above 1.
        assertTrue(ContentUris.parseId(item) > 1);
        assertEquals("Notes", title(item));

        v.put(LauncherProvider.TITLE, "Notes 2");
        // Update and delete by row URI each report one affected row.
        assertEquals(1, mResolver.update(item, v, null, null));
        assertEquals("Notes 2", title(item));
        assertEquals(1, mResolver.delete(item, null, null));
        // After the delete the query finds no row, so `title` returns null.
        assertEquals(null, title(item));
    }

    @Test
    public void idsStayAboveRowsWrittenWithTheirOwnIdAndBadUrisAreRefused() {
        ContentValues screen = new ContentValues();
        // A screen row written with explicit id 40.
        screen.put(LauncherProvider._ID, 40L);
        screen.put(LauncherProvider.SCREEN_RANK, 0);
        mResolver.insert(LauncherProvider.getContentUri(LauncherProvider.TABLE_WORKSPACE_SCREENS), screen);
        // The next generated id must be above 40, e.g. 41 or higher, so it cannot clash with the
        // row just written.
        assertTrue(LauncherAppState.getLauncherProvider().generateNewScreenId() > 40);

        try {
            // "other" names no table, so the query is refused with `IllegalArgumentException`.
            mResolver.query(Uri.parse("content://" + LauncherProvider.AUTHORITY + "/other"), null, null, null, null);
            fail("unknown table");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A where clause on a URI that already names one row is refused with
            // `UnsupportedOperationException`.
            mResolver.delete(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, 1), "title=?",
                    new String[] {"x"});
            fail("where clause on one row");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
