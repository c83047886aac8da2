/*
 * Checks that the dock background editor writes its edits when it stops, and that discarding after
 * a cancelled picker leaves nothing stored. The theme picker is reached through a started intent
 * and answered with receiveResult. Lifecycle steps are driven by the ActivityController, so each
 * stop is placed where a save is expected.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.theme.PickerActivity;
import com.dorlera.launcherxbeta.theme.ThemeState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 24: the dock background editor saves the picked pattern, shape, fill mode and colour when it stops. */
@RunWith(RobolectricTestRunner.class)
public class DockStyleActivityTest {

    @Test
    public void pickedPatternShapeAndFillAreSavedOnStop() {
        ActivityController<DockStyleActivity> controller = Robolectric.buildActivity(DockStyleActivity.class).setup();
        DockStyleActivity activity = controller.get();
        activity.findViewById(R.id.select_theme).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told to offer dock themes through the enum's ordinal.
        assertEquals(ThemeState.DOCK.ordinal(), picker.getIntExtra("themeType", -1));
        // the picker returns a plain pattern
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("source", "pattern"));
        // The rectangle shape and repeat fill are each stored as 1.
        activity.findViewById(R.id.shape_rect).performClick();
        activity.findViewById(R.id.fill_repeat).performClick();
        // Stopping is the point where the editor writes its state.
        controller.pause().stop();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, prefs.getInt("preference_dock_style_shape", -1));
        assertEquals(1, prefs.getInt("preference_dock_style_fillmode", -1));
        assertTrue(prefs.getBoolean("preference_dock_style_color_available", false));
        // The picked pattern is written as a non-empty file in the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "preference_dock_background_image").length() > 0);
    }

    @Test
    public void discardAfterThePickerDropsTheEdits() {
        ActivityController<DockStyleActivity> controller = Robolectric.buildActivity(DockStyleActivity.class).setup();
        DockStyleActivity activity = controller.get();
        // Shape edit made before the picker is opened.
        activity.findViewById(R.id.shape_rect).performClick();
        activity.findViewById(R.id.select_theme).performClick();
        controller.pause().stop(); // the picker covers the screen
        // The picker is cancelled and returns no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        controller.start().resume();
        // Discard is a menu item, so the activity is brought back to resumed first.
        shadowOf(activity).clickMenuItem(R.id.menu_discard);
        controller.pause().stop();
        // The -1 default shows no shape value remains stored.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_dock_style_shape", -1));
    }
}
