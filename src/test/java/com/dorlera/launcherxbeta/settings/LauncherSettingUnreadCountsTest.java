package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.selectapp.MultiChooseAppActivity;
import com.dorlera.launcherxbeta.utils.Global;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unread counts page (Prime): an app's switch makes it count; the watcher counts the apps picked for it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingUnreadCountsTest {
    @After
    public void unpaid() {
        Global._IS_PREMIUM_VERSION_ = false;
    }

    @Test
    public void switchedOnAppsGetBadges() {
        Global._IS_PREMIUM_VERSION_ = true;
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.UNREADCOUNTS_PAGE)).setup().get();
        assertFalse(Utils.isNotificationApp(app, "com.facebook.katana"));
        StartHarness.clickPreference(hub, "preference_unread_facebook");
        assertTrue(Utils.isNotificationApp(app, "com.facebook.katana"));
        assertTrue(Utils.isNotificationApp(app, "com.facebook.orca"));

        StartHarness.clickPreference(hub, "preference_unread_notification_bar_watcher");
        StartHarness.clickPreference(hub, "preference_unread_notifier_apps");
        Intent picker = shadowOf(hub).getNextStartedActivity();
        assertEquals(MultiChooseAppActivity.class.getName(), picker.getComponent().getClassName());
        PreferenceUtils.setStringValue(app, "preference_unread_notifier_apps", "com.example.mail;com.example.mail.MainActivity;Mail;");
        assertTrue(Utils.isNotificationApp(app, "com.example.mail"));
        assertFalse(Utils.isNotificationApp(app, "com.example.maps"));
    }
}
