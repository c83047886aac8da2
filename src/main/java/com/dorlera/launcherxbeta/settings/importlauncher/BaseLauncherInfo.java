package com.dorlera.launcherxbeta.settings.importlauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dorlera.launcher.fileselectview.OtherLauncherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed launcher whose desktop layout can be imported: one of the launchers the import
 * code of fileselectview knows, with the name and icon shown in the list.
 */
public class BaseLauncherInfo {
    public final OtherLauncherInfo source;
    public final String packageName;
    public final CharSequence label;
    public final Drawable icon;

    public BaseLauncherInfo(Context context, OtherLauncherInfo source) {
        this.source = source;
        this.packageName = source.getPackageName();
        this.label = source.getLabel();
        this.icon = source.getIcon(context);
    }

    /**
     * The known launchers installed as home apps (OtherLauncherInfo.queryLauncherInfos), each
     * package once.
     */
    public static List<BaseLauncherInfo> getLauncherList(Context context) {
        List<BaseLauncherInfo> result = new ArrayList<BaseLauncherInfo>();
        List<String> packages = new ArrayList<String>();
        for (Object o : OtherLauncherInfo.queryLauncherInfos(context)) {
            OtherLauncherInfo info = (OtherLauncherInfo) o;
            if (!packages.contains(info.getPackageName())) {
                packages.add(info.getPackageName());
                result.add(new BaseLauncherInfo(context, info));
            }
        }
        return result;
    }

    /**
     * Replaces this launcher's favorites and workspaceScreens with the rows of
     * content://SETTINGS/favorites and /workspaceScreens of the source (SETTINGS is its
     * getSettingsPackage()). False when its favorites cannot be read.
     */
    public boolean importLayout(Context context) {
        return source.importLayout(context, source);
    }
}
