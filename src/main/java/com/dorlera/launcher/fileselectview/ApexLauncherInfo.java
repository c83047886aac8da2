/*
 * Describes one source launcher for the import list with three constant strings: the provider
 * authority that importLayout queries for favorites and screens, the package used to load the row
 * icon, and the label shown.
 */
package com.dorlera.launcher.fileselectview;

public final class ApexLauncherInfo extends com.dorlera.launcher.fileselectview.OtherLauncherInfo
{

    @Override
    public final String getSettingsPackage()
    {
        return "com.anddoes.launcher.settings";
    }

    @Override
    public final String getPackageName()
    {
        return "com.anddoes.launcher";
    }

    @Override
    public final String getLabel()
    {
        return "Apex Launcher";
    }

    private final String settingsPackage = "com.anddoes.launcher.settings";
    private final String packageName = "com.anddoes.launcher";
    private final String label = "Apex Launcher";
}
