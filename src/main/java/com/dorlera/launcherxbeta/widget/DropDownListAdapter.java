/*
 * Serves a raw list as rows, each inflated from one layout with only its title filled in; a null
 * list gives a count of 0 and null items.
 */
package com.dorlera.launcherxbeta.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

/**
 * Adapter for SimpleSpinner's drop-down. Every element of items must be a MenuItemData, because
 * getItemId and getView cast to it.
 */
public final class DropDownListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;

    public DropDownListAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public final long getItemId(int position) {
        // The id is the element's mId, not its position, and 0 when the list is null.
        return this.items != null ? (long) ((MenuItemData) this.items.get(position)).mId : 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; the cast needs the layout root to be a ViewGroup.
        View view = (ViewGroup) (convertView == null ? this.inflater.inflate(R.layout.drop_down_list_item, parent, false) : convertView);
        MenuItemData item = (MenuItemData) getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.mTitle);
        return view;
    }
}
