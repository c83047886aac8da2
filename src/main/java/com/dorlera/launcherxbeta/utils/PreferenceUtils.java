/*
 * Reads and writes the launcher's settings through static methods over the default
 * SharedPreferences, each setting with its own fixed key and default. Reads never throw on a
 * stored value of the wrong type: getBoolean falls back to the default, getString turns the stored
 * object into text and getInt parses that text. Background colours go through color(), which turns
 * a quick-theme index into a wallpaper palette colour or a fixed colour. The settings search
 * parses the preference screen XML once into a cached list, and that pass also fills the
 * list-setting table that getSummaryValue and getIconResValue read. The recent-settings string is
 * checked against the same list.
 */
package com.dorlera.launcherxbeta.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.SettingSearchInfo;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.liveweathereffect.shared_prefs.LauncherSharedPrefs;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static accessors for the launcher settings, kept in the default SharedPreferences under the
 * "preference_*" keys of the preference screens and Launcher10.onSharedPreferenceChanged. Settings
 * shown by list preferences are stored as text and read back as numbers. Colours chosen with
 * ColorPickerPreference are stored per group as "<group>_color", "<group>_transparency" (255 minus
 * alpha) and "<group>_mode"; in quick-theme mode the colour value is a quick-theme index.
 */
public final class PreferenceUtils {

    /**
     * Prefix of the search bar's background colour group. The COLOR, TRANSPARENCY and MODE
     * suffixes are added to it, and getColorValue matches the bare prefix as a setting key.
     */
    private static final String QSB_BG = "preference_qsb_background";
    private static final String STATUSBAR_BG = "preference_desktop_statusbar_background";
    private static final String DRAWER_BG = "preference_drawer_background";
    private static final String QUICKDRAWER_BG = "preference_drawer_quickdrawer_background";
    private static final String SIDEBAR_BG = "preference_sidebar_background";
    private static final String DRAGHANDLE_BG = "preference_sidebar_draghandle_background";
    private static final String FOLDER_BG = "preference_folder_background";
    /**
     * Suffixes of a colour group's three keys: DRAWER_BG + COLOR gives
     * "preference_drawer_background_color". Every group prefix starts with "preference_", so
     * initSettings removes all of these keys.
     */
    private static final String COLOR = "_color", TRANSPARENCY = "_transparency", MODE = "_mode";
    /** ColorPickerPreference.MODE_QUICKTHEME. */
    private static final int MODE_QUICKTHEME = 1;

    /**
     * Keys of the six palette colours. Each is written by its setPalette* method and read by
     * getPaletteColor, either directly or through a quick-theme index in color(). None starts with
     * "preference_", so initSettings keeps them.
     */
    private static final String PALETTE_VIBRANT = "palette_vibrant_argb";
    private static final String PALETTE_MUTED = "palette_muted_argb";
    private static final String PALETTE_LIGHT_VIBRANT = "palette_light_vibrant_argb";
    private static final String PALETTE_LIGHT_MUTED = "palette_light_muted_argb";
    private static final String PALETTE_DARK_VIBRANT = "palette_dark_vibrant_argb";
    private static final String PALETTE_DARK_MUTED = "palette_dark_muted_argb";
    /** Quick themes by index, as in ColorPickerPreference.themeKeys and themeColors. */
    private static final String[] QUICK_THEME_KEYS = {"", PALETTE_VIBRANT, PALETTE_MUTED,
            PALETTE_LIGHT_VIBRANT, PALETTE_LIGHT_MUTED, PALETTE_DARK_VIBRANT, PALETTE_DARK_MUTED, "", ""};
    /**
     * Fixed colours by quick-theme index. color() reads this only where QUICK_THEME_KEYS holds an
     * empty key, which is at indexes 0, 7 and 8. Both arrays have nine entries and must stay the
     * same length, because color() checks the index against QUICK_THEME_KEYS alone.
     */
    private static final int[] QUICK_THEME_COLORS = {0, 0, 0, 0, 0, 0, 0, -13090232, 0xffffffff};

    /**
     * The sort order key is shared by setDrawerAppSorting and setAppsSortNew. removeAppsSortNew
     * drops it, so getDrawerAppSorting then falls back to 0.
     */
    private static final String APP_SORTING = "preference_drawer_app_sorting";
    /** Written by DockStyleActivity as a file of this name; toggled as a boolean to refresh the dock. */
    private static final String DOCK_IMAGE = "preference_dock_background_image";
    /**
     * Default font record returned by all four label font getters (desktop, dock, drawer and
     * folder) when no font was chosen.
     */
    private static final String DEFAULT_FONT = "DEFAULT;NORMAL;system;null;null;";

    /** Keys of the settings changed last, newest first, ';'-separated; SkittlesLayout shows five. */
    private static final String RECENT_SETTINGS = "recent_setting_keys";
    /**
     * Upper bound on the keys setRecentSettingValue keeps, the newly added key included.
     */
    private static final int MAX_RECENT_SETTINGS = 5;
    /**
     * Preference screens searched by getSettingSearchList, "preferences_launchersettings_" plus
     * this name; index + 1 is the LauncherSettingActivity page (DESKTOP_PAGE to ADVANCED_PAGE).
     */
    private static final String[] SETTING_SCREENS = {"desktop", "drawer", "dock", "sidebar", "folder",
            "themeui", "unreadcounts", "gestures", "advance"};
    /**
     * Page number of "unreadcounts", which is index 6 in SETTING_SCREENS plus one. settings()
     * compares i + 1 with it to skip that screen in non-premium builds.
     */
    private static final int UNREADCOUNTS_PAGE = 7;

    /**
     * Cache filled by settings() on its first call. Nothing in this class clears it, so it lasts
     * for the life of the process.
     */
    private static ArrayList<SettingSearchInfo> sSettings;
    /** For list settings: entries, entryValues and entryIcons array ids, and the default value. */
    private static final HashMap<String, Object[]> sListSettings = new HashMap<String, Object[]>();
    /**
     * Cached cover swipe indicator, where -1 means not read yet. getFolderCoverSwipeIndicator
     * stores only values of 0 or more, so it never writes the sentinel back; initSettings sets it
     * to -1 again.
     */
    private static int sCoverSwipeIndicator = -1;

    /**
     * Private constructor, because the class has only static members.
     */
    private PreferenceUtils() {
    }

    // ---- storage ----

    private static SharedPreferences prefs(Context c) {
        // Every accessor except getLauncherPrefs goes through this method, so all of them share
        // the default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    private static boolean getBoolean(Context c, String key, boolean def) {
        try {
            // A key stored with another type throws ClassCastException. The caller then gets def,
            // just as if the key were absent.
            return prefs(c).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    private static String getString(Context c, String key, String def) {
        SharedPreferences p = prefs(c);
        // A missing key gives def, which may be null here. getAppName and getGestureUpDown rely on
        // that to report that nothing is set.
        try {
            return p.getString(key, def);
        } catch (ClassCastException e) {
            // Reached only when the key exists with a type other than String, such as an Integer
            // written by putInt. The stored object is turned into text instead, so an Integer 3
            // gives "3" and a Boolean true gives "true".
            return String.valueOf(p.getAll().get(key));
        }
    }

    private static int getInt(Context c, String key, int def) {
        try {
            // Preferences that hold an int for the key take this path. A missing key gives def.
            return prefs(c).getInt(key, def);
        } catch (ClassCastException e) {
            // Covers a value a list preference saved as text: "3" parses to 3. A Boolean becomes
            // "true" through getString, which fails to parse and gives def.
            return parseInt(getString(c, key, null), def);
        }
    }

    /** A setting a list preference stores as text. */
    private static int getListInt(Context c, String key, int def) {
        // Reads as text first. getString also turns a stored Integer into text, so a value written
        // by putInt still parses: an Integer 3 gives "3", then 3. A missing key gives null and so
        // def.
        return parseInt(getString(c, key, null), def);
    }

    private static int parseInt(String value, int def) {
        try {
            // trim lets " 3 " parse as 3. Null (key absent) and text that is not a decimal int
            // both give def.
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void putBoolean(Context c, String key, boolean value) {
        // apply writes to disk in the background, but the in-memory preferences hold the new value
        // at once, so a getter called right after the setter already sees it.
        prefs(c).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context c, String key, int value) {
        // Always stores an Integer. The list-setting getters can still read it back, because
        // getString turns the Integer into text before parsing.
        prefs(c).edit().putInt(key, value).apply();
    }

    private static void putString(Context c, String key, String value) {
        // Strings are stored as given; none of the string setters check the format of the record.
        prefs(c).edit().putString(key, value).apply();
    }

    /** The colour of a colour group, with a quick-theme index turned into its colour. */
    private static int color(Context c, String group, int def) {
        // Reads the raw stored value. Outside quick-theme mode this value is the ARGB colour
        // itself.
        int value = getInt(c, group + COLOR, def);
        // The value is looked up only in quick-theme mode and only for an index inside the table.
        // Any other mode, or an index out of range, returns the stored value unchanged. A negative
        // value, which is what an opaque ARGB colour is as an int, also returns unchanged.
        if (getInt(c, group + MODE, 0) != MODE_QUICKTHEME || value < 0 || value >= QUICK_THEME_KEYS.length) {
            return value;
        }
        String key = QUICK_THEME_KEYS[value];
        // Example: mode 1 with value 3 gives QUICK_THEME_KEYS[3], the light vibrant palette key,
        // so the result is that palette colour, or 0 if none was stored. Value 7 has an empty key
        // and gives QUICK_THEME_COLORS[7] instead.
        return TextUtils.isEmpty(key) ? QUICK_THEME_COLORS[value] : getPaletteColor(c, key);
    }

    // ---- generic values ----

    public static boolean getBooleanValue(Context c, String key) { return getBoolean(c, key, false); }
    /**
     * A missing key reads as the empty string here, whereas getAppName gives null.
     */
    public static String getStringValue(Context c, String key) { return getString(c, key, ""); }
    public static void setStringValue(Context c, String key, String value) { putString(c, key, value); }
    /** The "package;class;title;" records an app chooser stored under key; null when none. */
    public static String getAppName(Context c, String key) { return getString(c, key, null); }
    /**
     * The argument order is value then key, the reverse of setStringValue.
     */
    public static void setAppName(Context c, String value, String key) { putString(c, key, value); }
    /** The Intent URI of the shortcut chosen for a gesture key. */
    public static String getShortcutIntent(Context c, String key) { return getString(c, key + "_shortcut_intent", ""); }
    /**
     * Both shortcut methods append "_shortcut_intent" to the gesture key, so the shortcut is
     * stored next to the gesture's own setting. If the gesture key starts with "preference_",
     * initSettings removes the shortcut as well.
     */
    public static void setShortcutIntent(Context c, String key, String uri) { putString(c, key + "_shortcut_intent", uri); }
    /**
     * Returns the same stored Intent URI as getShortcutIntent.
     */
    public static String getShortcutName(Context c, String key) { return getShortcutIntent(c, key); }
    /** The launcher's own preferences file, shared with the live weather module. */
    public static SharedPreferences getLauncherPrefs(Context c) { return LauncherSharedPrefs.getLauncherPrefs(c); }

    /** Paid features; false unless this is a premium build. */
    public static boolean getPrime(Context c) {
        // The result comes from the Global constant alone; the context is not used.
        return Global._IS_PREMIUM_VERSION_;
    }

    /**
     * Recent picker colours are kept per slot as "recent_color_<index>", with 0 for an empty slot.
     * The key has no "preference_" prefix, so initSettings keeps these colours.
     */
    public static int getRecentColor(Context c, int index) { return getInt(c, "recent_color_" + index, 0); }
    public static void setRecentColor(Context c, int index, int color) { putInt(c, "recent_color_" + index, color); }
    /** A wallpaper palette colour (key from ColorPickerPreference.themeKeys); 0 when none. */
    public static int getPaletteColor(Context c, String key) { return getInt(c, key, 0); }
    /**
     * Each palette setter writes one of the keys that color() and getPaletteColor read. A
     * quick-theme colour group therefore changes colour when the palette is written again, with no
     * need to write the group itself.
     */
    public static void setPaletteVibrant(Context c, int color) { putInt(c, PALETTE_VIBRANT, color); }
    public static void setPaletteMuted(Context c, int color) { putInt(c, PALETTE_MUTED, color); }
    public static void setPaletteLightVibrant(Context c, int color) { putInt(c, PALETTE_LIGHT_VIBRANT, color); }
    public static void setPaletteLightMuted(Context c, int color) { putInt(c, PALETTE_LIGHT_MUTED, color); }
    public static void setPaletteDarkVibrant(Context c, int color) { putInt(c, PALETTE_DARK_VIBRANT, color); }
    public static void setPaletteDarkMuted(Context c, int color) { putInt(c, PALETTE_DARK_MUTED, color); }

    /** Back to defaults: removes every "preference_*" setting; palette, recents and app data stay. */
    public static void initSettings(Context c) {
        SharedPreferences p = prefs(c);
        SharedPreferences.Editor editor = p.edit();
        // Iterates the keys from getAll() while queueing removals in a separate editor. The
        // removals take effect only at apply, so the loop still sees every key. Keys without the
        // "preference_" prefix, such as the palette, recent colours, recent settings, sidebar
        // state and item gestures, stay.
        for (String key : p.getAll().keySet()) {
            if (key.startsWith("preference_")) editor.remove(key);
        }
        // A single apply commits all the removals as one edit.
        editor.apply();
        // Without this reset the cached swipe indicator would keep its old value after the
        // defaults are restored.
        sCoverSwipeIndicator = -1;
    }

    // ---- desktop ----

    public static boolean getDesktopHideStatusbar(Context c) { return getBoolean(c, "preference_desktop_hide_statusbar", false); }
    public static void setDesktopHideStatusbar(Context c, boolean v) { putBoolean(c, "preference_desktop_hide_statusbar", v); }
    public static boolean getDesktopTransparentStatusbarClone(Context c) { return getBoolean(c, "preference_desktop_transparent_statusbar_clone", false); }
    public static boolean getDesktopShowNotification(Context c) { return getBoolean(c, "preference_desktop_show_notification", false); }
    /**
     * Unlike the other desktop booleans in this class, this one defaults to true.
     */
    public static boolean getDesktopHideShadow(Context c) { return getBoolean(c, "preference_desktop_hide_shadow", true); }
    public static boolean getDesktopEnableSwipeToOpenApp(Context c) { return getBoolean(c, "preference_desktop_enable_swipe_to_open_app", false); }
    public static void setDesktopEnableSwipeToOpenApp(Context c, boolean v) { putBoolean(c, "preference_desktop_enable_swipe_to_open_app", v); }
    public static boolean getDesktopInfiniteScroll(Context c) { return getBoolean(c, "preference_desktop_infinite_scroll", false); }
    public static void setDesktopInfiniteScroll(Context c, boolean v) { putBoolean(c, "preference_desktop_infinite_scroll", v); }
    public static boolean getDesktopLockDesktop(Context c) { return getBoolean(c, "preference_desktop_lock_desktop", false); }
    public static boolean getDesktopUnLockDesktop(Context c) { return getBoolean(c, "preference_desktop_unlock_desktop", false); }
    public static void setDesktopUnLockDesktop(Context c, boolean v) { putBoolean(c, "preference_desktop_unlock_desktop", v); }
    /**
     * List preference stored as text, so it is read through getListInt; 3 is the default.
     */
    public static int getDesktopMinimumDesktopNumber(Context c) { return getListInt(c, "preference_desktop_minimum_desktop_number", 3); }
    /** 0 none, 1 KitKat, 2 Lollipop, other values the line indicator. */
    public static int getDesktopScrollIndicator(Context c) { return getListInt(c, "preference_desktop_scroll_indicator", 2); }
    /**
     * A plain colour with no quick-theme lookup. getColorValue reads the same key for the settings
     * screen.
     */
    public static int getDesktopScrollIndicatorColor(Context c) { return getInt(c, "preference_desktop_scroll_indicator_color", Color.WHITE); }
    public static void setDesktopScrollIndicatorColor(Context c, int v) { putInt(c, "preference_desktop_scroll_indicator_color", v); }
    /** The search bar style: 0 hidden, 1 to 6 the bar layouts of Launcher10.setQsbBarColor. */
    public static int getDesktopQsbStyle(Context c) { return getListInt(c, "preference_qsb_style", 1); }
    /**
     * Resolved colour, in which a quick-theme index becomes its colour. The Value getter below
     * returns the raw stored number instead.
     */
    public static int getDesktopQsbBackgroundColor(Context c) { return color(c, QSB_BG, Color.WHITE); }
    /**
     * Raw value for the colour picker. In quick-theme mode it is the index, not a colour.
     */
    public static int getDesktopQsbBackgroundColorValue(Context c) { return getInt(c, QSB_BG + COLOR, Color.WHITE); }
    public static void setDesktopQsbBackgroundColor(Context c, int v) { putInt(c, QSB_BG + COLOR, v); }
    /**
     * Defaults to 0 when the group has never been set.
     */
    public static int getDesktopQsbBackgroundTransparency(Context c) { return getInt(c, QSB_BG + TRANSPARENCY, 0); }
    public static void setDesktopQsbBackgroundTransparency(Context c, int v) { putInt(c, QSB_BG + TRANSPARENCY, v); }
    public static int getDesktopQsbBackgroundMode(Context c) { return getInt(c, QSB_BG + MODE, 0); }
    public static void setDesktopQsbBackgroundMode(Context c, int v) { putInt(c, QSB_BG + MODE, v); }
    /**
     * The status bar group has only raw getters. Its resolved colour is read through
     * getColorValue, which defaults to 0.
     */
    public static int getDesktopStatusbarBackgroundColorValue(Context c) { return getInt(c, STATUSBAR_BG + COLOR, 0); }
    public static void setDesktopStatusbarBackgroundColor(Context c, int v) { putInt(c, STATUSBAR_BG + COLOR, v); }
    public static int getDesktopStatusbarBackgroundTransparency(Context c) { return getInt(c, STATUSBAR_BG + TRANSPARENCY, 0); }
    public static void setDesktopStatusbarBackgroundTransparency(Context c, int v) { putInt(c, STATUSBAR_BG + TRANSPARENCY, v); }
    public static int getDesktopStatusbarBackgroundMode(Context c) { return getInt(c, STATUSBAR_BG + MODE, 0); }
    public static void setDesktopStatusbarBackgroundMode(Context c, int v) { putInt(c, STATUSBAR_BG + MODE, v); }
    /**
     * Grid defaults are 5 rows by 4 columns in portrait and 4 rows by 5 columns in landscape. They
     * are stored as ints, not as list text.
     */
    public static int getDesktopGridPortRow(Context c) { return getInt(c, "preference_desktop_grid_port_row", 5); }
    public static void setDesktopGridPortRow(Context c, int v) { putInt(c, "preference_desktop_grid_port_row", v); }
    public static int getDesktopGridPortCol(Context c) { return getInt(c, "preference_desktop_grid_port_col", 4); }
    public static void setDesktopGridPortCol(Context c, int v) { putInt(c, "preference_desktop_grid_port_col", v); }
    public static int getDesktopGridLandRow(Context c) { return getInt(c, "preference_desktop_grid_land_row", 4); }
    public static void setDesktopGridLandRow(Context c, int v) { putInt(c, "preference_desktop_grid_land_row", v); }
    public static int getDesktopGridLandCol(Context c) { return getInt(c, "preference_desktop_grid_land_col", 5); }
    public static void setDesktopGridLandCol(Context c, int v) { putInt(c, "preference_desktop_grid_land_col", v); }
    /**
     * Sub-grid is off by default.
     */
    public static boolean getDesktopGridSubGrid(Context c) { return getBoolean(c, "preference_desktop_grid_subgrid", false); }
    public static void setDesktopGridSubGrid(Context c, boolean v) { putBoolean(c, "preference_desktop_grid_subgrid", v); }
    /** Icon sizes are percentages; label font sizes run 0 to 100 with 50 the normal size. */
    public static int getDesktopIconSize(Context c) { return getInt(c, "preference_desktop_icon_size", 100); }
    /**
     * Stored as given; this class applies no range to the percentage.
     */
    public static void setDesktopIconSize(Context c, int v) { putInt(c, "preference_desktop_icon_size", v); }
    public static boolean getDesktopIconLabelShow(Context c) { return getBoolean(c, "preference_desktop_icon_label_show", true); }
    public static void setDesktopIconLabelShow(Context c, boolean v) { putBoolean(c, "preference_desktop_icon_label_show", v); }
    /**
     * Font size default of 50, the same as for the dock, drawer and folder labels.
     */
    public static int getDesktopIconLabelFontSize(Context c) { return getInt(c, "preference_desktop_icon_label_fontsize", 50); }
    public static void setDesktopIconLabelFontSize(Context c, int v) { putInt(c, "preference_desktop_icon_label_fontsize", v); }
    /**
     * Label colour defaults to white. Folder labels are the exception and default to black.
     */
    public static int getDesktopIconLabelColor(Context c) { return getInt(c, "preference_desktop_icon_label_color", Color.WHITE); }
    public static void setDesktopIconLabelColor(Context c, int v) { putInt(c, "preference_desktop_icon_label_color", v); }
    public static boolean getDesktopIconLabelSingleLine(Context c) { return getBoolean(c, "preference_desktop_icon_label_singleline", true); }
    public static void setDesktopIconLabelSingleLine(Context c, boolean v) { putBoolean(c, "preference_desktop_icon_label_singleline", v); }
    /** Font records as FontStyleManager.getTypeFace(Context, String) reads them. */
    public static String getDesktopLabelFontName(Context c) { return getString(c, "preference_desktop_icon_label_fontname", DEFAULT_FONT); }
    /**
     * The font record is stored whole; this class does not parse it.
     */
    public static void setDesktopLabelFontName(Context c, String v) { putString(c, "preference_desktop_icon_label_fontname", v); }
    public static boolean getDesktopLabelShadow(Context c) { return getBoolean(c, "preference_desktop_icon_label_shadow", true); }
    public static void setDesktopLabelShadow(Context c, boolean v) { putBoolean(c, "preference_desktop_icon_label_shadow", v); }
    /** The app the left custom page opens, "package;class". */
    public static String getDesktopSwipeChooseApplication(Context c) { return getString(c, "preference_desktop_swipe_choose_application", ""); }
    /**
     * These touch-listener flags are read here, and only the custom one has a setter in this
     * class.
     */
    public static boolean getDesktopSwipeBackToListener(Context c) { return getBoolean(c, "preference_desktop_swipe_back_to_launcher", false); }
    public static boolean getDesktopShowTouchListener(Context c) { return getBoolean(c, "preference_desktop_show_touch_listener", false); }
    public static boolean getDesktopCustomTouchListener(Context c) { return getBoolean(c, "preference_desktop_custom_touch_listener", false); }
    public static void setDesktopCustomTouchListener(Context c, boolean v) { putBoolean(c, "preference_desktop_custom_touch_listener", v); }
    /** The swipe-back touch strip: width name, height percentage and "Top", "Center" or "Bottom". */
    public static String getDesktopCustomTouchWidth(Context c) { return getString(c, "preference_desktop_bar_width", "Standard"); }
    /**
     * Read as text; the percent sign is part of the stored default value.
     */
    public static String getDesktopCustomTouchHeight(Context c) { return getString(c, "preference_desktop_bar_height", "100%"); }
    public static String getDesktopCustomTouchPosition(Context c) { return getString(c, "preference_desktop_bar_position", "Bottom"); }

    // ---- dock ----

    public static boolean getDockEnable(Context c) { return getBoolean(c, "preference_dock_enable", true); }
    /**
     * The dock is on by default, with 5 icons a page and 3 pages.
     */
    public static void setDockEnable(Context c, boolean v) { putBoolean(c, "preference_dock_enable", v); }
    public static int getDockIcons(Context c) { return getInt(c, "preference_dock_icons", 5); }
    public static void setDockIcons(Context c, int v) { putInt(c, "preference_dock_icons", v); }
    public static int getDockPages(Context c) { return getInt(c, "preference_dock_pages", 3); }
    public static void setDockPages(Context c, int v) { putInt(c, "preference_dock_pages", v); }
    public static boolean getDockInfiniteScroll(Context c) { return getBoolean(c, "preference_dock_infinite_scroll", false); }
    /**
     * Read-only here. setDockResetPositionValue stores the target page under a key without the
     * "preference_" prefix, which initSettings therefore keeps.
     */
    public static boolean getDockResetPosition(Context c) { return getBoolean(c, "preference_dock_reset_position", false); }
    /** The dock page to return to, or -1 when the reset position is off. */
    public static void setDockResetPositionValue(Context c, int page) { putInt(c, "dock_reset_position_value", page); }
    /**
     * Dock icon size, 100 percent by default, as for desktop, drawer and folder.
     */
    public static int getDockIconSize(Context c) { return getInt(c, "preference_dock_icon_size", 100); }
    public static void setDockIconSize(Context c, int v) { putInt(c, "preference_dock_icon_size", v); }
    /**
     * Dock labels are hidden by default, unlike desktop, drawer and folder labels.
     */
    public static boolean getDockIconLabelShow(Context c) { return getBoolean(c, "preference_dock_icon_label_show", false); }
    public static void setDockIconLabelShow(Context c, boolean v) { putBoolean(c, "preference_dock_icon_label_show", v); }
    public static int getDockIconLabelFontSize(Context c) { return getInt(c, "preference_dock_icon_label_fontsize", 50); }
    public static void setDockIconLabelFontSize(Context c, int v) { putInt(c, "preference_dock_icon_label_fontsize", v); }
    public static int getDockIconLabelColor(Context c) { return getInt(c, "preference_dock_icon_label_color", Color.WHITE); }
    public static void setDockIconLabelColor(Context c, int v) { putInt(c, "preference_dock_icon_label_color", v); }
    public static boolean getDockIconLabelSingleLine(Context c) { return getBoolean(c, "preference_dock_icon_label_singleline", true); }
    public static void setDockIconLabelSingleLine(Context c, boolean v) { putBoolean(c, "preference_dock_icon_label_singleline", v); }
    public static String getDockLabelFontName(Context c) { return getString(c, "preference_dock_icon_label_fontname", DEFAULT_FONT); }
    public static void setDockLabelFontName(Context c, String v) { putString(c, "preference_dock_icon_label_fontname", v); }
    public static boolean getDockLabelShadow(Context c) { return getBoolean(c, "preference_dock_icon_label_shadow", true); }
    public static void setDockLabelShadow(Context c, boolean v) { putBoolean(c, "preference_dock_icon_label_shadow", v); }
    /**
     * The style switch is off by default.
     */
    public static boolean getDockStyleSwitch(Context c) { return getBoolean(c, "preference_dock_style_switch", false); }
    public static void setDockStyleSwitch(Context c, boolean v) { putBoolean(c, "preference_dock_style_switch", v); }
    /** The dock background alpha, 255 opaque. */
    public static int getDockStyleTransparency(Context c) { return getInt(c, "preference_dock_style_transparency", 255); }
    /**
     * Transparency is stored as an int, with 255 as the default.
     */
    public static void setDockStyleTransparency(Context c, int v) { putInt(c, "preference_dock_style_transparency", v); }
    /** 0 fill, 1 repeat, 2 mirror. */
    public static int getDockStyleFillMode(Context c) { return getInt(c, "preference_dock_style_fillmode", 0); }
    public static void setDockStyleFillMode(Context c, int v) { putInt(c, "preference_dock_style_fillmode", v); }
    /** 0 platform, 1 rectangle, 2 round rectangle, 3 arc. */
    public static int getDockStyleShape(Context c) { return getInt(c, "preference_dock_style_shape", 0); }
    public static void setDockStyleShape(Context c, int v) { putInt(c, "preference_dock_style_shape", v); }
    /**
     * When this is false, setDockStyleDrawable tints with white instead of the stored dock colour.
     */
    public static boolean getDockStyleColorAvailable(Context c) { return getBoolean(c, "preference_dock_style_color_available", true); }
    public static void setDockStyleColorAvailable(Context c, boolean v) { putBoolean(c, "preference_dock_style_color_available", v); }
    /**
     * The stored dock colour defaults to blue.
     */
    public static int getDockStyleColor(Context c) { return getInt(c, "preference_dock_style_color", Color.BLUE); }
    public static void setDockStyleColor(Context c, int v) { putInt(c, "preference_dock_style_color", v); }
    public static boolean getDockStyleBGFill(Context c) { return getBoolean(c, "preference_dock_style_bg_fill", false); }
    public static void setDockStyleBGFill(Context c, boolean v) { putBoolean(c, "preference_dock_style_bg_fill", v); }
    /**
     * Uses DOCK_IMAGE as its key, which is also the file name getDockStyleBitmap opens. The flag
     * lives in the preferences and the image in the app's files directory, so initSettings removes
     * the flag but leaves the file.
     */
    public static boolean getDockRefresh(Context c) { return getBoolean(c, DOCK_IMAGE, false); }
    /** Flipped after a new dock image is saved, so listeners of DOCK_IMAGE reload it. */
    public static void setDockRefresh(Context c, boolean v) { putBoolean(c, DOCK_IMAGE, v); }

    /** The dock image DockStyleActivity saved, or null when there is none. */
    public static Bitmap getDockStyleBitmap(Context c) {
        // getFileStreamPath resolves the name in the app's private files directory. decodeFile
        // gives null when the file is missing or can't be decoded, so a dock without a saved image
        // returns null.
        return BitmapFactory.decodeFile(c.getFileStreamPath(DOCK_IMAGE).getAbsolutePath());
    }

    /** Applies the stored dock style; with updateBitmap the saved image is loaded as well. */
    public static void setDockStyleDrawable(Context c, DockStyleDrawable drawable, boolean updateBitmap) {
        // Without updateBitmap no file is read, and the drawable keeps the bitmap it already had.
        Bitmap bitmap = updateBitmap ? getDockStyleBitmap(c) : null;
        if (bitmap != null) {
            // The stored fill mode indexes the enum's values(). A value outside 0 to length - 1,
            // as from an edited preference, falls back to the first mode instead of throwing.
            DockStyleDrawable.FillMode[] modes = DockStyleDrawable.FillMode.values();
            int mode = getDockStyleFillMode(c);
            drawable.setBitmap(bitmap, modes[mode >= 0 && mode < modes.length ? mode : 0]);
        }
        // The shape is read here but applied last, after the invalidate is scheduled. It is
        // clamped the same way as the fill mode.
        DockStyleDrawable.Shape[] shapes = DockStyleDrawable.Shape.values();
        int shape = getDockStyleShape(c);
        // With colour unavailable the tint is white, whatever colour is stored.
        drawable.setTintColor(getDockStyleColorAvailable(c) ? getDockStyleColor(c) : Color.WHITE);
        // The stored transparency, 255 by default, is passed on as the alpha.
        drawable.setAlpha(getDockStyleTransparency(c));
        // enabled is set before scheduleInvalidate, so the scheduled redraw sees the drawable as
        // enabled.
        drawable.enabled = true;
        drawable.scheduleInvalidate();
        drawable.setShape(shapes[shape >= 0 && shape < shapes.length ? shape : 0]);
    }

    // ---- drawer ----

    /** When true the drawer shows its tab bar (groups, search and menu). */
    public static boolean getDrawerHideMenu(Context c) { return getBoolean(c, "preference_drawer_hide_menu", true); }
    /**
     * Pages are not shown as cards by default.
     */
    public static boolean getDrawerShowPagesAsCards(Context c) { return getBoolean(c, "preference_drawer_show_pages_as_cards", false); }
    public static void setDrawerShowPagesAsCards(Context c, boolean v) { putBoolean(c, "preference_drawer_show_pages_as_cards", v); }
    /** 0 material, 1 colour block, 2 classic, 3 small. */
    public static int getDrawerTabStyle(Context c) { return getListInt(c, "preference_drawer_tab_style", 0); }
    /**
     * Drawer style and transition are list settings, parsed from text, and both default to 0.
     */
    public static int getDrawerStyle(Context c) { return getListInt(c, "preference_drawer_style", 0); }
    public static int getDrawerTransitionAnimation(Context c) { return getListInt(c, "preference_drawer_transition_animation", 0); }
    /**
     * Quick drawer is off by default.
     */
    public static boolean getDrawerQuickDrawer(Context c) { return getBoolean(c, "preference_drawer_quick_drawer", false); }
    public static void setDrawerQuickDrawer(Context c, boolean v) { putBoolean(c, "preference_drawer_quick_drawer", v); }
    public static boolean getDrawerInfiniteScroll(Context c) { return getBoolean(c, "preference_drawer_infinite_scroll", false); }
    public static boolean getDrawerMenuActionIconMenu(Context c) { return getBoolean(c, "preference_drawer_menu_action_icons_menu", true); }
    public static void setDrawerMenuActionIconMenu(Context c, boolean v) { putBoolean(c, "preference_drawer_menu_action_icons_menu", v); }
    public static boolean getDrawerMenuActionIconSearch(Context c) { return getBoolean(c, "preference_drawer_menu_action_icons_search", true); }
    public static void setDrawerMenuActionIconSearch(Context c, boolean v) { putBoolean(c, "preference_drawer_menu_action_icons_search", v); }
    /**
     * Hidden apps are not shown unless this is set.
     */
    public static boolean getDrawerShowHiddenApps(Context c) { return getBoolean(c, "preference_drawer_show_hidden_apps", false); }
    public static void setDrawerShowHiddenApps(Context c, boolean v) { putBoolean(c, "preference_drawer_show_hidden_apps", v); }
    /** Hidden apps as ';'-joined flattened component names. */
    public static String getDrawerHideApps(Context c) { return getString(c, "preference_drawer_hide_apps", ""); }
    /**
     * Stored as given; the caller joins and splits the names.
     */
    public static void setDrawerHideApps(Context c, String v) { putString(c, "preference_drawer_hide_apps", v); }
    /**
     * Folders are not moved first by default.
     */
    public static boolean getDrawerFoldersFirst(Context c) { return getBoolean(c, "preference_drawer_folders_first", false); }
    /** 0 by name, 1 newest, 2 oldest installed, 3 custom, 4 most used. */
    public static int getDrawerAppSorting(Context c) { return getInt(c, APP_SORTING, 0); }
    /**
     * Stored as an int. If the key ever holds text, getInt parses it.
     */
    public static void setDrawerAppSorting(Context c, int v) { putInt(c, APP_SORTING, v); }
    /**
     * Writes the same key as setDrawerAppSorting.
     */
    public static void setAppsSortNew(Context c, int v) { putInt(c, APP_SORTING, v); }
    /**
     * Removing the key makes getDrawerAppSorting return 0 again. The key starts with
     * "preference_", so initSettings removes it as well.
     */
    public static void removeAppsSortNew(Context c) { prefs(c).edit().remove(APP_SORTING).apply(); }
    /**
     * Resolved drawer colour, black by default, with quick-theme indexes turned into colours.
     */
    public static int getDrawerBackgroundColor(Context c) { return color(c, DRAWER_BG, Color.BLACK); }
    public static int getDrawerBackgroundColorValue(Context c) { return getInt(c, DRAWER_BG + COLOR, Color.BLACK); }
    public static void setDrawerBackgroundColor(Context c, int v) { putInt(c, DRAWER_BG + COLOR, v); }
    /**
     * The drawer's transparency defaults to 255, while the other groups default to 0, or 127 for
     * the drag handle.
     */
    public static int getDrawerBackgroundTransparency(Context c) { return getInt(c, DRAWER_BG + TRANSPARENCY, 255); }
    public static void setDrawerBackgroundTransparency(Context c, int v) { putInt(c, DRAWER_BG + TRANSPARENCY, v); }
    public static int getDrawerBackgroundMode(Context c) { return getInt(c, DRAWER_BG + MODE, 0); }
    public static void setDrawerBackgroundMode(Context c, int v) { putInt(c, DRAWER_BG + MODE, v); }
    /**
     * The quick drawer group has raw getters only. getColorValue resolves it, with black as the
     * default.
     */
    public static int getDrawerQuickdrawerBackgroundColorValue(Context c) { return getInt(c, QUICKDRAWER_BG + COLOR, Color.BLACK); }
    public static void setDrawerQuickdrawerBackgroundColor(Context c, int v) { putInt(c, QUICKDRAWER_BG + COLOR, v); }
    public static int getDrawerQuickdrawerBackgroundTransparency(Context c) { return getInt(c, QUICKDRAWER_BG + TRANSPARENCY, 0); }
    public static void setDrawerQuickdrawerBackgroundTransparency(Context c, int v) { putInt(c, QUICKDRAWER_BG + TRANSPARENCY, v); }
    public static int getDrawerQuickdrawerBackgroundMode(Context c) { return getInt(c, QUICKDRAWER_BG + MODE, 0); }
    public static void setDrawerQuickdrawerBackgroundMode(Context c, int v) { putInt(c, QUICKDRAWER_BG + MODE, v); }
    /**
     * Drawer grid defaults match the desktop grid: 5 by 4 in portrait and 4 by 5 in landscape.
     */
    public static int getDrawerGridPortRow(Context c) { return getInt(c, "preference_drawer_grid_port_row", 5); }
    public static void setDrawerGridPortRow(Context c, int v) { putInt(c, "preference_drawer_grid_port_row", v); }
    public static int getDrawerGridPortCol(Context c) { return getInt(c, "preference_drawer_grid_port_col", 4); }
    public static void setDrawerGridPortCol(Context c, int v) { putInt(c, "preference_drawer_grid_port_col", v); }
    public static int getDrawerGridLandRow(Context c) { return getInt(c, "preference_drawer_grid_land_row", 4); }
    public static void setDrawerGridLandRow(Context c, int v) { putInt(c, "preference_drawer_grid_land_row", v); }
    public static int getDrawerGridLandCol(Context c) { return getInt(c, "preference_drawer_grid_land_col", 5); }
    public static void setDrawerGridLandCol(Context c, int v) { putInt(c, "preference_drawer_grid_land_col", v); }
    /**
     * Drawer icon size in percent, 100 by default.
     */
    public static int getDrawerIconSize(Context c) { return getInt(c, "preference_drawer_icon_size", 100); }
    public static void setDrawerIconSize(Context c, int v) { putInt(c, "preference_drawer_icon_size", v); }
    public static boolean getDrawerIconLabelShow(Context c) { return getBoolean(c, "preference_drawer_icon_label_show", true); }
    public static void setDrawerIconLabelShow(Context c, boolean v) { putBoolean(c, "preference_drawer_icon_label_show", v); }
    public static int getDrawerIconLabelFontSize(Context c) { return getInt(c, "preference_drawer_icon_label_fontsize", 50); }
    public static void setDrawerIconLabelFontSize(Context c, int v) { putInt(c, "preference_drawer_icon_label_fontsize", v); }
    public static int getDrawerIconLabelColor(Context c) { return getInt(c, "preference_drawer_icon_label_color", Color.WHITE); }
    public static void setDrawerIconLabelColor(Context c, int v) { putInt(c, "preference_drawer_icon_label_color", v); }
    public static boolean getDrawerIconLabelSingleLine(Context c) { return getBoolean(c, "preference_drawer_icon_label_singleline", true); }
    public static void setDrawerIconLabelSingleLine(Context c, boolean v) { putBoolean(c, "preference_drawer_icon_label_singleline", v); }
    public static String getDrawerLabelFontName(Context c) { return getString(c, "preference_drawer_icon_label_fontname", DEFAULT_FONT); }
    public static void setDrawerLabelFontName(Context c, String v) { putString(c, "preference_drawer_icon_label_fontname", v); }
    /**
     * Drawer label shadow is on by default.
     */
    public static boolean getDrawerLabelShadow(Context c) { return getBoolean(c, "preference_drawer_icon_label_shadow", true); }
    public static void setDrawerLabelShadow(Context c, boolean v) { putBoolean(c, "preference_drawer_icon_label_shadow", v); }
    /** Drawer tab ids in display order, ';'-separated; -1 is the apps tab. */
    public static String getDrawerTabSeqence(Context c) { return getString(c, "preference_drawer_tab_sequence", "-1"); }
    /**
     * Stored as given. The default "-1" holds the apps tab alone.
     */
    public static void setDrawerTabSeqence(Context c, String v) { putString(c, "preference_drawer_tab_sequence", v); }
    /**
     * Name and colour of the apps group tab, "App" and blue by default.
     */
    public static String getDrawerGroupAppName(Context c) { return getString(c, "preference_drawer_group_app_name", "App"); }
    public static void setDrawerGroupAppName(Context c, String v) { putString(c, "preference_drawer_group_app_name", v); }
    public static int getDrawerGroupAppColor(Context c) { return getInt(c, "preference_drawer_group_app_color", Color.BLUE); }
    public static void setDrawerGroupAppColor(Context c, int v) { putInt(c, "preference_drawer_group_app_color", v); }

    // ---- folders ----

    public static int getFolderBackgroundColor(Context c) { return color(c, FOLDER_BG, Color.WHITE); }
    /**
     * Raw folder colour for the picker; getFolderBackgroundColor above gives the resolved one.
     */
    public static int getFolderBackgroundColorValue(Context c) { return getInt(c, FOLDER_BG + COLOR, Color.WHITE); }
    public static void setFolderBackgroundColor(Context c, int v) { putInt(c, FOLDER_BG + COLOR, v); }
    public static int getFolderBackgroundTransparency(Context c) { return getInt(c, FOLDER_BG + TRANSPARENCY, 0); }
    public static void setFolderBackgroundTransparency(Context c, int v) { putInt(c, FOLDER_BG + TRANSPARENCY, v); }
    public static int getFolderBackgroundMode(Context c) { return getInt(c, FOLDER_BG + MODE, 0); }
    public static void setFolderBackgroundMode(Context c, int v) { putInt(c, FOLDER_BG + MODE, v); }
    /**
     * Folder icon size in percent, 100 by default.
     */
    public static int getFolderIconSize(Context c) { return getInt(c, "preference_folder_icon_size", 100); }
    public static void setFolderIconSize(Context c, int v) { putInt(c, "preference_folder_icon_size", v); }
    public static boolean getFolderIconLabelShow(Context c) { return getBoolean(c, "preference_folder_icon_label_show", true); }
    public static void setFolderIconLabelShow(Context c, boolean v) { putBoolean(c, "preference_folder_icon_label_show", v); }
    public static int getFolderIconLabelFontSize(Context c) { return getInt(c, "preference_folder_icon_label_fontsize", 50); }
    public static void setFolderIconLabelFontSize(Context c, int v) { putInt(c, "preference_folder_icon_label_fontsize", v); }
    /**
     * Folder labels default to black, unlike the white labels elsewhere.
     */
    public static int getFolderIconLabelColor(Context c) { return getInt(c, "preference_folder_icon_label_color", Color.BLACK); }
    public static void setFolderIconLabelColor(Context c, int v) { putInt(c, "preference_folder_icon_label_color", v); }
    public static boolean getFolderIconLabelSingleLine(Context c) { return getBoolean(c, "preference_folder_icon_label_singleline", true); }
    public static void setFolderIconLabelSingleLine(Context c, boolean v) { putBoolean(c, "preference_folder_icon_label_singleline", v); }
    public static String getFolderLabelFontName(Context c) { return getString(c, "preference_folder_icon_label_fontname", DEFAULT_FONT); }
    public static void setFolderLabelFontName(Context c, String v) { putString(c, "preference_folder_icon_label_fontname", v); }
    /**
     * Folder label shadow is off by default, unlike the desktop, dock and drawer labels.
     */
    public static boolean getFolderLabelShadow(Context c) { return getBoolean(c, "preference_folder_icon_label_shadow", false); }
    public static void setFolderLabelShadow(Context c, boolean v) { putBoolean(c, "preference_folder_icon_label_shadow", v); }
    /**
     * The folder grid holds at most 4 by 4 by default.
     */
    public static int getFolderMaxGridRows(Context c) { return getInt(c, "preference_folder_maxgrid_rows", 4); }
    public static void setFolderMaxGridRows(Context c, int v) { putInt(c, "preference_folder_maxgrid_rows", v); }
    public static int getFolderMaxGridCols(Context c) { return getInt(c, "preference_folder_maxgrid_cols", 4); }
    public static void setFolderMaxGridCols(Context c, int v) { putInt(c, "preference_folder_maxgrid_cols", v); }
    /** "0" stack, "1" grid, "2" grid platform, "3" fan, "4" fan platform, "5" line. */
    public static String getFolderPreviewStyle(Context c) { return getString(c, "preference_folder_preview_style", "5"); }
    /**
     * Stored as text; the getter returns the text without parsing it.
     */
    public static void setFolderPreviewStyle(Context c, String v) { putString(c, "preference_folder_preview_style", v); }
    /** 1 to 5 the built-in backgrounds, 6 the user's image. */
    public static int getFolderPreviewBackground(Context c) { return getListInt(c, "preference_folder_preview_background", 1); }
    /** 0 is the circular reveal. */
    public static String getFolderTransitionAnimation(Context c) { return getString(c, "preference_folder_transition_animation", "0"); }

    /** The cover-folder swipe indicator style, kept in memory; reload reads it again. */
    public static int getFolderCoverSwipeIndicator(Context c, boolean reload) {
        // Preferences are read on the first call, after initSettings, or when reload is set; later
        // calls return the cached value without touching the preferences.
        if (reload || sCoverSwipeIndicator < 0) {
            // Math.max keeps the cached value at 0 or above: a negative stored value becomes 0,
            // and text that doesn't parse gives the default of 0. This way the -1 sentinel never
            // comes back.
            sCoverSwipeIndicator = Math.max(0, getListInt(c, "preference_folder_cover_swipe_indicator", 0));
        }
        return sCoverSwipeIndicator;
    }

    // ---- sidebar ----

    public static boolean getSidebarEnable(Context c) { return getBoolean(c, "preference_sidebar_enable", true); }
    /**
     * The sidebar is on by default.
     */
    public static void setSidebarEnable(Context c, boolean v) { putBoolean(c, "preference_sidebar_enable", v); }
    /**
     * The resolved and raw getters use the same default.
     */
    public static int getSidebarBackgroundColor(Context c) { return color(c, SIDEBAR_BG, 0xffaaaaaa); }
    public static int getSidebarBackgroundColorValue(Context c) { return getInt(c, SIDEBAR_BG + COLOR, 0xffaaaaaa); }
    public static void setSidebarBackgroundColor(Context c, int v) { putInt(c, SIDEBAR_BG + COLOR, v); }
    public static int getSidebarBackgroundTransparency(Context c) { return getInt(c, SIDEBAR_BG + TRANSPARENCY, 0); }
    public static void setSidebarBackgroundTransparency(Context c, int v) { putInt(c, SIDEBAR_BG + TRANSPARENCY, v); }
    public static int getSidebarBackgroundMode(Context c) { return getInt(c, SIDEBAR_BG + MODE, 0); }
    public static void setSidebarBackgroundMode(Context c, int v) { putInt(c, SIDEBAR_BG + MODE, v); }
    /**
     * The drag handle's foreground colour is resolved through color() like the background groups,
     * with white as the default.
     */
    public static int getSidebarDraghandleBackgroundForecolor(Context c) { return color(c, DRAGHANDLE_BG, Color.WHITE); }
    public static int getSidebarDraghandleBackgroundForecolorValue(Context c) { return getInt(c, DRAGHANDLE_BG + COLOR, Color.WHITE); }
    public static void setSidebarDraghandleBackgroundForecolor(Context c, int v) { putInt(c, DRAGHANDLE_BG + COLOR, v); }
    /**
     * Drag handle transparency defaults to 127, the only group default between 0 and 255.
     */
    public static int getSidebarDraghandleBackgroundTransparency(Context c) { return getInt(c, DRAGHANDLE_BG + TRANSPARENCY, 127); }
    public static void setSidebarDraghandleBackgroundTransparency(Context c, int v) { putInt(c, DRAGHANDLE_BG + TRANSPARENCY, v); }
    public static int getSidebarDraghandleBackgroundMode(Context c) { return getInt(c, DRAGHANDLE_BG + MODE, 0); }
    public static void setSidebarDraghandleBackgroundMode(Context c, int v) { putInt(c, DRAGHANDLE_BG + MODE, v); }
    /**
     * The drag handle is off and not auto-hidden by default; this class has no setters for either
     * flag.
     */
    public static boolean getSidebarDraghandleEnable(Context c) { return getBoolean(c, "preference_sidebar_draghandle_enable", false); }
    public static boolean getSidebarDraghandleAutohide(Context c) { return getBoolean(c, "preference_sidebar_draghandle_autohide", false); }
    /** 1 right edge, 0 left edge. */
    public static int getSidebarDraghandleLocationNew(Context c) { return getInt(c, "preference_sidebar_draghandle_location", 1); }
    public static void setSidebarDraghandleLocationNew(Context c, int v) { putInt(c, "preference_sidebar_draghandle_location", v); }
    /** The handle top, in percent of the display height. */
    public static int getSidebarDraghandleStartPos(Context c) { return getInt(c, "preference_sidebar_draghandle_start_pos", 40); }
    /**
     * Start position defaults to 40.
     */
    public static void setSidebarDraghandleStartPos(Context c, int v) { putInt(c, "preference_sidebar_draghandle_start_pos", v); }
    /** The handle height in pixels; 100dp by default. */
    public static int getSidebarDraghandleHeight(Context c) {
        // The default depends on screen density: at density 2.0 it is round(200.0) = 200 px, and
        // at 2.625 it is round(262.5) = 263 px. A stored value is used as is, so it does not
        // follow a later density change.
        return getInt(c, "preference_sidebar_draghandle_height", Math.round(100 * c.getResources().getDisplayMetrics().density));
    }
    public static void setSidebarDraghandleHeight(Context c, int v) { putInt(c, "preference_sidebar_draghandle_height", v); }
    /** Apps for the sidebar shortcut slots, "package;class"; empty for the built-in action. */
    public static String getSidebarConfigPhone(Context c) { return getString(c, "preference_sidebar_config_phone", ""); }
    /**
     * Each slot is read as text, and an empty value means no app was chosen.
     */
    public static String getSidebarConfigCamera(Context c) { return getString(c, "preference_sidebar_config_camera", ""); }
    public static String getSidebarConfigClock(Context c) { return getString(c, "preference_sidebar_config_clock", ""); }
    public static String getSidebarConfigCalculator(Context c) { return getString(c, "preference_sidebar_config_calculator", ""); }
    public static String getSidebarConfigFlashlight(Context c) { return getString(c, "preference_sidebar_config_flashlight", ""); }
    /** Whether the sidebar flashlight is on. */
    public static boolean getSidebarPopularAppLightState(Context c) { return getBoolean(c, "sidebar_light_state", false); }
    /**
     * The key has no "preference_" prefix, so initSettings leaves the flashlight state as it is.
     */
    public static void setSidebarPopularAppLightState(Context c, boolean v) { putBoolean(c, "sidebar_light_state", v); }
    /** Recently opened apps, flattened component names, newest first. */
    public static String getSidebarRecentAppPkg(Context c) { return getString(c, "sidebar_recent_app_pkg", ""); }
    /**
     * Stored as given, without the "preference_" prefix, so the recent list survives initSettings.
     */
    public static void setSidebarRecentAppPkg(Context c, String v) { putString(c, "sidebar_recent_app_pkg", v); }
    /** Favourite apps; the key is the one SharePrefSetting.setSideBarFavoriteAppPkg writes. */
    public static String getSidebarFavoriteAppPkg(Context c) { return getString(c, "pref_side_bar_favorite_app_pkg", ""); }

    // ---- gestures ----

    /** Gesture actions are stored as text: 0 none, 1 to 12 and 101 as GestureUtil.onGesture runs them. */
    public static int getGestureSwipeUpInt(Context c) { return getListInt(c, "preference_gesture_swipe_up", 0); }
    /**
     * Each gesture is a list setting, so a missing or non-numeric value gives 0 (no action).
     */
    public static int getGestureSwipeDownInt(Context c) { return getListInt(c, "preference_gesture_swipe_down", 0); }
    public static int getGesturePinchInInt(Context c) { return getListInt(c, "preference_gesture_pinch_in", 0); }
    public static int getGesturePinchOutInt(Context c) { return getListInt(c, "preference_gesture_pinch_out", 0); }
    public static int getGestureDoubleTapInt(Context c) { return getListInt(c, "preference_gesture_double_tap", 0); }
    public static int getGestureSwipeUpTwoFingersInt(Context c) { return getListInt(c, "preference_gesture_swipe_up_two_fingers", 0); }
    public static int getGestureSwipeDownTwoFingersInt(Context c) { return getListInt(c, "preference_gesture_swipe_down_two_fingers", 0); }
    public static int getGestureRotateCWInt(Context c) { return getListInt(c, "preference_gesture_rotate_cw", 0); }
    public static int getGestureRotateCCWInt(Context c) { return getListInt(c, "preference_gesture_rotate_ccw", 0); }
    /**
     * The home button action is read the same way as the other gestures.
     */
    public static int getGestureHomeButtonInt(Context c) { return getListInt(c, "preference_gesture_home_button", 0); }

    /** The home button action as text; empty when the home button has no action. */
    public static String getGestureHomeButton(Context c) {
        // The action number is parsed first, so stored text that isn't a number counts as 0.
        int action = getGestureHomeButtonInt(c);
        // A stored "5" gives "5". Zero, a missing key or unparsable text gives the empty string.
        return action == 0 ? "" : String.valueOf(action);
    }

    /**
     * Both flags are off by default and have no setters in this class.
     */
    public static boolean getGestureOnlyOnDefaultPage(Context c) { return getBoolean(c, "preference_gesture_only_on_default_page", false); }
    public static boolean getGestureOkGoogleHotword(Context c) { return getBoolean(c, "preference_gesture_ok_google_hotword", false); }
    /** Swipe up/down actions of dock and desktop items, "id::direction::action::value::uri::" records; null when none. */
    public static String getGestureUpDown(Context c) { return getString(c, "gesture_up_down", null); }
    /**
     * Stored whole, with record parsing left to the caller. The key lacks the "preference_"
     * prefix, so initSettings keeps these item gestures.
     */
    public static void setGestureUpDown(Context c, String v) { putString(c, "gesture_up_down", v); }
    /**
     * Uses its own key, separate from the gesture records.
     */
    public static void setGestureUpDownEnable(Context c, boolean v) { putBoolean(c, "gesture_up_down_enable", v); }

    // ---- theme and unread badges ----

    public static String getThemePackageName(Context c) {
        // The default package name comes from a string resource and is read through the context
        // each time the key is missing.
        return getString(c, "preference_theme_package_name", c.getString(R.string.android_l_theme_package_name));
    }
    public static boolean getThemeResetIcon(Context c) { return getBoolean(c, "preference_theme_reset_icon", false); }
    /**
     * Stored as a plain boolean; this class does not reset it.
     */
    public static void setThemeResetIcon(Context c, boolean v) { putBoolean(c, "preference_theme_reset_icon", v); }
    /** Theme icon size in percent. */
    public static float getThemeAllIconSize(Context c) { return getInt(c, "preference_theme_all_icon_size", 100); }
    /** 0 system, 1 to 4 the close animations of Launcher10. */
    public static String getThemeAppAnimation(Context c) { return getString(c, "preference_theme_app_animation", "0"); }
    /** 0 no sensor, 1 unspecified, 2 portrait, 3 landscape. */
    public static String getThemeScreenOrientation(Context c) { return getString(c, "preference_theme_screen_orientation", "0"); }
    /**
     * Animation speed is a list setting parsed from text, 100 when unset.
     */
    public static int getThemeAnimationSpeed(Context c) { return getListInt(c, "preference_theme_animation_speed", 100); }
    /**
     * Unread style is a list setting, 0 when unset or unparsable.
     */
    public static int getUnreadStyle(Context c) { return getListInt(c, "preference_unread_style", 0); }
    /** Apps the notification bar watcher counts, "package;class;title;" records. */
    public static String getUnreadNotifierApps(Context c) { return getString(c, "preference_unread_notifier_apps", ""); }

    // ---- settings search and recent settings ----

    /** Every setting of the preference screens this user can open, for the settings search. */
    public static ArrayList<SettingSearchInfo> getSettingSearchList(Context c) {
        // Copies the cached list so callers can add, remove or sort without touching the cache;
        // the SettingSearchInfo objects inside are still shared with it.
        return new ArrayList<SettingSearchInfo>(settings(c));
    }

    /** The settings changed last, newest first. */
    @SuppressWarnings("deprecation")
    public static List<SettingSearchInfo> getRecentSettingList(Context c) {
        // A fresh list on each call, in the order of the stored string, newest first.
        List<SettingSearchInfo> list = new ArrayList<SettingSearchInfo>();
        // An empty stored string splits into one empty part. That part, and keys matching no
        // parsed setting, such as those on a screen that was not read, are dropped.
        for (String key : getString(c, RECENT_SETTINGS, "").split(";")) {
            SettingSearchInfo info = findSetting(c, key);
            if (info != null) {
                // The icon drawable is loaded once and stored on the cached info, so later calls
                // and the search list see the same drawable.
                if (info.recentDrawable == null && info.iconId > 0) {
                    info.recentDrawable = c.getResources().getDrawable(info.iconId);
                }
                list.add(info);
            }
        }
        return list;
    }

    /** Records a changed key in the recent settings; keys that are no setting are ignored. */
    public static void setRecentSettingValue(Context c, String key) {
        // Nothing is recorded for a null key, a key not set in the preferences, or one that
        // belongs to no parsed setting. findSetting may parse the screens if this is their first
        // use.
        if (key == null || !prefs(c).contains(key) || findSetting(c, key) == null) return;
        StringBuilder recent = new StringBuilder(key);
        // The new key goes first and counts as one of the MAX_RECENT_SETTINGS entries.
        int count = 1;
        for (String k : getString(c, RECENT_SETTINGS, "").split(";")) {
            // Empty parts and an older copy of key are skipped, so a key appears only once.
            // Example: stored "a;b;c;d;e" with key c gives "c;a;b;d;e"; a new key f gives
            // "f;a;b;c;d", and e is dropped because count has reached 5.
            if (count < MAX_RECENT_SETTINGS && !k.isEmpty() && !k.equals(key)) {
                recent.append(';').append(k);
                count++;
            }
        }
        // The stored string replaces the old one whole.
        putString(c, RECENT_SETTINGS, recent.toString());
    }

    /** The current entry of a list setting, or the stored value as text. */
    public static String getSummaryValue(Context c, String key) {
        // listSetting has entries only for list preferences that have both entries and
        // entryValues; any other key gets null and goes on to the stored text.
        Object[] list = listSetting(c, key);
        int index = list == null ? -1 : indexOfValue(c, key, list);
        // The entry at the value's position is shown. With entryValues {"0","1","2"} and a stored
        // "2", index 2 selects the third text in the entries array, whose id is list[0].
        if (index >= 0) return c.getResources().getTextArray((Integer) list[0])[index].toString();
        // A setting that is not a list, or whose value matches no entry, shows its stored text, or
        // the empty string when unset; getString turns a stored int or boolean into text here.
        String value = getString(c, key, null);
        return value == null ? "" : value;
    }

    /** The colour a colour setting shows; 0 when it has none. */
    public static int getColorValue(Context c, String key) {
        // key must not be null, because a switch on a String calls hashCode on it.
        switch (key) {
            // Background groups go through color(), so quick-theme indexes show as their colours.
            // The status bar and quick drawer have no resolving getter, so color() is called for
            // them directly.
            case QSB_BG: return getDesktopQsbBackgroundColor(c);
            case STATUSBAR_BG: return color(c, STATUSBAR_BG, 0);
            case DRAWER_BG: return getDrawerBackgroundColor(c);
            case QUICKDRAWER_BG: return color(c, QUICKDRAWER_BG, Color.BLACK);
            case SIDEBAR_BG: return getSidebarBackgroundColor(c);
            case DRAGHANDLE_BG: return getSidebarDraghandleBackgroundForecolor(c);
            case FOLDER_BG: return getFolderBackgroundColor(c);
            case "preference_desktop_scroll_indicator_color": return getDesktopScrollIndicatorColor(c);
            // Any other key is read as a plain int colour, 0 when absent; stored text is parsed,
            // and anything unparsable gives 0.
            default: return getInt(c, key, 0);
        }
    }

    /** The icon of the current entry of a list setting with entry icons; -1 when none. */
    public static int getIconResValue(Context c, String key) {
        Object[] list = listSetting(c, key);
        // list[2] is the entryIcons array id, and 0 means the preference declared no icons. An
        // unknown key or a value with no entry also gives -1.
        int index = list == null || (Integer) list[2] == 0 ? -1 : indexOfValue(c, key, list);
        if (index < 0) return -1;
        // obtainTypedArray is needed to read resource ids out of the array. recycle releases it
        // again, which must happen after the id is read.
        TypedArray icons = c.getResources().obtainTypedArray((Integer) list[2]);
        // -1 when that entry holds no resource.
        int id = icons.getResourceId(index, -1);
        icons.recycle();
        return id;
    }

    private static SettingSearchInfo findSetting(Context c, String key) {
        // Linear search over every parsed setting, returning the first match by key. info.key is
        // never null, since readScreen skips preferences without a key.
        for (SettingSearchInfo info : settings(c)) {
            if (info.key.equals(key)) return info;
        }
        return null;
    }

    private static Object[] listSetting(Context c, String key) {
        // Called for its side effect: the first call to settings() fills sListSettings, and
        // without it the lookup below would miss.
        settings(c);
        return sListSettings.get(key);
    }

    private static int indexOfValue(Context c, String key, Object[] list) {
        // An unset key takes the preference's defaultValue (list[3]), so a default still finds its
        // entry. list[3] may be null, and then no value matches.
        String value = getString(c, key, (String) list[3]);
        // list[1] is the entryValues array id.
        CharSequence[] values = c.getResources().getTextArray((Integer) list[1]);
        for (int i = 0; i < values.length; i++) {
            // The first equal value wins; the result is -1 when none is equal.
            if (values[i].toString().equals(value)) return i;
        }
        return -1;
    }

    /** Reads the preference screens once: each preference with a key and a title. */
    private static synchronized ArrayList<SettingSearchInfo> settings(Context c) {
        // synchronized makes parallel first calls parse only once. Once the cache is set it is
        // returned without reading the XML again.
        if (sSettings != null) return sSettings;
        ArrayList<SettingSearchInfo> list = new ArrayList<SettingSearchInfo>();
        Resources res = c.getResources();
        boolean prime = getPrime(c);
        for (int i = 0; i < SETTING_SCREENS.length; i++) {
            // Non-premium builds skip the unread counts page entirely.
            if (!prime && i + 1 == UNREADCOUNTS_PAGE) continue;
            String name = "preferences_launchersettings_" + SETTING_SCREENS[i];
            // Non-premium builds prefer a "_basic" variant of the screen XML. Premium builds set
            // id to 0, so the full screen is always looked up.
            int id = prime ? 0 : res.getIdentifier(name + "_basic", "xml", c.getPackageName());
            // Falls back to the full screen. A screen with neither resource is skipped, because
            // getIdentifier gives 0.
            if (id == 0) id = res.getIdentifier(name, "xml", c.getPackageName());
            // The category is the settings page number, index + 1.
            if (id != 0) readScreen(res, id, i + 1, list);
        }
        // The list is stored only after every screen is read and is returned unchanged from then
        // on.
        sSettings = list;
        return list;
    }

    private static void readScreen(Resources res, int xmlId, int category, ArrayList<SettingSearchInfo> list) {
        XmlResourceParser parser = res.getXml(xmlId);
        try {
            // Walks every parser event up to the end of the document.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String tag = parser.getName();
                // getName is null for events that are not tags, so the START_TAG test has to come
                // first and short-circuit before endsWith. Screens and categories are containers,
                // not settings, and are skipped.
                if (type != XmlPullParser.START_TAG || tag.endsWith("PreferenceScreen")
                        || tag.endsWith("PreferenceCategory")) continue;
                SettingSearchInfo info = new SettingSearchInfo();
                info.category = category;
                // Slots are the entries array id, the entryValues id, the entryIcons id and then
                // the defaultValue text. Each id stays 0 when its attribute is absent.
                Object[] entries = {0, 0, 0, null};
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String attr = parser.getAttributeName(i);
                    // Resource id of the attribute, 0 when the value is a literal; it is used for
                    // icon and the three arrays.
                    int resId = parser.getAttributeResourceValue(i, 0);
                    // The key is read as literal text.
                    if ("key".equals(attr)) info.key = parser.getAttributeValue(i);
                    else if ("title".equals(attr)) info.name = text(res, parser, i);
                    else if ("summary".equals(attr)) info.summary = text(res, parser, i);
                    else if ("icon".equals(attr)) info.iconId = resId;
                    else if ("entries".equals(attr)) entries[0] = resId;
                    else if ("entryValues".equals(attr)) entries[1] = resId;
                    else if ("entryIcons".equals(attr)) entries[2] = resId;
                    else if ("defaultValue".equals(attr)) entries[3] = parser.getAttributeValue(i);
                }
                // Preferences without a key or a title can't be searched or stored and are left
                // out.
                if (info.key == null || info.name == null) continue;
                // Only a list preference with both arrays counts as dynamic and has its slots
                // stored for getSummaryValue and getIconResValue. A later preference with the same
                // key replaces the earlier slots in the map.
                info.isDynamicSummary = (Integer) entries[0] != 0 && (Integer) entries[1] != 0;
                if (info.isDynamicSummary) sListSettings.put(info.key, entries);
                // Widget kind by tag: 2 for a switch or check box, 3 for a colour picker, 1 for a
                // list with icons, 0 otherwise. The tag tests come first, so a switch with entry
                // icons is still 2.
                info.widgetState = tag.contains("Switch") || tag.contains("CheckBox") ? 2
                        : tag.contains("ColorPicker") ? 3 : (Integer) entries[2] != 0 ? 1 : 0;
                // Every preference that has a key and a title is added, list or not.
                list.add(info);
            }
        } catch (Exception e) {
            // A parse error ends this screen. Settings read before it stay in the list, and the
            // remaining screens are still read.
            e.printStackTrace();
        } finally {
            // close releases the parser whether the loop ended normally or by an error.
            parser.close();
        }
    }

    private static String text(Resources res, XmlResourceParser parser, int index) {
        // A title or summary may be a resource reference or literal text: a reference is resolved
        // through res, and anything else returns the attribute's literal value.
        int resId = parser.getAttributeResourceValue(index, 0);
        return resId != 0 ? res.getString(resId) : parser.getAttributeValue(index);
    }
}
