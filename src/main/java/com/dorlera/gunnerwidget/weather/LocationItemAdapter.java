/*
 * Supplies the rows of the weather dialog's location list from a list of LocationName items. With
 * no items it still reports one placeholder row for automatic location: an empty label, a null
 * item and id -1. Otherwise each row shows lan above lot, and its label joins name and lan with a
 * comma for the click listener to split. setItems swaps in a new list and tells the list view to
 * redraw.
 */
package com.dorlera.gunnerwidget.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.List;

final class LocationItemAdapter extends BaseAdapter
{

    private LocationItemAdapter(WeatherDialog weatherdialog)
    {
        dialog = weatherdialog;
        items = new ArrayList();
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    LocationItemAdapter(WeatherDialog weatherdialog, byte byte0)
    {
        this(weatherdialog);
    }

    @Override
    public final int getCount()
    {
        // At least one row, so an empty list still yields the automatic-location placeholder at
        // position 0.
        return Math.max(1, items.size());
    }

    public final String getItemLabel(int i)
    {
    	String s;
        // The empty label marks the placeholder; LocationItemClickListener treats a label without
        // a comma as that row.
        if(i == 0 && items.size() == 0)
        s = "";
        else
        { 
        	LocationName cityNameAndId = (LocationName)items.get(i);
            // The label "A,B" from name A and lan B is split on commas by the click listener,
            // which reads A as id and B as name.
            s = (new StringBuilder(String.valueOf(cityNameAndId.name))).append(",").append(cityNameAndId.lan).toString();
        }
        return s;
    }

    @Override
    public final Object getItem(int i)
    {
        Object obj;
        if(i == 0 && items.size() == 0)
            obj = null;
        else
            obj = items.get(i);
        return obj;
    }

    @Override
    public final long getItemId(int i)
    {
        long l;
        if(i == 0 && items.size() == 0)
            l = -1L;
        else
            l = (long)((LocationName)items.get(i)).name.hashCode();
        return l;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        // A recycled row view is reused; only a null one is inflated anew.
        if(view1 == null)
            view1 = LayoutInflater.from(dialog.getActivity()).inflate(R.layout.weather_list_item_location_result, viewgroup, false);
        if(i == 0 && items.size() == 0)
        {
            TextView textview = (TextView)view1.findViewById(android.R.id.text1);
            textview.setText(R.string.pref_weather_location_automatic);
            textview = (TextView)view1.findViewById(android.R.id.text2);
            textview.setText(R.string.pref_weather_location_automatic_description);
        } else
        {
            LocationName cityNameAndId = (LocationName)items.get(i);
            TextView textview1 = (TextView)view1.findViewById(android.R.id.text1);
            textview1.setText(cityNameAndId.lan);
            textview1 = (TextView)view1.findViewById(android.R.id.text2);
            textview1.setText(cityNameAndId.lot);
        }
        return view1;
    }

    public final void setItems(List list)
    {
        List list1;
        // A null list becomes an empty one, so the size checks never meet null and the placeholder
        // row shows.
        if(list == null)
            list1 = new ArrayList();
        else
            list1 = list;
         items = list1;
        notifyDataSetChanged();
    }

    final WeatherDialog dialog;
    private List items;
}
