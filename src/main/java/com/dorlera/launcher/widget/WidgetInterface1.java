package com.dorlera.launcher.widget;

/**
 * Receives the WidgetItemData picked from a SimpleSpinner popup.
 */
public interface WidgetInterface1 {
    void onItemSelected(WidgetItemData widgetItemData);
}
