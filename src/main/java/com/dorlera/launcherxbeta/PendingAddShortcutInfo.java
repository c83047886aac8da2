/*
 * Pending item for a shortcut, built from a resolved activity. Its package name, label and string
 * form all come from that activity's info, so the ResolveInfo must carry a non-null activityInfo.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

class PendingAddShortcutInfo extends PendingAddItemInfo {
    public ResolveInfo resolveInfo;
    ActivityInfo shortcutActivityInfo;

    public PendingAddShortcutInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.shortcutActivityInfo = resolveInfo.activityInfo;
    }

    public final String getPackageName() {
        return this.resolveInfo.activityInfo.packageName;
    }

    public final CharSequence getLabelName(Context context) {
        // Loads the label through the given context's package manager on each call.
        return this.resolveInfo.loadLabel(context.getPackageManager());
    }

    public String toString() {
        return "Shortcut: " + this.shortcutActivityInfo.packageName;
    }
}
