/*
 * Opens the settings hub directly on the about and help page and drives it as a user would,
 * tapping rows by their preference key and reading what the hub starts. The version row is checked
 * by its summary. The feedback row is checked by the mail intent it fires. Three link rows are
 * checked by the page code each one hands to the help screen. Activities started by the hub queue
 * up in its shadow, so each click is followed by exactly one read of the next started activity.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorlera.launcher.util.HelpActivity;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About page: shows the installed version, writes feedback by mail and opens the help, about and translators pages. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingAboutHelpTest {
    @Test
    public void versionFeedbackAndHelpPages() {
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.ABOUTHELP_PAGE)).setup().get();
        // The click helper returns the clicked row itself, so its summary can be read straight
        // away and compared with the version name.
        assertEquals("1.0", StartHarness.clickPreference(hub, "preference_about_version").getSummary());
        StartHarness.clickPreference(hub, "preference_about_feedback");
        Intent mail = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@launcher.example"), mail.getData());

        String[] rows = {"preference_about_help", "preference_about_about", "preference_about_translations"};
        // The codes pair with the rows by index: help must send 201, about 202 and translations
        // 204. The default of 0 in getIntExtra makes a missing extra fail the match.
        int[] pages = {201, 202, 204};
        for (int i = 0; i < rows.length; i++) {
            StartHarness.clickPreference(hub, rows[i]);
            Intent page = shadowOf(hub).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getIntExtra("switch_webview_select", 0));
        }
    }
}
