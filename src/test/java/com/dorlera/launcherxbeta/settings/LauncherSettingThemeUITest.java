/*
 * Robolectric tests for the look and feel settings page: screen orientation, wallpaper, icon theme
 * and the reset of custom icons. open() installs the harness apps and opens the settings screen on
 * that page. themeList() reads the list of the newest dialog, so it is only valid right after the
 * icon theme preference opens its dialog. Each test drives the dialogs and popups the page opens
 * and checks the stored preference, or the activity that was started.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.theme.WallpaperPickerActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Look and feel page: icon theme, wallpaper, orientation; resetting custom icons from the theme list. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingThemeUITest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app, LauncherSettingActivity.class)
                .putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.THEMEUI_PAGE)).setup().get();
    }

    /**
     * Looks up contentListView in whichever dialog was shown last, not in a particular dialog.
     */
    private static ListView themeList() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.contentListView);
    }

    @Test
    public void orientationIsStoredAndWallpaperOpensThePicker() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_theme_screen_orientation");
        // Item index 2 is clicked as both position and id. The idle lets the choice reach the
        // stored preference, which holds it as the string "2".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", PreferenceUtils.getThemeScreenOrientation(app)); // portrait
        StartHarness.clickPreference(hub, "preference_theme_wallpaper");
        // Only the next started activity is checked, so the wallpaper preference must launch the
        // picker and nothing else first.
        assertEquals(WallpaperPickerActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iconPackChosenBecomesTheTheme() {
        // An activity registered with the icon pack theme action is enough for the theme list to
        // offer it.
        ComponentName pack = new ComponentName("com.example.icons", "com.example.icons.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pack);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_theme_icon_theme");
        ListView themes = themeList();
        assertEquals(3, themes.getAdapter().getCount()); // native, Android L, the pack
        // Position 2 is the added pack, the third of three entries, and picking it stores the
        // pack's package name as the theme.
        themes.performItemClick(null, 2, 2);
        assertEquals("com.example.icons", PreferenceUtils.getThemePackageName(app));
    }

    @Test
    public void resetCustomIconsTellsTheLauncher() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_theme_icon_theme");
        // The menu opens a popup window, not a dialog, so it is found through the shadow
        // application's latest popup after idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.reset_custom_icons).performClick();
        // The confirmation is the newest dialog once the reset entry is clicked, and its positive
        // button sets the reset flag that the launcher reads.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(PreferenceUtils.getThemeResetIcon(app));
    }
}
