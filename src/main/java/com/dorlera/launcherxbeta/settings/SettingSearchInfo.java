package com.dorlera.launcherxbeta.settings;

import android.graphics.drawable.Drawable;

/**
 * One searchable setting: its preference key, texts, the settings page (category) it lives on and
 * how its row shows the current value (widgetState 0 none, 1 icon, 2 switch, 3 colour swatch).
 */
public class SettingSearchInfo {
    public String key;
    public String name;
    public String summary;
    /** LauncherSettingActivity page constant of the page holding the setting. */
    public int category;
    public int iconId;
    public int widgetState;
    /** When true the summary is read from the stored value instead of summary. */
    public boolean isDynamicSummary;
    /** Icon shown for the setting in the recent-settings buttons. */
    public Drawable recentDrawable;

    /**
     * The search list filters on this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
