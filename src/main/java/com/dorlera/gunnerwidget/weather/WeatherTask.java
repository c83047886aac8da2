/*
 * Fetches weather off the main thread, then on the main thread stores and shows it. doInBackground
 * picks the automatic or manual update from the key_weather_auto_search_mode preference, and the
 * result is read from the static WeatherWidget.weatherinfo. onPostExecute copies that struct into
 * a weather_data table that is dropped and recreated each run, so it holds only the latest row. It
 * then refreshes MainView's static views, saves the update time and clears weatherinfo. Finally,
 * it resets the refresh button and broadcasts a widget update. The context is shared through
 * WeatherWidget.context: the one-argument constructor sets it, and the no-argument one reuses it.
 */
package com.dorlera.gunnerwidget.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorlera.launcherxbeta.R;

public final class WeatherTask extends AsyncTask<Integer, Void, Integer> {
    /**
     * Used for preferences, the database, string resources and the widget broadcast.
     */
    private Context mContext;

    /**
     * Reuses whatever context is held in WeatherWidget.context, which the one-argument constructor
     * stores.
     */
    public WeatherTask() {
        mContext = WeatherWidget.context;
    }

    public WeatherTask(Context context) {
        mContext = context;
        // Stored statically so that later tasks built with no arguments can reuse this context.
        WeatherWidget.context = context;
    }

    /**
     * The params are ignored and null is returned, so onPostExecute always receives null.
     */
    @Override
    protected final Integer doInBackground(Integer[] params) {
        try {
            // Gives the worker thread a Looper. Pool threads are reused, and a second prepare on
            // the same thread throws, which the empty catch ignores.
            Looper.prepare();
        } catch (Exception localException) {
            
        }
        // Defaults to true, so without a saved preference the automatic update runs.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_weather_auto_search_mode", true)) {
            Weather_Update.updateWeatherAuto();
        } else {
            Weather_Update.updateWeatherManual();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Integer paramInt) {
        super.onPostExecute(paramInt);
        // An exception in storing or showing skips the rest of this block, including clearing
        // weatherinfo. The refresh icon reset and widget broadcast below still run.
        try {
            // The update calls above are expected to fill weatherinfo. When it is null nothing is
            // stored or shown, but the refresh icon and widget are still updated.
            if (WeatherWidget.weatherinfo != null) {
                // 0 is Context.MODE_PRIVATE.
                SQLiteDatabase localSQLiteDatabase = mContext.openOrCreateDatabase("weather_data.db", 0, null);
                // Dropping and recreating the table each time leaves a single row, so readers
                // always see only the newest snapshot.
                localSQLiteDatabase.execSQL("DROP TABLE IF EXISTS weather_data");
                localSQLiteDatabase.execSQL("CREATE TABLE weather_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, temperature SMALLINT, conditionCode SMALLINT, conditionText VARCHAR, location VARCHAR, todayForecastConditionCode SMALLINT, todayLow SMALLINT, todayHigh SMALLINT, todayForecastText VARCHAR, todayDay VARCHAR, todayForecastCondition VARCHAR, tomorrowForecastConditionCode SMALLINT, tomorrowLow SMALLINT, tomorrowHigh SMALLINT, tomorrowForecastText VARCHAR, tomorrowDay VARCHAR, tomorrowForecastCondition VARCHAR, theDayAfterTomorrowForecastConditionCode SMALLINT, theDayAfterTomorrowLow SMALLINT, theDayAfterTomorrowHigh SMALLINT, theDayAfterTomorrowForecastText VARCHAR, theDayAfterTomorrowDay VARCHAR, theDayAfterTomorrowForecastCondition VARCHAR, curHour SMALLINT)");
                ContentValues localContentValues = new ContentValues();
                // Numbers are stored as they are, including the Integer.MIN_VALUE and -1
                // sentinels. The SMALLINT columns get SQLite integer affinity, so the values are
                // not truncated.
                localContentValues.put("temperature", Integer.valueOf(WeatherWidget.weatherinfo.temperature));
                localContentValues.put("conditionCode", Integer.valueOf(WeatherWidget.weatherinfo.conditionCode));
                // A null string is stored as SQL NULL.
                localContentValues.put("conditionText", WeatherWidget.weatherinfo.conditionText);
                localContentValues.put("location", WeatherWidget.weatherinfo.location);
                localContentValues.put("todayForecastConditionCode", Integer.valueOf(WeatherWidget.weatherinfo.todayForecastConditionCode));
                localContentValues.put("todayLow", Integer.valueOf(WeatherWidget.weatherinfo.todayLow));
                localContentValues.put("todayHigh", Integer.valueOf(WeatherWidget.weatherinfo.todayHigh));
                localContentValues.put("todayForecastText", WeatherWidget.weatherinfo.todayForecastText);
                localContentValues.put("todayDay", WeatherWidget.weatherinfo.todayDay);
                localContentValues.put("todayForecastCondition", WeatherWidget.weatherinfo.todayForecastCondition);
                localContentValues.put("tomorrowForecastConditionCode", Integer.valueOf(WeatherWidget.weatherinfo.tomorrowForecastConditionCode));
                localContentValues.put("tomorrowLow", Integer.valueOf(WeatherWidget.weatherinfo.tomorrowLow));
                localContentValues.put("tomorrowHigh", Integer.valueOf(WeatherWidget.weatherinfo.tomorrowHigh));
                localContentValues.put("tomorrowForecastText", WeatherWidget.weatherinfo.tomorrowForecastText);
                localContentValues.put("tomorrowDay", WeatherWidget.weatherinfo.tomorrowDay);
                localContentValues.put("tomorrowForecastCondition", WeatherWidget.weatherinfo.tomorrowForecastCondition);
                localContentValues.put("theDayAfterTomorrowForecastConditionCode", Integer.valueOf(WeatherWidget.weatherinfo.theDayAfterTomorrowForecastConditionCode));
                localContentValues.put("theDayAfterTomorrowLow", Integer.valueOf(WeatherWidget.weatherinfo.theDayAfterTomorrowLow));
                localContentValues.put("theDayAfterTomorrowHigh", Integer.valueOf(WeatherWidget.weatherinfo.theDayAfterTomorrowHigh));
                localContentValues.put("theDayAfterTomorrowForecastText", WeatherWidget.weatherinfo.theDayAfterTomorrowForecastText);
                localContentValues.put("theDayAfterTomorrowDay", WeatherWidget.weatherinfo.theDayAfterTomorrowDay);
                localContentValues.put("theDayAfterTomorrowForecastCondition", WeatherWidget.weatherinfo.theDayAfterTomorrowForecastCondition);
                localContentValues.put("curHour", Integer.valueOf(WeatherWidget.weatherinfo.curHour));
                localSQLiteDatabase.insert("weather_data", null, localContentValues);
                // Closed before any view work, so the database is released even if a later step
                // throws.
                localSQLiteDatabase.close();
                // refreshViews runs only when the today text view is non-null.
                if (MainView.weather_textview_today != null) {
                    MainView.refreshViews();
                }
                // If this returns null, the label is left unchanged.
                String dateString = MainView.getCurrentTime();
                if (MainView.weather_textview_last_update != null && dateString != null) {
                    MainView.weather_textview_last_update.setText(new StringBuilder(String.valueOf(mContext.getResources().getString(R.string.weather_last_update))).append(" ").append(dateString).toString());
                }
                // Saved even when dateString is null, and putting null removes the key from
                // preferences.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("key_weather_last_update_time", dateString).commit();
                MainView.setChangeIcon();
                MainView.UpdateWeatherView();
                // Clearing the snapshot means a later task whose update leaves weatherinfo null
                // stores nothing, instead of saving this same data again.
                WeatherWidget.weatherinfo = null;
            }
        } catch (Exception localException) {
        }
        // Runs whether or not data was stored, so the refresh button is reset after every task.
        if (MainView.weather_img_button_refresh != null) {
            MainView.weather_img_button_refresh.setImageResource(R.drawable.weather_refresh);
        }
        // Broadcast after every task, even when nothing was stored or an exception was swallowed
        // above.
        WeatherService.updateWidget(mContext);
    } 
}
