/*
 * Opens the Drawer page. The hide-apps row starts ChoseAppsActivity for a result, and the
 * component names sent back are stored as a single string. The drawer style list stores the picked
 * row. The tab bar buttons dialog flips single buttons.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drawer page: the apps picked to hide come back to the page and are stored for the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingDrawerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.DRAWER_PAGE)).setup().get();
    }

    @Test
    public void pickedAppsAreStoredAsHidden() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_drawer_hide_apps");
        ShadowActivity.IntentForResult picker = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(ChoseAppsActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The page starts the picker with request code 200. The result below is delivered against
        // this same started intent.
        assertEquals(200, picker.requestCode);

        ArrayList<ComponentName> picked = new ArrayList<ComponentName>();
        picked.add(new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        picked.add(new ComponentName("com.example.maps", "com.example.maps.MainActivity"));
        // receiveResult matches the pending request by its intent, then hands RESULT_OK and the
        // picked list back to the hub.
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ChoseAppsActivity.BOUND_SELECTED_APPS, picked));
        // Each component is flattened to package/class and followed by ";", the last one included,
        // in the order the components were picked.
        assertEquals("com.example.mail/com.example.mail.MainActivity;com.example.maps/com.example.maps.MainActivity;",
                PreferenceUtils.getDrawerHideApps(app));
    }

    /** The drawer style list stores its row; the tab bar buttons dialog toggles the search button. */
    @Test
    public void drawerStyleAndTabBarButtons() {
        LauncherSettingActivity hub = open();
        // Reuses the desktop test's list helper: row 2 stores style 2.
        LauncherSettingDesktopTest.pick(hub, "preference_drawer_style", 2);
        assertEquals(2, PreferenceUtils.getDrawerStyle(app));
        StartHarness.clickPreference(hub, "preference_drawer_menu_action_icons");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertFalse(PreferenceUtils.getDrawerMenuActionIconSearch(app));
        assertTrue(PreferenceUtils.getDrawerMenuActionIconMenu(app));
    }
}
