/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, each tied to a
 * fixed key string and a fixed fallback, so callers read and write one shared store without
 * repeating keys or defaults. Each method that writes opens its own editor and calls commit(), so
 * the value is on disk before the call returns. Many numeric settings are stored as strings and
 * parsed with Integer.parseInt on read, so their writers must store decimal digits.
 * resetPreferencesToDefaults and setFreeSetting rewrite many keys in one batched commit.
 * setDockStyleDrawable combines the stored dock-style values and a saved image into a configured
 * DockStyleDrawable.
 */
package com.dorlera.launcher.setting.sharepref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state: every method is static and fetches the default SharedPreferences again
 * on each call, so a value committed by one method is seen by the next read.
 */
public final class SharePrefSetting {

	/**
	 * Fallback for the maximum folder grid, index 0 for rows and index 1 for columns. The two
	 * folder-grid getters and the reset all use it, so an unset key and a reset key both give 4 by
	 * 4.
	 */
	private static final int[] folderGridDefaults = new int[] { 4, 4 };
	/**
	 * Fallback for the gesture action strings in getGestureOrCountString, so an unset gesture
	 * string reads as null rather than as an empty string.
	 */
	private static final String nullStringDefault = null;
	public static float defaultScale = 0.9f;

	public static boolean isDesktopNotificationBarHidden(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_hide_notification_bar", false);
	}

	/**
	 * The fallback "Lollipop" matches the value resetPreferencesToDefaults writes, so an unset key
	 * and a reset key read the same; change both together.
	 */
	public static String getDesktopIndicatorStyle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_desktop_style_desktop_indicator", "Lollipop");
	}

	/**
	 * Defaults to true, so the shadow stays hidden until something stores false; the reset also
	 * writes true.
	 */
	public static boolean isDesktopShadowHidden(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_hide_shadow", true);
	}

	/**
	 * Returns the stored style name only; getTransitionEffectCode turns such a name into a numeric
	 * code, and any name it does not recognise gets the Standard code.
	 */
	public static String getDesktopTransitionEffect(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_desktop_transition_effect", "Standard");
	}

	public static boolean isTransparentStatusBarClone(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_transparent_status_bar_clone", false);
	}

	public static boolean isDesktopShowNotification(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_show_notification", false);
	}

	/**
	 * Colors are stored as packed ARGB ints; Color.WHITE is opaque white, and the reset writes the
	 * same value.
	 */
	public static int getDesktopIconLabelColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_desktop_icon_label_color", Color.WHITE);
	}

	public static boolean isDesktopIconLabelHidden(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_hide_icon_label", false);
	}

	/**
	 * Stored as a string and parsed on read. The fallback depends on the running platform: "0" on
	 * API level 16 and later, "1" below it, and the reset writes the same choice. A non-numeric
	 * stored string makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getSelectWallpaperStyle(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_desktop_style_to_select_wallpaper",
				Build.VERSION.SDK_INT >= 16 ? "0" : "1"));
	}

	public static boolean IsDrawerMenuHide(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_drawer_hide_drawer_menu", false);
	}

	/**
	 * String-typed key parsed to int; the fallback "3" matches the value the reset writes.
	 */
	public static int getMinimumDesktopNumber(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_desktop_minimum_desktop_number", "3"));
	}

	public static boolean isDesktopSideBarEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_desktop_enable_side_bar", true);
	}

	/**
	 * Alias for isDesktopSideBarEnabled; both read the same key with the same default of true.
	 */
	public static boolean isSideBarEnabled(Context context) {
		return isDesktopSideBarEnabled(context);
	}

	/**
	 * Scale factors are floats where 1 is the neutral value; setDesktopIconScale writes this key
	 * and the reset puts it back to 1.
	 */
	public static float getDesktopIconScale(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_desktop_icon_scale", 1);
	}

	/**
	 * The reset removes this key instead of writing it, so after a reset this parses the fallback
	 * "0".
	 */
	public static int getDesktopWidgetPadding(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_desktop_widget_padding", "0"));
	}

	/**
	 * The fallback 0xFFFFFF has a zero alpha byte, unlike Color.WHITE, so read as an ARGB color it
	 * is fully transparent white. The reset writes the same literal.
	 */
	public static int getGunnerColorWallpaper(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_desktop_gunner_color_wallpaper", 0xFFFFFF);
	}

	/**
	 * Besides its own use, this value picks the swipe-up default in getGestureSwipeUp and in both
	 * reset methods. Changing the edit mode style therefore changes swipe up for anyone who never
	 * set it.
	 */
	public static int getEditModeStyle(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_desktop_editmode_style", "2"));
	}

	/**
	 * Two-level fallback: the stored row count, else an int stored under the row key with
	 * "pref_default_size" appended, else 0 from getIntPreference. Example: nothing under either
	 * key gives 0; 5 under the composite key and nothing under the plain key gives 5. Both keys
	 * must hold ints, or getInt throws ClassCastException.
	 */
	public static int getDrawerGridRowSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_grid_row_size",
				SharePrefSetting
						.getIntPreference(
								context,
								"pref_drawer_grid_row_sizepref_default_size"));
	}

	/**
	 * Same two-level fallback as getDrawerGridRowSize, using the column key and its composite
	 * default key. The key is spelled exactly as in setDrawerGridColumnSize and the reset.
	 */
	public static int getDrawerGridColumnSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_grid_cloumn_size",
				SharePrefSetting
						.getIntPreference(
								context,
								"pref_drawer_grid_cloumn_sizepref_default_size"));
	}

	/**
	 * Landscape variant of the same fallback chain. The reset removes the plain key, so afterwards
	 * this returns the composite default, or 0 if none is stored.
	 */
	public static int getDrawerLandscapeGridRowSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_landscape_grid_row_size",
				SharePrefSetting
						.getIntPreference(
								context,
								"pref_drawer_landscape_grid_row_sizepref_default_size"));
	}

	/**
	 * Landscape column variant. It uses the same chain and is affected by the reset in the same
	 * way.
	 */
	public static int getDrawerLandscapeGridColumnSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_landscape_grid_cloumn_size",
				SharePrefSetting
						.getIntPreference(
								context,
								"pref_drawer_landscape_grid_cloumn_sizepref_default_size"));
	}

	public static int getDrawerIconBgColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_iconbg_color", Color.BLACK);
	}

	public static int getIconBgTransparent(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_iconbg_transparent", 127);
	}

	public static float getDrawerTextSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_drawer_text_size", 1);
	}

	/**
	 * Returns the raw stored string, or "" when unset. setHiddenApps writes this key and hands the
	 * same string to LauncherModel.updateHiddenApps.
	 */
	public static String getHiddenApps(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_hide_apps", "");
	}

	public static boolean isDrawerResetPosition(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_drawer_reset_position", false);
	}

	public static boolean isDrawerInfiniteScrolling(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_drawer_enable_infinite_scrolling", false);
	}

	public static String getDrawerTransitionEffect(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_drawer_transition_effect",
						"Standard");
	}

	public static int getFolderPreviewStyle(Context context) {
		String style = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_key_folder_preview_style", "line");
		if ("stack".equals(style)) {
			return 0;
		} else if ("fan".equals(style)) {
			return 1;
		} else if ("grid2".equals(style)) {
			return 2;
		} else if ("grid3".equals(style)) {
			return 3;
		} else if ("line".equals(style)) {
			return 4;
		}
		return 0;
	}

	/**
	 * Pure mapping from a style name to a numeric effect code, with no preference access. Matching
	 * is exact and case-sensitive. "None" gives 4096 and "Standard" gives 4097; any other unknown
	 * name, including null, also gives 4097. The codes are not consecutive across the list (CubeIn
	 * 4105, CubeOut 4112), so copy them from here rather than counting.
	 */
	public static int getTransitionEffectCode(String style) {
		if ("Standard".equals(style)) {
			return 4097;

		} else if ("Tablet".equals(style)) {
			return 4098;
		}
		if ("ZoomIn".equals(style)) {
			return 4099;

		} else if ("ZoomOut".equals(style)) {
			return 4100;

		} else if ("RotateUp".equals(style)) {
			return 4101;

		} else if ("RotateDown".equals(style)) {
			return 4102;

		} else if ("CylinderIn".equals(style)) {
			return 4103;

		} else if ("CylinderOut".equals(style)) {
			return 4104;

		} else if ("CubeIn".equals(style)) {
			return 4105;

		} else if ("CubeOut".equals(style)) {
			return 4112;

		} else if ("Spin".equals(style)) {
			return 4113;

		} else if ("Flip".equals(style)) {
			return 4114;

		} else if ("Stack".equals(style)) {
			return 4115;

		} else if ("Accordian".equals(style)) {
			return 4116;

		} else if ("Wave".equals(style)) {
			return 4117;

		} else if ("InAndOut".equals(style)) {
			return 4118;

		} else if ("None".equals(style)) {
			return 4096;

		} else {
			return 4097;
		}
	}

	/**
	 * Float scale where 1 is neutral; getDesktopTextSize reads it back, and both reset methods
	 * write 1.
	 */
	public static void setDesktopTextSize(Context context, float textSize) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_desktop_text_size", textSize)
				.commit();
	}

	/**
	 * Writes the int order that getAppsSortOrder returns when no legacy string is stored.
	 * clearAppsSortNew removes it, after which the order falls back to 0.
	 */
	public static void setAppsSortNew(Context context, int sortOrder) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_apps_sort_new", sortOrder).commit();
	}

	/**
	 * Flags that the favorites table changed since the last read.
	 */
	public static void markFavoritesChanged(Context context) {
		// Only ever stores true; no method in this class clears the flag.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_favorites_changed", true).commit();
	}

	public static void setChangeFlag(Context context, int flag) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_change_flag", flag).commit();
	}

	/**
	 * Stored as a long; getTrialFeature reads it back and falls back to 0 when nothing was
	 * written.
	 */
	public static void setTrialFeature(Context context, long type) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("pref_trial_feature", type).commit();
	}

	/**
	 * Stores the pattern exactly as given. getUnlockPattern returns "" when nothing is stored.
	 */
	public static void setUnlockPattern(Context context, String pattern) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_common_change_unlock_pattern", pattern).commit();
	}

	/**
	 * Generic int writer for keys that have no dedicated setter here. getIntPreference is its
	 * reader and returns 0 when the key is missing.
	 */
	public static void putIntPreference(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).commit();
	}

	/**
	 * Generic string writer. getStringPreference reads it back with "" as the fallback, and
	 * setRawStringPreference writes in the same way.
	 */
	public static void putStringPreference(Context context, String key,
			String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	/**
	 * A null set leaves the stored value untouched. An empty set removes the key, so
	 * getSortFolderSet then returns a fresh empty set. Any other set replaces the stored one.
	 */
	public static void setSortFolderSet(Context context, Set folders) {
		if (folders != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (folders.size() > 0) {
				pref.edit()
						.putStringSet("pref_sort_folder_set", folders)
						.commit();
			} else {
				pref.edit().remove("pref_sort_folder_set").commit();
			}
		}
	}

	/**
	 * Writes the fallback that isSwipeLeftEnabled uses while pref_enable_allow_swipe_left itself
	 * is unset.
	 */
	public static void setSwipeLeftDefault(Context context, boolean is) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean("pref_enable_allow_swipe_left_default",
						is).commit();
	}

	/**
	 * The sidebar app getters, including getSidebarPhoneApp, all return "" when their key is
	 * unset.
	 */
	public static String getSidebarFlashlightApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_sidebar_flashlight", "");
	}

	public static String getSidebarClockApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_sidebar_clock", "");
	}

	public static String getSidebarCalculatorApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_sidebar_calculator", "");
	}

	public static String getSidebarCameraApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_sidebar_camera", "");
	}

	/**
	 * Int opacity with fallback 100; the reset writes the same 100.
	 */
	public static int getDragHandleOpacity(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
				"drag_handle_opacity", 100);
	}

	/**
	 * The fallback comes from folderGridDefaults[0], and the reset writes the same value, so an
	 * unset key and a reset key agree.
	 */
	public static int getMaxFolderGridRowSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_max_folder_grid_row_size",
				folderGridDefaults[0]);
	}

	public static int getMaxFolderGridColumnSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_max_folder_grid_column_size",
				folderGridDefaults[1]);
	}

	public static int getFolderBackgroundColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_folder_background_color", Color.WHITE);
	}

	public static float getFolderTextSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_folder_text_size", 1);
	}

	public static int getFolderIconLabelColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_folder_icon_label_color", Color.BLACK);
	}

	/**
	 * String key parsed to int. setFolderPreviewBackground and the reset both write it as a
	 * string, and the reset writes the same "1" as the fallback.
	 */
	public static int getFolderPreviewBackground(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_key_folder_preview_background", "1"));
	}

	public static float getFolderIconScale(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_folder_icon_scale", 1);
	}

	/**
	 * Returns the stored string set, or a new empty HashSet when the key is absent. The platform
	 * forbids modifying the instance getStringSet returns, so a caller that changes the set should
	 * copy it and write the copy back through setSortFolderSet.
	 */
	public static Set getSortFolderSet(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getStringSet("pref_sort_folder_set",
				new HashSet());
	}

	/**
	 * Falls back to a built-in package name. getThemeAppName uses the same literal as its
	 * fallback, so both agree until one of them is set.
	 */
	public static String getThemePackageName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_theme_package_name",
				"com.dorlera.launcher.androidL");
	}

	public static String getThemeAppName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_theme_app_name",
				"com.dorlera.launcher.androidL");
	}

	public static float getIconScale(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_icon_scale", 1);
	}

	/**
	 * Kept as a string and parsed on read; a non-numeric stored value throws
	 * NumberFormatException. The reset writes "100", the same as the fallback.
	 */
	public static int getThemeScrollSpeed(Context context) {
		String speed = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_theme_scroll_speed", "100");
		return Integer.parseInt(speed);
	}

	public static int getThemeScreenOrientation(Context context) {
		String type = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_theme_screen_orientation", "0");
		return Integer.parseInt(type);
	}

	public static int getThemeAnimationSpeed(Context mContext) {
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString(
						"pref_theme_animation_speed", "100"));
	}

	public static float getThemeAllTextSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_theme_all_text_size", 1);
	}

	/**
	 * setThemeAllIconFont stores a free-form string, but this parses it as an int, so only decimal
	 * digit strings may be written. The reset removes the key, which restores 0.
	 */
	public static int getThemeAllIconFont(Context mContext) {
		String value = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("pref_theme_all_icon_font", "0");
		return Integer.parseInt(value);
	}

	/**
	 * Returns a semicolon-separated descriptor that this class stores and returns without parsing.
	 * The fallback is the same literal the reset writes.
	 */
	public static String getThemeSelectFont(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(
						"pref_theme_select_font",
						"DEFAULT;NORMAL;system;null;null;");
	}

	/**
	 * Maps the stored name to an index: "system" and any unrecognised name give 0, and "slide up"
	 * gives 1.
	 */
	public static int getThemeAppOpenAnimation(Context mContext) {
		String value = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("pref_theme_app_open_animation",
						"system");
		if ("system".equals(value)) {
			return 0;
		} else if ("slide up".equals(value)) {
			return 1;
		}
		return 0;
	}

	public static boolean isMissedCallCountEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_more_missed_call_count", false);
	}

	public static boolean isUnreadSmsCountEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_more_unread_sms_count", false);
	}

	public static boolean isUnreadGmailCountEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_more_unread_gmail_count", false);
	}

	public static int getDrawerIconLabelColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_icon_label_color", Color.WHITE);
	}

	/**
	 * Reads the current flag and writes its negation, so each call flips it. The flag is false
	 * when never set, so the first call stores true.
	 */
	public static void toggleDrawerFolders(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean all = pref.getBoolean("pref_drawer_folders", false);
		pref.edit().putBoolean("pref_drawer_folders", !all).commit();
	}

	/**
	 * True only when the stored orientation equals entry 1 or entry 2 of the
	 * pref_drawer_slide_orientation_values array and is not the literal "Horizontal". Example:
	 * with nothing stored the value is "Horizontal", which fails the last test, so the result is
	 * false whatever the array holds. The array needs at least three entries, or the indexing
	 * throws.
	 */
	public static boolean isDrawerSlideVertical(Context context) {
		String orientation = PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_drawer_slide_orientation",
				"Horizontal");
		String vertical = context.getResources().getStringArray(
				R.array.pref_drawer_slide_orientation_values)[1];
		String vertical_option = context.getResources().getStringArray(
				R.array.pref_drawer_slide_orientation_values)[2];

		return (TextUtils.equals(vertical, orientation) || TextUtils.equals(
				vertical_option, orientation))
				&& !TextUtils.equals("Horizontal",
						orientation);
	}

	/**
	 * Returns the raw stored string, which isDrawerSlideVertical interprets. The reset removes the
	 * key, which restores "Horizontal".
	 */
	public static String getDrawerSlideOrientation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_drawer_slide_orientation",
				"Horizontal");
	}

	public static boolean isDrawerLabelTwoLines(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_drawer_display_label_as_two_lines",
						false);
	}

	public static float getDrawerIconScale(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_drawer_icon_scale", 1);
	}

	public static boolean isDrawerQuickAZBarEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_drawer_enable_quick_A_Z_bar", false);
	}

	public static boolean isHideAppsShowing(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_hide_apps_isshowing", false);
	}

	/**
	 * Read as a string because the reset stores it with putString. The fallback is the
	 * config_dock_num resource turned into a string. Any failure while reading or parsing is
	 * caught, such as NumberFormatException for non-digits or ClassCastException for an int under
	 * this key, and the resource value is returned instead. Example: stored "x" with a config of 5
	 * gives 5.
	 */
	public static int getDockIconCount(Context context) {
		try {
			return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
					"pref_dock_icons", 
					context.getResources().getInteger(R.integer.config_dock_num) + 
					""));
		}
		catch(Exception ex) {
			// The resource is already an int, so this round trip through a string gives back the
			// same number.
			return Integer.parseInt(context.getResources().getInteger(R.integer.config_dock_num) + "");
		}		
	}

	public static float getDockIconSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_dock_icon_size", 1);
	}

	/**
	 * Returned as the raw string, not parsed; the fallback "1" matches the value the reset writes.
	 */
	public static String getAppDrawerIconPosition(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_app_drawer_icon_position", "1");
	}

	public static int getDockPages(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_dock_pages", "3"));
	}

	public static boolean isDockEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_dock_enable_dock", true);
	}

	public static boolean isDockAllowWidgets(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_dock_allow_widgets_in_dock", false);
	}

	/**
	 * Fallback null. The reset puts null here, which the platform treats as removing the key, so
	 * after a reset this returns null again.
	 */
	public static String getDockAppUpAndDown(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_dock_app_up_and_down", null);
	}

	public static boolean isDockAppUpAndDownEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_dock_app_up_and_down_enable",
						false);
	}

	/**
	 * The reset removes this key, so after a reset this parses the fallback "2".
	 */
	public static int getDockHeight(Context mContext) {
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString(
						"pref_dock_height", "2"));
	}

	/**
	 * The fallback is the stored default margin from getDockWidthMarginDefault, turned back into a
	 * string. It is computed before the lookup on every call, so the default key is read and
	 * parsed even when this key is set. Example: margin unset and default key "3" gives 3; both
	 * unset gives 2.
	 */
	public static int getDockWidthMargin(Context mContext) {
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString(
						"pref_dock_width_margin",
						"" + getDockWidthMarginDefault(mContext)));
	}

	/**
	 * Written by setDockWidthMarginDefault. Read here as the fallback for getDockWidthMargin, and
	 * copied by the reset into pref_dock_width_margin.
	 */
	public static int getDockWidthMarginDefault(Context mContext) {
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString(
						"pref_dock_width_margin_default", "2"));
	}

	public static boolean isDockVibrationEnabled(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean("pref_dock_enable_vibration", true);
	}

	public static boolean isDockEditingEnabled(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean("pref_dock_enable_editing", false);
	}

	public static int getSideBarBackgroundColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_side_bar_background_color",
				-5592406);
	}

	/**
	 * Empty string when unset; setSideBarFavoriteAppPkg writes this key and the reset writes "".
	 */
	public static String getSideBarFavoriteAppPkg(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_side_bar_favorite_app_pkg", "");
	}

	public static boolean isSideBarPopularAppLightState(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_side_bar_popular_app_light_state",
						false);
	}

	public static String getSidebarPhoneApp(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("pref_sidebar_phone", "");
	}

	/**
	 * Removes the int sort key, so getAppsSortOrder returns 0 unless a legacy string is still
	 * stored.
	 */
	public static void clearAppsSortNew(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove("pref_apps_sort_new").commit();
	}

	public static void setDesktopIconScale(Context context, float iconScale) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_desktop_icon_scale", iconScale)
				.commit();
	}

	/**
	 * getCommonSelectApplication reads this key back with "" as the fallback.
	 */
	public static void setCommonSelectApplication(Context context,
			String packageName) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putString("pref_common_select_application",
						packageName).commit();
	}

	/**
	 * Writes value under key only when key is one of the listed names; any other key writes
	 * nothing and reports nothing. Each branch writes the same key it matched, so the effect
	 * equals putString(key, value) limited to that list. A null key throws NullPointerException at
	 * the first equals.
	 */
	public static void setGestureStringPreference(Context context,
			String value, String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (key.equals("pref_more_missed_call_count_string")) {
			preferences
					.edit()
					.putString(
							"pref_more_missed_call_count_string",
							value).commit();
		} else if (key.equals("pref_more_unread_sms_count_string")) {
			preferences
					.edit()
					.putString("pref_more_unread_sms_count_string",
							value).commit();
		} else if (key.equals("pref_more_unread_gmail_count_string")) {
			preferences
					.edit()
					.putString(
							"pref_more_unread_gmail_count_string",
							value).commit();
		} else if (key.equals("pref_guesture_swipe_down_string")) {
			preferences
					.edit()
					.putString("pref_guesture_swipe_down_string",
							value).commit();
		} else if (key.equals("pref_guesture_swipe_up_string")) {
			preferences
					.edit()
					.putString("pref_guesture_swipe_up_string",
							value).commit();
		} else if (key.equals("pref_guesture_pinch_in_string")) {
			preferences
					.edit()
					.putString("pref_guesture_pinch_in_string",
							value).commit();
		} else if (key.equals("pref_guesture_pinch_out_string")) {
			preferences
					.edit()
					.putString("pref_guesture_pinch_out_string",
							value).commit();
		} else if (key
				.equals("pref_guesture_desktop_double_tap_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_desktop_double_tap_string",
							value).commit();
		} else if (key
				.equals("pref_guesture_long_press_menu_button_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_long_press_menu_button_string",
							value).commit();
		} else if (key.equals("pref_guesture_two_fingers_up_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_two_fingers_up_string",
							value).commit();
		} else if (key
				.equals("pref_guesture_two_fingers_down_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_two_fingers_down_string",
							value).commit();
		} else if (key
				.equals("pref_guesture_two_fingers_rotate_ccw_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_two_fingers_rotate_ccw_string",
							value).commit();
		} else if (key
				.equals("pref_guesture_two_fingers_rotate_cw_string")) {
			preferences
					.edit()
					.putString(
							"pref_guesture_two_fingers_rotate_cw_string",
							value).commit();
		} else if (key.equals("pref_choose_application")) {
			preferences
					.edit()
					.putString("pref_choose_application",
							value).commit();
		}
	}

	/**
	 * Private fallback used by isSwipeLeftEnabled, and also read by both reset methods to fill
	 * pref_enable_allow_swipe_left.
	 */
	private static boolean isSwipeLeftDefaultEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_enable_allow_swipe_left_default",
						false);
	}

	public static boolean isUnreadK9MailCountEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_more_unread_k9mail_count", false);

	}

	public static boolean isUnreadSamsungEmailCountEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_more_unread_samsung_email_count",
						false);
	}

	/**
	 * Gesture actions are stored as numeric strings. Swipe down falls back to 1, while the other
	 * gestures fall back to 0 (swipe up depends on the edit mode style), so isSwipeGestureEnabled
	 * is true when nothing has been set.
	 */
	public static int getGestureSwipeDown(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_guesture_swipe_down", "1"));
	}

	/**
	 * The fallback depends on getEditModeStyle: style 2, which is also that method's own fallback,
	 * gives "13", and any other style gives "8". Example: edit mode stored as "1" with swipe up
	 * unset gives 8. The resets make the same choice from the edit mode stored at the time they
	 * run.
	 */
	public static int getGestureSwipeUp(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_guesture_swipe_up", 
				getEditModeStyle(context) == 2 ? "13" : "8"));
	}

	public static int getGesturePinchIn(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_guesture_pinch_in", "0"));
	}

	public static int getGesturePinchOut(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_guesture_pinch_out", "0"));
	}

	public static int getGestureDesktopDoubleTap(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_guesture_desktop_double_tap", "0"));
	}

	public static int getGestureLongPressMenuButton(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString(
				"pref_guesture_long_press_menu_button", "0"));
	}

	public static int getGestureTwoFingersUp(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_guesture_two_fingers_up",
				"0"));
	}

	public static int getGestureTwoFingersDown(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_guesture_two_fingers_down",
				"0"));
	}

	public static int getGestureTwoFingersRotateCcw(Context context) {
		return Integer
				.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString(
								"pref_guesture_two_fingers_rotate_ccw",
								"0"));
	}

	public static int getGestureTwoFingersRotateCw(Context context) {
		return Integer
				.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString(
								"pref_guesture_two_fingers_rotate_cw",
								"0"));
	}

	// A gesture action of 0 means no action is assigned.
	public static boolean isSwipeGestureEnabled(Context context) {
		// Example: swipe down unset reads 1, so even with swipe up stored as "0" this returns
		// true.
		boolean swipeDown = getGestureSwipeDown(context) == 0 ? false 
				: true;
		boolean swipeUp = getGestureSwipeUp(context) == 0 ? false
				: true;
		return (swipeDown || swipeUp);
	}

	/**
	 * Both pinch getters fall back to 0, so this is false unless a non-zero action has been stored
	 * for either direction.
	 */
	public static boolean isPinchGestureEnabled(Context context) {
		boolean pinchIn = getGesturePinchIn(context) == 0 ? false
				: true;
		boolean pinchOut = getGesturePinchOut(context) == 0 ? false
				: true;
		return (pinchIn || pinchOut);
	}

	/**
	 * Same either-direction rule for two-finger vertical swipes; both fall back to 0.
	 */
	public static boolean isTwoFingerVerticalGestureEnabled(Context context) {
		boolean twoFingersUp = getGestureTwoFingersUp(context) == 0 ? false
				: true;
		boolean twoFingersDown = getGestureTwoFingersDown(context) == 0 ? false
				: true;
		return (twoFingersUp || twoFingersDown);
	}

	/**
	 * Both getters run on every call, so a non-numeric value in either key makes this throw, even
	 * when the other direction is set.
	 */
	public static boolean isTwoFingerRotateGestureEnabled(Context context) {
		boolean rotateCcw = getGestureTwoFingersRotateCcw(context) == 0 ? false
				: true;
		boolean rotateCw = getGestureTwoFingersRotateCw(context) == 0 ? false
				: true;
		return (rotateCw || rotateCcw);
	}

	/**
	 * This is the user's choice. A separate flag, read by isHomeButtonTurnOffScreenEnabled, is set
	 * only through enableHomeButtonTurnOffScreen.
	 */
	public static boolean isHomeButtonTurnOffScreen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_guesture_home_button_to_turn_off_screen",
						false);
	}

	public static boolean isHomeButtonTurnOffScreenEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_guesture_home_button_to_turn_off_screen_enable",
						false);
	}

	/**
	 * One-way switch: it only ever writes true. No method in this class writes false to this key,
	 * and the reset leaves it untouched.
	 */
	public static void enableHomeButtonTurnOffScreen(Context context) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(
						"pref_guesture_home_button_to_turn_off_screen_enable",
						true).commit();
	}

	public static boolean isDoubleTapTurnOffScreen(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_guesture_desktop_double_tap_to_turn_off_screen",
						false);
	}

	/**
	 * Falls back to true, while the turn-off counterpart falls back to false. The reset writes
	 * only the turn-off key, so this one keeps whatever it held.
	 */
	public static boolean isDoubleTapTurnOnScreen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_guesture_desktop_double_tap_to_turn_on_screen",
						true);
	}

	public static boolean isDrawerSwipeDownSearchEnabled(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_guesture_drawer_enable_swipe_down_to_search",
						true);
	}

	public static boolean isKeyPersistent(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_key_persistent", true);
	}

	/**
	 * Returns 0 until setTrialFeature stores a value. The key holds a long, so writing it with
	 * putInt would make this getLong throw ClassCastException.
	 */
	public static long getTrialFeature(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				"pref_trial_feature",
				0);
	}

	/**
	 * Queues every change on one editor and commits once at the end, so the new values land
	 * together. Values derived from other preferences (the default desktop row size, the
	 * swipe-left default, the edit mode style, the dock margin default) are read from what was
	 * stored before this call, because an editor's pending changes are not visible until commit.
	 * Keys passed to remove fall back to their getters' defaults afterwards.
	 */
	public static void resetPreferencesToDefaults(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		// Portrait rows come from the stored default row size, else config_desktop_grid_row.
		// Portrait columns come from config_desktop_grid_column.
		editor.putInt("pref_desktop_grid_row_size",
				SharePrefSetting.getDefaultDesktopGridRowSize(context));
		editor.putInt(
				"pref_desktop_grid_cloumn_size",
				context.getResources().getInteger(
						R.integer.config_desktop_grid_column));
		// Landscape swaps the portrait axes: landscape rows take the portrait column config and
		// landscape columns take the portrait row default. This matches the fallbacks in
		// getDesktopLandRowGrid and getDesktopLandColGrid.
		editor.putInt(
				"pref_desktop_grid_land_row_size",
				context.getResources().getInteger(
						R.integer.config_desktop_grid_column));
		editor.putInt("pref_desktop_grid_land_col_size",
				SharePrefSetting.getDefaultDesktopGridRowSize(context));
		// These drawer grid keys are removed rather than written, so the drawer getters fall
		// through to their composite default-size keys.
		editor.remove("pref_drawer_grid_row_size");
		editor.remove("pref_drawer_grid_cloumn_size");
		editor.remove("pref_drawer_landscape_grid_row_size");
		editor.remove("pref_drawer_landscape_grid_cloumn_size");
		editor.putInt("pref_max_folder_grid_row_size",
				folderGridDefaults[0]);
		editor.putInt("pref_max_folder_grid_column_size",
				folderGridDefaults[1]);
		editor.putInt("pref_iconbg_transparent", 127);
		editor.putInt("pref_drawer_iconbg_color",
				Color.BLACK);
		editor.putFloat("pref_dock_icon_size", 1);
		// Written as a string because getDockIconCount reads it with getString; an int here would
		// make that read fail into its catch.
		editor.putString(
				"pref_dock_icons", 
				context.getResources().getInteger(R.integer.config_dock_num) + 
				"");
		editor.putString("pref_app_drawer_icon_position", "1");
		editor.putBoolean("pref_enable_wallpaper_scrolling", true);
		// Copies the swipe-left default as it was stored before this call. The false written to
		// that default key further down does not change the value copied here.
		editor.putBoolean("pref_enable_allow_swipe_left",
				isSwipeLeftDefaultEnabled(context));
		editor.putFloat("pref_desktop_text_size", 1);
		editor.putFloat("pref_drawer_text_size", 1);
		editor.putFloat("pref_folder_text_size", 1);
		editor.putFloat("pref_theme_all_text_size", 1);
		editor.putFloat("pref_icon_scale", 1);
		editor.putFloat("pref_desktop_icon_scale", 1);
		editor.putFloat("pref_drawer_icon_scale", 1);
		editor.putFloat("pref_folder_icon_scale", 1);
		editor.putBoolean("pref_show_search_bar", false);
		editor.putBoolean("pref_destop_enable_infinite_scrolling", false);
		editor.putBoolean("pref_drawer_enable_infinite_scrolling", false);
		editor.putBoolean("pref_more_missed_call_count", false);
		editor.putBoolean("pref_more_unread_sms_count", false);
		editor.putBoolean("pref_more_unread_gmail_count", false);
		// The count keys get semicolon-terminated package and activity pairs, the same literals
		// getGestureOrCountString falls back to.
		editor.putString("pref_more_missed_call_count_string",
				"com.android.contacts;com.android.contacts.activities.DialtactsActivity;");
		editor.putString("pref_more_unread_sms_count_string",
				"com.android.mms;com.android.mms.ui.ConversationList;");
		editor.putString(
				"pref_more_unread_gmail_count_string",
				"com.google.android.gm;com.google.android.gm.ConversationListActivityGmail;");
		editor.putBoolean("pref_key_persistent", true);
		editor.putString("pref_dock_pages", "3");
		editor.putBoolean("pref_drawer_reset_position", false);
		editor.putString("pref_desktop_horizontal_margin",
				"1");
		editor.putString("pref_desktop_vertical_margin",
				"1");
		editor.putBoolean("pref_desktop_lock_desktop", false);
		editor.putBoolean("pref_desktop_hide_notification_bar", false);
		editor.putBoolean("pref_desktop_widget_overlap", false);
		editor.putBoolean("pref_desktop_overlap_when_placing", false);
		editor.putBoolean("pref_drawer_show_pages_as_cards", false);
		// Gesture actions go back to the getters' fallbacks: swipe down 1, swipe up chosen by edit
		// mode style, and every other gesture 0. Afterwards the pinch and both two-finger checks
		// return false.
		editor.putString("pref_guesture_swipe_down",
				"1");
		editor.putString(
				"pref_guesture_swipe_up", 
				getEditModeStyle(context) == 2 ? "13" : "8");
		editor.putString("pref_guesture_pinch_in",
				"0");
		editor.putString("pref_guesture_pinch_out",
				"0");
		editor.putString("pref_guesture_desktop_double_tap",
				"0");
		editor.putString("pref_guesture_two_fingers_down",
				"0");
		editor.putString("pref_guesture_two_fingers_up",
				"0");
		editor.putString("pref_guesture_two_fingers_rotate_ccw",
				"0");
		editor.putString("pref_guesture_two_fingers_rotate_cw",
				"0");
		editor.putString("pref_guesture_long_press_menu_button",
				"0");
		editor.putString("pref_desktop_style_desktop_indicator",
				"Lollipop");
		editor.putString("pref_desktop_bar_width",
				"Standard");
		editor.putString("pref_desktop_bar_height",
				"50%");
		editor.putString("pref_desktop_bar_position", "Center");
		editor.putBoolean("pref_desktop_bar_customise_setting", false);
		editor.putBoolean("pref_swipe_back_to_launcher", true);
		editor.putBoolean("pref_show_touch_listener", true);
		editor.putString("pref_desktop_bar_width",
				"Standard");
		editor.putString("pref_desktop_bar_height",
				"50%");
		editor.putString("pref_desktop_bar_position",
				"Center");
		editor.putString("pref_drawer_transition_animation",
				"Zoom");
		editor.putString("pref_folder_transition_animation",
				"Zoom");
		editor.putString("pref_drawer_app_animation",
				"System");
		editor.putBoolean("pref_dock_enable_dock", true);
		editor.putString("pref_desktop_transition_effect",
				"Standard");
		editor.putBoolean("pref_desktop_hide_shadow", true);
		editor.putString("pref_drawer_transition_effect",
				"Standard");
		editor.putBoolean("pref_dock_allow_widgets_in_dock", false);
		// Putting null for a string key acts as removing it, so getDockAppUpAndDown returns its
		// null fallback afterwards.
		editor.putString("pref_dock_app_up_and_down", null);

		editor.putBoolean("pref_dock_app_up_and_down_enable", false);
		editor.putBoolean(
				"pref_desktop_transparent_status_bar_clone", false);
		editor.putBoolean("pref_desktop_show_notification", false);
		editor.putInt("pref_desktop_icon_label_color", Color.WHITE);
		editor.putInt("pref_drawer_icon_label_color", Color.WHITE);
		editor.putInt("pref_folder_background_color", Color.WHITE);
		editor.putInt("pref_folder_icon_label_color", Color.BLACK);
		editor.putBoolean("pref_desktop_hide_icon_label", false);
		editor.putString("pref_key_folder_preview_background", "1");
		editor.putString("pref_theme_scroll_speed", "100");
		editor.putString("pref_theme_screen_orientation", "0");
		// Removing the style restores the "line" fallback, which getFolderPreviewStyle maps to 4.
		editor.remove("pref_key_folder_preview_style");

		editor.remove("pref_drawer_slide_orientation");
		// Same platform-dependent choice as the fallback in getSelectWallpaperStyle.
		editor.putString(
				"pref_desktop_style_to_select_wallpaper",
				Build.VERSION.SDK_INT >= 16 ? "0"
						: "1");
		// Removing the int sort key makes getAppsSortOrder return 0 unless a legacy string
		// remains.
		editor.remove("pref_apps_sort_new");
		editor.putBoolean(
				"pref_guesture_home_button_to_turn_off_screen",
				false);
		editor.putString("pref_desktop_minimum_desktop_number", "3");
		editor.putString("pref_theme_animation_speed", "100");
		editor.putBoolean("pref_desktop_enable_side_bar", true);
		editor.putBoolean("pref_desktop_shutter", true);
		editor.putBoolean("pref_drawer_display_label_as_two_lines",
				false);
		editor.putBoolean("pref_enable_allow_swipe_left_default",
				false);
		editor.putBoolean("pref_dock_style_switch", false);
		editor.putBoolean("pref_drawer_hide_drawer_menu", false);
		editor.putInt("pref_dock_style_transparency", 255);
		editor.putInt("pref_dock_style_fillmode", 0);
		editor.putInt("pref_dock_style_shape", 0);
		editor.putBoolean("pref_dock_style_color_available", true);
		editor.putBoolean("pref_drawer_isolatetabs", false);
		editor.putInt("pref_dock_style_color", Color.BLUE);
		editor.remove("Horizontal");
		// Each removed key falls back to its getter's default: icon font 0, quick A to Z bar off,
		// the built-in side bar color, and dock height "2".
		editor.remove("pref_theme_ui_size_mode");
		editor.remove("pref_theme_all_icon_font");
		editor.remove("pref_drawer_enable_quick_A_Z_bar");
		editor.remove("pref_side_bar_background_color");
		editor.remove("pref_dock_height");
		// Copies the current default margin into the margin key as a string, so getDockWidthMargin
		// returns that default after a reset.
		editor.putString("pref_dock_width_margin",
				getDockWidthMarginDefault(context) + "");
		editor.putBoolean("pref_desktop_unlock_desktop", false);
		editor.putString("pref_side_bar_favorite_app_pkg", "");
		editor.putBoolean("pref_side_bar_popular_app_light_state",
				false);
		editor.remove("pref_desktop_widget_padding");
		editor.putBoolean("pref_more_unread_k9mail_count", false);
		editor.putBoolean(
				"pref_more_unread_samsung_email_count", false);
		editor.putString("pref_theme_select_font",
				"DEFAULT;NORMAL;system;null;null;");
		editor.putInt("drag_handle_opacity", 100);
		editor.putBoolean("drag_handle_enable", false);
		editor.putBoolean("pref_dock_enable_vibration", true);
		editor.putBoolean("pref_dock_enable_editing", false);
		editor.putBoolean(
				"pref_guesture_desktop_double_tap_to_turn_off_screen",
				false);

		// Same transparent-white literal as the fallback in getGunnerColorWallpaper.
		editor.putInt("pref_desktop_gunner_color_wallpaper", 0xFFFFFF);
		editor.putBoolean(
				"pref_guesture_drawer_enable_swipe_down_to_search",
				true);
		
		// Drawer group defaults: the app group ranks 0 and the widget group 1, with the same names
		// and colors as the getters' fallbacks.
		editor.putString("pref_drawer_tab_style", 
				"Classic");
		editor.putBoolean("pref_drawer_menuaction_menu", true);
        editor.putBoolean("pref_drawer_menuaction_search", true);
        editor.putString("pref_theme_app_open_animation", 
        		"system");
        editor.putString("pref_drawer_tab_sequence", "-1");
        editor.putString("pref_drawer_group_app_name", "App");
        editor.putString("pref_drawer_group_widget_name", "Widget");
        editor.putInt("pref_drawer_group_widget_color", Color.YELLOW);
        editor.putInt("pref_drawer_group_app_color", Color.BLUE);
        editor.putInt("pref_drawer_group_widget_ranking", 1);
        editor.putInt("pref_drawer_group_app_ranking", 0);
        
		// A single commit for the whole batch; it writes to disk on the calling thread before
		// returning.
		editor.commit();
	}

	/**
	 * Returns the default row size stored by setDesktopGridRowSizeDefault, else the
	 * config_desktop_grid_row resource. It supplies the fallback for portrait rows and landscape
	 * columns.
	 */
	private static int getDefaultDesktopGridRowSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_desktop_grid_row_size_default",
				context.getResources().getInteger(R.integer.config_desktop_grid_row));
	}

	// Migrates the old string-based sort setting to the int-based one.
	public static int getAppsSortOrder(Context context) {
		// Without a legacy string, this returns the int key, or 0 if unset. With one, it maps the
		// text by comparing it with three resource strings: char style gives 0, latest install
		// gives 1, earliest install gives 2, anything else gives 0. Only 1 and 2 are written to
		// the int key. In the other cases the int key keeps what it held, so a later call returns
		// that value or 0. Example: a legacy value equal to sort_style_install_earliest returns 2
		// and stores 2.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String orderStr = pref
				.getString("pref_apps_sort", null);
		int sortOrder;
		if (orderStr == null) {
			sortOrder = pref.getInt("pref_apps_sort_new",
					0);
		} else {
			// Removed before matching, so each stored legacy value is migrated at most once, even
			// when its text matches none of the styles.
			pref.edit().remove("pref_apps_sort").commit();
			if (TextUtils.equals(
					orderStr,
					context.getResources().getString(
							R.string.sort_style_char))) {
				sortOrder = 0;
			} else if (TextUtils.equals(
					orderStr,
					context.getResources().getString(
							R.string.sort_style_install_lastest))) {
				sortOrder = 1;
				pref.edit()
						.putInt("pref_apps_sort_new", sortOrder)
						.commit();
			} else if (TextUtils.equals(
					orderStr,
					context.getResources().getString(
							R.string.sort_style_install_earliest))) {
				sortOrder = 2;
				pref.edit()
						.putInt("pref_apps_sort_new", sortOrder)
						.commit();
			} else {
				sortOrder = 0;
			}
		}
		return sortOrder;
	}

	public static void setDrawerTextSize(Context context, float textSize) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_drawer_text_size", textSize)
				.commit();
	}

	/**
	 * Sets the stored default that getDefaultDesktopGridRowSize returns. The portrait row and
	 * landscape column getters use that default when their own keys are unset.
	 */
	public static void setDesktopGridRowSizeDefault(Context context,
			int desktopGridRowSizeDefault) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_desktop_grid_row_size_default", desktopGridRowSizeDefault)
				.commit();
	}

	public static void setPrivateFolderApps(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_common_enable_private_folder_apps", key)
				.commit();
		// Runs after the commit, so the stored list already holds key when the model is called.
		LauncherModel.updateHiddenApps(context, key);
	}

	public static void setRawStringPreference(Context context, String key,
			String str) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, str).commit();
	}

	public static void setDesktopHideNotificationBar(Context context, boolean add) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_desktop_hide_notification_bar", add).commit();
	}

	/**
	 * Generic int reader with fallback 0. It also serves the composite default-size lookups in the
	 * drawer grid getters.
	 */
	public static int getIntPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, 0);
	}

	public static void setDrawerIconScale(Context context, float scale) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_drawer_icon_scale", scale).commit();
	}

	/**
	 * The stored key is addKey with "_shortcut_intent" appended. getShortcutIntent appends the
	 * same suffix, so both must be given the same base name.
	 */
	public static void setShortcutIntent(Context context, String addKey,
			String intentName) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putString(addKey + "_shortcut_intent",
						intentName).commit();
	}

	public static void setHideAppsShowing(Context context, boolean isShowing) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_hide_apps_isshowing", isShowing)
				.commit();
	}

	/**
	 * One-shot flag: true until markVersion36Done stores false. No method here sets it back to
	 * true.
	 */
	public static boolean isVersion36Pending(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_version_3_6", true);
	}

	public static void markVersion36Done(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_version_3_6", false).commit();
	}

	public static void setDockIconSize(Context context, float dockIconSize) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_dock_icon_size", dockIconSize)
				.commit();
	}

	/**
	 * getDefaultHomeScreenPage reads this key with -1 as the fallback when nothing was set.
	 */
	public static void setDefaultHomeScreenPage(Context context, int screen) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_default_home_screen_page", screen)
				.commit();
	}

	public static void setHiddenApps(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_hide_apps", key).commit();
		// The model is called after the commit, with the same string that was stored.
		LauncherModel.updateHiddenApps(context, key);
	}

	public static void setDockAppUpAndDownEnabled(Context context,
			boolean enabled) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean("pref_dock_app_up_and_down_enable",
						enabled).commit();
	}

	public static void setFolderTextSize(Context context, float textSize) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_folder_text_size", textSize)
				.commit();
	}

	public static void setGunnerColorWallpaper(Context context,
			int mWallpaperColor) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt("pref_desktop_gunner_color_wallpaper",
						mWallpaperColor).commit();
	}

	/**
	 * Storing null removes the key, and getDockAppUpAndDown then returns its null fallback.
	 */
	public static void setDockAppUpAndDown(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_dock_app_up_and_down", key)
				.commit();
	}

	public static void setSideBarPopularAppLightState(Context context, boolean show) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(
						"pref_side_bar_popular_app_light_state",
						show).commit();
	}

	public static boolean isLockHiddenApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_common_lock_hidden_app", 
						false);
	}

	public static String getUnlockPattern(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_common_change_unlock_pattern", "");
	}

	public static void setFolderIconScale(Context context, float scale) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_folder_icon_scale", scale).commit();
	}

	public static void setDrawerGridRowSize(Context context, int size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_drawer_grid_row_size", size).commit();
	}

	public static void setDockWidthMargin(Context context, String margin) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_dock_width_margin", margin).commit();
	}

	public static boolean getBarCustomiseSetting(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_bar_customise_setting",
				false);
	}

	public static int getCategoryID(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("categoryid", 171329);
	}

	public static String getCategoryName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("categoryname", "World");
	}

	/**
	 * Portrait column count, falling back to config_desktop_grid_column; setDesktopColGrid writes
	 * it.
	 */
	public static int getDesktopColGrid(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_desktop_grid_cloumn_size",
				context.getResources().getInteger(R.integer.config_desktop_grid_column));
	}

	/**
	 * Landscape column count falls back to the portrait row default, with the axes mirrored as in
	 * the reset.
	 */
	public static int getDesktopLandColGrid(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getInt("pref_desktop_grid_land_col_size",
						SharePrefSetting.getDefaultDesktopGridRowSize(context));
	}

	/**
	 * Landscape row count falls back to the portrait column config.
	 */
	public static int getDesktopLandRowGrid(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_desktop_grid_land_row_size",
				context.getResources().getInteger(
						R.integer.config_desktop_grid_column));
	}

	public static boolean getDesktopLockValue(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_lock_desktop", false);
	}

	/**
	 * Portrait row count. The fallback chain is the stored default row size, then the
	 * config_desktop_grid_row resource.
	 */
	public static int getDesktopRowGrid(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_desktop_grid_row_size", SharePrefSetting.getDefaultDesktopGridRowSize(context));
	}

	public static int getDesktopScreenCount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_desktop_screen_count", 1);
	}

	public static boolean getDesktopUnlockValue(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_unlock_desktop", false);
	}

	public static boolean getDockStyleBGFill(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dock_style_bg_fill", false);
	}

	/**
	 * Decodes dock_back.png from the app's private files directory with default options.
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
	 * setDockStyleDrawable then takes its branch without an image. Each call decodes the file
	 * again.
	 */
	public static Bitmap getDockStyleBitmap(Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		String path = context.getFileStreamPath("dock_back.png").getAbsolutePath();
		return BitmapFactory.decodeFile(path, opts);
	}

	public static int getDockStyleColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_dock_style_color", Color.BLUE);
	}

	public static boolean getDockStyleColorAvailable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dock_style_color_available", true);
	}

	/**
	 * Int code that setDockStyleDrawable maps to a DockStyleDrawable fill mode; it falls back to
	 * 0, the fill mode.
	 */
	public static int getDockStyleFillMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_dock_style_fillmode", 0);
	}

	/**
	 * Int code that setDockStyleDrawable maps to a DockStyleDrawable shape; it falls back to 0,
	 * the platform shape.
	 */
	public static int getDockStyleShape(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_dock_style_shape", 0);
	}

	public static boolean getDockStyleSwitch(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dock_style_switch", false);
	}

	/**
	 * Passed straight to the drawable's setAlpha. Falls back to 255, the same value the reset
	 * writes.
	 */
	public static int getDockStyleTransparency(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_dock_style_transparency", 255);
	}

	public static String getDrawerAppAnimation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_app_animation", "System");
	}

	public static int getDrawerGroupAppColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_drawer_group_app_color", Color.BLUE);
	}

	public static String getDrawerGroupAppName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_group_app_name", "App");
	}

	public static int getDrawerGroupAppRanking(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_drawer_group_app_ranking", 0);
	}

	public static int getDrawerGroupWidgetColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_drawer_group_widget_color", Color.YELLOW);
	}

	public static String getDrawerGroupWidgetName(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString("pref_drawer_group_widget_name", "Widget");
	}

	public static int getDrawerGroupWidgetRanking(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_drawer_group_widget_ranking", 1);
	}

	public static boolean getDrawerIsolateTabs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_drawer_isolatetabs", false);
	}

	public static boolean getDrawerMenuActionMenu(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_drawer_menuaction_menu", true);
	}

	public static boolean getDrawerMenuActionSearch(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_drawer_menuaction_search", true);
	}

	/**
	 * The tab sequence is kept as a string, with "-1" as the fallback and as the value the reset
	 * writes.
	 */
	public static String getDrawerTabSeqence(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_tab_sequence", "-1");
	}

	public static String getDrawerTransitionAnimation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_transition_animation", "Zoom");
	}

	public static String getFolderTransitionAnimation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_folder_transition_animation", "Zoom");
	}

	public static String getNewAppsAddPage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_desktop_newapps_add_page", "1");
	}

	public static boolean getNewAppsAutoAddShortcuts(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_newapps_auto_add_shortcuts", false);
	}

	public static boolean getNewAppsUseOtherPagesIfFull(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_newapps_use_other_pages_if_full", false);
	}

	public static boolean getOverlapWhenPlacing(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_overlap_when_placing", false);
	}

	public static boolean getShowPagesAsCards(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_drawer_show_pages_as_cards", false);
	}

	public static boolean getShowTouchListener(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_show_touch_listener", true);
	}

	public static boolean getSwipeBackToLauncher(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_swipe_back_to_launcher", true);
	}

	public static String getTabStyle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_tab_style", 
				"Classic");
	}

	public static boolean getWidgetOverlap(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_widget_overlap", false);
	}

	public static String getCommonSelectApplication(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_common_select_application",
				"");
	}

	public static void setIconScale(Context context, float scale) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("pref_icon_scale", scale).commit();
	}

	public static void setDrawerGridColumnSize(Context context, int size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_drawer_grid_cloumn_size", size).commit();
	}

	public static void setDockWidthMarginDefault(Context mContext, String margin) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_dock_width_margin_default", margin)
				.commit();
	}

	public static void setThemeAllTextSize(Context context, float size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat("pref_theme_all_text_size", size).commit();
	}

	public static void setDrawerLandscapeGridRowSize(Context context, int size) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt(
						"pref_drawer_landscape_grid_row_size",
						size).commit();
	}

	public static void setSideBarFavoriteAppPkg(Context context, String pkg) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putString("pref_side_bar_favorite_app_pkg",
						pkg).commit();
	}

	public static boolean isAppLockEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_common_enable_app_lock",
						false);
	}

	/**
	 * True only when the stored drawer transition animation equals the text of the
	 * pref_drawer_transition_animation_androidl resource exactly.
	 */
	public static boolean isAndroidL(Context mContext) {
		return SharePrefSetting.getDrawerTransitionAnimation(mContext)
				.contentEquals(mContext.getString(R.string.pref_drawer_transition_animation_androidl));
	}

	/**
	 * Delegates to PreferenceUtils.getPrime instead of reading a key through this class.
	 */
	public static boolean isPrime(Context context) {
		return PreferenceUtils.getPrime(context);
	}

	public static boolean isShutter(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_shutter", true);
	}

	/**
	 * Generic string reader returning "" when unset; it reads back what putStringPreference and
	 * setRawStringPreference write.
	 */
	public static String getStringPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, "");
	}

	public static void setDrawerLandscapeGridColumnSize(Context context,
			int size) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt(
						"pref_drawer_landscape_grid_cloumn_size",
						size).commit();
	}

	public static boolean isPrivateFolderEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_common_enable_private_folder", false);
	}

	public static String getPrivateFolderApps(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_common_enable_private_folder_apps", "");
	}

	public static void setIconBgTransparent(Context context, int iconBgTransparent) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_iconbg_transparent", iconBgTransparent).commit();
	}

	/**
	 * getFolderPreviewStyle maps the stored name. Any name other than stack, fan, grid2, grid3 or
	 * line reads back as 0.
	 */
	public static void setFolderPreviewStyle(Context mContext,
			String tabStyle) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putString("pref_key_folder_preview_style",
						tabStyle).commit();
	}

	public static void setDragHandleOpacity(Context mContext, int progress) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putInt("drag_handle_opacity", progress).commit();
	}

	public static void setFolderPreviewBackground(Context mContext,
			String previewBackground) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putString("pref_key_folder_preview_background",
						previewBackground).commit();
	}

	public static void setMaxFolderGridRowSize(Context mContext,
			int maxFolderGridRowSize) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putInt("pref_max_folder_grid_row_size",
						maxFolderGridRowSize).commit();
	}

	public static void setThemePackageName(Context mContext,
			String packageName) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_theme_package_name", packageName)
				.commit();
	}

	/**
	 * Returned as a raw string with fallback "0". This is a separate key from the int one behind
	 * getDefaultHomeScreenPage.
	 */
	public static String getDefaultHomeScreen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_default_home_screen", "0");
	}

	public static void setMaxFolderGridColumnSize(Context mContext,
			int maxFolderGridColSize) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putInt("pref_max_folder_grid_column_size",
						maxFolderGridColSize).commit();
	}

	public static void setThemeAppName(Context mContext, String appName) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_theme_app_name", appName).commit();
	}

	/**
	 * Returns -1 when setDefaultHomeScreenPage was never called.
	 */
	public static int getDefaultHomeScreenPage(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("pref_default_home_screen_page", -1);
	}

	/**
	 * Stored as a string, but getThemeAllIconFont parses it, so iconPAck must be a decimal integer
	 * string.
	 */
	public static void setThemeAllIconFont(Context mContext, String iconPAck) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_theme_all_icon_font", iconPAck)
				.commit();
	}

	public static float getDesktopTextSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(
				"pref_desktop_text_size", 1);
	}

	public static void setThemeSelectFont(Context mContext, String Font) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_theme_select_font", Font).commit();

	}

	/**
	 * Counterpart of setGestureStringPreference for the same listed keys. The three count keys
	 * fall back to built-in package and activity pairs, the gesture keys to null through
	 * nullStringDefault, and pref_choose_application to "". An unlisted key returns null without
	 * reading the store. Example: an unset pref_guesture_pinch_in_string returns null, while an
	 * unset pref_more_unread_sms_count_string returns its built-in pair.
	 */
	public static String getGestureOrCountString(Context context, String key) {
		if (key.equals("pref_more_missed_call_count_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString(
							"pref_more_missed_call_count_string",
							"com.android.contacts;com.android.contacts.activities.DialtactsActivity;");
		} else if (key.equals("pref_more_unread_sms_count_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_more_unread_sms_count_string",
							"com.android.mms;com.android.mms.ui.ConversationList;");
		} else if (key.equals("pref_more_unread_gmail_count_string")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_more_unread_gmail_count_string",
							"com.google.android.gm;com.google.android.gm.ConversationListActivityGmail;");
		} else if (key.equals("pref_guesture_swipe_down_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_guesture_swipe_down_string",
							nullStringDefault);
		} else if (key.equals("pref_guesture_swipe_up_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_guesture_swipe_up_string",
							nullStringDefault);
		} else if (key.equals("pref_guesture_pinch_in_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_guesture_pinch_in_string",
							nullStringDefault);
		} else if (key.equals("pref_guesture_pinch_out_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_guesture_pinch_out_string",
							nullStringDefault);
		} else if (key
				.equals("pref_guesture_desktop_double_tap_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString(
							"pref_guesture_desktop_double_tap_string",
							nullStringDefault);
		} else if (key
				.equals("pref_guesture_long_press_menu_button_string")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_guesture_long_press_menu_button_string",
							nullStringDefault);

		} else if (key.equals("pref_guesture_two_fingers_up_string")) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("pref_guesture_two_fingers_up_string",
							nullStringDefault);
		} else if (key
				.equals("pref_guesture_two_fingers_down_string")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_guesture_two_fingers_down_string",
							nullStringDefault);
		} else if (key
				.equals("pref_guesture_two_fingers_rotate_ccw_string")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_guesture_two_fingers_rotate_ccw_string",
							nullStringDefault);
		} else if (key
				.equals("pref_guesture_two_fingers_rotate_cw_string")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_guesture_two_fingers_rotate_cw_string",
							nullStringDefault);
		} else if (key
				.equals("pref_choose_application")) {
			return PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(
							"pref_choose_application",
							"");
		}
		return null;
	}

	public static boolean isSearchBarShown(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_show_search_bar", false);
	}

	/**
	 * The fallback is the URI form of an explicit intent for Launcher built from this context. The
	 * key is intentName with "_shortcut_intent" appended, matching setShortcutIntent.
	 */
	public static String getShortcutIntent(Context context, String intentName) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString(
						intentName + "_shortcut_intent",
						new Intent(context, Launcher.class)
								.toURI());
	}

	public static boolean isWallpaperScrollingEnabled(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean("pref_enable_wallpaper_scrolling",
						true);
	}

	/**
	 * Two-level fallback: the swipe-left key, else the stored swipe-left default, else false.
	 * Example: with only setSwipeLeftDefault(context, true) called, this returns true.
	 */
	public static boolean isSwipeLeftEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_enable_allow_swipe_left",
						isSwipeLeftDefaultEnabled(context));
	}

	public static void setBarCustomiseSetting(Context mContext, boolean customise) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean("pref_desktop_bar_customise_setting", customise).commit();
	}

	public static void setCategoryID(Context mContext, int category_id) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putInt("categoryid", category_id).commit();
	}

	public static void setCategoryName(Context mContext, String category_name) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("categoryname", category_name).commit();
	}

	/**
	 * Reads the change flag and writes its negation, so each call flips the stored value rather
	 * than setting it; two calls in a row leave it as it was.
	 */
	public static void setChangedDrawerGroup(Context mContext) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putBoolean(
						"pref_drawer_group_changed",
						!(PreferenceManager.getDefaultSharedPreferences(
								mContext).getBoolean("pref_drawer_group_changed", false)))
				.commit();
	}

	public static void setDesktopColGrid(Context mContext, int grid) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putInt("pref_desktop_grid_cloumn_size", grid).commit();
	}

	public static void setDesktopEnableSidebar(Context context, boolean enableSidebar) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_desktop_enable_side_bar", enableSidebar).commit();
	}

	public static void setDesktopLandColGrid(Context context, int num) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_desktop_grid_land_col_size", num).commit();
	}

	public static void setDesktopLandRowGrid(Context context, int grid) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_desktop_grid_land_row_size", grid).commit();
	}

	public static void setDesktopRowGrid(Context context, int grid) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_desktop_grid_row_size", grid).commit();
	}

	public static void setDesktopScreenCount(Context context, int desktopScreenCount) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_desktop_screen_count", desktopScreenCount).commit();
	}

	public static void setDesktopUnlockValue(Context context, boolean unLockmode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_desktop_unlock_desktop", unLockmode).commit();
	}

	public static void setDockStyleBGFill(Context context, boolean isFillMode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dock_style_bg_fill", isFillMode).commit();
	}

	public static void setDockStyleColor(Context context, int itemColor) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_dock_style_color", itemColor).commit();
	}

	public static void setDockStyleColorAvailable(Context context, boolean available) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dock_style_color_available", available).commit();
	}

	/**
	 * Applies the stored dock style to dockDrawable. When dock_back.png decodes, the bitmap is set
	 * with the fill mode mapped from the stored code; otherwise no bitmap is set. Both branches
	 * then map the shape code, tint with the stored color when the color-available flag is true or
	 * white when it is false, set alpha from the stored transparency, mark the drawable enabled,
	 * schedule an invalidate and set the shape.
	 */
	public static void setDockStyleDrawable(Context context,
			DockStyleDrawable dockDrawable, boolean isUpdateBitmap) {
		Bitmap bitmap = getDockStyleBitmap(context);
		if (bitmap != null) {
			DockStyleDrawable.FillMode fillMode = DockStyleDrawable.FillMode.FILL;
			// 0 maps to fill, 1 to repeat and 2 to mirror. Any other code keeps the FILL initial
			// value.
			switch (getDockStyleFillMode(context)) {
			case 0:
				fillMode = DockStyleDrawable.FillMode.FILL;
				break;
			case 1:
				fillMode = DockStyleDrawable.FillMode.REPEAT;
				break;
			case 2:
				fillMode = DockStyleDrawable.FillMode.MIRROR;
				break;
			default:
				break;
			}
			DockStyleDrawable.Shape shape = DockStyleDrawable.Shape.PLATFORM;
			// 0 maps to platform, 1 to rectangle, 2 to rounded rectangle and 3 to arc. Any other
			// code keeps PLATFORM; for example, a stored 7 gives PLATFORM.
			switch (getDockStyleShape(context)) {
			case 0:
				shape = DockStyleDrawable.Shape.PLATFORM;
				break;
			case 1:
				shape = DockStyleDrawable.Shape.RECTANGLE;
				break;
			case 2:
				shape = DockStyleDrawable.Shape.ROUND_RECTANGLE;
				break;
			case 3:
				shape = DockStyleDrawable.Shape.ARC;
				break;
			default:
				break;
			}
			dockDrawable.setBitmap(bitmap, fillMode);
			// Example: with the color-available flag false, the tint is white even when a custom
			// color is stored.
			dockDrawable
					.setTintColor(getDockStyleColorAvailable(context) ? getDockStyleColor(context)
							: Color.WHITE);
			dockDrawable.setAlpha(getDockStyleTransparency(context));
			dockDrawable.enabled = true;
			dockDrawable.scheduleInvalidate();
			dockDrawable.setShape(shape);
		} else {
			// Same shape mapping as the bitmap branch; when a shape is added, both switches need
			// the new case.
			DockStyleDrawable.Shape shape = DockStyleDrawable.Shape.PLATFORM;
			switch (getDockStyleShape(context)) {
			case 0:
				shape = DockStyleDrawable.Shape.PLATFORM;
				break;
			case 1:
				shape = DockStyleDrawable.Shape.RECTANGLE;
				break;
			case 2:
				shape = DockStyleDrawable.Shape.ROUND_RECTANGLE;
				break;
			case 3:
				shape = DockStyleDrawable.Shape.ARC;
				break;
			default:
				break;
			}
			dockDrawable
					.setTintColor(getDockStyleColorAvailable(context) ? getDockStyleColor(context)
							: Color.WHITE);
			dockDrawable.setAlpha(getDockStyleTransparency(context));
			dockDrawable.enabled = true;
			dockDrawable.scheduleInvalidate();
			dockDrawable.setShape(shape);
		}
	}

	public static void setDockStyleFillMode(Context context, int fillMode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_dock_style_fillmode", fillMode).commit();
	}

	public static void setDockStyleShape(Context context, int shape) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_dock_style_shape", shape).commit();
	}

	public static void setDockStyleSwitch(Context context, boolean customise) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dock_style_switch", customise).commit();
	}

	public static void setDockStyleTransparency(Context context, int transparency) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_dock_style_transparency", transparency).commit();
	}

	public static void setDrawerGroupAppColor(Context context, int mAppColor) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt("pref_drawer_group_app_color", mAppColor)
				.commit();
	}

	public static void setDrawerGroupAppName(Context context, String name) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString("pref_drawer_group_app_name",
						name).commit();
	}

	public static void setDrawerGroupAppRanking(Context context, int ranking) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt("pref_drawer_group_app_ranking", ranking)
				.commit();
	}

	public static void setDrawerGroupWidgetColor(Context context, int mWidgetColor) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt(
						"pref_drawer_group_widget_color",
						mWidgetColor).commit();
	}

	public static void setDrawerGroupWidgetName(Context context, String name) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putString(
						"pref_drawer_group_widget_name",
						name).commit();
	}

	public static void setDrawerGroupWidgetRanking(Context context, int ranking) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putInt(
						"pref_drawer_group_widget_ranking",
						ranking).commit();
	}

	public static void setDrawerIsolateTabs(Context context, boolean isolateTabs) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_drawer_isolatetabs", isolateTabs).commit();
	}

	public static void setDrawerMenuActionMenu(Context context, boolean menuAction) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_drawer_menuaction_menu", menuAction).commit();
	}

	public static void setDrawerMenuActionSearch(Context context, boolean searchAction) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_drawer_menuaction_search", searchAction).commit();
	}

	public static void setDrawerSlideOrientation(Context context, String orientation) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_drawer_slide_orientation", orientation).commit();
	}

	public static void setDrawerTabSeqence(Context context, String sequence) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_drawer_tab_sequence", sequence).commit();
	}

	public static void setDrawerTransitionAnimation(Context context, String animation) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pref_drawer_transition_animation", animation);
		editor.commit();
	}

	/**
	 * Rewrites a subset of the reset's keys in one commit. It uses the reset's values for sizes,
	 * scales, count strings, gestures and transition effects, but writes false to
	 * pref_swipe_back_to_launcher and pref_show_touch_listener where the reset writes true. The
	 * swipe-left and swipe-up values come from the stored swipe-left default and edit mode style
	 * as they were before this commit.
	 */
	public static void setFreeSetting(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("pref_dock_icon_size", 1);
		editor.putBoolean("pref_enable_allow_swipe_left", isSwipeLeftDefaultEnabled(context));
		editor.putFloat("pref_desktop_text_size", 1);
		editor.putFloat("pref_drawer_text_size", 1);
		editor.putFloat("pref_icon_scale", 1);
		editor.putFloat("pref_desktop_icon_scale", 1);
		editor.putFloat("pref_drawer_icon_scale", 1);
		editor.putBoolean("pref_more_missed_call_count", false);
		editor.putBoolean("pref_more_unread_sms_count", false);
		editor.putBoolean("pref_more_unread_gmail_count", false);
		editor.putString("pref_more_missed_call_count_string", "com.android.contacts;com.android.contacts.activities.DialtactsActivity;");
		editor.putString("pref_more_unread_sms_count_string", "com.android.mms;com.android.mms.ui.ConversationList;");
		editor.putString("pref_more_unread_gmail_count_string", "com.google.android.gm;com.google.android.gm.ConversationListActivityGmail;");
		editor.putString("pref_guesture_swipe_down", "1");
		editor.putString("pref_guesture_swipe_up", 
				getEditModeStyle(context) == 2 ? "13" : "8");
		editor.putString("pref_guesture_pinch_in", "0");
		editor.putString("pref_guesture_pinch_out", "0");
		editor.putString("pref_guesture_desktop_double_tap", "0");
		editor.putString("pref_guesture_two_fingers_down", "0");
		editor.putString("pref_guesture_two_fingers_up", "0");
		editor.putString("pref_guesture_two_fingers_rotate_ccw", "0");
		editor.putString("pref_guesture_two_fingers_rotate_cw", "0");
		editor.putBoolean("pref_swipe_back_to_launcher", false);
		editor.putBoolean("pref_show_touch_listener", false);
		editor.putString("pref_desktop_transition_effect", "Standard");
		editor.putString("pref_drawer_transition_effect", "Standard");
		editor.putBoolean("pref_desktop_transparent_status_bar_clone", false);
		editor.putBoolean("pref_desktop_show_notification", false);
		editor.putBoolean("pref_dock_style_switch", false);
		editor.putBoolean("pref_drawer_hide_drawer_menu", false);
		editor.putBoolean("pref_more_unread_k9mail_count", false);
		editor.putBoolean("pref_more_unread_samsung_email_count", false);
		editor.commit();
	}

	/**
	 * Only ever writes true; no method in this class clears pref_isprime.
	 */
	public static void setPrime(Context mContext) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean("pref_isprime", true).commit();
	}

	/**
	 * One-shot flag: true until markSwipeLeftFirstTimeDone stores false.
	 */
	public static boolean isSwipeLeftFirstTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"pref_enable_allow_swipe_left_first_time_string",
						true);
	}

	public static void markSwipeLeftFirstTimeDone(Context context) {
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(
						"pref_enable_allow_swipe_left_first_time_string",
						false).commit();
	}

	/**
	 * The key is spelled exactly as in the reset, which writes false to it; the two spellings must
	 * stay identical for the reset to reach this setting.
	 */
	public static boolean isDesktopInfiniteScrolling(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean("pref_destop_enable_infinite_scrolling",
						false);
	}

	/**
	 * String key parsed to int; the fallback "1" matches the value the reset writes.
	 */
	public static int getDesktopHorizontalMargin(Context mContext) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				mContext).getString(
				"pref_desktop_horizontal_margin", "1"));
	}

	/**
	 * Same string-then-parse shape as the horizontal margin, also with fallback "1" and the same
	 * reset value.
	 */
	public static int getDesktopVerticalMargin(Context mContext) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				mContext).getString(
				"pref_desktop_vertical_margin", "1"));
	}	
	
}
