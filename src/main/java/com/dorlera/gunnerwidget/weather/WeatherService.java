/*
 * Keeps a broadcast receiver registered from onCreate to onDestroy, so the three actions are only
 * handled while the service exists. A refresh starts a WeatherTask. A unit action flips the stored
 * unit between C and F, passes the lower-case letter to WeatherDataGetting, then starts a
 * WeatherTask. The system time tick asks the widget provider to redraw.
 */
package com.dorlera.gunnerwidget.weather;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class WeatherService extends Service {

    private static final String TAG = "Launcher/WeatherService";
    public static final String ACTION_REFRESH = "com.dorlera.gunnerwidget.weather.refresh";
    public static final String ACTION_UNIT = "com.dorlera.gunnerwidget.weather.unit";
    /**
     * The system sends this once a minute and only to receivers registered at runtime, so the
     * registration in onCreate is what makes the widget redraw each minute.
     */
    public static final String ACTION_TIMETICK = "android.intent.action.TIME_TICK";
    
    /**
     * With WIDGET_CLASS, names the explicit component targeted by updateWidget, so both must match
     * the provider's actual package and class.
     */
    public static final String WIDGET_PACKAGE = "com.dorlera.launcherxbeta";
    public static final String WIDGET_CLASS = "com.dorlera.gunnerwidget.weather.WeatherAppWidgetProvider";
    
    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared case-insensitively.
            if (action.equalsIgnoreCase(ACTION_REFRESH)) {
                (new WeatherTask(context)).execute();
            }
            else if (action.equalsIgnoreCase(ACTION_UNIT)) {
                if (context != null) {
                    // With no saved value the default "F" is read, so the first unit broadcast
                    // switches the unit to C.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_sign", "F").equals("C")) {
                        // commit writes synchronously, so the new unit is stored before the
                        // refresh task starts.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_weather_sign", "F").commit();
                        // WeatherDataGetting receives the lower-case letter, "f" or "c".
                        WeatherDataGetting.setSign("F".toLowerCase());
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_weather_sign", "C").commit();
                        WeatherDataGetting.setSign("C".toLowerCase());
                    }
                    (new WeatherTask(context)).execute();
                }
            }
            else if (action.equalsIgnoreCase(ACTION_TIMETICK)) {
                // Only redraws from data already held; no fetch happens on a tick.
                updateWidget(context);
            }
        }
    };
    
    /**
     * Sends an explicit APPWIDGET_UPDATE broadcast to the provider class, with no widget ids added
     * to the intent.
     */
    public static void updateWidget(Context context) {
        Intent intent = new Intent();
        intent.setClassName(WIDGET_PACKAGE, WIDGET_CLASS);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        context.sendBroadcast(intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts, where it puts this receiver ahead of
        // lower-priority ones.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ACTION_REFRESH);
        filter.addAction(ACTION_UNIT);
        filter.addAction(ACTION_TIMETICK);
        registerReceiver(serviceReceiver, filter);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start asking for a refresh is handled as that broadcast; a plain start (the app widget's) fetches nothing.
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            serviceReceiver.onReceive(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each service instance registers and unregisters
        // exactly once.
        unregisterReceiver(serviceReceiver);
    }

}
