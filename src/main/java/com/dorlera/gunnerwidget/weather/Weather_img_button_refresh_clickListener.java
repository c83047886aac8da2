/*
 * Refresh click handler. Online, it swaps the refresh button image to weather_refresh_anim and
 * starts a WeatherTask. Offline, it shows a toast instead.
 */
package com.dorlera.gunnerwidget.weather;

import android.view.View;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

final class Weather_img_button_refresh_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_img_button_refresh_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    if (Weather_Update.isNetworkAvailable(MainView.getAppContext()))
    {
      // The image is changed before the task starts, so it shows while the data loads.
      MainView.weather_img_button_refresh.setImageResource(R.drawable.weather_refresh_anim);
      new WeatherTask().execute(new Integer[0]);
    }
    else
    {
      Toast.makeText(MainView.getAppContext(), this.mainView.getResources().getString(R.string.weather_netwwork_unable), 1).show();
    }
  }
}
