/*
 * Describes one desktop widget item and stores its widget id and flattened provider name in
 * database rows, alongside the fields the base item writes.
 */
package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.ContentValues;

/**
 * An app widget placed on the desktop (ITEM_TYPE_APPWIDGET), or a built-in launcher widget
 * (ITEM_TYPE_LAUNCHERX_WIDGET, whose appWidgetId holds its kind, e.g. -1000).
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId = -1;
    public ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, int itemType) {
        this.appWidgetId = appWidgetId;
        this.itemType = itemType;
    }

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        // Items made from a provider name always get ITEM_TYPE_APPWIDGET; built-in widgets use the
        // other constructor and keep providerName null.
        this(appWidgetId, ITEM_TYPE_APPWIDGET);
        this.providerName = providerName;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherProvider.APPWIDGET_ID, appWidgetId);
        // A null provider is stored as a null column rather than a flattened string.
        values.put(LauncherProvider.APPWIDGET_PROVIDER,
                providerName != null ? providerName.flattenToString() : null);
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + appWidgetId + " provider=" + providerName + " " + super.toString() + ")";
    }
}
