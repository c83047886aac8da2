/*
 * Holds int codes for quick-menu and context-menu actions, widget kinds, folder background and
 * preview styles, gestures, shortcut actions and palette choices, plus one request code and one
 * file path. Values are unique only within a group, not across the class. For example, 3 is
 * GESTURE_DOWN, SWIPE_UP and SHORTCUT_SETTINGS at once, so a code should only be compared against
 * the group it came from.
 */
package com.dorlera.launcherxbeta.utils;

import android.os.Environment;

public class Constants {
    /**
     * QuickMenu 动作
     */
    public final static int ADD_FOLDER_APP = 17;    //添加应用至指定文件夹
    /**
     * Quick-menu action codes fall in separate bands: 16-17, 200-203, 300-305 and 400-401.
     */
    public static final int APP_EDIT_CUSTOMICON = 16;
    public static final int MENU_PLAY_STORE = 300;
    public static final int MENU_MANAGE_APP = 301;
    public static final int MENU_CREATE_FOLDER = 302;
    public static final int MENU_HIDE_APP = 303;
    public static final int MENU_APPS_SORT = 304;
    public static final int TAB_MENU_SHOW_HIDDEN_APPS = 400;
    public static final int TAB_MENU_EDIT_TAB = 401;
    public static final int HIDDEN_APP = 200;    //隐藏应用
    public static final int ADD_GROUP_APP = 201;    //添加应用至指定分组
    public static final int MENU_GUNNER_SETTING = 305;
    public static final int QUICK_MENU_TOFRONT = 202;
    public static final int QUICK_MENU_TOBACK = 203;
    /**
     * Has the same value 300 as MENU_PLAY_STORE, so a check against either constant also matches
     * the other.
     */
    public static final int NOTIFIER_APP = 300;    //添加消息通知应用
    /**
     * 微件常量
     */
    public static final int WIDGET_SYSWIDGET_ACTION = -1000;
    /**
     * Widget kinds use the negative values -1000 to -1002.
     */
    public static final int WIDGET_SYS_ACTION = -1001;
    public static final int WIDGET_GUNNER_ACTION = -1002;
    /**
     * 文件夹背景常量
     */
    public static final int FOLDER_BACKGROUND_DEFAULT = 1;
    /**
     * Folder backgrounds cover 0 to 6 but are declared out of order, with CUSTOM the highest at 6.
     */
    public static final int FOLDER_BACKGROUND_CUSTOM = 6;
    public static final int FOLDER_BACKGROUND_NONE = 0;
    public static final int FOLDER_BACKGROUND_CIRCLE = 2;
    public static final int FOLDER_BACKGROUND_SQUARE = 3;
    public static final int FOLDER_BACKGROUND_PLATFORM = 4;
    public static final int FOLDER_BACKGROUND_DISC = 5;
    /**
     * 文件夹预览风格常量
     */
    public static final int FOLDER_PREVIEW_STYLE_STACK = 0;
    public static final int FOLDER_PREVIEW_STYLE_GRID = 1;
    public static final int FOLDER_PREVIEW_STYLE_GRID_PLATFORM = 2;
    public static final int FOLDER_PREVIEW_STYLE_FAN = 3;
    public static final int FOLDER_PREVIEW_STYLE_FAN_PLATFORM = 4;
    public static final int FOLDER_PREVIEW_STYLE_LINE = 5;
    /**
     * COVER is 99, outside the 0 to 5 run of the other preview styles.
     */
    public static final int FOLDER_PREVIEW_STYLE_COVER = 99;

    /**
     * Resolved once when the class loads, under the external storage root rather than the app's
     * own data folder.
     */
    public static final String CUSTOM_FOLDER_BACKGROUND_PATH = Environment.getExternalStorageDirectory()
            + "/data/com.dorlera.launcherxbeta/folder_back_tmp.png";
    public static final int SELECT_CUSTOM_FOLDER_BACKGROUND = 2000;
    public static final int REQUEST_FAVAPP = 51;
    public static final int GESTURE_STATE_NONE = -1;
    public static final int GESTURE_STATE_APP = 1;
    public static final int GESTURE_STATE_WIDGET = 2;
    /**
     * GESTURE_DOWN equals SWIPE_UP (3) and GESTURE_UP equals SWIPE_DOWN (4), so the two pairs
     * cannot be told apart by value.
     */
    public static final int GESTURE_DOWN = 3;
    public static final int GESTURE_UP = 4;
    public static final int SWIPE_UP = 3;//上滑
    public static final int SWIPE_DOWN = 4;
    public static final int PINCH_IN = 5;
    public static final int PINCH_OUT = 6;
    public static final int DOUBLE_TAP = 7;
    /**
     * Rotation uses 12 and 13, while 10 and 11 belong to TWO_FINGERS_UP/DOWN further down.
     */
    public static final int ROTATE_CCW = 12;
    public static final int ROTATE_CW = 13;
    //右键菜单
    public static final int QUICK_MENU_INFO = 101;
    public static final int QUICK_MENU_REMOVE = 102;//移除应用、widget或者文件夹
    public static final int QUICK_MENU_UNINSTALL = 103;
    public static final int QUICK_MENU_RESIZE = 104;
    public static final int QUICK_MENU_EDIT = 105;
    public static final int QUICK_MENU_SHARE = 106;
    public static final int QUICK_MENU_GESTURE = 107;
    public static final int HOME_BUTTON = 14;
    /**
     * Shortcut action codes run from 1 to 12 without gaps.
     */
    public static final int SHORTCUT_EXPAND_NOTIFICATIONBAR = 1;
    public static final int SHORTCUT_SYSTEM_SETTING = 2;
    public static final int SHORTCUT_SETTINGS = 3;
    public static final int SHORTCUT_APPDRAWER = 4;
    public static final int SHORTCUT_DEFAULT_PAGE = 5;
    public static final int SHORTCUT_APP_NAME = 6;
    public static final int SHORTCUT_URI = 7;
    public static final int SHORTCUT_EDIT_MODE = 8;
    public static final int SHORTCUT_RECENT_APPS = 9;
    public static final int SHORTCUT_TOGGLE_NOTIFICATIONBAR = 10;
    public static final int SHORTCUT_SEARCH = 11;
    public static final int SHORTCUT_ACTION_VOICE = 12;
    public static final int TWO_FINGERS_UP = 10;
    public static final int TWO_FINGERS_DOWN = 11;
    /**
     * Palette choices run from 0 to 8, with PALETTE_NO_COLOR at 0.
     */
    public static final int PALETTE_NO_COLOR = 0;
    public static final int PALETTE_VIBRANT_COLOR = 1;    //鲜艳的色彩
    public static final int PALETTE_MUTED_COLOR = 2;    //不鲜艳的色彩
    public static final int PALETTE_LIGHT_VIBRANT_COLOR = 3;    //淡雅的鲜艳色彩
    public static final int PALETTE_LIGHT_MUTED_COLOR = 4;    //淡雅的不鲜艳色彩
    public static final int PALETTE_DARK_VIBRANT_COLOR = 5;    //暗沉的鲜艳色彩
    public static final int PALETTE_DARK_MUTED_COLOR = 6;    //暗沉的不鲜艳色彩
    public static final int PALETTE_MATERIAL_DARK_COLOR = 7;
    public static final int PALETTE_MATERIAL_LIGHT_COLOR = 8;
}
