/*
 * Checks what the application's `onCreate` prepares: the singleton instance, a model in the
 * launcher state, cached display density and width, and the live weather type and real-weather
 * switch read from launcher prefs. `onCreate` is called again after each prefs write so the values
 * go through the start path.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Process start: the application prepares the launcher state, screen metrics and the live weather type. */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {
    @Test
    public void startUpPreparesStateAndLiveWeather() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, LauncherApplication.getInstance());
        assertNotNull(LauncherAppState.getInstance().getModel());
        // A zero delta demands the cached value equals the display metric exactly.
        assertEquals(app.getResources().getDisplayMetrics().density, LauncherApplication.getDensity(), 0f);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, LauncherApplication.getWidth(), 0f);

        // A saved weather type in 200..208 and the real-weather switch are taken at start.
        PreferenceUtils.getLauncherPrefs(app).edit().putInt("liveWeather_type", 205)
                .putBoolean("usingRealWeather", true).commit();
        // A second `onCreate` rereads the prefs just written.
        app.onCreate();
        assertEquals(205, Setting.getWeatherType());
        assertTrue(Setting.getIsUsingRealWeather());

        // A type outside 200..208 starts as 200.
        PreferenceUtils.getLauncherPrefs(app).edit().putInt("liveWeather_type", 209)
                .putBoolean("usingRealWeather", false).commit();
        app.onCreate();
        // 209 is one past the top of the range and falls back to 200, while the switch is read as
        // false.
        assertEquals(200, Setting.getWeatherType());
        assertFalse(Setting.getIsUsingRealWeather());
    }
}
