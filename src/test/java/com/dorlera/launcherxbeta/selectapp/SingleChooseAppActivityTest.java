/*
 * Checks the one-app picker used for swipe-to-open: it lists the apps by title, and one tap stores
 * that app and closes. The tapped app is written as "package;class" to the desktop swipe
 * preference and returned under the caller's key with RESULT_OK, with no Done step.
 */
package com.dorlera.launcherxbeta.selectapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one-app picker of swipe-to-open: the tapped app is stored under the caller's key and returned. */
@RunWith(RobolectricTestRunner.class)
public class SingleChooseAppActivityTest {
    @Test
    public void tappedAppIsStoredAndReturned() {
        Launcher10 launcher = StartHarness.startLauncher();
        String key = "preference_desktop_swipe_choose_application";
        // The starting value names Mail, but the rows below keep plain alphabetical order.
        SingleChooseAppActivity.startChooseAppActivity(launcher, "com.example.mail;com.example.mail.MainActivity", key, 5);
        Activity picker = Robolectric.buildActivity(SingleChooseAppActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals("Camera Clock Launcher X Mail Maps Music Notes", ChoseAppsActivityTest.rows(picker, "Maps"));
        String maps = "com.example.maps;com.example.maps.MainActivity";
        // The tap on Maps inside rows has already finished the picker.
        assertTrue(picker.isFinishing());
        assertEquals(maps, PreferenceUtils.getDesktopSwipeChooseApplication(launcher));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(maps, shadowOf(picker).getResultIntent().getStringExtra(key));
    }
}
