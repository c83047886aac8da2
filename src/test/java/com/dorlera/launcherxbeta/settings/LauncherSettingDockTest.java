package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Dock page: the title switch turns the dock off and greys the page; the dock style is Prime. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingDockTest {
    @Test
    public void titleSwitchTurnsTheDockOff() {
        ShadowChoreographer.setPaused(true); // the Prime offer's slide show animates forever
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.DOCK_PAGE)).setup().get();
        StartHarness.clickPreference(hub, "preference_dock_style");
        assertNotNull(ShadowDialog.getLatestDialog());

        hub.findViewById(R.id.switch_compat).performClick();
        assertFalse(PreferenceUtils.getDockEnable(app));
        PreferenceFragment page = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.content_frame);
        assertFalse(page.findPreference("preference_dock_enable").isEnabled());
        assertNotNull(page.findPreference("preference_dock_icon_layout").getIntent());
    }
}
