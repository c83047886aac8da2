/*
 * On click, starts a copy of the intent from Weather_Update.getClockIntent using the widget's
 * static context. Any exception from building or starting it is ignored.
 */
package com.dorlera.gunnerwidget.weather;

import android.content.Intent;
import android.view.View;

final class Weather_textview_time_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_textview_time_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      WeatherWidget.context.startActivity(new Intent(Weather_Update.getClockIntent(WeatherWidget.context)));
    }
    catch (Exception e)
    {
    }
  }
}
