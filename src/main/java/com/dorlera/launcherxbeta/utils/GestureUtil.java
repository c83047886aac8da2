/*
 * Turns a gesture into a launcher action. onGesture first maps a gesture ID to an action code read
 * from preferences, then a second switch runs that action: status bar, settings, all apps, home
 * page, app launch, URI shortcut, overview, recent apps, search or voice search. Each gesture case
 * also stores two values in the static mKey and mValue: the preference key of the bound app name
 * and the shortcut URI. The app and shortcut actions read them later in the same call. The other
 * helpers call hidden platform APIs through reflection, build search intents and split stored
 * strings, and isGestureCheck parses a "::"-separated rule list.
 */
package com.dorlera.launcherxbeta.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlera.launcherxbeta.AppsCustomizePagedView;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Workspace;
import com.dorlera.launcherxbeta.accessibility.NotificationAccessibilityService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class GestureUtil {

	/**
	 * mKey is the preference key for the app name of the last dispatched gesture, and mValue is
	 * its shortcut URI. Both are shared across calls and overwritten by each gesture case. Case 9
	 * sets only mValue, so mKey keeps the previous gesture's key.
	 */
	private static String mKey = null, mValue = null;
	// Pending status bar expand, kept so a later call can cancel it
	private static Runnable sStatusbarExpand = null;
	// Status bar height
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource id, which is read as text and parsed back to an int.
			int id = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(id);
		} catch (Exception e) {
		}
		return result;
	}

	// Convert string to integer
	public static int convertStringToInt(String strGesture) {
		// Only the exact strings "0" to "12" map to a number; any other text, such as "13" or "",
		// gives -1. A null argument throws NullPointerException.
		if (strGesture.equals("0"))
			return 0;
		else if (strGesture.equals("1"))
			return 1;
		else if (strGesture.equals("8"))
			return 8;
		else if (strGesture.equals("2"))
			return 2;

		else if (strGesture.equals("3"))
			return 3;
		else if (strGesture.equals("4"))
			return 4;
		else if (strGesture.equals("5"))
			return 5;
		else if (strGesture.equals("6"))
			return 6;
		else if (strGesture.equals("7"))
			return 7;
		else if (strGesture.equals("9"))
			return 9;
		else if (strGesture.equals("10"))
			return 10;
		else if (strGesture.equals("11"))
			return 11;
		else if (strGesture.equals("12"))
			return 12;

		return -1;
	}

	/**
	 * Passes intent 0, which every mapped gesture ID replaces. For ID 9 the code stays 0 and no
	 * action runs.
	 */
	public static void onGesture(int actionID, Context context,	Launcher launcher, Workspace workspace) {
		onGesture(actionID, context, launcher, workspace, 0, null, null);
	}

	/**
	 * Works in two stages: the first switch picks an action code and the second runs it. For
	 * example, actionID 3 with a stored swipe-up code of 4 opens the all-apps view.
	 */
	public static void onGesture(int actionID, Context context,	Launcher launcher, Workspace workspace,
			int intent,  String strAppClass,
			String strIntent) {
		
		// Starts as the caller's code. Only ID 9 keeps it, so a shortcut call chooses its action
		// through the intent parameter.
		int mIntent = intent;
		
		switch (actionID) {
		case 3:
			mIntent = PreferenceUtils.getGestureSwipeUpInt(context);
			mKey = "preference_gesture_swipe_up_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_swipe_up");
			break;
		case 4:
			mIntent = PreferenceUtils.getGestureSwipeDownInt(context);
			mKey = "preference_gesture_swipe_down_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_swipe_down");
			break;
		case 5:
			mIntent = PreferenceUtils.getGesturePinchInInt(context);
			mKey = "preference_gesture_pinch_in_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_pinch_in");
			break;
		case 6:
			mIntent = PreferenceUtils.getGesturePinchOutInt(context);
			mKey = "preference_gesture_pinch_out_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_pinch_out");
			break;
		case 7:
			mIntent = PreferenceUtils.getGestureDoubleTapInt(context);
			mKey = "preference_gesture_double_tap_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_double_tap");
			break;
		case 9://shortcut
			mValue = strIntent;
			break;
		case 10:
			mIntent = PreferenceUtils.getGestureSwipeUpTwoFingersInt(context);
			mKey = "preference_gesture_swipe_up_two_fingers_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_swipe_up_two_fingers");
			break;
		case 11:
			mIntent = PreferenceUtils.getGestureSwipeDownTwoFingersInt(context);
			mKey = "preference_gesture_swipe_down_two_fingers_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_swipe_down_two_fingers");
			break;
		case 12:
			mIntent = PreferenceUtils.getGestureRotateCCWInt(context);
			mKey = "preference_gesture_rotate_ccw_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_rotate_ccw");
			break;
		case 13:
			mIntent = PreferenceUtils.getGestureRotateCWInt(context);
			mKey = "preference_gesture_rotate_cw_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_rotate_cw");
			break;
		case 14:
			mIntent = PreferenceUtils.getGestureHomeButtonInt(context);
			mKey = "preference_gesture_home_button_string";
			mValue = PreferenceUtils.getShortcutIntent(context, "preference_gesture_home_button");
			break;
		// IDs with no case, such as 1, 2 or 8, give code 0, which reaches the empty default
		// branch, so nothing happens.
		default:
			mIntent = 0;
			break;
		}
		
		switch (mIntent) {
		case 1:
			runStatusbar(launcher);
			break;
		case 2:
			Utils.runSystemSetting(context);
			break;
		case 3:
			Intent intn2 = new Intent(context, LauncherSettingActivity.class);
			context.startActivity(intn2);
			break;
		case 4:
			launcher.showAllApps(null, true,
					AppsCustomizePagedView.ContentType.Applications, true);
			break;
		case 5:
			workspace.scrollHomePage();
			break;
		case 6:
			// An explicit app class wins; otherwise the stored app name is read under the key the
			// gesture case just set.
			if (strAppClass == null)
				strAppClass = PreferenceUtils.getAppName(context, mKey);
			// The value is stored as "package;class", e.g. "a.b;a.b.Main" splits into a package
			// and a class. If there are fewer than two parts, nothing is launched.
			String[] astring = splitString(strAppClass);
			if (astring == null || astring.length < 2)
				break;
			ComponentName componentname = new ComponentName(astring[0], astring[1]);
			Intent intent1 = new Intent();
			// Needs a new task because the given context need not be an activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setComponent(componentname);
			intent1.setAction("android.intent.action.MAIN");
			try {
				context.startActivity(intent1);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				// mValue comes from the gesture's stored shortcut or, for ID 9, from strIntent. A
				// parse or launch failure is only printed.
				Intent uriIntent = Intent.parseUri(mValue, 0);
				context.startActivity(uriIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			workspace.enterOverviewMode(true);
			break;
		case 9:
			runRecentApps(launcher);
			break;
		case 10:
			runShowHideStatusbar(launcher);
			break;
		case 11:
			runGlobalSearchActivity(launcher);
			break;
		case 12:
			runSpeechActionWebSearch(launcher);
			break;
		case 101:
			launcher.runDevicePolicy();
			break;
		default:
			break;
		}
	}
	
	/**
	 * If the built intent exists it is tried as is; a missing handler is swallowed, so the user
	 * sees nothing. The else branch falls back to an unbound voice web search intent.
	 */
	public static void runSpeechActionWebSearch(Activity activity) {
		Intent intent = getSpeechActionWebSearchIntent(activity);
		if (intent != null) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			try {
				intent = new Intent("android.speech.action.WEB_SEARCH");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} catch (Exception e) {
			}

		}
	}
	
	/**
	 * Expects the context to be the Launcher activity, otherwise the casts throw. true sets
	 * fullscreen and layout-no-limits and stores 1796 in statusbarValue; false clears both flags
	 * and stores 1792.
	 */
	public static void changeWindowVisibility(Context context, boolean bCalledFromModeButton) {
    	if (bCalledFromModeButton) {
    		((Launcher)context).statusbarValue = 1796;
	    	WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
			// Changes to the copied attributes take effect only when setAttributes writes them
			// back.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((Activity)context).getWindow().setAttributes(attrs);
			((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	} else {
    		((Launcher)context).statusbarValue = 1792;
    		WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)context).getWindow().setAttributes(attrs);
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	}
    }
	
	public static void runStatusbar(Launcher launcher){
		// Showing the status bar is left entirely to the accessibility service.
		NotificationAccessibilityService.showStatusBar(launcher);
	}
	
	/**
	 * Shows a short toast when no global search activity exists. The startActivity call is not
	 * guarded, so a failed launch throws to the caller.
	 */
	public static void runGlobalSearchActivity(Activity activity) {
		Intent intent = getSearchActionGlobalIntent(activity);
		if (intent != null)
			activity.startActivity(intent);
		else {
			try {
				Toast.makeText(activity, R.string.activity_not_found,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Expands the notification panel through the hidden StatusBarManager.expand, posted on the
	 * decor view's handler. Only the latest request runs, because any pending runnable is removed
	 * first. The post is delayed 300 ms when the hide-status-bar preference is on, and otherwise
	 * runs on the next pass of the loop.
	 */
	public static void runStatusbarExpand(final Launcher launcher)
    {
        Runnable statusbarExpand = new Runnable() {
            public void run() {
                // Clears the pending reference as soon as it runs, so a later call does not try to
                // remove a runnable that has already finished.
                sStatusbarExpand = null;
                Object service = launcher.getSystemService("statusbar");
                Class statusbarmanager = null;
                try {
                    statusbarmanager = Class.forName("android.app.StatusBarManager");
                     if (service == null)
                         return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                // Set before the reflective call, so it changes even if expand then fails.
                launcher.statusbarValue = 1008;
                try {
                	// Looked up by name at run time; any failure to find or invoke it is ignored
                	// silently.
                	Method expand = statusbarmanager.getDeclaredMethod("expand");
                	expand.invoke(service);
                } catch (Exception e) {
				}
            }
        };
        
        // Removing the earlier runnable stops two expand requests from queuing one after the
        // other.
        if (sStatusbarExpand != null)
            launcher.getWindow().getDecorView().getHandler().removeCallbacks(sStatusbarExpand);
        sStatusbarExpand = statusbarExpand;
        int timedelay = 0;
        if (PreferenceUtils.getDesktopHideStatusbar(launcher)) {
            timedelay = 300;
        }
        launcher.getWindow().getDecorView().getHandler().postDelayed(statusbarExpand, timedelay);
    }
	
	/**
	 * Points the voice web search intent at the global search activity's package when there is
	 * one, so that app handles it. Without one, the intent is left open to any handler.
	 */
	public static Intent getSpeechActionWebSearchIntent(Context context) {
		Intent intent = null;
		try {
			SearchManager searchmanager = (SearchManager) context
					.getSystemService("search");
			ComponentName componentname = searchmanager
					.getGlobalSearchActivity();
			intent = new Intent("android.speech.action.WEB_SEARCH");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (componentname != null) {
				intent.setPackage(componentname.getPackageName());
			}
		} catch (ActivityNotFoundException e) {
			intent = new Intent("android.speech.action.WEB_SEARCH");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Returns null when the device has no global search activity, which runGlobalSearchActivity
	 * turns into a toast. Otherwise the intent targets that component and carries an app_data
	 * bundle whose source is this package.
	 */
	public static Intent getSearchActionGlobalIntent(Context context) {
		Intent intent = null;
		SearchManager searchmanager = (SearchManager) context.getSystemService("search");
		ComponentName componentname = searchmanager.getGlobalSearchActivity();
		if (componentname != null) {
			String searchWebUrl = null;
			intent = new Intent("android.search.action.GLOBAL_SEARCH");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(componentname);
			Bundle bundle = new Bundle();
			if (!bundle.containsKey("source")) {
				bundle.putString("source", context.getPackageName());
			}
			intent.putExtra("app_data", bundle);
			if (!TextUtils.isEmpty(searchWebUrl)) {
				intent.putExtra("query", searchWebUrl);
			}
		}

		return intent;
	}
	
	/**
	 * Null in gives null out; for example "a;b" gives ["a", "b"].
	 */
	public static String[] splitString(String strVal) {
		if (strVal == null)
			return null;
		return strVal.split(";");
	}
	 
	/**
	 * Splits on the "::" separator used by the gesture rule list that isGestureCheck reads.
	 */
	public static String[] spliteString1(String strVal) {
		if (strVal == null)
			return null;
		return strVal.split("::");
	}
	
	/**
	 * Gets the statusbar binder from ServiceManager and loads the class named by its interface
	 * descriptor. The first nested class's asInterface then turns the binder into a proxy, and
	 * toggleRecentApps is called on it. Any failure is printed and ignored.
	 */
	public static void runRecentApps(Activity activity) {
		try {
			Class<?> localClass2 = Class.forName("android.os.ServiceManager");
			IBinder localIBinder = (IBinder) localClass2.getMethod("getService", new Class[] { String.class })
					.invoke(null, new Object[] { "statusbar" });
			Class<?> localClass3 = Class.forName(localIBinder .getInterfaceDescriptor());
			Object localObject2 = localClass3.getClasses()[0] .getMethod("asInterface", new Class[] { IBinder.class }) .invoke(null, new Object[] { localIBinder });
			Method localMethod = localClass3.getMethod("toggleRecentApps");
			localMethod.setAccessible(true);
			localMethod.invoke(localObject2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only flips the stored preference; no window flags are changed here.
	 */
	public static void runShowHideStatusbar(final Launcher launcher) {
		boolean isHideStatusbar = PreferenceUtils.getDesktopHideStatusbar(launcher);
		PreferenceUtils.setDesktopHideStatusbar(launcher, !isHideStatusbar);
    }
	
	/**
	 * The rule list is a flat run of five-field groups: row id, view value, gesture code, another
	 * field, and a widget marker. Its length must be a multiple of five, or a short last group
	 * throws ArrayIndexOutOfBoundsException. Returns 2 for a nonzero code whose marker is
	 * null_string_widget, 1 for a code from 1 to 12, and -1 otherwise. Example: "7::3::5::x::y"
	 * with rowID 7 and paramView 3 gives 1.
	 */
	public static int isGestureCheck(int paramView, View v, Context context, long rowID) {
		// Extract rule
		int res = -1;
		String[] list = GestureUtil.spliteString1(PreferenceUtils.getGestureUpDown(context));
		if (list != null) {
			for (int i = 0; i < list.length; i = i + 5) {
				if (list[i].equals(String.valueOf(rowID))) {
					if (list[i + 1].equals(String.valueOf(paramView))) {
						if (!list[i + 2].equals("0")) {
							if (list[i + 4].contentEquals("null_string_widget")){
								res = 2; return res;
							} else {
								// The conversion only separates known codes from unknown ones. A
								// match with an unknown code keeps -1 but still ends the search.
								res = GestureUtil.convertStringToInt(list[i + 2]);
								if (res != -1) {
									res = 1;
								}
								break;
							}
						}
					}
				}
			}
		}
		return res;
	}
}
