package com.dorlera.launcherxbeta.widget;

import android.view.View;

/**
 * Receives the id of the menu item picked, the view the menu was opened for and an extra object.
 */
public interface IMenuItemClickListener {
    void onItemClick(int menuItemId, View view, Object obj);
}
