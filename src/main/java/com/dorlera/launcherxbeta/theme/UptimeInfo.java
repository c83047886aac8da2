/*
 * Holds a shared uptime timestamp that ThemeState.buildThemeList creates on demand and updates
 * around theme parsing.
 */
package com.dorlera.launcherxbeta.theme;

import android.os.SystemClock;

public class UptimeInfo {

    public static UptimeInfo gInstance;

    public String gTicToc;
    public long gUptime;

    public UptimeInfo() {

        gTicToc = "TicToc";
        gUptime = SystemClock.uptimeMillis();
    }
}
