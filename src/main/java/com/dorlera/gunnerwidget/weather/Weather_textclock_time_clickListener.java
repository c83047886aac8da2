/*
 * On click, starts the clock activity from Weather_Update.getClockIntent using the widget's static
 * context, and does nothing when that intent is null.
 */
package com.dorlera.gunnerwidget.weather;

import android.content.Intent;
import android.view.View;

final class Weather_textclock_time_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_textclock_time_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = Weather_Update.getClockIntent(WeatherWidget.context);
    if (intent != null)
      WeatherWidget.context.startActivity(intent);
  }
}
