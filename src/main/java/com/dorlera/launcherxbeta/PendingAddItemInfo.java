/*
 * Base type for an item waiting to be added; it holds the item's component and makes subclasses
 * report a display label and package name.
 */
package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.Context;

abstract class PendingAddItemInfo extends ItemInfo {
    ComponentName componentName;

    public abstract CharSequence getLabelName(Context context);

    public abstract String getPackageName();
}
