/*
 * Drives WeatherService, WeatherTask and the launcher against the WeatherFixture server, and
 * checks the results by reading the row stored in the weather_data.db database. The refresh test
 * checks the stored values, that an app widget update was broadcast to WIDGET_CLASS, and that two
 * unit broadcasts switch the stored values to Celsius and back. The other tests cover live
 * lightning in the launcher after a stormy fetch, fetching from the device's last known location
 * in automatic mode, and storing the reported local time as a 24-hour hour.
 */
package com.dorlera.gunnerwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.LauncherAppWidgetHostTest;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.realliveweather.GLLightningView;
import com.dorlera.liveweathereffect.settings.Setting;
import com.dorlera.weatherstub.WeatherServer.Day;
import com.dorlera.weatherstub.WeatherServer.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 84: the weather service fetches on refresh, toggles the unit, stores the weather and pokes the widget. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void refreshAndUnitBroadcastsFetchStoreAndUpdateTheWidget() throws Exception {
        // The service is created before any broadcast is sent, and is destroyed in finally even
        // when a wait times out.
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
        try (WeatherFixture fixture = new WeatherFixture()) {
            mApp.sendBroadcast(new Intent(WeatherService.ACTION_REFRESH));
            // The server gives Celsius and the row holds Fahrenheit: 12.3 °C is 54.1 °F, stored as
            // 54; today's high of 14 °C is 57.2 °F, stored as 57; Wed is "Clear".
            WeatherFixture.await(() -> "Springfield, IL 54 57 Clear".equals(cached()));
            // Searches the whole broadcast history rather than the last broadcast, since other
            // broadcasts may follow the widget update.
            assertTrue(shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i ->
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && i.getComponent() != null
                    && WeatherService.WIDGET_CLASS.equals(i.getComponent().getClassName())));

            mApp.sendBroadcast(new Intent(WeatherService.ACTION_UNIT));
            // After one toggle the row holds Celsius: 12.3 becomes 12 and the high stays 14.
            WeatherFixture.await(() -> "Springfield, IL 12 14 Clear".equals(cached()));
            assertEquals("C", PreferenceManager.getDefaultSharedPreferences(mApp).getString("key_weather_sign", null));
            // A second toggle must give back Fahrenheit, which shows the broadcast toggles the
            // unit rather than always setting Celsius.
            mApp.sendBroadcast(new Intent(WeatherService.ACTION_UNIT));
            WeatherFixture.await(() -> "Springfield, IL 54 57 Clear".equals(cached()));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void realWeatherFollowsAFetchWhileTheDesktopShows() throws Exception {
        // Real weather is switched on both in the launcher preferences and in Setting before
        // anything has been fetched.
        PreferenceUtils.getLauncherPrefs(mApp).edit().putBoolean("usingRealWeather", true).commit();
        Setting.setIsUsingRealWeather(true); // Real weather was chosen; nothing fetched yet
        try (WeatherFixture fixture = WeatherFixture.storms()) {
            Launcher10 launcher = StartHarness.startLauncher();
            ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
            mApp.sendBroadcast(new Intent(WeatherService.ACTION_REFRESH)); // as the app widget's refresh button asks
            // The lightning view appears in the drag layer only after the fetched thunderstorm
            // data has reached the live weather effect.
            WeatherFixture.await(() -> LauncherAppWidgetHostTest.find(launcher.getDragLayer(), GLLightningView.class) != null);
            service.destroy();
        }
    }

    @Test
    public void automaticModeFetchesForTheDevicesLastLocation() throws Exception {
        // Fine location is granted so that the location can be read.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are switched off, so the only location on offer is the last known fix set
        // below.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The same coordinates as Springfield, IL in the default fixture, whose row the test
        // expects.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
        // The fix is stamped with the current time so it is fresh.
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        try (WeatherFixture fixture = new WeatherFixture()) {
            // Removes the false mode the fixture stored, so the default mode applies; the test
            // expects that default to fetch by location.
            PreferenceManager.getDefaultSharedPreferences(mApp).edit().remove("key_weather_auto_search_mode").commit();
            new WeatherTask(mApp).execute();
            WeatherFixture.await(() -> "Springfield, IL 54 57 Clear".equals(cached()));
        }
    }

    @Test
    public void reportsLocalHourIsReadOnA24HourClock() throws Exception {
        // Each pair is the reported time and the hour expected in the row; "12:15 PM" gives 12 and
        // "12:05 AM" gives 0, the cases where adding 12 for PM alone would be wrong.
        String[][] cases = {{"9:00 PM EST", "21"}, {"10:30 AM EST", "10"}, {"12:15 PM EST", "12"},
                {"12:05 AM EST", "0"}, {"11:45 PM EST", "23"}};
        Place[] places = new Place[cases.length];
        for (int i = 0; i < cases.length; i++) {
            places[i] = new Place("Town" + i, 40 + i, -75, "Clear", 20, cases[i][0], new Day("Mon", "clear", "Clear", 10, 20),
                    new Day("Tue", "clear", "Clear", 10, 20), new Day("Wed", "clear", "Clear", 10, 20));
        }
        try (WeatherFixture fixture = new WeatherFixture(places)) {
            for (int i = 0; i < cases.length; i++) {
                String town = "Town" + i;
                PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("key_weather_location_id", town).commit();
                new WeatherTask(mApp).execute();
                // Waiting until the row names this town makes sure the hour read next comes from
                // this fetch and not from the previous town's.
                WeatherFixture.await(() -> town.equals(query("SELECT location FROM weather_data", 1)));
                // The reported time is used as the failure message.
                assertEquals(cases[i][0], cases[i][1], query("SELECT curHour FROM weather_data", 1));
            }
        }
    }

    /** location, temperature, today's high and the day after tomorrow's condition of the cached weather. */
    private String cached() {
        return query("SELECT location, temperature, todayHigh, theDayAfterTomorrowForecastCondition FROM weather_data", 4);
    }

    /** The stored row's first n columns, joined by spaces; "" while there is none. */
    private String query(String sql, int n) {
        try (SQLiteDatabase db = mApp.openOrCreateDatabase("weather_data.db", 0, null);
             Cursor c = db.rawQuery(sql, null)) {
            StringBuilder sb = new StringBuilder();
            // moveToLast reads the last row, the newest; on an empty table it returns false, the
            // loop ends at once and the result is "".
            for (int i = 0; i < n && c.moveToLast(); i++) {
                sb.append(i == 0 ? "" : " ").append(c.getString(i));
            }
            return sb.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
