/*
 * Serves the given places from a local WeatherServer and points the weather code at it by setting
 * two system properties to the server's URL. The properties' earlier values are kept and restored
 * on close. The constructor also stores the preferences that choose the manual location
 * "Springfield" and clears two static fields, so no weather data or widget views from an earlier
 * test carry over. Tests open it in try-with-resources and use await to run the main looper until
 * the background fetch has shown its results.
 */
package com.dorlera.gunnerwidget.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorlera.weatherstub.WeatherServer;
import com.dorlera.weatherstub.WeatherServer.Day;
import com.dorlera.weatherstub.WeatherServer.Place;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The weather tests' service stand-in, with Springfield chosen in the location dialog as the place. */
public final class WeatherFixture implements AutoCloseable {
    /**
     * Package-private so tests in this package can reach the server.
     */
    final WeatherServer server;
    /**
     * Field initializers run before the constructor body overwrites the properties, so these hold
     * the values from before, or null where a property was unset.
     */
    private final String mOldSearch = System.getProperty(WeatherDataGetting.AUTOCOMPLETE_HOST_PROPERTY);
    private final String mOldApi = System.getProperty(WeatherDataGetting.API_HOST_PROPERTY);

    public WeatherFixture() throws Exception {
        // Default data: Springfield, IL with current conditions and three days in Celsius, and
        // Springfield, MO with no conditions and no days.
        this(new Place("Springfield, IL", 39.8, -89.6, "Light Rain", 12.3, "2:00 PM CST",
                new Day("Mon", "rain", "Rain", 8, 14), new Day("Tue", "cloudy", "Cloudy", 5, 10),
                new Day("Wed", "clear", "Clear", 0, 15)),
                new Place("Springfield, MO", 37.2, -93.3, null, 0, null));
    }

    public WeatherFixture(Place... places) throws Exception {
        server = new WeatherServer(Arrays.asList(places));
        System.setProperty(WeatherDataGetting.AUTOCOMPLETE_HOST_PROPERTY, server.url());
        System.setProperty(WeatherDataGetting.API_HOST_PROPERTY, server.url());
        // what LocationItemClickListener stores for the row "Springfield, IL"
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_weather_auto_search_mode", false).putString("key_weather_location_id", "Springfield")
                .commit();
        // Cleared so a test sees only data fetched from this fixture's server.
        WeatherWidget.weatherinfo = null;
        MainView.weather_textview_today = null; // no weather widget's views (statics) from an earlier test
    }

    /** Thunderstorms in Springfield, IL: live weather shows them as lightning. */
    public static WeatherFixture storms() throws Exception {
        // The same day record is used for all three forecast days.
        Day storms = new Day("Mon", "tstorms", "Thunderstorms", 15, 25);
        return new WeatherFixture(new Place("Springfield, IL", 39.8, -89.6, "Thunderstorm", 20, "2:00 PM CST",
                storms, storms, storms));
    }

    @Override
    public void close() {
        // Each property goes back to its earlier value before the server stops.
        restore(WeatherDataGetting.AUTOCOMPLETE_HOST_PROPERTY, mOldSearch);
        restore(WeatherDataGetting.API_HOST_PROPERTY, mOldApi);
        server.close();
    }

    private static void restore(String key, String value) {
        // A null value means the property was unset before; it is cleared, since
        // System.setProperty throws on a null value.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Runs the main looper until the condition holds (background fetches run on real threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds with a 20 ms sleep, about 30 seconds plus the time spent idling;
        // each round runs the tasks that the fetch threads posted to the main looper.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so it passes even if it became true
        // during the last sleep.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
