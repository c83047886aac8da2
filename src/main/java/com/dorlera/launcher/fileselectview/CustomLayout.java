/*
 * Supplies a fixed entry labelled Custom. Its strings fill the same three roles as the other
 * launcher descriptions: provider authority, icon package and row label.
 */
package com.dorlera.launcher.fileselectview;

public final class CustomLayout extends com.dorlera.launcher.fileselectview.OtherLauncherInfo
{

    @Override
    public final String getSettingsPackage()
    {
        return "Custom Setting";
    }

    @Override
    public final String getPackageName()
    {
        return "Custom";
    }

    @Override
    public final String getLabel()
    {
        return "Custom";
    }
}
