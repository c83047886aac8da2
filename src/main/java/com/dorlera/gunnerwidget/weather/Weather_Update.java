package com.dorlera.gunnerwidget.weather;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Weather refresh for WeatherTask, run on its worker thread. Each update finds a location, fetches
 * the weather for it and leaves the result in WeatherWidget.weatherinfo; it is left untouched when
 * no location is known.
 */
final class Weather_Update {
    /** How long automatic mode waits for a location fix before it uses the last known one. */
    private static final long LOCATION_TIMEOUT = 15000L;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final CustomLocationListener sLocationListener = new CustomLocationListener();
    private static volatile Location sLocation;
    private static volatile CountDownLatch sLocationLatch;

    private Weather_Update() {
    }

    static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The alarm clock screen, or null when no app shows it.
     */
    static Intent getClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /** The main-thread handler that carries the location timeout. */
    static Handler getHandler() {
        return sHandler;
    }

    static void setLocation(Location location) {
        sLocation = location;
    }

    /**
     * Ends the wait for a location: a fix arrived, the provider is unavailable or the time is up.
     */
    static void onLocationResult() {
        sHandler.removeCallbacksAndMessages(null);
        Context context = WeatherWidget.context;
        if (context != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(sLocationListener);
        }
        CountDownLatch latch = sLocationLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Uses the device location: the last known one at once, then waits up to LOCATION_TIMEOUT for
     * a fresh fix from the network or GPS provider.
     */
    static void updateWeatherAuto() {
        Context context = WeatherWidget.context;
        if (context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        try {
            for (String name : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location last = manager.getLastKnownLocation(name);
                if (last != null && (sLocation == null || last.getTime() > sLocation.getTime())) {
                    sLocation = last;
                }
                if (provider == null && manager.isProviderEnabled(name)) {
                    provider = name;
                }
            }
            if (provider != null) {
                sLocationLatch = new CountDownLatch(1);
                manager.requestLocationUpdates(provider, 0L, 0f, sLocationListener, Looper.getMainLooper());
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLocationResult();
                    }
                }, LOCATION_TIMEOUT);
                sLocationLatch.await(LOCATION_TIMEOUT + 1000L, TimeUnit.MILLISECONDS);
            }
        } catch (SecurityException | IllegalArgumentException | InterruptedException e) {
            // No location permission or provider: go on with the last known location.
        }
        sLocationLatch = null;
        fetchWeather(context, sLocation);
    }

    /**
     * Uses the place chosen in the location dialog: its stored id (the place name) is looked up
     * again for its coordinates. Nothing is fetched when that fails.
     */
    static void updateWeatherManual() {
        Context context = WeatherWidget.context;
        if (context == null) {
            return;
        }
        String id = PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_location_id", null);
        List<LocationName> places = TextUtils.isEmpty(id) ? null : WeatherDataGetting.searchCities(id);
        if (places != null && !places.isEmpty()) {
            try {
                Location location = new Location("manual");
                location.setLatitude(Double.parseDouble(places.get(0).lan));
                location.setLongitude(Double.parseDouble(places.get(0).lot));
                fetchWeather(context, location);
            } catch (NumberFormatException e) {
            }
        }
    }

    private static void fetchWeather(Context context, Location location) {
        if (location != null) {
            WeatherDataGetting.setSign(PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_sign", "F").toLowerCase());
            WeatherWidget.weatherinfo = WeatherDataGetting.getWeather(location);
        }
    }
}
