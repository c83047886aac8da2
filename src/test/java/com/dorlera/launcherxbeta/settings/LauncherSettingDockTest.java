/*
 * Opens the Dock page and checks four things: the title switch, the Prime-gated dock style row,
 * the icon-count wheel dialog, and that an open picker comes back after the activity is recreated.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.AbstractWheel;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Dock page: the title switch turns the dock off and greys the page; the dock style is Prime. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingDockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.DOCK_PAGE)).setup().get();
    }

    @Test
    public void titleSwitchTurnsTheDockOff() {
        ShadowChoreographer.setPaused(true); // the Prime offer's slide show animates forever
        LauncherSettingActivity hub = open();
        // Without Prime, the style row opens the offer dialog instead of changing anything.
        StartHarness.clickPreference(hub, "preference_dock_style");
        assertNotNull(ShadowDialog.getLatestDialog());

        // The switch is found by id among the hub's views. Clicking it stores the dock as off and
        // greys out the enable row, while the icon layout row still carries its intent.
        hub.findViewById(R.id.switch_compat).performClick();
        assertFalse(PreferenceUtils.getDockEnable(app));
        PreferenceFragment page = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.content_frame);
        assertFalse(page.findPreference("preference_dock_enable").isEnabled());
        assertNotNull(page.findPreference("preference_dock_icon_layout").getIntent());
    }

    /** The icon count picker stores the wheel's count when confirmed. */
    @Test
    public void iconPickerStoresTheCount() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_dock_icons");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AbstractWheel) dialog.findViewById(R.id.hoziontal_picker)).setCurrentItem(6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the positive button runs only when the main looper idles, so idling
        // happens before the value is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7, PreferenceUtils.getDockIcons(app));
    }

    /** The open picker shows again when the page is recreated, as on rotation. */
    @Test
    public void openPickerOutlivesRecreation() {
        StartHarness.installApps();
        ActivityController<LauncherSettingActivity> controller = Robolectric.buildActivity(LauncherSettingActivity.class,
                new Intent(app, LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                        LauncherSettingActivity.DOCK_PAGE)).setup();
        StartHarness.clickPreference(controller.get(), "preference_dock_icons");
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        // Recreating destroys and rebuilds the activity. The old dialog ends up hidden, and a new,
        // showing dialog with the wheel takes its place, so the open picker survives the rebuild.
        controller.recreate();
        AlertDialog after = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, after);
        assertFalse(before.isShowing());
        assertTrue(after.isShowing());
        assertNotNull(after.findViewById(R.id.hoziontal_picker));
    }
}
