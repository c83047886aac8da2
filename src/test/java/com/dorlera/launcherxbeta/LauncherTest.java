/*
 * Drives the home activity Launcher10 under Robolectric to check three behaviours end to end.
 * setUp registers the made-up apps and saves a Mail shortcut on a page of its own before the
 * activity is built, so the workspace loads it at cell 0,0 during setup. Each test then acts
 * through the activity controller or the views the launcher exposes: it feeds intents from the
 * action picker, changes grid preferences followed by a pause and resume, and long-presses the
 * saved icon while the desktop-lock preference is on.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home-screen jobs the base launcher must carry: shortcut actions, grid, desktop lock. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private ActivityController<Launcher10> mController;
    private Launcher10 mLauncher;
    private ShortcutInfo mMail;

    @Before
    public void setUp() {
        StartHarness.installApps();
        // The shortcut must be in the database before buildActivity runs, since addToDesktop is
        // meant to be called before Launcher10 starts.
        mMail = StartHarness.addToDesktop("com.example.mail");
        mController = Robolectric.buildActivity(Launcher10.class).setup();
        mLauncher = mController.get();
    }

    /** The launch intent of a row of the launcher-action shortcut picker, as another launcher keeps it. */
    private static Intent pickAction(int row) {
        ShortcutActivity picker = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // performItemClick needs a row view, so getView with a null convertView builds a fresh
        // one; row serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The picker returns its choice as a result intent, and the nested EXTRA_SHORTCUT_INTENT
        // is what a launcher stores and later fires.
        return shadowOf(picker).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    @Test
    public void shortcutActionsRunInLauncher() {
        // Delivering the stored intent through newIntent mirrors a tap on the shortcut while the
        // launcher is already running.
        mController.newIntent(pickAction(0)); // app drawer
        assertEquals(View.VISIBLE, mLauncher.mAppsCustomizeTabHost.getVisibility());
        mController.newIntent(pickAction(1)); // system settings
        Intent settings = shadowOf(mLauncher).getNextStartedActivity();
        // Either form passes: the generic settings action, or an explicit component in the
        // settings package.
        assertTrue(Settings.ACTION_SETTINGS.equals(settings.getAction())
                || "com.android.settings".equals(settings.getComponent().getPackageName()));
    }

    @Test
    public void desktopGridFollowsRowsAndColumns() {
        PreferenceUtils.setDesktopGridPortRow(mLauncher, 6);
        PreferenceUtils.setDesktopGridPortCol(mLauncher, 3);
        // Pausing and resuming lets the launcher apply the changed grid before the page is
        // inspected.
        mController.pause().resume();
        CellLayout page = mLauncher.mWorkspace.getScreenWithId(mMail.screenId);
        // countX counts columns and countY counts rows, so 3 by 6 matches the column and row
        // setters above.
        assertEquals(3, page.getCountX());
        assertEquals(6, page.getCountY());
        assertNotNull(page.getChildAt(0, 0)); // the item kept its cell
    }

    @Test
    public void lockedDesktopAsksToUnlockBeforeEditing() {
        // commit writes synchronously, so the lock is already stored when the long press happens.
        PreferenceManager.getDefaultSharedPreferences(mLauncher).edit()
                .putBoolean("preference_desktop_lock_desktop", true).commit();
        mLauncher.mWorkspace.getScreenWithId(mMail.screenId).getShortcutsAndWidgets().getChildAt(0)
                .performLongClick();
        // The long press is expected to open a dialog instead of starting an edit, and its padlock
        // view is the unlock control.
        View padlock = ShadowDialog.getLatestDialog().findViewById(R.id.padlock);
        assertNotNull(padlock);
        padlock.performLongClick();
        // The default of false makes the check fail if the key was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mLauncher)
                .getBoolean("preference_desktop_unlock_desktop", false));
    }
}
