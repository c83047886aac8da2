/*
 * Tests the colour theme settings screen, which is launched for a result from a bare activity and
 * built from the queued intent. The random-colour switch is flipped through its preference key and
 * read back from the default shared preferences. OK must finish with RESULT_OK, keep the switch
 * on, and broadcast ACTION_COLOR_THEME_SETTING with EXTRA_PREF_CHANGE set. Cancel must finish and
 * put the switch back to its value at opening.
 */
package com.dorlera.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.LauncherSettingAdvancedTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colour theme settings: random colour is stored and announced on OK, and undone on Cancel. */
@RunWith(RobolectricTestRunner.class)
public class ColorThemeConfigActivityTest {
    /**
     * launchForResult queues a for-result intent on the caller. Building the screen from that
     * intent gives it the extras it was launched with.
     */
    private static ColorThemeConfigActivity open() {
        Activity themes = Robolectric.buildActivity(Activity.class).setup().get();
        ColorThemeConfigActivity.launchForResult(themes);
        return Robolectric.buildActivity(ColorThemeConfigActivity.class,
                shadowOf(themes).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Reads the switch straight from the default shared preferences, with false when the key is
     * absent. Both tests expect false at opening, since one click turns the switch on.
     */
    private static boolean random(Activity a) {
        return PreferenceManager.getDefaultSharedPreferences(a).getBoolean("pref_color_theme_color_random", false);
    }

    @Test
    public void okStoresAndAnnouncesTheChange() {
        ColorThemeConfigActivity config = open();
        LauncherSettingAdvancedTest.clickPreference(config, "pref_color_theme_color_random");
        // Turning random on disables the fixed-colour preference, so the two settings cannot both
        // be in effect.
        assertFalse(config.findPreference("pref_color_theme_color").isEnabled());
        config.findViewById(R.id.button_ok).performClick();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertTrue(random(config));
        // Robolectric records every broadcast sent through the application. The last entry is the
        // one sent by the OK press, since it comes after any earlier broadcasts.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.dorlera.launcher.ACTION_COLOR_THEME_SETTING", last.getAction());
        assertTrue(last.getBooleanExtra("EXTRA_PREF_CHANGE", false));
    }

    @Test
    public void cancelPutsBackTheOpeningValues() {
        ColorThemeConfigActivity config = open();
        LauncherSettingAdvancedTest.clickPreference(config, "pref_color_theme_color_random");
        // The click writes the preference at once, so Cancel has a stored change to undo.
        assertTrue(random(config));
        config.findViewById(R.id.button_cancel).performClick();
        assertTrue(config.isFinishing());
        assertFalse(random(config));
    }
}
