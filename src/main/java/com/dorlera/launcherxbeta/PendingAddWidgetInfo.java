/*
 * Holds a widget chosen for adding, with its size limits, preview, icon and label copied out of
 * its AppWidgetProviderInfo so later steps can read them directly. The first constructor builds
 * one from provider info; the second duplicates an existing pending item field by field.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcelable;

/**
 * A widget picked in the drawer, the widget search or a swipe action, before it is bound and
 * placed.
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    public AppWidgetProviderInfo info;
    public int minWidth;
    public int minHeight;
    public int minResizeWidth;
    public int minResizeHeight;
    public int previewImage;
    public int icon;
    /** The view of the widget when it was bound ahead of the drop. */
    public AppWidgetHostView boundWidget;
    public String mimeType;
    public Parcelable configurationData;
    /** The built-in widget (LauncherXWidgetUtil.getWidgetInfo) this drawer item adds; null for an app widget. */
    public LauncherAppWidgetInfo launcherXWidget;

    /**
     * i must be non-null because it is read at once. The mime type and configuration data are kept
     * only as a pair: if either argument is null, both fields stay null. Spans are not set here
     * and keep their defaults.
     */
    public PendingAddWidgetInfo(AppWidgetProviderInfo i, String dataMimeType, Parcelable data) {
        itemType = ITEM_TYPE_APPWIDGET;
        info = i;
        componentName = i.provider;
        minWidth = i.minWidth;
        minHeight = i.minHeight;
        minResizeWidth = i.minResizeWidth;
        minResizeHeight = i.minResizeHeight;
        previewImage = i.previewImage;
        icon = i.icon;
        title = i.label;
        if (dataMimeType != null && data != null) {
            mimeType = dataMimeType;
            configurationData = data;
        }
    }

    /**
     * This is a shallow copy. The copy refers to the same info, boundWidget, configurationData and
     * launcherXWidget objects as the source, so changing one of those objects shows in both items.
     */
    public PendingAddWidgetInfo(PendingAddWidgetInfo copy) {
        super();
        info = copy.info;
        componentName = copy.componentName;
        itemType = copy.itemType;
        spanX = copy.spanX;
        spanY = copy.spanY;
        minSpanX = copy.minSpanX;
        minSpanY = copy.minSpanY;
        title = copy.title;
        minWidth = copy.minWidth;
        minHeight = copy.minHeight;
        minResizeWidth = copy.minResizeWidth;
        minResizeHeight = copy.minResizeHeight;
        previewImage = copy.previewImage;
        icon = copy.icon;
        boundWidget = copy.boundWidget;
        mimeType = copy.mimeType;
        configurationData = copy.configurationData;
        launcherXWidget = copy.launcherXWidget;
        mWidgetIDUp = copy.mWidgetIDUp;
        mWidgetIDDown = copy.mWidgetIDDown;
    }

    @Override
    public CharSequence getLabelName(Context context) {
        // Reads info.label, not title. Both start as the same text from the first constructor, but
        // a later change to title is not seen here.
        return info.label;
    }

    @Override
    public String getPackageName() {
        // info.provider must be non-null.
        return info.provider.getPackageName();
    }

    @Override
    public String toString() {
        return "Widget: " + componentName;
    }
}
