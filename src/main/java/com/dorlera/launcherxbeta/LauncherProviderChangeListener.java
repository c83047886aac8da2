/*
 * Single-method callback for being told that launcher provider data changed.
 */
package com.dorlera.launcherxbeta;

public interface LauncherProviderChangeListener {
    void onLauncherProviderChange();
}
