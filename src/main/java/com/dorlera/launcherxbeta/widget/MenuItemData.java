package com.dorlera.launcherxbeta.widget;

/**
 * One entry of a drop-down menu: mId identifies the action, mTitle is the text shown.
 */
public final class MenuItemData {
    public final int mId;
    public final String mTitle;

    public MenuItemData(int id, String title) {
        mId = id;
        mTitle = title;
    }
}
