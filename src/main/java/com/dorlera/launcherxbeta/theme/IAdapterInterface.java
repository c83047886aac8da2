/*
 * Contract for an adapter that reports an item count, builds the view for a position, and maps a
 * position to an int value.
 */
package com.dorlera.launcherxbeta.theme;

import android.view.View;
import android.view.ViewGroup;

public interface IAdapterInterface{

    int getItemCount();

    View getPosView(int pos, View convertView, ViewGroup parent);

    int getItemData(int pos);
}
