/*
 * Checks the picker that writes the ticked apps into a named preference as concatenated
 * "package;class;title;" records. open passes the starting value and the key "pick_test_apps" and
 * builds the picker from the launcher's queued intent. Done stores the records, with the records
 * already in the starting value kept in their given order.
 */
package com.dorlera.launcherxbeta.selectapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picks apps into a preference as "package;class;title;" records. */
@RunWith(RobolectricTestRunner.class)
public class MultiChooseAppActivityTest {
    private static final String MAIL = "com.example.mail;com.example.mail.MainActivity;Mail;";
    private static final String CLOCK = "com.example.clock;com.example.clock.MainActivity;Clock;";

    private static Activity open(Launcher10 launcher, String value) {
        MultiChooseAppActivity.startChooseAppActivity(launcher, value, "pick_test_apps");
        return Robolectric.buildActivity(MultiChooseAppActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void doneStoresTheTickedApps() {
        Launcher10 launcher = StartHarness.startLauncher();
        Activity picker = open(launcher, MAIL);
        // The stored Mail is listed first and ticked. Tapping Clock adds it, so Done stores Mail
        // followed by Clock.
        assertTrue(ChoseAppsActivityTest.rows(picker, "Clock").startsWith("Mail Camera"));
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(MAIL + CLOCK, PreferenceUtils.getAppName(launcher, "pick_test_apps"));
    }

    @Test
    public void storedEntryWithAnEmptyTitleOpensAndIsKept() {
        Launcher10 launcher = StartHarness.startLauncher();
        // A record whose title field is empty; Done writes it back unchanged after Mail.
        String untitled = "com.example.notes;com.example.notes.MainActivity;;";
        Activity picker = open(launcher, MAIL + untitled);
        picker.findViewById(R.id.done).performClick();
        assertEquals(MAIL + untitled, PreferenceUtils.getAppName(launcher, "pick_test_apps"));
    }

    @Test
    public void untickingWorksWithoutAnEarlierChoice() {
        Launcher10 launcher = StartHarness.startLauncher();
        // A null starting value: the first Mail tap ticks it and the second unticks it, so only
        // Clock is stored.
        Activity picker = open(launcher, null);
        ChoseAppsActivityTest.rows(picker, "Mail");
        ChoseAppsActivityTest.rows(picker, "Mail");
        ChoseAppsActivityTest.rows(picker, "Clock");
        picker.findViewById(R.id.done).performClick();
        assertEquals(CLOCK, PreferenceUtils.getAppName(launcher, "pick_test_apps"));
    }
}
