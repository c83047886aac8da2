/*
 * Describes one source launcher for the import list: its settings package forms the content URIs
 * that importLayout queries, its package name looks up the row icon, and its label is the row
 * text.
 */
package com.dorlera.launcher.fileselectview;

public final class NovaLauncherSettingInfo extends com.dorlera.launcher.fileselectview.OtherLauncherInfo
{

    @Override
    public final String getSettingsPackage()
    {
        return "com.teslacoilsw.launcher.settings";
    }

    @Override
    public final String getPackageName()
    {
        return "com.teslacoilsw.launcher";
    }

    @Override
    public final String getLabel()
    {
        return "Nova Launcher";
    }

    private final String settingsPackage = "com.teslacoilsw.launcher.settings";
    private final String packageName = "com.teslacoilsw.launcher";
    private final String label = "Nova Launcher";
}
