/*
 * Callback that receives the data of the theme a user selected.
 */
package com.dorlera.launcher.theme;

public interface ColorThemeInterface {
    public void onThemeSelected(Object themeData);
}
