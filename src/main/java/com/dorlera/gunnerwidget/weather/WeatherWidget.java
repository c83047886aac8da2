/*
 * Builds a weather widget view and keeps its data fresh. On construction it loads the cached row
 * of the weather_data SQLite table into the shared static weatherinfo, and recreates the table
 * empty if the read throws. It then inflates one of two layouts chosen by API level, applies the
 * saved temperature unit and starts a self-rescheduling refresh loop on a Handler. The loop posts
 * its next run before starting a WeatherTask. Attaching the view to a window restarts the loop and
 * detaching stops it. The static context and weatherinfo are read by other classes in the package,
 * such as the clock click listener.
 */
package com.dorlera.gunnerwidget.weather;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.WidgetLayout;

public final class WeatherWidget extends WidgetLayout
{
  /**
   * Static and overwritten by each new instance, so every reader sees the context of the widget
   * built last.
   */
  public static Context context;
  private Handler handler;
  private Runnable updateRunnable;
  /**
   * Each row read replaces this object, and when the table has no rows the field keeps whatever it
   * held before.
   */
  public static WeatherInfoStruct weatherinfo;

  public WeatherWidget(Context context)
  {
    super(context);
    // The no-argument Handler binds to the constructing thread's Looper, so the refresh runnable
    // runs on that thread.
    this.handler = new Handler();
    // Refreshes hourly when online, retries every five minutes otherwise
    this.updateRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        if (Weather_Update.isNetworkAvailable(WeatherWidget.context))
        {
          // The next hourly run (3600000 ms) is queued before the task starts, so the loop keeps
          // going however the task ends.
          WeatherWidget.this.handler.postDelayed(WeatherWidget.this.updateRunnable, 3600000L);
          new WeatherTask().execute(new Integer[0]);
        }
        else
        {
          // 5 × 60 × 1000 = 300000 ms, so an offline device is checked again every five minutes.
          WeatherWidget.this.handler.postDelayed(WeatherWidget.this.updateRunnable, 5L * (60L * 1000L));
        }
      }
    };
    // The runnable reads this static field when it runs, which is first at the post further down,
    // after this assignment.
    WeatherWidget.context = context;
    // Mode 0 is Context.MODE_PRIVATE.
    SQLiteDatabase database = context.openOrCreateDatabase("weather_data.db", 0, null);
    try
    {
      Cursor cursor = database.rawQuery("SELECT * FROM weather_data", null);
      // Every row overwrites weatherinfo, so with several rows only the last one survives.
      while (cursor.moveToNext())
      {
        weatherinfo = new WeatherInfoStruct();
        // If a column is missing, getColumnIndex gives -1 and the getter throws, which sends
        // control to the catch that rebuilds the table.
        weatherinfo.temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
        weatherinfo.conditionCode = cursor.getInt(cursor.getColumnIndex("conditionCode"));
        weatherinfo.conditionText = cursor.getString(cursor.getColumnIndex("conditionText"));
        weatherinfo.location = cursor.getString(cursor.getColumnIndex("location"));
        weatherinfo.todayForecastConditionCode = cursor.getInt(cursor.getColumnIndex("todayForecastConditionCode"));
        weatherinfo.todayLow = cursor.getInt(cursor.getColumnIndex("todayLow"));
        weatherinfo.todayHigh = cursor.getInt(cursor.getColumnIndex("todayHigh"));
        weatherinfo.todayForecastText = cursor.getString(cursor.getColumnIndex("todayForecastText"));
        weatherinfo.todayDay = cursor.getString(cursor.getColumnIndex("todayDay"));
        weatherinfo.todayForecastCondition = cursor.getString(cursor.getColumnIndex("todayForecastCondition"));
        weatherinfo.tomorrowForecastConditionCode = cursor.getInt(cursor.getColumnIndex("tomorrowForecastConditionCode"));
        weatherinfo.tomorrowLow = cursor.getInt(cursor.getColumnIndex("tomorrowLow"));
        weatherinfo.tomorrowHigh = cursor.getInt(cursor.getColumnIndex("tomorrowHigh"));
        weatherinfo.tomorrowForecastText = cursor.getString(cursor.getColumnIndex("tomorrowForecastText"));
        weatherinfo.tomorrowDay = cursor.getString(cursor.getColumnIndex("tomorrowDay"));
        weatherinfo.tomorrowForecastCondition = cursor.getString(cursor.getColumnIndex("tomorrowForecastCondition"));
        weatherinfo.theDayAfterTomorrowForecastConditionCode = cursor.getInt(cursor.getColumnIndex("theDayAfterTomorrowForecastConditionCode"));
        weatherinfo.theDayAfterTomorrowLow = cursor.getInt(cursor.getColumnIndex("theDayAfterTomorrowLow"));
        weatherinfo.theDayAfterTomorrowHigh = cursor.getInt(cursor.getColumnIndex("theDayAfterTomorrowHigh"));
        weatherinfo.theDayAfterTomorrowForecastText = cursor.getString(cursor.getColumnIndex("theDayAfterTomorrowForecastText"));
        weatherinfo.theDayAfterTomorrowDay = cursor.getString(cursor.getColumnIndex("theDayAfterTomorrowDay"));
        weatherinfo.theDayAfterTomorrowForecastCondition = cursor.getString(cursor.getColumnIndex("theDayAfterTomorrowForecastCondition"));
        weatherinfo.curHour = cursor.getInt(cursor.getColumnIndex("curHour"));
      }
      cursor.close();
    }
    catch (Exception e)
    {
      // The table is missing or broken: recreate it empty
      database.execSQL("DROP TABLE IF EXISTS weather_data");
      // The columns here must match the names read in the loop above, or the next construction
      // will fail the read and drop the table again.
      String createTableSql = "CREATE TABLE weather_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, temperature SMALLINT, conditionCode SMALLINT, conditionText VARCHAR, location VARCHAR, todayForecastConditionCode SMALLINT, todayLow SMALLINT, todayHigh SMALLINT, todayForecastText VARCHAR, todayDay VARCHAR, todayForecastCondition VARCHAR, tomorrowForecastConditionCode SMALLINT, tomorrowLow SMALLINT, tomorrowHigh SMALLINT, tomorrowForecastText VARCHAR, tomorrowDay VARCHAR, tomorrowForecastCondition VARCHAR, theDayAfterTomorrowForecastConditionCode SMALLINT, theDayAfterTomorrowLow SMALLINT, theDayAfterTomorrowHigh SMALLINT, theDayAfterTomorrowForecastText VARCHAR, theDayAfterTomorrowDay VARCHAR, theDayAfterTomorrowForecastCondition VARCHAR, curHour SMALLINT)";
      database.execSQL(createTableSql);
    }
    // Reached on both the success and the rebuild path, so the database is closed before the
    // layout is inflated.
    database.close();
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    LayoutInflater inflater = (LayoutInflater)WeatherWidget.context.getSystemService("layout_inflater");
    // Below API 17 the low layout is inflated instead of the main one.
    if (Build.VERSION.SDK_INT < 17)
    {
      inflater.inflate(R.layout.weather_widget_main_low_layout, this);
    }
    else
    {
      inflater.inflate(R.layout.weather_widget_main_layout, this);
    }
    // The stored unit defaults to "F" and is lowercased, so WeatherDataGetting receives "f" or
    // "c".
    WeatherDataGetting.setSign(PreferenceManager.getDefaultSharedPreferences(WeatherWidget.context).getString("key_weather_sign", "F").toLowerCase());
    // Posted rather than run directly, so the first refresh happens on the next turn of the
    // Looper.
    this.handler.post(this.updateRunnable);

    LinearLayout widget_layout = (LinearLayout) findViewById(R.id.weather_location_layout);
    // A tap on the location opens the city search
    widget_layout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // getContext() is cast to Activity, so the widget must be built with an Activity context
        // or this click throws ClassCastException.
        new WeatherDialog().show(((Activity) getContext()).getFragmentManager(), "weather_dialog");
      }
    });
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Removing first keeps the run posted by the constructor from leaving two parallel refresh
    // chains once the view is attached.
    this.handler.removeCallbacks(this.updateRunnable);
    this.handler.post(this.updateRunnable);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    // Removes every pending post of the runnable, whether it was the hourly or the five-minute
    // retry, so no refresh runs while detached.
    this.handler.removeCallbacks(this.updateRunnable);
    super.onDetachedFromWindow();
  }
}
