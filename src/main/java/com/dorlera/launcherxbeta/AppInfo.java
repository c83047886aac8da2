package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * An entry of the all-apps list: one launchable activity.
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public ComponentName componentName;
    public Bitmap iconBitmap;
    /** Install time of the package, for sorting by install date. */
    public long firstInstallTime;
    /** Built-in action of the gesture app chooser (-1 none). */
    public int shortcutValue;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    /** Builds the entry of a launcher activity, with its icon and title from the cache. */
    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache) {
        this();
        ActivityInfo ai = info.activityInfo;
        componentName = new ComponentName(ai.packageName, ai.name);
        container = NO_ID;
        intent = makeLaunchIntent(componentName);
        try {
            firstInstallTime = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;
        } catch (Exception e) {
            firstInstallTime = 0;
        }
        iconCache.getTitleAndIcon(this, info);
    }

    static Intent makeLaunchIntent(ComponentName cn) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** A workspace shortcut that launches this app. */
    public ShortcutInfo makeShortcut() {
        ShortcutInfo info = new ShortcutInfo(componentName, null);
        info.title = title;
        info.setIcon(iconBitmap);
        return info;
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " component=" + componentName + ")";
    }
}
