package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An item of the launcher model: a row of the favorites table of LauncherProvider, with its
 * place (container, screen, cell), its size in cells and its title. It also carries the
 * per-icon swipe-up/down actions of this launcher.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    /** Built-in launcher widget/action (see LauncherXWidgetUtil); appWidgetId holds its kind. */
    public static final int ITEM_TYPE_LAUNCHERX_WIDGET = 5;

    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;
    /** Folders of the app drawer. */
    public static final long CONTAINER_DRAWER = -200;
    /** Tabs of the app drawer. */
    public static final long CONTAINER_DRAWER_TAB = -1000;

    public long id = NO_ID;
    public int itemType;
    /** CONTAINER_* or the id of the folder holding the item. */
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public float spanX = 1;
    public float spanY = 1;
    public float minSpanX = 1;
    public float minSpanY = 1;
    public CharSequence title;
    /** Z-order among the items of a page. */
    public int mItemRanking;
    public int mExtractionColor;

    // Swipe up/down action of the icon: a panel showing an app widget.
    public Swipe mSwipeUp;
    public Swipe mSwipeDown;
    public AppWidgetHostView hostViewUp;
    public AppWidgetHostView hostViewDown;
    /** Provider of the swipe widget, a flattened component name or a package name. */
    public String mProviderUp;
    public String mProviderDown;
    public int mWidgetIDUp = -1;
    public int mWidgetIDDown = -1;
    public AppWidgetProviderInfo mWidgetProviderInfoUp;
    public AppWidgetProviderInfo mWidgetProviderInfoDown;
    public int mWidgetTypeUp;
    public int mWidgetTypeDown;

    /** The intent the item launches; null for items that launch nothing. */
    public Intent getIntent() {
        return null;
    }

    /** Writes the fields to the values of its favorites row. */
    void onAddToDatabase(ContentValues values) {
        values.put(LauncherProvider.ITEM_TYPE, itemType);
        values.put(LauncherProvider.CONTAINER, container);
        values.put(LauncherProvider.SCREEN, screenId);
        values.put(LauncherProvider.CELLX, cellX);
        values.put(LauncherProvider.CELLY, cellY);
        values.put(LauncherProvider.SPANX, spanX);
        values.put(LauncherProvider.SPANY, spanY);
        values.put(LauncherProvider.RANKING, mItemRanking);
        values.put(LauncherProvider.PROVIDER_UP, mProviderUp);
        values.put(LauncherProvider.PROVIDER_DOWN, mProviderDown);
        values.put(LauncherProvider.WIDGET_ID_UP, mWidgetIDUp);
        values.put(LauncherProvider.WIDGET_ID_DOWN, mWidgetIDDown);
        values.put(LauncherProvider.WIDGET_TYPE_UP, mWidgetTypeUp);
        values.put(LauncherProvider.WIDGET_TYPE_DOWN, mWidgetTypeDown);
    }

    /** PNG bytes of the bitmap for the icon column, or null if it cannot be written. */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        byte[] data = flattenBitmap(bitmap);
        if (data != null) values.put(LauncherProvider.ICON, data);
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
                + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY + ") title=" + title + ")";
    }
}
