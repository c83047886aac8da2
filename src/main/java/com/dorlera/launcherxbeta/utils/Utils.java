/*
 * Static helpers for a home-screen app: they read and change device settings (airplane mode,
 * rotation, Bluetooth, brightness, ringer, Wi‑Fi, mobile data), start common apps with fallbacks,
 * resolve stored app lists, show dialogs and extract wallpaper colours. The methods hold no state
 * between calls; what they share is kept in preferences through PreferenceUtils, such as the
 * sidebar recent-app string and the palette colours, plus fields on the Launcher activity.
 * addRecentAppList writes a semicolon-joined list of flattened component names that
 * getRecentAppList later turns back into ResolveInfo entries. getIntent builds the launcher-style
 * intent that runPackage, runActivity, runSystemSetting, getCameraIntent and getMailIntent all
 * use.
 */
package com.dorlera.launcherxbeta.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lint's NewApi check is suppressed for the whole class, so each method that calls a newer API has
 * to guard it with its own SDK_INT check, as the airplane, SMS and mobile-data methods do.
 */
@SuppressLint("NewApi")
public class Utils {

	static MediaPlayer mp;

	/**
	 * Returns true when the airplane-mode flag is set, reading it from the table that fits the
	 * running release.
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// From API 17 the flag lives in Settings.Global and a missing value defaults to 0, which
		// reads as off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			// On older releases the flag is read as a string from the system table and counts as
			// on only when it equals "1".
			return Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON).equals("1");
		}
	}

	/**
	 * Writes "1" or "0" to the system settings table and then broadcasts the airplane-mode change.
	 */
	public static void setAirplaneMode(Context context, boolean is_on) {
		if (is_on) {
			Settings.System.putString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, "1");
		} else {
			Settings.System.putString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, "0");
		}
		// The broadcast goes out after the value is written, so any receiver that reads the
		// setting in response sees the new state.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the platform's airplane-mode settings screen; if no activity handles it, the exception
	 * is swallowed and nothing happens.
	 */
	public static void runAirplaneMode(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			// NEW_TASK is needed because the context may not be an Activity, and starting an
			// activity from a non-Activity context without it throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the raw auto-rotate setting: 1 when rotation follows the accelerometer, 0 when it is
	 * locked or the setting is missing.
	 */
	public static int isRotationEnable(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	/**
	 * Stores the opposite of the value passed in, so feeding it the result of isRotationEnable
	 * flips the state: 1 turns rotation off, and any other value turns it on.
	 */
	public static void setRotationEnable(Context context, int value) {
		ContentResolver resolver = context.getContentResolver();
		if (value == 1) {
			Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		} else {
			Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		}
	}

	/**
	 * Reports false when the device has no Bluetooth adapter, so callers need no null check of
	 * their own.
	 */
	public static boolean isBluetoothEnable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return false;
		return adapter.isEnabled();
	}

	/**
	 * Asks the default adapter to turn on or off; on a device without Bluetooth the call does
	 * nothing.
	 */
	public static void setBluetoothEnable(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (enable) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	/**
	 * Returns -1 in automatic brightness mode; otherwise returns the stored manual level, which on
	 * the standard platform runs from 0 to 255.
	 */
	public static int getBrightness(Context context) {
		try {
			// A missing brightness-mode setting is only logged and counts as manual, so the method
			// goes on to read the level.
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return -1;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// The level falls back to 0 when the brightness setting cannot be read.
		int screen_brightness = 0;
		try {
			screen_brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			screen_brightness = 0;
		}
		return screen_brightness;
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param pContentResolver
	 * @param pValue
	 */
	public static void setBrightness(ContentResolver pContentResolver, int pValue) {
		// Same as the three-argument form with automatic mode off, so the given level is applied
		// in manual mode.
		setBrightness(pContentResolver, pValue, false);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param pContentResolver
	 * @param pValue
	 * @param pIsAutoMode
	 */
	public static void setBrightness(ContentResolver pContentResolver, int pValue, boolean pIsAutoMode) {
		// This content URI is notified after a manual change, so observers of the brightness
		// setting hear about the new value.
		Uri uri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// In automatic mode only the mode is switched and pValue is not written; in manual mode
		// the mode is set first and then the level is stored.
		if (pIsAutoMode) {
			Settings.System.putInt(pContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(pContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(pContentResolver, Settings.System.SCREEN_BRIGHTNESS, pValue);
			pContentResolver.notifyChange(uri, null);
		}
	}

	/**
	 * Turns the platform ringer mode into this class's own codes: silent is 0, normal is 1,
	 * vibrate is 2, and anything else is -1. For example, platform vibrate comes back as 2.
	 */
	public static int getRingerMode(Context context) {
		int mode = 0;
		// The service is fetched from the application context, so the caller's context is not held
		// beyond this call.
		switch (((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				mode = 0;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				mode = 2;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				mode = 1;
				break;
			default:
				mode = -1;
				break;
		}
		return mode;
	}

	/**
	 * The reverse of getRingerMode(Context): maps code 0, 1 or 2 back to the platform constant.
	 * For example, 2 becomes RINGER_MODE_VIBRATE. Any other code gives -1, which is not a valid
	 * platform mode.
	 */
	public static int getRingerMode(int prevMode) {
		int mode = 0;
		switch (prevMode) {
			case 0:
				mode = AudioManager.RINGER_MODE_SILENT;
				break;
			case 2:
				mode = AudioManager.RINGER_MODE_VIBRATE;
				break;
			case 1:
				mode = AudioManager.RINGER_MODE_NORMAL;
				break;
			default:
				mode = -1;
				break;
		}
		return mode;
	}

	/**
	 * Passes value straight to the platform, so it must already be a platform ringer constant, for
	 * example one produced by getRingerMode(int).
	 */
	public static void setRingerMode(Context context, int value) {
		((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(value);
	}

	/**
	 * Resolves a semicolon-separated list of flattened component names into launcher activities,
	 * keeping the stored order. For example, "a/.A;b/.B" gives A then B, with any entry that is
	 * not installed left out.
	 */
	public static ArrayList<ResolveInfo> getRecentAppList(Context context, String strPkg) {

		ArrayList<ResolveInfo> recentAppList = new ArrayList<ResolveInfo>();
		// An empty stored string returns an empty list before the package manager is queried.
		if (strPkg.equals("")) {
			return recentAppList;
		}

		List<ResolveInfo> resolveInfos = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			PackageManager pManager = context.getPackageManager();
			resolveInfos = pManager.queryIntentActivities(intent, 0);
			if (pManager == null || resolveInfos == null) {
				return recentAppList;
			}
		} catch (Exception e) {
			return recentAppList;
		}
		// The launchable activities are queried once; each stored name is then compared against
		// every one of them, so the cost grows with list size times installed-activity count.
		String[] strArr = strPkg.split(";");
		for (int i = 0; i < strArr.length; i++) {

			// Empty pieces are skipped, for example the one produced by a trailing semicolon.
			if (strArr[i].equals("")) {
				continue;
			}
			for (int j = 0; j < resolveInfos.size(); j++) {

				ResolveInfo ri = resolveInfos.get(j);
				// Builds the same "package/class" string that addRecentAppList stores, so the two
				// can be compared as plain strings.
				ComponentName comp = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				if (strArr[i].equals(comp.flattenToString())) {
					if (ri != null)
						recentAppList.add(ri);
				}

			}
		}
		return recentAppList;
	}

	/**
	 * 将最近打开的应用的包名被存到配置项中。
	 * 1. 将该应用的pkgName移动至最顶端，且避免重复
	 * 2. 限制记录条数
	 * @param context
	 * @param cn
	 */
	public static void addRecentAppList(Context context,ComponentName cn) {
		// Moves the given component to the front of the stored recent list, or inserts it there if
		// it is new. A null component leaves the preference untouched.
		if(cn==null) return;
		String recentAppPkgs=PreferenceUtils.getSidebarRecentAppPkg(context);
		// The stored value is a semicolon-joined list of flattened component names, with the most
		// recent first.
		String[] pkgs=recentAppPkgs.split(";");
		//搜索pkg，移动到顶端
		boolean exist=false;
		String pkgName=cn.flattenToString();
		//检索该pkgName，已经存在的话，将顶端的接着已存在的后面；然后将目标放到第一位
		for(int i=0;i<pkgs.length;i++){
			// Found at index i: every entry before it shifts down one slot and the target goes to
			// slot 0. For example, ["A","B","C"] with C opened becomes ["C","A","B"].
			if(TextUtils.equals(pkgs[i],pkgName)){
				String targetPkg=pkgs[i];
				//将前面的后移
				for(int j=i-1;j>=0;j--){
					pkgs[j+1]=pkgs[j];
				}
				//目标放到第一位
				pkgs[0]=targetPkg;
				exist=true;
				break;
			}
		}
		//该正在打开的应用不在列表中
		if(!exist){
			//前一位的数据往后放
			for(int i=0;i<pkgs.length;i++) {
				// A new component is written first and followed by up to nine older entries, for
				// at most ten in all. For example, "A;B;C" with D opened becomes "D;A;B;C".
				if(i>=9) break;
				pkgName += ";" + pkgs[i];
			}
		}else{
			// The target is already at index 0 and pkgName already starts with it, so copying
			// starts at index 1. Indexes 1 to 8 are appended, which keeps at most nine entries.
			for(int i=1;i<pkgs.length;i++) {
				if(i>=9) break;
				pkgName += ";" + pkgs[i];
			}
		}
		//更新记录
		PreferenceUtils.setSidebarRecentAppPkg(context,pkgName);
	}

	/**
	 * Works like getRecentAppList, but walks the stored names from last to first, so the most
	 * recently appended favourite comes out first. For example, "a/.A;b/.B" gives B then A.
	 */
	public static ArrayList<ResolveInfo> getFavoriteAppList(Context context, String strPkg) {

		ArrayList<ResolveInfo> favAppList = new ArrayList<ResolveInfo>();
		if (strPkg.equals("")) {
			return favAppList;
		}
		List<ResolveInfo> resolveInfos = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			PackageManager pManager = context.getPackageManager();
			resolveInfos = pManager.queryIntentActivities(intent, 0);
			if (pManager == null || resolveInfos == null) {
				return favAppList;
			}
		} catch (Exception e) {
			return favAppList;
		}
		String[] strArr = strPkg.split(";");
		// Walking the stored names backwards is what reverses the order; entries that are empty or
		// not installed are skipped just as in the recent list.
		for (int i = strArr.length - 1; i >= 0; i--) {

			if (strArr[i].equals("")) {
				continue;
			}
			for (int j = 0; j < resolveInfos.size(); j++) {

				ResolveInfo ri = resolveInfos.get(j);
				ComponentName comp = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				if (strArr[i].equals(comp.flattenToString())) {
					if (ri != null)
						favAppList.add(ri);
				}

			}
		}
		return favAppList;
	}

	/**
	 * Reports whether the Wi‑Fi network is connected right now; a Wi‑Fi link that is still
	 * connecting counts as not connected.
	 */
	public static boolean isWifiConntected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * Switches the Wi‑Fi radio on or off; the argument only sets the radio state and does not pick
	 * a network.
	 */
	public static void setWifiConnected(Context context, boolean isConntected) {
		WifiManager localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		localWifiManager.setWifiEnabled(isConntected);
	}

	public static void runWifiSettings(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the Wi‑Fi check, a mobile link that is still connecting counts as connected, and a
	 * device with no mobile network info returns false.
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infoMobile = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return infoMobile != null && infoMobile.isConnectedOrConnecting();
	}

	/**
	 * Toggles mobile data through a method that is not in the public ConnectivityManager API, so
	 * it is looked up by reflection. Any failure is only printed, and the state stays as it was.
	 */
	public static void setMobileConnected(Context context, boolean isConntected) {
		if (Build.VERSION.SDK_INT >= 9) {

			ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Object[] arrayOfObject;
			try {

				// The lookup needs the exact primitive boolean parameter type; Boolean.TYPE is
				// that type, not the boxed class.
				Method localMethod = localConnectivityManager.getClass().getMethod("setMobileDataEnabled", new Class[] { Boolean.TYPE });
				arrayOfObject = new Object[1];
				arrayOfObject[0] = Boolean.valueOf(isConntected);
				localMethod.invoke(localConnectivityManager, arrayOfObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an explicit MAIN/LAUNCHER intent for one component. Because the flags start a new
	 * task or bring an existing one forward, the intent works from any context, not just an
	 * Activity.
	 */
	public static Intent getIntent(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// RESET_TASK_IF_NEEDED makes an app that is already running come forward at its root, the
		// same way a home-screen tap does.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(new ComponentName(packageName, className));
		return intent;
	}

	/**
	 * Starts the component built by getIntent; any failure, such as a missing activity, is
	 * swallowed silently.
	 */
	public static void runPackage(Context context, String packageName, String className) {

		Intent intent = getIntent(packageName, className);
		try {
			// When the context is the Launcher activity, the start goes through its own
			// three-argument startActivity instead of the plain Context one.
			if (context instanceof Launcher)
				((Launcher) context).startActivity(null, intent, null);
			else
				context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the dialer with an empty number; if no activity handles ACTION_DIAL, nothing happens.
	 */
	public static void runDial(Context context) {

		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Tries a fixed list of known camera activities in order and stops at the first one that
	 * starts. If none of them start, it falls back to the generic still-image camera action.
	 */
	public static void runCamera(Context context) {

		ComponentName mine[] = { new ComponentName("com.android.camera", "com.android.camera.Camera"),
				new ComponentName("com.android.camera", "com.android.camera.CameraEntry"),
				new ComponentName("com.android.gallery3d", "com.android.camera.Camera"),
				new ComponentName("com.android.gallery3d", "com.android.camera.CameraLauncher"),
				new ComponentName("com.google.android.camera", "com.android.camera.Camera"),
				new ComponentName("com.google.android.camera", "com.android.camera.VideoCamera"),
				new ComponentName("com.motorola.Camera", "com.motorola.Camera.Camera"),
				new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"),
				new ComponentName("com.sonyericsson.android.camera", "com.sonyericsson.android.camera.CameraActivity"),
				new ComponentName("com.android.camera", "com.android.camera.ArcCamera"),
				new ComponentName("com.android.lgecamera", "com.android.lgecamera.ArcCamera"),
				new ComponentName("com.android.lgecamera", "com.android.lgecamera.CameraLoading"),
				new ComponentName("com.arcsoft.camera", "com.arcsoft.camera.ArcCameraApp"),
				new ComponentName("com.arcsoft.cameraV4_5", "com.arcsoft.cameraV4_5.ArcCamera"),
				new ComponentName("com.cm7.camera", "com.cm7.camera.Camera"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraApp"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraLoading"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraMain"),
				new ComponentName("com.lge.stereo.camcorder", "com.lge.stereo.camcorder.StereoCamera"),
				new ComponentName("com.sonyericsson.camera", "com.sonyericsson.album.grid.GridActivity"),

				new ComponentName("com.google.android.gallery3d", "com.android.camera.CameraLauncher"),
				new ComponentName("com.android.camera", "com.android.camera.CameraLoading3D"),
				new ComponentName("com.android.camera", "com.android.camera.CameraLoading"),
				new ComponentName("com.android.camera", "com.android.camera.CameraSplash"),
				new ComponentName("com.android.cameravideo", "com.android.camera.CameraVideoLauncher"),
				new ComponentName("com.lge.camera", "com.lge.camera.CamLoading"),

				new ComponentName("com.miui.camera", "com.miui.camera.Camera"),
				new ComponentName("com.miui.camera1", "com.miui.camera1.Camera")

		};

		// Each candidate is tried without flags first; if that throws, it is tried again with
		// new-task flags, and only when both attempts fail does the loop move on.
		for (int i = 0; i < mine.length; i++) {
			Intent intent = new Intent();
			intent.setComponent(mine[i]);
			try {
				context.startActivity(intent);
			} catch (Exception e) {

				// The retry covers a context that is not an Activity, where starting without
				// NEW_TASK throws.
				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent);
				} catch (Exception e1) {
					continue;
				}
			}
			// Reached only after a start succeeds, so the generic fallback below never runs once
			// some camera has opened.
			return;
		}

		// The generic still-image action lets the system pick a camera app; if none answers, the
		// exception is swallowed.
		try {
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens a fixed clock package if it is installed; otherwise it falls back to the platform
	 * set-alarm action, and any failure is swallowed.
	 */
	public static void runClock(Context context) {
		try {
			// getLaunchIntentForPackage returns null when the package is missing or has no
			// launcher activity, and that null is what picks the fallback.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.deskclock");
			if (intent != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent); // 启动
			} else {
				// This fallback intent carries no NEW_TASK flag, so it can only start from an
				// Activity context.
				Intent cloock = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
				context.startActivity(cloock);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Scans every installed package and opens the first one whose lower-cased name contains
	 * "calcul" and that has a launch intent. If none match, it does nothing. Unlike the other run
	 * methods, a failure in startActivity is not caught here.
	 */
	public static void runCalculator(Context context) {

		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			String aString = packageInfo.packageName.toString().toLowerCase(Locale.ENGLISH);
			// The match is on a substring of the package name, so any package with that fragment
			// counts, and the order of the installed-package list decides which one wins.
			if (aString.contains("calcul")) {
				String pkg = packageInfo.packageName.toString();
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
				if (intent != null) {
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent); // 启动
					return;
				}
			}
		}
	}

	/**
	 * @param resid
	 *            if resid==0, fail
	 */
	public static void setWallpaperFromRes(Context context, int resid) {

		// A zero resource id means no resource, so the method returns without touching the
		// wallpaper.
		if (resid != 0) {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
			int width = wallpaperManager.getDesiredMinimumWidth();
			int height = wallpaperManager.getDesiredMinimumHeight();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// mud starts as the wallpaper manager's desired width; when either desired size is not
			// positive, the display size is used for both values instead.
			int mud = width;
			if (width <= 0 || height <= 0) {
				mud = metrics.widthPixels;
				height = metrics.heightPixels;
			}
			// mud ends up as the larger side, so the sample size is worked out from the longest
			// edge.
			mud = Math.max(mud, height);
			// Integer division sets the downscale factor. For example, a longest side of 1080
			// gives 3800/1080 = 3, so the image is decoded at a third of its size. A side of 2160
			// gives 1, and a side over 3800 gives 0, which BitmapFactory treats as no downscaling.
			opts.inSampleSize = 3800 / mud;

			Bitmap map = BitmapFactory.decodeResource(context.getResources(), resid, opts);

			if (map != null) {
				try {
					wallpaperManager.setBitmap(map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is recycled straight after setBitmap, whether that succeeded or not,
				// so it must not be used after this point.
				map.recycle();
			}
		}
	}

	/**
	 * Decodes an image from any content URI; it returns null if the stream cannot be opened or
	 * decoded, and the stream is closed in every case.
	 */
	public static Bitmap getBitmapFromOtherResource(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// is stays null when openInputStream itself throws, which is why the close is guarded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns the component of a running service whose class name equals className exactly, or
	 * null if there is none. On newer platform releases the running-services list only covers the
	 * caller's own services.
	 */
	public static ComponentName isServiceExisted(Context mContext, String className) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list instead of capping how many services are
		// returned.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return null;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName serviceName = serviceInfo.service;

			// Only the class name is compared, so services with the same class in different
			// packages would match the same way.
			if (serviceName.getClassName().equals(className)) {
				return serviceName;
			}
		}

		return null;
	}

	/**
	 * Shows the lock dialog when the one-element isShow array reads false and keeps that flag in
	 * step with the dialog's visibility. The array is shared with the caller, so it serves as the
	 * caller's is-showing flag.
	 */
	public static void showDesktopLockDialog(final Context context, final boolean[] isShow) {
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(context).titleGravity(GravityEnum.START).contentColorRes(android.R.color.white).positiveColorRes(android.R.color.white).negativeColorRes(android.R.color.white).backgroundColorRes(R.color.custom_theme_dialogcolor).theme(Theme.DARK);
		builder.title(R.string.preference_desktop_lock_desktop);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup dialogLockLayout = (ViewGroup) layoutInflater.inflate(R.layout.dialog_desktop_lock, null);
		ImageView lock = (ImageView) dialogLockLayout.findViewById(R.id.padlock);

		builder.negativeText(R.string.cancel);
		builder.customView(dialogLockLayout, false);
		final MaterialDialog alertDialog = builder.build();
		// A long press on the padlock stores the unlock flag and closes the dialog; a short tap
		// does nothing.
		lock.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PreferenceUtils.setDesktopUnLockDesktop(context, true);
				alertDialog.dismiss();
				return false;
			}
		});

		// Dismissal resets the shared flag no matter how the dialog closes: cancel button, long
		// press, timer or back key.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow[0] = false;
			}
		});

		// The guard stops a second dialog from stacking on one that is already visible, and the
		// flag is set as soon as the dialog is shown.
		if (!isShow[0]) {
			alertDialog.show();
			isShow[0] = true;
		}

		// The dialog closes itself after five seconds. The timer starts even when no new dialog
		// was shown, and any exception from dismiss is swallowed.
		new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				try {
					alertDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Posts a task that reaches the platform status-bar service by reflection and calls its expand
	 * method. The delay is 300 ms when the hide-status-bar preference is on, and none otherwise.
	 */
	public static void hideStatusbar(final Launcher ly) {

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Object service = ly.getSystemService("statusbar");
				Class<?> statusbarManager;
				try {
					statusbarManager = Class.forName("android.app.StatusBarManager");
					if (service == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// This value is only stored on the Launcher once the status-bar class and service
				// have both been found; if either lookup fails, the field keeps its old value.
				ly.statusbarValue = 1008;

				try {
					// Reflection failures are only printed, so on builds without this method the
					// call does nothing beyond the field update above.
					Method expand = statusbarManager.getDeclaredMethod("expand");
					expand.invoke(service);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

			}
		};

		ly.getWindow().getDecorView().getHandler().removeCallbacks(runnable);
		// Both branches post to the decor view's handler, which runs the task on the UI thread
		// after the current message rather than right away.
		if (PreferenceUtils.getDesktopHideStatusbar(ly)) {
			ly.getWindow().getDecorView().getHandler().postDelayed(runnable, 300);
		} else {
            ly.getWindow().getDecorView().getHandler().postDelayed(runnable, 0);
		}
	}

	/**
	 * Turns fullscreen and no-limits layout on or off for the window and records a matching value
	 * on the Launcher. The context must be the Launcher activity, or the first cast throws
	 * ClassCastException.
	 */
	public static void setWindowAttributes(Context context, boolean value) {
		// The layout params are read, changed and written back; the flag change only takes effect
		// through the setAttributes call.
		if (value) {
			((Launcher) context).statusbarValue = 1796;
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((Activity) context).getWindow().setAttributes(params);
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			((Launcher) context).statusbarValue = 1792;
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((Activity) context).getWindow().setAttributes(params);
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Reports whether this app's notification listener is in the secure setting of enabled
	 * listeners; any error, or an empty or missing setting, gives false.
	 */
	public static boolean isEnableNotificationListener(Context context) {
		try {
			String enabledList = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
			if (!TextUtils.isEmpty(enabledList)) {
				// The setting holds flattened component names separated by colons, and each one is
				// compared whole against this app's service.
				String[] roots = enabledList.split(":");
				for (int i = 0; i < roots.length; i++) {
					if (TextUtils.equals(roots[i], "com.dorlera.launcherxbeta/com.dorlera.launcherxbeta.notification.NotificationService")) {
						return true;
					}
				}
			}
		} catch (Exception e) {}
		return false;
	}

	/**
	 * Returns true only when accessibility is turned on globally and accName appears, ignoring
	 * case, among the colon-separated enabled services.
	 */
	public static boolean isEnableAccessibility(Context context, String accName) {
		int accessibilityEnabled = 0;
		try {
			accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);

			// When the global accessibility switch is off, the list is not read at all, so a
			// service that is listed but inactive still gives false.
			if (accessibilityEnabled == 1) {
				String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
				if (settingValue != null) {
					// SimpleStringSplitter walks the colon-separated list without building an
					// array.
					TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
					splitter.setString(settingValue);
					while (splitter.hasNext()) {
						String accessibilityService = splitter.next();
						if (accessibilityService.equalsIgnoreCase(accName)) {
							return true;
						}
					}
				}
			}

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Delegates with newTask false; the intent from getIntent already carries NEW_TASK either way.
	 */
	public static void runActivity(Context context, String packageName, String className) {
		runActivity(context, packageName, className, false);
	}

	/**
	 * Behaves like runPackage, except that start failures are logged instead of ignored.
	 */
	public static void runActivity(Context context, String packageName, String className, boolean newTask) {
		Intent intent = getIntent(packageName, className);
		try {
			if (context instanceof Launcher)
				((Launcher) context).startActivity(null, intent, null);
			else
				context.startActivity(intent);
		} catch (Exception e) {
			Log.e("StartActivity", "Error=" + e);
		}
	}

	/**
	 * Tries the stock settings component first; if that fails to start, it falls back to the
	 * generic settings action, and a second failure is swallowed.
	 */
	public static void runSystemSetting(Context context) {
		try {
			Intent intent = getIntent("com.android.settings", "com.android.settings.Settings");
			context.startActivity(intent);
		} catch (Exception e) {
			// The generic action lets any installed settings app answer, which covers devices
			// where the stock component has another name.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				context.startActivity(intent);
			} catch (Exception e1) {

			}
		}
	}

	/**
	 * Reads the framework's status-bar height dimension in pixels and returns 0 when the resource
	 * does not exist.
	 */
	public static int getStatusbarHeight(Context context) {
		int statusBarHeight = 0;
		// getIdentifier returns 0 for a missing resource, so the check below keeps
		// getDimensionPixelSize from being called with an invalid id.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * Returns the display density one bucket higher on screens whose smallest width is at least
	 * 600dp, and the real density otherwise.
	 */
	public static int getDensityDPI(Context context) {

		int realValue = context.getResources().getDisplayMetrics().densityDpi;
		Resources resources = context.getResources();
		int value = Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
		float density = resources.getDisplayMetrics().density;
		// direction is the smallest width in dp. For example, 1200×1920 pixels at density 2.0
		// gives 1200/2.0 = 600, so the bucket is raised and an XHIGH 320 dpi screen reports XXHIGH
		// 480.
		int direction = (int) ((value / density));
		// A phone at 360dp smallest width stays below 600 and gets its real densityDpi unchanged.
		if (direction >= 600) {
			switch (realValue) {
				case DisplayMetrics.DENSITY_HIGH:
					return DisplayMetrics.DENSITY_XHIGH;

				case DisplayMetrics.DENSITY_XHIGH:
					return DisplayMetrics.DENSITY_XXHIGH;

				case DisplayMetrics.DENSITY_MEDIUM:
					return DisplayMetrics.DENSITY_HIGH;

				case DisplayMetrics.DENSITY_LOW:
					return DisplayMetrics.DENSITY_MEDIUM;

				case DisplayMetrics.DENSITY_TV:
					return DisplayMetrics.DENSITY_XHIGH;
				case DisplayMetrics.DENSITY_XXHIGH:
					return DisplayMetrics.DENSITY_XXXHIGH;
				default:
					// A density without its own case is scaled by 1.5 and rounded by adding 0.5
					// before the cast; for example, 400 becomes (int) 600.5 = 600.
					return (int) (1.5f * realValue + 0.5f);
			}
		} else {
			return realValue;
		}
	}

	/**
	 * Splits a stored component list with GestureUtil.splitString and turns each non-empty piece
	 * into a ComponentName; an empty input gives an empty list.
	 */
	public static ArrayList<ComponentName> getComponentList(String pkgs) {

		ArrayList<ComponentName> resultList = new ArrayList<ComponentName>();
		if (pkgs.equals(""))
			return resultList;
		String[] pkgList = GestureUtil.splitString(pkgs);
		for (int i = 0; i < pkgList.length; i++) {
			// Pieces that are empty or just a separator are skipped instead of being passed to
			// unflattenFromString.
			if (pkgList[i].equals("") || pkgList[i].equals(";"))
				continue;
			resultList.add(ComponentName.unflattenFromString(pkgList[i]));

		}
		return resultList;
	}

	/**
	 * Returns a launch intent for an installed camera activity from a fixed list, or the generic
	 * still-image intent when none is installed.
	 */
	public static Intent getCameraIntent(PackageManager pManager) {

		ComponentName mine[] = { new ComponentName("com.android.camera", "com.android.camera.Camera"),
				new ComponentName("com.android.camera", "com.android.camera.CameraEntry"),
				new ComponentName("com.android.gallery3d", "com.android.camera.Camera"),
				new ComponentName("com.android.gallery3d", "com.android.camera.CameraLauncher"),
				new ComponentName("com.google.android.camera", "com.android.camera.Camera"),
				new ComponentName("com.google.android.camera", "com.android.camera.VideoCamera"),
				new ComponentName("com.motorola.Camera", "com.motorola.Camera.Camera"),
				new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"),
				new ComponentName("com.sonyericsson.android.camera", "com.sonyericsson.android.camera.CameraActivity"),
				new ComponentName("com.android.camera", "com.android.camera.ArcCamera"),
				new ComponentName("com.android.lgecamera", "com.android.lgecamera.ArcCamera"),
				new ComponentName("com.android.lgecamera", "com.android.lgecamera.CameraLoading"),
				new ComponentName("com.arcsoft.camera", "com.arcsoft.camera.ArcCameraApp"),
				new ComponentName("com.arcsoft.cameraV4_5", "com.arcsoft.cameraV4_5.ArcCamera"),
				new ComponentName("com.cm7.camera", "com.cm7.camera.Camera"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraApp"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraLoading"),
				new ComponentName("com.lge.camera", "com.lge.camera.CameraMain"),
				new ComponentName("com.lge.stereo.camcorder", "com.lge.stereo.camcorder.StereoCamera"),
				new ComponentName("com.sonyericsson.camera", "com.sonyericsson.album.grid.GridActivity"),

				new ComponentName("com.google.android.gallery3d", "com.android.camera.CameraLauncher"),
				new ComponentName("com.android.camera", "com.android.camera.CameraLoading3D"),
				new ComponentName("com.android.camera", "com.android.camera.CameraLoading"),
				new ComponentName("com.android.camera", "com.android.camera.CameraSplash"),
				new ComponentName("com.android.cameravideo", "com.android.camera.CameraVideoLauncher"),
				new ComponentName("com.lge.camera", "com.lge.camera.CamLoading"),

				new ComponentName("com.miui.camera", "com.miui.camera.Camera"),
				new ComponentName("com.miui.camera1", "com.miui.camera1.Camera") };
		// This generic intent is the default, and it is only replaced if some listed activity
		// resolves.
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		ActivityInfo ainfo = null;
		for (int i = 0; i < mine.length; i++) {
			try {
				// The first lookup checks that the component exists under the name as listed; if
				// not, NameNotFoundException skips to the next candidate.
				pManager.getActivityInfo(mine[i], 0);
				String[] packages = new String[] { (mine[i].getPackageName()) };
				// currentToCanonicalPackageNames turns the package name into its canonical form
				// before the second lookup, which gives the ActivityInfo used for the intent.
				String changedName = pManager.currentToCanonicalPackageNames(packages)[0];
				ainfo = pManager.getActivityInfo(new ComponentName(changedName, mine[i].getClassName()), 0);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;

			}
		}
		// The loop does not stop at a match, so ainfo holds the last listed component that
		// resolved, not the first.
		if (ainfo != null)
			intent = getIntent(ainfo.packageName, ainfo.name);
		return intent;

	}

	/**
	 * Same lookup as getCameraIntent over a fixed list of mail activities, except that there is no
	 * generic fallback: it returns null when none is installed.
	 */
	public static Intent getMailIntent(PackageManager pManager) {

		ComponentName mine[] = { new ComponentName("com.android.email", "com.android.email.activity.Welcome"),
				new ComponentName("com.google.android.email", "com.android.email.activity.Welcome"),
				new ComponentName("com.htc.android.mail", "com.htc.android.mail.MailListTab"),
				new ComponentName("com.lge.email", "com.lge.email.activity.ActEmailStarter"),
				new ComponentName("com.lge.email", "com.lge.email.activity.AccountList"),
				new ComponentName("com.lge.email", "com.lge.email.activity.ActMain"),
				new ComponentName("com.htc.android.mail", "com.htc.android.mail.MultipleActivitiesMain"),
				new ComponentName("com.motorola.blur.email", "com.motorola.blur.email.mailbox.ViewFolderActivity"),
				new ComponentName("com.motorola.blur.email", "com.motorola.blur.email.mailbox.MailListActivity"),
				new ComponentName("com.motorola.motoemail", "com.android.email.activity.Welcome"),
				new ComponentName("com.sonyericsson.email", "com.sonyericsson.email.ui.Main") };
		// intent starts as null, so a caller has to check the result before starting it.
		Intent intent = null;
		ActivityInfo ainfo = null;
		for (int i = 0; i < mine.length; i++) {
			try {
				pManager.getActivityInfo(mine[i], 0);
				String[] packages = new String[] { (mine[i].getPackageName()) };
				String changedName = pManager.currentToCanonicalPackageNames(packages)[0];
				ainfo = pManager.getActivityInfo(new ComponentName(changedName, mine[i].getClassName()), 0);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
		}
		// As with the camera list, the last resolving entry wins because the loop keeps going
		// after each match.
		if (ainfo != null)
			intent = getIntent(ainfo.packageName, ainfo.name);
		return intent;

	}

	/**
	 * True for a plain launcher-shortcut intent: it has a component, action MAIN, exactly one
	 * category (LAUNCHER), and no extras other than an optional "profile" extra. For example,
	 * adding any other category or extra makes it false.
	 */
	public static final boolean isLauncherProfile(Intent intent) {
		return intent != null && intent.getComponent() != null && intent.getCategories() != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getCategories().size() == 1 && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && (intent.getExtras() == null || intent.getExtras().size() == 0 || intent.getExtras().size() == 1 && intent.getExtras().containsKey("profile"));
	}

	/**
	 * Starts the task on the shared thread pool and returns it; a null task throws
	 * IllegalArgumentException before anything runs.
	 */
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> getTask(AsyncTask<Params, Progress, Result> task, Params[] params) {
		if (task == null) {
			throw new IllegalArgumentException("task can not be null");
		}
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel with other
		// tasks instead of queueing behind them on the serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return task;
	}

	/**
	 * Looks up a public method, inherited ones included, and returns null instead of throwing when
	 * pClass is null or the method is not found.
	 */
	public static Method getMethod(Class<?> pClass, String pMethodName, Class<?>[] pParamTypes) {
		Method method = null;
		if (pClass != null) {
			try {
				method = pClass.getMethod(pMethodName, pParamTypes);
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}

	/**
	 * Takes a bitmap of the current wallpaper, has PaletteManager extract a palette from it,
	 * stores six swatch colours in preferences and then broadcasts a wallpaper-change action. The
	 * work after the snapshot happens in the callback, whenever PaletteManager calls it.
	 */
	public static void updateWallpaperColorExtraction(Context context) {
		final Context appContext = context.getApplicationContext();
		if (appContext != null) {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(appContext);
			WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
			Bitmap bmp;
			// A null WallpaperInfo means a static image wallpaper, so its drawable is used; a live
			// wallpaper is represented by its thumbnail instead.
			if (wallpaperInfo == null) {
				bmp = BitmapUtil.drawableToBitmapForWallpaper(wallpaperManager.getDrawable());
			} else {
				bmp = BitmapUtil.drawableToBitmapForWallpaper(wallpaperInfo.loadThumbnail(appContext.getPackageManager()));
			}
			// With no usable bitmap, nothing is extracted, stored or broadcast.
			if (bmp == null || bmp.isRecycled()) return;

			final Bitmap bitmap = bmp;
			// bitmap is captured as final so the callback can recycle it once the colours have
			// been read.
			PaletteManager.getInstance().getPalette("Wallpaper", bmp, true, new PaletteManager.Callback() {
				@Override
				public void onPaletteReady(Palette palette) {
					// Each swatch falls back to Color.TRANSPARENT when the palette does not have
					// it, so a stored 0 means that swatch was not found.
					int colorVibrant = palette.getVibrantColor(Color.TRANSPARENT);
					int colorLightVibrant = palette.getLightVibrantColor(Color.TRANSPARENT);
					int colorDarkVibrant = palette.getDarkVibrantColor(Color.TRANSPARENT);
					int colorMuted = palette.getMutedColor(Color.TRANSPARENT);
					int colorLightMuted = palette.getLightMutedColor(Color.TRANSPARENT);
					int colorDarkMuted = palette.getDarkMutedColor(Color.TRANSPARENT);
					PreferenceUtils.setPaletteVibrant(appContext, colorVibrant);
					PreferenceUtils.setPaletteLightVibrant(appContext, colorLightVibrant);
					PreferenceUtils.setPaletteDarkVibrant(appContext, colorDarkVibrant);
					PreferenceUtils.setPaletteMuted(appContext, colorMuted);
					PreferenceUtils.setPaletteLightMuted(appContext, colorLightMuted);
					PreferenceUtils.setPaletteDarkMuted(appContext, colorDarkMuted);
					// The bitmap is recycled before the broadcast, and only after every colour has
					// been saved, so receivers read the new values.
					bitmap.recycle();
					Intent intent = new Intent("com.dorlera.launcher.ACTION_WALLPAPER_CHANGE");
					appContext.sendBroadcast(intent);
				}
			});
		}
	}

	/**
	 * Returns {package, class} for the SMS app, or null when it cannot be determined.
	 */
	public static String[] getSMSApplicationInfo(Context context) {
		PackageManager pManager = context.getPackageManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// KitKat上获取最新的短信应用方式
			try {
				// From KitKat the default SMS package comes from Telephony.
				// applicationInfo.className is the package's Application class name, not an
				// activity, and may be null.
				ApplicationInfo applicationInfo = pManager.getApplicationInfo(Telephony.Sms.getDefaultSmsPackage(context), 0);
				return new String[] { applicationInfo.packageName, applicationInfo.className };
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// KitKat以下获取最新短信应用的方式
			Intent messageIntent = new Intent(Intent.ACTION_VIEW);
			// Before KitKat, the first activity that answers a view intent of this MIME type is
			// taken as the SMS app.
			messageIntent.setType("vnd.android-dir/mms-sms");
			pManager.resolveActivity(messageIntent, 0);
			List<ResolveInfo> rList = pManager.queryIntentActivities(messageIntent, 0);
			if (rList != null && rList.size() > 0) {
				ResolveInfo dialerInfo = rList.get(0);
				return new String[] { dialerInfo.activityInfo.packageName, dialerInfo.activityInfo.name };
			}
		}
		return null;
	}

	/**
	 * Returns {package, activity} for the first activity that handles the call button, or null
	 * when none does.
	 */
	public static String[] getDialerApplicationInfo(Context context) {
		String[] result = null;
		PackageManager pManager = context.getPackageManager();
		// 获取拨号应用
		Intent messageIntent = new Intent();
		// ACTION_CALL_BUTTON targets the app that answers the hardware call button, which is the
		// dialer.
		messageIntent.setAction(Intent.ACTION_CALL_BUTTON);
		pManager.resolveActivity(messageIntent, 0);
		List<ResolveInfo> rList = pManager.queryIntentActivities(messageIntent, 0);
		if (rList != null && rList.size() > 0) {
			ResolveInfo dialerInfo = rList.get(0);
			result = new String[] { dialerInfo.activityInfo.packageName, dialerInfo.activityInfo.name };
		}
		return result;
	}

	/**
	 * Matches a component against a package name, and also against a class name when one is given;
	 * any exception, such as a null component, gives false.
	 */
	public static boolean comparePackage(String pkgName, String className, ComponentName c) {
		boolean result = false;
		try {
			// An empty className means a package-only match, so every activity of that package
			// counts.
			if (TextUtils.isEmpty(className)) {
				if (TextUtils.equals(pkgName, c.getPackageName())) {
					result = true;
				}
			} else {
				// Both sides are joined as "package;class" so that a single comparison checks
				// package and class together.
				if (TextUtils.equals(pkgName + ";" + className, c.getPackageName() + ";" + c.getClassName())) {
					result = true;
				}
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Decides whether unread counts from a package should be tracked. Each built-in package counts
	 * only while its own preference key is on; failing that, the package counts if the
	 * notification-bar watcher is on and the package appears in the stored notifier list.
	 */
	public static boolean isNotificationApp(Context context, String pkgName) {
		boolean result = false;
		// Some keys are shared, so one preference can enable two packages at once.
		if ((TextUtils.equals(pkgName, "com.google.android.talk")&&PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_hangouts_checkbox"))
				|| (TextUtils.equals(pkgName, "com.whatsapp")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_whatsapp_checkbox"))
				|| (TextUtils.equals(pkgName, "com.bbm")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_bbm_checkbox"))
				|| (TextUtils.equals(pkgName, "com.google.android.apps.googlevoice")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_googlevoice_checkbox"))
                || (TextUtils.equals(pkgName, "com.motorola.email")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_email_checkbox"))
                || (TextUtils.equals(pkgName, "com.motorola.motoemail")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_email_checkbox"))
				|| (TextUtils.equals(pkgName, "com.samsung.android.email.ui") && PreferenceUtils.getBooleanValue(context, "preference_unread_samsung_email"))
				|| (TextUtils.equals(pkgName, "com.htc.android.mail") && PreferenceUtils.getBooleanValue(context, "preference_unread_htc"))
				|| (TextUtils.equals(pkgName, "com.lge.email") && PreferenceUtils.getBooleanValue(context, "preference_unread_lg_email"))
				|| (TextUtils.equals(pkgName, "com.cloudmagic.mail") && PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_cloudmagic_checkbox"))
				|| (TextUtils.equals(pkgName, "com.microsoft.office.outlook")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_outlook_checkbox"))
				|| (TextUtils.equals(pkgName, "com.facebook.katana") && PreferenceUtils.getBooleanValue(context, "preference_unread_facebook"))
				|| (TextUtils.equals(pkgName, "com.facebook.orca") && PreferenceUtils.getBooleanValue(context, "preference_unread_facebook"))
				|| (TextUtils.equals(pkgName, "com.twentyfivesquares.press")&& PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_press_checkbox"))
				|| (TextUtils.equals(pkgName, "com.levelup.palabre") && PreferenceUtils.getBooleanValue(context, "preference_unread_appwidget_id_palabre_checkbox"))) {

			result = true;
		}
		else if(PreferenceUtils.getBooleanValue(context, "preference_unread_notification_bar_watcher")) {
			// The notifier list is read only when the watcher preference is on, and only for
			// packages that did not pass the fixed checks above.
			String notifiers=PreferenceUtils.getUnreadNotifierApps(context);
			if(!TextUtils.isEmpty(notifiers)) {
				String [] apps=notifiers.split(";");
				for (int i = 0; i < apps.length; i++) {
					// The test is a substring match, so a stored entry like
					// "com.x.app/com.x.app.Main" matches pkgName "com.x.app", and also any shorter
					// name that the entry contains.
					if(apps[i].contains(pkgName)) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds a voice web-search intent, pinned to the package of the global search activity when
	 * there is one.
	 */
	public static Intent getSpeechSearchIntent(Context context) {
		Intent intent = null;
		try {
			// 获取当前Globle_Search内容
			ComponentName activity = ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE)).getGlobalSearchActivity();
			// NEW_TASK lets the caller start this intent from a context that is not an Activity.
			intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Without a global search activity, the package is left open and the system chooses
			// which recognizer handles the search.
			if (activity != null) {
				intent.setPackage(activity.getPackageName());
			}
		} catch (ActivityNotFoundException e) {
			intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	/**
	 * Builds an explicit global-search intent aimed at the system's global search activity, or
	 * returns null when there is none.
	 */
	public static Intent getGlobalSearchIntent(Context context) {
		String query = null;

		final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
		final ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
		// Callers must check for null, since a device may have no global search activity.
		if (globalSearchActivity == null) {
			return null;
		}

		Intent intent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(globalSearchActivity);

		// The bundle is new, so the "source" entry is always written and names the calling package
		// in APP_DATA.
		final Bundle appSearchData = new Bundle();
		if (!appSearchData.containsKey("source")) {
			appSearchData.putString("source", context.getPackageName());
		}
		intent.putExtra(SearchManager.APP_DATA, appSearchData);

		if (!TextUtils.isEmpty(query)) {
			intent.putExtra(SearchManager.QUERY, "");
		}
		return intent;
	}

	/**
	 * Shows images[imageIndex] with a fade in, a hold and a fade out, then chains to the next
	 * image from the animation-end callback; when forever is true it wraps back to index 0. Each
	 * image takes 500 + 3000 + 1000 = 4500 ms.
	 */
	private static void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {

		int fadeInDuration = 500; // Configure time values here
		int timeBetween = 3000;
		int fadeOutDuration = 1000;

		// The view is left INVISIBLE underneath the animation, so it stays hidden once the
		// fade-out ends, until the next image's animation starts.
		imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
		imageView.setImageResource(images[imageIndex]);

		Animation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(fadeInDuration);

		Animation fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		// The fade-out is held back until the fade-in and the hold have passed, at 3500 ms, so the
		// two alphas in the set do not overlap.
		fadeOutAnimation.setStartOffset(fadeInDuration + timeBetween);
		fadeOutAnimation.setDuration(fadeOutDuration);

		// false gives each child animation its own interpolator instead of one shared interpolator
		// for the set.
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeInAnimation);
		animation.addAnimation(fadeOutAnimation);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// The next call starts from the end callback, not from inside this method, so the
				// cycle never nests deeper on the stack however long it runs.
				if (images.length - 1 > imageIndex) {
					animate(imageView, images, imageIndex + 1, forever);
				} else {
					// With forever false, the sequence ends after the last image, and the view is
					// left invisible.
					if (forever == true) {
						animate(imageView, images, 0, forever);
					}
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Inflates the premium layout, starts a five-image cycle that loops forever, wires the two
	 * buttons to the Launcher's upgrade and donate actions, and shows it in a dialog that a tap
	 * outside closes.
	 */
	public static void showPremiumDialog(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View premiumView = inflater.inflate(R.layout.dialog_premium, null, false);
		ImageView demoImage = (ImageView) premiumView.findViewById(R.id.img_color1);

		// Index 0 with forever true keeps the images cycling as long as the view exists.
		animate(demoImage, new int[] { R.drawable.prime_color1, R.drawable.prime_color2, R.drawable.prime_color3, R.drawable.prime_color4, R.drawable.prime_color5 }, 0, true);

		TextView titleText = (TextView) premiumView.findViewById(android.R.id.title);
		titleText.setText(context.getString(R.string.premium_title));

		// button1 and button2 are framework ids that the premium layout must define, or
		// findViewById returns null and setting the listener throws.
		premiumView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.onUpgradePrime(context);
			}
		});

		premiumView.findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Launcher.onUpgradePrimeDonate(context);
            }
        });
		// The dialog's background colour is set before the view is attached and the dialog shown.
		MaterialDialogBuilder materialDialogBuilder = new MaterialDialogBuilder(context);
		materialDialogBuilder.setDlgColor(0xffeeeeee);
		materialDialogBuilder.setView(premiumView);
		Dialog premiumDlg = materialDialogBuilder.show();
		// Cancel-on-outside-touch is set on the Dialog that show() returns, because the builder is
		// not used after that.
		premiumDlg.setCanceledOnTouchOutside(true);
	}

	/**
	 * Like showPremiumDialog, but the preview is a looping video from the app's raw resources
	 * instead of an image cycle.
	 */
	public static void showPremiumSwipeDialog(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View premiumView = inflater.inflate(R.layout.dialog_premium_swipe, null, false);

		// Any error while the media controller is set up or the video URI is set is logged and
		// does not stop the dialog from being built.
		final VideoView videoView = (VideoView) premiumView.findViewById(R.id.video_view);
        try {
            MediaController mediaController = new MediaController(context);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // The URI names this app's package and a raw resource, so the video must stay bundled
            // under that name.
            Uri video = Uri.parse("android.resource://com.dorlera.launcherxbeta/raw/prime_swipe_back_to_launcher_loop_video");
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        // Looping is turned on in the prepared callback, before playback starts, because the
        // MediaPlayer only exists once the video has been prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });

        TextView titleText = (TextView) premiumView.findViewById(android.R.id.title);
        titleText.setText(context.getString(R.string.premium_title));
        // Both buttons run the same upgrade and donate actions as in showPremiumDialog.
        premiumView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.onUpgradePrime(context);
            }
        });

		premiumView.findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.onUpgradePrimeDonate(context);
			}
		});

		// The same builder setup as in showPremiumDialog, so both premium dialogs share their
		// colour and their close-on-outside-touch behaviour.
		MaterialDialogBuilder materialDialogBuilder = new MaterialDialogBuilder(context);
		materialDialogBuilder.setDlgColor(0xffeeeeee);
		materialDialogBuilder.setView(premiumView);
		Dialog premiumDlg = materialDialogBuilder.show();
		premiumDlg.setCanceledOnTouchOutside(true);
	}
}
