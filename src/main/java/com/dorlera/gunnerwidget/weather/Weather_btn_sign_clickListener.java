/*
 * Click handler for the unit button. When the network is available, it flips the unit between
 * Celsius and Fahrenheit. It saves the new unit under key_weather_sign, relabels the button,
 * passes the lowercased sign to WeatherDataGetting and starts a WeatherTask. When offline it only
 * shows a toast.
 */
package com.dorlera.gunnerwidget.weather;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

final class Weather_btn_sign_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_btn_sign_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    if (Weather_Update.isNetworkAvailable(MainView.getAppContext()))
    {
      // Toggle the temperature unit and reload the weather
      if (MainView.getSignButton().getText().equals("°C"))
      {
        PreferenceManager.getDefaultSharedPreferences(this.mainView.getContext()).edit().putString("key_weather_sign", "F").commit();
        MainView.getSignButton().setText("°F");
        WeatherDataGetting.setSign("F".toLowerCase());
      }
      else
      {
        PreferenceManager.getDefaultSharedPreferences(this.mainView.getContext()).edit().putString("key_weather_sign", "C").commit();
        MainView.getSignButton().setText("°C");
        WeatherDataGetting.setSign("C".toLowerCase());
      }
      new WeatherTask().execute(new Integer[0]);
    }
    else
    {
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText(MainView.getAppContext(), this.mainView.getResources().getString(R.string.weather_netwwork_unable), 1).show();
    }
  }
}
