/*
 * Updates the clock text of a MainView on each broadcast it gets: time and date below SDK 17, only
 * the AM/PM marker from 17 on. It also starts a WeatherTask when the shared weatherinfo's
 * updateTime is stale.
 */
package com.dorlera.gunnerwidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

final class WeatherBroadcastReceiver extends BroadcastReceiver
{
    final MainView mainView;

    WeatherBroadcastReceiver(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 17) {
            MainView.getTimeView(mainView).setText(MainView.getCurrentTime());
            MainView.getDateView(mainView).setText(MainView.getDateText(mainView));
        } else {
            MainView.getTimeView(mainView).setText(new SimpleDateFormat("a").format(new Date()));
        }
        // Refresh weather at most once an hour
        if (WeatherWidget.weatherinfo != null) {
            // updateTime moves to now before the task runs, so later broadcasts in the next hour
            // skip the fetch even if this one fails; nothing starts while weatherinfo is null.
            if (WeatherWidget.weatherinfo.updateTime < (System.currentTimeMillis() - 60 * 60 * 1000)) {
                WeatherWidget.weatherinfo.updateTime = System.currentTimeMillis();
                new WeatherTask().execute();
            }
        }

    }
}
