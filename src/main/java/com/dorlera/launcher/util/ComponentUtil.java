/*
 * Static helpers for a launcher that open other apps and system screens, read and change device
 * settings (brightness, airplane mode, rotation, ringer, radios), and track the app's own version.
 * Most launch helpers build an Intent, add task flags and start it, then handle failure in one of
 * three ways: they ignore it, show a toast, or try a fallback intent. Some route the launch
 * through Launcher.interceptLaunch first, or report it afterwards with Launcher.onExternalLaunch.
 * Two static fields cache the version code and name; isVersionUpgraded must be called before
 * saveCurrentVersion, because saving makes the stored code equal to the current one. Stored
 * component lists are flattened strings split by GestureUtil.splitString.
 */
package com.dorlera.launcher.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Utilities;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ComponentUtil {
    /**
     * Cached version name. The value "unknown" means the name is not loaded yet, so getVersionName
     * repeats the package lookup on every call while the field holds it.
     */
    private static String appVersionName = "unknown";

    /**
     * Cached version code. Any value of zero or less counts as not loaded, so getVersionCode
     * queries the package manager again until it stores a positive code.
     */
    private static int appVersionCode = -1;

    /**
     * Probes a fixed list of camera activities through the package manager, then returns an
     * intent. The returned intent is always the generic still-image camera intent, because the
     * found activity is never used. The first candidate that is not installed ends the probe
     * early.
     */
    public static Intent findCameraIntent(PackageManager packageManager) {
        Intent localIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        ActivityInfo localActivityInfo = null;
        ComponentName[] arrayOfComponentName = {new ComponentName(
                "com.android.camera", "com.android.camera.Camera"),
                new ComponentName("com.android.camera",
                        "com.android.camera.CameraEntry"),
                new ComponentName("com.android.gallery3d",
                        "com.android.camera.Camera"),
        		new ComponentName("com.android.gallery3d",
                		 "com.android.camera.CameraLauncher"),
                new ComponentName("com.google.android.camera",
                        "com.android.camera.Camera"),
                new ComponentName("com.google.android.camera",
                        "com.android.camera.VideoCamera"),
                new ComponentName("com.motorola.Camera",
                        "com.motorola.Camera.Camera"),
                new ComponentName("com.sec.android.app.camera",
                        "com.sec.android.app.camera.Camera"),
                new ComponentName("com.sonyericsson.android.camera",
                        "com.sonyericsson.android.camera.CameraActivity"),
                new ComponentName("com.android.camera",
                        "com.android.camera.ArcCamera"),
                new ComponentName("com.android.lgecamera",
                        "com.android.lgecamera.ArcCamera"),
                new ComponentName("com.android.lgecamera",
                        "com.android.lgecamera.CameraLoading"),
                new ComponentName("com.arcsoft.camera",
                        "com.arcsoft.camera.ArcCameraApp"),
                new ComponentName("com.arcsoft.cameraV4_5",
                        "com.arcsoft.cameraV4_5.ArcCamera"),
                new ComponentName("com.cm7.camera",
                        "com.cm7.camera.Camera"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraApp"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraLoading"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraMain"),
                new ComponentName("com.lge.stereo.camcorder",
                        "com.lge.stereo.camcorder.StereoCamera"),
            	new ComponentName("com.sonyericsson.camera",
                        "com.sonyericsson.album.grid.GridActivity"),
            	new ComponentName("com.google.android.gallery3d",
                        "com.android.camera.CameraLauncher"),
            	new ComponentName("com.android.camera",
                        "com.android.camera.CameraLoading3D"),
            	new ComponentName("com.android.camera",
                        "com.android.camera.CameraLoading"),
            	new ComponentName("com.android.camera",
                        "com.android.camera.CameraSplash"),
            	new ComponentName("com.android.cameravideo",
                        "com.android.camera.CameraVideoLauncher"),
            	new ComponentName("com.lge.camera",
                        "com.lge.camera.CamLoading"),
            new ComponentName("com.miui.camera",
                    "com.miui.camera.Camera"),
            	new ComponentName("com.miui.camera1",
                        "com.miui.camera1.Camera"),
				};

        // Each candidate is first checked with getActivityInfo, which throws NameNotFoundException
        // when the component is absent. The package is then mapped to its canonical name and
        // looked up again, so localActivityInfo holds the last candidate found.
        for (ComponentName componentName : arrayOfComponentName) {
            try {
                packageManager.getActivityInfo(componentName, 0);
                String packageName = componentName.getPackageName();
                String[] packages = {packageName};
                String[] canonicalPackages = packageManager
                        .currentToCanonicalPackageNames(packages);
                ComponentName cn = new ComponentName(canonicalPackages[0],
                        componentName.getClassName());
                localActivityInfo = packageManager
                        .getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                localNameNotFoundException.printStackTrace();
                // A missing component returns the generic intent at once, so candidates later in
                // the list are not probed.
                return localIntent;
            }
        }

        // Launching the found activity directly is switched off, so the
        // generic still-image intent is returned.
        boolean useFoundActivity = false;
        if (useFoundActivity) {
            localIntent = localActivityInfo == null ? null
                    : createLauncherIntent(
                    localActivityInfo.packageName,
                    localActivityInfo.name);
        }
        return localIntent;
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent for one component. NEW_TASK lets it start from a
     * context that is not an activity. RESET_TASK_IF_NEEDED matches the flags the other launch
     * helpers in this class add to package launch intents.
     */
    private static Intent createLauncherIntent(String packageName,
                                               String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        return intent;
    }

    /**
     * Splits a stored string with GestureUtil.splitString and turns each token into a
     * ComponentName with unflattenFromString. Empty tokens and lone ";" tokens are skipped, and an
     * empty input gives an empty list. A token with no "/" unflattens to null, and that null is
     * added to the list as is.
     */
    public static ArrayList parseComponentNames(String paramString) {
        ArrayList localArrayList = new ArrayList();
        if (!paramString.equals("")) {
            String[] tokens = GestureUtil.splitString(paramString);
            int i = 0;
            while (i < tokens.length) {
                if (!tokens[i].equals("") && !tokens[i].equals(";")) {
                    ComponentName cn = ComponentName.unflattenFromString(tokens[i]);
                    localArrayList.add(cn);
                }
                ++i;
            }
        }
        return localArrayList;
    }

    /**
     * Opens the system activity picker over all ACTION_CREATE_SHORTCUT handlers. The parallel
     * one-item name and icon lists add one more entry, labelled with the applications string, to
     * the picker's choices. The picker's choice comes back to the activity's result handler.
     */
    public static void requestShortcut(Activity paramActivity) {
        Bundle localBundle = new Bundle();
        ArrayList<String> localArrayList1 = new ArrayList<String>();
        localArrayList1.add(paramActivity
                .getString(R.string.group_applications));
        localBundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME,
                localArrayList1);

        ArrayList<Parcelable> localArrayList2 = new ArrayList<Parcelable>();
        localArrayList2.add(Intent.ShortcutIconResource.fromContext(paramActivity,
                R.mipmap.ic_launcher_application));
        localBundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                localArrayList2);

        Intent localIntent1 = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent localIntent2 = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        localIntent1.putExtra(Intent.EXTRA_INTENT, localIntent2);
        localIntent1.putExtra(Intent.EXTRA_TITLE,
                paramActivity.getString(R.string.all_apps_cling_title));
        localIntent1.putExtras(localBundle);
        // Request code 7 tags the result, so the activity's result handling must check for the
        // same number.
        Utilities.startActivityForResultSafely(paramActivity, localIntent1,
                7);
    }

    /**
     * Manual-mode shortcut: it passes the level to applyBrightness with automatic mode off.
     */
    public static void setScreenBrightness(ContentResolver resolver,int brightness) {
        applyBrightness(resolver,brightness, false);
    }

    /**
     * Writes screen_brightness_mode as 1 (automatic) or 0 (manual). Only the manual branch also
     * stores the level and notifies observers. The level is written unchanged, so callers must
     * already use the setting's own scale. Writing system settings needs the write-settings
     * permission.
     */
    public static void applyBrightness(ContentResolver resolver,int brightness, boolean auto) {
        Slog.log("brightness", "brightness5_1: " + brightness +
                ", brightness5_2: " + auto);
        // The Uri is built once and used both in the log line and in the change notification of
        // the manual branch.
        Uri localUri = Settings.System
                .getUriFor("screen_brightness");

        if (auto) {
            Slog.log("brightness", "brightness5_3");
            Settings.System.putInt(resolver,
                    "screen_brightness_mode", 1);
        } else {
            Slog.log("brightness", "brightness5_4");
            Settings.System.putInt(resolver,
                    "screen_brightness_mode", 0);

            Settings.System.putInt(resolver,
                    "screen_brightness", brightness);
            Slog.log("brightness", "brightness5_5: " + localUri);
            // Observers registered on the brightness Uri are told to re-read the value. A null
            // observer means no observer is left out of the notification.
            resolver.notifyChange(localUri, null);
        }
    }

    /**
     * Wraps a plain-text ACTION_SEND with the share subject and message in a chooser. Any
     * exception from starting it is ignored, so the user sees nothing if the start fails.
     */
    public static void shareApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getString(R.string.share_subject));
            intent.putExtra(Intent.EXTRA_TEXT,
                    context.getString(R.string.share_message));
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.btn_share)));
        } catch (Exception e) {
        }
    }

    /**
     * Decodes a drawable resource as ARGB_8888 and sets it as the wallpaper. An id of 0 means no
     * resource and does nothing. The bitmap is recycled after setBitmap whether or not that call
     * threw, so it must not be used afterwards.
     */
    public static void setDefaultWallpaper(Context context, int wallpaperId) {
        if (wallpaperId != 0) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            int desiredWidth = wallpaperManager.getDesiredMinimumWidth();
            int desiredHeight = wallpaperManager.getDesiredMinimumHeight();
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            final int width;
            final int height;
            // The wallpaper manager reports a size of 0 or less when it has no desired size, so
            // the display's pixel size is used instead.
            if (desiredWidth <= 0 || desiredHeight <= 0) {
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            } else {
                width = desiredWidth;
                height = desiredHeight;
            }

            final int maxLength = 3800;

            // The sample size is the integer quotient of 3800 by the longer side. For example,
            // 1080x1920 gives 3800/1920 = 1 (full size), 720x1280 gives 3800/1280 = 2 (half width
            // and height), and a side above 3800 gives 0, which BitmapFactory treats like 1.
            bitmapOptions.inSampleSize = maxLength / Math.max(width, height);
            String msg = "set default wallpaper scale size = " + bitmapOptions.inSampleSize;
            // decodeResource returns null when the resource cannot be decoded, and in that case
            // the wallpaper is left unchanged.
            Bitmap local = BitmapFactory.decodeResource(context.getResources(), wallpaperId,
                    bitmapOptions);
            if (local != null) {
                try {
                    wallpaperManager.setBitmap(local);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                local.recycle();
            }
        }
    }

    /**
     * First tries the market: details link, pinned to the Play Store app. If nothing handles it,
     * the method retries the same page as an https link that any app may open. The toast appears
     * only when both attempts fail.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        if (!startIntentSafely(context, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + packageName));
            // Clearing the package lets a browser handle the https page.
            intent.setPackage(null);
            if (!startIntentSafely(context, intent)) {
                Toast.makeText(context,context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a mail compose screen for a mailto: address with the given subject and body. The
     * address is appended to the URI without encoding. If no mail app exists a toast is shown;
     * other exceptions are ignored.
     */
    public static void sendEmail(Context context, String email,
                                 String subject, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    context.getString(R.string.no_email_app_toast),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Gives Launcher.interceptLaunch the chance to consume the launch before anything starts.
     * Otherwise it starts the component with launcher flags. With newTask true, a failure to start
     * reaches the caller; with false it is swallowed.
     */
    public static void launchComponent(Context context, String packageName,
                                       String className, boolean newTask) {
        ComponentName comp = new ComponentName(packageName, className);
        if(Launcher.interceptLaunch(context, comp)) {
            return;
        }
        Intent intent = createLauncherIntent(packageName, className);
        if (newTask) {
            context.startActivity(intent);
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores "1" or "0" in the system airplane setting and broadcasts ACTION_AIRPLANE_MODE_CHANGED
     * so that listeners re-read the setting.
     */
    public static void setAirplaneMode(Context context, boolean enabled) {
        String state = enabled ? "1" : "0";
        Settings.System.putString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, state);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    /**
     * Does nothing on a device with no Bluetooth adapter. enable and disable only start the
     * change, which finishes asynchronously, so isBluetoothEnabled may not reflect it right away.
     */
    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter
                .getDefaultAdapter();
        if (adapter != null) {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    /**
     * Returns false when the device has no adapter.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter
                .getDefaultAdapter();
        if (adapter == null)
            return false;
        return adapter.isEnabled();
    }

    /**
     * Starts the package's launch intent and returns true. It returns false when the package has
     * no launch intent or the lookup throws. An exception from startActivity itself is not caught
     * here.
     */
    public static boolean launchPackage(Activity act, String pkgName) {
        Intent intent;
        try {
            PackageManager pm = act.getPackageManager();
            intent = pm.getLaunchIntentForPackage(pkgName);
            if (intent == null)
                return false;
        } catch (Exception e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        act.startActivity(intent);
        return true;
    }

    /**
     * Adds NEW_TASK, starts the intent and reports the launch to Launcher.onExternalLaunch. It
     * returns false only on ActivityNotFoundException; any other exception reaches the caller.
     */
    private static boolean startIntentSafely(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Launcher.onExternalLaunch(context);
            return true;
        } catch (ActivityNotFoundException ex) {
        }
        return false;
    }

    /**
     * Because isPackageAvailable always passes, the first check reduces to whether any activity
     * handles action; if one does, the result is true. Otherwise the result is true only within 24
     * hours of the stored trial-feature time. The limit is 1000*60*60*24 = 86,400,000 ms; a time
     * stored 3 hours ago gives 10,800,000 ms, which is under the limit, so true.
     */
    public static boolean shouldShowPrimePrompt(Context context,
                                                String packageName, String action) {
        if (isPackageAvailable(context, packageName)) {
            if (context
                    .getPackageManager()
                    .queryIntentActivities(new Intent(action),
                            0).size() > 0) {
                return true;
            }
        }

        long featureTime = SharePrefSetting
                .getTrialFeature(context);
        long now = System.currentTimeMillis();
        return (now - featureTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * Probes a fixed list of mail activities in the same way as findCameraIntent, but returns null
     * in every case. It returns null early on the first missing component, and null after the loop
     * because the found activity is not used.
     */
    public static Intent findMailIntent(PackageManager packageManager) {
        Intent localIntent = null;
        ActivityInfo localActivityInfo = null;
        ComponentName[] arrayOfComponentName = {
                new ComponentName("com.android.email",
                        "com.android.email.activity.Welcome"),
                new ComponentName("com.google.android.email",
                        "com.android.email.activity.Welcome"),
                new ComponentName("com.htc.android.mail",
                        "com.htc.android.mail.MailListTab"),
                new ComponentName("com.lge.email",
                        "com.lge.email.activity.ActEmailStarter"),
                new ComponentName("com.lge.email",
                        "com.lge.email.activity.AccountList"),
                new ComponentName("com.lge.email",
                        "com.lge.email.activity.ActMain"),
                new ComponentName("com.htc.android.mail",
                        "com.htc.android.mail.MultipleActivitiesMain"),
                new ComponentName("com.motorola.blur.email",
                        "com.motorola.blur.email.mailbox.ViewFolderActivity"),
                new ComponentName("com.motorola.blur.email",
                        "com.motorola.blur.email.mailbox.MailListActivity"),
                new ComponentName("com.motorola.motoemail",
                        "com.android.email.activity.Welcome"),
                new ComponentName("com.sonyericsson.email",
                        "com.sonyericsson.email.ui.Main"), };

        for (ComponentName componentName : arrayOfComponentName) {
            try {
                packageManager.getActivityInfo(componentName, 0);
                String packageName = componentName.getPackageName();
                String[] packages = {packageName};
                String[] canonicalPackages = packageManager
                        .currentToCanonicalPackageNames(packages);
                ComponentName cn = new ComponentName(canonicalPackages[0],
                        componentName.getClassName());
                localActivityInfo = packageManager
                        .getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                localNameNotFoundException.printStackTrace();
                return null;
            }
        }

        // Launching the found activity directly is switched off, so no
        // intent is returned.
        boolean useFoundActivity = false;
        if (useFoundActivity) {
            localIntent = null;
            if (localActivityInfo != null) {
                localIntent = createLauncherIntent(
                        localActivityInfo.packageName,
                        localActivityInfo.name);
            }
        }

        return localIntent;
    }

    /**
     * Returns the cached code when it is positive; otherwise it reads this app's PackageInfo and
     * caches versionCode. If the lookup fails, it returns 0 and leaves the cache empty, so the
     * next call tries again.
     */
    public static int getVersionCode(Context context) {
        if (appVersionCode > 0) {
            return appVersionCode;
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                try {
                    appVersionCode = pInfo.versionCode;
                } catch (Throwable e) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return 0;
        }

        return appVersionCode;
    }

    /**
     * Uses the same lazy cache as getVersionCode. A null versionName is stored as "unknown", which
     * makes every later call look it up again. Returns null only when the package lookup itself
     * fails.
     */
    public static String getVersionName(Context context) {
        if (appVersionName != null
                && !appVersionName.equals("unknown")) {
            return appVersionName;
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                try {
                    appVersionName = pInfo.versionName;
                } catch (Throwable e) {
                }
            }
            if (appVersionName == null) {
                appVersionName = "unknown";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return appVersionName;
    }

    /**
     * Passes mode straight to AudioManager, so it expects AudioManager's constants. A value from
     * getRingerMode2 must go through mapRingerMode first.
     */
    public static void setRingerMode2(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context
                .getApplicationContext().getSystemService(
                        Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }

    /**
     * The package is cleared before the start, so url opens in any app that handles it. A toast
     * appears when nothing does.
     */
    public static void openMarketUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(url));
        intent.setPackage(null);
        if (!startIntentSafely(context, intent)) {
            Toast.makeText(context,context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like launchComponent, but it skips Launcher.interceptLaunch and swallows any failure to
     * start.
     */
    public static void startComponent(Context context, String packageName,
                                      String className) {
        Intent intent = createLauncherIntent(packageName, className);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Asks WifiManager to switch Wi-Fi on or off and ignores the boolean result, so a refused
     * request goes unnoticed.
     */
    public static void setWifiEnabled2(Context context, boolean enabled) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
    }

    /**
     * Returns true only when the first character is an ASCII digit 0-9, so "3D" gives true and
     * "Ace" gives false. A null or empty string gives false.
     */
    public static boolean startsWithDigit(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            char first = text.charAt(0);
            if ('0' <= first && '9' >= first) {
                result = true;
            }
        }
        return result;
    }

    // Writes the opposite of the given rotation state: 1 turns auto-rotation off.
    public static void toggleAutoRotation(Context context, int currentRotation) {
        // Any value other than 1, including the 0 that getAutoRotation returns when the setting is
        // missing, turns rotation on.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, currentRotation == 1 ? 0 : 1);
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW for it and shows a toast when no app does. The
     * URI is parsed as given, with no scheme added.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!startIntentSafely(context, intent)) {
            Toast.makeText(context, context.getString(R.string.no_browser_app_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up setMobileDataEnabled on the ConnectivityManager by name at run time. On a device
     * without that method, or where the call is refused, the exception is only printed.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                cm.getClass().getMethod("setMobileDataEnabled", boolean.class)
                        .invoke(cm, enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void launchComponent(Context context, String packageName,
                                       String className) {
        // Uses newTask false, so a failure to start is swallowed rather than thrown.
        launchComponent(context, packageName, className, false);
    }

    // Every package is treated as available.
    public static boolean isPackageAvailable(Context context,
                                             String packagename) {
        return true;
    }

    /**
     * Does nothing when the package has no launch intent or Launcher.interceptLaunch consumes it.
     * Unlike launchPackage, a failure in startActivity reaches the caller.
     */
    public static void launchPackageByName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null && !Launcher.interceptLaunch(context, intent.getComponent())) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    // Swaps the values 1 and 2; unknown modes give -1.
    public static int mapRingerMode(int mode) {
        int result;
        // This reverses getRingerMode2. For example, vibrate is 1 in AudioManager, getRingerMode2
        // reports it as 2, and mapRingerMode(2) gives back 1 for setRingerMode2.
        switch (mode) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * From API 17 it reads Settings.Global, with 0 meaning off when the setting is missing. Older
     * releases keep the flag as a System string, which is compared with "1".
     */
    public static boolean isAirplaneModeOn(Context context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        return Settings.System.getString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON).equals("1");
    }

    /**
     * Returns -1 when brightness is automatic; otherwise it returns the raw manual level. If the
     * mode setting is missing, mode stays 0 and the method reads the level. If the level is
     * missing, it returns 0.
     */
    public static int getScreenBrightness(Context context) {
        Slog.log("brightness", "brightness");
        int screenBrightness = 0;
        int mode = 0;
        try {
            mode = Settings.System.getInt(context
                    .getContentResolver(), "screen_brightness_mode");
            Slog.log("brightness", "brightness1_1: " + mode);
        } catch (Settings.SettingNotFoundException snfe) {
            snfe.printStackTrace();
        }

        if (mode == 1)
            screenBrightness = -1;
        else {
            try {
                screenBrightness = Settings.System.getInt(context
                        .getContentResolver(), "screen_brightness");
                Slog.log("brightness", "brightness1_2: " + screenBrightness);
            } catch (Settings.SettingNotFoundException snfe) {
                snfe.printStackTrace();
            }
        }
        return screenBrightness;
    }

    /**
     * Returns the ResolveInfo of each launcher activity whose flattened component equals a name in
     * paramString. A name that matches no installed activity is dropped, and a name that occurs
     * twice adds its match twice. An empty string, or a failed query, gives an empty list.
     */
    public static ArrayList findLauncherActivities(Context context,
                                                   String paramString) {
        ArrayList localObject = new ArrayList();
        if (!paramString.equals("")) {

            Intent requiredIntent = new Intent(Intent.ACTION_MAIN, null);
            requiredIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> localList = null;

            try {
                PackageManager manager = context.getPackageManager();
                localList = manager.queryIntentActivities(requiredIntent, 0);
                if (manager == null || localList == null) {
                    return (ArrayList) localObject;
                }
            } catch (Exception localException) {
                return (ArrayList) localObject;
            }

            String[] names = GestureUtil.splitString(paramString);

            // Names are walked from last to first, so the result lists matches in the reverse of
            // their stored order.
            for (int j = names.length - 1; j >= 0; --j) {
                if (!names[j].equals("")) {
                    for (ResolveInfo info : localList) {
                        String str = info.activityInfo.name;
                        ComponentName cn = new ComponentName(
                                info.activityInfo.packageName, str);
                        // flattenToString gives the "package/full.class.Name" form, so stored
                        // names must use the full class name, not the short ".Class" form.
                        if (!names[j].equals(cn.flattenToString())) {
                            continue;
                        }
                        if (info == null) {
                            continue;
                        }
                        localObject.add(info);
                    }
                }
            }
        }
        return localObject;
    }

    /**
     * Returns true only when Wi-Fi is fully connected; a network that is still connecting counts
     * as not connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            return wifiNetInfo.isConnected();
        }
        return false;
    }

    /**
     * Unlike isWifiConnected, a mobile network that is still connecting counts as connected.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetInfo != null) {
            return mobileNetInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Reports the ringer in this class's own numbering: 0 silent, 1 normal, 2 vibrate, -1 for any
     * other mode.
     */
    public static int getRingerMode2(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getApplicationContext().getSystemService(
                        Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        int result;
        // Vibrate and normal are reported swapped; unknown modes give -1.
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                result = 0;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                result = 2;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }


    /**
     * Reads the prime flag kept by PreferenceUtils.
     */
    public static boolean isPrime(Context context) {
        return PreferenceUtils.getPrime(context);
    }

    /**
     * Returns 1 when auto-rotation is on and 0 when it is off or the setting is missing.
     */
    public static int getAutoRotation(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * Opens the Wi-Fi settings screen; if it cannot start, nothing happens.
     */
    public static void openWifiSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Opens the airplane-mode settings screen; if it cannot start, nothing happens.
     */
    public static void openAirplaneSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Tries each listed camera component in order and stops at the first one that starts. If none
     * start, it falls back to the still-image camera intent, and a toast shows when that fails
     * too.
     */
    public static void openCamera(Context context) {
        ComponentName[] arrayOfComponentName = {new ComponentName(
                "com.android.camera", "com.android.camera.Camera"),
                new ComponentName("com.android.camera",
                        "com.android.camera.CameraEntry"),
                new ComponentName("com.android.gallery3d",
                        "com.android.camera.Camera"),
                new ComponentName("com.android.gallery3d",
                        "com.android.camera.CameraLauncher"),
                new ComponentName("com.google.android.camera",
                        "com.android.camera.Camera"),
                new ComponentName("com.google.android.camera",
                        "com.android.camera.VideoCamera"),
                new ComponentName("com.motorola.Camera",
                        "com.motorola.Camera.Camera"),
                new ComponentName("com.sec.android.app.camera",
                        "com.sec.android.app.camera.Camera"),
                new ComponentName("com.sonyericsson.android.camera",
                        "com.sonyericsson.android.camera.CameraActivity"),
                new ComponentName("com.android.camera",
                        "com.android.camera.ArcCamera"),
                new ComponentName("com.android.lgecamera",
                        "com.android.lgecamera.ArcCamera"),
                new ComponentName("com.android.lgecamera",
                        "com.android.lgecamera.CameraLoading"),
                new ComponentName("com.arcsoft.camera",
                        "com.arcsoft.camera.ArcCameraApp"),
                new ComponentName("com.arcsoft.cameraV4_5",
                        "com.arcsoft.cameraV4_5.ArcCamera"),
                new ComponentName("com.cm7.camera",
                        "com.cm7.camera.Camera"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraApp"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraLoading"),
                new ComponentName("com.lge.camera",
                        "com.lge.camera.CameraMain"),
                new ComponentName("com.lge.stereo.camcorder",
                        "com.lge.stereo.camcorder.StereoCamera"),
                new ComponentName("com.sonyericsson.camera",
                        "com.sonyericsson.album.grid.GridActivity"),
                new ComponentName("com.google.android.gallery3d",
                         "com.android.camera.CameraLauncher"),
                new ComponentName("com.android.camera",
                         "com.android.camera.CameraLoading3D"),
                new ComponentName("com.android.camera",
                         "com.android.camera.CameraLoading"),
                new ComponentName("com.android.camera",
                         "com.android.camera.CameraSplash"),
                new ComponentName("com.android.cameravideo",
                         "com.android.camera.CameraVideoLauncher"),
                new ComponentName("com.lge.camera",
                            "com.lge.camera.CamLoading"),
                new ComponentName("com.miui.camera",
                        "com.miui.camera.Camera"),
                new ComponentName("com.miui.camera1",
                        "com.miui.camera1.Camera")
        };
        int i = 0;
        int j = arrayOfComponentName.length;

        while (i < j) {
            ComponentName localComponentName = arrayOfComponentName[i];
            Intent intent = new Intent();
            intent.setComponent(localComponentName);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                try {
                    // The retry adds NEW_TASK, which startActivity needs when the context is not
                    // an activity; the first attempt has no flags and can fail for that reason
                    // alone.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                    return;
                } catch (Exception e1) {
                }
            }
            i++;
        }

        try {
            Intent intentPicture = new Intent(
                    "android.media.action.STILL_IMAGE_CAMERA");
            intentPicture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intentPicture);
        } catch (Exception e) {
            Toast.makeText(context, R.string.unsupport,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the dialer with no number filled in; a toast shows when no app can dial.
     */
    public static void openDialer(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.unsupport,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prefers the launch intent of one specific clock package. When that package is not installed,
     * it opens the set-alarm screen instead. That fallback carries no NEW_TASK flag, so it depends
     * on context being an activity; otherwise the start throws and the toast shows.
     */
    public static void openClock(Context context) {
        try {
            Intent i = context
                    .getPackageManager()
                    .getLaunchIntentForPackage(
                            "com.google.android.deskclock");
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(i);
            } else {
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, R.string.unsupport,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Scans installed packages for the first one whose name contains "calcul" and has a launch
     * intent. It does nothing when there is no such package. Lower-casing with Locale.ENGLISH
     * keeps the match the same whatever the device language.
     */
    public static void openCalculator(Context context) {
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.packageName.toString().toLowerCase(Locale.ENGLISH)
                    .contains("calcul")) {
                String calculatorApp = p.packageName.toString();
                Intent i1 = context.getPackageManager()
                        .getLaunchIntentForPackage(calculatorApp);
                if (i1 != null) {
                    i1.addCategory(Intent.CATEGORY_LAUNCHER);
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(i1);
                    return;
                }
            }
        }
    }

    /**
     * Shows a dark dialog with a custom prime layout, a cancel button and a store button. context
     * must be an Activity, because it is cast to get a layout inflater; any other Context throws
     * ClassCastException.
     */
    public static void primePopup(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(
                context).titleGravity(GravityEnum.START)
                .contentColorRes(android.R.color.white)
                .positiveColorRes(android.R.color.white)
                .negativeColorRes(android.R.color.white)
                .backgroundColorRes(R.color.material_blue_grey_800)
                .theme(Theme.DARK);

        LayoutInflater li = ((Activity) context)
                .getLayoutInflater();
        View promptsView = li
                .inflate(R.layout.dialog_prime, null);

        builder.buttonsGravity(GravityEnum.CENTER);
        builder.title(R.string.prime_dialog_title)
                .customView(promptsView, false);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.playstore);
        builder.callback(new MaterialDialog.ButtonCallback() {


                @Override
                public void onPositive(MaterialDialog dialog) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.dorlera.launcherxprime"));
                    // No NEW_TASK flag is set; this relies on the Activity context that the cast
                    // above already requires.
                    context.startActivity(i);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                }

            @Override
            public void onNeutral(MaterialDialog dialog) {
            }
        });
        builder.show();
    }

    /**
     * Resolves up to 64 recent tasks to the activities that handle their base intents.
     * Unresolvable tasks are skipped, as are activities from the package com.dorlera.launcher. The
     * first exception stops the scan, and the tasks collected so far are returned.
     */
    public static ArrayList getRecentApps(Context context) {
        ArrayList recentTasks = new ArrayList();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager
                .getRecentTasks(64, 0);

        PackageManager pManager = context.getPackageManager();
        for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
            try {
                Intent intent = recentTaskInfo.baseIntent;
                ResolveInfo info = pManager.resolveActivity(intent, 0);
                if (info != null
                        && !info.activityInfo.packageName
                        .equals("com.dorlera.launcher")) {
                    recentTasks.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return recentTasks;
    }

    /**
     * Returns "cn" or "en"; a null context gives "en". When the SIM reports an operator code, its
     * prefix alone decides, and a code starting with 460 gives "cn". Without a SIM code, "cn"
     * needs the default locale's country to be CN and the time zone display name to contain the
     * fixed text checked below.
     */
    public static String getRegionCode(Context context) {
        if (context == null) {
            return "en";
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        String region;

        if (!TextUtils.isEmpty(simOperator)) {
            region = simOperator.startsWith("460") ? "cn"
                    : "en";

            return region;
        }

        String country = Locale.getDefault().getCountry();
        String timeZoneName = TimeZone.getDefault().getDisplayName();

        if (country != null && country.equalsIgnoreCase("cn")
                && timeZoneName != null && timeZoneName.contains("\u4e2d\u56fd")) {
            region = "cn";
        } else {
            region = "en";
        }

        return region;
    }

    /**
     * Compares the stored key_primary_version, which defaults to 0 when never saved, with the
     * current version code. On first run with code 5, 0 < 5 gives true; after saveCurrentVersion
     * it stays false until the code rises. If the version lookup fails, getVersionCode gives 0,
     * and the result is false.
     */
    public static boolean isVersionUpgraded(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int lastVersionCode = preferences.getInt("key_primary_version",0);
        int currentVersionCode = getVersionCode(context);

        return lastVersionCode < currentVersionCode;
    }

    /**
     * Stores the current version code under key_primary_version. commit writes it synchronously,
     * so an isVersionUpgraded call made right after already sees the new value.
     */
    public static void saveCurrentVersion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int currentVersionCode = getVersionCode(context);
        preferences.edit().putInt("key_primary_version", currentVersionCode).commit();
    }

}
