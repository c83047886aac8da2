/*
 * Opens the Gestures page. The home button row starts AppChooserActivity; the test builds that
 * chooser from the started intent and picks an action, which is stored as a number.
 * GestureUtil.onGesture then runs the stored action for the home button slot. The Ok Google row
 * toggles a setting, the Google settings row starts the system search settings, and swipe up opens
 * a dialog while starting nothing.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.gesture.AppChooserActivity;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Gestures and buttons page: an action chosen for a slot is stored and run; the other slots are Prime. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingGesturesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app, LauncherSettingActivity.class)
                .putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.GESTURES_PAGE)).setup().get();
    }

    @Test
    public void homeButtonRunsTheActionChosenForIt() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_gesture_home_button");
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(AppChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is built from the exact intent the hub started, so anything the hub put in
        // it reaches the chooser.
        AppChooserActivity picker = Robolectric.buildActivity(AppChooserActivity.class, chooser).setup().get();
        ListView actions = (ListView) picker.findViewById(R.id.gunner_shortcuts_list);
        actions.performItemClick(null, 10, 10); // row 0 is "none"; row 10 is "launcher settings", action 3
        // Picking a row finishes the chooser and stores action 3 for the home button.
        assertTrue(picker.isFinishing());
        assertEquals(3, PreferenceUtils.getGestureHomeButtonInt(app));

        GestureUtil.onGesture(14, hub, null, null); // the launcher's home button slot
        // With action 3 stored, the gesture starts the settings hub itself; the null arguments are
        // enough for this action.
        Intent launched = shadowOf(hub).getNextStartedActivity();
        assertEquals(LauncherSettingActivity.class.getName(), launched.getComponent().getClassName());
    }

    @Test
    public void googleSettingsOpenAndOtherSlotsAskForPrime() {
        ShadowChoreographer.setPaused(true); // the Prime offer's slide show animates forever
        LauncherSettingActivity hub = open();
        // The click returns the row, which is non-null, and turns the hotword setting on.
        assertNotNull(StartHarness.clickPreference(hub, "preference_gesture_ok_google_hotword"));
        assertTrue(PreferenceUtils.getGestureOkGoogleHotword(app));
        StartHarness.clickPreference(hub, "preference_gesture_confirm_google_settings");
        assertEquals("android.search.action.SEARCH_SETTINGS", shadowOf(hub).getNextStartedActivity().getAction());
        StartHarness.clickPreference(hub, "preference_gesture_swipe_up");
        assertNotNull(ShadowDialog.getLatestDialog());
        // Swipe up opens a dialog and starts no activity, so the queue of started activities is
        // empty.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }
}
