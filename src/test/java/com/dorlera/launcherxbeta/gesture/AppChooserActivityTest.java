/*
 * Checks the chooser that assigns an action to the double-tap gesture key. open starts the chooser
 * from the launcher and builds it from the intent the launcher queued. tap then clicks a row found
 * by title in one of its lists. A tap stores an action number, plus an app record or shortcut
 * intent where needed, through PreferenceUtils. It also updates the static
 * Workspace.mGestureDoubleTap flag, which the tests read directly.
 */
package com.dorlera.launcherxbeta.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.Workspace;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gesture action chooser, opened from the Gestures settings for one gesture key. */
@RunWith(RobolectricTestRunner.class)
public class AppChooserActivityTest {
    private static final String KEY = "preference_gesture_double_tap";

    private static Activity open(Launcher10 launcher) {
        // Queues the chooser intent on the launcher's shadow, where the next line picks it up.
        AppChooserActivity.startAppChooserActivity(launcher, KEY);
        return Robolectric.buildActivity(AppChooserActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Taps the row of the list whose title is title. */
    private static void tap(Activity chooser, int listId, String title) {
        ListView list = (ListView) chooser.findViewById(listId);
        // Only AppInfo items are compared. contentEquals compares the title's characters whatever
        // CharSequence type it has.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AppInfo && title.contentEquals(((AppInfo) item).title)) {
                // Clicks with a null view, so the list's item-click listener gets only the
                // position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // A missing row fails the test with the title named.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void pickingAnAppStoresItForTheGesture() {
        Launcher10 launcher = StartHarness.startLauncher();
        Activity chooser = open(launcher);
        // Picking an app stores action 6 and a "package;class;title;" record under the key plus
        // "_string".
        tap(chooser, R.id.apps_list, "Mail");
        assertTrue(chooser.isFinishing());
        assertEquals(6, PreferenceUtils.getGestureDoubleTapInt(launcher));
        assertEquals("com.example.mail;com.example.mail.MainActivity;Mail;", PreferenceUtils.getAppName(launcher, KEY + "_string"));
        assertTrue(Workspace.mGestureDoubleTap);
    }

    @Test
    public void actionsDefaultRowAndShortcuts() {
        Launcher10 launcher = StartHarness.startLauncher();
        Activity chooser = open(launcher);
        // The app drawer entry of the launcher's own shortcuts stores action 4.
        tap(chooser, R.id.gunner_shortcuts_list, launcher.getString(R.string.shortcut_appdrawer));
        assertEquals(4, PreferenceUtils.getGestureDoubleTapInt(launcher));

        chooser = open(launcher);
        ((ListView) chooser.findViewById(R.id.gunner_shortcuts_list)).performItemClick(null, 0, -1);
        assertEquals(0, PreferenceUtils.getGestureDoubleTapInt(launcher));
        assertFalse(Workspace.mGestureDoubleTap);

        chooser = open(launcher);
        // Tapping an app in the shortcuts list starts that app's ACTION_CREATE_SHORTCUT activity
        // for a result, here the launcher's own.
        tap(chooser, R.id.shortcuts_list, launcher.getString(R.string.app_name));
        Intent create = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.getAction());
        assertEquals(launcher.getPackageName(), create.getComponent().getPackageName());
        // The reply a shortcut-creating activity gives: the shortcut's intent and its name.
        Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("x.SHORTCUT"))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shot");
        // Delivering the result stores action 7 with the shortcut intent under the key itself and
        // closes the chooser.
        shadowOf(chooser).receiveResult(create, Activity.RESULT_OK, made);
        assertEquals(7, PreferenceUtils.getGestureDoubleTapInt(launcher));
        assertTrue(PreferenceUtils.getShortcutIntent(launcher, KEY).contains("x.SHORTCUT"));
        assertTrue(chooser.isFinishing());
    }
}
