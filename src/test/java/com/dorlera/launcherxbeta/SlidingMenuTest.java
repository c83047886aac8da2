/*
 * Checks the sidebar list inside the launcher. With a camera slot set in preferences, its app row
 * should open the chosen activity, and turning on the quick drawer should hide the sidebar and
 * show the quick app list instead. The slot preference is written before Launcher10 starts, so the
 * row is built with it.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sidebar inside the launcher: its app row runs the app chosen for a slot; the quick drawer replaces it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {
    @Test
    public void sidebarRunsTheChosenAppUntilTheQuickDrawerReplacesIt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_sidebar_config_camera", "com.example.camera;com.example.camera.MainActivity;Camera").commit();
        StartHarness.installApps();
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        assertEquals(View.VISIBLE, launcher.mSlidingMenuView.getVisibility());
        ListView menu = launcher.mSlidingMenuView;
        // Position 1 is built on its own with a null convertView, so it does not need to be on
        // screen.
        View apps = menu.getAdapter().getView(1, null, menu); // quick toggles, then the app row
        apps.findViewById(R.id.popularapp_layout_camera).performClick();
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        // The switch is flipped while the launcher runs, so the sidebar must respond without a
        // restart.
        PreferenceUtils.setDrawerQuickDrawer(launcher, true);
        assertEquals(View.GONE, launcher.mSlidingMenuView.getVisibility());
        assertEquals(View.VISIBLE, launcher.mQuickAppDrawerTabHost.getVisibility());
    }
}
