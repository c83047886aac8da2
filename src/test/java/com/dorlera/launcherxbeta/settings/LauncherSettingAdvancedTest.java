/*
 * Each test opens the Advanced page with external storage pointed at a fresh temporary folder,
 * taps a row by its key and answers the material dialog that row opens. A backup writes a folder,
 * named from the dialog's title field, that holds the database file and the shared-preference XML
 * files; restore copies them back and then ends the process after a short delay. A backup that
 * cannot create its folder shows the error toast. The backups folder is pruned to ten entries by
 * age. Reset clears settings and requests device admin, and restart kills the process at once.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlera.launcherxbeta.DeviceAdminHomeButtonReceiver;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The Advanced page: backup, restore, reset to defaults and restart. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingAdvancedTest {
    /**
     * A new folder for each test, so backups left by one test never show up in another.
     */
    @Rule public TemporaryFolder sdcard = new TemporaryFolder();

    private LauncherSettingActivity open() {
        // Set on every open, so each activity built here sees this test's folder as external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
        Intent intent = new Intent().putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.ADVANCED_PAGE);
        return Robolectric.buildActivity(LauncherSettingActivity.class, intent).setup().get();
    }

    /** Taps the row of the preference with this key on the shown page (shared with other settings tests). */
    public static void clickPreference(android.app.Activity activity, String key) {
        // The page's list is found by the framework list id, and its adapter rows are scanned by
        // position. Rows that are not Preferences are passed over. If no key matches, an
        // AssertionError is thrown, so a renamed key fails loudly.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The click is handled at once; the looper is not run, since the premium dialog
                // animates forever.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * Returns the newest dialog the shadow saw. The cast fails if that dialog is not a
     * MaterialDialog, so call this only right after a tap that opens one.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backupThenRestoreCopiesDatabaseAndPrefs() throws Exception {
        LauncherSettingActivity activity = open();
        // A probe preferences file is committed synchronously before the backup. Its XML file
        // turning up in the backup shows that shared preferences are copied as well as the
        // database.
        activity.getSharedPreferences("probe", Context.MODE_PRIVATE).edit().putString("k", "before").commit();
        File db = activity.getDatabasePath("launcher.db");
        // The database directory may not exist yet in the test, so it is created before the
        // three-byte file is written.
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[] {1, 2, 3});

        // The title typed into the dialog becomes the folder name, so "mine" ends up as
        // backups/mine under the storage root.
        clickPreference(activity, "preference_advance_backup");
        ((EditText) dialog().getCustomView().findViewById(R.id.backupTitleId)).setText("mine");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        File backup = new File(sdcard.getRoot(), "GunnerLauncher/backups/mine");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(backup, "launcher.db").toPath()));
        assertTrue(new File(backup, "probe.xml").isFile());

        // The database is overwritten with a single byte, so the restore can be seen to bring back
        // the original three bytes.
        Files.write(db.toPath(), new byte[] {9});
        clickPreference(activity, "preference_advance_restore");
        RecyclerView rows = dialog().getRecyclerView();
        // The dialog's list is not laid out by itself here, so it is measured and laid out by hand
        // to create the view holder for row 0, the only backup.
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 500);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(db.toPath()));
        // The process is still alive right after the restore. Idling the main looper for one
        // second runs the delayed kill.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backupThatCannotBeWrittenReportsAnError() throws Exception {
        LauncherSettingActivity activity = open();
        File backups = new File(sdcard.getRoot(), "GunnerLauncher/backups");
        backups.mkdirs();
        Files.write(new File(backups, "mine").toPath(), new byte[] {1}); // a file where the folder must go
        clickPreference(activity, "preference_advance_backup");
        ((EditText) dialog().getCustomView().findViewById(R.id.backupTitleId)).setText("mine");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Creating the folder fails because a plain file already has its name, and the page
        // reports this with the pref_error toast.
        assertEquals(activity.getString(R.string.pref_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupKeepsTenNewest() throws Exception {
        LauncherSettingActivity activity = open();
        activity.getDatabasePath("launcher.db").getParentFile().mkdirs();
        activity.getDatabasePath("launcher.db").createNewFile();
        File backups = new File(sdcard.getRoot(), "GunnerLauncher/backups");
        // Ten old backups, b0 to b9, get modified times of (10 + i) million ms, except b4, which
        // gets 1,000,000 and is the oldest. The new backup makes eleven entries and one must go.
        // The assertions show that b4 is removed, not b0, so pruning goes by last-modified time
        // and not by name.
        for (int i = 0; i < 10; i++) {
            File old = new File(backups, "b" + i);
            old.mkdirs();
            old.setLastModified(1_000_000L * (i == 4 ? 1 : 10 + i));
        }
        clickPreference(activity, "preference_advance_backup");
        // No title is typed, so whatever default name the dialog holds is used; only the count and
        // the removed folder are checked.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(10, backups.list().length);
        assertFalse(new File(backups, "b4").exists());
    }

    @Test
    public void resetClearsSettingsAndAsksForDeviceAdmin() {
        LauncherSettingActivity activity = open();
        // Infinite scroll is switched on first, so the reset can be seen returning it to false.
        com.dorlera.launcherxbeta.utils.PreferenceUtils.setDesktopInfiniteScroll(activity, true);
        clickPreference(activity, "preference_advance_reset_to_default");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(com.dorlera.launcherxbeta.utils.PreferenceUtils.getDesktopInfiniteScroll(activity));
        // After the reset, the page starts the device-admin request for the home-button receiver
        // component.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(new ComponentName(activity, DeviceAdminHomeButtonReceiver.class),
                asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    }

    @Test
    public void restartEndsTheProcess() {
        LauncherSettingActivity activity = open();
        clickPreference(activity, "preference_advance_restart_launcher");
        // No looper idling is needed here: restart kills the process during the click itself,
        // unlike restore.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
