package com.dorlera.launcherxbeta.settings.importlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Another installed home app whose desktop layout could be imported.
 */
public class BaseLauncherInfo {
    public final String packageName;
    public final CharSequence label;
    public final Drawable icon;

    public BaseLauncherInfo(String packageName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    /**
     * Home apps installed besides this one (the system chooser excluded).
     */
    public static List<BaseLauncherInfo> getLauncherList(Context context) {
        List<BaseLauncherInfo> result = new ArrayList<BaseLauncherInfo>();
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infos = pm.queryIntentActivities(home, 0);
        if (infos == null) {
            return result;
        }
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || pkg.equals("android")) {
                continue;
            }
            result.add(new BaseLauncherInfo(pkg, info.loadLabel(pm), info.loadIcon(pm)));
        }
        return result;
    }
}
