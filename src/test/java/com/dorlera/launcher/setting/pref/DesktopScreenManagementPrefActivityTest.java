/*
 * Opens the desktop screen management settings from a launcher started by StartHarness and clicks
 * two of its preferences by key. The desktop lock toggle must store its new value through
 * SharePrefSetting. The help entry must show a MaterialDialog whose title is the help string.
 */
package com.dorlera.launcher.setting.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.settings.LauncherSettingAdvancedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Desktop screen management: the desktop lock is stored and the "how to add a page" help is shown. */
@RunWith(RobolectricTestRunner.class)
public class DesktopScreenManagementPrefActivityTest {
    @Test
    public void lockIsStoredAndHowToAddIsShown() {
        Launcher10 launcher = StartHarness.startLauncher();
        DesktopScreenManagementPrefActivity.open(launcher);
        Activity prefs = Robolectric.buildActivity(DesktopScreenManagementPrefActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        LauncherSettingAdvancedTest.clickPreference(prefs, "pref_desktop_lock_desktop");
        // The stored value is read straight after the click, with no looper idling, so the
        // preference writes it synchronously.
        assertTrue(SharePrefSetting.getDesktopLockValue(prefs));
        LauncherSettingAdvancedTest.clickPreference(prefs, "pref_destop_how_to_add_desktop");
        // getLatestDialog returns the most recently shown dialog, which is the one the help
        // preference just opened; it is cast to MaterialDialog to reach its title view.
        assertEquals(prefs.getString(R.string.pref_desktop_how_to_add_desktop_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
