/*
 * Callback invoked with the chosen theme object when a custom theme is selected.
 */
package com.dorlera.launcherxbeta.theme;

public interface ICustomThemeSelectListener {
	void onThemeSelect(final Object obj);
}
