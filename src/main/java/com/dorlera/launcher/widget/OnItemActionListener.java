/*
 * Callback for an action on an item, given an int, a view and an object.
 */
package com.dorlera.launcher.widget;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(int i, View view, Object obj);
}
