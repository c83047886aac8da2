/*
 * Walks the security and privacy settings screen end to end, starting from a launcher built by
 * StartHarness. Opening the screen queues an intent that builds the preference activity, and its
 * app-lock preference starts the app chooser for a result. The chooser is built from that request,
 * Mail is ticked and Done is pressed, and the chooser's result is fed back to the settings. The
 * settings must store the picked component as a semicolon-ended string, and the pattern preference
 * must then start ChooseLockPattern.
 */
package com.dorlera.launcher.setting.pref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlera.launcher.locker.ChooseLockPattern;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivityTest;
import com.dorlera.launcherxbeta.settings.LauncherSettingAdvancedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Security and privacy settings: the apps to lock are picked and stored; the unlock pattern can be changed. */
@RunWith(RobolectricTestRunner.class)
public class CommonSecurityAndPrivacyPrefActivityTest {
    @Test
    public void lockedAppsArePickedAndStored() {
        Launcher10 launcher = StartHarness.startLauncher();
        CommonSecurityAndPrivacyPrefActivity.open(launcher);
        Activity prefs = Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        LauncherSettingAdvancedTest.clickPreference(prefs, "pref_common_select_application");
        ShadowActivity.IntentForResult asked = shadowOf(prefs).getNextStartedActivityForResult();
        // The asserted request code is the one the result below is delivered under.
        assertEquals(68, asked.requestCode);
        Activity picker = Robolectric.buildActivity(ChoseAppsActivity.class, asked.intent).setup().get();
        // The chooser's title extra comes from the preference's title string, so the chooser shows
        // which setting asked.
        assertEquals(prefs.getString(R.string.pref_common_select_application_title), picker.getIntent()
                .getStringExtra(ChoseAppsActivity.BOUND_ACTIVITY_TITLE));
        ChoseAppsActivityTest.rows(picker, "Mail");
        picker.findViewById(R.id.done).performClick();
        // Robolectric looks up the request code by the request intent, so the settings receive
        // this result as the answer to request 68. The result code and data are whatever the
        // chooser set when Done was pressed.
        shadowOf(prefs).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Each component is stored as package/class followed by a semicolon; with one app picked,
        // the string holds one entry and a trailing separator.
        assertEquals("com.example.mail/com.example.mail.MainActivity;", SharePrefSetting.getCommonSelectApplication(prefs));

        LauncherSettingAdvancedTest.clickPreference(prefs, "pref_common_change_unlock_pattern");
        Intent choose = shadowOf(prefs).getNextStartedActivity();
        assertEquals(ChooseLockPattern.class.getName(), choose.getComponent().getClassName());
    }
}
