/*
 * Robolectric tests of the import dialog on the Advanced page, which reads another home app's
 * layout through its content provider and writes it into this launcher's favorites and screens
 * tables. NovaProvider serves a fixed screen list and two shortcuts, or throws SecurityException
 * while sDenied is set. setUp snapshots both tables and tearDown restores them and reloads the
 * model, because the database outlives each test. installNova registers the home activity and
 * provider and makes AsyncTask work run inline. openImport and importFirst then drive the dialogs,
 * and rows() compares table contents as text.
 */
package com.dorlera.launcherxbeta.settings.importlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherProvider;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Advanced → Import: the desktop of another installed launcher (here Nova) replaces this one's. */
@RunWith(RobolectricTestRunner.class)
public class LauncherListViewTest {
    /** Nova's settings provider: Maps on its desktop screen 7 and in its dock. */
    public static class NovaProvider extends ContentProvider {
        /**
         * Static, so it stays set across tests unless cleared. tearDown sets it back to false.
         */
        static boolean sDenied;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Fails the way a provider does when the caller lacks its read permission, so the
            // import can be checked to leave the desktop untouched.
            if (sDenied) {
                throw new SecurityException("needs com.teslacoilsw.launcher.permission.READ_SETTINGS");
            }
            // Any path other than the screen list gets the favorites cursor, whatever the
            // projection or selection.
            if (uri.getPath().equals("/workspaceScreens")) {
                MatrixCursor screens = new MatrixCursor(new String[] {"_id", "screenRank"});
                // One screen, id 7 at rank 0. After the import the screens table holds exactly
                // this row, replacing the page with id 3 that the test inserted.
                screens.addRow(new Object[] {7, 0});
                return screens;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "intent", "title", "iconType", "icon",
                    "iconPackage", "iconResource", "container", "itemType", "screen", "cellX", "cellY", "spanX", "spanY"});
            String maps = new Intent(Intent.ACTION_MAIN).setClassName("com.example.maps", "com.example.maps.MainActivity")
                    .toUri(0);
            // Both rows have itemType 1 and point at the same Maps intent. Row 40 sits on screen 7
            // at cell 1,2 in container -100, and row 41 at cell 0,0 in container -101.
            c.addRow(new Object[] {40, maps, "Maps", 0, null, null, null, -100, 1, 7, 1, 2, 1, 1});
            c.addRow(new Object[] {41, maps, "Maps", 0, null, null, null, -101, 1, 0, 0, 0, 1, 1});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Both table URIs are static, so setUp and tearDown act on the same two tables.
     */
    private static final Uri FAVORITES = LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES);
    private static final Uri SCREENS = LauncherProvider.getContentUri(LauncherProvider.TABLE_WORKSPACE_SCREENS);
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Saved rows per table, filled in setUp and written back in tearDown.
     */
    private final Map<Uri, List<ContentValues>> mSaved = new HashMap<Uri, List<ContentValues>>();

    /**
     * The launcher's database and loaded model live as long as the test JVM: the import replaces them, so they are
     * put back afterwards for the tests that follow (with the apps they expect installed).
     */
    @Before
    public void setUp() {
        // Installs the harness apps before the snapshot, so the saved rows are those of the layout
        // the later tests expect.
        StartHarness.installApps();
        for (Uri table : new Uri[] {FAVORITES, SCREENS}) {
            List<ContentValues> rows = new ArrayList<ContentValues>();
            try (Cursor c = mResolver.query(table, null, null, null, null)) {
                while (c.moveToNext()) {
                    ContentValues v = new ContentValues();
                    // Copies every column of the current row, _id included, so bulkInsert later
                    // recreates rows with their original ids.
                    DatabaseUtils.cursorRowToContentValues(c, v);
                    rows.add(v);
                }
            }
            mSaved.put(table, rows);
        }
    }

    @After
    public void tearDown() {
        // Undoes the inline executor set by installNova, so later tests get the usual AsyncTask
        // behaviour back.
        ShadowPausedAsyncTask.reset();
        NovaProvider.sDenied = false;
        for (Map.Entry<Uri, List<ContentValues>> table : mSaved.entrySet()) {
            // A null selection deletes every row, including what the import wrote, before the
            // snapshot is put back.
            mResolver.delete(table.getKey(), null, null);
            mResolver.bulkInsert(table.getKey(), table.getValue().toArray(new ContentValues[0]));
        }
        // Reloads the model so it matches the restored database rather than the imported layout.
        LauncherAppState.getInstance().getModel().forceReload();
    }

    /**
     * Each row becomes its column values joined by single spaces, in _id order. A null column
     * appears as "null", because StringBuilder.append writes a null String that way.
     */
    private List<String> rows(Uri table, String... columns) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = mResolver.query(table, columns, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Opens Advanced and taps Import; returns the dialog it shows. */
    private static MaterialDialog openImport() {
        // The intent only carries the page extra. The Advanced page opens, and clicking the import
        // preference shows the launcher list dialog.
        Intent page = new Intent().putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.ADVANCED_PAGE);
        StartHarness.clickPreference(Robolectric.buildActivity(LauncherSettingActivity.class, page).setup().get(),
                "preference_advance_import");
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Installs Nova as a home app with its settings provider. */
    private static void installNova() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName nova = new ComponentName("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.NovaLauncher");
        pm.addActivityIfNotPresent(nova);
        // Gives the package an application icon for the launcher list to show.
        pm.setApplicationIcon(nova.getPackageName(), new ColorDrawable());
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // A MAIN plus HOME filter makes the activity resolve as a home app, so it appears in the
        // import list.
        pm.addIntentFilterForActivity(nova, home);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.teslacoilsw.launcher.settings";
        // Registers the provider under the authority that the import queries.
        Robolectric.buildContentProvider(NovaProvider.class).create(info);
        // Runnable::run runs each AsyncTask's background work at once on the calling thread, so
        // the import's database work is done before importFirst idles the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Taps the first launcher of the import list and confirms. */
    private static void importFirst(MaterialDialog dialog) {
        ((ListView) dialog.getCustomView()).performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the import posted to the main looper, such as its toast, before the tests
        // check the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void importReplacesDesktopWithNovaLayout() {
        installNova();
        ContentValues ownPage = new ContentValues();
        ownPage.put("_id", 3);
        // An own screen with id 3 exists before the import, so the check of the screens table
        // shows it was replaced and not added to.
        mResolver.insert(SCREENS, ownPage);

        MaterialDialog dialog = openImport();
        ListView launchers = (ListView) dialog.getCustomView();
        // Only the registered home app is listed.
        assertEquals(1, launchers.getAdapter().getCount());
        assertEquals("Nova Launcher", String.valueOf(((BaseLauncherInfo) launchers.getAdapter().getItem(0)).label));
        importFirst(dialog);
        assertEquals("Import finished", ShadowToast.getTextOfLatestToast());
        // Maps is installed here, so Nova's shortcuts of it (type 1) become app items (type 0); the
        // drawer button comes back in the middle of the dock.
        assertEquals("[40 -100 7 1 2 0 Maps, 41 -101 0 0 0 0 Maps, 42 -101 0 2 0 1 Apps]", rows(FAVORITES, "_id", "container", "screen",
                "cellX", "cellY", "itemType", "title").toString());
        // Only screen 7 remains, at rank 0.
        assertEquals("[7 0]", rows(SCREENS, "_id", "screenRank").toString());
    }

    @Test
    public void withoutKnownLauncherOrReadableLayoutTheDesktopStays() {
        // Before the other home app is installed, the dialog shows only a message instead of a
        // list.
        assertEquals("No other launcher to import from", openImport().getContentView().getText().toString());

        installNova();
        NovaProvider.sDenied = true;
        // The favorites are captured before the failing import, and must be the same after it.
        List<String> before = rows(FAVORITES, "_id", "container", "screen", "cellX", "cellY");
        importFirst(openImport());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(FAVORITES, "_id", "container", "screen", "cellX", "cellY"));
    }
}
