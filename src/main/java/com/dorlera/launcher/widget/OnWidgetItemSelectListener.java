/*
 * Callback WidgetItemClickListener invokes with the clicked drop-down item's data.
 */
package com.dorlera.launcher.widget;

public interface OnWidgetItemSelectListener {
    void onItemSelected(WidgetItemData widgetItemData);
}
