/*
 * Checks that switching on the quick-drawer preference swaps the side drawer's content from the
 * sidebar to an alphabetical app list, and that tapping a row launches that app. The test clears
 * the launcher's static model, installs the made-up apps and starts Launcher10. It then flips the
 * preference while the activity is live, so the swap must follow a preference change rather than
 * happen only at start.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 32: the quick drawer, an A-Z app list in the side drawer, takes the sidebar's place when switched on. */
@RunWith(RobolectricTestRunner.class)
public class QuickDrawerLayoutTest {

    @Test
    public void quickDrawerSettingShowsAppListThatLaunchesApps() {
        // The reset is needed because an earlier test in the same process may have left the model
        // bound to its own application.
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        AppsCustomizeTabHostTest.idle();
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putBoolean("preference_drawer_quick_drawer", true).commit();
        assertEquals(View.VISIBLE, launcher.mQuickAppDrawerTabHost.getVisibility());
        assertEquals(View.GONE, launcher.mSlidingMenuView.getVisibility());
        // The START drawer must stay unlocked for openDrawer below to show the list.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, launcher.mDrawerLayout.getDrawerLockMode(GravityCompat.START));
        launcher.mDrawerLayout.openDrawer(GravityCompat.START);
        AppsCustomizeTabHostTest.idle();
        QuickDrawerLayout list = launcher.mQuickAppDrawerTabHost.mPagedView;
        // The six made-up apps plus the launcher's own entry, sorted by label.
        assertEquals(Arrays.asList("Camera", "Clock", "Launcher X", "Mail", "Maps", "Music", "Notes"),
                AppsCustomizeTabHostTest.texts(list, new ArrayList<String>()));
        // Rows are matched by their visible text among attached children; if Mail is not found,
        // mail stays -1 and the click below fails.
        int mail = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppsCustomizeTabHostTest.texts(list.getChildAt(i), new ArrayList<String>()).contains("Mail")) {
                mail = i;
            }
        }
        // The adapter position is the child index plus the first visible position, so the click
        // still hits Mail if the list has scrolled.
        list.performItemClick(list.getChildAt(mail), mail + list.getFirstVisiblePosition(), 0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.mail", started.getComponent().getPackageName());
    }
}
