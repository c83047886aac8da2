package com.dorlera.launcherxbeta.settings;

/**
 * Callbacks of the recent-settings buttons. onClick gets null for the search button.
 */
public interface ISearchItemClickListener {
    void onClick(SettingSearchInfo searchInfo);

    void onVisibility(boolean isShow);

    void onLongPress();
}
