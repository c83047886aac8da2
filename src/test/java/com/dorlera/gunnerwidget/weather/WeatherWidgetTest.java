/*
 * Builds WeatherWidget inside a started launcher and checks what its TextViews show. The first
 * test checks the current condition and three forecast days in Fahrenheit, converted from the
 * fixture's Celsius data, then checks that tapping the condition area switches to Celsius and
 * stores "C". The second checks that a city name with non-ASCII letters is shown as sent. The
 * third, with no active network, checks that the time opens the alarms screen, that unit and
 * refresh taps only show a toast, and that the location opens the weather dialog.
 */
package com.dorlera.gunnerwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.widget.TextView;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.weatherstub.WeatherServer.Day;
import com.dorlera.weatherstub.WeatherServer.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 82: the in-launcher weather widget shows the chosen city's weather; taps toggle the unit, refresh, open the clock and the city search. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    @Test
    public void showsChosenCitysWeatherAndTapOnItTogglesTheUnit() throws Exception {
        Launcher10 launcher = StartHarness.startLauncher();
        try (WeatherFixture fixture = new WeatherFixture()) {
            WeatherWidget widget = new WeatherWidget(launcher);
            WeatherFixture.await(() -> "Springfield, IL".equals(text(widget, R.id.weather_textview_location_f)));
            assertEquals("Rain, 54°F", text(widget, R.id.weather_textview_condition));
            // Mon runs from 8 to 14 °C, which is 46.4 to 57.2 °F, shown as "46 ~ 57°F".
            assertEquals("Mon Rain 46 ~ 57°F", day(widget, R.id.weather_textview_today,
                    R.id.weather_textview_today_describe, R.id.weather_textview_today_range));
            // Tue: 5 to 10 °C is 41 to 50 °F.
            assertEquals("Tue Cloudy 41 ~ 50°F", day(widget, R.id.weather_textview_tomorrow,
                    R.id.weather_textview_tomorrow_describe, R.id.weather_textview_tomorrow_range));
            // Wed: 0 to 15 °C is 32 to 59 °F.
            assertEquals("Wed Clear 32 ~ 59°F", day(widget, R.id.weather_textview_the_day_after_tomorrow,
                    R.id.weather_textview_the_day_after_tomorrow_describe,
                    R.id.weather_textview_the_day_after_tomorrow_range));

            // Tapping this area toggles the unit.
            widget.findViewById(R.id.weather_widget_l1f).performClick();
            WeatherFixture.await(() -> "Rain, 12°C".equals(text(widget, R.id.weather_textview_condition)));
            assertEquals("°C", text(widget, R.id.weather_btn_sign));
            // In Celsius the server's values 8 and 14 are shown as they are.
            assertEquals("8 ~ 14°C", text(widget, R.id.weather_textview_today_range));
            assertEquals("C", PreferenceManager.getDefaultSharedPreferences(launcher).getString("key_weather_sign", null));
        }
    }

    @Test
    public void showsACityNameWithAccentsAsSent() throws Exception {
        Launcher10 launcher = StartHarness.startLauncher();
        Day sun = new Day("Mon", "clear", "Sonnig", 10, 20);
        try (WeatherFixture fixture = new WeatherFixture(new Place("München, DE", 48.1, 11.6, "Sonnig", 15,
                "2:00 PM CET", sun, sun, sun))) {
            PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                    .putString("key_weather_location_id", "München").commit(); // as the city search stores it
            WeatherWidget widget = new WeatherWidget(launcher);
            // Waits only for the ", DE" suffix, so a changed city name fails on the exact assert
            // below with both texts, not on a timeout.
            WeatherFixture.await(() -> text(widget, R.id.weather_textview_location_f).endsWith(", DE"));
            assertEquals("München, DE", text(widget, R.id.weather_textview_location_f));
        }
    }

    @Test
    public void timeTapOpensTheClockAndOfflineTapsOnlyWarn() {
        Launcher10 launcher = StartHarness.startLauncher();
        // An implicit activity intent resolves only to filters that have the default category, so
        // the alarms filter gets it.
        IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        alarms.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.clock", "com.example.clock.MainActivity"), alarms);
        // A null active network makes the widget act as offline.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WeatherWidget widget = new WeatherWidget(launcher);
        // Runs the widget's queued start-up work before any tap.
        shadowOf(Looper.getMainLooper()).idle();

        widget.findViewById(R.id.weather_textclock_time).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(launcher).getNextStartedActivity().getAction());

        widget.findViewById(R.id.weather_widget_l1f).performClick();
        assertEquals(launcher.getString(R.string.weather_netwwork_unable), ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the unit tap warned once and did nothing else.
        assertEquals(1, ShadowToast.shownToastCount());
        // Offline, the unit tap stores no sign.
        assertNull(PreferenceManager.getDefaultSharedPreferences(launcher).getString("key_weather_sign", null));
        widget.findViewById(R.id.weather_img_button_refresh).performClick();
        // The refresh tap adds only a second toast.
        assertEquals(2, ShadowToast.shownToastCount());

        widget.findViewById(R.id.weather_location_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag and must be showing.
        assertTrue(((WeatherDialog) launcher.getFragmentManager().findFragmentByTag("weather_dialog")).getDialog().isShowing());
    }

    private static String text(WeatherWidget widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static String day(WeatherWidget widget, int day, int describe, int range) {
        // Joined by single spaces to match strings such as "Mon Rain 46 ~ 57°F".
        return text(widget, day) + " " + text(widget, describe) + " " + text(widget, range);
    }
}
