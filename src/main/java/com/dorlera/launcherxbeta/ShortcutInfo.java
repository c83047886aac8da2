package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorlera.launcherxbeta.compat.UserHandleCompat;

/**
 * An icon on the desktop, the dock or in a folder (also a drawer group entry) that launches an
 * intent: an app (ITEM_TYPE_APPLICATION) or another shortcut (ITEM_TYPE_SHORTCUT).
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    /** True when the icon is the user's own, kept in the database. */
    public boolean customIcon;
    private Bitmap mIcon;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    /**
     * A shortcut that launches the app of componentName (may be null: no component). With an
     * icon cache, its title and icon come from the cache; without one, both stay unset.
     */
    public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        itemType = ITEM_TYPE_APPLICATION;
        intent = AppInfo.makeLaunchIntent(componentName);
        if (iconCache != null && componentName != null) {
            title = iconCache.getTitle(componentName);
            mIcon = iconCache.getIcon(componentName);
        }
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /** The icon, taken from the cache when none is set yet. */
    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null && iconCache != null) {
            mIcon = iconCache.getIcon(intent, UserHandleCompat.myUserHandle());
        }
        return mIcon;
    }

    /** Package of the intent, or "" when it names none. */
    public String getPackageName() {
        String pkg = null;
        if (intent != null) {
            pkg = intent.getPackage();
            if (pkg == null && intent.getComponent() != null) {
                pkg = intent.getComponent().getPackageName();
            }
        }
        return pkg != null ? pkg : "";
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherProvider.TITLE, title != null ? title.toString() : null);
        values.put(LauncherProvider.INTENT, intent != null ? intent.toUri(0) : null);
        if (customIcon) {
            values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_BITMAP);
            writeBitmap(values, mIcon);
        } else {
            values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_RESOURCE);
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + " intent=" + intent + " " + super.toString() + ")";
    }
}
