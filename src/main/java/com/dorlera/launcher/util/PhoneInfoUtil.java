/*
 * Builds one multi-line text from the Build constants, the display metrics and the package
 * manager's entry for this app. The caller passes a Context, which supplies the screen and app
 * lines.
 */
package com.dorlera.launcher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and app facts for the head of the debug log.
 */
public final class PhoneInfoUtil {
    private PhoneInfoUtil() {
    }

    /**
     * One "key: value" line each for device, Android version, screen, locale and app version.
     */
    public static String getSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
        // Without a context only the device, Android and locale lines are written.
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            sb.append("screen: ").append(dm.widthPixels).append('x').append(dm.heightPixels)
                    .append(" dpi ").append(dm.densityDpi).append('\n');
            // If the package lookup throws, the app line falls back to the package name alone.
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append("app: ").append(pi.packageName).append(' ').append(pi.versionName)
                        .append(" (").append(pi.versionCode).append(")\n");
            } catch (Exception e) {
                sb.append("app: ").append(context.getPackageName()).append('\n');
            }
        }
        // The locale line comes last and has no trailing newline.
        sb.append("locale: ").append(Locale.getDefault());
        return sb.toString();
    }
}
