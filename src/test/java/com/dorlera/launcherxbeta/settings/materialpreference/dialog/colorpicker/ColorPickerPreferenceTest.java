/*
 * One Robolectric test of the colour picker opened from the sidebar handle background preference.
 * It first stores a vibrant palette colour, as wallpaper colour extraction would. It then picks
 * palette position 4 at half transparency and checks that the colour and transparency are stored,
 * and that the colour is at the front of the recent colours. Reopening the picker and tapping the
 * second theme button stores the palette colour but leaves the recent colours as they were.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;

/** The colour picker on a settings page: palette colour with transparency, recent colours, and wallpaper themes. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerPreferenceTest {
    @Test
    public void colourTransparencyAndWallpaperTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the activity is created, so the picker's theme buttons have this colour to
        // offer.
        PreferenceUtils.setPaletteVibrant(app, 0xff336699); // as the wallpaper colour extraction stores it
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.SIDEBAR_PAGE)).setup().get();

        StartHarness.clickPreference(hub, "preference_sidebar_draghandle_background");
        Dialog picker = ShadowDialog.getLatestDialog();
        SeekBar transparency = (SeekBar) picker.findViewById(R.id.transparency);
        // The transparency is set before the colour is tapped, because tapping stores the colour
        // and closes the picker. The later check of 127 is what getMax() / 2 gives when the bar
        // runs to 255, by integer division.
        transparency.setProgress(transparency.getMax() / 2);
        GridView palette = (GridView) picker.findViewById(R.id.color_picker);
        // getView builds a fresh view for palette position 4 and clicks it, so the grid does not
        // have to be laid out.
        palette.getAdapter().getView(4, null, palette).performClick();
        int picked = PreferenceUtils.getRecentColor(app, 0);
        assertEquals(picked, PreferenceUtils.getSidebarDraghandleBackgroundForecolor(app));
        assertEquals(127, PreferenceUtils.getSidebarDraghandleBackgroundTransparency(app));

        // The picker closed after the first pick, so the preference is clicked again to open a new
        // dialog.
        StartHarness.clickPreference(hub, "preference_sidebar_draghandle_background");
        // themeIDs[1] is the second theme button. The idle lets its click finish before the stored
        // colour is read.
        ShadowDialog.getLatestDialog().findViewById(ColorPickerPreference.themeIDs[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff336699, PreferenceUtils.getSidebarDraghandleBackgroundForecolor(app));
        assertEquals(picked, PreferenceUtils.getRecentColor(app, 0)); // a theme is no recent colour
    }
}
