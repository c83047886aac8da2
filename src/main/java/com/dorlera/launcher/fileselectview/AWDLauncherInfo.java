/*
 * Describes one source launcher for the import list: getSettingsPackage gives the provider
 * authority that importLayout reads from, getPackageName finds the row icon, and getLabel gives
 * the row text. readFavorites also checks for this type to remap its dock rows.
 */
package com.dorlera.launcher.fileselectview;

public final class AWDLauncherInfo extends com.dorlera.launcher.fileselectview.OtherLauncherInfo
{

    @Override
    public final String getSettingsPackage()
    {
        return "org.adw.launcher.settings";
    }

    @Override
    public final String getPackageName()
    {
        return "org.adw.launcher";
    }

    @Override
    public final String getLabel()
    {
        return "AWD Launcher";
    }

    private final String settingsPackage = "org.adw.launcher.settings";
    private final String packageName = "org.adw.launcher";
    private final String label = "AWD Launcher";

}
