/*
 * Checks the icon layout editor opened from the dock page of the settings hub: it is started with
 * category "dock", and its size slider and label toggle write the dock preferences while the
 * desktop icon size stays at 100.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Icon layout of the dock, opened from the dock page: icon size and labels are stored for the dock. */
@RunWith(RobolectricTestRunner.class)
public class IconLayoutSettingsActivityTest {
    @Test
    public void dockIconSizeAndLabels() {
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        // CATEGORY_NAME selects the dock page, so the hub shows the dock preferences.
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.DOCK_PAGE)).setup().get();
        // Clicking the dock's icon layout preference starts the editor.
        StartHarness.clickPreference(hub, "preference_dock_icon_layout");
        Intent layout = shadowOf(hub).getNextStartedActivity();
        assertEquals(IconLayoutSettingsActivity.class.getName(), layout.getComponent().getClassName());
        assertEquals("dock", layout.getStringExtra("category"));

        IconLayoutSettingsActivity editor = Robolectric.buildActivity(IconLayoutSettingsActivity.class, layout).setup().get();
        ((SeekBar) editor.findViewById(R.id.scale_seekbar)).setProgress(70);
        // Moving the slider to progress 70 stores a dock icon size of 120 at once, with no save
        // step.
        assertEquals(120, PreferenceUtils.getDockIconSize(app));
        boolean labels = PreferenceUtils.getDockIconLabelShow(app);
        // The label frame toggles the stored flag, whatever its starting value.
        editor.findViewById(R.id.label_visible_frame).performClick();
        assertEquals(!labels, PreferenceUtils.getDockIconLabelShow(app));
        // Desktop icon size is untouched by the dock editor.
        assertEquals(100, PreferenceUtils.getDesktopIconSize(app));
    }
}
