/*
 * Turns launcher gestures and configured action ids into system or launcher actions.
 * performGestureAction reads a gesture's action id, preference key and intent data from
 * SharePrefSetting, then runs the matching action, such as settings, the app drawer, an app
 * component, an intent URI, the notification shade or recent apps. Much of the system access uses
 * reflection on internal platform classes, with failures printed or ignored rather than thrown.
 * The static fields prefKey and actionData carry state from lookup to action across calls, and
 * sPendingExpand keeps at most one delayed expand queued.
 */
package com.dorlera.launcher.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlera.launcherxbeta.accessibility.NotificationAccessibilityService;
import com.dorlera.launcher.AppsCustomizePagedView;
import com.dorlera.launcher.Launcher;
import com.dorlera.launcher.LauncherSetting;
import com.dorlera.launcher.Workspace;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;
import com.dorlera.searchwidget.GoogleSearchWidgetProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GestureUtil {
	
	/**
	 * Reads the status_bar_height id from the internal dimen class by reflection and resolves it
	 * to pixels. Any failure along the way leaves the result at 0.
	 */
	public static int getStatusBarHeight(Context context) {
		 
	  Class<?> c = null;
	 
	  Object obj = null;
	 
	  Field field = null;
	 
	  int x = 0, statusBarHeight = 0;
	 
	  try {
	 
	   c = Class.forName("com.android.internal.R$dimen");
	 
	   obj = c.newInstance();
	 
	   field = c.getField("status_bar_height");
	 
	   x = Integer.parseInt(field.get(obj).toString());
	 
	   statusBarHeight = context.getResources().getDimensionPixelSize(x);
	  
	  } catch (Exception e1) {
	 
	   e1.printStackTrace();
	 
	  }
	 
	  return statusBarHeight;
	 
	 }
	

 /**
  * Accepts exactly the strings "0" to "12" and returns the same number; anything else, such as
  * "01" or " 3", gives -1. desktopPref must not be null, because equals is called on it.
  */
 public static int parseActionId(String desktopPref)
  {
      if (desktopPref.equals("0"))
          return 0;
      else if (desktopPref.equals("1"))
          return 1;
      else if (desktopPref.equals("8"))
          return 8;
      else if (desktopPref.equals("2"))
          return 2;
      else if (desktopPref.equals("3"))
          return 3;
      else if (desktopPref.equals("4"))
          return 4;
      else if (desktopPref.equals("5"))
          return 5;
      else if (desktopPref.equals("6"))
          return 6;
      else if (desktopPref.equals("7"))
          return 7;
      else if (desktopPref.equals("9"))
          return 9;
      else if (desktopPref.equals("10"))
          return 10;
      else if (desktopPref.equals("11"))
          return 11;
      else if (desktopPref.equals("12"))
          return 12;
      else
          return -1;
	 }
	
	
/**
 * Runs with actionId 0 and no pref or data, so the action comes only from stored preferences.
 * Gesture 9 and unknown ids therefore end with no action.
 */
public static void performGesture(int gestureId, final Context context, Launcher launcher, Workspace workspace) {
	performGestureAction(gestureId, context, launcher, workspace, 0, null, null);
}

/**
 * Preference key of the last looked-up gesture. It is static, so it survives between calls and is
 * what action 6 reads when no pref is passed.
 */
private static String prefKey = null;

/**
 * Intent URI for action 7, set by the last gesture lookup or by gesture 9's data argument.
 */
private static String actionData = null;

/**
 * The gestureId switch overwrites actionId for stored gestures, then the if-chain runs the action
 * for the resulting id. An id of 0, or any id no branch matches, does nothing.
 */
public static void performGestureAction(int gestureId, final Context context, Launcher launcher, Workspace workspace, int actionId, String pref, String data) {
		
		switch(gestureId) {
		case 7:
			// With screen-off on double tap enabled, action 101 is used, and prefKey and
			// actionData keep their earlier values.
			if(SharePrefSetting.isDoubleTapTurnOffScreen(context)) {
	    		actionId = 101;
	    	} else {
	    		actionId = SharePrefSetting.getGestureDesktopDoubleTap(context);
				prefKey = "pref_guesture_desktop_double_tap_string";
				actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_desktop_double_tap");
	    	}
			break;

		case 8:
			actionId = SharePrefSetting.getGestureLongPressMenuButton(context);
			prefKey = "pref_guesture_long_press_menu_button_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_long_press_menu_button");
			break;

		case 3:
			actionId = SharePrefSetting.getGestureSwipeUp(context);
			prefKey = "pref_guesture_swipe_up_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_swipe_up");
			break;

		case 4:
			actionId = SharePrefSetting.getGestureSwipeDown(context);
			prefKey = "pref_guesture_swipe_down_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_swipe_down");
			break;

		case 5:
			actionId = SharePrefSetting.getGesturePinchIn(context);
			prefKey = "pref_guesture_pinch_in_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_pinch_in");
			break;

		case 6:
			actionId = SharePrefSetting.getGesturePinchOut(context);
			prefKey = "pref_guesture_pinch_out_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_pinch_out");
			break;

		case 10:
			actionId = SharePrefSetting.getGestureTwoFingersUp(context);
			prefKey = "pref_guesture_two_fingers_up_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_two_fingers_up");
			break;

		case 11:
			actionId = SharePrefSetting.getGestureTwoFingersDown(context);
			prefKey = "pref_guesture_two_fingers_down_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_two_fingers_down");
			break;

		case 12:
			actionId = SharePrefSetting.getGestureTwoFingersRotateCcw(context);
			prefKey = "pref_guesture_two_fingers_rotate_ccw_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_two_fingers_rotate_ccw");
			break;

		case 13:
			actionId = SharePrefSetting.getGestureTwoFingersRotateCw(context);
			prefKey = "pref_guesture_two_fingers_rotate_cw_string";
			actionData = SharePrefSetting.getGestureIntentUri(context, "pref_guesture_two_fingers_rotate_cw");
			break;

		// Gesture 9 keeps the caller's actionId and takes data as the intent URI, leaving prefKey
		// unchanged.
		case 9:
			actionData = data;
			break;

		default:
			actionId = 0;
			break;
		}

		if(actionId == 3) {
			Intent i = new Intent(context, LauncherSetting.class);
			context.startActivity(i);
		} else if(actionId == 1) {
			expandNotifications(launcher);
		} else if(actionId == 2) {		
			openSettings(context);
		} else if(actionId == 4) {
			launcher.showAllApps(null, true, AppsCustomizePagedView.ContentType.Applications, true, false);		
		} else if(actionId == 5) {
			workspace.performWorkspaceAction();
		} else if(actionId == 7) {
			Intent intent;
			try {
				// A URI that fails to parse or start is printed and ignored.
				intent = Intent.parseUri(actionData, 0);
		    	context.startActivity(intent);
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    }		
		} else if(actionId == 8) {
			workspace.enterOverviewMode(true);		
		} else if(actionId == 101) {
			launcher.turnOffScreen();	
		} else if(actionId == 11) {
			expandStatusBarDelayed(launcher);
		} else if(actionId == 6) {
			// An explicit pref wins over the value stored under prefKey. The string must hold
			// package and class separated by ';', and a null or single-part value does nothing.
			String str = (pref == null) ? SharePrefSetting.getGestureOrCountString(context, prefKey) : pref;				
			String[] data_component = splitSemicolon(str);
			if(data_component == null || data_component.length < 2)
				return;
			// Parts after the class name are ignored; for example, "pkg;pkg.Main;x" uses pkg and
			// pkg.Main.
			ComponentName name = new ComponentName(data_component[0], data_component[1]);
			// The launcher's special-component handling gets the first chance. Only if it declines
			// is a MAIN intent started in a new task, with start failures ignored.
			if(!Launcher.handleSpecialComponent(context, name)) {
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				i.setComponent(name);
				i.setAction(Intent.ACTION_MAIN);
				try {
					context.startActivity(i);
				} catch(Exception e) {
				}
			}
		} else if(actionId == 9) {
			toggleRecentApps((Activity)launcher);
		} else if(actionId == 10) {
			toggleStatusBarSetting(launcher);
		} else if(actionId == 12) {
			startWebSearch((Activity)launcher);
		} else if(actionId == 13) {
			launcher.performLauncherAction();
		}
	}

	/**
	 * Prefers the search provider's voice-search intent. When that is null, it falls back to the
	 * generic web-search action and shows a toast if starting it fails.
	 */
	public static void startWebSearch(Activity activity) {
		Intent intent = GoogleSearchWidgetProvider.getVoiceSearchIntent(activity);
		
		if(intent == null) {
			try {
		    	intent = new Intent("android.speech.action.WEB_SEARCH");
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	activity.startActivity(intent);
		     } catch (Exception ex) {
		    	 Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		     }
		} else {
			 activity.startActivity(intent);
		}
		
		
	}
	
	/**
	 * context must be the Launcher activity, since it is cast to both Launcher and Activity.
	 * Enabling sets the launcher's systemUiVisibility value, adds the fullscreen window flag and
	 * allows layout beyond screen limits; disabling sets the other value and reverses both flags.
	 */
	public static void setFullScreen(final Context context, final boolean enable) {
		if(enable) {
			((Launcher)context).systemUiVisibility = 1796;
			WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((Activity)context).getWindow().setAttributes(attrs);
			((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			((Launcher)context).systemUiVisibility = 1792;
			WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)context).getWindow().setAttributes(attrs);
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * Below API 16 it leaves fullscreen and calls the expand method by reflection, catching errors
	 * locally. From 16 it prepares the launcher and calls expandNotificationsPanel. Failures
	 * reaching the outer handler, such as a missing class or method, fall back to the
	 * accessibility service's showStatusBar, and onStatusBarExpandRequested then runs.
	 */
	public static void expandNotifications(Launcher activity) {
		Method shutdown = null;
		Class<?> statusbarManager = null;
		Object statusbarService = activity.getSystemService("statusbar");
		
		try {
			
			if(Build.VERSION.SDK_INT < 16) {
				statusbarManager = Class.forName("android.app.StatusBarManager");
				if(statusbarService != null) {
					try {
						setFullScreen(activity, false);						
						activity.systemUiVisibility = 1008;
						shutdown = statusbarManager.getDeclaredMethod("expand");
						shutdown.invoke(statusbarService);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}	
			} else {
				activity.prepareForStatusBarExpand();				
				Class.forName("android.app.StatusBarManager").getDeclaredMethod("expandNotificationsPanel").invoke(statusbarService);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			NotificationAccessibilityService.showStatusBar(activity);			
		}
		
		activity.onStatusBarExpandRequested();
	}

	
	   /**
	    * Starts the provider's search intent when available. Otherwise only a toast is shown, and
	    * any error from it is swallowed.
	    */
	   public static void startGoogleSearch(Activity activity) {
			Intent intent = GoogleSearchWidgetProvider.getSearchIntent(activity);
			
			if(intent != null) {
				activity.startActivity(intent);
			} else {
				try {
					Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				} catch(Exception ex) {
				}
			}
	   }
		

	    /**
	     * Tries the system Settings component directly first. If ComponentUtil throws, it falls
	     * back to the generic settings action with a new, reset-if-needed task.
	     */
	    public static void openSettings(Context context) {
	        try {
	            ComponentUtil.launchComponent(context,"com.android.settings","com.android.settings.Settings", true);
	        } catch (Exception componentException) {
	            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

	            // An intent built from an action alone has no component, so getComponent returns
	            // null here.
	            if(!Launcher.handleSpecialComponent(context, intent.getComponent())) {
	                try {
	                    context.startActivity(intent);
	                } catch(Exception intentException) {
	                }
	            }
	        }
	    }
		
		
		/**
		 * Last scheduled expand runnable, kept so a newer request can cancel it; cleared when it
		 * runs.
		 */
		private static Runnable sPendingExpand = null;

		/**
		 * Schedules a status bar expand on the decor view's handler, replacing any expand still
		 * pending, so only the latest of rapid requests runs. The delay is 300 ms when the
		 * notification bar is hidden and 0 otherwise.
		 */
		public static void expandStatusBarDelayed(final Launcher launcher) {
			final Runnable runnable = new Runnable() {
				public void run() {
					sPendingExpand = null;
					Object statusbarService = launcher.getSystemService("statusbar");
					Class<?> statusbarManager = null;
					
					try {
						statusbarManager = Class.forName("android.app.StatusBarManager");
						if(statusbarService == null) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					launcher.systemUiVisibility = 1008;
					
					try {
						statusbarManager.getDeclaredMethod("expand").invoke(statusbarService);
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
				}
			};

			if(sPendingExpand != null) {
				launcher.getWindow().getDecorView().getHandler().removeCallbacks(sPendingExpand);
			}
			sPendingExpand = runnable;

			int delay = 0;

			if(SharePrefSetting.isHideNotificationBar(launcher)) {
				delay = 300;
			}

			launcher.getWindow().getDecorView().getHandler().postDelayed(runnable, delay);
		}
		
		/**
		 * Null input gives null. String.split drops trailing empty parts, so "a;b;" yields [a, b],
		 * and a string without ';' yields one element.
		 */
		public static String[] splitSemicolon(String input) {
			 if(input == null) {
				 return null;
			 } else {
				 return input.split(";");
			 }
		}
		
		public static String[] splitDoubleColon(String input) {
			 if(input == null) {
				 return null;
			 } else {
				 return input.split("::");
			 }
	   }

		
		/**
		 * From API 17 it starts the system UI recents activity with a toggle action and ignores
		 * failures. Earlier versions get the status bar binder from ServiceManager and load the
		 * class named by its interface descriptor. The first public nested class is taken as the
		 * one with asInterface, and toggleRecentApps is called on the result by reflection,
		 * printing any failure.
		 */
		public static void toggleRecentApps(Activity activity) {
			if(Build.VERSION.SDK_INT >= 17) {
				Intent closeDialog = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
				closeDialog.setFlags(276824064);
				closeDialog.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
				try {
					activity.startActivity(closeDialog);
				} catch (Exception e) {
					
				}
			} else {
			Class<?> serviceManagerClass;
			try {
				serviceManagerClass = Class.forName("android.os.ServiceManager");
				IBinder serviceBinder = (IBinder) serviceManagerClass.getMethod("getService", String.class)
				        .invoke(serviceManagerClass, "statusbar") ;

				Class<?> statBarStubClass = Class.forName(serviceBinder.getInterfaceDescriptor());
				Class<?>[] declaredClasses = statBarStubClass.getClasses();
				Class<?> IStatBarClass = declaredClasses[0];
				Method statasInter = IStatBarClass.getMethod("asInterface", IBinder.class);
				Object IStatBarObj = statasInter.invoke(null, serviceBinder);
				Method toggleRecent = statBarStubClass.getMethod("toggleRecentApps");
				toggleRecent.setAccessible(true);
				toggleRecent.invoke(IStatBarObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}	
		}

		/**
		 * Flips the stored hide-notification-bar flag, applies it to the launcher, then saves it,
		 * so the preference and the screen stay in step.
		 */
		public static void toggleStatusBarSetting(Launcher launcher) {
			boolean isNotEnabled = !SharePrefSetting.isHideNotificationBar(launcher);
			launcher.setHideNotificationBar(isNotEnabled);
			SharePrefSetting.setDesktopHideNotificationBar(launcher, isNotEnabled);
		}
}
