/*
 * Handles a tap on a location row by reading that row's label from the dialog's adapter. The empty
 * placeholder at position 0 switches automatic location on. A "name,lan" label switches it off and
 * stores the two parts as location id and name. Both cases start a WeatherTask and close the
 * dialog; a comma-less label at any other position only closes it.
 */
package com.dorlera.gunnerwidget.weather;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

final class LocationItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    LocationItemClickListener(WeatherDialog weatherdialog)
    {
        dialog = weatherdialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        String s = WeatherDialog.getAdapter(dialog).getItemLabel(i);
        // The limit of 3 keeps at most three parts; only the first two are used.
        String as[] = s.split(",", 3);
        
        // Labels built from items always contain a comma, so an empty or comma-less label can only
        // be the placeholder.
        if(TextUtils.isEmpty(s) || s.indexOf(',') < 0)
        { if(i == 0)
            {
                android.preference.PreferenceManager.getDefaultSharedPreferences(dialog.getActivity()).edit().putBoolean("key_weather_auto_search_mode", true).commit();
                (new WeatherTask()).execute(new Integer[0]);
            }
            dialog.dismiss();
        }else
        {
			// Each preference is written with its own commit, synchronously, before the
			// WeatherTask starts and reads them.
			PreferenceManager.getDefaultSharedPreferences(dialog.getActivity()).edit().putBoolean("key_weather_auto_search_mode", false).commit();
            // For label "A,B", the stored id is "A" and the stored name is "B".
            PreferenceManager.getDefaultSharedPreferences(dialog.getActivity()).edit().putString("key_weather_location_id", as[0]).commit();
            PreferenceManager.getDefaultSharedPreferences(dialog.getActivity()).edit().putString("key_weather_location_name", as[1]).commit();
            (new WeatherTask()).execute(new Integer[0]);
            dialog.dismiss();
        }
    }

    final WeatherDialog dialog;
}
