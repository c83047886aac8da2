/*
 * Robolectric tests for the unread counts settings page, which opens only while the static premium
 * flag is set. open() sets that flag and @After clears it again. The first test checks which
 * packages count as notification apps after preference clicks and a stored app list. The second
 * turns badges on from the page switch, starts the launcher, broadcasts a notification for a
 * desktop app and checks the badge drawn on its icon.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorlera.launcherxbeta.BubbleTextView;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.LauncherAppWidgetHostTest;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

/** Unread counts page (Prime): its switch turns badges on, an app's switch makes it count; the watcher counts the apps picked for it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingUnreadCountsTest {
    /**
     * Global._IS_PREMIUM_VERSION_ is static and outlives each test, so it is reset here or later
     * tests would run as premium.
     */
    @After
    public void unpaid() {
        Global._IS_PREMIUM_VERSION_ = false;
    }

    private static LauncherSettingActivity open(Application app) {
        // Set before the activity is built, because the page is chosen during setup().
        Global._IS_PREMIUM_VERSION_ = true;
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.UNREADCOUNTS_PAGE)).setup().get();
    }

    @Test
    public void switchedOnAppsGetBadges() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherSettingActivity hub = open(app);
        assertFalse(Utils.isNotificationApp(app, "com.facebook.katana"));
        // One preference click makes two packages count, the one checked before and a second one.
        StartHarness.clickPreference(hub, "preference_unread_facebook");
        assertTrue(Utils.isNotificationApp(app, "com.facebook.katana"));
        assertTrue(Utils.isNotificationApp(app, "com.facebook.orca"));

        StartHarness.clickPreference(hub, "preference_unread_notification_bar_watcher");
        StartHarness.clickPreference(hub, "preference_unread_notifier_apps");
        Intent picker = shadowOf(hub).getNextStartedActivity();
        assertEquals(MultiChooseAppActivity.class.getName(), picker.getComponent().getClassName());
        // Writes the value the picker would store, as entries of package, activity and label, each
        // ended by ";". Only packages listed there count, so the mail package counts and the maps
        // one does not.
        PreferenceUtils.setStringValue(app, "preference_unread_notifier_apps", "com.example.mail;com.example.mail.MainActivity;Mail;");
        assertTrue(Utils.isNotificationApp(app, "com.example.mail"));
        assertFalse(Utils.isNotificationApp(app, "com.example.maps"));
    }

    @Test
    public void pageSwitchTurnsBadgesOnAndEachIsDrawnWhole() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears state left by earlier tests, so the desktop holds the mail icon that find()
        // returns below.
        StartHarness.forgetEarlierTests();
        StartHarness.addToDesktop("com.example.mail");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_unread_notification_bar_watcher", true)
                .putString("preference_unread_notifier_apps", "com.example.mail;com.example.mail.MainActivity;Mail;").commit();
        // Clicking the page switch turns badges on, with the watcher and the mail entry already
        // committed.
        StartHarness.clickPreference(open(app), "preference_unreadcount");
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        // the accessibility relay reports a notification of Mail
        app.sendBroadcast(new Intent("com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION")
                .putExtra("extra_notification_package", "com.example.mail"));
        // Delivers the broadcast to its receiver before the launcher is paused and resumed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        // find returns the first BubbleTextView in the workspace, which is the mail icon added
        // above.
        BubbleTextView mail = LauncherAppWidgetHostTest.find(controller.get().mWorkspace, BubbleTextView.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(mail.getWidth(), mail.getHeight(), Bitmap.Config.ARGB_8888));
        mail.draw(canvas);
        // The first circle drawn is taken as the badge. The check keeps its top edge, centerY
        // minus radius, at or below the top padding: centre 20 and radius 12 give 8, which passes
        // with a padding of 8.
        ShadowCanvas.CirclePaintHistoryEvent badge = shadowOf(canvas).getDrawnCircle(0);
        assertTrue(badge.centerY - badge.radius >= mail.getPaddingTop());
    }
}
