package com.dorlera.launcherxbeta.theme;

import android.os.Build;

/**
 * Guards against using compat classes on Android 5.0 and newer.
 */
public class VersionUtils {
	public static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	
	/**
	 * Throws on API level 21 and above; isLollipop is evaluated once when the class loads.
	 */
	public static void checkLollipop(Class c) {
		if (isLollipop) {
			throw new RuntimeException("Must not use " + c +
					" on Android 5.0+. Use the framework version instead.");
		}
	}			
}
