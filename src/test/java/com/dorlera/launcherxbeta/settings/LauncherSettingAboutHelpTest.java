package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About page: shows the installed version and writes feedback by mail. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingAboutHelpTest {
    @Test
    public void versionShownAndFeedbackByMail() {
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.ABOUTHELP_PAGE)).setup().get();
        assertEquals("1.0", StartHarness.clickPreference(hub, "preference_about_version").getSummary());
        StartHarness.clickPreference(hub, "preference_about_feedback");
        Intent mail = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@launcher.example"), mail.getData());
    }
}
