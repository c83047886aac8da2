/*
 * Drives a home-screen weather widget. A widget update request or a minute tick leads to onUpdate,
 * which starts a background thread. That thread reads the stored row from the local weather_data
 * database into the shared static weatherinfo, then redraws every instance of this provider. A tap
 * on the refresh button comes back here as ACTION_REFRESH_ANIM: the widget is redrawn with the
 * animated refresh drawable, then ACTION_REFRESH is broadcast. The layout is chosen by SDK level,
 * and below 17 the code also writes the date and time text itself.
 */
package com.dorlera.gunnerwidget.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherAppWidgetProvider extends AppWidgetProvider
{

    /**
     * Action of the intent attached to the location area's tap; onReceive here has no branch for
     * it, so it falls through to the base class.
     */
    public static final String ACTION_UNIT         = "com.dorlera.gunnerwidget.weather.unit";
    /**
     * Broadcast by updateWidgetAnim once the animated refresh icon has been pushed to the widgets.
     */
    public static final String ACTION_REFRESH      = "com.dorlera.gunnerwidget.weather.refresh";
    /**
     * Action of the refresh button's tap intent; onReceive answers it with updateWidgetAnim.
     */
    public static final String ACTION_REFRESH_ANIM = "com.dorlera.gunnerwidget.weather.refresh_anim";
    /**
     * Same string as the system minute-tick action; onReceive treats it like a widget update
     * request, so each tick reloads the database row and redraws.
     */
    public static final String ACTION_TIMETICK     = "android.intent.action.TIME_TICK";

    public static Context           mContext;
    /**
     * Latest weather row loaded by UpdateWidgetThread, and null until a load finds at least one
     * row. It is volatile, so a drawing thread sees the whole object that the loading thread
     * publishes in one assignment.
     */
    public static volatile WeatherInfoStruct weatherinfo;

    /**
     * Hours 7 through 19 of the stored curHour count as day, so 19 is day and 20 is night. It
     * reads weatherinfo without a null check; both calls in this file sit inside one.
     */
    public static boolean isDay() {
        return weatherinfo.curHour >= 7 && weatherinfo.curHour <= 19;
    }

    /**
     * Builds one RemoteViews and pushes it to all the given widget ids. When ComponentUtil.isPrime
     * is false, only the dialog_prime_widget layout is shown. Otherwise it fills in location,
     * condition with temperature, icon and AM/PM marker, adds date and time below SDK 17, and
     * wires the tap intents. It is called from UpdateWidgetThread, off the main thread.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetMgr, int[] mWidgetIds) {
        if (!ComponentUtil.isPrime(context)) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.dialog_prime_widget);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dorlera.launcherxprime"));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            appWidgetMgr.updateAppWidget(mWidgetIds, remoteView);
        } else {
            RemoteViews remoteView;
            if (Build.VERSION.SDK_INT < 17) {
                remoteView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_low_layout);
            } else {
                remoteView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout);
            }
            if (weatherinfo != null) {
                String location = weatherinfo.location;
                if (location != null) {
                    remoteView.setTextViewText(R.id.weather_textview_location_f, location);
                }
                // Prefers today's forecast wording; a null or empty value falls back to the
                // current-conditions text.
                String condition = weatherinfo.todayForecastCondition;
                if (TextUtils.isEmpty(condition)) {
                    condition = weatherinfo.conditionText;
                }
                // A temperature equal to Integer.MIN_VALUE is left out of the text. Otherwise 21
                // with the stored sign C gives "Sunny, 21°C", and the sign is F when the
                // preference is unset.
                if (weatherinfo.temperature != Integer.MIN_VALUE) {
                    condition += ", " + weatherinfo.temperature + (char) 0x00B0 + PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_sign", "F");
                }
                remoteView.setTextViewText(R.id.weather_textview_condition, condition);
                // The icon comes from today's forecast icon name plus whether the reported hour
                // falls in the daytime range of isDay.
                remoteView.setImageViewResource(R.id.weather_imageview, WeatherInfoStruct.getIcon(weatherinfo.todayForecastText, isDay()));
            }
            // The static refresh drawable, in place of the animated one that updateWidgetAnim
            // sets.
            remoteView.setImageViewResource(R.id.weather_img_button_refresh, R.drawable.weather_refresh);
            // Pattern "a" yields only the locale's AM/PM marker, which goes into time_pm.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a");
            String am = simpleDateFormat.format(new Date());
            remoteView.setTextViewText(R.id.time_pm, am);
            if (Build.VERSION.SDK_INT < 17) {
                remoteView.setTextViewText(R.id.weather_textview_date, new SimpleDateFormat("EE dd, MMM yyyy").format(new Date()));
                remoteView.setTextViewText(R.id.weather_textview_time, new SimpleDateFormat("h:mm").format(new Date()));
            }

            // Addressed to this app: from target SDK 26 this manifest receiver gets no implicit broadcast.
            Intent unitIntent = new Intent(ACTION_REFRESH_ANIM).setPackage(context.getPackageName());
            Intent unitCIntent = new Intent(ACTION_UNIT);

            // Both getBroadcast calls use request code 0 and FLAG_UPDATE_CURRENT, but their
            // intents carry different actions, so they remain two distinct pending intents.
            PendingIntent refreshButton = PendingIntent.getBroadcast(context, 0, unitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The refresh and unit taps end in broadcasts that only WeatherService receives.
            context.startService(new Intent(context, WeatherService.class));

            remoteView.setOnClickPendingIntent(R.id.weather_widget_l1f, PendingIntent.getBroadcast(context, 0, unitCIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            remoteView.setOnClickPendingIntent(R.id.weather_img_button_refresh, refreshButton);
            // Sends the whole view set at once, replacing what each of these widget ids showed
            // before.
            appWidgetMgr.updateAppWidget(mWidgetIds, remoteView);
        }
    }

    /**
     * Redraws like the isPrime branch of updateWidget but with the animated refresh drawable. It
     * does not check ComponentUtil.isPrime or set tap intents, and it then broadcasts
     * ACTION_REFRESH. It runs straight from onReceive rather than on a worker thread, drawing with
     * whatever weatherinfo already holds.
     */
    private void updateWidgetAnim(Context context, AppWidgetManager appWidgetMgr, int[] mWidgetIds) {
        RemoteViews remoteView;
        if (Build.VERSION.SDK_INT < 17) {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_low_layout);
        } else {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout);
        }
        if (weatherinfo != null) {
            String location = weatherinfo.location;
            if (location != null) {
                remoteView.setTextViewText(R.id.weather_textview_location_f, location);
            }
            String condition = weatherinfo.todayForecastCondition;
            if (TextUtils.isEmpty(condition)) {
                condition = weatherinfo.conditionText;
            }
            if (weatherinfo.temperature != Integer.MIN_VALUE) {
                condition += ", " + weatherinfo.temperature + (char) 0x00B0 + PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_sign", "F");
            }
            remoteView.setTextViewText(R.id.weather_textview_condition, condition);
            remoteView.setImageViewResource(R.id.weather_imageview, WeatherInfoStruct.getIcon(weatherinfo.todayForecastText, isDay()));
        }
        remoteView.setImageViewResource(R.id.weather_img_button_refresh, R.drawable.weather_refresh_anim);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a");
        String am = simpleDateFormat.format(new Date());
        remoteView.setTextViewText(R.id.time_pm, am);
        // Only the pre-17 layout gets its date and time text set in code. "h:mm" is 12-hour without
        // a marker, which time_pm shows separately.
        if (Build.VERSION.SDK_INT < 17) {
            remoteView.setTextViewText(R.id.weather_textview_date, new SimpleDateFormat("EE dd, MMM yyyy").format(new Date()));
            remoteView.setTextViewText(R.id.weather_textview_time, new SimpleDateFormat("h:mm").format(new Date()));
        }
        appWidgetMgr.updateAppWidget(mWidgetIds, remoteView);
        // Sent after the animated icon has been pushed, so the refresh work starts with the
        // animation already on screen.
        context.sendBroadcast(new Intent(ACTION_REFRESH));

    }

    @Override
    public void onDeleted(Context context, int[] mWidgetIds) {
        super.onDeleted(context, mWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Handles three actions before the base class sees them. The widget update action and the
     * minute tick both collect every widget id of this provider and go through onUpdate; the
     * refresh tap goes to updateWidgetAnim. Any other action goes to super.onReceive, which
     * dispatches to the overrides such as onDeleted and onEnabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetMgr;
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            appWidgetMgr = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherAppWidgetProvider.class);
            // All ids bound to this provider, not only those carried in the broadcast's extras.
            int[] mWidgetIds = appWidgetMgr.getAppWidgetIds(componentName);
            onUpdate(context, appWidgetMgr, mWidgetIds);
        } else if (ACTION_REFRESH_ANIM.equals(action)) {
            appWidgetMgr = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherAppWidgetProvider.class);
            int[] mWidgetIds = appWidgetMgr.getAppWidgetIds(componentName);
            updateWidgetAnim(context, appWidgetMgr, mWidgetIds);
        } else if (ACTION_TIMETICK.equals(action)) {
            appWidgetMgr = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherAppWidgetProvider.class);
            int[] mWidgetIds = appWidgetMgr.getAppWidgetIds(componentName);
            onUpdate(context, appWidgetMgr, mWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Each call starts a new thread for the database read and redraw, so ticks arriving close
     * together can have several such threads running at once. super.onUpdate runs right away,
     * before that thread finishes.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetMgr, int[] mWidgetIds) {
        new UpdateWidgetThread(context, appWidgetMgr, mWidgetIds).start();
        super.onUpdate(context, appWidgetMgr, mWidgetIds);

    }

    /**
     * One-shot worker that carries the arguments of a single onUpdate call into run.
     */
    private final class UpdateWidgetThread extends Thread
    {

        private AppWidgetManager mAppWidgetMgr;
        private int[]            mWidgetIds;
        private Context          mContext;

        public UpdateWidgetThread(Context context, AppWidgetManager appWidgetMgr, int[] mWidgetIds) {
            this.mWidgetIds = mWidgetIds;
            this.mContext = context;
            this.mAppWidgetMgr = appWidgetMgr;
        }

        @Override
        public void run() {
            super.run();
            mContext = mContext;
            SQLiteDatabase db;
            // On first run this creates an empty database file; the query below then fails on the
            // missing table, and the catch block creates it.
            db = mContext.openOrCreateDatabase("weather_data.db", Context.MODE_PRIVATE, null);
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM weather_data", null);
                // Each pass reads one row by column name, so the order of columns in the table
                // does not matter.
                while (c.moveToNext()) {
                    // The row is read into a local struct and published only once it is filled, so
                    // a failure partway through a row leaves the previous value in place.
                    WeatherInfoStruct weatherinfo = new WeatherInfoStruct();
                    // getColumnIndex returns -1 for a column the table lacks, and reading index -1
                    // throws, which sends control to the table rebuild in the catch block.
                    weatherinfo.temperature = c.getInt(c.getColumnIndex("temperature"));
                    weatherinfo.conditionCode = c.getInt(c.getColumnIndex("conditionCode"));
                    weatherinfo.conditionText = c.getString(c.getColumnIndex("conditionText"));
                    weatherinfo.location = c.getString(c.getColumnIndex("location"));
                    weatherinfo.todayForecastConditionCode = c.getInt(c.getColumnIndex("todayForecastConditionCode"));
                    weatherinfo.todayLow = c.getInt(c.getColumnIndex("todayLow"));
                    weatherinfo.todayHigh = c.getInt(c.getColumnIndex("todayHigh"));
                    weatherinfo.todayForecastText = c.getString(c.getColumnIndex("todayForecastText"));
                    weatherinfo.todayDay = c.getString(c.getColumnIndex("todayDay"));
                    weatherinfo.todayForecastCondition = c.getString(c.getColumnIndex("todayForecastCondition"));
                    weatherinfo.tomorrowForecastConditionCode = c.getInt(c.getColumnIndex("tomorrowForecastConditionCode"));
                    weatherinfo.tomorrowLow = c.getInt(c.getColumnIndex("tomorrowLow"));
                    weatherinfo.tomorrowHigh = c.getInt(c.getColumnIndex("tomorrowHigh"));
                    weatherinfo.tomorrowForecastText = c.getString(c.getColumnIndex("tomorrowForecastText"));
                    weatherinfo.tomorrowDay = c.getString(c.getColumnIndex("tomorrowDay"));
                    weatherinfo.tomorrowForecastCondition = c.getString(c.getColumnIndex("tomorrowForecastCondition"));
                    weatherinfo.theDayAfterTomorrowForecastConditionCode = c.getInt(c.getColumnIndex("theDayAfterTomorrowForecastConditionCode"));
                    weatherinfo.theDayAfterTomorrowLow = c.getInt(c.getColumnIndex("theDayAfterTomorrowLow"));
                    weatherinfo.theDayAfterTomorrowHigh = c.getInt(c.getColumnIndex("theDayAfterTomorrowHigh"));
                    weatherinfo.theDayAfterTomorrowForecastText = c.getString(c.getColumnIndex("theDayAfterTomorrowForecastText"));
                    weatherinfo.theDayAfterTomorrowDay = c.getString(c.getColumnIndex("theDayAfterTomorrowDay"));
                    weatherinfo.theDayAfterTomorrowForecastCondition = c.getString(c.getColumnIndex("theDayAfterTomorrowForecastCondition"));
                    // The hour reported with the data is stored so isDay works from it rather than
                    // from the device clock.
                    weatherinfo.curHour = c.getInt(c.getColumnIndex("curHour"));
                    WeatherAppWidgetProvider.weatherinfo = weatherinfo;
                }
                c.close();
            } catch (Exception e) {
                // The cursor is closed before the table it reads is dropped.
                if (c != null) {
                    c.close();
                }
                // Table missing or outdated: recreate it
                db.execSQL("DROP TABLE IF EXISTS weather_data");
                // Any stored row is lost here; the new table starts empty, and this run redraws
                // with the weatherinfo already in memory.
                db.execSQL("CREATE TABLE weather_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, temperature SMALLINT, conditionCode SMALLINT, conditionText VARCHAR, location VARCHAR, todayForecastConditionCode SMALLINT, todayLow SMALLINT, todayHigh SMALLINT, todayForecastText VARCHAR, todayDay VARCHAR, todayForecastCondition VARCHAR, tomorrowForecastConditionCode SMALLINT, tomorrowLow SMALLINT, tomorrowHigh SMALLINT, tomorrowForecastText VARCHAR, tomorrowDay VARCHAR, tomorrowForecastCondition VARCHAR, theDayAfterTomorrowForecastConditionCode SMALLINT, theDayAfterTomorrowLow SMALLINT, theDayAfterTomorrowHigh SMALLINT, theDayAfterTomorrowForecastText VARCHAR, theDayAfterTomorrowDay VARCHAR, theDayAfterTomorrowForecastCondition VARCHAR, curHour SMALLINT)");
            }

            db.close();
            // Runs whether or not loading failed, so WeatherDataGetting picks its Celsius or
            // Fahrenheit fields from the current preference; the default F is passed as "f".
            WeatherDataGetting.setSign(PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_weather_sign", "F").toLowerCase());
            // Drawing happens on this worker thread; updateWidget only builds and sends
            // RemoteViews and starts a service.
            updateWidget(mContext, mAppWidgetMgr, mWidgetIds);

        }

    }
}
